/*
 * Plain holder for the head post of a message board detail view, with author details, counters and
 * a picture list.
 */
package com.lanravo.domain;

import java.util.List;

/**
 * 美记实体类
 */
public class MessageBoardDetailHead {
    public String face;
    public String nickname;
    public String distance;
    public String lv;
    public String lvicon;
    public String dateline;
    public String content;
    /**
     * Stays null until assigned, because nothing here initialises it.
     */
    public List<MessageBoardPicture> pics;
    public String likenum;
    public String comments;
    public String islike;
    public String uid;
    public String id;
}
