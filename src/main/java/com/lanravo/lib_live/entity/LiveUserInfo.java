/*
 * Parses four user strings from a JSON object, returning null for null input and empty strings for
 * missing keys. LiveImInfo uses it for its user_info block.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveUserInfo implements Serializable{
    public String nickname;
    public String uid;
    public String lv;
    public String lv_icon;

    /**
     * 解析json
     */
    public static LiveUserInfo paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        LiveUserInfo li = new LiveUserInfo();
        li.nickname = jo.optString("nickname");
        li.uid = jo.optString("uid");
        li.lv = jo.optString("lv");
        li.lv_icon = jo.optString("lv_icon");
        return li;
    }
}
