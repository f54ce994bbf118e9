/*
 * Holds one task row as private strings behind getters and setters. Nothing here parses or
 * validates the values, so status and dates stay exactly as the caller passes them.
 */
package com.prirerix.home.main.bean;

public class MyTaskDetail {
    private String task_id; //	任务ID
    private String title; //	任务名称
    private String content;	//任务内容
    private String joins; //	完成需求
    private String dotime; //	可执行时间 yy:mm:dd 格式
    /**
     * Stored as a String, so comparisons have to use the text "0", "1" or "2", not ints.
     */
    private String status;//0 未完成(可执行) 1 未完成(不可执行) 2 已完成
    private String week; //显示周
    private String ms;
    private String ymd;// 日期

    /**
     * Parameter order differs from field order: status comes before dotime, and ymd before ms.
     * Because all nine are Strings, swapped arguments compile and silently store wrong values.
     */
    public MyTaskDetail(String task_id, String title, String content, String joins, String status, String dotime, String week, String ymd, String ms) {
        this.task_id = task_id;
        this.title = title;
        this.content = content;
        this.joins = joins;
        this.status = status;
        this.dotime = dotime;
        this.week = week;
        this.ymd = ymd;
        this.ms = ms;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getWeek() {
        return week;
    }


    public void setWeek(String week) {
        this.week = week;
    }
    public void setTask_id(String task_id) {
        this.task_id = task_id;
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

    public String getDotime() {
        return dotime;
    }

    public void setDotime(String dotime) {
        this.dotime = dotime;
    }




}
