/*
 * Holds member-school data as three nested levels, sections holding themes holding courses, beside
 * the member info block and the is_vip flag that picks which image to show.
 */
package com.prirerix.home.questions.entities;

import java.util.List;

public class MemberCollegeBean {//孕妇学校接口数据

    public CollegeVipInfoBean vip_info;
    public int is_vip; //1是会员
    /**
     * No initializer here or in the nested lists, so each stays null until set; a reader walking
     * list, theme_list and course_list must check every level.
     */
    public List<ListBeanCollege> list;


    public static class CollegeVipInfoBean {
        // 当 is_vip 字段返回值为 1，展示 big_img图片，当 is_vip 字段返回值为0，展示 img图片
        public String image;
        public String big_image;
        public String link;
    }

    public static class ListBeanCollege {

        public String id;
        public String title;
        public List<ThemeListCollegeBean> theme_list;

        public static class ThemeListCollegeBean {
            public String theme_title;
            public List<CourseListCollegeBean> course_list;

            public static class CourseListCollegeBean {
                public String course_id;
                public String title;
                public String image;
                public String professional;
                public String nick_name;
                public String vip_price;
                public String price;
                public String update_status;
                public String guid_content;
                public String try_desc;
                public String course_vip_status; //用户权益标识 (1 可以免费，0不能够免费)
            }
        }
    }
}
