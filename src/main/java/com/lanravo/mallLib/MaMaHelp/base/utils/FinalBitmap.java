/*
 * Routes image loading for ImageViews through the single Universal Image Loader instance held in a
 * static field. create lazily builds one shared FinalBitmap and ignores its Context. Every display
 * method delegates to that loader: the static one uses the loader's default options, and the
 * instance ones use options that cache on disk but not in memory.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FinalBitmap {
    private static FinalBitmap fb;
    /**
     * Taken when the class loads; the loader must be initialised with a configuration before any
     * display or load call, or the library throws.
     */
    private static ImageLoader mImageLoader = ImageLoader.getInstance();

    public void clearMemoryCache() {
    }

    private FinalBitmap(Context context) {
    }

    public static void display(ImageView imageView, String path) {
        mImageLoader.displayImage(path, imageView);
    }

    public void display(ImageView imageView, String path, int loadingImage, int failImage) {
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 bitmap needs about 2 MB
        // rather than 4 MB, and it drops transparency.
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mImageLoader.displayImage(path, imageView, mOptions);
    }

    public void displayWithSize(ImageView imageView, String path, int width, int height) {
        if (imageView != null) {
            // Overwrites the view's layout params with plain ones of this width and height, so
            // parent-specific settings such as margins are not kept.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            mImageLoader.displayImage(path, imageView, mOptions);
        }
    }

    public void display(ImageView imageView, String path, int width, int height, int loadingImage, int failImage) {
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(failImage).showImageOnLoading(loadingImage)
                    .cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            mImageLoader.displayImage(path, imageView, mOptions);
        }
    }

    /**
     * @param uri 原图大小的url
     */
    public Bitmap getBitmapFromDiskCache(String uri) {
        // Blocks the calling thread until the image is loaded, which may include a download.
        return mImageLoader.loadImageSync(uri);
    }

    public static FinalBitmap create(Context context) {
        if (fb == null) {
            fb = new FinalBitmap(context);
        }
        return fb;
    }

}
