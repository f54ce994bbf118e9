/*
 * Draws an emoji as a square image span of mSize pixels, centred on the middle of the text line
 * rather than sitting on its baseline. getSize reports the width and copies the paint's font
 * metrics, so the line keeps its normal height; draw shifts the drawable so its centre meets the
 * text's centre.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture in a text, drawn as a square of the text's size and centred on its line.
 * The source is the emoji's address or marker.
 */
public class EmojiconSpan extends ImageSpan {
    private final int mSize;

    public EmojiconSpan(Drawable drawable, int size) {
        // ALIGN_BOTTOM goes to ImageSpan, but draw below places the image itself and does not use
        // the alignment.
        super(drawable, ALIGN_BOTTOM);
        mSize = size;
    }

    public EmojiconSpan(Context context, Bitmap bitmap, String source, int verticalAlignment, int size) {
        super(new BitmapDrawable(context.getResources(), bitmap), source, verticalAlignment);
        mSize = size;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        // Bounds are reset on every call, so the drawable is always drawn as mSize by mSize,
        // whatever its own size.
        drawable.setBounds(0, 0, mSize, mSize);
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Line metrics come from the font, not the image, so a square taller than the text
            // overhangs the line instead of enlarging it.
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Ascent is negative, so the baseline plus (descent + ascent) / 2 is the text's middle.
        // With a baseline of 100, ascent -30, descent 10 and size 24, the middle is 90 and the
        // image top is 78.
        int transY = y + (fm.descent + fm.ascent) / 2 - mSize / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
