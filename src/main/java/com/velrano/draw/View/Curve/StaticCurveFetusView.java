/*
 * Draws a fetal weight chart with a translucent band between mTopList and mBottomList. The
 * measured weights form a polyline with dot markers, plus a line from the last plotted point to a
 * predicted point and a popup with the last plotted value. The x axis has five fixed labels, 0 to
 * 40 weeks in steps of 10. drawRange and drawLine place points at i * mUnitLength after shifting
 * by mPaddingLeft, writing x back into the beans. setNothingDataColor and setHaveDataColor swap
 * the colour sets, and setPredictWeight stores the predicted y.
 */
package com.velrano.draw.View.Curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velrano.draw.View.Base.IBaseStaticCurveView;
import com.velrano.draw.View.Base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎儿体重曲线图
 */
public class StaticCurveFetusView extends IBaseStaticCurveView {
    /**
     * Starts far outside the plot, so no prediction is drawn until setPredictWeight stores an
     * in-range y.
     */
    private float mPredictY = 100000; //预测值在Y轴上面的坐标，超过边界不绘制预测线
    /**
     * Band outline buffer, cleared and refilled on each drawRange.
     */
    private List<CurveViewPointBean> mRangeList = new ArrayList<>();
    //画笔
    private Paint mRangePaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Paint mPredictPaint = new Paint();
    private int LineColor = Color.parseColor("#effbfa");
    private int PointColor = Color.parseColor("#52d0c7");
    private int PredictColor = Color.parseColor("#ffae00");
    /**
     * Points of the drawn polyline, rebuilt on each drawLine; its last entry anchors the
     * prediction line.
     */
    private List<IBaseView.IPoint> mLinePathList = new ArrayList<>();

    /*显示当前最后一个点的值*/
    private Paint mPopupPaint = new Paint();

    public StaticCurveFetusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRangePaint.setStrokeWidth(dp2px(1));
        mRangePaint.setColor(Color.argb(76, 255, 255, 255));
        mRangePaint.setStyle(Paint.Style.FILL);
        mRangePaint.setAntiAlias(true);

        mLinePaint.setStrokeWidth(dp2px(3));
        mLinePaint.setColor(LineColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);

        mPredictPaint.setStrokeWidth(dp2px(3));
        mPredictPaint.setColor(LineColor);
        mPredictPaint.setStyle(Paint.Style.STROKE);
        mPredictPaint.setAntiAlias(true);
        mPredictPaint.setPathEffect(effect);

