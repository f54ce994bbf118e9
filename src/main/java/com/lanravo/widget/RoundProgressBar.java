/*
 * Draws a circular progress ring over an optional picture cropped to a circle. onMeasure fixes a
 * square size and derives the ring radius. onDraw first paints the masked picture through
 * drawBitmap, then the full unreached ring, then the reached arc starting at 12 o'clock.
 * setProgress animates mCurrentProgress from zero to the new value and redraws on each frame.
 * invalidate() discards the cached picture and mask, so both are rebuilt at the current size on
 * the next draw.
 */
package com.lanravo.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.lanravo.base.LocalDisplay;

import java.lang.ref.WeakReference;

/**
 * 自定义圆形进度条
 */
public class RoundProgressBar extends ProgressBar {
    //默认半径
    private int DEFAULT_RADIUS = LocalDisplay.dp2px(40);
    //默认宽度
    private static final int DEFAULT_WIDTH_REACHED_BAR = 2;
    /**
     * The default bar widths are in dp and are converted when the width fields below are
     * initialised; the setters take pixels.
     */
    private static final int DEFAULT_WIDTH_UNREACHED_BAR = 1;
    //已达颜色
    private static final int DEFAULT_COLOR_REACHED = 0xFFFFF100;
    //未达颜色
    private static final int DEFAULT_COLOR_UNREACHED = 0x38FFFFFF;

    //已达宽度
    private int mReachBarWidth = LocalDisplay.dp2px(DEFAULT_WIDTH_REACHED_BAR);
    //已达颜色
    private int mReachBarColor = DEFAULT_COLOR_REACHED;
    //未达宽度
    private int mUnReachBarWidth = LocalDisplay.dp2px(DEFAULT_WIDTH_UNREACHED_BAR);
    //未达颜色
    private int mUnReachBarColor = DEFAULT_COLOR_UNREACHED;
    //画背景色
    protected Paint mPaint = new Paint();
    //圆形半径
    private int mRadius = DEFAULT_RADIUS;
    //两个进度条最大宽度
    private int mMaxPaintWidth = 0;

    /**
     * Padding captured in onMeasure and used by onDraw to offset the ring.
     */
    private int mLeftPadding = 0;
    private int mTopPadding = 0;
    //当前进度
    private int mCurrentProgress = 0;

    /**
     * Inset in px between the view edge and the circle that clips the picture.
     */
    private int mSpace = LocalDisplay.dp2px(8);


