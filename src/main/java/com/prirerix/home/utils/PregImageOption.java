/*
 * Shared Universal Image Loader display options. Every preset caches in memory and on disk, scales
 * EXACTLY and decodes as RGB_565. The presets that take a resource use that one drawable for the
 * empty-URI, loading and failure states, and the rounded ones add a RoundedBitmapDisplayer. The
 * static presets are built once when the class loads. The Context-based methods build a rounded
 * placeholder Drawable, so the placeholder's corners match those of the loaded image.
 */
package com.prirerix.home.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lanravo.base.LocalDisplay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirerix.home.R;

/**
 * 孕育模块 ImageLoader 常用的显示选项：占位图、圆角、圆形头像。
 */
public class PregImageOption {

    // 圆形头像（蓝色默认头像）
    public static DisplayImageOptions roundedBlueOptions = customImageOptions(R.drawable.default_user_head_round, 360);
    // 小方图，灰色占位
    public static DisplayImageOptions squareSmallGrayOptions = customImageOptions(R.drawable.sq_loading_small);
    public static DisplayImageOptions albumPicOptions = customImageOptions(R.drawable.default_album_pic);
    /**
     * Built from the same resource as albumDefaultOptions, so the two presets display identically.
     */
    public static DisplayImageOptions albumDefaultPic9Options = customImageOptions(R.drawable.album_default);
    public static DisplayImageOptions albumDefaultOptions = customImageOptions(R.drawable.album_default);
    public static DisplayImageOptions expertFaceOptions = customImageOptions(R.drawable.default_expert_face, 360);
    // 宝宝头像：已出生 / 未出生
    public static DisplayImageOptions roundeBabyBirthOptions = customImageOptions(R.drawable.baby_default_header, 360);
    public static DisplayImageOptions roundeBabyNotBirthOptions = customImageOptions(R.drawable.pp_defualt_pic_new_small, 360);
    public static DisplayImageOptions defaultBgOptions = customImageOptions(R.drawable.def_big_bg);
    // 不显示任何占位图
    public static DisplayImageOptions noImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Common base for the resource-based presets. considerExifParams rotates photos by their EXIF
     * orientation. RGB_565 takes half the memory of ARGB_8888 but has no alpha channel, so
     * transparent areas of loaded images come out opaque.
     */
    private static DisplayImageOptions.Builder builder(int defaultRes) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(defaultRes).showImageOnLoading(defaultRes).showImageOnFail(defaultRes)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true);
    }

    /** 占位图为 defaultRes 的选项 */
    public static DisplayImageOptions customImageOptions(int defaultRes) {
        return builder(defaultRes).build();
    }

    /** 占位图为 defaultRes、圆角半径为 cornerPx（像素，360 为圆形）的选项 */
    public static DisplayImageOptions customImageOptions(int defaultRes, int cornerPx) {
        // cornerPx is used as raw pixels with no density scaling, unlike
        // getCustomCornerDefualtOptions, which converts from dp.
        return builder(defaultRes).displayer(new RoundedBitmapDisplayer(cornerPx)).build();
    }

    /** 圆角 5dp、默认占位图的选项 */
    public static DisplayImageOptions getCornerDefualtOptions(Context context) {
        return getCustomCornerDefualtOptions(context, R.drawable.pp_defualt_pic_new_small, 5);
    }

    /** 圆角为 cornerDp（dp）的选项，占位图同样带圆角 */
    public static DisplayImageOptions getCustomCornerDefualtOptions(Context context, int defaultRes, int cornerDp) {
        // The dp value is turned into pixels once, and the same radius is used for both the
        // placeholder Drawable and the loaded image.
        int corner = LocalDisplay.dp2px(cornerDp);
        // The same Drawable instance serves all three placeholder states. If the resource cannot
        // be drawn it is null, and the options are built with a null placeholder.
        Drawable holder = getDefualtCornerDrawable(context, defaultRes, corner);
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(holder).showImageOnLoading(holder).showImageOnFail(holder)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true);
        // A cornerDp of 0 gives a corner of 0, so no rounded displayer is set and loaded images
        // keep square corners.
        if (corner > 0) {
            b.displayer(new RoundedBitmapDisplayer(corner));
        }
        return b.build();
    }

    /** 把资源图做成圆角为 corner（像素）的 Drawable，用作默认图 */
    public static Drawable getDefualtCornerDrawable(Context context, int resId, float corner) {
        // decodeResource returns null for resources that are not decodable images, such as XML
        // drawables, which is what sends those resources through the canvas path below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // 形状等非位图资源：画到一张位图上
            Drawable d = ContextCompat.getDrawable(context, resId);
            if (d == null) {
                return null;
            }
            // Shapes and colours report an intrinsic size of -1, so 60 dp is used as the size in
            // that case.
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : LocalDisplay.dp2px(60);
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : LocalDisplay.dp2px(60);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // The radius is capped at half the shorter side. For a 100 × 60 bitmap with corner 50 it
        // becomes 30, which gives fully rounded short ends.
        drawable.setCornerRadius(Math.min(corner, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f));
        return drawable;
    }
}
