/*
 * Holds one patient experience entry as shown in a list: author, hospital, text, rating and praise
 * counts, plus whether the viewer has praised it and whether it is their own. PatientExpListParser
 * fills each field from an item of the response's list array using optString, so absent keys
 * arrive as empty strings rather than null.
 */
package com.prirerix.home.entity;

public class PatienExpListModel {
    private String id;// "121",
    private String uid;// 20011",
    private String mch_id;// 7",
    private String mch_name;// 医院名称～",
    private String content;// "乳房胀痛，腰酸，总想睡觉",
    /**
     * Counts arrive as digit strings such as "6" and stay strings here, so any arithmetic needs
     * parsing first.
     */
    private String good_star_num;// "6",
    private String praise_num;// "2",
    private String dateline;// "1456309200",
    /**
     * Compare against "0" and "1" as strings; the sample comment gives 0 for not praised and 1 for
     * praised.
     */
    private String has_addpraise;// "是否点过赞（0=未点赞，1=已点赞）～",
    /**
     * The sample comment says the praise count is hidden when this marks the viewer's own entry.
     * Like the other flags, the value is a string.
     */
    private String is_my_experience;// "是否由我发布的如果是则不显示点赞人数"
    private String user_face;
    private String user_nick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
