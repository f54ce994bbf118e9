/*
 * Serializable record of one course entry, filled from a JSON object by paseJsonData; being
 * Serializable, it can travel in an Intent or Bundle extra.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoCourseBean implements Serializable{
    public String id;//课件id
    public String title;//课件标题
    public String picture;//课件图片连接
    public String content;//内容
    public String sortid;
    public String typeid;
    public String bbtype;//宝宝类型
    public String preg_start_week;//孕周开始
    public String preg_end_week;//孕周结束
    public String baby_start_age;//宝宝年龄开始
    public String baby_end_age;//宝宝年龄结束
    public String baby_start_month;//宝宝月份开始
    public String baby_end_month;//宝宝月份结束
    public String age_range;//年龄范围
    public String complete_msg;//完成状态文案
    /**
     * The field is boxed, but parsing always stores a number: optInt gives 0 when the key is
     * missing or not numeric.
     */
    public Integer complete_status;//完成状态标识
    public String spec_url;//跳转地址


    /**
     * Returns null for a null object. Otherwise it copies each key of the same name, and a string
     * field gets an empty string when its key is absent, so every string field is non-null after
     * parsing.
     */
    public static VideoCourseBean paseJsonData(JSONObject optJSONObject) {
        if(optJSONObject == null) return null;
        VideoCourseBean videoCourseBean = new VideoCourseBean();
        videoCourseBean.id = optJSONObject.optString("id");
        videoCourseBean.title = optJSONObject.optString("title");
        videoCourseBean.picture = optJSONObject.optString("picture");
        videoCourseBean.content = optJSONObject.optString("content");
        videoCourseBean.sortid = optJSONObject.optString("sortid");
        videoCourseBean.typeid = optJSONObject.optString("typeid");
        videoCourseBean.bbtype = optJSONObject.optString("bbtype");
        videoCourseBean.preg_start_week = optJSONObject.optString("preg_start_week");
        videoCourseBean.preg_end_week = optJSONObject.optString("preg_end_week");
        videoCourseBean.baby_start_age = optJSONObject.optString("baby_start_age");
        videoCourseBean.baby_end_age = optJSONObject.optString("baby_end_age");
        videoCourseBean.baby_start_month = optJSONObject.optString("baby_start_month");
        videoCourseBean.baby_end_month = optJSONObject.optString("baby_end_month");
        videoCourseBean.age_range = optJSONObject.optString("age_range");
        videoCourseBean.complete_msg = optJSONObject.optString("complete_msg");
        videoCourseBean.complete_status = optJSONObject.optInt("complete_status");
        videoCourseBean.spec_url = optJSONObject.optString("spec_url");
        return videoCourseBean;
    }
}
