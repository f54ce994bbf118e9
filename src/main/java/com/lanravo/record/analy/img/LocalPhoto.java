package com.lanravo.record.analy.img;

/**
 * A photo of the device that was uploaded for a record batch: its local path, file hash, the url
 * the server gave it, where it was taken and its time (pic_time).
 */
public class LocalPhoto {
    public String path;
    public String file_hash;
    public String pic_url;
    public double lat;
    public double lng;
    public long duration;
}
