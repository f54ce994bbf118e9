/*
 * Maps a JSON object to a MineUserLiveInfo and returns null for null input. Every field, including
 * live_count and the status code, is kept as a string, so a missing status reads as an empty
 * string rather than "0".
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

public class MineUserLiveInfo {
    public String uid;
    public String live_count;
    public String start_time;
    public String live_title;
    /**
     * Compare as text, e.g. "1".equals(status), since the code is stored as a string.
     */
    public String status;   // 直播状态 0 不显示 默认不显示 1 直播进行中 2 预告

    public static MineUserLiveInfo parseResultData(JSONObject json){
        if (json == null) return null;
        MineUserLiveInfo mineUserLiveInfo = new MineUserLiveInfo();
        mineUserLiveInfo.uid = json.optString("uid");
        mineUserLiveInfo.live_count = json.optString("live_count");
        mineUserLiveInfo.start_time = json.optString("start_time");
        mineUserLiveInfo.live_title = json.optString("live_title");
        mineUserLiveInfo.status = json.optString("status");
        return mineUserLiveInfo;
    }
}
