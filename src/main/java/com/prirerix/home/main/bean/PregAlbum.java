/*
 * Holds four string values with getters and setters on top of BaseEntity. is_public and is_empty
 * are stored as strings, not booleans, so callers compare them as text.
 */
package com.prirerix.home.main.bean;

public class PregAlbum extends BaseEntity {

    private String week;
    private String cover_pic;
    private String is_public;
    private String is_empty;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getIs_empty() {
        return is_empty;
    }

    public void setIs_empty(String is_empty) {
        this.is_empty = is_empty;
    }

    public PregAlbum(String week, String cover_pic, String is_public, String is_empty) {
        super();
        this.week = week;
        this.cover_pic = cover_pic;
        this.is_public = is_public;
        this.is_empty = is_empty;
    }

    /**
     * The no-argument form leaves all four fields null until the setters run.
     */
    public PregAlbum() {
        super();
    }

}
