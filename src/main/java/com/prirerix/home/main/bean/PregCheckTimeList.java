package com.prirerix.home.main.bean;

/**
 * One antenatal check of the check timetable: its id (cid), week, project, content and the week's
 * name, as PregCheckTimeListAct reads them from the early, middle and late lists.
 */
public class PregCheckTimeList extends BaseEntity {
    private String cid;
    private String week;
    private String project;
    private String content;
    private String week_name;

    public PregCheckTimeList(String cid, String week, String project, String content, String week_name) {
        this.cid = cid;
        this.week = week;
        this.project = project;
        this.content = content;
        this.week_name = week_name;
    }

    public String getCid() {
        return cid;
    }

    public String getProject() {
        return project;
    }

    public String getContent() {
        return content;
    }

    public String getWeek_name() {
        return week_name;
    }
}
