// Stand-in for Glide 4's RequestBuilder: one picture load, done by Universal Image Loader, into an ImageView or a
// Target, as a Bitmap (asBitmap) or a Drawable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;

public class RequestBuilder<TranscodeType> {
    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private RequestListener<TranscodeType> listener;
    private int fadeMillis;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    /** A URL or path, a File, a Uri or a drawable resource id. */
    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<TranscodeType> transition(TransitionOptions transition) {
        this.fadeMillis = transition.getDuration();
        return this;
    }

    /** Only the full picture is loaded. */
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return this;
    }

    /** Only the full picture is loaded. */
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<?> thumbnailRequest) {
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        // The stub sets centerCrop or fitCenter as the ImageView's scale type, whereas Glide crops
        // or fits the bitmap itself and leaves the view's scale type alone.
        if (options.getScaleType() != null) {
            view.setScaleType(options.getScaleType());
        }
        // Universal Image Loader shows the picture whatever the listener returns, unlike Glide,
        // where true from onResourceReady keeps it off the view.
        ImageLoader.getInstance().displayImage(uri(), new ImageViewAware(view), displayOptions(), overrideSize(),
                new Delivery(null), null);
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        target.onLoadStarted(options.getPlaceholderDrawable(context));
        ImageSize size = overrideSize();
        // A SimpleTarget left at SIZE_ORIGINAL fails the positive-size test, so size stays null
        // and Universal Image Loader falls back to its configured maximum size, which may scale
        // the picture down, unlike Glide, which keeps the original size.
        if (size == null && target instanceof SimpleTarget && ((SimpleTarget<?>) target).targetWidth() > 0
                && ((SimpleTarget<?>) target).targetHeight() > 0) {
            size = new ImageSize(((SimpleTarget<?>) target).targetWidth(), ((SimpleTarget<?>) target).targetHeight());
        }
        ImageLoader.getInstance().loadImage(uri(), size, displayOptions(), new Delivery(target));
        return target;
    }

    /** Fetches the picture into the disk cache only. */
    public void downloadOnly(int width, int height) {
        ImageLoader.getInstance().loadImage(uri(), width > 0 && height > 0 ? new ImageSize(width, height) : null,
                new DisplayImageOptions.Builder().cacheOnDisk(true).build(), null);
    }

    private String uri() {
        if (model instanceof Integer) {
            return "drawable://" + model;
        }
        if (model instanceof File) {
            return Uri.fromFile((File) model).toString();
        }
        String s = model == null ? null : model.toString();
        return s != null && s.startsWith("/") ? "file://" + s : s;
    }

    private ImageSize overrideSize() {
        return options.getOverrideWidth() > 0 && options.getOverrideHeight() > 0
                ? new ImageSize(options.getOverrideWidth(), options.getOverrideHeight()) : null;
    }

    private DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(!options.isSkipMemoryCache())
                .cacheOnDisk(options.getDiskCacheStrategy() != DiskCacheStrategy.NONE)
                .considerExifParams(true)
                .handler(new Handler(Looper.getMainLooper()))
                .showImageOnLoading(options.getPlaceholderDrawable(context))
                .showImageOnFail(options.getErrorDrawable(context))
                .showImageForEmptyUri(options.getErrorDrawable(context));
        if (fadeMillis > 0 && !options.isDontAnimate()) {
            b.displayer(new FadeInBitmapDisplayer(fadeMillis));
        }
        if (options.getTransformation() != null) {
            b.postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return options.getTransformation().transform(bitmap);
                }
            });
        }
        return b.build();
    }

    /** Hands Universal Image Loader's outcome to the listener, then (unless it took it) to the target. */
    private class Delivery extends SimpleImageLoadingListener {
        private final Target<TranscodeType> target;

        Delivery(Target<TranscodeType> target) {
            this.target = target;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage == null) {
                onLoadingFailed(imageUri, view, null);
                return;
            }
            TranscodeType resource = (TranscodeType) (asBitmap ? loadedImage
                    : new BitmapDrawable(context.getResources(), loadedImage));
            DataSource source = imageUri.startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
            // For into(ImageView) the target is null here, whereas Glide hands the listener the
            // ImageViewTarget it built.
            boolean handled = listener != null && listener.onResourceReady(resource, model, target, source, true);
            if (!handled && target != null) {
                target.onResourceReady(resource, null);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            GlideException e = new GlideException("cannot load " + imageUri,
                    failReason == null ? null : failReason.getCause());
            boolean handled = listener != null && listener.onLoadFailed(e, model, target, true);
            if (!handled && target != null) {
                target.onLoadFailed(options.getErrorDrawable(context));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (target != null) {
                target.onLoadCleared(null);
            }
        }
    }
}
