// Stand-in for Glide 4's request.target.SimpleTarget: a Target of a given size (by default the picture's own) that only has to take the picture.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class SimpleTarget<Z> implements Target<Z> {
    private final int width;
    private final int height;

    public SimpleTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public SimpleTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The width asked for, or SIZE_ORIGINAL. */
    public int targetWidth() {
        return width;
    }

    /** The height asked for, or SIZE_ORIGINAL. */
    public int targetHeight() {
        return height;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
