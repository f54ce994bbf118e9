/*
 * Turns a JSON string into a message holding a numeric type, a sender block and a custom payload,
 * and turns it back into a nested map. Parsing hands the two nested objects to UserInfoExt and
 * CustomData, and map building calls their toMapData methods. The int constants 1 to 9 sit beside
 * custom_type as named values for it.
 */
package com.lanravo.lib_live.entity;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomMessage implements Serializable{

    public static final int CUSTOM_TYPE_DIANZAN = 1;
    public static final int CUSTOM_TYPE_STOCK = 2;
    public static final int CUSTOM_TYPE_SYSTEM_MSG = 3;
    public static final int CUSTOM_TYPE_ENTER = 4;
    public static final int CUSTOM_TYPE_EXIT = 5;
    public static final int CUSTOM_TYPE_ATTENTION = 6;
    public static final int CUSTOM_TYPE_UNATTENTION = 7;
    public static final int CUSTOM_TYPE_FORBIDEN = 8;
    public static final int CUSTOM_TYPE_UNFORBIDEN = 9;
    public int custom_type;
    public UserInfoExt user_info_ext;
    public CustomData custom_data;

    public static CustomMessage paseJsonData(String json){
        // Text that StringUtils reports as empty returns null before any parse is tried.
        if (StringUtils.isEmpty(json)){
            return null;
        }
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        }catch (Exception e){
            return null;
        }
        CustomMessage customMessage = new CustomMessage();
        // -1 marks a missing or non-numeric custom_type, which lies outside the 1 to 9 range of
        // the constants above.
        customMessage.custom_type = jo.optInt("custom_type",-1);
        customMessage.user_info_ext = UserInfoExt.paseJsonData(jo.optJSONObject("user_info_ext"));
        customMessage.custom_data = CustomData.paseJsonData(jo.optJSONObject("custom_data"));
        return customMessage;
    }

    public Map<String,Object> createMapData(){
        Map<String,Object> map = new HashMap<>();
        map.put("custom_type",custom_type);
        // Without custom_data the key is left out rather than set to null.
        if(custom_data != null){
            map.put("custom_data",custom_data.toMapData());
        }
        map.put("user_info_ext",user_info_ext.toMapData());
        return map;
    }
}
