/*
 * Holds six string values and two lists of string-to-string maps on top of BaseEntity, each
 * reached through a getter and setter. Both constructors call BaseEntity's no-argument
 * constructor; the eight-argument one fills every field, and the empty one fills none.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class PregCheckDetail extends BaseEntity {
    private String cid;
    private String project;
    private String content;
    private String note;
    private String week_name;
    private String week_count;
    /**
     * Each entry is a map of string keys to string values; this class does not fix the key names,
     * so the code that fills the maps and the code that reads them must agree on them.
     */
    private ArrayList<HashMap<String, String>> lx_item;
    private ArrayList<HashMap<String, String>> dq_item;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getWeek_name() {
        return week_name;
    }

    public void setWeek_name(String week_name) {
        this.week_name = week_name;
    }

    public String getWeek_count() {
        return week_count;
    }

    public void setWeek_count(String week_count) {
        this.week_count = week_count;
    }

    /**
     * Returns the list held by this object rather than a copy.
     */
    public ArrayList<HashMap<String, String>> getLx_item() {
        return lx_item;
    }

    public void setLx_item(ArrayList<HashMap<String, String>> lx_item) {
        this.lx_item = lx_item;
    }

    public ArrayList<HashMap<String, String>> getDq_item() {
        return dq_item;
    }

    public void setDq_item(ArrayList<HashMap<String, String>> dq_item) {
        this.dq_item = dq_item;
    }

    public PregCheckDetail(String cid, String project, String content, String note, String week_name, String week_count,
                           ArrayList<HashMap<String, String>> lx_item, ArrayList<HashMap<String, String>> dq_item) {
        super();
        this.cid = cid;
        this.project = project;
        this.content = content;
        this.note = note;
        this.week_name = week_name;
        this.week_count = week_count;
        this.lx_item = lx_item;
        this.dq_item = dq_item;
    }

    /**
     * All fields, including both lists, stay null until they are set.
     */
    public PregCheckDetail() {
        super();
    }

}
