/*
 * Draws a Gaussian-curve bitmap with two rows of band labels under it, and up to two vertical
 * pointers marking a current percentile and a corrected one. init restyles the inherited paints,
 * sets the expected size and decodes the bitmap. onMeasureComplete derives the bitmap rectangles
 * and label centres. onDraw positions everything from those values, mapping each percentile to an
 * x position with getRealX. setCurrentValue replaces the values and flags, then requests a redraw.
 * All x positions are in bitmap pixels, shifted right by mPadding.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanravo.lib_earlyedu.R;

public class GaussianDistributionView extends BaseDrawView {

    /**
     * All three are pixel sizes fixed at construction. mPointerLineLength starts from
     * LineDefaultLength and is reset to it on each draw.
     */
    private final int LineDefaultLength = dp2px(87); // 默认的指针线长度
    private final int mGapBetween = dp2px(2); //指针刻度数字间的间距
    private final int mImageBottom = dp2px(8);

    // 各区间占高斯图宽度的比例
    private final float percent1 = 0.13562092f;  // <3%、>97%
    /**
     * Band widths as fractions of the bitmap width. They add up to one: 2·percent1 + 2·percent2 +
     * percent3 + 4·percent4 = 0.2712 + 0.3137 + 0.3889 + 0.0261 ≈ 1.0.
     */
    private final float percent2 = 0.15686275f;  // 3~25%、75~97%
    private final float percent3 = 0.3888889f; // 25~75%
    private final float percent4 = 0.006535948f;  // 区间之间的间隔

    private final int mNormalTextColor = Color.rgb(85,85,85);
    private final int mRealTextColor = Color.rgb(80,208,198);
    private final int mRealLineColor = Color.rgb(42,193,181);
    private final int mRectifyTextColor = Color.rgb(255,155,29);
    private final int mRectifyLineColor = Color.rgb(254,202,76);

    private int mBaseLine1 = 0;
    private int mBaseLine2 = 0;
    private int mPadding = 0;

    private Bitmap mBitmapGaussian = null;
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    private Rect mBitmapRect = null; // 位图要截取的大小
    private Rect mTargetRect = null; // 高斯图实际显示大小

    private float mCurrentValue = 30f; // 当前实际值
    private float mRectifyValue = 90f; // 矫正预期值

    private Path mRectifyPath = new Path();

    private PathEffect mEffect = new DashPathEffect(new float[]{10, 10}, 0); // 虚线效果
    private int mPointerLineLength = LineDefaultLength;

    private boolean mIsDrawRectify = true; // 是否画矫正值线
    private boolean isShow = false;

    public GaussianDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        mMainScalePaint.setStrokeWidth(dp2px(1));
        mMainScalePaint.setTextSize(sp2px(10));
        mMainScalePaint.setStyle(Paint.Style.FILL);
        mMainScalePaint.setColor(mNormalTextColor);

        mPointerScalePaint.setStrokeWidth(dp2px(1)); // 设置线宽
        mPointerScalePaint.setTextSize(sp2px(10)); // 设置文字大小
        // Half the width of the widest pointer label. The canvas is shifted by this amount so a
        // label centred at x = 0 or at the bitmap's right edge is not clipped.
        mPadding = (int) mPointerScalePaint.measureText("100%") / 2;

        mExpectWidth = dp2px(306) + mPadding * 2;
        // Height stacks two pointer-text rows, two band-label rows, the gaps, the space under the
        // bitmap and the pointer length.
        mExpectHeight = (int) (mMainScalePaint.getTextSize() * 2 + mPointerScalePaint.getTextSize() * 2 + mGapBetween * 2 + mGapBetween * 2 + mImageBottom + mPointerLineLength);

        if (null == mBitmapGaussian) {
            // Decoded only once. onMeasureComplete reads its size, so it must exist before the
            // first measure.
            mBitmapGaussian = BitmapFactory.decodeResource(getResources(), R.drawable.pp_baby_growth_analysis_gauss);
        }
    }

    @Override
    protected void onMeasureComplete() {
        mBitmapWidth = mBitmapGaussian.getWidth();
        mBitmapHeight = mBitmapGaussian.getHeight();

        mBitmapRect = new Rect(0, 0, mBitmapWidth, mBitmapHeight);
        // Places the bitmap so its bottom sits at 2·textSize + 3·gap + pointerLength. A pointer
        // rising pointerLength from that bottom then ends just below the two text rows drawn at
        // baselines textSize and 2·textSize + gap.
        float bigLineTextHeight = mPointerScalePaint.getTextSize() * 2 + mGapBetween + mGapBetween * 2 + mPointerLineLength - mBitmapHeight;
        mTargetRect = new Rect(0, (int) 	bigLineTextHeight, mBitmapWidth, (int) bigLineTextHeight + mBitmapHeight);

        // 底部01刻度文字
        mBaseLine1 = (int) (mBitmapWidth * percent1 / 2f);
        // 0.14215687 equals percent1 + percent4, the left edge of the second band. Adding half of
        // percent2 gives that band's centre. The right-hand bands mirror these as mBitmapWidth −
        // mBaseLine.
        mBaseLine2 = (int) (mBitmapWidth * 0.14215687f + mBitmapWidth * percent2 / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resets the length because the corrected-pointer branch shortens it. Without the reset,
        // the pointer would get shorter on every redraw.
        mPointerLineLength = LineDefaultLength;
        // 正常绘制
        drawNormal(canvas);

        // 绘制实际值
        canvas.save();
        // The shift is undone by restore(), so drawNormal's own translate is not doubled.
        canvas.translate(mPadding, 0);
        float realX = getRealX(mCurrentValue);
        if (isShow) {
            mPointerScalePaint.setStyle(Paint.Style.FILL);
            String currentText = (int) mCurrentValue + "%";
            mPointerScalePaint.setColor(mRealTextColor);
            canvas.drawText(currentText, realX - mPointerScalePaint.measureText(currentText) / 2, mPointerScalePaint.getTextSize(), mPointerScalePaint);
            canvas.drawText("当前", realX - mPointerScalePaint.measureText("当前") / 2, mPointerScalePaint.getTextSize() * 2 + mGapBetween, mPointerScalePaint);
            mPointerScalePaint.setColor(mRealLineColor);
            canvas.drawLine(realX, mTargetRect.bottom, realX, mTargetRect.bottom - mPointerLineLength, mPointerScalePaint);
        }

        // 绘制矫正值
        if (mIsDrawRectify) {
            float rectifyX = getRealX(mRectifyValue);

            float move = 0;
            // Pointers closer than one "100%" label width would overlap. In that case the
            // corrected line is shortened by two text rows plus two gaps, and its labels move down
            // by the same amount to sit below the current labels.
            if (Math.abs(rectifyX - realX) < mPointerScalePaint.measureText("100%")) {
                // 与实际值过近时缩短矫正值指针，文字下移
                mPointerLineLength -= (sp2px(10) * 2 + mGapBetween * 2);
                move = sp2px(10) * 2 + mGapBetween * 2;
            }

            mPointerScalePaint.setStyle(Paint.Style.FILL);
            mPointerScalePaint.setColor(mRectifyTextColor);
            String rectifyText = (int) mRectifyValue + "%";
            canvas.drawText(rectifyText, rectifyX - mPointerScalePaint.measureText(rectifyText) / 2, mPointerScalePaint.getTextSize() + move, mPointerScalePaint);
            canvas.drawText("矫正", rectifyX - mPointerScalePaint.measureText("矫正") / 2, mPointerScalePaint.getTextSize() * 2 + mGapBetween + move, mPointerScalePaint);

            // 画线
            mPointerScalePaint.setStyle(Paint.Style.STROKE);
            mPointerScalePaint.setColor(mRectifyLineColor);
            mPointerScalePaint.setPathEffect(mEffect);
            {
                // The path is reused across frames, so reset() clears the previous frame's segment
                // before the new one is added.
                mRectifyPath.reset();
                mRectifyPath.moveTo(rectifyX, mTargetRect.bottom);
                mRectifyPath.lineTo(rectifyX, mTargetRect.bottom - mPointerLineLength);
                canvas.drawPath(mRectifyPath, mPointerScalePaint);
            }

        }
        canvas.restore();

    }

    /**
     * 正常绘制图画
     * @param canvas
     */
    private void drawNormal(Canvas canvas) {
        // 先绘制高斯图
        canvas.save();
        canvas.translate(mPadding, 0);
        canvas.drawBitmap(mBitmapGaussian, mBitmapRect, mTargetRect, mMainScalePaint);

        // 底部01刻度文字
        {
            int posY = (int) (mTargetRect.bottom + mImageBottom + mMainScalePaint.getTextSize() / 2f);
            canvas.drawText("<3%", mBaseLine1 - mMainScalePaint.measureText("<3%") / 2f, posY, mMainScalePaint);
            canvas.drawText("3%-25%", mBaseLine2 - mMainScalePaint.measureText("3%-25%") / 2f, posY, mMainScalePaint);
            canvas.drawText("25%-75%", mBitmapWidth / 2 - mMainScalePaint.measureText("25%-75%") / 2f, posY, mMainScalePaint);
            canvas.drawText("75%-97%", mBitmapWidth - mBaseLine2 - mMainScalePaint.measureText("75%-97%") / 2f, posY, mMainScalePaint);
            canvas.drawText(">97%", mBitmapWidth - mBaseLine1 - mMainScalePaint.measureText(">97%") / 2f, posY, mMainScalePaint);
        }

        // 底部02刻度文字
        {
            int posY = (int) (mTargetRect.bottom + mImageBottom + mMainScalePaint.getTextSize() + mGapBetween + mMainScalePaint.getTextSize() / 2f);
            canvas.drawText("异常", mBaseLine1 - mMainScalePaint.measureText("异常") / 2f, posY, mMainScalePaint);
            canvas.drawText("中等偏下", mBaseLine2 - mMainScalePaint.measureText("中等偏下") / 2f, posY, mMainScalePaint);
            canvas.drawText("中等", mBitmapWidth / 2 - mMainScalePaint.measureText("中等") / 2f, posY, mMainScalePaint);
            canvas.drawText("中等偏上", mBitmapWidth - mBaseLine2 - mMainScalePaint.measureText("中等偏上") / 2f, posY, mMainScalePaint);
            canvas.drawText("超常", mBitmapWidth - mBaseLine1 - mMainScalePaint.measureText("超常") / 2f, posY, mMainScalePaint);
        }

        canvas.restore();
    }

    /**
     * 得到实际值对应的X轴坐标
     * @param value 实际值
     * @return 获取数据在X轴的坐标
     */
    private float getRealX(float value) {
        float p = 0.0f;
        // Each band starts at the sum of the earlier band widths plus one gap per earlier band,
        // and the value is interpolated linearly inside it. Example: width 1000, value 50 gives
        // 292.48 + 13.07 + 388.89 × 0.5 ≈ 500, the centre.
        if (value >= 0 && value < 3) {
            // <3%
            p = 0 * mBitmapWidth * percent4 + mBitmapWidth * percent1 * ((value - 0) / (3 - 0));
        } else if (value >= 3 && value < 25) {
            // 3~25%
            p = mBitmapWidth * percent1 + mBitmapWidth * percent4 * 1 + mBitmapWidth * percent2 * 1 * ((value - 3) * 1 / (25 - 3));
        } else if (value >= 25 && value <= 75) {
            // 25~75%
            p = mBitmapWidth * 0.2924837f + mBitmapWidth * percent4 * 2 + mBitmapWidth * percent3 * ((value - 25) * 1 / (75 - 25));
        } else if (value > 75 && value <= 97) {
            // 75~97%
            p = mBitmapWidth * 0.6813726f + mBitmapWidth * percent4 * 3 + mBitmapWidth * percent2 * ((value - 75) * 1 / (97 - 75));
        } else if (value > 97 && value <= 100) {
            // 97~100%
            p = mBitmapWidth * 0.8382353f + mBitmapWidth * percent4 * 4 + mBitmapWidth * percent1 * ((value - 97) * 1 / (100 - 97));
        }

        // Values below 0, above 100 or NaN match no branch and map to x = 0.
        return p;
    }

    /**
     * 设置数据
     * @param currentValue 实际值
     * @param rectifyValue 矫正值
     * @param isRectify 是否有矫正值标志
     * @param isOrNotShow 是否显示实际值，1为显示
     */
    public void setCurrentValue(float currentValue, float rectifyValue, float isRectify,int isOrNotShow) {
        mCurrentValue = currentValue;
        mRectifyValue = rectifyValue;
        // The float is truncated to an int, so 1.9 counts as 1 and draws the corrected pointer,
        // while 0.5 counts as 0 and hides it.
        mIsDrawRectify = 1 == Float.valueOf(isRectify).intValue();
        if(isOrNotShow==1){
            isShow = true;
        }else{
            isShow = false;
        }
        // Only changes what is drawn, not the size, so a redraw is requested without a new layout.
        invalidate();
    }

}
