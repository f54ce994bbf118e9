package com.prirerix.home.main.bean;

/**
 * One task of the week's task list (undone or done): id, title, task id, type, how many joined,
 * and whether this user has done it.
 */
public class WeeklyTask extends BaseEntity {
    private String id;
    private String title;
    private String task_id;
    private String type;
    private String joins;
    private String is_do;

    public WeeklyTask(String id, String title, String task_id, String type, String joins, String is_do) {
        this.id = id;
        this.title = title;
        this.task_id = task_id;
        this.type = type;
        this.joins = joins;
        this.is_do = is_do;
    }

    public String getTitle() {
        return title;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getType() {
        return type;
    }

    public String getJoins() {
        return joins;
    }

    public String getIs_do() {
        return is_do;
    }
}
