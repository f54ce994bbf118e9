package com.lanravo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralbero.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawables built in code (borders, press selectors), compound drawables of text views, and the
 * topic tag icons.
 */
public class ToolSource {

    /**
     * A rounded rectangle: stroke width and colour, corner radius, fill colour (0: none), and a
     * dashed stroke when dashWidth is above 0.
     */
    public static Drawable getBorder(int strokeWidth, int radius, int strokeColor, int fillColor, float dashWidth, float dashGap) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        return drawable;
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** normal, and pressed while the view is pressed or selected. */
    public static Drawable getSelectorDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /** Clear background that turns light grey while pressed. */
    public static StateListDrawable getBgClickPressDrawable() {
        return (StateListDrawable) getSelectorDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFE5E5E5));
    }

    /** Drawables from resource ids around the text; 0 leaves a side empty. */
    public static void setDrawable2ltrb(Context context, TextView tv, int left, int top, int right, int bottom) {
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** The same, with the gap between the drawables and the text, in pixels. */
    public static void setDrawable2ltrb(Context context, TextView tv, int drawablePadding, int left, int top, int right, int bottom) {
        tv.setCompoundDrawablePadding(drawablePadding);
        setDrawable2ltrb(context, tv, left, top, right, bottom);
    }

    public static void setDrawable2ltrb(Context context, TextView tv, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Turns an arrow back up (0°) or down (180°). */
    public static void rotateArrow(ImageView arrow, boolean up) {
        arrow.animate().rotation(up ? 0 : 180).setDuration(200).start();
    }

    /** The picture file name in dir ("" for dir itself) as a drawable, or null. */
    public static Drawable getDrawableFromFile(Context context, String name, File dir) {
        File file = name == null || name.length() == 0 ? dir : new File(dir, name);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Loads the picture at url and keeps it as the JPEG file fileName (e.g. the share picture). */
    public static void copyAssets(final String fileName, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                try {
                    File file = new File(fileName);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The tag icons of a topic, in the order the flags are given. */
    public static List<Integer> getTopicTags(boolean isChoice, boolean isRecom, boolean isQuesYz, boolean isCityActivity,
                                             boolean isTaobao, boolean isVote, boolean isQuesSolve, boolean isHelp,
                                             boolean isHehua, boolean isActive, boolean isGongyiActivity) {
        List<Integer> tags = new ArrayList<Integer>();
        if (isChoice) tags.add(R.drawable.icon_essence);
        if (isRecom) tags.add(R.drawable.icon_recommend);
        if (isQuesYz) tags.add(R.drawable.icon_excellent_lmb);
        if (isCityActivity) tags.add(R.drawable.icon_activity_lmb);
        if (isTaobao) tags.add(R.drawable.icon_wash_lmb);
        if (isVote) tags.add(R.drawable.icon_toupiao);
        if (isQuesSolve) tags.add(R.drawable.icon_solved_lmb);
        if (isHelp) tags.add(R.drawable.icon_recour_lmb);
        if (isHehua) tags.add(R.drawable.icon_group_lmb);
        if (isActive) tags.add(R.drawable.lmb_7300_icon_tzxq_yj);
        if (isGongyiActivity) tags.add(R.drawable.lmb_7520_icon_gongyi);
        return tags;
    }
}
