/*
 * Copies a JSON object into four public fields and writes them back out as a map. The nested
 * ext_data object is parsed and mapped through ExtData's own methods, so both directions go one
 * level deeper.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomData implements Serializable{
    public String is_show;
    public String content;
    public String default_text;
    public ExtData ext_data;


    /**
     * 解析json
     */
    public static CustomData paseJsonData(JSONObject jo){
        // A null input gives null rather than an empty object, so callers must check the result.
        if (jo == null){
            return null;
        }
        CustomData customData = new CustomData();
        customData.is_show = jo.optString("is_show");
        customData.content = jo.optString("content");
        customData.default_text = jo.optString("default_text");
        customData.ext_data = ExtData.paseJsonData(jo.optJSONObject("ext_data"));
        return customData;
    }

    public Map<String,Object> toMapData(){
        // content is never put into this map, so it does not survive a parse followed by
        // toMapData.
        Map<String,Object> map = new HashMap<>();
        map.put("is_show",is_show);
        map.put("default_text",default_text);
        // A null ext_data leaves the key out of the map entirely rather than storing null under
        // it.
        if (ext_data != null){
            map.put("ext_data",ext_data.toMapData());
        }
        return map;
    }
}
