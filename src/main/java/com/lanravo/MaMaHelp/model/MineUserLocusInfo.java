/*
 * Holds the content of one timeline entry, parsed from its "info" object: text fields, numeric
 * flags such as is_solve and is_ques_yz, two picture lists and an optional nested topic.
 * MineUserLocus calls parseResultData for each entry, and the method hands the picture arrays to
 * MineUserLocusInfoPicture and the topic object to MineUserLocusInfoTopic. Counts such as
 * comments, favorites and both like counts stay strings, while ids like tid, bid and record_id are
 * ints.
 */
package com.lanravo.MaMaHelp.model;

import java.util.List;

import org.json.JSONObject;

public class MineUserLocusInfo {
    public String title;
    public String comments;
    public String uid;
    public String detail;
    public int choice;
    public int recom;
    public int is_solve;// 是否是医生答案 0非医生 1
    public String pic_total_nums;
    public int record_id;
    public int is_open;
    public int tid;
    public int is_ques_yz;  // 红点标记 0 表示不显示 1表示已采纳 2表示未采纳
    public int is_active;
    public int typeid;
    public String favorites;
    public String original_picture;
    public int bid;
    public String b_title;
    public String content;
    public String text;
    public String likenum;
    /**
     * likenum and like_num come from separate keys and are read separately; nothing here merges
     * them.
     */
    public String like_num;   // 点赞数
    public String topic_picture;
    public List<MineUserLocusInfoPicture> picture;
    public List<MineUserLocusInfoPicture> pics;
    public MineUserLocusInfoTopic topic;


    /**
     * Package-private, so only classes in this package, such as MineUserLocus, can call it;
     * returns null for null input.
     */
    static MineUserLocusInfo parseResultData(JSONObject json) {
        if (json == null)
            return null;
        MineUserLocusInfo mineUserLocusInfo = new MineUserLocusInfo();
        mineUserLocusInfo.title = json.optString("title");
        mineUserLocusInfo.comments = json.optString("comments");
        mineUserLocusInfo.uid = json.optString("uid");
        mineUserLocusInfo.detail = json.optString("detail");
        mineUserLocusInfo.choice = json.optInt("choice");
        mineUserLocusInfo.recom = json.optInt("recom");
        mineUserLocusInfo.is_solve = json.optInt("is_solve");
        mineUserLocusInfo.pic_total_nums = json.optString("pic_total_nums");
        mineUserLocusInfo.record_id = json.optInt("record_id");
        mineUserLocusInfo.is_open = json.optInt("is_open");
        mineUserLocusInfo.tid = json.optInt("tid");
        // A missing key reads as 0, the same as hiding the red dot.
        mineUserLocusInfo.is_ques_yz = json.optInt("is_ques_yz");
        mineUserLocusInfo.is_active = json.optInt("is_active");
        mineUserLocusInfo.typeid = json.optInt("typeid");
        mineUserLocusInfo.favorites = json.optString("favorites");
        mineUserLocusInfo.original_picture = json.optString("original_picture");
        mineUserLocusInfo.bid = json.optInt("bid");
        mineUserLocusInfo.b_title = json.optString("b_title");
        mineUserLocusInfo.content = json.optString("content");
        mineUserLocusInfo.text = json.optString("text");
        mineUserLocusInfo.likenum = json.optString("likenum");
        mineUserLocusInfo.like_num = json.optString("like_num");
        mineUserLocusInfo.topic_picture = json.optString("topic_picture");
        // picture and pics come from different keys and are never null, because the list parser
        // returns an empty list for a missing array.
        mineUserLocusInfo.picture = MineUserLocusInfoPicture.parseResultListData(json.optJSONArray("picture"));
        mineUserLocusInfo.pics = MineUserLocusInfoPicture.parseResultListData(json.optJSONArray("pics"));
        // topic stays null when there is no "topic" object.
        mineUserLocusInfo.topic = MineUserLocusInfoTopic.parseResultData(json.optJSONObject("topic"));
        return mineUserLocusInfo;
    }
}
