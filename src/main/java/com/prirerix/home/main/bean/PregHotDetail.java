package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A hot tag of the pregnancy home with its picture, description and favourite state, the
 * experiences shared under it (expList, one map of strings each) and its topics (id and title).
 */
public class PregHotDetail extends BaseEntity {
    private String id;
    private String tagname;
    private String picture;
    private String description;
    private String isFav;
    private ArrayList<HashMap<String, String>> expList;
    private ArrayList<HashMap<String, Object>> topic;

    public PregHotDetail(String id, String tagname, String picture, String description, String isFav,
                         ArrayList<HashMap<String, String>> expList, ArrayList<HashMap<String, Object>> topic) {
        this.id = id;
        this.tagname = tagname;
        this.picture = picture;
        this.description = description;
        this.isFav = isFav;
        this.expList = expList;
        this.topic = topic;
    }

    public String getTagname() {
        return tagname;
    }

    public String getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }

    public String getIsFav() {
        return isFav;
    }

    public ArrayList<HashMap<String, String>> getExpList() {
        return expList;
    }

    public ArrayList<HashMap<String, Object>> getTopic() {
        return topic;
    }
}
