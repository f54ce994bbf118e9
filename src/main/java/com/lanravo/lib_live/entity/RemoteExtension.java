/*
 * Carries a remote live-room message (live and group ids, type, content and a nested CustomMessage
 * extension) and converts it to and from a string-keyed map.
 */
package com.lanravo.lib_live.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 远端消息
 */

public class RemoteExtension implements Serializable{
    public String live_id;
    public String gid;
    public String msg_type;
    public String msg_content;
    public CustomMessage msg_ext;

    public Map<String, Object> createMapData(){
        Map<String, Object> map = new HashMap<>();
        map.put("live_id", live_id);
        map.put("gid", gid);
        map.put("msg_type", msg_type);
        map.put("msg_content", msg_content);
        // msg_ext must be set before calling, because its own map is nested under the "msg_ext"
        // key.
        map.put("msg_ext", msg_ext.createMapData());
        return map;
    }

    public static RemoteExtension mapToRemoteExtension(Gson gson, Map<String, Object> ext){
        try{
            // Round-trips the map through JSON text so Gson binds keys to same-named fields; any
            // conversion error returns null instead of throwing.
            return gson.fromJson(gson.toJson(ext), RemoteExtension.class);
        }catch (Exception e){
            return null;
        }
    }

}
