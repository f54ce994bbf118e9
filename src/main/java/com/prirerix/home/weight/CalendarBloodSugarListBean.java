/*
 * Turns a server JSON object into a list of per-day entries, each holding a date number and a
 * percent string read from the objects in its "list" array.
 */
package com.prirerix.home.weight;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarBloodSugarListBean {

    public long date;
    public String percent;

    public static List<CalendarBloodSugarListBean> parserJson(JSONObject jsonResult) {
        if (jsonResult == null) {
            return null;
        }
        JSONArray jsonArray = jsonResult.optJSONArray("list");
        // Stays null, not an empty list, when the input is null or "list" is missing or empty, so
        // callers must check for null before using the result.
        List<CalendarBloodSugarListBean> listData = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            listData = new ArrayList<>();
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                CalendarBloodSugarListBean calendarBloodSugarListBean = new CalendarBloodSugarListBean();
                JSONObject item = jsonArray.optJSONObject(i);
                calendarBloodSugarListBean.date = item.optLong("date");
                calendarBloodSugarListBean.percent = item.optString("percent");
                listData.add(calendarBloodSugarListBean);
            }
        }
        return listData;
    }
}
