/*
 * Field holder for one answered question with its expert, content and button state;
 * ExpertQAListBean.Item and ExpertQAMainBean.FineQualityQAItem extend it, and RecommendQAView
 * reads it on item click.
 */
package com.prirerix.home.questions.entities;

public class ExpertQAFeaturesBean {
    /**
     * RecommendQAView passes this id to the question detail screen.
     */
    public String id;
    public String expert_office;
    public String name;
    public String face;
    public String job_title;
    public String content;
    public String section;//孕期：1 2 3 哺乳期：4
    public String question_type;//提问类型
    public String content_type;//图文，语音
    public String play_length_format;
    public String play_length;
    public String uid;
    public String expert_id;
    public String mch_name;
    public String mch_id;
    public Ext btn;

    public static class Ext {
        public String question_type;// 是否是会员健康管家规定的问题
        public String btn_desc;
        public String is_buy;// 是否已经提问过了 1 是；0 否
        public String is_vip;
        public String is_auth;
    }
}
