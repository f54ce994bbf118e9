package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Parses a counter block from JSON into five fields and writes all five back into a map under the
 * same keys, so a parse followed by toMapData keeps every key. Two counts stay strings while three
 * are ints. toString prints every field except show_online_num.
 */
public class ExtData implements Serializable{

    public String total_num;
    public String online_num;
    public int like_num;
    public int msg_num;
    public int show_online_num;


    /**
     * 解析json
     */
    public static ExtData paseJsonData(JSONObject jo){
        // Null input returns null; CustomData relies on this when its ext_data key is absent.
        if (jo == null){
            return null;
        }
        ExtData extData = new ExtData();
        // The two string counts pass through unchanged even if non-numeric, while the int fields
        // below become 0 when missing or unparseable.
        extData.total_num = jo.optString("total_num");
        extData.online_num = jo.optString("online_num");
        extData.like_num = jo.optInt("like_num");
        extData.msg_num = jo.optInt("msg_num");
        extData.show_online_num = jo.optInt("show_online_num");
        return extData;
    }

    public Map<String,Object> toMapData(){
        Map<String,Object> map = new HashMap<>();
        // The map keys match the JSON keys read in paseJsonData, so the map mirrors the parsed
        // structure.
        map.put("total_num",total_num);
        map.put("online_num",online_num);
        map.put("like_num",like_num);
        map.put("msg_num",msg_num);
        map.put("show_online_num",show_online_num);
        return map;
    }

    @Override
    public String toString() {
        return "ExtData{" +
                "total_num='" + total_num + '\'' +
                ", online_num='" + online_num + '\'' +
                ", like_num=" + like_num +
                ", msg_num=" + msg_num +
                '}';
    }
}
