// Stand-in for JsBridge's Message: one call or answer crossing the bridge, as JSON.
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {
    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("callbackId", callbackId);
            o.putOpt("responseId", responseId);
            o.putOpt("responseData", responseData);
            o.putOpt("data", data);
            o.putOpt("handlerName", handlerName);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** The messages of a JSON array; an unreadable array gives none. */
    static List<Message> toArrayList(String json) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Message m = new Message();
                m.callbackId = text(o, "callbackId");
                m.responseId = text(o, "responseId");
                m.responseData = text(o, "responseData");
                m.data = text(o, "data");
                m.handlerName = text(o, "handlerName");
                list.add(m);
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    /** A string as it is; an object or array as its JSON text. */
    private static String text(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }
}
