/*
 * Holds a single patient experience from the detail response; PatientExpParser fills it from the
 * experience_info object. Compared with PatienExpListModel, it lacks the hospital name, the praise
 * flag, the ownership flag, and the author face and nick.
 */
package com.prirerix.home.entity;

public class PatienExpModel {
    private String id;
    private String uid;
    private String mch_id;
    private String content;
    /**
     * Like every field here this is a String, and a missing key yields "" from optString, not
     * null.
     */
    private String good_star_num;
    private String praise_num;
    private String dateline;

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
}
