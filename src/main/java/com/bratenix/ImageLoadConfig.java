/*
 * Holds the options for loading one picture as a value object. The constructor is private, so
 * instances come only from Builder.build, which hands out a copy of the builder's working config.
 * That lets a Builder keep being changed and reused without altering configs already built.
 * parseBuilder goes the other way: it seeds a fresh Builder with a copy of an existing config so a
 * variant can be derived from it. The DiskCache and LoadPriority enums turn this class's choices
 * into Glide's DiskCacheStrategy and Priority values through their getters.
 */
package com.bratenix;

import android.graphics.drawable.Drawable;

import com.bratenix.progress.ProgressListener;
import com.bumptech.glide.Priority;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

/**
 * How ImageLoaderNew loads one picture: decode type, crop type (0 center crop, 1 fit center),
 * shape, placeholder and error images, size, caching, priority and target. Built with Builder;
 * parseBuilder starts a new Builder from an existing config.
 */
public class ImageLoadConfig {
    /**
     * Decode-type flags. Like every boolean field here they start false, so a config built with no
     * setter calls asks for none of these options.
     */
    private boolean asGif;
    private boolean asBitmap;
    private boolean forceBitmap;
    private boolean crossFade;
    /**
     * Starts at 0, so a config that never calls setCropType gets center crop.
     */
    private int cropType;
    /**
     * roundedCorners is the on/off flag and roundedCorner the radius from setRoundedCorner; the
     * radius stays 0 until that setter is called, so setting only the flag leaves a radius of 0.
     */
    private boolean roundedCorners;
    private int roundedCorner;
    private boolean cropCircle;
    private boolean grayscale;
    private boolean blur;
    /**
     * Resource ids start at 0, which Android never assigns to a real resource, so 0 here means
     * none was set.
     */
    private int placeHolderResId;
    private int errorResId;
    /**
     * Drawable alternatives to the resource ids. copy passes on the same Drawable objects, so
     * configs derived from one another share them.
     */
    private Drawable placeHolderDrawable;
    private Drawable errorDrawable;
    /**
     * Null until setSize is called.
     */
    private OverrideSize size;
    /**
     * By default the downloaded data is kept on disk, which is Glide's DATA strategy.
     */
    private DiskCache diskCacheStrategy = DiskCache.SOURCE;
    private boolean skipMemoryCache;
    /**
     * Loads default to HIGH priority.
     */
    private LoadPriority prioriy = LoadPriority.HIGH;
    private Object tag;
    private TransitionOptions animator;
    private float thumbnail;
    private String thumbnailUrl;
    private Target simpleTarget;
    private Target viewTarget;
    private Target notificationTarget;
    private Target appWidgetTarget;
    private ProgressListener progressListener;

    /**
     * Private, so configs come only from Builder.build or from the copies made for parseBuilder.
     */
    private ImageLoadConfig() {
    }

