/*
 * Draws a curve chart with three parts: a filled band between the top and bottom boundary point
 * lists, a polyline through the data points with ringed markers, and a value bubble above the last
 * plotted point. drawRange and drawLine are overrides that both shift the canvas by the same
 * scroll offset. Both also reuse the shared linePath, resetting it before each use, and both skip
 * any point whose y exceeds mComputeHeight. The two colour setters switch the line, bubble, scale
 * and unit paints between a grey scheme and a teal scheme.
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

public class StaticCurveView extends IBaseStaticCurveView {


    /**
     * Band outline rebuilt on each drawRange: the kept top points left to right, then the kept
     * bottom points right to left, so closing the path yields one polygon.
     */
    private List<CurveViewPointBean> mRangeList = new ArrayList<CurveViewPointBean>();
    private Paint mRangePaint = new Paint(); //范围线画笔

    private Paint mPointPaint = new Paint(); //点画笔
    private Paint mLinePaint = new Paint(); //曲线画笔


    private int LineColor = Color.parseColor("#effbfa");
    private int PointColor = Color.parseColor("#52d0c7");
    private int FirstColor = Color.parseColor("#ffb9cd");

    /**
     * Copies of the data points kept in the last drawLine call, in index order.
     */
    private List<IBaseView.IPoint> mLinePathList = new ArrayList<IBaseView.IPoint>();
    private Paint mPopupPaint = new Paint(); //气泡画笔

    private boolean isShowValuePop = true;  //是否显示提示框

    public StaticCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRangePaint.setStrokeWidth(dp2px(1)); // 设置画笔的宽度
        mRangePaint.setColor(Color.argb(76, 255, 255, 255)); // 设置画笔颜色
        mRangePaint.setStyle(Paint.Style.FILL); //实心
        mRangePaint.setAntiAlias(true);// 设置抗锯齿

        mLinePaint.setStrokeWidth(dp2px(3)); // 设置画笔的宽度
        mLinePaint.setColor(LineColor); // 设置画笔颜色
        mLinePaint.setStyle(Paint.Style.STROKE); //描边
        mLinePaint.setAntiAlias(true);// 设置抗锯齿

        mPointPaint.setStrokeWidth(dp2px(1)); // 设置画笔的宽度
        mPointPaint.setStyle(Paint.Style.FILL); //实心
        mPointPaint.setAntiAlias(true);// 设置抗锯齿

        mPopupPaint.setColor(PointColor);
        mPopupPaint.setAntiAlias(true);
        mPopupPaint.setStrokeWidth(dp2px(2));
        mPopupPaint.setTextSize(sp2px(13));
    }

    /**
     * Only recolours the paints and does not call invalidate, so the grey scheme appears on the
     * next redraw.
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
     * Restores the same line and bubble colours the fields start with.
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
    protected void drawRange(Canvas canvas) {
        canvas.save();
        // Shifts the scrolled window so it starts at the left padding; for example, with
        // mUnitLength 50, mScaleNum 3 and mPaddingLeft 20 the canvas moves by -130, and the point
        // at index 3 (x = 150) lands at x = 20.
        canvas.translate(-((mUnitLength * mScaleNum) - mPaddingLeft), 0);
        mRangeList.clear();
        linePath.reset();
        int i = 0;
        for (i = 0; i < mTopList.size(); i++) {
            // x is assigned before the height check, so skipped top points still get their slot
            // position.
            mTopList.get(i).x = mUnitLength * i;
            if (mTopList.get(i).y > mComputeHeight) {
                continue;
            }
            mRangeList.add(mTopList.get(i));
        }
        // Walking the bottom list backwards makes the path return along the lower edge; walking it
        // forwards would make the outline cross itself.
        for (i = mBottomList.size() - 1; i >= 0; i--) {
            mBottomList.get(i).x = mUnitLength * i;
            if (mBottomList.get(i).y > mComputeHeight) {
                continue;
            }
            mRangeList.add(mBottomList.get(i));
        }
        for (i = 0; i < mRangeList.size(); i++) {
            if (i == 0) {
                linePath.moveTo(mRangeList.get(i).x, mRangeList.get(i).y);
            } else {
                linePath.lineTo(mRangeList.get(i).x, mRangeList.get(i).y);
            }
        }
        linePath.close();
        RectF rectF = new RectF();
        linePath.computeBounds(rectF, true);
        canvas.drawPath(linePath, mRangePaint);
        canvas.restore();
    }

    public void setShowValuePop(boolean showValuePop) {
        isShowValuePop = showValuePop;
        invalidate();
    }

    @Override
    protected void drawLine(Canvas canvas) {
        mLinePathList.clear();
        canvas.save();
        canvas.translate(-((mUnitLength * mScaleNum) - mPaddingLeft), 0);
        linePath.reset();
        int i = 0;
        // Ends as the index of the last kept data point, which anchors the bubble; it stays 0 if
        // no point passes the height check.
        int index = 0;
        for (i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).y > mComputeHeight) {
                continue;
            }
            // Unlike drawRange, x is only set on kept points here.
            mDataList.get(i).x = mUnitLength * i;
            mLinePathList.add(new IBaseView.IPoint(mDataList.get(i).x, mDataList.get(i).y));
            index = i;
        }
        for (i = 0; i < mLinePathList.size(); i++) {
            if (i == 0) {
                linePath.moveTo(mLinePathList.get(i).x, mLinePathList.get(i).y);
            } else {
                linePath.lineTo(mLinePathList.get(i).x, mLinePathList.get(i).y);
            }
        }
        canvas.drawPath(linePath, mLinePaint);

        // Points still at DefaultValue get no marker, and neither do tags other than 0 and 1, such
        // as the -1 that ComputeUtils.computeNoWeightPoint gives interpolated points. Each marker
        // is a 5.5dp disc in the line colour with a 3dp dot on top: PointColor for tag 0 and
        // FirstColor for tag 1.
        for (CurveViewPointBean bean : mDataList) {
            if (bean.value == CurveViewPointBean.DefaultValue) {
                continue;
            }
            if (bean.tag == 0 || bean.tag == 1) {
                mPointPaint.setColor(LineColor);
                canvas.drawCircle(bean.x, bean.y, dp2px(5.5f), mPointPaint);

                if (bean.tag == 0) {
                    mPointPaint.setColor(PointColor);
                } else {
                    mPointPaint.setColor(FirstColor);
                }
                canvas.drawCircle(bean.x, bean.y, dp2px(3), mPointPaint);
            }
        }


        if ((mDataList.size() > 0) && isShowValuePop) {
            //气泡
            CurveViewPointBean pointBean = mDataList.get(index);
            float x = pointBean.x;
            float y = pointBean.y;
            float textSize = mPopupPaint.measureText(pointBean.value + "kg");
            float popsLen = dp2px(2);
            // The bubble is the text width plus 2dp on each side, with its bottom 12dp above the
            // point and its height equal to the text size plus 8dp; for example, with x = 100, a
            // 40px text width and a 4px popsLen, it spans 76 to 124. The int casts snap each edge
            // to whole pixels.
            float left = (int) (x - textSize / 2 - popsLen);
            float top = (int) (y - dp2px(12) - dp2px(4) * 2 - mPopupPaint.getTextSize());
            float right = (int) (x + textSize / 2 + popsLen);
            float bottom = (int) (y - dp2px(12));
            drawPoput(canvas, left, top, right, bottom, mPopupPaint);

            //绘制气泡文字
            linePath.reset();
            // The text baseline runs 17dp above the point, 5dp above the bubble bottom, and spans
            // exactly the text width centred on x.
            linePath.moveTo(x - textSize / 2, (int) (y - dp2px(12) - dp2px(5)));
            linePath.lineTo(x + textSize / 2, (int) (y - dp2px(12) - dp2px(5)));
            mPopupPaint.setColor(PointColor);
            canvas.drawTextOnPath(pointBean.value + "kg", linePath, 0, 0, mPopupPaint);
        }
        canvas.restore();
    }

}
