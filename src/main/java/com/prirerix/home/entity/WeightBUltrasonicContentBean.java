/*
 * Builds the display model for an uploaded checkup sheet from a JSONObject by hand. paseJsonBean
 * turns the "list" array into item beans and hands "estimateweight_show" and "expert_course" to
 * their own static parsers. It maps "tools" through the shared Gson instance. Any absent key
 * leaves its field null, so callers must check each field.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传 产检单 数据展示
 */

public class WeightBUltrasonicContentBean {


    public List<WeightBUltrasonicContentItemBean> list;

    /**
     * 有系统评估 修改文案展示
     */
    public WeightBUltrasonicShowBean estimateweight_show;


    public FetusWeekExpertClassrommBean expert_course;

    /**
     * 工具集
     */
    public ToolsBean tools;

    /**
     * Returns null for null input. Otherwise it returns a new bean, even when none of the known
     * keys is present.
     */
    public static WeightBUltrasonicContentBean paseJsonBean(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        WeightBUltrasonicContentBean report = new WeightBUltrasonicContentBean();

        if (jsonObject.has("list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // The list is created only when the array has at least one entry, so an empty array
            // leaves list null rather than empty.
            if (jsonArray.length() > 0) {
                report.list = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // optJSONObject yields null for a non-object entry, and the item parser
                    // returns null for that, so the list can hold null elements.
                    report.list.add(WeightBUltrasonicContentItemBean.paseJsonBean(object));
                }
            }
        }

        if (jsonObject.has("estimateweight_show")) {
            report.estimateweight_show = WeightBUltrasonicShowBean.paseJsonBean(jsonObject.optJSONObject("estimateweight_show"));
        }

        if (jsonObject.has("expert_course")) {
            report.expert_course = FetusWeekExpertClassrommBean.paseJsonBean(jsonObject.optJSONObject("expert_course"));
        }

        if (jsonObject.has("tools")) {
            JSONObject toolsJsonObj = jsonObject.optJSONObject("tools");
            if (toolsJsonObj != null) {
                try {
                    // Any exception from Gson is swallowed, which leaves tools null just as if the
                    // key were missing.
                    report.tools = GsonDealWith.getGson().fromJson(toolsJsonObj.toString(), ToolsBean.class);
                } catch (Exception e) {
                }
            }
        }
        return report;
    }


}
