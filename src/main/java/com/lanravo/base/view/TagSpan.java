/*
 * Draws a drawable in place of text: scaled to a fixed height with its width kept in proportion,
 * followed by a gap, and centred vertically on the text's middle.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * A tag picture in front of a title (e.g. "精", "荐"): scaled to the given height, followed by a
 * gap of marginDp, and centred on a line of lineHeight.
 */
public class TagSpan extends ReplacementSpan {
    private final Drawable mDrawable;
    private final int mMargin;
    private final int mLineHeight;

    public TagSpan(Context context, int resId, int height, int marginDp, int lineHeight) {
        this(context, context.getResources().getDrawable(resId), height, marginDp, lineHeight);
    }

    public TagSpan(Context context, Drawable drawable, int height, int marginDp, int lineHeight) {
        mDrawable = drawable;
        // A drawable without an intrinsic size falls back to a square of the given height.
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : height;
        // Width follows the ratio: 40x20 intrinsic at a height of 30 gives 60 px. Integer division
        // truncates, and Math.max keeps at least 1 px.
        mDrawable.setBounds(0, 0, Math.max(1, w * height / h), height);
        // Converts dp to px and rounds: 4 dp at density 2.75 gives 11.5, which becomes 11.
        mMargin = (int) (marginDp * context.getResources().getDisplayMetrics().density + 0.5f);
        mLineHeight = lineHeight;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The span takes the image width plus the gap; fm is left alone, so the line height
        // follows the text.
        return mDrawable.getBounds().right + mMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int centre = y + (fm.descent + fm.ascent) / 2;
        canvas.save();
        // Moves the image up by half its height from the text's middle, so their centres line up.
        canvas.translate(x, centre - mDrawable.getBounds().bottom / 2);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
