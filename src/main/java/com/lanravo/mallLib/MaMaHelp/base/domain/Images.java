/*
 * Holds one media-store image row as public fields, along with selection flags, a url and an
 * optional thumbnail record, and treats two images as equal when both id and file path match.
 */
package com.lanravo.mallLib.MaMaHelp.base.domain;

import java.io.Serializable;

/**
 * 媒体库中的单个图片
 */

public class Images implements Serializable{
    public int _id;
    public String _data;
    public int _size;
    public String _display_name;
    public String mime_type;
    public String title;
    public long date_added;
    public long date_modified;
    public String description;
    public String picasa_id;
    public int isprivate;
    public int ispublic;
    public float latitude;
    public float longitude;
    public long datetaken;
    public int orientation;
    public int mini_thumb_magic;
    public String bucket_id;
    public String bucket_display_name;
    
    /**
     * ImageManager does not fill these from the media store, so they keep their defaults of false
     * and an empty string until a caller sets them.
     */
    public boolean isPost = false;
    public String url = "";
    public boolean isFace = false;
    
    public Thumbnails thumbnails;//缩略图信息
    
    public Images(){}
    
    @Override
    public boolean equals(Object o) {
    	if(o instanceof Images){
    		Images images = (Images) o;
    		// Both the numeric id and the path must match; any argument that is not an Images,
    		// null included, falls through to false.
    		if(this._id == images._id && this._data.equals(images._data)){
    			return true;
    		}
    	}
    	return false;
    }
}
