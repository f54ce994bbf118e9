package com.lanravo.lib_live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * One like (赞) floating up a LiveZanView: it rises from the bottom centre to the top along a
 * random S-shaped curve, growing in at the start and fading out, and then reports isEnd. Its place
 * is worked out from the time at each draw, as LiveZanView draws on its own thread.
 */
public class LiveZanBean {
    private static final long DURATION = 3000;
    private static final Random RANDOM = new Random();

    public boolean isEnd = false;

    private Bitmap bitmap;
    private LiveZanView zanView;
    private final Matrix matrix = new Matrix();
    private long startTime = -1;
    private float ctrl1X, ctrl2X, endX;

    public LiveZanBean(Context context, Bitmap bitmap, LiveZanView zanView) {
        this.bitmap = bitmap;
        this.zanView = zanView;
        ctrl1X = RANDOM.nextFloat();
        ctrl2X = RANDOM.nextFloat();
        endX = 0.25f + RANDOM.nextFloat() / 2;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (isEnd || bitmap == null || bitmap.isRecycled() || zanView == null) {
            isEnd = true;
            return;
        }
        long now = System.currentTimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        float t = (now - startTime) / (float) DURATION;
        if (t >= 1f) {
            isEnd = true;
            return;
        }
        int width = zanView.getWidth() - bitmap.getWidth();
        int height = zanView.getHeight() - bitmap.getHeight();
        float u = 1 - t;
        // cubic bezier from (0.5, bottom) to (endX, top), x in parts of the width
        float x = u * u * u * 0.5f + 3 * u * u * t * ctrl1X + 3 * u * t * t * ctrl2X + t * t * t * endX;
        float y = u * height;
        float scale = t < 0.1f ? 0.4f + 6 * t : 1f;
        matrix.reset();
        matrix.postScale(scale, scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postTranslate(x * width, y);
        int alpha = paint.getAlpha();
        paint.setAlpha(t > 0.5f ? (int) (255 * (1 - t) * 2) : 255);
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setAlpha(alpha);
    }

    /** Lets go of the picture (shared with other likes, so it is not recycled here) and the view. */
    public void recycle() {
        isEnd = true;
        bitmap = null;
        zanView = null;
    }
}
