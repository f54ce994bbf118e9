/*
 * Parses a live-expert column into the shared column names, an optional "more" link and a list of
 * live-session items. The outer paseJsonData passes the "more" object to MoreBean and each array
 * element to ListBean.paseJsonData, which copies the session fields one to one.
 */
package com.prirerix.home.main.newhome.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertOnlineBean extends ColumnListBean {
    public MoreBean more;
    public List<ListBean> list;

    public static class ListBean {
        public String id;
        public String title;
        public String expert_uid;
        public String countdown_time;
        public String start_time;
        public String end_time;
        public String live_type;
        public String live_id;
        public String pre_id;
        public String tid;
        public String live_picture;
        public String live_preview_tid;
        public String loop_api;
        public String live_tip;
        public String start_time_desc;
        public int is_loop;
        public int loop_time;
        public int live_status;
        public int current_time;
        public int is_do_pre;

        /**
         * Returns null for null input. String fields default to empty strings, and the five int
         * fields (is_loop, loop_time, live_status, current_time, is_do_pre) default to 0 when
         * absent.
         */
        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) return null;

            ListBean bean = new ListBean();
            bean.id = jsonObject.optString("id");
            bean.title = jsonObject.optString("title");
            bean.expert_uid = jsonObject.optString("expert_uid");
            bean.countdown_time = jsonObject.optString("countdown_time");
            bean.start_time = jsonObject.optString("start_time");
            bean.end_time = jsonObject.optString("end_time");
            bean.live_type = jsonObject.optString("live_type");
            bean.live_id = jsonObject.optString("live_id");
            bean.pre_id = jsonObject.optString("pre_id");
            bean.tid = jsonObject.optString("tid");
            bean.live_picture = jsonObject.optString("live_picture");
            bean.live_preview_tid = jsonObject.optString("live_preview_tid");
            bean.loop_api = jsonObject.optString("loop_api");
            bean.live_tip = jsonObject.optString("live_tip");
            // optInt also accepts numeric strings such as "1", so these flags parse the same
            // whether the JSON holds numbers or digit strings.
            bean.is_loop = jsonObject.optInt("is_loop");
            bean.loop_time = jsonObject.optInt("loop_time");
            bean.live_status = jsonObject.optInt("live_status");
            bean.current_time = jsonObject.optInt("current_time");
            bean.start_time_desc = jsonObject.optString("start_time_desc");
            bean.is_do_pre = jsonObject.optInt("is_do_pre");

            return bean;
        }
    }

    /**
     * Returns null for null input. A missing or non-array "list" leaves list null instead of
     * empty. A non-object element adds a null entry, so index i of list always matches index i of
     * the array.
     */
    public static ExpertOnlineBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ExpertOnlineBean bean = new ExpertOnlineBean();
        bean.more = MoreBean.paseJsonData(jsonObject.optJSONObject("more"));
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            bean.list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                bean.list.add(ListBean.paseJsonData(list.optJSONObject(i)));
            }
        }
        return bean;
    }
}