        mPointPaint.setStrokeWidth(dp2px(1));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        mPopupPaint.setColor(PointColor);
        mPopupPaint.setAntiAlias(true);
        mPopupPaint.setStrokeWidth(dp2px(2));
        mPopupPaint.setTextSize(sp2px(13));
    }

    /**
     * Colour fields and paints are updated together because the paints keep their own copy of the
     * colour; nothing is redrawn here.
     */
    public void setNothingDataColor() {
        LineColor = Color.parseColor("#CCCCCC");
        mLinePaint.setColor(LineColor);
        PointColor = Color.parseColor("#999999");
        mPopupPaint.setColor(PointColor);
        COLOR_LINE_H = Color.parseColor("#CCCCCC");
        mScalePaint.setColor(COLOR_LINE_H);
        COLOR_TEXT = Color.parseColor("#CCCCCC");
        mUnitPaint.setColor(COLOR_TEXT);
    }

    /**
     * Restores the line and point colours to the values the fields start with.
     */
    public void setHaveDataColor() {
        LineColor = Color.parseColor("#effbfa");
        mLinePaint.setColor(LineColor);
        PointColor = Color.parseColor("#52d0c7");
        mPopupPaint.setColor(PointColor);
        COLOR_LINE_H = Color.argb(102, 77, 195, 186);
        mScalePaint.setColor(COLOR_LINE_H);
        COLOR_TEXT = Color.rgb(77, 195, 186);
        mUnitPaint.setColor(COLOR_TEXT);
    }


    @Override
    protected void drawAbscissaText(Canvas canvas) {
        canvas.save();
        canvas.translate(mPaddingLeft, 0);
        // Baseline one text size plus 7dp below the bottom rule.
        int abscissaY = (int) (mComputeHeight - mPaddingBottom + mUnitPaint.getTextSize() + dp2px(7));
        // Labels are spaced mUnitLength * mScaleNum apart, so the 40-week label falls at 4 *
        // mScaleNum units, where drawLine puts the predicted point.
        for (int k = 0; k < 5; k++) {
            String xText = k * 10 + "周";
            canvas.drawText(xText, -mUnitPaint.measureText(xText) / 2, abscissaY, mUnitPaint);
            canvas.translate(mUnitLength * mScaleNum, 0);
        }
        canvas.restore();
    }

    @Override
    protected void drawRange(Canvas canvas) {
        canvas.save();
        canvas.translate(mPaddingLeft, 0);
        mRangeList.clear();
        linePath.reset();
        // Top points run forward and bottom points backward, so the outline goes round the band;
        // e.g. three of each give T0, T1, T2, B2, B1, B0 before close joins B0 back to T0.
        for (int i = 0; i < mTopList.size(); i++) {
            mTopList.get(i).x = mUnitLength * i;
            mRangeList.add(mTopList.get(i));
        }
        for (int i = mBottomList.size() - 1; i >= 0; i--) {
            mBottomList.get(i).x = mUnitLength * i;
            mRangeList.add(mBottomList.get(i));
        }
        for (int i = 0; i < mRangeList.size(); i++) {
            if (i == 0) {
                linePath.moveTo(mRangeList.get(i).x, mRangeList.get(i).y);
            } else {
                linePath.lineTo(mRangeList.get(i).x, mRangeList.get(i).y);
            }
        }
        linePath.close();
        //计算路径边界
        RectF rect = new RectF();
        linePath.computeBounds(rect, true);
        canvas.drawPath(linePath, mRangePaint);
        canvas.restore();
    }

    @Override
    protected void drawLine(Canvas canvas) {
        int index = 0;
        mLinePathList.clear();
        canvas.save();
        canvas.translate(mPaddingLeft, 0);
        linePath.reset();
        for (int i = 0; i < mDataList.size(); i++) {
            // Points below the view height are left out of the line. index keeps the last plotted
            // point for the popup and stays 0 if none is plotted.
            if (mDataList.get(i).y > mComputeHeight) {
                continue;
            }
            mDataList.get(i).x = mUnitLength * i;
            mLinePathList.add(new IBaseView.IPoint(mDataList.get(i).x, mDataList.get(i).y));
            index = i;
        }
        for (int j = 0; j < mLinePathList.size(); j++) {
            if (j == 0) {
                linePath.moveTo(mLinePathList.get(j).x, mLinePathList.get(j).y);
            } else {
                /*线型*/
                linePath.lineTo(mLinePathList.get(j).x, mLinePathList.get(j).y);
            }
        }
        canvas.drawPath(linePath, mLinePaint);

        // The prediction line runs from the last plotted point to the 40-week x, only when the
        // predicted y lies strictly inside the plot.
        if (mPredictY > mPaddingTop && mPredictY < mComputeHeight - mPaddingBottom && mLinePathList.size() > 0) {
            canvas.drawLine(mLinePathList.get(mLinePathList.size() - 1).x, mLinePathList.get(mLinePathList.size() - 1).y, mUnitLength * mScaleNum * 4, mPredictY, mPredictPaint);
        }

        for (int i = 0; i < mDataList.size(); i++) {
            CurveViewPointBean bean = mDataList.get(i);
            // Same filter as elsewhere: placeholder or tagged points get no dot.
            if (bean.value == CurveViewPointBean.DefaultValue || bean.tag != 0) {
                continue;
            }
            mPointPaint.setColor(LineColor);
            canvas.drawCircle(bean.x, bean.y, dp2px(5.5f), mPointPaint);
            mPointPaint.setColor(PointColor);
            canvas.drawCircle(bean.x, bean.y, dp2px(3), mPointPaint);
        }

        // The predicted marker does not require any plotted point.
        if (mPredictY > mPaddingTop && mPredictY < mComputeHeight - mPaddingBottom) {
            mPointPaint.setColor(LineColor);
            canvas.drawCircle(mUnitLength * mScaleNum * 4, mPredictY, dp2px(5.5f), mPointPaint);
            mPointPaint.setColor(PredictColor);
            canvas.drawCircle(mUnitLength * mScaleNum * 4, mPredictY, dp2px(3), mPointPaint);
        }

        // The popup box ends 12dp above the point, is the text size plus 8dp tall and 2dp wider
        // than the text on each side. The text runs along a path whose baseline is 17dp above the
        // point, 5dp above the box bottom.
        if (mDataList.size() > 0) {
            CurveViewPointBean bean = mDataList.get(index);
            float x = bean.x;
            float y = bean.y;
            String text = bean.value + "g";
            /*绘制矩形弹框*/
            float measureText = mPopupPaint.measureText(text) / 2;
            float v = (int) (x - measureText - dp2px(2));
            drawPoput(canvas, v, (int) (y - dp2px(12) - dp2px(4) * 2 - mPopupPaint.getTextSize()), (int) (x + measureText + dp2px(2)), (int) (y - dp2px(12)), mPopupPaint);
            linePath.reset();
            linePath.moveTo(x - measureText, (int) (y - dp2px(12) - dp2px(5)));
            linePath.lineTo(x + measureText, (int) (y - dp2px(12) - dp2px(5)));
            mPopupPaint.setColor(PointColor);
            canvas.drawTextOnPath(text, linePath, 0, 0, mPopupPaint);
        }

        canvas.restore();
    }

    /**
     * 设置预测值
     *
     * @param topValue     最大值
     * @param bottomValue  最小值
     * @param predictValue 预测值
     */
    public void setPredictWeight(int topValue, int bottomValue, float predictValue) {
        // Uses the height and paddings at call time, so it must be called after they are set.
        // Example: top 4000, bottom 0, predicted 3000, height 600, paddings 50 give 500 * 0.25 +
        // 50 = 175. Equal top and bottom give an infinite or NaN y that fails drawLine's range
        // checks.
        mPredictY = (mComputeHeight - mPaddingTop - mPaddingBottom) * (1 - (predictValue - bottomValue) / (topValue - bottomValue)) + mPaddingTop;
    }
}
