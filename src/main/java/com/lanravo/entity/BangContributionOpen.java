/*
 * Maps a JSON object to four string fields with optString, so each missing key becomes an empty
 * string, and null input returns null.
 */
package com.lanravo.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BangContributionOpen {
    
    public String is_open;
    public String admin_face;
    public String admin_name;
    public String admin_uid;
    
    public static BangContributionOpen parseData(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        BangContributionOpen open = new BangContributionOpen();
        open.is_open = object.optString("is_open");
        open.admin_face = object.optString("admin_face");
        open.admin_name = object.optString("admin_name");
        open.admin_uid = object.optString("admin_uid");
        return open;
    }
}
