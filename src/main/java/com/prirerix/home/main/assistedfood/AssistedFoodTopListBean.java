/*
 * Turns the list response's data object into a title, an update time and an ordered list of
 * entries for the ranking screen.
 */
package com.prirerix.home.main.assistedfood;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssistedFoodTopListBean {
    public List<AssistedFoodTopItemBean> list;
    public String title;
    public String update_time;

    public static AssistedFoodTopListBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AssistedFoodTopListBean topListBean = new AssistedFoodTopListBean();
        // When the "list" key is missing, list stays null and the adapter then shows no rows.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            topListBean.list = new ArrayList<>();
            // Entries are added in array order, and the adapter later turns each index into the
            // displayed rank.
            for (int i = 0; i < jsonArray.length(); i++) {
                topListBean.list.add(AssistedFoodTopItemBean.paseJsonData(jsonArray.optJSONObject(i)));
            }
        }
        topListBean.title = jsonObject.optString("title");
        topListBean.update_time = jsonObject.optString("update_time");
        return topListBean;
    }
}
