/*
 * Draws a scrolled window of two series as polylines: mDataList as a solid line with ringed dots,
 * and mEffectList as a dashed line whose last visible point gets a dot in LastColor. drawLine
 * first marks each sample's x as DefaultValue. It then translates the canvas by the scroller's
 * leftover shift and writes the on-screen x into each visible sample, so the later dot pass can
 * tell which samples are shown. Window position i sits at i * unitLength, and samples whose y is
 * not above mComputeHeight are left out.
 */
package com.velrano.draw.View.Curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBabyCurveView extends HorizontalCurveView {

    private Paint mEffectPaint = new Paint();
    private List<IPoint> mEffect = new ArrayList<>();   //虚线的点

    private int LastColor = Color.parseColor("#ffae00");

    public HorizontalBabyCurveView(Context context, AttributeSet attrs){
        super(context, attrs);
        mEffectPaint.setStrokeWidth(dp2px(3));
        // Dashed 3dp stroke from the shared effect, colored with LineColor as it is at
        // construction.
        mEffectPaint.setColor(LineColor);
        mEffectPaint.setStyle(Paint.Style.STROKE);
        mEffectPaint.setAntiAlias(true);
        mEffectPaint.setPathEffect(effect);
    }

    @Override
    public void drawLine(Canvas canvas) {
        mPointList.clear();
        mEffect.clear();

        for (int i = 0; i < this.mDataList.size(); i++) {
            this.mDataList.get(i).x = CurveViewPointBean.DefaultValue;
        }

        for (int i = 0; i < this.mEffectList.size(); i++) {
            this.mEffectList.get(i).x = CurveViewPointBean.DefaultValue;
        }

        //移动累计距离
        canvas.save();
        // Later x values are relative to the start of the block at index, because
        // canvasTranslateLength removes whole blocks from the shift.
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft, 0);

        int showNum = mScroller.showUnitNum;

        // Unless the view is scrolled to the right end, one more block of samples is drawn beyond
        // showUnitNum.
        if (mScroller.index > mScroller.maxIndex) {
            showNum += mScroller.scaleNum;
        }

        int startIndex;

        // At the left end, sample 0 is placed at x 0 and the loop starts at 1; mDataList must not
        // be empty.
        if (mScroller.index == 0) {
            if (mDataList.get(0).y < mComputeHeight) {
                // The assignment inside the call also stores the screen x on the sample, which the
                // dot pass checks.
                mPointList.add(new IPoint(mDataList.get(0).x = 0, mDataList.get(0).y));
            }
            startIndex = 1;
        } else {
            // Otherwise the sample one block before the window is anchored one block left of x 0,
            // so the line enters from off-screen: index -2 with scaleNum 10 anchors sample 10 at
            // -10*unitLength.
            if (mDataList.get((-mScroller.index - 1) * mScroller.scaleNum).y < mComputeHeight) {
                mPointList.add(new IPoint(mDataList.get((-mScroller.index - 1) * mScroller.scaleNum).x = -mScroller.unitLength * mScroller.scaleNum, mDataList.get((-mScroller.index - 1) * mScroller.scaleNum).y));
            }
            if ((-mScroller.index - 1) * mScroller.scaleNum < mEffectList.size()) {
                if (mEffectList.get((-mScroller.index - 1) * mScroller.scaleNum).y < mComputeHeight) {
                    mEffect.add(new IPoint(mEffectList.get((-mScroller.index - 1) * mScroller.scaleNum).x = -mScroller.unitLength * mScroller.scaleNum, mEffectList.get((-mScroller.index - 1) * mScroller.scaleNum).y));
                }
            }

            startIndex = 0;
        }

        // 当前可见区域起始数据的偏移
        int offset = mScroller.index * mScroller.scaleNum;

        for (int i = startIndex; i <= showNum; i++) {
            // offset is zero or negative, so n runs forward from the window start: index -2 with
            // scaleNum 10 maps i from 0 to samples from 20 on.
            int n = i - offset;

            // Samples past the end of either list are skipped, so the two lines may end at
            // different x.
            if (n < mDataList.size()) {
                if (mDataList.get(n).y < mComputeHeight) {
                    mPointList.add(new IPoint(mDataList.get(n).x = i * mScroller.unitLength, mDataList.get(n).y));
                }
            }

            if (n < mEffectList.size()) {
                if (mEffectList.get(n).y < mComputeHeight) {
                    mEffect.add(new IPoint(mEffectList.get(n).x = i * mScroller.unitLength, mEffectList.get(n).y));
                }
            }
        }

        linePath.reset();

        // A polyline needs at least two points; the shared linePath is reset before each series.
        if(mPointList.size() > 1){
            linePath.moveTo(mPointList.get(0).x, mPointList.get(0).y);

            for(int i=1; i<mPointList.size(); i++){
                linePath.lineTo(mPointList.get(i).x, mPointList.get(i).y);
            }

            canvas.drawPath(linePath, mLinePaint);
        }

        linePath.reset();

        if(mEffect.size() > 1){
            linePath.moveTo(mEffect.get(0).x, mEffect.get(0).y);

            for(int i=1; i<mEffect.size(); i++){
                linePath.lineTo(mEffect.get(i).x, mEffect.get(i).y);
            }

            canvas.drawPath(linePath, mEffectPaint);
        }

        for (CurveViewPointBean point : mDataList) {
            if (point.x != CurveViewPointBean.DefaultValue) {
                // Only samples with tag 0 get a dot: a 5.5dp ring in LineColor under a 3dp centre
                // in PointColor.
                if (point.tag == 0) {
                    mPointPaint.setColor(LineColor);
                    canvas.drawCircle(point.x, point.y, dp2px(5.5f), mPointPaint);
                    mPointPaint.setColor(PointColor);
                    canvas.drawCircle(point.x, point.y, dp2px(3), mPointPaint);
                }
            }
        }

        // The last point of the dashed series gets the same ring with a LastColor centre.
        if(mEffect.size() > 1){
            IPoint point = mEffect.get(mEffect.size() - 1);
            mPointPaint.setColor(LineColor);
            canvas.drawCircle(point.x, point.y, dp2px(5.5f), mPointPaint);
            mPointPaint.setColor(LastColor);
            canvas.drawCircle(point.x, point.y, dp2px(3), mPointPaint);
        }

        // Restores the translation saved before drawing.
        canvas.restore();
    }
}
