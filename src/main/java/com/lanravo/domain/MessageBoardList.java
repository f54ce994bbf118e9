/*
 * Plain holder for one message board list entry, with author, post, counters and attached
 * pictures.
 */
package com.lanravo.domain;

import java.util.List;

import org.json.JSONArray;

public class MessageBoardList {
    public String id;
    public String bid;
    public String uid;
    public String nickname;
    public String distance;
    public String lv;
    public String lvicon;
    public String dateline;
    public String content;
    /**
     * Null until assigned, because there is no default list.
     */
    public List<MessageBoardPicture> pics;
    public String height;
    public String width;
    public String tid;
    public String typeid;
    public String face;
    public String topicContent;
    public String likenum;
    public String islike;
    public String comments;
    public String newstype;
    public String floornum;
    public String bname;
    /**
     * Kept as a raw org.json array rather than parsed objects, so readers must walk it themselves.
     */
    public JSONArray doyen;
}
