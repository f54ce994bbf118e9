/*
 * Plain field holder for one expert card, with nested Tag labels and an Ext for the ask button;
 * ExpertQAMainBean.ExpertQAItem lists these, so Gson fills them from the experts array of a type 4
 * module.
 */
package com.prirerix.home.questions.entities;

import java.util.ArrayList;
import java.util.List;

public class ExpertInfoBean {

    public String expert_uid;
    public String face;
    public String name;
    public String hospital;//所属医院
    public String professional;//职称
    public String adept;//擅长

    public String answer_times_desc;//回复数和累计问题数
    public String answer_times;//回复数和累计问题数

    public String vip_state;//vip抢答数
    public int vip_ask_count;
    public String ask_price;//普通提问价格
    public int office_id;
    public Ext btn;
    /**
     * Starts as an empty list, so a new instance can be iterated before any tags are set.
     */
    public List<Tag> tags = new ArrayList<>();
    public boolean placeHolder = false;

    public ExpertInfoBean(){}

    /**
     * Builds an instance that carries no data and is marked only by placeHolder.
     */
    public ExpertInfoBean(boolean placeHolder){
        this.placeHolder = placeHolder;
    }

    public static class Tag{
        public String tag_id;
        public String title;
        public String bg_hexColor;
        public String text_hexColor;
    }

    public static class Ext{
        public int question_type;
        public String is_vip;
        public int can_answer;
        public String text_hexColor;
        public String border_hexColor;
        public String submit_desc;
        public String price;

        public String price_desc;
    }
}
