/*
 * Holds one article record from a JSON response, with every field kept as a string. paseJsonData
 * copies each field from the JSON key of the same name, and both list beans in this package use it
 * for each article entry.
 */
package com.prirerix.home.main.expert;

import org.json.JSONObject;

public class ArticleListBean {

    /**
     * Article id passed to the detail screen and to the tap report in the adapter.
     */
    public String id;
    public String preg_week;
    public String preg_stage;
    public String preg_days;
    public String title;
    public String author;
    public String summary;
    public String picture;
    public String visible;
    public String fit_status;
    public String is_push;
    public String view_times;
    public String remark;
    public String create_time;
    public String create_user;
    public String update_time;
    public String update_user;
    public String related_bookid;
    public String expert_uid;
    /**
     * Thumbnail URL, which the adapter prefers over picture.
     */
    public String picture_thumb;
    /**
     * Count text shown in the row; the adapter substitutes 0 when it is empty.
     */
    public String view_times_format;

    /**
     * Returns null for null input. optString yields an empty string for a missing key and converts
     * other values to text, so a numeric view_times of 12 becomes the string 12 and no field is
     * null after parsing.
     */
    public static ArticleListBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ArticleListBean articleListBean = new ArticleListBean();
        articleListBean.id = jsonObject.optString("id");
        articleListBean.preg_week = jsonObject.optString("preg_week");
        articleListBean.preg_stage = jsonObject.optString("preg_stage");
        articleListBean.preg_days = jsonObject.optString("preg_days");
        articleListBean.title = jsonObject.optString("title");
        articleListBean.author = jsonObject.optString("author");
        articleListBean.summary = jsonObject.optString("summary");
        articleListBean.picture = jsonObject.optString("picture");
        articleListBean.visible = jsonObject.optString("visible");
        articleListBean.fit_status = jsonObject.optString("fit_status");
        articleListBean.is_push = jsonObject.optString("is_push");
        articleListBean.view_times = jsonObject.optString("view_times");
        articleListBean.remark = jsonObject.optString("remark");
        articleListBean.create_time = jsonObject.optString("create_time");
        articleListBean.create_user = jsonObject.optString("create_user");
        articleListBean.update_time = jsonObject.optString("update_time");
        articleListBean.update_user = jsonObject.optString("update_user");
        articleListBean.related_bookid = jsonObject.optString("related_bookid");
        articleListBean.expert_uid = jsonObject.optString("expert_uid");
        articleListBean.picture_thumb = jsonObject.optString("picture_thumb");
        articleListBean.view_times_format = jsonObject.optString("view_times_format");

        return articleListBean;
    }

}
