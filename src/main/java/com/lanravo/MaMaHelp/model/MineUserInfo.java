/*
 * Builds a MineUserInfo profile from a JSON object. Almost every field is read as a string with
 * optString, so counts such as fansnum and favorites stay text, while ladou, is_question_expert,
 * like_is_open and records are read as ints. The bbaby_list array is not walked by hand: its JSON
 * text is handed to Gson, which fills a list of the inner UserBaByListInfo class by matching field
 * names to keys. Any failure in that step is swallowed, so the profile is still returned with
 * bbaby_list left null.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************
 * @Description: Mine User Info Data
 ************************************************/
public class MineUserInfo {

    public String uid;
    public String nickname;
    public String city;
    public String fansnum;  // 粉丝
    public String idolnum;  // 偶像
    public String reply_topic_num; // 多少帖
    public String record_num; // 多少直播
    public String topics;
    public String favorites; //喜欢
    public String signature;
    public String face;
    public String srcface;
    public String bbtype;
    public String bbbirthday;
    public String lv;   // 等级 V
    public String lvicon;
    public String description;  // 宣布语
    public String background;  // 背景
    public String bbgender;
    public String bbtype_describe;  // 宝宝信息
    public String personal_description;

    public String birthday;

    /**
     * Null unless the response carries a non-empty bbaby_list array that Gson could read.
     */
    public List<UserBaByListInfo> bbaby_list;

    /**
     * Gson fills these fields by name, so each must keep the same spelling as its JSON key.
     */
    public class UserBaByListInfo {
        public String bbid;
        public String bbtype;
        public String bbgender;
        public String bbtype_describe;
        public String bbbirthday;
        public String bb_nickname;
        public String sex_icon;
    }

    public String likenum;
    public String baby_describe;
    /**
     * A missing key reads as 0, the same as hidden.
     */
    public int like_is_open; // 是否开启喜欢显示 0不显示
    public int records;//是否开启直播显示
    /** 是否有身份标识icon*/
    public String is_img_mark;
    public String user_identity_icon;
    public int ladou;
    public int is_question_expert;
    public String comment_visible;
    public String is_hide_fav;
    public String isphoto;

    /**
     * Returns null for null input; otherwise it does not throw, since every read uses an opt
     * method or sits in the try block.
     */
    public static MineUserInfo parseResultData(JSONObject json) {
        if (json == null) return null;
        MineUserInfo mineUserInfo = new MineUserInfo();
        mineUserInfo.uid = json.optString("uid");
        mineUserInfo.nickname = json.optString("nickname");
        mineUserInfo.city = json.optString("city");
        mineUserInfo.fansnum = json.optString("fansnum");//粉丝
        mineUserInfo.idolnum = json.optString("idolnum");// 偶像
        mineUserInfo.reply_topic_num = json.optString("reply_topic_num");// 多少帖
        mineUserInfo.record_num = json.optString("record_num");
        mineUserInfo.topics = json.optString("topics");
        mineUserInfo.favorites = json.optString("favorites");// 喜欢
        mineUserInfo.signature = json.optString("signature");
        mineUserInfo.face = json.optString("face");// 头像
        mineUserInfo.srcface = json.optString("srcface");// 头像原图
        mineUserInfo.bbtype = json.optString("bbtype");
        mineUserInfo.bbbirthday = json.optString("bbbirthday");
        mineUserInfo.lv = json.optString("lv");
        mineUserInfo.lvicon = json.optString("lvicon");
        mineUserInfo.birthday = json.optString("birthday");
        mineUserInfo.description = json.optString("description");
        mineUserInfo.background = json.optString("background");
        mineUserInfo.bbgender = json.optString("bbgender");
        mineUserInfo.bbtype_describe = json.optString("bbtype_describe");
        mineUserInfo.personal_description = json.optString("personal_description");
        mineUserInfo.comment_visible = json.optString("comment_visible");
        mineUserInfo.is_hide_fav = json.optString("is_hide_fav");
        mineUserInfo.isphoto = json.optString("isphoto");
        mineUserInfo.is_img_mark = json.optString("is_img_mark");
        mineUserInfo.user_identity_icon = json.optString("user_identity_icon");
        mineUserInfo.ladou = json.optInt("ladou");
        mineUserInfo.is_question_expert = json.optInt("is_question_expert");
        mineUserInfo.like_is_open = json.optInt("like_is_open");
        mineUserInfo.records = json.optInt("records");
        mineUserInfo.baby_describe = json.optString("baby_describe");
        mineUserInfo.likenum = json.optString("likenum");
        try {
            // has() comes first because get() throws on a missing key; the instanceof test keeps a
            // string or object value from reaching getJSONArray.
            if (json.has("bbaby_list") && json.get("bbaby_list") instanceof JSONArray) {
                JSONArray jsonA = json.getJSONArray("bbaby_list");
                // An empty array leaves bbaby_list null, not an empty list.
                if (jsonA != null && jsonA.length() > 0){
                    // getString returns the array's JSON text, e.g. [{"bbid":"1"}], which Gson
                    // then parses again.
                    String strJson = json.getString("bbaby_list");
                    // The anonymous TypeToken subclass carries the generic type
                    // ArrayList<UserBaByListInfo> to runtime, so Gson knows which element class to
                    // build.
                    mineUserInfo.bbaby_list = new Gson().fromJson(strJson, new TypeToken<ArrayList<UserBaByListInfo>>() {
                    }.getType());
                }
            }
        }catch (Exception e){

        }
        return mineUserInfo;
    }
}
