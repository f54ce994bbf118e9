/*
 * Holds one shared experience as strings from the constructor: its ids, text, author fields, time
 * and like state. Only like_num and is_like can change after construction, and tagid is stored
 * without a getter.
 */
package com.prirerix.home.main.bean;

/**
 * One experience that a mother shared under a tag (pregnancy or food experiences), with its author
 * and like state. The adapters change is_like and like_num in place after a like.
 */
public class PregExperience extends BaseEntity {
    private String experience_id;
    private String tagid;
    private String content;
    private String like_num;
    private String dateline;
    private String nickname;
    private String face;
    private String is_myself;
    private String is_like;
    private String uid;
    private String localauth;

    /**
     * Eleven string arguments of one type: a swapped pair still compiles but silently puts values
     * into the wrong fields.
     */
    public PregExperience(String experience_id, String tagid, String content, String like_num, String dateline, String nickname, String face, String is_myself, String is_like, String uid, String localauth) {
        this.experience_id = experience_id;
        this.tagid = tagid;
        this.content = content;
        this.like_num = like_num;
        this.dateline = dateline;
        this.nickname = nickname;
        this.face = face;
        this.is_myself = is_myself;
        this.is_like = is_like;
        this.uid = uid;
        this.localauth = localauth;
    }

    public String getExperience_id() {
        return experience_id;
    }

    public String getContent() {
        return content;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getDateline() {
        return dateline;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getIs_myself() {
        return is_myself;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getUid() {
        return uid;
    }

    public String getLocalauth() {
        return localauth;
    }

    /**
     * Kept as a string, so the caller parses and formats it; "7" becomes "8" only after that round
     * trip.
     */
    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
