/*
 * Field holder for one course as it arrives in the column, you-may-like and academy course data.
 * Prices, counts and times stay as strings, while right_text_type, is_discount, is_try, is_vip and
 * data_status are ints. This type does no conversion.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

public class CourseContentBean {

    public String id;
    public String name;
    public String picture;
    public String price_text;
    public String price;
    public String right_text;
    public String tag_text;
    public int right_text_type;
    public String priority;
    public String btn_text;
    public String note_info;
    public String guidance;
    public String create_time;
    public String begin_time;
    public String end_time;
    public String purchased_num;
    public int is_discount;
    public String discount_num;
    public String discount_price;
    public String periods_num;
    public int is_try;
    public int is_vip;
    public String vip_price;
    public String youzan_url;
    public String current_time;
    public String recommend;
    /**
     * Per-episode entries, each carrying its own course_id.
     */
    public List<EpisodesBean> episodes;
    public ContentExpertBean expert;
    public int data_status;
    public String course_vip_status;
    public String expert_title;
    public String expert_uid;
    public String issue_price;
    public String left_text;
    public String issue_num;
    public String join_user_counts;
    public String learn_info_text;

    /**
     * Summary of the course's expert, held in the expert field.
     */
    public static class ContentExpertBean {

        public String uid;
        public String nick_name;
        public String title;
        public String face;
    }

    /**
     * One episode; it repeats most of the course's display fields and adds course_id and res_type.
     */
    public static class EpisodesBean {

        public String id;
        public String name;
        public String picture;
        public String price_text;
        public String right_text;
        public String left_text;
        public String tag_text;
        public int right_text_type;
        public String priority;
        public String btn_text;
        public String note_info;
        public String guidance;
        public String create_time;
        public int is_try;
        public int is_vip;
        public String vip_price;
        public String youzan_url;
        public String course_id;
        public String res_type;
    }
}
