/*
 * Adds setters to the base thumbnail class so callers can fill its inherited fields one at a time.
 * Each setter writes the inherited field directly, with no checks.
 */
package com.prirerix.home.entity;

/**
 * 一张图片的缩略图信息，字段即 com.lanravo.mallLib.MaMaHelp.base.domain.Thumbnails 的字段。
 */
public class Thumbnails extends com.lanravo.mallLib.MaMaHelp.base.domain.Thumbnails {

    public void set_id(int id) {
        this._id = id;
    }

    public void set_data(String data) {
        this._data = data;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
