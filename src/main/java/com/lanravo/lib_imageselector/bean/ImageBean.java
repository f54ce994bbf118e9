package com.lanravo.lib_imageselector.bean;

import java.io.Serializable;

/**
 * A picture of the device: its file path, name and the time it was taken.
 */
public class ImageBean implements Serializable {
    public String path;
    public String name;
    public long time;

    public ImageBean(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

}
