/*
 * Static factories that each build an ImageLoadConfig from a new ImageLoadConfig.Builder, giving
 * callers ready presets for placeholder and error images, crop and rounding, size, caching and
 * priority. Every preset uses HIGH load priority, and all but defConfigNotCacheMidle use the
 * SOURCE disk cache strategy. Placeholder and error images come from SkinUtil.getdrawableByName
 * lookups made on each call, from R.drawable ids, or from a value the caller passes in. Every
 * preset that sets one of the two images sets the other to the same image. No state is kept
 * between calls, so the methods can be called in any order and each call starts from a fresh
 * builder.
 */
package com.bratenix;

import android.graphics.drawable.Drawable;

import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

/**
 * Holds no fields; every member is a static factory, so the class is used only through its static
 * methods.
 */
public class DefaultImageLoadConfig {

    /**
     * Returns the unbuilt builder with only the SOURCE disk strategy and HIGH priority set, so a
     * caller can add placeholder, size or shape settings and must call build itself.
     */
    public static ImageLoadConfig.Builder defConfigBuilder() {
        return new ImageLoadConfig.Builder()
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH);
    }

    /**
     * Decodes as a bitmap and uses the sq_loading_large skin drawable both while loading and on
     * failure; the two images come from separate SkinUtil calls.
     */
    public static ImageLoadConfig defConfig() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same as defConfig except that the placeholder and error image is the sq_loading_midle skin
     * drawable.
     */
    public static ImageLoadConfig defConfigMidle() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same as defConfig, including the sq_loading_large placeholder, plus crop type 1; it is built
     * identically to optionsPicLarge_FIT_CENTER.
     */
    public static ImageLoadConfig defConfigMidle_FIT_CENTER() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setCropType(1)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Bitmap preset with the sq_loading_midle placeholder that sets DiskCache.NONE and
     * setSkipMemoryCache(true); it is the only preset here that changes either cache setting from
     * the shared defaults.
     */
    public static ImageLoadConfig defConfigNotCacheMidle() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.NONE)
                .setSkipMemoryCache(true)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Bitmap preset using the sq_loading_small skin drawable for placeholder and error, with no
     * crop type, size or shape set.
     */
    public static ImageLoadConfig defConfigSmall() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Overload of defConfigSmall that also forwards cropType unchanged to setCropType; the value
     * is not checked here, so any range check is left to the builder.
     */
    public static ImageLoadConfig defConfigSmall(int cropType) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setCropType(cropType)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same as defConfigSmall but with the sq_loading_more_small skin drawable.
     */
    public static ImageLoadConfig defConfigMoreSmall() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_more_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_more_small"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Bitmap preset showing the default_user_head skin drawable while loading and on error, with
     * no circle or corner shaping.
     */
    public static ImageLoadConfig options() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("default_user_head"))
                .setErrorDrawable(SkinUtil.getdrawableByName("default_user_head"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Builds the same settings as options, step for step: bitmap decoding, default_user_head
     * placeholder and error, SOURCE and HIGH.
     */
    public static ImageLoadConfig options565() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("default_user_head"))
                .setErrorDrawable(SkinUtil.getdrawableByName("default_user_head"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Like options but with the default_user_head_round drawable and setCropCircle(true).
     */
    public static ImageLoadConfig roundedOptions() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("default_user_head_round"))
                .setErrorDrawable(SkinUtil.getdrawableByName("default_user_head_round"))
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Circle-cropped bitmap preset whose placeholder and error image is the baby_default_header
     * skin drawable.
     */
    public static ImageLoadConfig roundedBBOptions() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("baby_default_header"))
                .setErrorDrawable(SkinUtil.getdrawableByName("baby_default_header"))
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }
    
    /**
     * Circle-cropped bitmap preset using the group_head skin drawable; optionsGroupHead instead
     * uses the group_head_fang resource id and sets no circle crop.
     */
    public static ImageLoadConfig roundedGroup_headOptions() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("group_head"))
                .setErrorDrawable(SkinUtil.getdrawableByName("group_head"))
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Fixes the override size at 100 by 100 whatever dp is, and sets the corner radius to
     * LocalDisplay.dp2px(dp), so dp affects only the rounding; setRoundedCorners(true) is set
     * alongside the radius.
     */
    public static ImageLoadConfig optionsPicSmallCorner(int dp) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setSize(new ImageLoadConfig.OverrideSize(100,100))
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setRoundedCorners(true)
                .setRoundedCorner(LocalDisplay.dp2px(dp))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same 100 by 100 override and sq_loading_small placeholder as optionsPicSmall, plus circle
     * cropping instead of rounded corners.
     */
    public static ImageLoadConfig optionsPicSmallCircle() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setSize(new ImageLoadConfig.OverrideSize(100,100))
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Variant of optionsPicSmallCircle that takes the placeholder as a resource id; the same id is
     * passed as the error image, so one argument controls both.
     */
    public static ImageLoadConfig optionsPicSmallCircleDefPic(int placeImageResId) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setSize(new ImageLoadConfig.OverrideSize(100,100))
                .setPlaceHolderResId(placeImageResId)
                .setErrorResId(placeImageResId)
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Bitmap preset with a 100 by 100 size override and the sq_loading_small skin drawable,
     * without any shaping.
     */
    public static ImageLoadConfig optionsPicSmall() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setSize(new ImageLoadConfig.OverrideSize(100,100))
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Built with exactly the settings of defConfigMidle: bitmap decoding, sq_loading_midle
     * placeholder and error, SOURCE and HIGH.
     */
    public static ImageLoadConfig optionsPicMidle() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Built with the same settings as optionsPicMidle: sq_loading_midle placeholder and error, the
     * SOURCE disk cache strategy and HIGH priority.
     */
    public static ImageLoadConfig options_pic_not_cache() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same settings as defConfig: bitmap decoding with the sq_loading_large skin drawable for
     * placeholder and error.
     */
    public static ImageLoadConfig optionsPicLarge() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * optionsPicLarge plus crop type 1; built identically to defConfigMidle_FIT_CENTER.
     */
    public static ImageLoadConfig optionsPicLarge_FIT_CENTER() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setCropType(1)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Identical settings to optionsPicLarge and defConfig, with the sq_loading_large placeholder.
     */
    public static ImageLoadConfig optionsPicBig() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Sets no placeholder or error image, so both stay at whatever the builder holds by default;
     * only bitmap decoding, SOURCE and HIGH are set.
     */
    public static ImageLoadConfig optionsPicAd() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }
    /**
     * Same settings as optionsPicAd: bitmap decoding, SOURCE and HIGH, with no placeholder or
     * error image.
     */
    public static ImageLoadConfig optionsUserLv() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same settings as optionsPicLarge; no size override is set here.
     */
    public static ImageLoadConfig optionsLargeExactly() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Uses the compiled R.drawable.topic_goods_pic id for placeholder and error rather than a
     * SkinUtil lookup by name.
     */
    public static ImageLoadConfig optionsTopicGoods() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.topic_goods_pic)
                .setErrorResId(R.drawable.topic_goods_pic)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }
    /**
     * Same settings as optionsTopicGoods; no size override or crop type is set.
     */
    public static ImageLoadConfig optionsTopicGoodsExactly() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.topic_goods_pic)
                .setErrorResId(R.drawable.topic_goods_pic)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }
    /**
     * Uses the R.drawable.group_head_fang id for placeholder and error, with no circle cropping.
     */
    public static ImageLoadConfig optionsGroupHead() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.group_head_fang)
                .setErrorResId(R.drawable.group_head_fang)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Rounded-corner preset with the sq_loading_midle_preg resource id; the radius is the literal
     * 6 handed straight to setRoundedCorner, while the presets that take dp first convert their
     * argument with LocalDisplay.dp2px.
     */
    public static ImageLoadConfig optionsPicEdu() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.sq_loading_midle_preg)
                .setErrorResId(R.drawable.sq_loading_midle_preg)
                .setRoundedCorners(true)
                .setRoundedCorner(6)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }


    /**
     * Same placeholder and error id as optionsPicEdu but without rounded corners.
     */
    public static ImageLoadConfig optionsPicEduExactly() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.sq_loading_midle_preg)
                .setErrorResId(R.drawable.sq_loading_midle_preg)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Same settings as optionsPicAd: no placeholder or error image is set.
     */
    public static ImageLoadConfig optionsPicNotDef() {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Rounded corners with a radius of LocalDisplay.dp2px(dp) and the sq_loading_small skin
     * drawable; unlike optionsPicSmallCorner, it sets no 100 by 100 size override.
     */
    public static ImageLoadConfig optionsCorner(int dp) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                .setRoundedCorners(true)
                .setRoundedCorner(LocalDisplay.dp2px(dp))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }


    /**
     * Like optionsCorner but with the R.drawable.default_pic resource id in place of the skin
     * drawable.
     */
    public static ImageLoadConfig optionsCorner2(int dp) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.default_pic)

                .setErrorResId(R.drawable.default_pic)
                .setRoundedCorners(true)
                .setRoundedCorner(LocalDisplay.dp2px(dp))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Generic bitmap preset whose placeholder and error are both the caller's resource id, with no
     * shaping or size override.
     */
    public static ImageLoadConfig getConfigFromDef(int placeImageResId) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderResId(placeImageResId)
                .setErrorResId(placeImageResId)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Counterpart of getConfigFromDef that calls setAsGif(true) instead of setAsBitmap; the same
     * id serves as placeholder and error.
     */
    public static ImageLoadConfig getConfigFromDefGif(int placeImageResId) {
        return new ImageLoadConfig.Builder()
                .setAsGif(true)
                .setPlaceHolderResId(placeImageResId)
                .setErrorResId(placeImageResId)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Takes the placeholder as a Drawable, despite the parameter name, and passes that same
     * Drawable as the error image; the corner radius is LocalDisplay.dp2px(dp).
     */
    public static ImageLoadConfig getRoundedOptionsPic(Drawable placeImageResId, int dp) {
        return new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(placeImageResId)
                .setErrorDrawable(placeImageResId)
                .setRoundedCorners(true)
                .setRoundedCorner(LocalDisplay.dp2px(dp))
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }
   /**
    * Circle-cropped preset with the R.drawable.default_user_head_round id; it is the only preset
    * that calls build without setAsBitmap or setAsGif, so the decode mode stays at the builder's
    * default.
    */
   public static ImageLoadConfig getRoundedBlueOptions() {
        return new ImageLoadConfig.Builder()
                .setPlaceHolderResId(R.drawable.default_user_head_round)
                .setErrorResId(R.drawable.default_user_head_round)
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }
}
