/*
 * Adapts an ImageView to the loader callback by setting each delivered bitmap directly on the view
 * held since construction.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CallbackImpl implements AsyncImageLoaders.ImageCallback {
    private ImageView imageView;

    public CallbackImpl(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void imageLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