    /** A Builder holding every setting of config (a default one for null). */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        if (config != null) {
            // A copy is stored rather than config itself, so later setter calls on the Builder
            // never change the config that was passed in.
            builder.config = config.copy();
        }
        return builder;
    }

    /**
     * Field-by-field shallow copy: primitives and enum values are duplicated, while Drawables,
     * Targets, the tag, the animator and the listener are shared by reference. Any field added to
     * the class must be added here too, or build and parseBuilder quietly reset it to its default.
     */
    private ImageLoadConfig copy() {
        ImageLoadConfig c = new ImageLoadConfig();
        c.asGif = asGif;
        c.asBitmap = asBitmap;
        c.forceBitmap = forceBitmap;
        c.crossFade = crossFade;
        c.cropType = cropType;
        c.roundedCorners = roundedCorners;
        c.roundedCorner = roundedCorner;
        c.cropCircle = cropCircle;
        c.grayscale = grayscale;
        c.blur = blur;
        c.placeHolderResId = placeHolderResId;
        c.errorResId = errorResId;
        c.placeHolderDrawable = placeHolderDrawable;
        c.errorDrawable = errorDrawable;
        c.size = size;
        c.diskCacheStrategy = diskCacheStrategy;
        c.skipMemoryCache = skipMemoryCache;
        c.prioriy = prioriy;
        c.tag = tag;
        c.animator = animator;
        c.thumbnail = thumbnail;
        c.thumbnailUrl = thumbnailUrl;
        c.simpleTarget = simpleTarget;
        c.viewTarget = viewTarget;
        c.notificationTarget = notificationTarget;
        c.appWidgetTarget = appWidgetTarget;
        c.progressListener = progressListener;
        return c;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    /** Decode as a still picture even when the address names a GIF. */
    public boolean isForceBitmap() {
        return forceBitmap;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public int getCropType() {
        return cropType;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public int getRoundedCorner() {
        return roundedCorner;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isBlur() {
        return blur;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public OverrideSize getSize() {
        return size;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public LoadPriority getPrioriy() {
        return prioriy;
    }

    public Object getTag() {
        return tag;
    }

    public TransitionOptions getAnimator() {
        return animator;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Target getSimpleTarget() {
        return simpleTarget;
    }

    public Target getViewTarget() {
        return viewTarget;
    }

    public Target getNotificationTarget() {
        return notificationTarget;
    }

    public Target getAppWidgetTarget() {
        return appWidgetTarget;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Fluent builder: every setter writes into one working config and returns this, so calls
     * chain, e.g. new Builder().setCropType(1).setSize(new OverrideSize(200, 100)).build().
     */
    public static class Builder {
        private ImageLoadConfig config = new ImageLoadConfig();

        public Builder setAsGif(boolean asGif) {
            config.asGif = asGif;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setForceBitmap(boolean forceBitmap) {
            config.forceBitmap = forceBitmap;
            return this;
        }

        /**
         * Stored as given, with no range check.
         */
        public Builder setCropType(int cropType) {
            config.cropType = cropType;
            return this;
        }

        public Builder setRoundedCorners(boolean roundedCorners) {
            config.roundedCorners = roundedCorners;
            return this;
        }

        /**
         * Sets only the radius; the roundedCorners flag is a separate setting.
         */
        public Builder setRoundedCorner(int radius) {
            config.roundedCorner = radius;
            return this;
        }

        public Builder setCropCircle(boolean cropCircle) {
            config.cropCircle = cropCircle;
            return this;
        }

        public Builder setPlaceHolderResId(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            config.errorResId = resId;
            return this;
        }

        public Builder setPlaceHolderDrawable(Drawable drawable) {
            config.placeHolderDrawable = drawable;
            return this;
        }

        public Builder setErrorDrawable(Drawable drawable) {
            config.errorDrawable = drawable;
            return this;
        }

        public Builder setSize(OverrideSize size) {
            config.size = size;
            return this;
        }

        /**
         * Accepts null, which replaces the SOURCE default.
         */
        public Builder setDiskCacheStrategy(DiskCache strategy) {
            config.diskCacheStrategy = strategy;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skip) {
            config.skipMemoryCache = skip;
            return this;
        }

        public Builder setPrioriy(LoadPriority priority) {
            config.prioriy = priority;
            return this;
        }

        public Builder setSimpleTarget(Target target) {
            config.simpleTarget = target;
            return this;
        }

        public Builder setProgressListener(ProgressListener listener) {
            config.progressListener = listener;
            return this;
        }

        /**
         * Returns a copy, so each result keeps the values it had when it was built. For example,
         * building after setCropType(0), then calling setCropType(1) and building again, yields
         * two configs with crop types 0 and 1.
         */
        public ImageLoadConfig build() {
            return config.copy();
        }
    }

    /** Width and height the picture is decoded at, in pixels. */
    public static class OverrideSize {
        /**
         * Immutable; the values are stored as given, with no check for zero or negative sizes.
         */
        private final int width;
        private final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** What the disk cache keeps: the downloaded data (SOURCE), the decoded result, or nothing. */
    public enum DiskCache {
        /**
         * In Glide, DATA caches the fetched bytes before decoding and RESOURCE caches the decoded,
         * transformed result.
         */
        NONE(DiskCacheStrategy.NONE), SOURCE(DiskCacheStrategy.DATA), RESULT(DiskCacheStrategy.RESOURCE);

        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    public enum LoadPriority {
        /**
         * Only two levels are offered, each mapped one to one onto the Glide Priority of the same
         * name.
         */
        LOW(Priority.LOW), HIGH(Priority.HIGH);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }
}
