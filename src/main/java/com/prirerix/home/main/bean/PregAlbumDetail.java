/*
 * Holds five string values and an ArrayList of PregAlbumPhoto entries on top of BaseEntity, each
 * exposed through a getter and setter. picture_num is a separate string, and nothing here keeps it
 * in step with the size of the photos list.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;

public class PregAlbumDetail extends BaseEntity {

    private String album_id;
    private String week_desc;
    private String is_public;
    private String picture_num;
    private String week;
    private ArrayList<PregAlbumPhoto> photos;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getWeek_desc() {
        return week_desc;
    }

    public void setWeek_desc(String week_desc) {
        this.week_desc = week_desc;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getPicture_num() {
        return picture_num;
    }

    public void setPicture_num(String picture_num) {
        this.picture_num = picture_num;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<PregAlbumPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PregAlbumPhoto> photos) {
        this.photos = photos;
    }

    public PregAlbumDetail(String album_id, String week_desc, String is_public, String picture_num,
                           String week, ArrayList<PregAlbumPhoto> photos) {
        super();
        this.album_id = album_id;
        this.week_desc = week_desc;
        this.is_public = is_public;
        this.picture_num = picture_num;
        this.week = week;
        this.photos = photos;
    }

    /**
     * photos stays null here until setPhotos runs, so callers should check for null before
     * iterating.
     */
    public PregAlbumDetail() {
        super();
    }

}
