/*
 * Holds one contact or follower entry, as the class doc states, and turns a JSON array into a list
 * of them.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @info 卖家联系人，或者关注我的人
 */
public class ContactedOrFans implements Serializable{

    public String nickname;//昵称
    public String face;//	头像
    public String uid;//卖家或者关注者的uid
    public String is_in_group;//是否已经在联系人组中 1：已经在组中 0：未在组中

    /**
     * Not read from JSON; it starts false and is changed only by callers.
     */
    public boolean isSelected = false;

    /**
     * Never returns null: a null array gives an empty list. Elements that are not JSON objects are
     * skipped, so the result can be shorter than the array. Fields are read as strings, and
     * missing keys become empty strings.
     */
    public static List<ContactedOrFans> parseResultDataList(JSONArray jsonArray) {
        List<ContactedOrFans> list = new ArrayList<ContactedOrFans>();
        if (jsonArray == null) {
            return list;
        }
        ContactedOrFans info;
        JSONObject jo;
        for(int i = 0; i < jsonArray.length();i++) {
            jo = jsonArray.optJSONObject(i);
            if(jo == null) {
                continue;
            }
            info = new ContactedOrFans();
            info.uid = jo.optString("uid");
            info.nickname = jo.optString("nickname");
            info.face = jo.optString("face");
            info.is_in_group = jo.optString("is_in_group");
            list.add(info);
        }
        return list;
    }

}
