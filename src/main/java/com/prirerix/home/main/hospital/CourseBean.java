/*
 * Holds one course record parsed from JSON by paseJsonData. Every field except complete_status and
 * index is kept as text. Each field is read with an opt* getter, so a missing key becomes an empty
 * string.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseBean implements Serializable {
    public String id;
    public String title;
    public String picture;
    public String content;
    public String sortid;
    public String typeid;
    public String bbtype;
    public String preg_start_week;
    public String preg_end_week;
    public String baby_start_age;
    public String baby_end_age;
    public String baby_start_month;
    public String baby_end_month;
    public String age_range;

    public String spec_url;

    public String complete_msg;
    /**
     * Declared as Integer but filled with optInt, so after parsing it is never null, and a missing
     * or non-numeric value gives 0.
     */
    public Integer complete_status;
    /**
     * Not set by paseJsonData, so it keeps 0 until something else assigns it.
     */
    public int index = 0;

    /**
     * Returns null for null input. spec_url is read last, but the order of reads has no effect on
     * the result.
     */
    public static CourseBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CourseBean bean = new CourseBean();
        bean.id = jsonObject.optString("id");
        bean.title = jsonObject.optString("title");
        bean.picture = jsonObject.optString("picture");
        bean.content = jsonObject.optString("content");
        bean.sortid = jsonObject.optString("sortid");
        bean.typeid = jsonObject.optString("typeid");
        bean.bbtype = jsonObject.optString("bbtype");
        bean.preg_start_week = jsonObject.optString("preg_start_week");
        bean.preg_end_week = jsonObject.optString("preg_end_week");
        bean.baby_start_age = jsonObject.optString("baby_start_age");
        bean.baby_end_age = jsonObject.optString("baby_end_age");
        bean.baby_start_month = jsonObject.optString("baby_start_month");
        bean.baby_end_month = jsonObject.optString("baby_end_month");
        bean.age_range = jsonObject.optString("age_range");
        bean.complete_msg = jsonObject.optString("complete_msg");
        bean.complete_status = jsonObject.optInt("complete_status");
        bean.spec_url = jsonObject.optString("spec_url");
        return bean;
    }

}
