/*
 * Holds the photo-picking settings and the pending result callback in one lazily created
 * singleton. Callers chain the fluent setters to configure size limits, GIF support, compression
 * and cropping. They then call selectPhoto or openCamera, which store the callback (and, for
 * selectPhoto, the count) before handing off to PhotoSelectorEmptyActivity. The stored values are
 * read back through the getters and getOnResultCallback, so the setters must run before the launch
 * call. recycle clears the callback and the selection and drops the singleton, so the next
 * getInstance starts again from the default settings.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;

import com.lanravo.base.PublicData;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorManager {

    /**
     * Evaluated once, when the class is initialised, from PublicData.photo_album_mode; later
     * changes to that value are not picked up here.
     */
    public static boolean isNewMode = PublicData.photo_album_mode == 1;
    private static PhotoSelectorManager instance;
    private OnResultCallback onResultCallback;
    /**
     * Default limits: 4 * 1024 * 1024 = 4,194,304 for GIFs and 8 * 1024 * 1024 = 8,388,608 for
     * other pictures.
     */
    private int gifMaxSize = 4 * 1024 * 1024;
    private int picMaxSize = 8 * 1024 * 1024;
    private int gifMaxCount = 1;
    private int photoNum;
    private int cropW;
    private int cropH;
    private boolean gif = true;
    private boolean compress = true;
    private boolean enableCrop = false;
    private boolean isCircularCut = false;
    private int cropMode;
    /**
     * Starts as an empty list. setSelectMedia swaps in the caller's own list, so a later recycle()
     * clears that caller's list.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    public boolean isNeedsShowGuide = false;
    public String from = "";

    private PhotoSelectorManager() {
    }

    /**
     * Creates the instance on first use. The second null check, made under the class lock, stops
     * two threads that both saw null from each building one.
     */
    public static PhotoSelectorManager getInstance() {
        if (instance == null) {
            synchronized (PhotoSelectorManager.class) {
                if (instance == null) {
                    instance = new PhotoSelectorManager();
                }
            }
        }
        return instance;
    }

    public int getGifMaxCount() {
        return gifMaxCount;
    }

    public PhotoSelectorManager setGifMaxCount(int gifMaxCount) {
        this.gifMaxCount = gifMaxCount;
        return this;
    }

    public PhotoSelectorManager setNeedsShowGuide() {
        isNeedsShowGuide = true;
        return this;
    }

    public PhotoSelectorManager setFrom(String from) {
        this.from = from;
        return this;
    }

    public int getGifMaxSize() {
        return gifMaxSize;
    }

    /**
     * Passing 0 keeps the current limit, so 0 means "leave the default". Any other value,
     * including a negative one, is stored as given.
     */
    public PhotoSelectorManager gifMaxSize(int gifMaxSize) {
        if (gifMaxSize != 0) {
            this.gifMaxSize = gifMaxSize;
        }
        return this;
    }

    public boolean isGif() {
        return gif;
    }

    public PhotoSelectorManager supportGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public int getPicMaxSize() {
        return picMaxSize;
    }

    /**
     * Same rule as gifMaxSize: 0 keeps the current value and anything else replaces it.
     */
    public PhotoSelectorManager picMaxSize(int picMaxSize) {
        if (picMaxSize != 0) {
            this.picMaxSize = picMaxSize;
        }
        return this;
    }

    public boolean isCompress() {
        return compress;
    }

    public PhotoSelectorManager setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public PhotoSelectorManager setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public int getCropMode() {
        return cropMode;
    }

    public PhotoSelectorManager setCropMode(int cropMode) {
        this.cropMode = cropMode;
        return this;
    }

    public boolean isCircularCut() {
        return isCircularCut;
    }

    public PhotoSelectorManager setCircularCut(boolean circularCut) {
        isCircularCut = circularCut;
        return this;
    }

    public int getCropW() {
        return cropW;
    }

    public PhotoSelectorManager setCropW(int cropW) {
        this.cropW = cropW;
        return this;
    }

    public int getCropH() {
        return cropH;
    }

    public PhotoSelectorManager setCropH(int cropH) {
        this.cropH = cropH;
        return this;
    }

    /**
     * Stores the reference as given; no copy is made.
     */
    public PhotoSelectorManager setSelectMedia(List<LocalMedia> selectMedia){
        this.selectMedia = selectMedia;
        return this;
    }

    public List<LocalMedia> getSelectMedia(){
        return this.selectMedia;
    }

    /**
     * A count of zero or less returns at once, leaving the previous callback and count in place
     * and launching nothing.
     */
    public void selectPhoto(Context context, int photoNum, OnResultCallback onResultCallback) {
        if (photoNum <= 0) {
            return;
        }

        this.onResultCallback = onResultCallback;
        this.photoNum = photoNum;
        PhotoSelectorEmptyActivity.selectPhoto(context);
    }

    /**
     * Leaves photoNum as it was, because only the callback is replaced before the camera is
     * launched.
     */
    public void openCamera(Activity activity, OnResultCallback onResultCallback){
        this.onResultCallback = onResultCallback;
        PhotoSelectorEmptyActivity.openCamera(activity);
    }

    public OnResultCallback getOnResultCallback() {
        return onResultCallback;
    }

    public int getNum() {
        return photoNum;
    }

    /**
     * Clears the stored callback whatever argument is passed, even if it differs from the one
     * stored.
     */
    public void removeResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = null;
    }

    /**
     * After this call, getInstance builds a fresh instance with default settings. Code still
     * holding the old instance sees a null callback and an emptied selection list.
     */
    public void recycle() {
        onResultCallback = null;
        selectMedia.clear();
        instance = null;
    }

    public interface OnResultCallback {
        void onResult(List<LocalMedia> images);
    }

}
