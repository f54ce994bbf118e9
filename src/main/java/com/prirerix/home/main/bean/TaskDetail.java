/*
 * Holds eight private fields with getters and setters plus two public string fields, on top of
 * BaseEntity. The ten-argument constructor fills every private field in the order taskId, title,
 * content, joins, status, topic, derection, week_id, week and userList. The no-argument one leaves
 * all of them null.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的任务详细对象
 */
public class TaskDetail extends BaseEntity {

    private String taskId;
    private String title;
    private String content;
    private String joins;
    private String status;
    /**
     * Each topic entry maps string keys to untyped values, so readers cast whatever they take out.
     */
    private ArrayList<HashMap<String, Object>> topic;
    private String derection;
    private String week_id;
    private String week;
    /**
     * Held by reference; the getter returns this same list.
     */
    private ArrayList<TaskDetailUserInfo> userList;
    /**
     * button_tips and derecinfo have no accessors and are set by neither constructor, so they stay
     * null until assigned directly.
     */
    public String button_tips;
    public String derecinfo;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJoins() {
        return joins;
    }

    public void setJoins(String joins) {
        this.joins = joins;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<HashMap<String, Object>> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<HashMap<String, Object>> topic) {
        this.topic = topic;
    }

    public String getDerection() {
        return derection;
    }

    public void setDerection(String derection) {
        this.derection = derection;
    }

    public ArrayList<TaskDetailUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<TaskDetailUserInfo> userList) {
        this.userList = userList;
    }

    public TaskDetail() {
        super();
    }

    /**
     * The parameters are positional and mostly strings, so swapping two arguments still compiles
     * but stores the values in the wrong fields.
     */
    public TaskDetail(String taskId, String title, String content, String joins,
                      String status, ArrayList<HashMap<String, Object>> topic, String derection,
                      String week_id, String week, ArrayList<TaskDetailUserInfo> userList) {
        super();
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.joins = joins;
        this.status = status;
        this.topic = topic;
        this.derection = derection;
        this.week_id = week_id;
        this.week = week;
        this.userList = userList;
    }

    /**
     * week_id and week are separate strings, and nothing here keeps them consistent with each
     * other.
     */
    public String getWeek_id() {
        return week_id;
    }

    public void setWeek_id(String week_id) {
        this.week_id = week_id;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }


}
