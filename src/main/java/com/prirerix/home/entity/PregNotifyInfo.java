/*
 * Reads a notification response string: ret and msg from the top level, and title and desc from
 * data.info. page_code and page_id are not set here.
 */
package com.prirerix.home.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class PregNotifyInfo {

    public String ret;
    public String msg;

    public String title;
    public String desc;
    public String page_code;
    public String page_id;

    /**
     * Empty input returns at once. Any parse error is printed, and fields read before the error
     * stay set.
     */
    public void parser(String responseStr){
        if(TextUtils.isEmpty(responseStr)){return;}

        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            ret = jsonObject.optString("ret");

            msg  = jsonObject.optString("msg");

            JSONObject data = jsonObject.optJSONObject("data");
            if(data!=null){
                if(data.has("info")){
                    JSONObject info = data.optJSONObject("info");
                    if(info!=null){
                        title = info.optString("title");
                        desc  = info.optString("desc");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
