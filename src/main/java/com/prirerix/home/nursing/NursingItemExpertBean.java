/*
 * Parses the expert module. It reads the department name, the online expert count and the avatar
 * list from the module_list object, and appends itself to the caller's list only when that object
 * is present.
 */
package com.prirerix.home.nursing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingItemExpertBean extends NursingItemBaseBean {
    public ArrayList<String> face_list;// 头像

    public int expert_online_count;// 在线专家数

    public String keshi;// 科室


    @Override
    public void parser(JSONObject json, List<NursingItemBaseBean> list) {

        if (json == null) {
            return;
        }

        JSONObject contentJsonObject = json.optJSONObject("module_list");
        if (contentJsonObject != null) {
            keshi = contentJsonObject.optString("keshi");
            expert_online_count = contentJsonObject.optInt("expert_online_count");

            JSONArray temp = contentJsonObject.optJSONArray("face_list");
            // face_list stays null when the array is missing or empty, and empty strings are
            // dropped, so it can be shorter than the JSON array: ["a","","b"] gives two entries.
            if (temp != null && temp.length()>0) {
                int length = temp.length();
                face_list = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    String avator = temp.optString(i);
                    if (!TextUtils.isEmpty(avator)) {
                        face_list.add(avator);
                    }
                }
            }
            list.add(this);
        }

    }
}
