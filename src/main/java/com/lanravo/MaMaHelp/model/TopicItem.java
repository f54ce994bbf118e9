/*
 * Core content of one topic, found in TopicDetailContainerItem.topic, with the author profile and
 * attribute block nested inside. Images come in two forms: thumb and picture with width and
 * height, or long_picture with its own sizes when is_long_pic is 1.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicItem implements Serializable {
    private static final long serialVersionUID = 5310770472181743276L;

    public TopicDetailUserInfoItem user_info;//发布人信息
    public TopicDetailAttrInfoItem attr_info;//属性信息

    public String id;
    public String bid;
    public String recom;
    public String bname;
    public String typeid;
    public String dateline;  //更新时间
    public String dateline_desc; //更新时间
    public String title;
    public String thumb;            //图片地址(小图);存在与否
    public String content;
    public String picture;    //(大图)
    public String comments; //评论数
    /**
     * The field is spelled as in the JSON key, and Gson matches names exactly, so renaming it
     * would leave it unfilled.
     */
    public String solove_time;  //已解决多少天,
    public String choice;// 问答精选
    public int width;
    public int height;
    public int is_long_pic;         //1表示为长图 0  不是长图
    public String long_picture;   //长图地址（存在说明是长图）
    public int long_picture_width;
    public int long_picture_height;
    public int is_like; //点赞
    public int is_solve;  //已解决
    public int like_num; //点赞数
}
