/*
 * Parses one page of blood pressure history from org.json objects into three nested levels: the
 * page with its page_time, a list of per-day groups, and each group's readings. parserJsonList
 * walks the page's "list" array and hands each element to PressureListHistoryDateBean.parserJson.
 * That parser reads its own "list" and passes its date and format_date down, so every reading
 * carries the day it belongs to. Absent keys take the optString and optInt defaults, which are an
 * empty string and 0.
 */
package com.prirerix.home.bloodpressure.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodPressureHistoryBean {

    public int page_time;

    public List<PressureListHistoryDateBean> list;

    public static BloodPressureHistoryBean parserJson(JSONObject obj) {
        // A null object gives a null page, not an empty one.
        if (obj == null) return null;
        BloodPressureHistoryBean result = new BloodPressureHistoryBean();
        result.page_time = obj.optInt("page_time");
        result.list = parserJsonList(obj);
        return result;
    }

    public static List<BloodPressureHistoryBean.PressureListHistoryDateBean> parserJsonList(JSONObject obj) {
        if (obj == null) return null;
        try {
            // Returns null rather than an empty list when "list" is absent or is not an array. An
            // element that is not an object adds a null entry, because the day parser returns null
            // for it. Any exception, including one thrown while parsing a day, is swallowed and
            // makes the whole list null.
            if (obj.has("list") && (obj.get("list") instanceof JSONArray)) {
                List<BloodPressureHistoryBean.PressureListHistoryDateBean> result = new ArrayList<>();
                JSONArray array = obj.optJSONArray("list");
                int len = array.length();
                for (int i = 0; i < len; i ++) {
                    result.add(BloodPressureHistoryBean.PressureListHistoryDateBean.parserJson(array.optJSONObject(i)));
                }
                return result;
            }
        } catch (Exception e) {}
        return null;
    }

    public static class PressureListHistoryDateBean {

        public String date;
        public String format_date;

        public List<ListBloodPressureHistoryBean> list;

        public static PressureListHistoryDateBean parserJson(JSONObject obj) {
            if (obj == null) return null;
            PressureListHistoryDateBean result = new PressureListHistoryDateBean();
            result.date = obj.optString("date");
            result.format_date = obj.optString("format_date");
            // optJSONArray returns null when a day has no "list" array. array.length() then
            // throws, which parserJsonList catches, so the page's list becomes null.
            JSONArray array = obj.optJSONArray("list");
            result.list = new ArrayList<>();
            int len = array.length();
            for (int i = 0; i < len; i ++) {
                result.list.add(ListBloodPressureHistoryBean.parserJson(array.optJSONObject(i), result.date, result.format_date));
            }
            return result;
        }
    }

    public static class ListBloodPressureHistoryBean {
        public String id;
        public String uid;
        public String bbid;
        public String date;
        public String format_date;
        public String diastolic_pressure;
        public String systolic_pressure;
        public int status;
        public String record_time;
        public String format_time;

        public static ListBloodPressureHistoryBean parserJson(JSONObject obj, String date, String format_date) {
            if (obj == null) return null;
            ListBloodPressureHistoryBean result = new ListBloodPressureHistoryBean();
            result.id = obj.optString("id");
            result.uid = obj.optString("uid");
            result.bbid = obj.optString("bbid");
            // The date fields come from the enclosing day object, not from the reading's own JSON.
            result.date = date;
            result.format_date = format_date;
            result.diastolic_pressure = obj.optString("diastolic_pressure");
            result.systolic_pressure = obj.optString("systolic_pressure");
            // The adapter draws status 1 and status 2 with different badges; a missing status
            // parses as 0.
            result.status = obj.optInt("status");
            result.record_time = obj.optString("record_time");
            result.format_time = obj.optString("format_time");
            return result;
        }
    }

}
