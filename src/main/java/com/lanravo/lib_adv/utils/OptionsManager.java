/*
 * Holds shared Universal Image Loader display settings, each pairing a placeholder drawable with
 * caching, scaling, decoding and display choices, plus helpers that build new ones. Most fields
 * are built once when the class loads, with placeholders looked up by name through SkinUtil at
 * that moment. setSkinImageOption later reassigns only the small, medium, large and uncached
 * sq_loading options from the current skin. The fields are public, static and not final, so a
 * caller that copies a reference keeps the older option after a reassignment, while reading the
 * field at display time picks up the new one.
 */
package com.lanravo.lib_adv.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

/***********************************************************************************************
 名称	: OptionsManager
 功能	: 与ImageLoader一起使用经常使用的其他选项。 与 {@link ImageLoader#displayImage(String, android.widget.ImageView, DisplayImageOptions, ImageLoadingListener)}与使用一样
 ************************************************************************************************/
public class OptionsManager {

    /**
     * Default avatar setup: one default_user_head drawable stands in for an empty URI, for the
     * loading phase and for a failed load, and results go into both the memory and disk caches.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(SkinUtil.getdrawableByName("default_user_head")).showImageOnLoading(SkinUtil.getdrawableByName("default_user_head"))
            .showImageOnFail(SkinUtil.getdrawableByName("default_user_head")).build();

    // 为了减少内存用的是RGB_565
    public static DisplayImageOptions options565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("default_user_head"))
            .showImageOnLoading(SkinUtil.getdrawableByName("default_user_head")).showImageOnFail(SkinUtil.getdrawableByName("default_user_head"))
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

    // 圆形图片选项
    public static DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("default_user_head_round"))
            .showImageOnLoading(SkinUtil.getdrawableByName("default_user_head_round")).showImageOnFail(SkinUtil.getdrawableByName("default_user_head_round")).displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
            .build();

    /**
     * Same round display as roundedOptions but with baby_default_header as placeholder; with a 360
     * pixel corner radius, a square image up to 720 pixels wide comes out as a circle.
     */
    public static DisplayImageOptions roundedBBOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("baby_default_header"))
            .showImageOnLoading(SkinUtil.getdrawableByName("baby_default_header")).showImageOnFail(SkinUtil.getdrawableByName("baby_default_header")).displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
            .build();

    /**
     * Round group avatar using the group_head placeholder, built the same way as roundedBBOptions.
     */
    public static DisplayImageOptions roundedGroup_headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("group_head"))
            .showImageOnLoading(SkinUtil.getdrawableByName("group_head")).showImageOnFail(SkinUtil.getdrawableByName("group_head")).displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
            .build();

    /**
     * The small, medium and large picture options below differ only in drawable name;
     * setSkinImageOption rebuilds these three, and options_pic_not_cache, when the skin provides
     * the drawable.
     */
    public static DisplayImageOptions optionsPicSmall = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("sq_loading_small"))
            .showImageOnLoading(SkinUtil.getdrawableByName("sq_loading_small")).showImageOnFail(SkinUtil.getdrawableByName("sq_loading_small")).build();

    public static DisplayImageOptions optionsPicMidle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("sq_loading_midle"))
            .showImageOnLoading(SkinUtil.getdrawableByName("sq_loading_midle")).showImageOnFail(SkinUtil.getdrawableByName("sq_loading_midle")).build();
    /**
     * Uses the medium placeholder but turns on neither cache, and the builder leaves both caches
     * off by default, so each display loads the image again from its source.
     */
    public static DisplayImageOptions options_pic_not_cache = new DisplayImageOptions.Builder().showImageForEmptyUri(SkinUtil.getdrawableByName("sq_loading_midle"))
            .showImageOnLoading(SkinUtil.getdrawableByName("sq_loading_midle")).showImageOnFail(SkinUtil.getdrawableByName("sq_loading_midle")).build();

    public static DisplayImageOptions optionsPicLarge = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName("sq_loading_large"))
            .showImageOnLoading(SkinUtil.getdrawableByName("sq_loading_large")).showImageOnFail(SkinUtil.getdrawableByName("sq_loading_large")).build();

    /**
     * Only a failure placeholder is set, taken straight from R.drawable rather than through
     * SkinUtil, so a skin change never affects it; ImageScaleType.NONE decodes without
     * downsampling, and RGB_565 takes 2 bytes per pixel, for example 2 MB instead of 4 MB for a
     * 1000 by 1000 image.
     */
    public static DisplayImageOptions optionsPicBig = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).showImageOnFail(R.drawable.sq_loading_large)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * No placeholders, and resetViewBeforeLoading clears the view first, so it stays empty until
     * the image arrives; EXACTLY scales down to the view size and considerExifParams applies EXIF
     * orientation.
     */
    public static DisplayImageOptions optionsPicAd = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

    /**
     * EXACTLY_STRETCHED also scales up images smaller than the view, which EXACTLY does not.
     */
    public static DisplayImageOptions optionsUserLv = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();

    /**
     * Large placeholder with stretch-to-fit scaling; setSkinImageOption does not rebuild it, so it
     * keeps the drawable found when the class loaded.
     */
    public static DisplayImageOptions optionsLargeExactly = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(SkinUtil.getdrawableByName("sq_loading_large")).showImageOnLoading(SkinUtil.getdrawableByName("sq_loading_large"))
            .showImageOnFail(SkinUtil.getdrawableByName("sq_loading_large")).build();

    /**
     * Placeholders come straight from R.drawable, so this and the Exactly variant below ignore
     * skins.
     */
    public static DisplayImageOptions optionsTopicGoods = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.topic_goods_pic)
            .showImageOnLoading(R.drawable.topic_goods_pic).showImageOnFail(R.drawable.topic_goods_pic).build();

    /**
     * Adds down-scaling to the view size, RGB_565 decoding and EXIF orientation to the
     * optionsTopicGoods setup.
     */
    public static DisplayImageOptions optionsTopicGoodsExactly = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).showImageForEmptyUri(R.drawable.topic_goods_pic).showImageOnLoading(R.drawable.topic_goods_pic)
            .showImageOnFail(R.drawable.topic_goods_pic).build();

    //群聊 头像
    public static DisplayImageOptions optionsGroupHead = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.group_head_fang).showImageOnLoading(R.drawable.group_head_fang).showImageOnFail(R.drawable.group_head_fang).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

    //圆角图片
    public static DisplayImageOptions optionsPicEdu = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.sq_loading_midle_preg)
            .showImageOnLoading(R.drawable.sq_loading_midle_preg).showImageOnFail(R.drawable.sq_loading_midle_preg).displayer(new RoundedBitmapDisplayer(6)) // 设置成圆角图片
            .build();

    /**
     * Same placeholder as optionsPicEdu but without the 6 pixel rounding, and with stretch-to-fit
     * scaling.
     */
    public static DisplayImageOptions optionsPicEduExactly = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.sq_loading_midle_preg).showImageOnLoading(R.drawable.sq_loading_midle_preg)
            .showImageOnFail(R.drawable.sq_loading_midle_preg).build();

    /**
     * Picks a placeholder from the shorter and longer side and builds a new cached option on each
     * call. Worked cases: 100 by 500 gives small since 100 < 161; 300 by 400 gives large since 300
     * >= 246 and 400 >= 351; 300 by 300 keeps medium since 300 < 351; 200 by 900 keeps medium
     * since 200 lies between 161 and 246.
     */
    public static DisplayImageOptions getDisplayImageOptionsBySize(float width,float height) {

        String url = "sq_loading_midle";// 默认 中等图片风格

        // Using min and max makes the choice independent of orientation: 400 by 300 and 300 by 400
        // get the same placeholder.
        float min_width_height = Math.min(width, height);
        float max_width_height = Math.max(width, height);

        // 宽度或者高度小于 161 用小图片
        if (min_width_height < 161.0F) {
            url = "sq_loading_small";
        }
        // 宽度高度都不小于 246 且较大边不小于 351 用大图片
        else if (!(min_width_height < 246.0F) && !(max_width_height < 351.0F)) {
            if (max_width_height >= 351.0F) {
                url = "sq_loading_large";
            } else {
                url = "sq_loading_small";
            }
        }

        // 通过图片大小生成 对应options
        DisplayImageOptions defaultOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(SkinUtil.getdrawableByName(url))
                .showImageOnLoading(SkinUtil.getdrawableByName(url)).showImageOnFail(SkinUtil.getdrawableByName(url)).build();

        return defaultOption;
    }

    /**
     * Looks up the three sq_loading drawables again from the current skin and reassigns the
     * matching static fields; a null drawable leaves that field's earlier option in place, so a
     * skin missing one drawable ends up with old and new placeholders side by side.
     */
    public static void setSkinImageOption(){
        Drawable drawable = SkinUtil.getdrawableByName("sq_loading_small");
        if (drawable != null) {
            optionsPicSmall = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(drawable)
                    .showImageOnLoading(drawable)
                    .showImageOnFail(drawable)
                    .build();
        }
        drawable = SkinUtil.getdrawableByName("sq_loading_midle");
        if (drawable != null) {
            optionsPicMidle = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(drawable)
                    .showImageOnLoading(drawable)
                    .showImageOnFail(drawable)
                    .build();
            // The medium drawable also feeds the uncached variant, so both change together on a
            // skin switch.
            options_pic_not_cache = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(drawable)
                    .showImageOnLoading(drawable)
                    .showImageOnFail(drawable)
                    .build();
        }
        drawable = SkinUtil.getdrawableByName("sq_loading_large");
        if (drawable != null) {
            optionsPicLarge = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(drawable)
                    .showImageOnLoading(drawable)
                    .showImageOnFail(drawable)
                    .build();
        }
    }

    /**
     * Builds a fresh rounded option that uses one drawable for the empty, loading and failed
     * states; point is the corner radius in pixels, so 6 gives the slight rounding of
     * optionsPicEdu and 360 the round avatars above. No static field is changed.
     */
    public static DisplayImageOptions setRoundedOptionsPic(Drawable drawable, int point){
        DisplayImageOptions roundedOptionsPic = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(drawable)
                .showImageOnLoading(drawable)
                .showImageOnFail(drawable)
                .displayer(new RoundedBitmapDisplayer(point))
                .build();
        return roundedOptionsPic;
    }
}
