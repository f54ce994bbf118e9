/*
 * Draws a percentile chart over a bell-curve bitmap: five fixed band labels with their names
 * beneath the image, and up to two vertical markers above it. One marker is solid and shows the
 * current percentile; the other is dashed and shows the corrected percentile. The constructor sets
 * up the paints, computes the expected size and decodes the bitmap. onMeasureComplete derives the
 * image rectangles and label centres from the bitmap size, and onDraw draws the fixed labels first
 * and then the markers. getRealX maps a percentile to an x offset across the bitmap, and
 * setCurrentValue supplies both values and the show flags, then requests a redraw.
 */
package com.prirerix.home.widget.weight.guassian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPBabyGrowthAnalysisBean;
import com.prirerix.home.widget.weight.BaseDrawView;

public class GaussianDistributionView extends BaseDrawView {

    /**
     * Full height of a marker line; onDraw resets mPointerLineLength to this on each pass because
     * the corrected marker may shorten it.
     */
    private final int LineDefaultLength = dp2px(87);
    private final int mGapBetween = dp2px(2);
    private final int mImageBottom = dp2px(8);

    private final int mNormalTextColor = Color.rgb(85, 85, 85);
    private final int mRealTextColor = Color.rgb(80, 208, 198);
    private final int mRealLineColor = Color.rgb(42, 193, 181);
    private final int mRectifyTextColor = Color.rgb(255, 155, 29);
    private final int mRectifyLineColor = Color.rgb(254, 202, 76);

    /**
     * Segment widths as fractions of the bitmap width, read by getRealX: percent1 for the two
     * outer bands, percent2 for the next two, percent3 for the middle band and percent4 for each
     * of the four gaps. Two times percent1 plus two times percent2 plus percent3 plus four times
     * percent4 adds up to 1, so a value of 100 lands on the right edge.
     */
    private final float percent1 = 0.13562092F;
    private final float percent2 = 0.15686275F;
    private final float percent3 = 0.3888889F;
    private final float percent4 = 0.006535948F;

    /**
     * Horizontal centres of the first and second segments; the fourth and fifth labels reuse them,
     * mirrored from the right edge.
     */
    private int mBaseLine1 = 0;
    private int mBaseLine2 = 0;

    /**
     * Half the width of "100%", so a marker label centred at x 0 or at the bitmap's right edge
     * stays inside the view.
     */
    private int mPadding = 0;

    private Bitmap mBitmapGaussian = null;
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    private android.graphics.Rect mBitmapRect = null;
    private android.graphics.Rect mTargetRect = null;

    private float mCurrentValue = 30;
    private float mRectifyValue = 90;

    private Path mRectifyPath = new Path();
    private PathEffect mEffect = new DashPathEffect(new float[] { 10, 10 }, 0);

    private int mPointerLineLength = LineDefaultLength;

    private boolean mIsDrawRectify = true;

    public GaussianDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainScalePaint.setStrokeWidth(dp2px(1));
        mMainScalePaint.setTextSize(sp2px(10));
        mMainScalePaint.setStyle(Paint.Style.FILL);
        mMainScalePaint.setColor(mNormalTextColor);
        mPointerScalePaint.setStrokeWidth(dp2px(1));
        mPointerScalePaint.setTextSize(sp2px(10));

        mPadding = (int)mPointerScalePaint.measureText("100%") / 2;

        mExpectWidth = dp2px(306) + mPadding * 2;

        // Stacks two band-label lines, two marker-label lines, four gaps, the space under the
        // image and the full marker length.
        mExpectHeight = (int)(mMainScalePaint.getTextSize() * 2 + mPointerScalePaint.getTextSize() * 2 + mGapBetween * 2 + mGapBetween * 2 + mImageBottom + mPointerLineLength);

