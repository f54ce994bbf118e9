/*
 * One post in the health-report module, built from JSON by paseJsonBean, which returns null for a
 * null object.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 孕期健康秀
 */
public class PPFetusSummaryHealthyShowItemBean implements Serializable{

    public String tid;
    public String bid;
    public String face;
    public String picture;
    public String nick_name;
    public String uid;
    public String title;
    public String content;
    public String like_num;
    /**
     * is_like is the only int field, while counts such as like_num stay strings.
     */
    public int is_like; //注意：1 表示 这个人已点赞/喜欢


    public static PPFetusSummaryHealthyShowItemBean paseJsonBean(JSONObject object){
        if(object == null){
            return null;
        }
        PPFetusSummaryHealthyShowItemBean bean = new PPFetusSummaryHealthyShowItemBean();
        // Each optString call returns an empty string for an absent key, so the string fields end
        // up non-null.
        bean.picture = object.optString("picture");
        bean.uid = object.optString("uid");
        bean.face = object.optString("face");
        bean.title = object.optString("title");
        bean.nick_name = object.optString("nick_name");
        // optInt yields 0 when is_like is missing or not numeric, which reads as not liked.
        bean.is_like = object.optInt("is_like");
        bean.tid = object.optString("tid");
        bean.bid = object.optString("bid");
        bean.content = object.optString("content");
        bean.like_num = object.optString("like_num");
        return bean;
    }
}
