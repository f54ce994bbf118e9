/*
 * Wraps org.json so bad input yields a default instead of an exception: an empty object for
 * unparsable text, "" for a missing key, and -1 for a missing or non-numeric one.
 */
package com.pelmebex;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONObject parseJson(String object){
        try {
            return new JSONObject(object);
        }catch (Exception e){
            return new JSONObject();
        }
    }

    public static String optString(JSONObject json,String key){
        try {
            return json.getString(key);
        }catch (JSONException e){
            return "";
        }
    }

    public static int optInt(JSONObject json,String key){
        try {
            return json.getInt(key);
        }catch (JSONException e){
            // A stored value of -1 cannot be told apart from this fallback.
            return -1;
        }
    }
}
