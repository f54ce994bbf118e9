/*
 * Holds one chat entry, filled key by key by parseDetail; missing keys give optString's empty
 * string and optInt's zero, and a null object leaves every field at its Java default.
 */
package com.prirerix.home.nursing;

import org.json.JSONObject;

public class NursingItemMomSubBean extends NursingItemBaseBean{
    public String id;
    public int uid;
    public int bid;
    public int typeid;
    public String title;
    public String thumb;
    public String content;
    public String picture;

    public void parseDetail(JSONObject object) {
        if (null == object) {
            return;
        }
        try {
            id = object.optString("id");
            uid = object.optInt("uid");
            bid = object.optInt("bid");
            typeid = object.optInt("typeid");
            title = object.optString("title");
            thumb = object.optString("thumb");
            content = object.optString("content");
            picture = object.optString("picture");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
