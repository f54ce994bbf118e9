/*
 * Parses one page of an expert's video list from JSON: the outer bean keeps the last-page flag and
 * page title and passes each element of video_list to VideoListBean.paseJsonData. Both parsers
 * return null for null input and read with opt getters, so missing text keys become empty strings
 * and a missing is_last_page becomes 0, which the list screen treats as more pages to come.
 */
package com.prirerix.home.main.expert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertVideoListBean implements Serializable{


    public int is_last_page;

    public  String  page_title;
    /**
     * Never null after parsing, but it can hold null entries for array elements that are not JSON
     * objects.
     */
    public List<VideoListBean> video_list;

    public static ExpertVideoListBean paseJsonData(JSONObject jsonObject){
            if (jsonObject == null){
                return  null;
            }

            ExpertVideoListBean bean = new ExpertVideoListBean();
            bean.is_last_page = jsonObject.optInt("is_last_page");
            bean.page_title = jsonObject.optString("page_title");

            // Created before the array check, so a missing video_list gives an empty list rather
            // than null.
            bean.video_list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("video_list");
            if (jsonArray != null){
                for (int i=0; i< jsonArray.length(); i++){
                    bean.video_list.add(VideoListBean.paseJsonData(jsonArray.optJSONObject(i)));
                }
            }

        return bean;
    }



    /**
     * Every field is a string, counts and times included, so callers show or parse them
     * themselves; the list screen shows view_times_format and duration as given.
     */
    public static class  VideoListBean {

        public String     id;
        public String preg_week;
        public String preg_stage;
        public String preg_days;
        public String title;
        public String introduction;//简介
        public String picture;//图片
        public String video;//视频
        public String video_thumb;
        public String  fit_status;
        public String duration;
        public String view_times;
        public String visible;
        public String remark;
        public String create_time;
        public String create_user;
        public String update_time;
        public String update_user;
        public String  expert_uid;
        public String summary;
        public String  picture_thumb;
        public String  view_times_format;

        /**
         * Returns null only for null input; each key is copied into the field of the same name,
         * with "" for any missing key.
         */
        public static VideoListBean paseJsonData (JSONObject jsonObject){
                if (jsonObject == null){
                    return null;
                }
                VideoListBean bean = new VideoListBean();
                bean.id = jsonObject.optString("id");
                bean.preg_week = jsonObject.optString("preg_week");
                bean.preg_stage = jsonObject.optString("preg_stage");
                bean.preg_days = jsonObject.optString("preg_days");
                bean.title = jsonObject.optString("title");
                bean.introduction = jsonObject.optString("introduction");
                bean.picture = jsonObject.optString("picture");
                bean.video =  jsonObject.optString("video");
                bean.video_thumb = jsonObject.optString("video_thumb");
                bean.fit_status = jsonObject.optString("fit_status");
                bean.duration = jsonObject.optString("duration");
                bean.view_times = jsonObject.optString("view_times");
                bean.visible = jsonObject.optString("visible");
                bean.remark = jsonObject.optString("remark");
                bean.create_time = jsonObject.optString("create_time");
                bean.create_user = jsonObject.optString("create_user");
                bean.update_time = jsonObject.optString("update_time");
                bean.expert_uid = jsonObject.optString("expert_uid");
                bean.update_user = jsonObject.optString("update_user");
                bean.expert_uid = jsonObject.optString("expert_uid");
                bean.summary = jsonObject.optString("summary");
                bean.picture_thumb = jsonObject.optString("picture_thumb");
                bean.view_times_format = jsonObject.optString("view_times_format");

                return  bean;
        }
    }


}