        if (mBitmapGaussian == null) {
            mBitmapGaussian = BitmapFactory.decodeResource(getResources(), R.drawable.pp_baby_growth_analysis_gauss);
        }
    }

    @Override
    protected void onMeasureComplete() {
        mBitmapWidth = mBitmapGaussian.getWidth();
        mBitmapHeight = mBitmapGaussian.getHeight();

        mBitmapRect = new android.graphics.Rect(0, 0, mBitmapWidth, mBitmapHeight);

        // Puts the image bottom at two marker-label lines plus three gaps plus the marker length,
        // so a full marker drawn up from the bottom ends two gaps under the "当前" baseline. onDraw
        // and drawNormal read mTargetRect and both baselines, so this must have run before the
        // first draw.
        int top = (int)(mPointerScalePaint.getTextSize() * 2 + mGapBetween + mGapBetween * 2 + mPointerLineLength - mBitmapHeight);

        mTargetRect = new android.graphics.Rect(0, top, mBitmapWidth, top + mBitmapHeight);

        mBaseLine1 = (int)(mBitmapWidth * percent1 / 2);
        // second segment starts after the first segment and one gap
        mBaseLine2 = (int)(mBitmapWidth * 0.14215687F + mBitmapWidth * percent2 / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPointerLineLength = LineDefaultLength;

        drawNormal(canvas);

        canvas.save();
        // Uses the same horizontal offset as drawNormal so the markers line up with the image; x
        // values from getRealX are relative to the bitmap's left edge.
        canvas.translate(mPadding + (mComputeWidth - mExpectWidth) / 2, 0);

        float x1 = getRealX(mCurrentValue);
        if(isShow){
            mPointerScalePaint.setStyle(Paint.Style.FILL);
            // The cast truncates, so 45.8 shows as "45%".
            String mCurrentWeight = (int)mCurrentValue + "%";
            mPointerScalePaint.setColor(mRealTextColor);
            canvas.drawText(mCurrentWeight, x1 - mPointerScalePaint.measureText(mCurrentWeight) / 2,  mPointerScalePaint.getTextSize(), mPointerScalePaint);
            canvas.drawText("当前", x1 - mPointerScalePaint.measureText("当前") / 2, mPointerScalePaint.getTextSize() * 2 + mGapBetween, mPointerScalePaint);
            mPointerScalePaint.setColor(mRealLineColor);
            canvas.drawLine(x1, mTargetRect.bottom, x1, mTargetRect.bottom - mPointerLineLength, mPointerScalePaint);
        }

        if (mIsDrawRectify) {
            float x2 = getRealX(mRectifyValue);
            int offsetHeight = 0;
            // When the two markers are closer than one "100%" label width, the corrected labels
            // move down by two lines and two gaps. Its line is shortened by the same amount, so
            // the labels don't collide and the dashed line keeps the same spacing under them.
            if (Math.abs(x2 - x1) < mPointerScalePaint.measureText("100%")){
                mPointerLineLength -= sp2px(10) * 2 + mGapBetween * 2;
                offsetHeight = sp2px(10) * 2 + mGapBetween * 2;
            }
            mPointerScalePaint.setStyle(Paint.Style.FILL);
            mPointerScalePaint.setColor(mRectifyTextColor);
            String wrectifyWeight = (int)mRectifyValue + "%";
            canvas.drawText(wrectifyWeight, x2 - mPointerScalePaint.measureText(wrectifyWeight) / 2,  mPointerScalePaint.getTextSize() + offsetHeight, mPointerScalePaint);
            canvas.drawText("矫正", x2 - mPointerScalePaint.measureText("矫正") / 2, mPointerScalePaint.getTextSize() * 2 + mGapBetween + offsetHeight, mPointerScalePaint);
            mPointerScalePaint.setStyle(Paint.Style.STROKE);
            mPointerScalePaint.setColor(mRectifyLineColor);
            mPointerScalePaint.setPathEffect(mEffect);
            // The path is reused across draws, so it is cleared before the new segment is added.
            mRectifyPath.reset();
            mRectifyPath.moveTo(x2, mTargetRect.bottom);
            mRectifyPath.lineTo(x2, mTargetRect.bottom - mPointerLineLength);
            canvas.drawPath(mRectifyPath, mPointerScalePaint);
        }

        canvas.restore();
    }

    private void drawNormal(Canvas canvas) {
        canvas.save();
        canvas.translate(mPadding + (mComputeWidth - mExpectWidth) / 2, 0);
        canvas.drawBitmap(mBitmapGaussian, mBitmapRect, mTargetRect, mMainScalePaint);
        // Baseline of the band-range row, half a text size below the space under the image; the
        // name row below it sits one text size plus a gap lower.
        int startY = (int)(mTargetRect.bottom + mImageBottom + mMainScalePaint.getTextSize() / 2);
        canvas.drawText("<3%", mBaseLine1 - mMainScalePaint.measureText("<3%") / 2 , startY, mMainScalePaint);
        canvas.drawText("3%-25%", mBaseLine2 - mMainScalePaint.measureText("3%-25%") / 2, startY, mMainScalePaint);
        canvas.drawText("25%-75%", mBitmapWidth / 2 - mMainScalePaint.measureText("25%-75%") / 2, startY, mMainScalePaint);
        canvas.drawText("75%-97%", mBitmapWidth - mBaseLine2 - mMainScalePaint.measureText("75%-97%") / 2, startY, mMainScalePaint);
        canvas.drawText(">97%", mBitmapWidth - mBaseLine1 - mMainScalePaint.measureText(">97%") / 2, startY, mMainScalePaint);

        startY = (int)(mTargetRect.bottom + mImageBottom + mMainScalePaint.getTextSize() + mGapBetween + mMainScalePaint.getTextSize() / 2);
        canvas.drawText("异常", mBaseLine1 - mMainScalePaint.measureText("异常") / 2 , startY, mMainScalePaint);
        canvas.drawText("中等偏下", mBaseLine2 - mMainScalePaint.measureText("中等偏下") / 2, startY, mMainScalePaint);
        canvas.drawText("中等", mBitmapWidth / 2 - mMainScalePaint.measureText("中等") / 2, startY, mMainScalePaint);
        canvas.drawText("中等偏上", mBitmapWidth - mBaseLine2 - mMainScalePaint.measureText("中等偏上") / 2, startY, mMainScalePaint);
        canvas.drawText("超常", mBitmapWidth - mBaseLine1 - mMainScalePaint.measureText("超常") / 2, startY, mMainScalePaint);
        canvas.restore();
    }

    /**
     * Piecewise linear map from a percentile to an x offset: each band scales into its own segment
     * width and is shifted by all segments and gaps before it. For example, 50 gives percent3
     * times 0.5 plus percent1 plus percent2 plus two gaps, which is 0.5 of the width, the centre.
     * Values below 0, above 100 or NaN match no branch and return 0.
     */
    private float getRealX(float value) {
        float x = 0;
        if (value >= 0 && value < 3) {
            x = mBitmapWidth * percent1 * ((value - 0) / 3) + mBitmapWidth * percent4 * 0;
        } else if (value >= 3 && value < 25) {
            x = mBitmapWidth * percent2 * ((value - 3) * 1 / 22) + mBitmapWidth * percent1 + mBitmapWidth * percent4 * 1;
        } else if (value >= 25 && value <= 75) {
            x = mBitmapWidth * percent3 * ((value - 25) * 1 / 50) + mBitmapWidth * percent1 + mBitmapWidth * percent2 + mBitmapWidth * percent4 * 2;
        } else if (value > 75 && value <= 97) {
            x = mBitmapWidth * percent2 * ((value - 75) * 1 / 22) + mBitmapWidth * percent1 + mBitmapWidth * percent2 + mBitmapWidth * percent3 + mBitmapWidth * percent4 * 3;
        } else if (value > 97 && value <= 100) {
            x = mBitmapWidth * percent1 * ((value - 97) * 1 / 3) + mBitmapWidth * percent1 + mBitmapWidth * percent2 * 2 + mBitmapWidth * percent3 + mBitmapWidth * percent4 * 4;
        }
        return x;
    }

    boolean isShow = true;

    public void setCurrentValue(PPBabyGrowthAnalysisBean.PPGuassianDataItem guassianData) {
        // An empty or unparsable real value hides the current marker, and mCurrentValue keeps its
        // previous value.
        if (guassianData.real == null || guassianData.real.equals("")) {
            isShow = false;
        }else{
            try {
                mCurrentValue = Float.valueOf(guassianData.real);
            }catch (Exception e){
                isShow = false;
            }
        }
        mRectifyValue = guassianData.correct;
        // The corrected marker is drawn only when correct_draw_type's float value truncates to 1,
        // so 1 and 1.9 both enable it.
        mIsDrawRectify = 1 == Float.valueOf(guassianData.correct_draw_type).intValue();
        invalidate();
    }

}
