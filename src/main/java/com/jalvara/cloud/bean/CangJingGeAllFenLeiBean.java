/*
 * Holds a response made of a result string and a flat list of category nodes. Each node's id, pid
 * and name are annotated so tree code can read them as id, parent id and label.
 */
package com.jalvara.cloud.bean;

import com.jalvara.cloud.tree.bean.TreeNodeId;
import com.jalvara.cloud.tree.bean.TreeNodeLabel;
import com.jalvara.cloud.tree.bean.TreeNodePid;

import java.util.List;

public class CangJingGeAllFenLeiBean {

    public String result;

    public List<Bean> content;

    public class Bean{

        @TreeNodeId
        public String id;

        @TreeNodePid
        public String pid;

        @TreeNodeLabel
        public String name;

    }


}
