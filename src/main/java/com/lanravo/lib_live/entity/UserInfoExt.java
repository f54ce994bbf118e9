/*
 * Holds a live-room user's id, type, level, nickname and level icon, built from a JSONObject and
 * written back out as a map or as a JSON string.
 */
package com.lanravo.lib_live.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoExt implements Serializable{
    /**
     * Returns null for null input; a missing key becomes an empty string through optString rather
     * than null.
     */
    public static UserInfoExt paseJsonData(JSONObject data) {
        if (data == null) {
            return null;
        }
        String uid = data.optString("uid");
        String bbtype = data.optString("bbtype");
        String lv = data.optString("lv");
        String nickname = data.optString("nickname");
        String lv_icon = data.optString("lv_icon");
        return new UserInfoExt(uid, bbtype, lv, nickname, lv_icon);
    }

    public String uid;
    public String bbtype;
    public String lv;
    public String nickname;
    public String lv_icon;

    public UserInfoExt(String uid, String bbtype, String lv, String nickname, String lv_icon) {
        this.uid = uid;
        this.bbtype = bbtype;
        this.lv = lv;
        this.nickname = nickname;
        this.lv_icon = lv_icon;
    }

    /**
     * Keys mirror the names read by paseJsonData, one entry per field.
     */
    public Map<String, Object> toMapData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("bbtype", bbtype);
        map.put("lv", lv);
        map.put("nickname", nickname);
        map.put("lv_icon", lv_icon);
        return map;
    }

    @Override
    public String toString() {
        // Gson serializes all five public fields by reflection.
        return new Gson().toJson(this);
    }
}
