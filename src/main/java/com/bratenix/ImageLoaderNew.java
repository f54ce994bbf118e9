/*
 * Static helpers around Glide that load images into an ImageView or a configured target, fetch raw
 * bitmaps, prefetch URLs, pause or resume requests and manage the image caches. The ImageView,
 * File, Uri and resource-id overloads all funnel into the private load. load fills in a default
 * config, skips destroyed activities and picks a GIF, cross-fade or bitmap pipeline from the
 * config. It then builds one RequestOptions and hands the request to the target chosen by
 * setTargetView. Progress listeners are registered in ProgressInterceptor under the model object
 * and removed again in the callbacks installed by setListener. The cache helpers sum the bytes
 * under the image_manager_disk_cache folder and format them as a readable size.
 */
package com.bratenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bratenix.progress.ProgressInterceptor;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolString;

import java.io.File;
import java.math.BigDecimal;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载器
 */

public class ImageLoaderNew {

    /**
     * 加载 String res
     *
     */
    public static void loadStringRes(ImageView imageView, String res, LoaderListener loaderListener) {
        // Each overload uses the view's own context; a null config is replaced by the default one
        // inside load, and a null listener means no callbacks at all.
        load(imageView.getContext(), imageView, res, null, loaderListener);
    }

    public static void loadStringRes(ImageView imageView, String res, ImageLoadConfig config) {
        load(imageView.getContext(), imageView, res, config, null);
    }

    public static void loadStringRes(ImageView imageView, String res, ImageLoadConfig config, LoaderListener loaderListener) {
        load(imageView.getContext(), imageView, res, config, loaderListener);
    }

    public static void loadStringRes(ImageView imageView, String res) {
        load(imageView.getContext(), imageView, res, null, null);
    }


    public static void loadFile(ImageView imageView, File file, ImageLoadConfig config, LoaderListener loaderListener) {
        load(imageView.getContext(), imageView, file, config, loaderListener);
    }

    public static void loadResId(ImageView imageView, Integer resId, ImageLoadConfig config, LoaderListener loaderListener) {
        load(imageView.getContext(), imageView, resId, config, loaderListener);
    }

    public static void loadUri(ImageView imageView, Uri uri, ImageLoadConfig config, LoaderListener loaderListener) {
        load(imageView.getContext(), imageView, uri, config, loaderListener);
    }

    public static void loadGif(ImageView imageView, String gif, ImageLoadConfig config, LoaderListener loaderListener) {
        // Forcing asGif makes load take the GIF branch even when ToolString.isGif does not
        // recognise the string.
        ImageLoadConfig newConfig = ImageLoadConfig.parseBuilder(config)
                .setAsGif(true)
                .build();
        load(imageView.getContext(), imageView, gif, newConfig, loaderListener);
    }

    public static void loadGif(ImageView imageView, String gif, LoaderListener loaderListener) {
        // Starts from the default config rather than null, so parseBuilder always gets a real
        // config to extend.
        loadGif(imageView, gif, DefaultImageLoadConfig.defConfig(), loaderListener);
    }

    public static void loadGif(ImageView imageView, int gif, ImageLoadConfig config, LoaderListener loaderListener) {
        ImageLoadConfig newConfig = ImageLoadConfig.parseBuilder(config)
                .setAsGif(true)
                .build();
        // The int is boxed to an Integer model, so Glide treats it like any other resource-id
        // model.
        load(imageView.getContext(), imageView, gif, newConfig, loaderListener);
    }

    public static void loadTarget(Context context, Object any, ImageLoadConfig config, LoaderListener loaderListener) {
        // No view is passed, so the loaded image reaches the caller only through a target set in
        // the config, which setTargetView checks first.
        load(context, null, any, config, loaderListener);
    }

