/*
 * Parses the home page weekly task column JSON into nested public-field objects. WeeklyTaskBean
 * takes the column names and a MoreBean and hands its "list" object to ListBeanX, which reads the
 * finished and total counts and builds one ListBean per element of a nested "list" array. Every
 * parser returns null on null input and reads keys with opt* defaults.
 */
package com.prirerix.home.main.newhome.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 本周任务 bean
 */

public class WeeklyTaskBean extends ColumnListBean{
    public ListBeanX list;
    public MoreBean more;
    public static WeeklyTaskBean paseJsonData(JSONObject jsonObject) {
        if(jsonObject == null){
            return null;
        }
        WeeklyTaskBean bean = new WeeklyTaskBean();
        // Here the outer "list" key is an object, not an array; it carries the counts plus a
        // second "list" array that ListBeanX parses.
        bean.list = ListBeanX.paseJsonData(jsonObject.optJSONObject("list"));
        bean.more = MoreBean.paseJsonData(jsonObject.optJSONObject("more"));
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");

        return bean;
    }

    public static class ListBeanX {
        public int finish_num;
        public int total_num;
        public List<ListBean> list;

        public static ListBeanX paseJsonData(JSONObject jsonObject) {
            if(jsonObject == null){
                return null;
            }
            ListBeanX bean = new ListBeanX();
            // Both counts are taken as given, with 0 for a missing key; nothing here checks that
            // finish_num stays at or below total_num.
            bean.finish_num = jsonObject.optInt("finish_num");
            bean.total_num = jsonObject.optInt("total_num");
            JSONArray array = jsonObject.optJSONArray("list");
            // bean.list stays null when the array is missing; a non-object element adds a null
            // entry.
            if(array!=null){
                bean.list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    bean.list.add(ListBean.paseJsonData(array.optJSONObject(i)));
                }
            }
            return bean;
        }

        public static class ListBean {
            public String id;
            public String type;
            public String keywords;
            public String title;
            public String joins;
            public String derection;
            public String week;
            public String finish_desc;
            public int is_ad;
            public int is_finished;

            /**
             * type is kept as a string here; is_ad and is_finished default to 0 when absent.
             */
            public static ListBean paseJsonData(JSONObject jsonObject) {
                if(jsonObject == null){
                    return null;
                }
                ListBean bean = new ListBean();
                bean.id = jsonObject.optString("id");
                bean.type = jsonObject.optString("type");
                bean.keywords = jsonObject.optString("keywords");
                bean.title = jsonObject.optString("title");
                bean.joins = jsonObject.optString("joins");
                bean.derection = jsonObject.optString("derection");
                bean.week = jsonObject.optString("week");
                bean.finish_desc = jsonObject.optString("finish_desc");
                bean.is_ad = jsonObject.optInt("is_ad");
                bean.is_finished = jsonObject.optInt("is_finished");
                return bean;
            }
        }
    }
}
