/*
 * Turns a task-list payload into objects: paseJsonData reads the completed-today total and passes
 * each element of "list" to ListBean.paseJsonData. Both classes are Serializable holders with
 * public fields and keep no other state.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskBean implements Serializable {

    public int today_total_complete;
    public List<ListBean> list;

    /**
     * Returns null only for a null input; otherwise list is never null and is empty when "list" is
     * missing or is not an array.
     */
    public static TaskBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TaskBean taskBean = new TaskBean();
        taskBean.today_total_complete = jsonObject.optInt("today_total_complete");

        JSONArray listarr = jsonObject.optJSONArray("list");
        taskBean.list = new ArrayList<ListBean>();
        if (listarr != null) {
            for (int i = 0; i < listarr.length(); i++) {
                // An element that is not a JSON object makes ListBean.paseJsonData return null,
                // and that null is still added, so list can hold null entries; for example [{...},
                // 0] gives a list of size 2 whose second entry is null.
                taskBean.list.add(ListBean.paseJsonData(listarr.optJSONObject(i)));
            }
        }
        return taskBean;
    }


    public static class ListBean implements Serializable {
        public String id;
        public String title;
        public String ability_name;
        public String ability_color;
        public String picture;
        public int today_complete;
        public int total_complete;
        public String task_status;

        /**
         * Copies each key into the field of the same name; a missing string key becomes "" and a
         * missing or non-numeric count becomes 0, as org.json's opt getters do.
         */
        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ListBean listBean = new ListBean();
            listBean.id = jsonObject.optString("id");
            listBean.title = jsonObject.optString("title");
            listBean.ability_name = jsonObject.optString("ability_name");
            listBean.ability_color = jsonObject.optString("ability_color");
            listBean.picture = jsonObject.optString("picture");
            listBean.today_complete = jsonObject.optInt("today_complete");
            listBean.total_complete = jsonObject.optInt("total_complete");
            listBean.task_status = jsonObject.optString("task_status");
            return listBean;
        }
    }
}
