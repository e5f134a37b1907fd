/*
 * Holds a response whose content groups categories. Each Bean pairs one Parent with its list of
 * Children, and only the children carry level and state.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class CangJingGeFenLeiBean {

    public String result;

    public List<Bean> content;

    public class Bean{

        public Parent parent;

        public List<Children> children;

    }

    public class Parent{

        public String id;

        public String name;

        public String name_en;

    }

    public class Children{

        public String id;

        public String name;

        public String name_en;

        public String level;

        public String state;
    }


}
