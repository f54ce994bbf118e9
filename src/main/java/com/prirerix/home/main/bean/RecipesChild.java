package com.prirerix.home.main.bean;

/**
 * One recipe of a week's recipe group (RecipesParent): id, title, thumbnail, short description,
 * and the day and week it belongs to.
 */
public class RecipesChild extends BaseEntity {
    private String id;
    private String title;
    private String thumb;
    private String shortdesc;
    private String days;
    private String week;

    public RecipesChild(String id, String title, String thumb, String shortdesc, String days, String week) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.shortdesc = shortdesc;
        this.days = days;
        this.week = week;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getShortdesc() {
        return shortdesc;
    }
}
