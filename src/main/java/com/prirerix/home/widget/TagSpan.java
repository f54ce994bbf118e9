/*
 * Builds an image span from a drawable resource. The drawable's bounds are forced to the given
 * width and height, so it draws at exactly that size next to the text.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

/**
 * 文字前后的小图标（标签），图标按给定的宽高绘制。
 */
public class TagSpan extends ImageSpan {

    public TagSpan(Context context, int resId, int height, int verticalAlignment, int width) {
        super(sized(ContextCompat.getDrawable(context, resId), width, height), verticalAlignment);
    }

    private static Drawable sized(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
