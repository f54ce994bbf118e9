/*
 * Holds one image folder's name, path, cover and image list; two folders are equal when their
 * paths match ignoring case, otherwise identity decides.
 */
package com.lanravo.lib_imageselector.bean;

import java.util.List;

public class Folder {
    public String name;
    public String path;
    public ImageBean cover;
    public List<ImageBean> imageBeans;

    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
