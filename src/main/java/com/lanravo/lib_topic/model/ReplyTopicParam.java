/*
 * Carries the parameters for replying to a topic or to a comment, as public Serializable fields
 * with getters and chaining setters. Every String field starts as "" except coinNum, which stays
 * null until setCoinNum is called, and floorNum starts at 0.
 */
package com.lanravo.lib_topic.model;

import java.io.Serializable;

public class ReplyTopicParam implements Serializable {
    /**
     * The fields are public, so callers can also assign them directly and skip the setters;
     * nothing checks the values either way.
     */
    public String tid = "";    //主题唯一ID
    public String tTitle = "";    //主题标题
    public String tTypeid = "";    //主题类型
    public String tPicture = "";    //题主用户头像
    public String tNickName = "";    //主题昵称
    public String cUid = "";    //评论用户ID
    public String cid = "";    //评论ID
    public String cNikeName = "";    //昵称
    public String cContent = "";    //评论内容
    public String bid = "";
    public int floorNum = 0;//楼层
    public String hint = "";//提示语
    public String source_from = "";//贴子来源。
    /**
     * Unlike the other strings, this has no "" default and is null until setCoinNum is called.
     */
    public String coinNum;

    public String getTid() {
        return tid;
    }

    /**
     * Each setter returns this so calls can chain, for example new
     * ReplyTopicParam().setTid(t).setFloorNum(3). A null argument is stored as is and replaces the
     * "" default.
     */
    public ReplyTopicParam setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public String gettTitle() {
        return tTitle;
    }

    public ReplyTopicParam settTitle(String tTitle) {
        this.tTitle = tTitle;
        return this;
    }

    public String gettTypeid() {
        return tTypeid;
    }

    public ReplyTopicParam settTypeid(String tTypeid) {
        this.tTypeid = tTypeid;
        return this;
    }

    public String gettPicture() {
        return tPicture;
    }

    public ReplyTopicParam settPicture(String tPicture) {
        this.tPicture = tPicture;
        return this;
    }

    public String gettNickName() {
        return tNickName;
    }

    public ReplyTopicParam settNickName(String tNickName) {
        this.tNickName = tNickName;
        return this;
    }

    public String getcUid() {
        return cUid;
    }

    public ReplyTopicParam setcUid(String cUid) {
        this.cUid = cUid;
        return this;
    }

    public String getCid() {
        return cid;
    }

    public ReplyTopicParam setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public String getcNikeName() {
        return cNikeName;
    }

    public ReplyTopicParam setcNikeName(String cNikeName) {
        this.cNikeName = cNikeName;
        return this;
    }

    public String getcContent() {
        return cContent;
    }

    public ReplyTopicParam setcContent(String cContent) {
        this.cContent = cContent;
        return this;
    }

    public String getBid() {
        return bid;
    }

    public ReplyTopicParam setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public ReplyTopicParam setFloorNum(int floorNum) {
        this.floorNum = floorNum;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public ReplyTopicParam setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getSource_from() {
        return source_from;
    }

    public ReplyTopicParam setSource_from(String source_from) {
        this.source_from = source_from;
        return this;
    }

    /**
     * Follows the same chaining pattern as the other setters, so it can appear anywhere in a
     * chain.
     */
    public ReplyTopicParam setCoinNum(String coinNum) {
        this.coinNum = coinNum;
        return this;
    }

    public String getCoinNum() {
        return coinNum;
    }
}