    @SuppressLint("CheckResult")
    private static void load(Context context, ImageView imageView, Object any, ImageLoadConfig config, LoaderListener loaderListener) {
        // A null context or model returns silently; unlike loadBitmap, the listener is not told
        // about a null model.
        if (context == null) {
            return;
        }
        if (any == null) {
            return;
        }
        if (config == null) {
            config = DefaultImageLoadConfig.defConfig();
        }
        // isDestroyed exists only from API 17, so on older versions this check is skipped and the
        // load goes ahead.
        if (context instanceof Activity) {
            //Activity 已销毁时不再加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }
        try {
            RequestOptions options = new RequestOptions();
            RequestBuilder builder;
            RequestManager requestManager = Glide.with(context);
            // Pipeline choice: for example, model "a.gif" with neither flag set takes the GIF
            // branch, while the same model with forceBitmap set falls through to cross-fade or
            // bitmap. Crop type 0 means centerCrop, 1 means fitCenter, and any other value sets no
            // crop.
            if (config.isAsGif() || (!config.isForceBitmap() && ToolString.isGif(any.toString()))) {
                builder = requestManager.asGif().load(any);
                //设置 GIF 裁剪
                if (config.getCropType() == 0) {
                    options.centerCrop();
                } else if (config.getCropType() == 1) {
                    options.fitCenter();
                }
            } else {
                if (config.isCrossFade()) {
                    //允许淡入淡出
                    builder = requestManager.load(any).transition(new DrawableTransitionOptions().crossFade());
                    //设置 crossFade 裁剪
                    if (config.getCropType() == 0) {
                        options.centerCrop();
                    } else if (config.getCropType() == 1) {
                        options.fitCenter();
                    }
                } else {
                    //强制asBitmap
                    builder = requestManager.asBitmap().load(any);
                    //设置 bitmap 裁剪
                    if (config.getCropType() == 0) {
                        options.centerCrop();
                    } else if (config.getCropType() == 1) {
                        options.fitCenter();
                    }
                    //图形处理
                    if (config.isRoundedCorners()) {
                        options.transform(new RoundedCornersTransformation(config.getRoundedCorner(), 0));
                    } else if (config.isCropCircle()) {
                        options.transform(new CropCircleTransformation());
                    } else if (config.isGrayscale()) {
                        options.transform(new GrayscaleTransformation());
                    } else if (config.isBlur()) {
                        // Blur uses a fixed radius and sampling of 8 that the config cannot
                        // change.
                        options.transform(new BlurTransformation(8, 8));
                    }
                }
            }

            // The config stores wrapper values, so getStrategy and getPriority unwrap them into
            // Glide's own types.
            options.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy())
                    .skipMemoryCache(config.isSkipMemoryCache())
                    .priority(config.getPrioriy().getPriority());

            // The signature joins the cache key: the tag when set, otherwise the model's string
            // form. Changing the tag for the same URL therefore misses the old cache entry and
            // loads again.
            if (config.getTag() != null) {
                options.signature(new ObjectKey(config.getTag()));
            } else {
                options.signature(new ObjectKey(any.toString()));
            }

            if (config.getAnimator() != null) {
                // The animator goes on the builder, not on options, because transitions belong to
                // the request rather than to RequestOptions.
                builder.transition(config.getAnimator());
            }

            // The thumbnail is a size multiplier; 0.25 first shows a quarter-size decode, and zero
            // or negative values skip it.
            if (config.getThumbnail() > 0f) {
                builder.thumbnail(config.getThumbnail());
            }

            // In Glide a later error or placeholder call replaces the earlier one, so when both an
            // id and a drawable are set, the drawable set below wins.
            if (config.getErrorResId() != 0) {
                options.error(config.getErrorResId());
            }

            if (config.getPlaceHolderResId() != 0) {
                options.placeholder(config.getPlaceHolderResId());
            }

            if (config.getErrorDrawable() != null) {
                options.error(config.getErrorDrawable());
            }

            if (config.getPlaceHolderDrawable() != null) {
                options.placeholder(config.getPlaceHolderDrawable());
            }

            if (config.getSize() != null) {
                // override decodes at exactly these dimensions instead of the view's measured
                // size.
                options.override(config.getSize().getWidth(), config.getSize().getHeight());
            }

            // The progress listener is registered only together with a LoaderListener, because its
            // removal happens inside the callbacks that setListener installs.
            if (loaderListener != null) {
                if (config.getProgressListener() != null) {
                    ProgressInterceptor.addListener(any, config.getProgressListener());
                }
                setListener(builder, loaderListener);
            }

            // Every option is merged into the builder here, after all of them have been set.
            builder.apply(options);

            // With a thumbnail URL, a separate bitmap request serves as the thumbnail and the
            // result goes straight into imageView, which bypasses setTargetView and the onStart
            // callback.
            if (config.getThumbnailUrl() != null) {  //缩略图优先加载
                builder.thumbnail(Glide.with(context)
                        .asBitmap()
                        .load(config.getThumbnailUrl()))
                        .into(imageView);
            } else {
                if (loaderListener != null) {
                    // onStart fires just before the request is handed to its target.
                    loaderListener.onStart(any);
                }
                setTargetView(builder, config, imageView);
            }
        } catch (Exception e) {
            // config is non-null here because it was defaulted before the try, so the error
            // resource id can be read safely.
            if (imageView != null) {
                imageView.setImageResource(config.getErrorResId());
            }
            if (loaderListener != null) {
                loaderListener.onError(any);
            }
        }
    }

    @SuppressLint("CheckResult")
    private static void setListener(RequestBuilder builder, final LoaderListener loaderListener) {
        // Raw listener types: onLoadFailed receives the model as o, and onResourceReady receives
        // the resource as o and the model as o2. Returning false in both lets Glide still deliver
        // to the target, for example to show the error drawable.
        builder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                ProgressInterceptor.removeListener(o);
                loaderListener.onError(o);
                return false;
            }

