/*
 * Draws a fixed, non-scrolling curve chart between a top and a bottom line, with vertical lines
 * every mUnitLength * mScaleNum pixels. Date labels go under every mScaleNum-th point, and the max
 * and min values sit on the left. setData stores the bounds and three point lists, converts each
 * point to pixels, then redraws; subclasses draw the ranges and the line. mTotalNum, the vertical
 * line count, is recomputed on each measure and whenever the unit length is set. onDrawBefore is
 * an empty hook subclasses can override to draw beneath the grid.
 */
package com.velrano.draw.View.Base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velrano.draw.R;
import com.velrano.draw.View.Curve.CurveViewPointBean;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseStaticCurveView extends IBaseView {

    protected int COLOR_LINE_V = Color.rgb(77, 195, 186);       //竖线的颜色
    protected int COLOR_LINE_H = Color.argb(102, 77, 195, 186); //竖线的颜色h
    protected int COLOR_TEXT = Color.rgb(77, 195, 186);         //文字的颜色

    /**
     * One unit in pixels; a grid column is mUnitLength * mScaleNum wide.
     */
    protected int mUnitLength = 0;                              //每个刻度的长度（纵坐标分割线）
    protected int mScaleNum = 0;                                //每组的刻度数
    protected int mTotalNum = 0;                                //根据比例计算的总共要画的竖线数目
    protected String mUnitStr = "kg";                            //单位
    /**
     * Bounds used for the labels until setData replaces them.
     */
    protected int mMaxValue = 80;                               //刻度最大值
    protected int mMinValue = 40;                               //刻度最小值
    protected int mTextWidth = 0;                               //文字宽度

    protected List<CurveViewPointBean> mDataList;        //中间的点数据集合
    protected List<CurveViewPointBean> mTopList;         //上面的范围点
    protected List<CurveViewPointBean> mBottomList;      //下面范围的点

    public IBaseStaticCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataList = new ArrayList<>();
        mTopList = new ArrayList<>();
        mBottomList = new ArrayList<>();

        //得到控件四周的padding
        mPaddingTop = getPaddingTop();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        mPaddingLeft = getPaddingLeft();

        //配置属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Static_View);
        // Defaults are 56dp and 7 units, giving a default column width of 392dp.
        mUnitLength = array.getDimensionPixelSize(R.styleable.Static_View_unit_length, dp2px(56));
        mScaleNum = array.getInteger(R.styleable.Static_View_scale_num, 7);
        array.recycle();

        //画笔配置
        mScalePaint.setColor(COLOR_LINE_H);
        mUnitPaint.setColor(COLOR_TEXT);
        mScalePaint.setStrokeWidth(1);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setPathEffect(effect);

    }

    /**
     * 设置自定义属性
     *
     * @param value
     */
    public void setmUnitLengthDp(int value) {
        mUnitLength = dp2px(value);
        // Columns that fit the padded width, plus three; e.g. 1000 px of content and 392 px
        // columns give 2 + 3 = 5. Needs a non-zero unit length and scale count, and does not
        // redraw.
        mTotalNum = (mComputeWidth - mPaddingLeft - mPaddingRight) / (mUnitLength * mScaleNum) + 1 + 1 + 1;
    }

    /**
     * Same as the dp setter but takes pixels directly.
     */
    public void setmUnitLengthPx(int value) {
        mUnitLength = value;
        mTotalNum = (mComputeWidth - mPaddingLeft - mPaddingRight) / (mUnitLength * mScaleNum) + 1 + 1 + 1;
    }

    /**
     * Recomputes the line count from the newly measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算
        mTotalNum = (mComputeWidth - mPaddingLeft - mPaddingRight) / (mUnitLength * mScaleNum) + 1 + 1 + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the grid, so whatever the hook draws lies underneath.
        onDrawBefore(canvas);
        drawAbscissaLines(canvas);//绘制竖直网格线
        drawOrdinateLine(canvas);//绘制上下两条水平线
        // With no data only the grid and the two horizontal lines are drawn.
        if (mDataList.size() <= 0) {
            return;
        }
        drawRange(canvas);//绘制范围
        drawLine(canvas);//绘制数据
        drawAbscissaText(canvas);//绘制横坐标时间文本
        drawOrdinateText(canvas);//绘制纵坐标刻度文本
        // The cover drawable is drawn last, over the whole chart.
        drawBg(canvas);
    }

    private void drawBg(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.weight_cover_corner);
        if (drawable == null) return;
        drawable.setBounds(0, 0, mComputeWidth, mComputeHeight);
        drawable.draw(canvas);
    }

    protected void onDrawBefore(Canvas canvas) {

    }

    /**
     * 绘制上下两条水平线
     *
     * @param canvas
     */
    protected void drawOrdinateLine(Canvas canvas) {
        canvas.save();
        // Starts one column left of the left padding; e.g. padding 20 and a 392 px column start at
        // x = -372.
        canvas.translate(-(mUnitLength * mScaleNum - mPaddingLeft), 0);//画布上下文左移
        linePath.reset();
        linePath.moveTo(0, mPaddingTop);
        // Spans all mTotalNum columns from that shifted start.
        linePath.lineTo(mUnitLength * mScaleNum * mTotalNum, mPaddingTop);
        canvas.drawPath(linePath, mScalePaint);//画上面的长线

        linePath.reset();
        linePath.moveTo(0, mComputeHeight - mPaddingBottom);
        linePath.lineTo(mUnitLength * mScaleNum * mTotalNum,  mComputeHeight - mPaddingBottom);
        canvas.drawPath(linePath, mScalePaint);//画下面的长线
        canvas.restore();

    }

    /**
     * 绘制竖直网格的竖直线
     *
     * @param canvas
     */
    protected void drawAbscissaLines(Canvas canvas) {
        canvas.save();
        canvas.translate(-(mUnitLength * mScaleNum - mPaddingLeft), 0);//画布上下文左移
        int count = mTotalNum;
        // Draws mTotalNum lines, stepping one column right after each.
        for (int i = 0; i < count; i++) {
            linePath.reset();
            linePath.moveTo(0, mPaddingTop);
            linePath.lineTo(0, mComputeHeight - mPaddingBottom);
            canvas.drawPath(linePath, mScalePaint);
            canvas.translate(mUnitLength * mScaleNum, 0);
        }
        canvas.restore();
    }


    /**
     * 绘制横坐标文本
     *
     * @param canvas
     */
    protected void drawAbscissaText(Canvas canvas) {
        canvas.save();
        canvas.translate(-(mUnitLength * mScaleNum - mPaddingLeft), 0);//画布上下文左移
        // Baseline sits a full text size plus 7dp below the bottom line.
        int startY = (int) (mComputeHeight - mPaddingBottom + mUnitPaint.getTextSize() + dp2px(7));
        for (int i = 0; i < mTotalNum; i++) {
            // Labels points 0, mScaleNum, 2 * mScaleNum and so on; with 7 that is 0, 7, 14. The
            // first label is drawn at the shifted origin, one column left of the padding.
            if (i * mScaleNum < mDataList.size()) {
                String time = mDataList.get(i * mScaleNum).dateFormat;
                float startX = -mUnitPaint.measureText(time) / 2;
                canvas.drawText(time, startX, startY, mUnitPaint);
                // The canvas steps only when a label is drawn, so iterations past the data move
                // nothing.
                canvas.translate(mUnitLength * mScaleNum, 0);
            }
        }
        canvas.restore();
    }

    /**
     * 绘制纵坐标文本
     *
     * @param canvas
     */
    protected void drawOrdinateText(Canvas canvas) {
        // The max label sits just above the top line and the min label just above the bottom line,
        // both 8dp from the left edge; only the max carries the unit.
        float x = dp2px(8);
        float yMax = mPaddingTop - mUnitPaint.getTextSize() / 3 - dp2px(5);
        float yMin = mComputeHeight - mPaddingBottom - mUnitPaint.getTextSize() / 3 - dp2px(5);
        canvas.drawText(String.valueOf(mMaxValue) + "(" + mUnitStr + ")", x, yMax, mUnitPaint);
        canvas.drawText(String.valueOf(mMinValue), x, yMin, mUnitPaint);
    }

    /**
     * 绘制计划范围
     *
     * @param canvas 画布
     */
    protected abstract void drawRange(Canvas canvas);

    /**
     * 绘制数据点
     *
     * @param canvas 画布
     */
    protected abstract void drawLine(Canvas canvas);

    /**
     * 设置数据
     *
     * @param unitName 单位名
     * @param maxValue
     * @param minValue
     * @param dataList
     */
    public void setData(String unitName, int maxValue, int minValue, List<CurveViewPointBean>... dataList) {
        // Every list is cleared first, so null or empty input leaves it empty; at least three
        // varargs must be passed.
        mUnitStr = unitName;
        mMaxValue = maxValue;
        mMinValue = minValue;
        float maxWidth = mUnitPaint.measureText(String.valueOf(maxValue));
        float minWidth = mUnitPaint.measureText(String.valueOf(minValue));
        // Width of the wider of the two bound labels.
        mTextWidth = (int) Math.max(maxWidth, minWidth);
        mDataList.clear();
        if (dataList[0] != null && dataList[0].size() > 0) {
            mDataList.addAll(dataList[0]);
        }
        mTopList.clear();
        if (dataList[1] != null && dataList[1].size() > 0) {
            mTopList.addAll(dataList[1]);
        }
        mBottomList.clear();
        if (dataList[2] != null && dataList[2].size() > 0) {
            mBottomList.addAll(dataList[2]);
        }
        int i = 0;
        // Maps each value into the band between the paddings, with maxValue and minValue as the
        // bounds.
        for (i = 0; i < mDataList.size(); i++) {//设置坐标点
            mDataList.get(i).compute(
                    maxValue, minValue,
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop);
        }
        for (i = 0; i < mTopList.size(); i++) {//设置上面范围的点
            mTopList.get(i).compute(
                    maxValue, minValue,
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop);
        }
        for (i = 0; i < mBottomList.size(); i++) {//设置下面范围的点
            mBottomList.get(i).compute(
                    maxValue, minValue,
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop);
        }
        invalidate();
    }

}
