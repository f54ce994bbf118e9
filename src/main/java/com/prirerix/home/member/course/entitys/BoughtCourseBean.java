/*
 * Gson model for the purchased-courses page of the member area. The top level carries owned
 * courses, recommended courses, an expired-course block, a page URL and the top tabs. Each nested
 * class describes one JSON object shape. Keys with @SerializedName are matched by that name,
 * whatever the Java field is called. Fields without it are matched by their own names, so renaming
 * such a field changes which key fills it. No parsing logic lives here; the classes only hold the
 * data Gson writes into them.
 */
package com.prirerix.home.member.course.entitys;

import com.google.gson.annotations.SerializedName;
import com.prirerix.home.main.study.entitys.CourseContentBean;

import java.util.List;

/**
 * 我的--已购课程
 */
public class BoughtCourseBean {

    /**
     * The JSON key my_course fills courses, and recom_course fills recommendCourses. Renaming the
     * Java fields is harmless, but changing the annotation strings breaks the mapping.
     */
    @SerializedName("my_course")
    public List<CoureseBean> courses;
    @SerializedName("recom_course")
    public List<RecommendCourseBean> recommendCourses;
    @SerializedName("expire_data")
    public ExpireBean expireData;
    @SerializedName("my_course_url")
    public String courseUrl;
    @SerializedName("top_tab_list")
    public List<TabBean> tabs;

    /**
     * One owned course. Most values are strings, but buy_status and data_status are ints.
     */
    public static class CoureseBean {
        public String id;//课程id
        public String expert_name;//专家名称
        public String face;//专家头像
        public String course_vip_status;//是否有vip权限
        public String title;//课程名称
        public String main_image;//轮播图数组
        public String desc_content;//课程描述
        public String price;//原价
        public int buy_status;//购买状态
        public String update_status;//更新状态
        public String update_app_status;//更新状态app
        public String completion_degree;//学习进度
        public String create_time;//创建时间
        public String recommend;//推荐状态（若果有4张图片，则取前3张为轮播图，第四张为推荐图）
        public String is_delete;//是否删除
        public String sort_num;//排序
        public String is_sale;//是否专卖
        public String is_alone_sale;//是否单卖
        public String count;//期数
        public String sale_time;//专卖时间
        public String tool;//工具ID
        public String last_study;//上次学习课单课id 没有购买的数据为空
        public String single_course_id;//单课id
        public String res_type;//是否是282期后老课
        public String title_image;//列表图
        public String is_complete;//课程是否完结（0否，1是）
        public String periods_num;//已更新期数
        public String update_time;//最近更新时间
        public int data_status;// 3 -- 新增已下架，点击看推荐页面
        public String guid_content;

        /**
         * Each element of try_list is decoded into the nested TryListBean below.
         */
        public List<TryListBean> try_list;

        /**
         * Describes one entry of try_list. It has no annotations, so every field name must equal
         * its JSON key exactly.
         */
        public static class TryListBean{

                public String id;
                public String title;
                public String desc_content;
                public String main_image;
                public String duration;
                public String expert_id;
                public String expert_name;
                public String price;
                public String sort_num;
                public String is_delete;
                public String create_time;
                public String update_time;
                public String res_url;
                public String is_try;
                public String introduction;
                public String res_type;
                public String tool;
                public String title_image;
                public String is_sale;
                public String is_alone_sale;
                public String sale_time;
                public String expert_title;
                public String knowledge_point;
                public String guid_content;



        }
    }

    public static class RecommendCourseBean {
        public int content_type;
        public Content content;

        /**
         * Adds no members; it gives the recommended content its own type while reusing every field
         * of CourseContentBean.
         */
        public static class Content extends CourseContentBean {
        }
    }

    /**
     * The expired-course block: the list key fills courses and vip_info fills vipInfo, while
     * clean_tips keeps its own name.
     */
    public static class ExpireBean {
        @SerializedName("list")
        public List<ExpireCourseBean> courses;
        public String clean_tips;
        @SerializedName("vip_info")
        public VipInfo vipInfo;
    }
    /**
     * Expired courses have exactly the same fields as owned courses, because this class inherits
     * them all from CoureseBean.
     */
    public static class ExpireCourseBean extends CoureseBean {
    }

    public static class VipInfo {
        public String url;
        public String title;
        public String pic;
    }

    /**
     * One top tab. Each annotation repeats its field's own name, so a field can be renamed without
     * changing the key.
     */
    public static class TabBean{
        @SerializedName("id")
        public String id;
        @SerializedName("icon")
        public String icon;
        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public String num;

    }
}
