// Stand-in for uCrop's (PictureSelector fork) entity.LocalMedia: one picked picture with its compressed,
// cropped and uploaded forms.
package com.yalantis.ucrop.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private String uploadPath;
    private String mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    /** One entry per path, in order. */
    public static List<LocalMedia> strList2LocalMedia(List<String> paths) {
        List<LocalMedia> list = new ArrayList<>();
        if (paths != null) {
            for (String p : paths) {
                list.add(new LocalMedia(p));
            }
        }
        return list;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** A GIF by its MIME type, or else by the path's extension. */
    public boolean isGif() {
        if (mimeType != null) {
            return "image/gif".equalsIgnoreCase(mimeType);
        }
        return path != null && path.toLowerCase().endsWith(".gif");
    }
}
