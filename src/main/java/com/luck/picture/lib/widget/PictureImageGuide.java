/*
 * Draws a dimmed overlay that plays a swipe-to-select demo over a row of four placeholder
 * thumbnails. All geometry is fixed in the field initialisers from LocalDisplay's screen width and
 * dp sizes, not from this view's measured size. startAnimation moves progress from 0 to 1 over 800
 * ms, and each redraw grows a gradient line, moves the finger image to the line's tip and flips
 * each item's badge from unselected to a numbered selected badge once the tip passes it. Bitmaps
 * are decoded lazily by the getters and released by recycle.
 */
package com.luck.picture.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.luck.picture.lib.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;

public class PictureImageGuide extends ViewGroup {

    private int frameColor = Color.parseColor("#FAFAFA");

    private int itemColor = Color.parseColor("#F2F2F2");

    /**
     * Four items share the screen width minus 62dp: 10dp frame margin on each side, 15dp inset on
     * each side and three 4dp gaps. For example, on a 1080px screen at 3x density, (1080 - 186) /
     * 4 = 223px after integer division.
     */
    private int itemSize = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(62)) / 4;

    /**
     * The frame starts 143dp down and is 20dp taller than an item, leaving 10dp above and below
     * the row.
     */
    private RectF frameRect = new RectF(LocalDisplay.dp2px(10), LocalDisplay.dp2px(143), LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(10), LocalDisplay.dp2px(143) + LocalDisplay.dp2px(20) + itemSize);

    private RectF itemRect1 = new RectF(frameRect.left + LocalDisplay.dp2px(15), frameRect.top + LocalDisplay.dp2px(10), frameRect.left + LocalDisplay.dp2px(15) + itemSize, frameRect.top + LocalDisplay.dp2px(10) + itemSize);

    /**
     * Each following item sits 4dp to the right of the one before and shares its top.
     */
    private RectF itemRect2 = new RectF(itemRect1.right + LocalDisplay.dp2px(4), itemRect1.top, itemRect1.right + LocalDisplay.dp2px(4) + itemSize, itemRect1.top + itemSize);

    private RectF itemRect3 = new RectF(itemRect2.right + LocalDisplay.dp2px(4), itemRect2.top, itemRect2.right + LocalDisplay.dp2px(4) + itemSize, itemRect2.top + itemSize);

    private RectF itemRect4 = new RectF(itemRect3.right + LocalDisplay.dp2px(4), itemRect3.top, itemRect3.right + LocalDisplay.dp2px(4) + itemSize, itemRect3.top + itemSize);

    /**
     * The swipe track runs horizontally at 210dp, from 48dp in to 75dp short of the right screen
     * edge.
     */
    private Point startPosition = new Point(LocalDisplay.dp2px(48), LocalDisplay.dp2px(210));
    private Point endPosition = new Point(LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(75), LocalDisplay.dp2px(210));

    private int MainColor = BaseDefine.isClientFlag("preg") ? Color.parseColor("#0050D0C6") : Color.parseColor("#00FC6496");

    /**
     * The start colour is the end colour with alpha 00, so the line fades in from fully
     * transparent to opaque.
     */
    private int MainColor1 = BaseDefine.isClientFlag("preg") ? Color.parseColor("#0050D0C6") : Color.parseColor("#00FC6496");

    private int MainColor2 = BaseDefine.isClientFlag("preg") ? Color.parseColor("#50D0C6") : Color.parseColor("#FC6496");

    /**
     * MIRROR tiling reflects the gradient beyond the end point instead of clamping it.
     */
    private LinearGradient lg = new LinearGradient(startPosition.x, startPosition.y, endPosition.x, endPosition.y, MainColor1, MainColor2, Shader.TileMode.MIRROR);

    private Matrix matrix = new Matrix();

    private Paint mPaint, mLinePaint;


    private float progress = 0;
    private int padding = LocalDisplay.dp2px(5);

    private Bitmap mFingerBitmap;

    private Bitmap mSelectBitmap;

    private Bitmap mUnSelectBitmap;

    private Bitmap mPromptBitmap;

    /**
     * Reused on every frame as scratch space for measuring the digit text, so onDraw does not
     * allocate one.
     */
    private Rect bounds = new Rect();

    public PictureImageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // argb(157, 0, 0, 0) is black at about 62% opacity, dimming whatever lies behind the view.
        setBackgroundColor(Color.argb(157, 0, 0, 0));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The text size of 36 is in raw pixels and is not scaled by dp2px like the other
        // dimensions.
        mPaint.setTextSize(36);
        mPaint.setTextAlign(Paint.Align.LEFT);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setShader(lg);
        mLinePaint.setStrokeWidth(LocalDisplay.dp2px(5));

        // Return values are ignored; these calls only fill the bitmap caches so the first frame
        // does not decode images.
        getFingerBitmap();

        getSelectBitmap();

        getUnselectBitmap();

        getPromptBitmap();
    }

    public PictureImageGuide(Context context) {
        this(context, null);
    }

    /**
     * Children are never positioned; the view only draws itself.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(frameColor);
        canvas.drawRoundRect(frameRect, LocalDisplay.dp2px(6), LocalDisplay.dp2px(6), mPaint);

        mPaint.setColor(itemColor);
        canvas.drawRect(itemRect1, mPaint);
        canvas.drawRect(itemRect2, mPaint);
        canvas.drawRect(itemRect3, mPaint);
        canvas.drawRect(itemRect4, mPaint);

        // setScale pivots at x = 0, so scaling the shader by progress squeezes the gradient toward
        // the left as the line grows instead of leaving it fixed to the full track.
        matrix.setScale(progress, 1f);
        lg.setLocalMatrix(matrix);
        // Line tip by linear interpolation: at progress 0.5 it is halfway between the start and
        // end x.
        float x = startPosition.x + (endPosition.x - startPosition.x) * progress;
        canvas.drawLine(startPosition.x, startPosition.y, x, endPosition.y, mLinePaint);

        // The finger image's top-left corner is placed 16dp left of and above the line tip.
        canvas.drawBitmap(getFingerBitmap(), x - LocalDisplay.dp2px(16), startPosition.y - LocalDisplay.dp2px(16), mPaint);

        mPaint.setColor(Color.WHITE);

        // Item 1 needs an extra 40dp because the track starts at 48dp, already past that item's
        // left edge at 25dp. The threshold of 65dp is reached only after the line has grown 17dp.
        if (x >= itemRect1.left + LocalDisplay.dp2px(40)) {
            // Badges sit in each item's top-right corner, inset by padding (5dp).
            canvas.drawBitmap(getSelectBitmap(), itemRect1.right - padding - getSelectBitmap().getWidth(), itemRect1.top + padding, mPaint);
            mPaint.getTextBounds("1", 0, 1, bounds);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Vertically centres the digit in the badge: (height - (bottom - top)) / 2 - top,
            // where top is negative. For example, height 60, top -40 and bottom 10 give (60 - 50)
            // / 2 + 40 = 45.
            int baseline = (getSelectBitmap().getHeight() - fontMetrics.bottom + fontMetrics.top) / 2-fontMetrics.top;
            // Centres the digit on the badge's midpoint less half its measured width, then nudges
            // it left by a per-digit amount (2dp, 1dp, 1dp, 0.5dp for 1 to 4).
            canvas.drawText("1", itemRect1.right - padding - getSelectBitmap().getWidth()/2 - bounds.width()/2 - LocalDisplay.dp2px(2), itemRect1.top + padding + baseline, mPaint);
        } else {
            canvas.drawBitmap(getUnselectBitmap(), itemRect1.right - padding - getUnselectBitmap().getWidth(), itemRect1.top + padding, mPaint);
        }

        // Items 2 to 4 switch as soon as the tip reaches their left edge.
        if (x >= itemRect2.left) {
            canvas.drawBitmap(getSelectBitmap(), itemRect2.right - padding - getSelectBitmap().getWidth(), itemRect2.top + padding, mPaint);
            mPaint.getTextBounds("2", 0, 1, bounds);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            int baseline = (getSelectBitmap().getHeight() - fontMetrics.bottom + fontMetrics.top) / 2-fontMetrics.top;
            canvas.drawText("2", itemRect2.right - padding - getSelectBitmap().getWidth()/2 - bounds.width()/2 - LocalDisplay.dp2px(1), itemRect2.top + padding + baseline, mPaint);
        } else {
            canvas.drawBitmap(getUnselectBitmap(), itemRect2.right - padding - getUnselectBitmap().getWidth(), itemRect2.top + padding, mPaint);
        }

        if (x >= itemRect3.left) {
            canvas.drawBitmap(getSelectBitmap(), itemRect3.right - padding - getSelectBitmap().getWidth(), itemRect3.top + padding, mPaint);
            mPaint.getTextBounds("3", 0, 1, bounds);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            int baseline = (getSelectBitmap().getHeight() - fontMetrics.bottom + fontMetrics.top) / 2-fontMetrics.top;
            canvas.drawText("3", itemRect3.right - padding - getSelectBitmap().getWidth()/2 - bounds.width()/2 - LocalDisplay.dp2px(1), itemRect3.top + padding + baseline, mPaint);
        } else {
            canvas.drawBitmap(getUnselectBitmap(), itemRect3.right - padding - getUnselectBitmap().getWidth(), itemRect3.top + padding, mPaint);
        }

        if (x >= itemRect4.left) {
            canvas.drawBitmap(getSelectBitmap(), itemRect4.right - padding - getSelectBitmap().getWidth(), itemRect4.top + padding, mPaint);
            mPaint.getTextBounds("4", 0, 1, bounds);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            int baseline = (getSelectBitmap().getHeight() - fontMetrics.bottom + fontMetrics.top) / 2-fontMetrics.top;
            canvas.drawText("4", itemRect4.right - padding - getSelectBitmap().getWidth()/2 - bounds.width()/2 - LocalDisplay.dp2px(0.5f), itemRect4.top + padding + baseline, mPaint);
        } else {
            canvas.drawBitmap(getUnselectBitmap(), itemRect4.right - padding - getUnselectBitmap().getWidth(), itemRect4.top + padding, mPaint);
        }

        // The prompt image is centred on the screen width and placed 36dp below the frame.
        canvas.drawBitmap(getPromptBitmap(), (LocalDisplay.SCREEN_WIDTH_PIXELS - getPromptBitmap().getWidth()) / 2, frameRect.bottom + LocalDisplay.dp2px(36), mPaint);
    }

    /**
     * Each getter decodes its resource only once and caches it; after recycle nulls the field, the
     * next call decodes it again.
     */
    private Bitmap getFingerBitmap(){
        if (mFingerBitmap == null){
            mFingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lmb_7550_xc_ssyd_s);
        }
        return mFingerBitmap;
    }

    private Bitmap getUnselectBitmap(){
        if (mUnSelectBitmap == null){
            mUnSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lmb_7510_xc_btn_wxz);
        }
        return mUnSelectBitmap;
    }

    private Bitmap getSelectBitmap(){
        if (mSelectBitmap == null){
            mSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lmb_7510_xc_btn);
        }
        return mSelectBitmap;
    }

    private Bitmap getPromptBitmap(){
        if (mPromptBitmap == null){
            mPromptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lmb_7550_xc_ssyd_wzdl);
        }
        return mPromptBitmap;
    }

    /**
     * Builds a new animator on each call. With a repeat count of 0 it runs a single 0-to-1 pass,
     * so the repeat mode has no effect.
     */
    public void startAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(800);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float lastProgress = (float) animation.getAnimatedValue();
                // Changes of 0.01 or less are skipped, which caps a pass at roughly 100 redraws.
                if (Math.abs(progress - lastProgress) > 0.01) {
                    progress = lastProgress;
                    invalidate();
                }
            }
        });

        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(0);
        valueAnimator.start();
    }

    /**
     * Recycles only bitmaps that are loaded and not yet recycled, then nulls each field so a later
     * draw would decode it afresh.
     */
    public void recycle() {
        if (mFingerBitmap != null && !mFingerBitmap.isRecycled()) {
            mFingerBitmap.recycle();
            mFingerBitmap = null;
        }

        if (mSelectBitmap != null && !mSelectBitmap.isRecycled()) {
            mSelectBitmap.recycle();
            mSelectBitmap = null;
        }

        if (mUnSelectBitmap != null && !mUnSelectBitmap.isRecycled()) {
            mUnSelectBitmap.recycle();
            mUnSelectBitmap = null;
        }

        if (mPromptBitmap != null && !mPromptBitmap.isRecycled()) {
            mPromptBitmap.recycle();
            mPromptBitmap = null;
        }
    }
}
