/*
 * Turns a whole-test report JSON object into a serializable tree holding baby info, the overall
 * report, a per-ability list, a task block and share data. The top-level paseJsonData passes each
 * sub-object to the matching nested parser. Each of those parsers returns null when its input is
 * null, so a missing or non-object key leaves that field null. Only the ability list is always
 * created, even when its array is absent.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTestReportInfo implements Serializable {
    public BbinfoBean bbinfo;  // 宝宝信息
    public ReportBean report; //报告信息
    public List<AbilityBean> ability; //能力信息
    /**
     * Filled from the "task" object by TaskBean.paseJsonData.
     */
    public TaskBean task;
    public ShareInfo share_info;


    /**
     * Returns null only for null input; otherwise each sub-object is parsed on its own, so one
     * absent key never stops the others from being read.
     */
    public static AllTestReportInfo paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        AllTestReportInfo entity = new AllTestReportInfo();
        // Created before the loop so callers get an empty list, not null, when "ability" is
        // missing or not an array.
        entity.ability = new ArrayList<>();

        JSONArray ability = json.optJSONArray("ability");
        if (ability != null) {
            for (int i = 0; i < ability.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, and
                // AbilityBean.paseJsonData then returns null, so the list can hold null elements;
                // e.g. [{...}, 5] gives a two-element list whose second item is null.
                AbilityBean abilityBean = AbilityBean.paseJsonData(ability.optJSONObject(i));
                entity.ability.add(abilityBean);
            }
        }
        JSONObject bbInfo = json.optJSONObject("bbinfo");
        entity.bbinfo = BbinfoBean.paseJsonData(bbInfo);
        entity.report = ReportBean.paseJsonData(json.optJSONObject("report"));
        entity.task = TaskBean.paseJsonData(json.optJSONObject("task"));
        entity.share_info=ShareInfo.paseJsonData(json.optJSONObject("share_info"));
        return entity;

    }

    /**
     * 宝宝信息
     */
    public static class BbinfoBean implements Serializable {
        /**
         * The int fields come from optInt, so a missing or non-numeric value reads as 0.
         */
        public int bbid;  //宝宝id
        public String nickname;// 宝宝昵称
        public int bbgender;//宝宝性别
        public String face; //宝宝头像
        public String actual_age; //宝宝实际年龄
        public String correct_age;  //宝宝矫正年龄
        public String correct_h5_url;   //矫正月龄h5地址


        public static BbinfoBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            BbinfoBean entity = new BbinfoBean();
            entity.bbid = json.optInt("bbid");
            entity.nickname = json.optString("nickname");
            entity.bbgender = json.optInt("bbgender");
            entity.face = json.optString("face");
            entity.actual_age = json.optString("actual_age");
            entity.correct_age = json.optString("correct_age");
            entity.correct_h5_url = json.optString("correct_h5_url");
            return entity;
        }
    }

    /**
     * 能力信息
     */
    public static class AbilityBean implements Serializable {
        public int ability_id;   //能力id
        public String ability_name; //能力名称
        public int score;   //能力分数
        public String picture;//能力图片地址

        public static AbilityBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            AbilityBean entity = new AbilityBean();
            entity.ability_id = json.optInt("ability_id");
            entity.ability_name = json.optString("ability_name");
            entity.score = json.optInt("score");
            entity.picture = json.optString("picture");
            return entity;
        }
    }

    /**
     * 报告信息
     */
    public static class ReportBean implements Serializable {
        public String dateline;  //报告生成时间
        public int score;   //总分
        public String evaluate; //综合评估

        /**
         * dateline is kept as text and not parsed into a date; score falls back to 0 when absent.
         */
        public static ReportBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ReportBean entity = new ReportBean();
            entity.dateline = json.optString("dateline");
            entity.score = json.optInt("score");
            entity.evaluate = json.optString("evaluate");
            return entity;
        }
    }

    /**
     * 分享
     */
    public static class ShareInfo implements Serializable {
        public String title;  //分享标题
        public String desc;//分享副标题
        public String h5_url;//分享的h5地址
        public String icon;
        /**
         * A separate type from SingleReportInfo.ShareInfo, even though both read the same four
         * keys.
         */
        public static ShareInfo paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ShareInfo entity = new ShareInfo();
            entity.title = json.optString("title");
            entity.desc = json.optString("desc");
            entity.h5_url = json.optString("h5_url");
            entity.icon = json.optString("icon");
            return entity;
        }
    }


}
