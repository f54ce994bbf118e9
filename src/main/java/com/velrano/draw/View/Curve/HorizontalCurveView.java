/*
 * Draws a horizontally scrolling chart with a translucent band between an upper and a lower bound
 * series, and a polyline through data points marked with two-tone dots. Both drawing methods shift
 * the canvas by the scroller's translate length plus left padding, then map scroll unit i to data
 * index i - index*scaleNum and place it at x = i*unitLength. When index is not zero, each shape
 * also gets a point one scale group left of the origin, so it enters from off screen. The paints
 * and point lists are kept in fields and refilled on every draw.
 */
package com.velrano.draw.View.Curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velrano.draw.View.Base.IBaseCurveView;
import com.velrano.draw.View.Base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalCurveView extends IBaseCurveView {

    protected Paint mLinePaint = new Paint();

    private Paint mRangePaint = new Paint();

    protected Paint mPointPaint = new Paint();

    /**
     * Given to mLinePaint once in the constructor, and read again on every draw for the outer ring
     * of each marker.
     */
    protected int LineColor = Color.parseColor("#effbfa");
    protected int PointColor = Color.parseColor("#52d0c7");

    /**
     * 第一个点的颜色
     */
    protected int FirstColor = Color.parseColor("#ffb9cd");

    /**
     * Polygon vertices, rebuilt on each drawRange: top bound left to right, then bottom bound
     * right to left, so the outline never crosses itself.
     */
    private List<IBaseView.IPoint> mRangeList = new ArrayList<>();

    /**
     * Screen positions of the data points that pass the height check, in drawing order, rebuilt by
     * each drawLine.
     */
    protected List<IBaseView.IPoint> mPointList = new ArrayList<>();


    public HorizontalCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLinePaint.setStrokeWidth(dp2px(3));
        mLinePaint.setColor(LineColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);

        mRangePaint.setStrokeWidth(dp2px(1));
        // White fill at alpha 76 of 255, so the band tints the chart without hiding the grid under
        // it.
        mRangePaint.setColor(Color.argb(76, 255, 255, 255));
        mRangePaint.setStyle(Paint.Style.FILL);
        mRangePaint.setAntiAlias(true);

        mPointPaint.setStrokeWidth(dp2px(1));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);
    }


    /**
     * Switches to a grey palette; only values read at draw time change, so mLinePaint keeps the
     * color it got in the constructor unless it is set again.
     */
    public void setNothingDataColor() {
        LineColor = Color.parseColor("#CCCCCC");
        PointColor = Color.parseColor("#999999");
        FirstColor = Color.parseColor("#CCCCCC");
        COLOR_TEXT = Color.parseColor("#CCCCCC");
        COLOR_LINE_V = Color.parseColor("#CCCCCC");
        COLOR_LINE_H = Color.parseColor("#CCCCCC");
        mCoverPaint.setColor(0xFFECECEC);
    }

    @Override
    public void drawRange(Canvas canvas) {
        mRangeList.clear();
        // With no top bound data nothing is drawn, and mRangeList has already been emptied.
        if (mTopList == null || mTopList.size() == 0) {
            return;
        }
        canvas.save();
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft, 0);

        // 上边界数据的数量
        int rangeYIndex;
        // 起始绘制X的width
        int startXWidth;
        // X
        int rangeXIndex;

        // 计算X的长度
        rangeXIndex = (mScroller.showUnitNum);
        // 计算Y的长度
        rangeYIndex = mTopList.size();
        // Past maxIndex the loop runs scaleNum extra units, so the band also covers that extra
        // group on the right.
        if (mScroller.index > mScroller.maxIndex) {
            rangeXIndex += mScroller.scaleNum;
        }

        // 第一组 从屏幕外构建
        int indexData;
        // At index 0 the band starts at x = 0 with the first top value; the loop then starts at 1
        // so that vertex is not added twice.
        if (mScroller.index == 0) {
            mRangeList.add(new IBaseView.IPoint(0, mTopList.get(0).y));
            startXWidth = 1;
        } else {
            // The off-screen vertex sits one group left of the origin; for example index -2 and
            // scaleNum 3 give x = -3*unitLength and data index 3, which matches i = -3 under the i
            // - index*scaleNum mapping (-3 + 6 = 3).
            mRangeList.add(new IBaseView.IPoint(-mScroller.unitLength * mScroller.scaleNum, mTopList.get(-(mScroller.index + 1) * mScroller.scaleNum).y));
            startXWidth = 0;
        }

        // 第二步 画出上部份
        indexData = mScroller.index * mScroller.scaleNum;
        for (int i = startXWidth; i <= rangeXIndex; i++) {
            // Only group boundaries (multiples of scaleNum) become vertices.
            if (i % mScroller.scaleNum != 0) {
                continue;
            }
            int indexRange = i - indexData;
            // Units past the end of the top list add no vertex, so the band stops at the last
            // value.
            if (indexRange >= rangeYIndex) {
                continue;
            }
            mRangeList.add(new IBaseView.IPoint(i * mScroller.unitLength, mTopList.get(indexRange).y));
        }

        // 第三步 画下边份
        indexData = mScroller.index * mScroller.scaleNum;
        // Walks right to left so the outline continues from the right end of the top edge back
        // along the bottom.
        for (int i = rangeXIndex; i >= 0; i--) {
            if (i % mScroller.scaleNum != 0) {
                continue;
            }
            int indexRange = i - indexData;
            if (indexRange >= mBottomList.size()) {
                continue;
            }
            mRangeList.add(new IBaseView.IPoint(i * mScroller.unitLength, mBottomList.get(indexRange).y));
        }

        // 第四步 收尾
        if (mScroller.index != 0) {
            // Closes the shape with the bottom value one group left of the origin, directly below
            // the opening top vertex.
            mRangeList.add(new IBaseView.IPoint(-mScroller.unitLength * mScroller.scaleNum, mBottomList.get(-(mScroller.index + 1) * mScroller.scaleNum).y));
        }
        // 开始画

        linePath.reset();
        for (int i = 0; i < mRangeList.size(); i++) {
            if (i == 0) {
                linePath.moveTo(mRangeList.get(0).x, mRangeList.get(0).y);
            } else {
                linePath.lineTo(mRangeList.get(i).x, mRangeList.get(i).y);
            }
        }
        // Joins the last bottom vertex back to the first top vertex.
        linePath.close();

        RectF rectF = new RectF();
        linePath.computeBounds(rectF, true);

        canvas.drawPath(linePath, mRangePaint);
        canvas.restore();
    }

    @Override
    public void drawLine(Canvas canvas) {
        mPointList.clear();
        // Every x is reset to DefaultValue so the marker loop below draws only the points placed
        // in this pass.
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).x = CurveViewPointBean.DefaultValue;
        }

        canvas.save();
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft, 0);

        int showCount = mScroller.showUnitNum;
        if (mScroller.index > mScroller.maxIndex) {
            showCount += mScroller.scaleNum;
        }
        // 准备数据
        int startDataIndex = 0;
        // At index 0 the first data point is placed at x = 0 and the loop starts at unit 1.
        if (mScroller.index == 0) {
            // 添加下边一个点是未来定位点
            if (mDataList.get(startDataIndex).y < mComputeHeight) {
                mDataList.get(startDataIndex).x = 0;
                mPointList.add(new IBaseView.IPoint(mDataList.get(startDataIndex).x, mDataList.get(startDataIndex).y));
            }
            startDataIndex = 1;
        } else {
            // 添加下边一个点是未来定位点
            if (mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).y < mComputeHeight) {
                // Same off-screen mapping as in drawRange: data index -(index+1)*scaleNum at x =
                // -scaleNum*unitLength.
                mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).x = -mScroller.unitLength * mScroller.scaleNum;
                mPointList.add(new IBaseView.IPoint(mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).x, mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).y));
            }
        }

        int indexData = mScroller.index * mScroller.scaleNum;
        for (int i = startDataIndex; i <= showCount; i++) {
            int indexRange = i - indexData;
            if (indexRange < mDataList.size()) {
                // Points whose y is at or below mComputeHeight get no x and are left out, so the
                // polyline joins their neighbours directly.
                if (mDataList.get(indexRange).y < mComputeHeight) {
                    mDataList.get(indexRange).x = (i) * mScroller.unitLength;
                    mPointList.add(new IBaseView.IPoint(mDataList.get(indexRange).x, mDataList.get(indexRange).y));
                }
            }
        }

        // 绘制线
        {
            linePath.reset();
            // A path needs at least two points; with one point only its marker is drawn.
            if (1 < mPointList.size()) {
                linePath.moveTo(mPointList.get(0).x, mPointList.get(0).y);

                for (int i = 1; i < mPointList.size(); i++) {
                    linePath.lineTo(mPointList.get(i).x, mPointList.get(i).y);
                }

                canvas.drawPath(linePath, mLinePaint);
            }
        }

        // 绘制值点
        for (int i = 0; i < mDataList.size(); i++) {
            CurveViewPointBean value = mDataList.get(i);
            if (value.x == CurveViewPointBean.DefaultValue) {
                continue;
            }

            // Points with a nonzero tag keep their place on the line but get no marker.
            if (value.tag != 0) {
                continue;
            }

            // Draw标记点
            mPointPaint.setColor(LineColor);
            canvas.drawCircle(value.x, value.y, dp2px(5.5f), mPointPaint);
            // Each marker is a 5.5dp ring in LineColor under a 3dp dot; the dot is FirstColor for
            // data index 0 and PointColor for the rest.
            mPointPaint.setColor(i == 0 ? FirstColor : PointColor);
            canvas.drawCircle(value.x, value.y, dp2px(3), mPointPaint);
        }

        canvas.restore();
    }

}
