/*
 * Parses a block of status, account strings and two nested objects, handing the nested objects to
 * LiveUserInfo and LiveStatisticsData. A missing nested object leaves its field null.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveImInfo implements Serializable {
    public int status;
    public String accid;
    public String token;
    public String gid;
    public String uid;
    public LiveUserInfo user_info;
    public LiveStatisticsData statistics_data;

    /**
     * 解析Json
     */
    public static LiveImInfo paseJsonData(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        LiveImInfo im = new LiveImInfo();
        // status defaults to 0 when absent, so a real 0 and a missing value look the same.
        im.status = jo.optInt("status");
        im.accid = jo.optString("accid");
        im.token = jo.optString("token");
        im.gid = jo.optString("gid");
        im.uid = jo.optString("uid");
        im.user_info = LiveUserInfo.paseJsonData(jo.optJSONObject("user_info"));
        im.statistics_data = LiveStatisticsData.paseJsonData(jo.optJSONObject("statistics_data"));

        return im;
    }

}
