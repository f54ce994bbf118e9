/*
 * Fills a task group in place from JSON: parseData sets id, title and is_finish on this instance
 * and builds one TaskNewItemBean for each object element of "list". Unlike the static parsers
 * nearby, the caller creates the instance first and then calls parseData.
 */
package com.lanravo.lib_earlyedu.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskNewBean {
    public int id;
    public String title;

    public int is_finish;
    public ArrayList<TaskNewItemBean> list;

    public void parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optInt("id");
        title = jsonObject.optString("title");
        is_finish = jsonObject.optInt("is_finish");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // list is replaced only when the array has at least one element; otherwise it keeps its
        // earlier value, which is null on a fresh instance. Non-object elements are skipped.
        if (jsonArray != null && jsonArray.length() > 0) {
            int count = jsonArray.length();
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                if (jsonObject1 != null) {
                    TaskNewItemBean taskNewItemBean = new TaskNewItemBean();
                    taskNewItemBean.parseData(jsonObject1);
                    list.add(taskNewItemBean);
                }
            }

        }
    }
}
