/*
 * Converts a weekly-task detail JSON object into WeeklyTaskDetailBean, reading its flat fields
 * first and then handing the topic and reced objects to TopicBean and RecedBean and each ad_banner
 * element to AdvertisementBean.AdvertisementBeanItem.paseJsonData. TopicBean and RecedBean parse
 * their own list arrays into TopicListBean and RecedListBean items the same way. The parsers shown
 * return null on null input and otherwise read with org.json's opt methods, so absent keys become
 * "" or 0 and absent arrays leave the list field null. Each call builds new objects with no shared
 * state.
 */
package com.prirerix.home.main.weeklytask;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mixes types: status, show_btn, bid, guide and show_joins are read with optInt and become 0 when
 * missing or non-numeric, while identifiers such as task_id, week_id and course_id are kept as
 * strings.
 */
public class WeeklyTaskDetailBean {
    public String  topic_btn;
    public String  btn;
    public String  content;
    public String  derecinfo;
    public String  derection;
    public String  title;
    public String  week;
    public String  icon;
    public String  topic_content;
    public String  task_id;
    public String  keywords;
    public String  finished_tips;
    public String  week_id;
    public String  joins;
    public String  topic_title;
    public String  course_id;
    public String  course_vip_status;
    public int  status;
    public int  show_btn;
    /**
     * bid is an int here but a String in TopicBean and TopicListBean, so a JSON value 7 is stored
     * as 7 here and as "7" there.
     */
    public int  bid;
    public int  guide;
    public int  show_joins;
    public  TopicBean topic;
    public List<AdvertisementBean.AdvertisementBeanItem> ad_banner;
    public   RecedBean reced;


    /**
     * Returns null only for a null argument; otherwise every key is read independently, so one
     * missing key never affects the others.
     */
    public static WeeklyTaskDetailBean paseJsonData(JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        WeeklyTaskDetailBean result=new WeeklyTaskDetailBean();
        result.status =jsonObject.optInt("status");
        result.show_btn =jsonObject.optInt("show_btn");
        result.bid =jsonObject.optInt("bid");
        result.title =jsonObject.optString("title");
        result.task_id =jsonObject.optString("task_id");
        result.content =jsonObject.optString("content");
        result.joins =jsonObject.optString("joins");
        result.derection =jsonObject.optString("derection");
        result.week =jsonObject.optString("week");
        result.week_id= jsonObject.optString("week_id");
        result.topic_title =jsonObject.optString("topic_title");
        result.topic_content =jsonObject.optString("topic_content");
        result.finished_tips =jsonObject.optString("finished_tips");
        result.keywords =jsonObject.optString("keywords");
        result.derecinfo =jsonObject.optString("derecinfo");
        result.btn =jsonObject.optString("btn");
        result.icon =jsonObject.optString("icon");
        result.topic_btn =jsonObject.optString("topic_btn");
        result.guide =jsonObject.optInt("guide");
        result.show_joins =jsonObject.optInt("show_joins");
        // Either of these may end up null when its key is missing or not an object, because both
        // nested parsers return null for null input.
        result.topic =TopicBean.paseJsonData(jsonObject.optJSONObject("topic"));
        result.reced =RecedBean.paseJsonData(jsonObject.optJSONObject("reced"));
        result.course_id=jsonObject.optString("course_id");
        result.course_vip_status=jsonObject.optString("course_vip_status");
        // ad_banner stays null when absent and is an empty list for []; a non-object element
        // reaches AdvertisementBeanItem.paseJsonData as null, and whatever that returns is added
        // at the same index.
        JSONArray ad_banner=jsonObject.optJSONArray("ad_banner");
        if (ad_banner!=null){
            result.ad_banner=new ArrayList<>();
            for (int i = 0; i <ad_banner.length() ; i++) {
                result.ad_banner.add(AdvertisementBean.AdvertisementBeanItem.paseJsonData(ad_banner.optJSONObject(i)));
            }
        }
        return result;
    }





    public static class TopicBean {
        public String  title;
        public String  bid;
        public List<TopicListBean>  list;

        /**
         * Returns null for null input; title and bid default to "", and list follows the same
         * null-versus-empty rule as ad_banner.
         */
        public static TopicBean paseJsonData(JSONObject jsonObject){
            if (jsonObject==null){
                return null;
            }
            TopicBean result=new TopicBean();
            result.title =jsonObject.optString("title");
            result.bid =jsonObject.optString("bid");
            JSONArray list=jsonObject.optJSONArray("list");
            if (list!=null){
                result.list=new ArrayList<>();
                for (int i = 0; i <list.length() ; i++) {
                    // Non-object elements are added as null entries, so list positions match the
                    // JSON array positions.
                    result.list.add(TopicListBean.paseJsonData(list.optJSONObject(i)));
                }
            }
            return result;
        }


        public static class TopicListBean {
            public String  title;
            public String  bid;
            public String  pic;
            public String  likenum;
            public String  marked;
            public String  nick_name;
            public String  user_pic;
            public String  uid;
            public String  id;

            /**
             * Fields are read in a different order from their declaration, which has no effect;
             * likenum and uid are kept as strings, so a numeric likenum 15 is stored as "15".
             */
            public static TopicListBean paseJsonData(JSONObject jsonObject){
                if (jsonObject==null){
                    return null;
                }
                TopicListBean result=new TopicListBean();
                result.title =jsonObject.optString("title");
                result.pic =jsonObject.optString("pic");
                result.user_pic =jsonObject.optString("user_pic");
                result.nick_name =jsonObject.optString("nick_name");
                result.marked =jsonObject.optString("marked");
                result.uid =jsonObject.optString("uid");
                result.id =jsonObject.optString("id");
                result.bid =jsonObject.optString("bid");
                result.likenum =jsonObject.optString("likenum");
                return result;
            }
        }
    }



    public static class RecedBean {
        public String  title;
        public List<RecedListBean>  list;

        /**
         * Returns null for null input; otherwise title defaults to "" and list is null without a
         * list key.
         */
        public static RecedBean paseJsonData(JSONObject jsonObject){
            if (jsonObject==null){
                return null;
            }
            RecedBean result=new RecedBean();
            result.title =jsonObject.optString("title");
            JSONArray list=jsonObject.optJSONArray("list");
            if (list!=null){
                result.list=new ArrayList<>();
                for (int i = 0; i <list.length() ; i++) {
                    // Same null-entry rule as the topic list: an element that is not an object
                    // becomes a null item.
                    result.list.add(RecedListBean.paseJsonData(list.optJSONObject(i)));
                }
            }
            return result;
        }

        public static class RecedListBean {

            public String  title;
            public String  picture;
            public String  view_times_format;
            public String  id;
            public int  favs;
            public int  rel_type;

            /**
             * favs and rel_type become 0 when missing or non-numeric; view_times_format is stored
             * as whatever string the JSON holds.
             */
            public static RecedListBean paseJsonData(JSONObject jsonObject){
                if (jsonObject==null){
                    return null;
                }
                RecedListBean result=new RecedListBean();
                result.title =jsonObject.optString("title");
                result.picture =jsonObject.optString("picture");
                result.view_times_format =jsonObject.optString("view_times_format");
                result.id =jsonObject.optString("id");
                result.favs =jsonObject.optInt("favs");
                result.rel_type =jsonObject.optInt("rel_type");
                return result;
            }
        }
    }


}
