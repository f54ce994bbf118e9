/*
 * Builds a profile record from one JSON object: scalar fields, a list of picture strings, and a
 * list of viewers parsed by LiveViewUser. Both lists are non-null after parsing and are empty when
 * their arrays are missing. req_time falls back to 10 when absent.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveAnchor implements Serializable{

    public String lv;
    public String face;
    public String nickname;
    public String uid;
    public String identity_icon;
    public String lv_icon;
    public int is_follow;//是否关注
    public List<String> doyen_pics;
    public int req_time;//请求排行频率

    public List<LiveViewUser> view_users;

    public Long bbbirthday;
    public int bbtype;
    public String user_bbtype_describe;//辣妈描述
    public int user_identity_type;


    /**
     * 解析Json
     */
    public static LiveAnchor paseJsonData(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        LiveAnchor li = new LiveAnchor();
        li.lv = jo.optString("lv");
        li.nickname = jo.optString("nickname");
        li.uid = jo.optString("uid");
        li.face = jo.optString("face");
        // optLong gives 0 for a missing bbbirthday, and autoboxing stores that as a non-null Long,
        // so this field is never null after parsing.
        li.bbbirthday = jo.optLong("bbbirthday");
        li.bbtype = jo.optInt("bbtype");
        li.user_identity_type = jo.optInt("user_identity_type");
        li.user_bbtype_describe = jo.optString("user_bbtype_describe");
        li.identity_icon = jo.optString("identity_icon");
        li.lv_icon = jo.optString("lv_icon");

        li.doyen_pics = new ArrayList<>();
        JSONArray LiveArr = jo.optJSONArray("doyen_pics");
        // The null check sits in the loop condition, so a missing doyen_pics array just leaves the
        // list empty.
        for (int i = 0; LiveArr != null && i < LiveArr.length(); i++) {
            li.doyen_pics.add(LiveArr.optString(i));
        }
        // paseJsonArr returns an empty list for a null array and skips elements that are not
        // objects.
        li.view_users = LiveViewUser.paseJsonArr(jo.optJSONArray("view_users"));
        li.is_follow = jo.optInt("is_follow");
        // The default of 10 applies only when the key is missing or not numeric; an explicit 0 is
        // kept as 0.
        li.req_time = jo.optInt("req_time", 10);

        return li;
    }
}
