/*
 * Holds one hospital returned by a search. The constructor sets all nine string fields, and there
 * are no setters, so changing any value means building a new instance.
 */
package com.prirerix.home.entity;

/**
 * 搜索到的医院
 */
public class SearchHospital {

    private String id;
    private String title;
    private String level;
    private String orderby;
    private String thumb;
    private String city;
    private String area;
    private String jingdu;
    private String weidu;

    /**
     * Arguments map to fields by position, in declaration order. Every value is a string, so
     * callers pass jingdu and weidu as text.
     */
    public SearchHospital(String id, String title, String level, String orderby, String thumb, String city, String area, String jingdu, String weidu) {
        this.id = id;
        this.title = title;
        this.level = level;
        this.orderby = orderby;
        this.thumb = thumb;
        this.city = city;
        this.area = area;
        this.jingdu = jingdu;
        this.weidu = weidu;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getThumb() {
        return thumb;
    }

    public String getJingdu() {
        return jingdu;
    }

    public String getWeidu() {
        return weidu;
    }
}
