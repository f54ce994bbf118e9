/*
 * Turns one JSON object into a GestateStatus by copying five string fields and, when present, a
 * string array. A null input yields null, and absent string keys become empty strings through
 * optString.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateStatus {
    public String cur_text;
    public String bbchange;
    public String is_pass;
    public String bb_pic;
    public String bb_percent;//百分比
    public List<String> day_remaind_arr;


    public static GestateStatus parseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        GestateStatus model = new GestateStatus();
        model.cur_text = json.optString("cur_text");
        model.bbchange = json.optString("bbchange");
        model.is_pass = json.optString("is_pass");
        model.bb_pic = json.optString("bb_pic");
        model.bb_percent = json.optString("bb_percent");

        // day_remaind_arr stays null when the key is absent or is not an array, so callers must
        // check it; an empty JSON array gives an empty list.
        JSONArray jsonArr=json.optJSONArray("day_remaind_arr");
        if (null !=jsonArr) {
            model.day_remaind_arr=new ArrayList<>();
            for (int i = 0; i <jsonArr.length() ; i++) {
                model.day_remaind_arr.add(jsonArr.optString(i));
            }
        }

        return model;
    }
}
