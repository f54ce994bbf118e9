/*
 * Describes the course or content recommendation shown with a history record, with expert details
 * and a list of joined users whose faces are kept. Expert and User are static nested classes, so
 * they can be created without an enclosing instance.
 */
package com.prirerix.home.main.bean;

import java.util.List;

public class PPBabyHistoryRecordCourseAdvBean {

    //1展示 0不展示
    public int data_status;
    //tid
    public String id;

    public int res_type;

    public String course_id;

    public String single_course_id;

    public int is_course;
    //购买文案
    public String preview_btn_text;

    public Expert expert_info;

    public String guidance;

    public String name;

    public String join_user_counts;

    public List<User> join_user_list;

    //图片
    public String image;
    public String course_vip_status;


    public static class Expert {
        public String face;
        public String expert_name;
        public String expert_id;
        public String expert_title;
    }

    public static class User {
        public String face;
    }
}
