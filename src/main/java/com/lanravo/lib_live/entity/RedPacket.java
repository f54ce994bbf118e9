/*
 * Parses a list of records from a JSON array, each record six strings read by parseJsonData. The
 * array parser always returns a list: empty for null input, and with null or non-object elements
 * dropped.
 */
package com.lanravo.lib_live.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacket {
    public String hongbao_id;
    public String title;
    public String summary;
    public String start_time;
    public String continue_time;
    public String random;


    /**
     * 解析jsonArr
     */
    public static List<RedPacket> parseJsonArr(JSONArray jsonArray){
        List<RedPacket> list = new ArrayList<>();
        // Returning an empty list rather than null lets callers iterate without a check.
        if (jsonArray == null){
            return list;
        }
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject jo = jsonArray.optJSONObject(i);
            RedPacket redPacket = parseJsonData(jo);
            // optJSONObject gives null for a non-object element, parseJsonData turns that into
            // null, and this check drops it; for example an array of an object, the number 5 and
            // another object yields two records.
            if (redPacket != null){
                list.add(redPacket);
            }
        }
        return list;
    }


    /**
     * 解析json
     */
    public static RedPacket parseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        RedPacket redPacket = new RedPacket();
        // The times and the random value stay as strings; nothing here converts or checks them.
        redPacket.hongbao_id = jo.optString("hongbao_id");
        redPacket.title = jo.optString("title");
        redPacket.summary = jo.optString("summary");
        redPacket.start_time = jo.optString("start_time");
        redPacket.continue_time = jo.optString("continue_time");
        redPacket.random = jo.optString("random");
        return redPacket;
    }

}