            @Override
            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                ProgressInterceptor.removeListener(o2);
                loaderListener.onSuccess(o, o2);
                return false;
            }
        });
    }

    private static void setTargetView(RequestBuilder builder, ImageLoadConfig config, ImageView imageView) {
        // The first non-null target wins, in the order simple, view, notification, then app
        // widget, with the ImageView as the fallback.
        if (config.getSimpleTarget() != null) {
            builder.into(config.getSimpleTarget());
        } else if (config.getViewTarget() != null) {
            builder.into(config.getViewTarget());
        } else if (config.getNotificationTarget() != null) {
            builder.into(config.getNotificationTarget());
        } else if (config.getAppWidgetTarget() != null) {
            builder.into(config.getAppWidgetTarget());
        } else {
            builder.into(imageView);
        }
    }

    public static void loadBitmap(Context context, Object model, BitmapLoadingListener bitmapLoadingListener) {
        // SIZE_ORIGINAL asks Glide to decode at the source's own dimensions.
        loadBitmap(context, model, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, bitmapLoadingListener);
    }

    public static void loadBitmap(Context context, final Object model, int width, int height, final BitmapLoadingListener bitmapLoadingListener) {
        if (context == null) {
            return;
        }
        // A null model is reported through onError(null), and any exception the listener throws is
        // printed instead of passed on.
        if (model == null) {
            if (bitmapLoadingListener != null) {
                try {
                    bitmapLoadingListener.onError(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        if (context instanceof Activity) {
            //Activity 已销毁时不再加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }
        try {


            RequestOptions options = new RequestOptions();
            Glide.with(context)
                    .asBitmap()
                    .load(model)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate())
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            if (bitmapLoadingListener != null) {
                                bitmapLoadingListener.onStart(model);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapLoadingListener != null) {
                                bitmapLoadingListener.onError(model);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmapLoadingListener != null) {
                                bitmapLoadingListener.onSuccess(model, resource);
                            }

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            if (bitmapLoadingListener != null) {
                                bitmapLoadingListener.onCancel(model);
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while starting the request are only printed; the listener gets no callback
            // for them.
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public static void downloadOnly(String url) {
        // The application context keeps this prefetch from being tied to any activity; it fetches
        // the source at original size, and the returned future is ignored.
        Glide.with(AppManagerWrapper.getInstance().getmApplication()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * 加载高优先级图片，并回调处理成功还是失败
     */
    public static void loadImageWithHighPriority(Object object, ImageView imageView, final LoaderListener loaderListener) {
        // Unlike load, no config is applied: there is no signature, placeholder or disk cache
        // setting, only high priority and no animation.
        if (imageView == null || imageView.getContext() == null) return;

        if (object == null) {
            if (loaderListener != null) {
                loaderListener.onError(object);
            }
            return;
        }
        if (imageView.getContext() instanceof Activity) {
            //Activity 已销毁时不再加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) imageView.getContext()).isDestroyed()) {
                    return;
                }
            }
        }
        RequestOptions options = new RequestOptions().priority(Priority.HIGH).dontAnimate();

        Glide.with(imageView.getContext())
                .asBitmap()
                .load(object)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        if (loaderListener != null) loaderListener.onError(o);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        // Here the listener gets the bitmap first and the model second, the
                        // reverse of the onError argument, which is the model alone.
                        if (loaderListener != null) loaderListener.onSuccess(resource, o);
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void cancelAllTasks(Context context) {
        // Requests are paused, not cancelled, and can be restarted with resumeAllTasks on the same
        // context.
        Glide.with(context).pauseRequests();
    }

    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    public static void clearDiskCache(final Context context) {
        // Glide refuses to clear the disk cache on the main thread, so it runs on a new thread and
        // this method returns before the clearing ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    public static void cleanAll(Context context) {
        clearDiskCache(context);
        // Memory must be cleared on the main thread, which is why it is called directly while the
        // disk clearing runs in the background.
        Glide.get(context).clearMemory();
    }

    public static String getCacheSize(Context context) {
        try {
            // Any failure yields an empty string instead of a size.
            return getFormatSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void clear(View view) {
        Glide.with(view.getContext()).clear(view);
    }

    //获取文件夹大小
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing folder; the caught exception leaves size at 0,
            // which getFormatSize turns into "0.0B".
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Subfolders are summed recursively, so nested cache directories count too.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Each step divides by 1024 until the value drops below 1; for example, 1536 bytes gives
        // 1.5 KB, formatted as "1.50KB", while 500 bytes stays "500.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Values of 1 TB or more are rounded to two decimals in the same way.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}
