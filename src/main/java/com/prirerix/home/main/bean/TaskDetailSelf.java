/*
 * Holds seven string values with getters and setters and no base class. Its only constructor takes
 * all seven, so no empty instance can be made. dotime, ymd and ms are all kept as text, so any
 * parsing of them happens in the calling code.
 */
package com.prirerix.home.main.bean;

public class TaskDetailSelf {

    private String title;
    private String content;
    private String dotime;
    private String week;
    private String is_notice;
    private String ymd;
    private String ms;

    /**
     * All seven parameters are strings in positional order, so a swapped pair of arguments still
     * compiles but lands in the wrong fields.
     */
    public TaskDetailSelf(String title, String content, String dotime,
                          String week, String is_notice, String ymd, String ms) {
        this.title = title;
        this.content = content;
        this.dotime = dotime;
        this.week = week;
        this.is_notice = is_notice;
        this.ymd = ymd;
        this.ms = ms;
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

    public String getDotime() {
        return dotime;
    }

    public void setDotime(String dotime) {
        this.dotime = dotime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getIs_notice() {
        return is_notice;
    }

    public void setIs_notice(String is_notice) {
        this.is_notice = is_notice;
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

}
