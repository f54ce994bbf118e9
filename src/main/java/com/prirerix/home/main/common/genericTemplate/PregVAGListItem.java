/*
 * Holds one list entry as public fields and builds it from a JSONObject with paseJsonData. The
 * class is Serializable, so entries can be carried in a Bundle. String fields take the value for
 * the key of the same name, and the author info is parsed only when that key holds an object.
 * picture_thumb, is_collected and expert_uid are not read by the parser, so on parsed entries they
 * keep their defaults of null or 0.
 */
package com.prirerix.home.main.common.genericTemplate;

import com.prirerix.home.entity.CourseDetailInfoBean;

import java.io.Serializable;

import org.json.JSONObject;

public class PregVAGListItem implements Serializable {
    public String id;
    public String preg_week;
    public String preg_stage;
    public String preg_days;
    public String title;
    public String introduction;
    public String content;
    public String picture;
    public String video;
    public String fit_status;
    public String duration;
    public String view_times;
    public String visible;
    public String remark;
    public String create_time;
    public String create_user;
    public String update_time;
    public String update_user;
    public String view_times_format;
    public String completed_user_num;
    public String summary;
    public int is_completed; //是否已完成学习
    public CourseDetailInfoBean.CourseDetailBean.AuthorinfoBean author_info;

    public String is_jump_title_tail;
    public String title_length;
    public String tail_length;
    public String copr;
    public String picture_thumb;

    /**
     * Filled from optInt, so after parsing it is never null, only 0 when the key is absent or not
     * numeric.
     */
    public Integer is_fav;
    public int is_collected;

    public String expert_uid;

    //item：JSONObject，返回接口的 data
    public static PregVAGListItem paseJsonData(JSONObject item){
        // Null input gives a null result rather than an empty entry.
        if(item==null){
            return null;
        }
        PregVAGListItem vag = new PregVAGListItem();
        // optString returns "" for an absent key, so a missing field reads as an empty string. For
        // example, {"id":"12"} gives id "12" and title "".
        vag.id = item.optString("id");
        vag.preg_week = item.optString("preg_week");
        vag.preg_stage = item.optString("preg_stage");
        vag.preg_days =item.optString("preg_days");
        vag.title = item.optString("title");
        vag.introduction = item.optString("introduction");
        vag.content = item.optString("content");
        vag.picture = item.optString("picture");
        vag.video = item.optString("video");
        vag.fit_status =item.optString("fit_status");
        vag.duration = item.optString("duration");
        vag.view_times = item.optString("view_times");
        vag.visible = item.optString("visible");
        vag.remark = item.optString("remark");
        vag.create_time = item.optString("create_time");
        vag.create_user = item.optString("create_user");
        vag.update_time = item.optString("update_time");
        vag.update_user =item.optString("update_user");
        vag.view_times_format =item.optString("view_times_format");
        vag.completed_user_num = item.optString("completed_user_num");
        vag.summary = item.optString("summary");
        vag.is_completed = item.optInt("is_completed");
        vag.is_jump_title_tail = item.optString("is_jump_title_tail");
        vag.title_length = item.optString("title_length");
        vag.tail_length = item.optString("tail_length");
        vag.is_fav = item.optInt("is_fav");
        vag.copr =item.optString("copr");
        // get throws when author_info is absent; the empty catch then leaves author_info null, as
        // it does for a non-object value.
        try {
            if (item.get("author_info") instanceof JSONObject) {
                vag.author_info = CourseDetailInfoBean.CourseDetailBean.AuthorinfoBean.paseJsoData(item.optJSONObject("author_info"));
            }
        }catch (Exception e){

        }
        return vag;
    }
}
