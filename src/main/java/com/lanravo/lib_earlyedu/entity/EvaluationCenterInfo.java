/*
 * Parses the evaluation-center JSON object into baby info, the ability evaluation, growth-chart
 * data, a list of age stages and a tools block. It reuses the nested parsers of EvaluationBaseInfo
 * and AgeStage, and passes the tools value as a string to GsonDealWith.parseExactModel. Null input
 * returns null. Any other missing object leaves its field null, while age_range is always a list.
 */
package com.lanravo.lib_earlyedu.entity;

import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * evaluate and graph_data are redeclared here, so they hide the inherited fields of the same name,
 * and which field is read depends on the static type of the reference. This parser sets only these
 * ones and none of the inherited eid, all_score or report_id.
 */
public class EvaluationCenterInfo extends EvaluationBaseInfo implements Serializable {
    public BabyInfoBean baby_info; // 评测用户baby信息
    public EvaluateBean evaluate;   // 能力信息
    public GraphDataBean graph_data; // 基础信息
    public List<AgeStage> age_range; //月龄阶段信息
    public ToolsBean tools;  //更新打代卡弹框他需要的数据


    /**
     * Static method that hides EvaluationBaseInfo.paseJsonData; calling it through this class name
     * gives the richer result.
     */
    public static EvaluationCenterInfo paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        EvaluationCenterInfo entity = new EvaluationCenterInfo();

        entity.baby_info = BabyInfoBean.paseJsonData(json.optJSONObject("baby_info"));
        entity.evaluate = EvaluateBean.paseJsonData(json.optJSONObject("evaluate"));
        entity.graph_data = GraphDataBean.paseJsonData(json.optJSONObject("graph_data"));

        JSONArray age = json.optJSONArray("age_range");
        // Created before the null check so callers get an empty list when "age_range" is absent;
        // non-object elements become null entries.
        entity.age_range = new ArrayList<>();
        if (age != null) {
            for (int i = 0; i < age.length(); i++) {
                AgeStage bean_list = AgeStage.paseJsonData(age.optJSONObject(i));
                entity.age_range.add(bean_list);
            }
        }
        // optString turns an object value into its JSON text, which is the form parseExactModel
        // takes here.
        String toolsJson = json.optString("tools");
        entity.tools = GsonDealWith.parseExactModel(toolsJson,ToolsBean.class);
        return entity;

    }




    /**
     * 评测里用到的
     */
    public static class BabyInfoBean implements Serializable {
        public String nickname;// 昵称
       public String bbgender; //宝宝性别：1-男性, 2-女性
       public String face;  //头像地址
       public String actual_age;    //实际月份
       public String actual_age_tip; //实际月龄对应的年月
       public String correct_age;    //宝宝矫正年龄
       public String correct_age_tip;    //矫正月份对应的年月
       public String correct_h5;   //矫正月龄h5
       public String all_score; //总分数，保留用来跳转个人中心老评测
       public String bbbirthday; //宝宝生日日期
       public int preg_days; //宝宝备孕天数
       public String report_time; //报告生成时间


        /**
         * Copies each key to its same-named field; only preg_days is numeric, and it falls back to
         * 0 when absent.
         */
        public static BabyInfoBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            BabyInfoBean bean = new BabyInfoBean();

            bean.nickname = json.optString("nickname");
            bean.bbgender = json.optString("bbgender");
            bean.face = json.optString("face");

            bean.actual_age = json.optString("actual_age");
            bean.correct_age = json.optString("correct_age");
            bean.report_time = json.optString("report_time");
            bean.correct_h5 = json.optString("correct_h5");
            bean.bbbirthday = json.optString("bbbirthday");
            bean.all_score = json.optString("all_score");
            bean.actual_age_tip = json.optString("actual_age_tip");
            bean.correct_age_tip = json.optString("correct_age_tip");
            bean.preg_days = json.optInt("preg_days");
            return bean;

        }
    }


}
