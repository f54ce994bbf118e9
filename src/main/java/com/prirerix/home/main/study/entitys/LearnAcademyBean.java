/*
 * Academy module; for type-2 rows the adapter hands the whole bean to AcademyView along with the
 * banner flag.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

public class LearnAcademyBean extends ModuleBaseBean {

    public List<DataBean> data;

    /**
     * One academy entry within data.
     */
    public static class DataBean {
        public String id;
        public String priority;
        public String name;
        public String icon;
        /**
         * 大图标
         */
        public String badge_image;
        public String bbtype;
        /**
         * 描述
         */
        public String description;
        /**
         * 短文字
         */
        public String short_text;
        /**
         * 长文字
         */
        public String long_text;
        public int vip_type;
    }

}
