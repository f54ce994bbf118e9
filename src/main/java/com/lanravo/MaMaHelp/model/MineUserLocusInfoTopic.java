/*
 * Maps the nested "topic" object of a timeline entry to a MineUserLocusInfoTopic and returns null
 * for null input. Every field is read with optString, so choice and the like and comment counts
 * stay text, and a missing key gives an empty string. The topic author's nickname, face and baby
 * description sit in user_-prefixed fields next to the topic's own uid.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

public class MineUserLocusInfoTopic {

    public String title;
    public String comments;
    public String uid;
    public String choice;
    public String detail;
    public String user_nickname;    // 昵称
    public String user_face;    // 头像URL
    public String user_bbtype_describe; // 头像宝宝信息 此为 “备孕”
    public String topic_picture; /* exhibition size */
    public String original_picture;
    public String likenum;   // 点赞数

    public static MineUserLocusInfoTopic parseResultData(JSONObject json){
        if (json == null) return null;
        MineUserLocusInfoTopic mineUserLocusInfoTopic = new MineUserLocusInfoTopic();
        mineUserLocusInfoTopic.title = json.optString("title");
        mineUserLocusInfoTopic.comments = json.optString("comments");
        mineUserLocusInfoTopic.uid = json.optString("uid");
        mineUserLocusInfoTopic.choice = json.optString("choice");
        mineUserLocusInfoTopic.detail = json.optString("detail");
        mineUserLocusInfoTopic.user_nickname = json.optString("user_nickname");
        mineUserLocusInfoTopic.user_face = json.optString("user_face");
        mineUserLocusInfoTopic.user_bbtype_describe = json.optString("user_bbtype_describe");
        mineUserLocusInfoTopic.topic_picture = json.optString("topic_picture");
        mineUserLocusInfoTopic.original_picture = json.optString("original_picture");
        mineUserLocusInfoTopic.likenum = json.optString("likenum");
        return mineUserLocusInfoTopic;
    }
}
