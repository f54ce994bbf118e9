/*
 * Turns an expert-list JSON response into a Serializable OnlineExpertBean holding tags, one page
 * of experts and a last-page flag. Each level has a static paseJsonData that returns null for null
 * input and otherwise fills public fields with org.json opt getters, so missing keys become 0 or
 * "" instead of throwing. The outer method hands array entries to TagBean and ExpertListBean, and
 * ExpertListBean in turn hands ask_btn to AskBtnBean.
 */
package com.prirerix.home.main.expert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExpertBean implements Serializable {

    public List<TagBean> tag_list;
    public List<ExpertListBean> expert_list;
    /**
     * A value of 1 marks the final page; a missing key parses to 0.
     */
    public int is_last_page;

    public static OnlineExpertBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        OnlineExpertBean bean = new OnlineExpertBean();
        bean.is_last_page = json.optInt("is_last_page");
        // Both lists are always created, so a parsed bean never has null lists even when the
        // arrays are missing. An entry that is not a JSON object is passed on as null to the
        // element parser.
        bean.tag_list = new ArrayList<>();
        JSONArray tagJSonArray = json.optJSONArray("tag_list");
        if (tagJSonArray != null) {
            for (int i = 0; i < tagJSonArray.length(); i++) {
                bean.tag_list.add(TagBean.paseJsonData(tagJSonArray.optJSONObject(i)));
            }
        }
        bean.expert_list = new ArrayList<>();
        JSONArray expertListJSonArray = json.optJSONArray("expert_list");
        if (expertListJSonArray != null) {
            for (int i = 0; i < expertListJSonArray.length(); i++) {
                // An entry that is not an object adds a null element, because
                // ExpertListBean.paseJsonData returns null for null input.
                bean.expert_list.add(ExpertListBean.paseJsonData(expertListJSonArray.optJSONObject(i)));
            }
        }
        return bean;
    }

    /**
     * One expert entry; counts such as fansnum and question_count are kept as the raw strings from
     * the response.
     */
    public static class ExpertListBean {
        public String uid;
        public String tags;
        public String type;
        public String description;
        public String personal_description;
        public String icon;
        public String status;
        public String fansnum;
        public String upper_limit;
        public String question_count;
        public String face;
        public String nick_name;
        public AskBtnBean ask_btn;

        public int is_online_reply;  // 是否在线
        public int article_count;   //  文章数量
        public int video_count;    //  视频数量
        public int is_followed;    //  是否关注
        public int button_type;    //  按钮变种类型
        public String button_text;  //  按钮文案
        public String professional; // 专长
        public String hospital;    // 医院
        public String coin_desc; //  积分高亮展示说明
        public String question_count_desc; // 回答问答说明

        public static ExpertListBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ExpertListBean item = new ExpertListBean();
            // Missing string keys become "" and missing numeric keys become 0.
            item.uid = json.optString("uid");
            item.tags = json.optString("tags");
            item.type = json.optString("type");
            item.description = json.optString("description");
            item.personal_description = json.optString("personal_description");
            item.icon = json.optString("icon");
            item.status = json.optString("status");
            item.fansnum = json.optString("fansnum");
            item.upper_limit = json.optString("upper_limit");
            item.question_count = json.optString("question_count");
            item.face = json.optString("face");
            item.nick_name = json.optString("nick_name");
            item.is_online_reply = json.optInt("is_online_reply");
            item.article_count = json.optInt("article_count");
            item.video_count = json.optInt("video_count");
            item.is_followed = json.optInt("is_followed");
            item.button_type = json.optInt("button_type");
            item.button_text = json.optString("button_text");
            item.professional = json.optString("professional");
            item.hospital = json.optString("hospital");
            item.coin_desc = json.optString("coin_desc");
            item.question_count_desc = json.optString("question_count_desc");

            // Stays null when ask_btn is missing or is not an object.
            item.ask_btn = AskBtnBean.paseJsonData(json.optJSONObject("ask_btn"));
            return item;
        }

        public static class AskBtnBean {
            public int btn_enable;
            public String btn_name;

            public static AskBtnBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }
                AskBtnBean askBtnBean = new AskBtnBean();
                // A missing btn_enable parses to 0.
                askBtnBean.btn_enable = json.optInt("btn_enable");
                askBtnBean.btn_name = json.optString("btn_name");
                return askBtnBean;
            }
        }
    }
}
