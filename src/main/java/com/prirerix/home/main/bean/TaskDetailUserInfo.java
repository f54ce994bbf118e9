package com.prirerix.home.main.bean;

/**
 * A member who took part in a task (the task detail's member list): record id, user id, content id,
 * time, nickname and face.
 */
public class TaskDetailUserInfo extends BaseEntity {
    private String id;
    private String uid;
    private String conid;
    private String dateline;
    private String nickname;
    private String face;

    public TaskDetailUserInfo(String id, String uid, String conid, String dateline, String nickname, String face) {
        this.id = id;
        this.uid = uid;
        this.conid = conid;
        this.dateline = dateline;
        this.nickname = nickname;
        this.face = face;
    }

    public String getUid() {
        return uid;
    }

    public String getFace() {
        return face;
    }
}
