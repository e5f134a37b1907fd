/*
 * Holds a result string and three option lists: regions with id and province, and industries and
 * professions with id and name.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class RegionAndIndustryBean {

    public String result;

    public List<RegionItem> region;

    public List<IndustryItem> industry;

    public List<ProfessionItem> profession;

    public class ProfessionItem{

        public String id;
        public String name;

    }

    public class IndustryItem{

        public String id;

        public String name;

    }

    public class RegionItem{

        public String id;

        public String province;
    }

}
