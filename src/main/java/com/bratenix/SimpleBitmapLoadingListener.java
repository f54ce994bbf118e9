/*
 * Empty bodies for the start, success, cancel and error callbacks, so a subclass overrides only
 * the ones it needs.
 */
package com.bratenix;

import android.graphics.Bitmap;

public abstract class SimpleBitmapLoadingListener implements BitmapLoadingListener{
    @Override
    public void onStart(Object source) {

    }

    @Override
    public void onSuccess(Object source, Bitmap bitmap) {

    }

    @Override
    public void onCancel(Object source) {

    }

    @Override
    public void onError(Object source) {

    }
}
