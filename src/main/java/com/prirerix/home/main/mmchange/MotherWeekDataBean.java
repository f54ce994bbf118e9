/*
 * Parses the week-tab list for the activity into beans holding the week number, its display label
 * and a current-week flag.
 */
package com.prirerix.home.main.mmchange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 妈妈变化週数据
 */

public class MotherWeekDataBean {
    public int week;//周次
    public String week_desc;//展示周次描述
    public int current_week;//当前周次

    /**
     * Returns null for a null or empty array, not an empty list, and a non-object entry becomes a
     * null element. A missing week or current_week reads as 0 through optInt.
     */
    public static List<MotherWeekDataBean> paseJsonBeanList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<MotherWeekDataBean> listMotherBean = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            listMotherBean = new ArrayList<>();
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                listMotherBean.add(paseJsonBean(jsonArray.optJSONObject(i)));
            }
        }
        return listMotherBean;
    }
    private static MotherWeekDataBean paseJsonBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MotherWeekDataBean bean = new MotherWeekDataBean();
        bean.week = jsonObject.optInt("week");
        bean.week_desc = jsonObject.optString("week_desc");
        bean.current_week = jsonObject.optInt("current_week");
        return bean;
    }
}
