// Stands in for AndroidUtilCode's SpanUtils: builds a TextView's text from pieces, images and spaces.
package com.blankj.utilcode.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

public final class SpanUtils {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils appendImage(int resourceId, int align) {
        Drawable d = ContextCompat.getDrawable(textView.getContext(), resourceId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // ALIGN_TOP, and ALIGN_CENTER below API 29, end up as baseline alignment in this stub,
        // unlike the library, which draws its own span so that top and center alignment work on
        // every API level.
        int spanAlign = align == ALIGN_BOTTOM ? DynamicDrawableSpan.ALIGN_BOTTOM
                : align == ALIGN_CENTER && Build.VERSION.SDK_INT >= 29 ? DynamicDrawableSpan.ALIGN_CENTER
                : DynamicDrawableSpan.ALIGN_BASELINE;
        int start = builder.length();
        builder.append("<img>");
        builder.setSpan(new ImageSpan(d, spanAlign), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** A blank of size pixels. */
    public SpanUtils appendSpace(final int size) {
        int start = builder.length();
        builder.append(" ");
        builder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int s, int e, Paint.FontMetricsInt fm) {
                return size;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int s, int e, float x, int top, int y, int bottom, Paint paint) {
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Puts the text into the TextView and returns it. */
    public SpannableStringBuilder create() {
        textView.setText(builder);
        return builder;
    }
}
