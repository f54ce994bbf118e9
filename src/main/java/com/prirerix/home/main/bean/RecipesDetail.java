/*
 * Holds seven string values and a list of string-to-object maps with getters and setters. It has
 * no base class and no empty constructor, so every instance is built with all eight values at
 * once. isfav is kept as a string, so it is compared as text.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipesDetail {

    private String id;
    private String title;
    private String practice;
    private String picture;
    private String burdening;
    private String reason;
    private String isfav;
    /**
     * The map values are plain Object, so readers must cast each value to the type they expect.
     */
    private ArrayList<HashMap<String, Object>> topic_list;

    public RecipesDetail(String id, String title, String practice,
                         String picture, String burdening, String reason,
                         String isfav, ArrayList<HashMap<String, Object>> topic_list) {
        // super() here is Object's constructor, since the class extends nothing.
        super();
        this.id = id;
        this.title = title;
        this.practice = practice;
        this.picture = picture;
        this.burdening = burdening;
        this.reason = reason;
        this.isfav = isfav;
        this.topic_list = topic_list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBurdening() {
        return burdening;
    }

    public void setBurdening(String burdening) {
        this.burdening = burdening;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIsfav() {
        return isfav;
    }

    public void setIsfav(String isfav) {
        this.isfav = isfav;
    }

    /**
     * Returns the held list itself; edits made through it change this object.
     */
    public ArrayList<HashMap<String, Object>> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(ArrayList<HashMap<String, Object>> topic_list) {
        this.topic_list = topic_list;
    }

}
