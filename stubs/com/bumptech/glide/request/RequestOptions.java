// Stand-in for Glide 4's request.RequestOptions: how a picture is loaded, cached, shaped and replaced while
// loading or on failure.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

public class RequestOptions {
    private ImageView.ScaleType scaleType;
    private Transformation<Bitmap> transformation;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESOURCE;
    private boolean skipMemoryCache;
    private int errorId;
    private Drawable errorDrawable;
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int overrideWidth;
    private int overrideHeight;
    private boolean dontAnimate;

    public RequestOptions centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestOptions fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    /** Universal Image Loader, which does the loading, has no priorities: kept for the callers' chains only. */
    public RequestOptions priority(Priority priority) {
        return this;
    }

    /** Universal Image Loader keys its caches by the picture's URI alone: kept for the callers' chains only. */
    public RequestOptions signature(ObjectKey signature) {
        return this;
    }

    public RequestOptions error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public RequestOptions dontAnimate() {
        this.dontAnimate = true;
        return this;
    }

    /** How an ImageView shows the picture; null keeps the view's own. */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public boolean isDontAnimate() {
        return dontAnimate;
    }

    /** The error picture: the drawable if set, else the resource's (0: none). */
    public Drawable getErrorDrawable(Context context) {
        return errorDrawable != null ? errorDrawable : errorId != 0 ? context.getResources().getDrawable(errorId) : null;
    }

    public Drawable getPlaceholderDrawable(Context context) {
        return placeholderDrawable != null ? placeholderDrawable
                : placeholderId != 0 ? context.getResources().getDrawable(placeholderId) : null;
    }
}
