/*
 * Parses a room's full state from JSON: a profile via LiveAnchor, stream and title strings, start
 * and end times, status, and share info via LiveShareInfo. The nested parsers return null for
 * missing objects, so anchor_info and shareInfo may be null, while every string field is at least
 * empty.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveInfo implements Serializable{
    public LiveAnchor anchor_info;
    public String live_id;
    public String room_id;
    public String stream_id;
    public String stream_url;
    public String back_stream_url;
    public String stream_status;
    public String live_title;
    public String status_txt;
    public String cover_big_pic;
    public String tid;
    public String live_view_id;
    public Long start_time;
    public Long end_time;
    public int status;
    public LiveShareInfo shareInfo;
    public int re_connect_time;
    public String auto_hongbao;
    public int rand_hongbao_time;

    /**
     * 解析Json
     */
    public static LiveInfo paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        LiveInfo li = new LiveInfo();
        li.anchor_info = LiveAnchor.paseJsonData(jo.optJSONObject("anchor_info"));
        li.live_id = jo.optString("live_id");
        li.room_id = jo.optString("room_id");
        li.stream_id = jo.optString("stream_id");
        li.stream_url = jo.optString("stream_url");
        li.back_stream_url = jo.optString("back_stream_url");
        li.stream_status = jo.optString("stream_status");
        li.live_title = jo.optString("live_title");
        li.status_txt = jo.optString("status_txt");
        li.cover_big_pic = jo.optString("cover_big_pic");
        li.live_view_id = jo.optString("live_view_id");
        // optLong gives 0 for missing times, and boxing makes start_time and end_time non-null
        // Longs.
        li.start_time = jo.optLong("start_time");
        li.end_time = jo.optLong("end_time");
        li.status = jo.optInt("status");
        li.tid = jo.optString("tid");
        // re_connect_time falls back to 5 only when the key is missing or not numeric.
        li.re_connect_time = jo.optInt("re_connect_time", 5);
        // The key here is camel-case shareInfo, while EndData reads lowercase shareinfo; each
        // payload must keep its own spelling.
        li.shareInfo = LiveShareInfo.paseJsonData(jo.optJSONObject("shareInfo"));
        li.auto_hongbao = jo.optString("auto_hongbao");
        li.rand_hongbao_time = jo.optInt("rand_hongbao_time");

        return li;
    }

}
