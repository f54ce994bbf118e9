/*
 * Holds one patient experience entry with the same twelve fields as PatienExpListModel, but set
 * all at once through a constructor rather than one by one. Every field is a String, including
 * counts, timestamps and flags, and each has a plain getter and setter.
 */
package com.prirerix.home.entity;

/**
 * Declaring the twelve-argument constructor removes the implicit no-argument one, so every
 * instance needs all values up front.
 */
public class Patient {
    private String id;// 13",
    private String uid;// 20011",
    private String mch_id;// 7",
    private String mch_name;// 医院名称～",
    private String content;// 乳房胀痛，腰酸，总想睡觉～",
    private String good_star_num;// 1",
    private String praise_num;// "2",
    private String dateline;// 1465867528",
    /**
     * has_addpraise and is_my_experience are flag strings such as "1" and "0"; compare them as
     * strings.
     */
    private String has_addpraise;// 1",
    private String is_my_experience;// 0"
    private String user_face;
    private String user_nick;

    /**
     * Arguments are positional and all Strings, so swapping two, such as good_star_num and
     * praise_num, compiles silently. The order is id, uid, mch_id, mch_name, content,
     * good_star_num, praise_num, dateline, has_addpraise, is_my_experience, user_face, user_nick.
     */
    public Patient(String id, String uid, String mch_id, String mch_name,
                   String content, String good_star_num, String praise_num,
                   String dateline, String has_addpraise,
                   String is_my_experience, String user_face, String user_nick) {
        // Explicit call to Object's constructor; it adds no behavior.
        super();
        this.id = id;
        this.uid = uid;
        this.mch_id = mch_id;
        this.mch_name = mch_name;
        this.content = content;
        this.good_star_num = good_star_num;
        this.praise_num = praise_num;
        this.dateline = dateline;
        this.has_addpraise = has_addpraise;
        this.is_my_experience = is_my_experience;
        this.user_face = user_face;
        this.user_nick = user_nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getMch_name() {
        return mch_name;
    }

    public void setMch_name(String mch_name) {
        this.mch_name = mch_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGood_star_num() {
        return good_star_num;
    }

    public void setGood_star_num(String good_star_num) {
        this.good_star_num = good_star_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getHas_addpraise() {
        return has_addpraise;
    }

    public void setHas_addpraise(String has_addpraise) {
        this.has_addpraise = has_addpraise;
    }

    public String getIs_my_experience() {
        return is_my_experience;
    }

    public void setIs_my_experience(String is_my_experience) {
        this.is_my_experience = is_my_experience;
    }

    public String getUser_face() {
        return user_face;
    }

    public void setUser_face(String user_face) {
        this.user_face = user_face;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
