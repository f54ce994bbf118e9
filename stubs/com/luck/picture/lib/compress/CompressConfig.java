// Stand-in for PictureSelector's compress.CompressConfig: what CompressImageUtil does to a picture.
package com.luck.picture.lib.compress;

public class CompressConfig {
    /** Longest side, in pixels, that pixel compression keeps. */
    static final int MAX_PIXEL = 1280;

    private int maxSize = 200 * 1024;
    private boolean pixelCompress;
    private boolean qualityCompress;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    /** Scales the picture down until its longest side is at most MAX_PIXEL. */
    public void enablePixelCompress(boolean enable) {
        pixelCompress = enable;
    }

    /** Lowers the JPEG quality until the file is at most getMaxSize() bytes. */
    public void enableQualityCompress(boolean enable) {
        qualityCompress = enable;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    boolean isPixelCompress() {
        return pixelCompress;
    }

    boolean isQualityCompress() {
        return qualityCompress;
    }
}
