/*
 * Serializable holder for an id, title and thumbnail string; paseJsonData returns null for a null
 * object and otherwise copies the three keys, with absent keys becoming empty strings.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;

import org.json.JSONObject;

public class MyMchInfoBean implements Serializable{

    public String id;
    public String title;
    public String thumb;

    public static MyMchInfoBean paseJsonData(JSONObject optJSONObject) {
        if(optJSONObject == null) return null;
        MyMchInfoBean df = new MyMchInfoBean();
        df.id = optJSONObject.optString("id");
        df.title = optJSONObject.optString("title");
        df.thumb = optJSONObject.optString("thumb");
        return df;
    }
}
