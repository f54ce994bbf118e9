/*
 * Reads two JSON arrays of strings, ordinary and special, into two lists in array order. A null
 * object returns null; otherwise both lists are created before they are filled.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeIcon implements Serializable {

    public ArrayList<String> ordinary;
    public ArrayList<String> special;

    public static LikeIcon paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        LikeIcon like = new LikeIcon();

        like.ordinary = new ArrayList<>();
        JSONArray ordinaryList = jo.optJSONArray("ordinary");
        for (int i = 0; i < ordinaryList.length(); i++){
            // optString converts each element to its string form, so non-string entries are kept
            // as text rather than skipped.
            like.ordinary.add(ordinaryList.optString(i));
        }
        like.special = new ArrayList<>();
        JSONArray specialList = jo.optJSONArray("special");
        for (int i = 0; i < specialList.length(); i++){
            like.special.add(specialList.optString(i));
        }

        return like;
    }
}
