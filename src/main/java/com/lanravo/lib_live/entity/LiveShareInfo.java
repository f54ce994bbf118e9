package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveShareInfo implements Serializable{
    public String live_id;
    public String room_id;
    public String url;
    public String title;
    public String content;
    public String thumb;


    /**
     * live_id; live_id 否 string 直播ID
     * room_id; 否 string 房间ID
     * url; 否 string 直播分享地址
     * title; 否 string 标题
     * content; 否 string 描述
     * thumb; 否 string 图片地址
     */
    public static LiveShareInfo paseJsonData(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        LiveShareInfo epp = new LiveShareInfo();
        epp.live_id = jo.optString("live_id");
        epp.room_id = jo.optString("room_id");
        epp.url = jo.optString("url");
        epp.title = jo.optString("title");
        epp.content = jo.optString("content");
        epp.thumb = jo.optString("thumb");
        return epp;
    }
}
