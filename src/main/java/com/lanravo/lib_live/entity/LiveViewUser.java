/*
 * Parses a viewer's four string fields from one object. It turns a whole array of viewers into a
 * list by calling the single-object parser on each element.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveViewUser implements Serializable{
    public String face;
    public String nickname;
    public String uid;
    public String lv;//用户lv

    /**
     * 解析json
     */
    public static LiveViewUser paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        LiveViewUser li = new LiveViewUser();
        li.face = jo.optString("face");
        li.nickname = jo.optString("nickname");
        li.uid = jo.optString("uid");
        li.lv = jo.optString("lv");
        return li;
    }

    /**
     * 解析json数组
     */
    public static List<LiveViewUser> paseJsonArr(JSONArray jo){
        List<LiveViewUser> list = new ArrayList<>();
        // A null array gives an empty list, never null; LiveAnchor relies on this for view_users.
        for(int i = 0 ; jo != null && i < jo.length() ; i ++){
            JSONObject jsonObject = jo.optJSONObject(i);
            // Elements that are not objects are skipped, so the list can be shorter than the
            // array.
            if (jsonObject != null){
                list.add(paseJsonData(jsonObject));
            }
        }
        return list;
    }
}
