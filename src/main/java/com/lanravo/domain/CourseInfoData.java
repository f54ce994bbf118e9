/*
 * Holds one page of course results: a total count, a last-page flag and CourseInfo entries, each
 * of which may carry SingleCourse items. Gson's SerializedName annotations map three JSON keys
 * onto camelCase fields, while every other field must match its JSON key exactly.
 */
package com.lanravo.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseInfoData implements Serializable {
    public  int              count;
    public  int              is_last_page;
    public  List<CourseInfo> list;


    public static class CourseInfo implements Serializable{
        /**
         * These are the candidate values for type, which is read from the res_type key; nothing
         * here checks that only these three occur.
         */
        public final static int TYPE_COURSE = 0;
        public final static int TYPE_VIDEO  = 1;
        public final static int TYPE_AUDIO  = 2;

        /**
         * Expert, price and status fields are kept as strings or ints exactly as the JSON gives
         * them, with no conversion.
         */
        public long expert_id;
        public String expert_name;
        public String expert_title;

        @SerializedName("course_id")
        public long courseId;
        @SerializedName("single_course_id")
        public long singleCourseId;
        @SerializedName("res_type")
        public int type;

        public String intro;
        public String title;
        public String thumb;
        public String is_try;
        public int is_discount;
        public String price;
        public String vip_price;
        public List<SingleCourse> single_list;

        public String price_and_num_info;
        
        public int is_vip;
        
		public String tag_text;
		public String btn_text;
		public String course_vip_status;
		public String data_status;
		public String price_text;
		public String note_info;
    }

    /**
     * Course and expert IDs here are int, unlike the long IDs in CourseInfo.
     */
    public static class SingleCourse{
        public int course_id;
        public String title;
        public String title_image;
        public int res_type;
        public String course_type;
        public String main_image;
        public int periods_num;
        public int expert_id;
        public String expert_name;
        public String expert_title;
        public String guid_content;
        /**
         * price is an int here, while CourseInfo keeps price as a String.
         */
        public int price;
        public int is_alone_sale;
        public String is_try;
        public int single_course_id;    
        public String res_url;
        public int source_type;
    }
}
