/*
 * Column module; its root feeds FeatureTitleBean.covert for the header row and
 * FeatureItemBean.covert for one row per course.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

public class LearnColumnBean extends ModuleBaseBean {
    public DataBeanRoot data;

    public static class DataBeanRoot {
        public String id;
        public String name;
        public String style;

        public String content_count;
        public String countdown_time;
        public int show_more;
        public long tagTime;
        public List<LearnCourseDataBean> data;
    }

}
