/*
 * Parses the edit-prompt block of a checkup sheet. paseJsonBean returns null for null input and
 * copies button_name and module_name with optString, giving an empty string when a key is missing.
 * It then appends each topic_list entry through the item bean's own parser.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产检单修改显示 bean
 */

public class WeightBUltrasonicShowBean {

    public String button_name;

    public String module_name;

    /**
     * Starts empty and is only appended to, so it is never null after parsing.
     */
    public List<PPFetusSummaryHealthyShowItemBean> topic_list = new ArrayList<>();

    public static WeightBUltrasonicShowBean paseJsonBean(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        WeightBUltrasonicShowBean bean = new WeightBUltrasonicShowBean();
        bean.button_name = jsonObject.optString("button_name");
        bean.module_name = jsonObject.optString("module_name");
        if (jsonObject.has("topic_list")) {
            JSONArray list = jsonObject.optJSONArray("topic_list");
            if (list.length() > 0) {
                for (int j = 0, n = list.length(); j < n; j++) {
                    JSONObject listItem = list.optJSONObject(j);
                    // A non-object array entry reaches the item parser as null.
                    bean.topic_list.add(PPFetusSummaryHealthyShowItemBean.paseJsonBean(listItem));
                }
            }
        }
        return bean;
    }
}
