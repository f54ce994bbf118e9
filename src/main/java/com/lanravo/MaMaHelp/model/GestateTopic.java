/*
 * Maps topic JSON into GestateTopic objects. parseJsonData copies six string fields from one
 * object, and paseJsonArr applies it to each array element, keeping the results in order.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateTopic {

    public String pic;
    public String title;
    public String nickname;
    public String time;
    public String num;
    public String tid;


    public static GestateTopic parseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        GestateTopic model = new GestateTopic();
        model.pic = json.optString("pic");
        model.title = json.optString("title");
        model.nickname = json.optString("nickname");
        model.time = json.optString("time");
        model.num = json.optString("num");
        model.tid = json.optString("tid");
        return model;
    }

    /**
     * Returns null for a null array and an empty list for an empty one. Non-object elements make
     * parseJsonData return null and are dropped, so [{..}, 5, {..}] gives two topics.
     */
    public static ArrayList<GestateTopic> paseJsonArr(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        ArrayList<GestateTopic> list = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {

            GestateTopic model = GestateTopic.parseJsonData(jsonArr.optJSONObject(i));
            if (model != null) {
                list.add(model);
            }
        }
        return list;
    }
}
