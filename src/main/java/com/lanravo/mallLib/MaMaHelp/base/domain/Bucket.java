package com.lanravo.mallLib.MaMaHelp.base.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the phone's pictures, as the picture picker lists it.
 */
public class Bucket {
    public String name;
    public String path;
    public List<Images> images = new ArrayList<Images>();

    public void addImages(Images image) {
        images.add(image);
    }

    public int getImageCount() {
        return images.size();
    }
}