    /**
     * The masked picture is held weakly, so it may be reclaimed; drawBitmap then rebuilds it on
     * the next draw.
     */
    private WeakReference<Bitmap> mWeakBitmap;
    /**
     * Circle mask, created lazily at the view size and recycled by invalidate().
     */
    private Bitmap mMaskBitmap;
    private Paint mBitmapPaint;
    /**
     * DST_IN keeps the picture's pixels only where the mask is opaque, so everything outside the
     * circle becomes transparent.
     */
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Drawable mDrawable = null;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Stroke style makes every circle and arc drawn with this paint a ring rather than a
        // filled disc.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setAlpha(255);

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        // Clears both cached bitmaps on every call; the next drawBitmap recreates them if a
        // drawable is set.
        mWeakBitmap = null;
        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        super.invalidate();
    }

    /**
     * @param reachBarWidth 已达进度条宽度
     */
    public void setReachBarWidth(int reachBarWidth) {
        // Takes pixels and neither redraws nor re-measures; the new value applies from the next
        // measure and draw, and the same holds for the other three setters.
        this.mReachBarWidth = reachBarWidth;
    }

    /**
     * @param reachBarColor 已达进度条颜色
     */
    public void setReachBarColor(int reachBarColor) {
        this.mReachBarColor = reachBarColor;
    }

    /**
     * @param unReachBarWidth 未达进度条宽度
     */
    public void setUnReachBarWidth(int unReachBarWidth) {
        this.mUnReachBarWidth = unReachBarWidth;
    }

    /**
     * @param unReachBarColor 未达进度条颜色
     */
    public void setUnReachBarColor(int unReachBarColor) {
        this.mUnReachBarColor = unReachBarColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalMaxPaintWidth = Math.max(mUnReachBarWidth, mReachBarWidth);
        // The wanted size is twice the default radius, plus one stroke on each side, plus the
        // horizontal padding; it is used for both axes.
        int exceptHeight = DEFAULT_RADIUS * 2 + 2 * finalMaxPaintWidth + getPaddingLeft() + getPaddingRight();
        int exceptWidth = exceptHeight;
        int realWidth = measureWidth(exceptWidth, widthMeasureSpec);
        int realHeight = measureHeight(exceptHeight, heightMeasureSpec);
        mMaxPaintWidth = finalMaxPaintWidth;
        int minSize = Math.min(realWidth, realHeight);
        // Example: exact specs of 200 by 300 px, a widest stroke of 4 px and no padding give
        // minSize 200 and radius (200 - 4) / 2 = 98. With the half-stroke offset in onDraw, the
        // ring centre lands at 100, 100. Odd widths lose a pixel in the halving: a 3 px stroke
        // subtracts 2.
        mRadius = (minSize - mMaxPaintWidth / 2 * 2 - getPaddingLeft() - getPaddingRight()) / 2;
        mLeftPadding = getPaddingLeft();
        mTopPadding = getPaddingTop();
        // Always square and at least the wanted size; getBitmap relies on this by using the width
        // for both axes.
        setMeasuredDimension(minSize, minSize);
    }

    private int measureWidth(int defaultWidth, int measureSpecWidth) {
        int resultWidth = defaultWidth;
        int widthMode = MeasureSpec.getMode(measureSpecWidth);
        int widthSize = MeasureSpec.getSize(measureSpecWidth);

        if (widthMode != MeasureSpec.UNSPECIFIED) {
            // Outside UNSPECIFIED the spec size only raises the result, which never drops below
            // the default, even under AT_MOST.
            resultWidth = Math.max(widthSize, resultWidth);
        }
        return resultWidth;
    }

    private int measureHeight(int defaultHeight, int measureSpecHeight) {
        int resultHeight = defaultHeight;
        int heightMode = MeasureSpec.getMode(measureSpecHeight);
        int heightSize = MeasureSpec.getSize(measureSpecHeight);

        if (heightMode != MeasureSpec.UNSPECIFIED) {
            resultHeight = Math.max(heightSize, resultHeight);
        }
        return resultHeight;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        drawBitmap(canvas);
        canvas.save();
        // Shifts the origin so that a circle centred at mRadius, with the outer half of its
        // stroke, fits inside the padding.
        canvas.translate(mLeftPadding + mMaxPaintWidth / 2, mTopPadding + mMaxPaintWidth / 2);
        mPaint.setColor(mUnReachBarColor);//设置未达颜色
        mPaint.setStrokeWidth(mUnReachBarWidth);//设置未达进度条宽度


        // Grows the unreached ring's radius by half the width difference so both outer edges line
        // up. Example: reached 4 px, unreached 2 px, radius 98. The ring at 99 spans 98 to 100,
        // and the arc at 98 spans 96 to 100.
        canvas.drawCircle(mRadius, mRadius, mRadius + (mReachBarWidth - mUnReachBarWidth) / 2, mPaint);//绘制未达进度条

        mPaint.setColor(mReachBarColor);//设置已达颜色
        mPaint.setStrokeWidth(mReachBarWidth);//设置已达进度条宽度

        // Example: progress 25 of max 100 sweeps 90 degrees, from -90 (12 o'clock) clockwise to 3
        // o'clock.
        float sweepAngle = mCurrentProgress * 1.0f / getMax() * 360;
        RectF rectF = new RectF(0, 0, mRadius * 2, mRadius * 2);
        canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);


        canvas.restore();
    }

    public void drawBitmap(Canvas canvas) {
        Bitmap mMaskedBitmap = mWeakBitmap == null ? null : mWeakBitmap.get();
        //Bitmap have changed, rewrite cache Bitmap
        if (mMaskedBitmap == null || mMaskedBitmap.isRecycled()) {

            if (mDrawable != null) {
                int intrinsicWidth = mDrawable.getIntrinsicWidth();
                int intrinsicHeight = mDrawable.getIntrinsicHeight();
                mMaskedBitmap = mDrawable == null ? null :
                        Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

                if (mDrawable != null) {
                    Canvas mCanvas = new Canvas(mMaskedBitmap);
                    // Scales the drawable so its shorter side matches the view width, drawn from
                    // the top-left corner, so the longer side is cropped. Example: a 200 px view
                    // and a 100 by 50 drawable give a factor of 4 and bounds of 400 by 200, of
                    // which the left 200 by 200 is kept.
                    float mSX = getWidth() * 1.0f / (float) Math.min(intrinsicWidth, intrinsicHeight);
                    mDrawable.setBounds(0, 0, (int) (mSX * intrinsicWidth), (int) (mSX * intrinsicHeight));
                    mDrawable.draw(mCanvas);
                    if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
                        mMaskBitmap = getBitmap();
                    }
                    mBitmapPaint.reset();
                    mBitmapPaint.setFilterBitmap(false);
                    mBitmapPaint.setXfermode(mXfermode);
                    // Masks the picture inside its own bitmap, then clears the transfer mode so
                    // later draws with this paint are not masked.
                    mCanvas.drawBitmap(mMaskBitmap, 0, 0, mBitmapPaint);
                    mBitmapPaint.setXfermode(null);
                    canvas.drawBitmap(mMaskedBitmap, 0, 0, null);
                    mWeakBitmap = new WeakReference<Bitmap>(mMaskedBitmap);
                }
            }
        }
        if (mMaskedBitmap != null) {
            mBitmapPaint.setXfermode(null);
            canvas.drawBitmap(mMaskedBitmap, 0, 0, mBitmapPaint);
        }
    }


    public Bitmap getBitmap() {
        //绘制圆形
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);                                                                      //设置一个颜色
        // Only the paint's alpha matters for the DST_IN mask. The circle is centred on half the
        // width with radius half the width minus mSpace; e.g. 200 px and a 16 px inset give radius
        // 84 at 100, 100.
        canvas.drawCircle(this.getWidth() / 2, this.getWidth() / 2, this.getWidth() / 2 - mSpace, paint);                       //绘制一个小圆
        return bitmap;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);

        // Each call replays from zero, not from the previous value. The bar's own progress is set
        // at once, while mCurrentProgress catches up over one second.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(0, progress);
        //时长越长速度越慢
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentProgress = (int) animation.getAnimatedValue();
                // Each frame redraws with the intermediate value, which onDraw turns into the
                // sweep angle.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    public void setDrawable(Drawable drawable) {
        // Neither redraws nor drops the cached picture; call invalidate() afterwards to show the
        // new drawable.
        mDrawable = drawable;
    }
}
