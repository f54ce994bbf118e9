/*
 * Parses four counters from JSON, with explicit "0" and 0 fallbacks for three of them.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveStatisticsData implements Serializable{
    public String total_num;
    public String online_num;
    public int like_num;
    public int show_online_num;

    /**
     * 解析json
     */
    public static LiveStatisticsData paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        LiveStatisticsData data = new LiveStatisticsData();
        // Unlike ExtData, a missing count here becomes "0" rather than an empty string.
        data.total_num = jo.optString("total_num","0");
        data.online_num = jo.optString("online_num","0");
        data.like_num = jo.optInt("like_num",0);
        // This uses optInt's own fallback of 0, which matches the explicit ones above.
        data.show_online_num = jo.optInt("show_online_num");
        return data;
    }
}
