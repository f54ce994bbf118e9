/*
 * Turns a blood-sugar history JSON object into a three-level tree: page, then day groups, then
 * readings. parserJson reads page_time and hands the object to parserJsonList, which calls
 * ListHistoryDateBean.parserJson for each element of "list". That method calls
 * ListBloodSugarHistoryBean.parserJson for each reading and passes down the group's date and
 * format_date. A null object yields null at each level, and missing keys fall back to org.json opt
 * defaults: 0 for ints and an empty string for text.
 */
package com.prirerix.home.bloodsugar.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DESC :血糖历史记录
 */
public class BloodSugarHistoryBean {

    /**
     * Read with optInt, so it is 0 when the key is absent.
     */
    public int page_time;  //数据时间戳
    public List<ListHistoryDateBean> list; //历史记录列表

    public static BloodSugarHistoryBean parserJson(JSONObject json){
        if(json == null){
            return null;
        }
        BloodSugarHistoryBean bean = new BloodSugarHistoryBean();
        bean.page_time = json.optInt("page_time");
        // Null when the object has no "list" array, or when parsing any group throws.
        bean.list = parserJsonList(json);
        return bean;
    }

    public static List<ListHistoryDateBean> parserJsonList(JSONObject json){
        if(json == null){
            return null;
        }
        try {
            // The instanceof check means a "list" key holding a non-array value gives null, not an
            // empty list.
            if (json.has("list") && json.get("list") instanceof JSONArray) {
                List<ListHistoryDateBean> data = new ArrayList<ListHistoryDateBean>();
                JSONArray jsonarr = json.optJSONArray("list");
                for (int i = 0, size = jsonarr.length(); i < size; i++) {
                    // optJSONObject gives null for an element that is not an object, and
                    // parserJson returns null for it, so the list can hold null entries at those
                    // positions.
                    data.add(ListHistoryDateBean.parserJson(jsonarr.optJSONObject(i)));
                }
                return data;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static class ListHistoryDateBean {
        public String date;
        public String format_date; //格式化时间
        public List<ListBloodSugarHistoryBean> list;

        public static ListHistoryDateBean parserJson(JSONObject json) {
            if(json == null){
                return null;
            }
            ListHistoryDateBean bean = new ListHistoryDateBean();
            bean.date = json.optString("date");
            bean.format_date = json.optString("format_date");

            JSONArray jsonarr = json.optJSONArray("list");
            bean.list = new ArrayList<ListBloodSugarHistoryBean>();
            for (int i = 0, size = jsonarr.length(); i < size; i++) {
                // Readings carry no date of their own in the JSON; each copies this group's date
                // and format_date.
                bean.list.add(ListBloodSugarHistoryBean.parserJson(jsonarr.optJSONObject(i), bean.date, bean.format_date));
            }
            return bean;
        }
    }

    public static class ListBloodSugarHistoryBean { //每一项历史记录数据
        public String id; //id(id是血糖指标id，如果此值为null代表该项未完成录入)
        public String type; //类型，或“mmol/L”、“mg/dL”等单位条目
        public String type_desc; //“餐前血糖”、“餐后一小时”等字样描述
        public String date; //日期
        public String format_date; //格式化日期
        public String value; //如果为单位条目，没有该字段，只有血糖项有数值
        public int status; //状态:0 不正常 1 正常
        public String format_time; //格式化时间


        public static ListBloodSugarHistoryBean parserJson(JSONObject json, String date, String format_date) {
            if(json == null){
                return null;
            }
            ListBloodSugarHistoryBean bean = new ListBloodSugarHistoryBean();
            bean.id = json.optString("id");
            bean.type = json.optString("type");
            bean.type_desc = json.optString("type_desc");
            bean.date = date;
            bean.format_date = format_date;
            bean.value = json.optString("value");
            bean.status = json.optInt("status");
            bean.format_time = json.optString("format_time");
            return bean;
        }

    }
}
