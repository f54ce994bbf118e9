/*
 * Holds a message template made of a type, a description and a custom payload. It also turns a
 * JSON string keyed by name into a map of templates using Gson.
 */
package com.lanravo.lib_live.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class LiveMsgTemplate implements Serializable{

    public int custom_type;
    public String cn_desc;
    public CustomData custom_data;

    /**
     * Returns a new instance and leaves the receiver untouched.
     */
    public LiveMsgTemplate paseJsonData(JSONObject jo){
        if (jo == null){
            return null;
        }
        LiveMsgTemplate template = new LiveMsgTemplate();
        template.custom_type = jo.optInt("custom_type");
        template.cn_desc = jo.optString("cn_desc");
        template.custom_data = CustomData.paseJsonData(jo.optJSONObject("custom_data"));
        return template;
    }


    /**
     * Gson fills each template by field name, so custom_type, cn_desc and custom_data must match
     * the JSON keys; the nested custom_data is built by Gson, not by CustomData.paseJsonData.
     */
    public static Map<String,LiveMsgTemplate> paseTemplateMap(String json){
        if (json == null){
            return null;
        }
        Map<String, LiveMsgTemplate> map = null;
        try {
            Gson gson = new Gson();
            map = gson.fromJson(json,
                    new TypeToken<Map<String, LiveMsgTemplate>>() {}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }
}
