/*
 * Builds a three-part snapshot from one JSON object: room details, user details and share details,
 * each read from its own nested key by its own parser. The two nested classes handle the first two
 * parts, and share details go through LiveShareInfo. A missing nested object leaves its field
 * null, because each of these parsers returns null on null input.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class EndData implements Serializable {

    public LiveInfo liveInfo;
    public UserInfo userInfo;
    public LiveShareInfo liveShareInfo;

    public static EndData paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        EndData epd = new EndData();
        // The keys are lowercase liveinfo, userinfo and shareinfo, unlike the field names, so any
        // rename must keep this JSON spelling.
        epd.liveInfo = LiveInfo.paseJsonData(jo.optJSONObject("liveinfo"));
        epd.userInfo = UserInfo.paseJsonData(jo.optJSONObject("userinfo"));
        epd.liveShareInfo = LiveShareInfo.paseJsonData(jo.optJSONObject("shareinfo"));
        return epd;
    }

    /**
     * Inside EndData this nested class shadows the top-level LiveInfo, so liveInfo is this smaller
     * type; every value, including view_num, likes and times, stays a string from optString, and
     * nothing checks it is numeric.
     */
    public static class LiveInfo{
        public String live_id;
        public String room_id;
        public String view_num;
        public String live_title;
        public String likes;
        public String times;

        public static LiveInfo paseJsonData(JSONObject jo) {
            if (jo == null){
            return null;
        }
            LiveInfo epp = new LiveInfo();
        epp.live_id = jo.optString("live_id");
        epp.room_id = jo.optString("room_id");
        epp.view_num = jo.optString("view_num");
        epp.live_title = jo.optString("live_title");
        epp.likes = jo.optString("likes");
        epp.times = jo.optString("times");
        return epp;
    }

    }

    /**
     * Only is_follow is numeric, and optInt gives 0 when the key is absent or not a number, so a
     * real 0 cannot be told apart from a missing one.
     */
    public static class UserInfo{
        public String face;
        public String nickname;
        public String uid;
        public String lv_icon;
        public int is_follow;

        public static UserInfo paseJsonData(JSONObject jo) {
            if (jo == null){
            return null;
        }
            UserInfo epp = new UserInfo();
        epp.face = jo.optString("face");
        epp.nickname = jo.optString("nickname");
        epp.uid = jo.optString("uid");
        epp.lv_icon = jo.optString("lv_icon");
        epp.is_follow = jo.optInt("is_follow");
        return epp;
    }
    }

}
