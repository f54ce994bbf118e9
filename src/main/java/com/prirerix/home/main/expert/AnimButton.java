/*
 * Draws a pill-shaped text button that can show a light image sweeping across it on a loop. A
 * shared-preferences flag, isShowAnim (default true), chooses the mode on every draw. When the
 * flag is on, onDraw clips to a rounded rectangle, starts the repeating animator once, and draws a
 * height-scaled copy of the image at offset x beneath the centered text. Animator updates set x
 * and invalidate, so each frame reruns onDraw; closeAnim turns the flag off.
 */
package com.prirerix.home.main.expert;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

public class AnimButton extends View {

    private String text = "向专家提问";
    private Context context;

    public AnimButton(Context context) {
        this(context, null);
    }


    public AnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Decodes the sweep image and sets up one white, anti-aliased paint with 15dp text, used for
     * both the text and the bitmap.
     */
    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pp_v5000_first_expert_ask_light);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(LocalDisplay.dp2px(15));
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    Bitmap bitmap;
    /**
     * Set on the first animated draw so the sweep animator is created only once per view instance;
     * nothing resets it.
     */
    boolean isStart = false;
    Paint paint;
    ValueAnimator valueAnimator;
    float x;

    /**
     * Ignores the parent's measure specs: width is the text width plus 24dp of padding, and height
     * is a fixed 28dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = (int) (paint.measureText(text) + LocalDisplay.dp2px(24));
        int measuredHeight = LocalDisplay.dp2px(28);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Lazily built copy of the sweep image scaled to the view height, built once and reused on
     * every later frame.
     */
    Bitmap dstbmp;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowAnim(context)) {
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centers the text vertically: with a height of 84px, top -40 and bottom 10, the
            // baseline is (84 - 10 + 40) / 2 = 57.
            int baseline = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, baseline, paint);
            return;
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // A radius of half the height rounds the ends into a pill, and the clip keeps the sliding
        // image inside that shape.
        path.addRoundRect(rectF, getHeight() / 2, getHeight() / 2, Path.Direction.CW);
        canvas.clipPath(path);
        if (!isStart && bitmap != null) {
            // Sweeps from fully off the left edge to the view height plus the raw image width.
            move(-bitmap.getWidth(), getHeight() + bitmap.getWidth());
            isStart = true;
        }
        if (bitmap != null && dstbmp == null) {
            Matrix matrix = new Matrix();
            // Both axes use the same factor, so the copy's height matches the view while its
            // aspect ratio is kept.
            matrix.postScale((float) getHeight() / bitmap.getHeight(),
                    (float) getHeight() / bitmap.getHeight());
            dstbmp = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);

        }
        if (dstbmp != null) {
            canvas.drawBitmap(dstbmp, x, 0, paint);

        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, baseline, paint);
    }


    private void move(float startX, float endX) {
        valueAnimator = ValueAnimator.ofFloat(startX, endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update stores the new offset and requests a redraw, which is what moves the
                // image.
                x = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private boolean isShowAnim(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("isShowAnim", true);
    }


    /**
     * commit writes synchronously, but the view is not invalidated here, so the plain text appears
     * from the next draw.
     */
    public void closeAnim(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShowAnim", false);
        editor.commit();
    }

}
