package com.bratenix;

import android.graphics.Bitmap;

/**
 * Callbacks of ImageLoaderNew.loadBitmap; each receives the loaded model.
 */
public interface BitmapLoadingListener {
    void onStart(Object source);

    void onSuccess(Object source, Bitmap bitmap);

    void onCancel(Object source);

    void onError(Object source);
}
