// Stand-in for Glide 4's Glide: the entry point; the loading is handed on to Universal Image Loader.
package com.bumptech.glide;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Glide {
    private static final Glide INSTANCE = new Glide();

    /** Starts Universal Image Loader with its defaults when the app has not. */
    public static RequestManager with(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return new RequestManager(context);
    }

    public static Glide get(Context context) {
        with(context);
        return INSTANCE;
    }

    public void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    public void clearMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
