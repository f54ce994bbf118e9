/*
 * One course entry in a column, wrapped by FeatureItemBean; the course details themselves are held
 * in content.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

public class LearnCourseDataBean {
    public String id;
    public String column_id;
    public String content_id;
    public String content_type;
    public String guidance;
    public String recommend;
    public String expert_title;
    public String priority;
    public List<RecommendArrBean> recommend_arr;
    public CourseContentBean content;
    public String badge;
    public String btn_text;

    /**
     * Element type of recommend_arr, pairing a face with a text.
     */
    public static class RecommendArrBean {
        /**
         * 图片
         */
        public String face;
        /**
         * 摘要
         */
        public String text;
    }

}
