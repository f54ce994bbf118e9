/*
 * Draws a bitmap taken from the image source and, on a like action, plays a bouncing scale
 * animation on it while a background thread cycles a sequence of heart frames centred behind it.
 * The scale animator drives redraws and fires the completion callback; the thread only swaps the
 * current heart bitmap that onDraw reads.
 */
package com.lanravo.lib_topic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanravo.lib_topic.R;

public class ZanView extends ImageView {
    private Matrix matrix = new Matrix();
    /**
     * Current scale factor for the main bitmap, written by the scale animator and read in onDraw;
     * 1 means natural size.
     */
    private float multiple = 1f;
    private Bitmap bg;
    /**
     * Current heart frame drawn behind the main bitmap, or null when no frame should show.
     */
    private Bitmap xin;
    private int[] xins = new int[]{R.drawable.lord_like12, R.drawable.lord_like13, R.drawable.lord_like14, R.drawable.lord_like15, R.drawable.lord_like16, R.drawable.lord_like17,
            R.drawable.lord_like18, R.drawable.lord_like19, R.drawable.lord_like20, R.drawable.lord_like21, R.drawable.lord_like22};
    private AnimEnd animEnd;

    private Paint paint = new Paint();

    public ZanView(Context context) {
        this(context, null);
    }

    public ZanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        // Reads the android:src resource id so the bitmap is available for custom drawing; 0 means
        // no src was given.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (resourceId > 0) {
            bg = BitmapFactory.decodeResource(getResources(), resourceId);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the bitmap's pixel size and ignores the parent's measure specs.
        if (bg != null) {
            setMeasuredDimension(bg.getWidth(), bg.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Keeps the drawn bitmap in sync with a drawable set from code, so onDraw and
            // onMeasure use it.
            bg = ((BitmapDrawable) drawable).getBitmap();
        }

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (resId > 0) {
            bg = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bg == null) {
            return;
        }


        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Scales about the bitmap's own centre so it grows and shrinks in place.
        matrix.setScale(multiple, multiple, bg.getWidth() / 2, bg.getHeight() / 2);
        // Centres the bitmap in the view, e.g. view width 100 and bitmap width 80 gives an x
        // offset of 10.
        matrix.postTranslate((getWidth() - bg.getWidth()) / 2, (getHeight() - bg.getHeight()) / 2);


        if (xin != null) {
            // The heart is drawn first so the main bitmap paints over it.
            canvas.drawBitmap(xin, (getWidth() - xin.getWidth()) / 2, (getHeight() - xin.getHeight()) / 2, paint);
        }
        canvas.drawBitmap(bg, matrix, paint);
    }

    /**
     * 点赞
     */
    public void zan(AnimEnd animEnd) {
        // Stored so the scale animation can report completion.
        this.animEnd = animEnd;
        scale();
        xin();
    }

    /**
     * 缩放
     */
    public void scale() {
        // Over 600 ms the scale overshoots to 1.2, undershoots to 0.8, then settles back to 1 for
        // a bounce effect.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 1.2f, 0.8f, 1.1f, 0.9f, 1);
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                multiple = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the scale animation signals the end; the heart thread does not report
                // completion.
                if (animEnd != null) {
                    animEnd.onEnd();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 爱心
     */
    public void xin() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                int time = 600;
                int index = 0;
                // Starting at 600 and dropping 50 each tick, the loop runs 13 times, roughly 650
                // ms.
                while (time >= 0) {
                    try {
                        sleep(50);
                        time -= 50;
                        // Frames show only while the remaining time is between 100 and 500;
                        // outside that window the heart is hidden.
                        if (time >= 100 && time <= 500) {
                            if (index < xins.length) {
                                xin = BitmapFactory.decodeResource(getResources(), xins[index]);
                            } else {
                                xin = null;
                            }

                        } else {
                            xin = null;
                        }
                        // The index advances on every tick, including hidden ones, so at time 500
                        // the frame used is xins[1].
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Callback run once the scale animation finishes.
     */
    public interface AnimEnd {
        void onEnd();
    }
}
