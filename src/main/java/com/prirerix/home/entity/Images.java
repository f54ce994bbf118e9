/*
 * Adds a setter for each inherited field and getters for five of them: _id, _data, _size,
 * _display_name and bucket_display_name. This lets an image record be filled one field at a time
 * and read back in part. The methods only copy values; nothing is checked or converted.
 */
package com.prirerix.home.entity;

/**
 * 手机相册里的一张图片（孕育相册选图用），字段即 com.lanravo.mallLib.MaMaHelp.base.domain.Images 的字段。
 */
public class Images extends com.lanravo.mallLib.MaMaHelp.base.domain.Images {

    /**
     * Method names keep the inherited field names, leading underscores included, so set_id writes
     * _id.
     */
    public void set_id(int id) {
        this._id = id;
    }

    public void set_data(String data) {
        this._data = data;
    }

    public void set_size(int size) {
        this._size = size;
    }

    public void set_display_name(String display_name) {
        this._display_name = display_name;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Both dates are longs and are stored as given, with no unit conversion.
     */
    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicasa_id(String picasa_id) {
        this.picasa_id = picasa_id;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setDatetaken(long datetaken) {
        this.datetaken = datetaken;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMini_thumb_magic(int mini_thumb_magic) {
        this.mini_thumb_magic = mini_thumb_magic;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public int get_id() {
        return _id;
    }

    public String get_data() {
        return _data;
    }

    public int get_size() {
        return _size;
    }

    public String get_display_name() {
        return _display_name;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    /**
     * Stores the given object itself, not a copy.
     */
    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }
}
