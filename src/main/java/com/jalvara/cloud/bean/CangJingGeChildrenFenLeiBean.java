/*
 * Holds a result string and a flat list of child category entries, each with id, names, level and
 * state.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class CangJingGeChildrenFenLeiBean {

    public String result;

    public List<Bean> content;

    public class Bean{

        public String id;

        public String name;

        public String name_en;

        public String level;

        public String state;
    }


}
