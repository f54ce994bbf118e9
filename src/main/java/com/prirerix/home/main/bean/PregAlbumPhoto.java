/*
 * A value holder for one album photo. Every field is a string set by the constructor, and most can
 * only be read. like_num and is_like also have setters, so a like can be shown on the same object
 * without rebuilding it.
 */
package com.prirerix.home.main.bean;

/**
 * One photo of a pregnancy album week, as the album detail answer lists it under "photos".
 * It travels to PregAlbumBigPictureAct in a Serializable extra.
 */
public class PregAlbumPhoto extends BaseEntity {
    private String photo_id;
    private String album_id;
    private String picture;
    private String thumb;
    private String original;
    private String like_num;
    private String week;
    private String description;
    private String is_like;

    /**
     * Nine string arguments of one type, so the order must follow the field order exactly.
     */
    public PregAlbumPhoto(String photo_id, String album_id, String picture, String thumb, String original, String like_num, String week, String description, String is_like) {
        this.photo_id = photo_id;
        this.album_id = album_id;
        this.picture = picture;
        this.thumb = thumb;
        this.original = original;
        this.like_num = like_num;
        this.week = week;
        this.description = description;
        this.is_like = is_like;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getWeek() {
        return week;
    }

    public String getDescription() {
        return description;
    }

    public String getIs_like() {
        return is_like;
    }

    /**
     * The count stays a string, so going from "3" to "4" means parsing, adding and formatting it
     * before calling this.
     */
    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
