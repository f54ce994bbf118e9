/*
 * Draws a sideways-scrolling curve chart: grid lines, value labels on the left, date labels along
 * the bottom, and the ranges and data line that subclasses draw. setData stores the scale values
 * and up to four point lists, converts each point to pixel coordinates through its compute method,
 * then redraws. onDraw first asks the scroller for the current index, then draws the grid. Only
 * when both data and scale values exist does it draw the ranges, line and labels. Drawing and tap
 * hit-testing read the same scroller translation, so a point is found where it was drawn.
 */
package com.velrano.draw.View.Base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrano.draw.R;
import com.velrano.draw.View.Curve.CurveViewPointBean;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseCurveView extends IBaseScrollView {

    /**
     * Widest measured scale value in pixels; it only grows in setData, and drawHorizontalText uses
     * it to right-align the value labels.
     */
    protected int mTextWidth = 0;                                //文字宽度
    protected String mUnitStr = "g";                            //单位
    /**
     * Scale values from bottom to top: setData uses entry 0 as the lower bound and the last entry
     * as the upper bound. setData appends to this list and never clears it.
     */
    protected List<Float> mWeights = new ArrayList<>();         //纵坐标刻度值
    protected List<CurveViewPointBean> mDataList;            //中间的点数据集合
    protected List<CurveViewPointBean> mTopList;             //上面的范围点
    protected List<CurveViewPointBean> mBottomList;          //下面范围的点
    protected List<CurveViewPointBean> mEffectList;          //效果Y数据集合
    /**
     * Last point hit by a tap, from either the data list or the effect list; set in onSingleTapUp
     * just before a redraw.
     */
    protected CurveViewPointBean mClickPoint = null;            //点击的那个点
    public Paint mCoverPaint = new Paint();
    private boolean mIsCompute = false;

    public IBaseCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataList = new ArrayList<>();
        mTopList = new ArrayList<>();
        mBottomList = new ArrayList<>();
        mEffectList = new ArrayList<>();
        mCoverPaint.setColor(Color.WHITE);
        mCoverPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run before anything that reads mScroller.index, since the vertical lines and time
        // labels are placed from it.
        mScroller.computeCurrentIndex();//每次绘制前，首先获取第一个刻度
        drawAbscissaLines(canvas);//绘制竖直网格线
        drawOrdinateLine(canvas);//绘制水平网格线
        // drawHorizontalText indexes mWeights and drawVerticalText indexes mDataList, so both must
        // be non-empty before anything past the grid is drawn.
        if (mDataList.size() > 0 && mWeights.size() > 0) {
            drawRange(canvas);//绘制范围
            drawLine(canvas);//绘制数据
            drawHorizontalText(canvas);//绘制纵坐标刻度文本
            drawVerticalText(canvas);//绘制横坐标时间文本
        }
    }

    /**
     * Stretches the curve_bg drawable over the whole measured view, returning early when the
     * resource lookup gives null.
     */
    private void drawBg(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.curve_bg);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, mComputeWidth, mComputeHeight);
        drawable.draw(canvas);
    }

    /**
     * 绘制水平网格的水平线
     *
     * @param canvas
     */
    protected void drawOrdinateLine(Canvas canvas) {
        mScalePaint.setColor(COLOR_LINE_H);//设置蓝色
        mUnitPaint.setColor(COLOR_TEXT);
        // Lines are evenly spaced from the top padding; e.g. padding 20 and spacing 50 put three
        // lines at y 20, 70 and 120.
        for (int i = 0; i < mScroller.showLineNum; i++) {
            linePath.reset();
            float y = mPaddingTop + i * mScroller.coordinateLineDistance;
            linePath.moveTo(0, y);
            linePath.lineTo(mComputeWidth, y);
            canvas.drawPath(linePath, mScalePaint);
        }
    }

    /**
     * 绘制纵坐标文本
     *
     * @param canvas
     */
    protected void drawHorizontalText(Canvas canvas) {
        mScalePaint.setColor(COLOR_LINE_H);//设置蓝色
        mUnitPaint.setColor(COLOR_TEXT);
        for (int i = 0; i < mScroller.showLineNum; i++) {
            float y = mPaddingTop + i * mScroller.coordinateLineDistance;
            // Reverses the index so the top line (i = 0) shows the highest entry; with five lines
            // the top shows entry 4 and the bottom entry 0. mWeights needs at least showLineNum
            // entries.
            String str = String.valueOf(mWeights.get(mScroller.showLineNum - 1 - i));
            //按数值宽度右对齐，单位不计入宽度
            float x = mPaddingLeft + dp2px(10) + (mTextWidth - mUnitPaint.measureText(str));
            // Only the top label gets the unit suffix, added after x was measured so the numbers
            // stay aligned and the suffix extends to the right.
            if (i == 0) {
                str += ("(" + mUnitStr + ")");
            }
            // Lifts the text above its grid line by a third of the text size plus 7dp.
            canvas.drawText(str, x, y - mUnitPaint.getTextSize() / 3 - dp2px(7), mUnitPaint);
        }
    }

    /**
     * 绘制竖直网格的竖直线
     *
     * @param canvas
     */
    protected void drawAbscissaLines(Canvas canvas) {
        mUnitPaint.setColor(COLOR_TEXT);
        canvas.save();
        // Shifts by the scroller's translation so lines follow the drag; each line is then drawn
        // at x = 0 and the canvas is stepped one unit at a time.
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft, 0);//画布上下文左移
        //超过最大页时，多画scaleNum条竖线
        int count = mScroller.showUnitNum;
        if (mScroller.index > mScroller.maxIndex) {
            count = count + mScroller.scaleNum;
        }
        // The inclusive bound draws count + 1 lines, one on each edge of count units.
        for (int i = 0; i <= count; i++) {
            if (i % mScroller.scaleNum == 0) {//画深色竖线
                mScalePaint.setColor(COLOR_LINE_V);
            } else {
                mScalePaint.setColor(COLOR_LINE_H);
            }
            linePath.reset();
            linePath.moveTo(0, mPaddingTop);
            linePath.lineTo(0, mComputeHeight - mPaddingBottom);
            canvas.drawPath(linePath, mScalePaint);
            // Moves the origin one unit right for the next line; restore at the end undoes all of
            // these steps.
            canvas.translate(mScroller.unitLength, 0);
        }
        canvas.restore();
    }

    /**
     * 绘制横坐标文本
     *
     * @param canvas
     */
    protected void drawVerticalText(Canvas canvas) {
        mUnitPaint.setColor(COLOR_TEXT);
        canvas.save();
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft, 0);//画布上下文左移
        int count = mScroller.showUnitNum;
        if (mScroller.index > mScroller.maxIndex) {
            count = count + mScroller.scaleNum;
        }
        for (int i = 0; i <= count; i++) {
            if (i % mScroller.scaleNum == 0) {
                // Turns the grid step into a data index by subtracting index times scaleNum; e.g.
                // index 2, scaleNum 7 and i 14 give data point 0. Steps past the end of the list
                // draw no label.
                if ((i - mScroller.index * mScroller.scaleNum) < mDataList.size()) {
                    String time = mDataList.get(i - mScroller.index * mScroller.scaleNum).dateFormat;
                    // Centres the label on its line by starting half its width to the left.
                    float x = -mUnitPaint.measureText(time) / 2;
                    canvas.drawText(time, x, mComputeHeight - mPaddingBottom + mUnitPaint.getTextSize() / 3 + dp2px(7), mUnitPaint);
                }
            }
            canvas.translate(mScroller.unitLength, 0);
        }
        canvas.restore();
    }

    /**
     * 绘制计划范围
     *
     * @param canvas 画布
     */
    public abstract void drawRange(Canvas canvas);

    /**
     * 绘制数据点
     *
     * @param canvas 画布
     */
    public abstract void drawLine(Canvas canvas);

    /************************************************
     ********************外部接口*********************
     ************************************************/

    /**
     * 设置数据
     *
     * @param unitName
     * @param weights
     * @param dataList
     */
    public void setData(String unitName, List<Float> weights, List<CurveViewPointBean>... dataList) {
        // The unit is replaced on every call, while weights are added to the ones already held and
        // mTextWidth is measured over all of them.
        mUnitStr = unitName;
        if (weights != null && weights.size() > 0) {
            mWeights.addAll(weights);
        }
        for (int i = 0; i < mWeights.size(); i++) {
            mTextWidth = (int) Math.max(mTextWidth, mUnitPaint.measureText(String.valueOf(mWeights.get(i))));
        }
        // A list replaces its stored points only when non-empty; null or empty input keeps the
        // previous points. The first three varargs must be passed, and the fourth is optional.
        if (dataList[0] != null && dataList[0].size() > 0) {
            mDataList.clear();
            mDataList.addAll(dataList[0]);
        }
        if (dataList[1] != null && dataList[1].size() > 0) {
            mTopList.clear();
            mTopList.addAll(dataList[1]);
        }
        if (dataList[2] != null && dataList[2].size() > 0) {
            mBottomList.clear();
            mBottomList.addAll(dataList[2]);
        }
        if (dataList.length >= 4 && dataList[3] != null && dataList[3].size() > 0) {
            mEffectList.clear();
            mEffectList.addAll(dataList[3]);
        }
        // Converts each value to pixels, using the last weight as the upper bound and the first as
        // the lower bound, the height between the paddings, and the top padding as offset.
        // mWeights must be non-empty whenever any list holds points.
        for (int i = 0; i < mDataList.size(); i++) {//设置坐标点
            mDataList.get(i).compute(mWeights.get(mWeights.size() - 1),
                    mWeights.get(0),
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop
            );
        }
        for (int i = 0; i < mTopList.size(); i++) {//设置上面范围的点
            mTopList.get(i).compute(mWeights.get(mWeights.size() - 1),
                    mWeights.get(0),
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop);
        }
        for (int i = 0; i < mBottomList.size(); i++) {//设置下面范围的点
            mBottomList.get(i).compute(mWeights.get(mWeights.size() - 1),
                    mWeights.get(0),
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop);
        }
        for (int i = 0; i < mEffectList.size(); i++) {//设置效果Y
            mEffectList.get(i).compute(mWeights.get(mWeights.size() - 1),
                    mWeights.get(0),
                    mComputeHeight - mPaddingTop - mPaddingBottom,
                    mPaddingTop);
        }
        invalidate();


    }

    /**
     * 检测点击的是否是某个点
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Hit-tests in view coordinates: a point's stored x is shifted by the left padding plus
        // the scroller translation, matching the canvas shift used when drawing.
        float clickX = e.getX();
        float clickY = e.getY();
        for (int i = 0; i < mDataList.size(); i++) {//点击的中间的点
            CurveViewPointBean point = mDataList.get(i);

            float pointX = point.x + mPaddingLeft - (-mScroller.canvasTranslateLength());
            float pointY = point.y;
            // The hit box is a square reaching 10dp each way from the point.
            float width = dp2px(10);
            float xWidth = Math.abs((clickX) - pointX);
            float yWidth = Math.abs((clickY) - pointY);
            if (yWidth <= width && xWidth <= width) {
                if (mPointClickListener != null) {
                    // The listener gets the point's own screen position: the raw tap position plus
                    // the offset from the tap to the point.
                    mPointClickListener.pointClick(i, "" + mDataList.get(i).value, e.getRawX() + (pointX - clickX), e.getRawY() + (pointY - clickY));
                }
                mClickPoint = point;
                invalidate();
                // Stops at the first match in the data list; the effect list is still checked
                // afterwards and can overwrite mClickPoint.
                break;
            }
        }
        for (int i = 0; i < mEffectList.size(); i++) {//点击的效果点
            CurveViewPointBean point = mEffectList.get(i);

            float pointX = point.x + mPaddingLeft - (-mScroller.canvasTranslateLength());
            float pointY = point.y;
            float width = dp2px(10);
            float xWidth = Math.abs((clickX) - pointX);
            float yWidth = Math.abs((clickY) - pointY);
            if (yWidth <= width && xWidth <= width) {
                if (mPointClickListener != null) {
                    mPointClickListener.pointClick(i, "" + mEffectList.get(i).value, e.getRawX() + (pointX - clickX), e.getRawY() + (pointY - clickY));
                }
                mClickPoint = point;
                invalidate();
                break;
            }
        }
        // Returns false whether or not a point was hit.
        return false;
    }

}
