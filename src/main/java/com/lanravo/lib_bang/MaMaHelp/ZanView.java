/*
 * Draws a bitmap scaled about its own centre, with an animated heart image centred behind it, for
 * a "like" tap effect. `zan` starts two 600 ms sequences at once: `scale` drives `multiple`
 * through a bounce and calls `invalidate` on each step, while `xin` swaps the heart frame on a
 * background thread. The view sizes itself to the background bitmap and reads that bitmap from the
 * `android:src` attribute, `setImageResource` or `setImageDrawable`. `onDraw` combines both shared
 * fields, `multiple` and `xin`, on each redraw.
 */
package com.lanravo.lib_bang.MaMaHelp;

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

import com.lanravo.lib_bang.R;

public class ZanView extends ImageView {

    private Bitmap bg;
    private Matrix matrix = new Matrix();
    /**
     * Scale factor applied to `bg` in `onDraw`; 1 is natural size, and `scale` animates it between
     * 0.8 and 1.2.
     */
    private float multiple = 1;
    /**
     * The heart frame currently drawn, or null for none; it is written by the thread in `xin` and
     * read in `onDraw`.
     */
    private Bitmap xin;
    private Paint p = new Paint();
    private int[] xins = {
            R.drawable.lord_like12,
            R.drawable.lord_like13,
            R.drawable.lord_like14,
            R.drawable.lord_like15,
            R.drawable.lord_like16,
            R.drawable.lord_like17,
            R.drawable.lord_like18,
            R.drawable.lord_like19,
            R.drawable.lord_like20,
            R.drawable.lord_like21,
            R.drawable.lord_like22,

    };

    public ZanView(Context context) {
        this(context, null);
    }

    public ZanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads `android:src` directly as a resource id, so `bg` is set even before any setter is
        // called; 0 means the attribute is absent.
        int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (resId > 0) {
            bg = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bg != null) {
            // Uses the bitmap's pixel size and ignores the parent's measure specs whenever a
            // background bitmap exists.
            setMeasuredDimension(bg.getWidth(), bg.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // The drawable must be a `BitmapDrawable`; any other type throws `ClassCastException`
            // here.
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
        if (bg == null) return;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Scales about the bitmap's centre and then shifts it to the view's centre. For a 100x100
        // bitmap in a 140x140 view at `multiple` 1.2, it grows to 120x120 about (50,50) and then
        // moves by (20,20).
        matrix.setScale(multiple, multiple, bg.getWidth() / 2, bg.getHeight() / 2);
        matrix.postTranslate((getWidth() - bg.getWidth()) / 2, (getHeight() - bg.getHeight()) / 2);
        try {
            if (xin != null)
                canvas.drawBitmap(xin, (getWidth() - xin.getWidth()) / 2, (getHeight() - xin.getHeight()) / 2, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.drawBitmap(bg, matrix, p);
    }

    private AnimEnd animEnd;

    public void zan(AnimEnd animEnd) {
        this.animEnd = animEnd;
        scale();
        xin();
    }

    interface AnimEnd {
        void onEnd();
    }

    /**
     * Bounce-scales the background image, then notifies animEnd.
     */
    public void scale() {
        // Keyframes give a bounce: up to 1.2, down to 0.8, then 1.1 and 0.9, settling at 1 over
        // 600 ms.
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
                if (animEnd != null) animEnd.onEnd();
            }
        });
        valueAnimator.start();
    }

    /**
     * Steps through the heart frames on a background thread, one every 50 ms.
     */
    public void xin() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                int time = 600;
                int t = 50;
                int i = 0;
                // `time` drops by 50 after each sleep, giving 550, 500, …, 0, -50. Frames are only
                // decoded while `time` is between 100 and 500, where `i` runs from 1 to 9, so
                // `xins[1]`–`xins[9]` are shown and the heart is cleared at the start and end.
                // `xin` itself never calls `invalidate`; the frames appear through the redraws
                // that `scale` requests during the same 600 ms.
                while (time >= 0) {
                    try {
                        sleep(t);
                        time -= t;
                        if (time < 100 || time > 500) {
                            xin = null;
                            i++;
                            continue;
                        }

                        if (i < xins.length) {
                            xin = BitmapFactory.decodeResource(getResources(), xins[i]);
                        } else {
                            xin = null;
                        }
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


}
