/*
 * Carries share data read from a server JSON object: paseJsonBean returns null for a null object
 * and otherwise copies five string fields.
 */
package com.prirerix.home.main.bean;

import org.json.JSONObject;

/**
 * 分享信息
 */
public class PPFetusShareBean {
    public String title;
    public String content1;
    public String thumb;
    public String link;
    public String returnValue;

    public static PPFetusShareBean paseJsonBean(JSONObject shareObject){
        if(shareObject == null){
            return null;
        }
        PPFetusShareBean bean = new PPFetusShareBean();
        // optString gives an empty string for a missing key, so after parsing these fields are
        // non-null.
        bean.title = shareObject.optString("title");
        bean.content1 = shareObject.optString("content1");
        bean.thumb = shareObject.optString("thumb");
        bean.link = shareObject.optString("link");
        bean.returnValue = shareObject.optString("returnValue");
        return bean;
    }

}
