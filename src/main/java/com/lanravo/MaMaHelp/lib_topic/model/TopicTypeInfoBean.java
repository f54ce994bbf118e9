/*
 * Parses topic-type settings: the top-level paseJsonData hands each of activity_data, taobao_data
 * and expert_bangs to its nested bean parser, and reads record_apply_status and record_img
 * directly. Each nested parser returns null when its object is absent, so any of the three beans
 * can be null while the outer object is not. Missing scalar keys fall back to 0 or an empty
 * string.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicTypeInfoBean implements Serializable {

    public ActivityDataBean activity_data;
    public TaobaoDataBean taobao_data;
    public ExpertBangsBean expert_bangs;
    /**
     * paseJsonData overwrites this with optInt, which also gives 0 for a missing key, matching the
     * default.
     */
    public int record_apply_status = 0;// 记录活动 0:不可点击。1:可以点击查看。2可以点击可以申请

    public String record_img;

    public static class ActivityDataBean {
        /**
         * activity_limit : 0
         * activity_lv : 0 等级
         * activity_link : 活动链接
         */
        public int activity_limit;
        public int activity_lv;
        public String activity_link;

        /**
         * Null input gives null; missing keys give 0 or an empty string.
         */
        public static ActivityDataBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ActivityDataBean data = new ActivityDataBean();
            data.activity_limit = json.optInt("activity_limit");
            data.activity_lv = json.optInt("activity_lv");
            data.activity_link = json.optString("activity_link");

            return data;
        }
    }

    public static class TaobaoDataBean {
        /**
         * taobao_coin : 0
         * taobao_limit : 0
         * taobao_binding : 1
         * taobao_msg : 参与亲知秒杀需绑定淘宝上传订单，
         * 保证帖子真实性，如无淘宝，您可前往淘宝注册，
         * 亲知仅支持第三方淘宝服务平台，保证您和品牌商的利益！
         */
        public String taobao_coin;
        public String taobao_limit;
        public String taobao_binding;
        public String taobao_msg;

        /**
         * All four values, counts included, are kept as strings as optString returns them, so a
         * numeric 0 in the JSON becomes "0".
         */
        public static TaobaoDataBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            TaobaoDataBean data = new TaobaoDataBean();
            data.taobao_coin = json.optString("taobao_coin");
            data.taobao_limit = json.optString("taobao_limit");
            data.taobao_binding = json.optString("taobao_binding");
            data.taobao_msg = json.optString("taobao_msg");

            return data;
        }
    }

    public static class ExpertBangsBean {
        /**
         * bid : 1012
         * name : 医学之家
         */
        public int bid;
        public String name;

        /**
         * bid is read with optInt, so a missing or non-numeric bid becomes 0.
         */
        public static ExpertBangsBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ExpertBangsBean data = new ExpertBangsBean();
            data.bid = json.optInt("bid");
            data.name = json.optString("name");

            return data;
        }
    }

    /**
     * Returns null only for a null object; the nested beans are parsed independently, so a missing
     * one does not stop the rest.
     */
    public static TopicTypeInfoBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        TopicTypeInfoBean data = new TopicTypeInfoBean();
        data.activity_data = ActivityDataBean.paseJsonData(json.optJSONObject("activity_data"));
        data.taobao_data = TaobaoDataBean.paseJsonData(json.optJSONObject("taobao_data"));
        data.expert_bangs = ExpertBangsBean.paseJsonData(json.optJSONObject("expert_bangs"));
        data.record_apply_status = json.optInt("record_apply_status");

        data.record_img = json.optString("record_img");

        return data;
    }
}
