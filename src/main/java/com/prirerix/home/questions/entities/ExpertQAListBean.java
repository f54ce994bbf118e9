/*
 * Holds a page of question items together with tag, department, member card and monthly info
 * blocks as plain public fields.
 */
package com.prirerix.home.questions.entities;

import java.util.List;

public class ExpertQAListBean {

    public int location_office_id;
    public int is_last_page;

    public List<Item> list;
    public List<Tag> tags;
    public List<Department> offices;
    public VipCard vip_card;
    /**
     * monthly_info and the lists above have no initializer, so they stay null when unset.
     */
    public MonthlyInfoBean monthly_info;

    public static class ExpertInfo{
        public String expert_uid;
        public String expert_icon;
        public String expert_title;// 老师title
        public String expert_info;// 简介
    }

    /**
     * Adds nothing, so each item carries exactly the ExpertQAFeaturesBean fields.
     */
    public static class Item extends ExpertQAFeaturesBean{
    }

    public static class Tag{
        //标签数据结构
        public String tag_id;
        public String title;
        public String bg_hexColor;
        public String text_hexColor;
        /**
         * A String here while Department.office_id is an int, so linking a tag to a department
         * needs a conversion.
         */
        public String office_id;
    }

    public static class Department{
        //科室数据结构
        public int office_id;
        public String office_name;
    }

    public static class VipCard{
        //是否显示会员卡
        public int is_vip;
        public String picture;
        public String url;
    }

    public static class MonthlyInfoBean{
            public String tips;// 提示语
            public String btn_text;// 按钮文案
            public int type;// type为1的时候是跳转，为2的时候是月抢
            public String url;
            // 跳转地址 (只有type=1 才存在！)
    }
}
