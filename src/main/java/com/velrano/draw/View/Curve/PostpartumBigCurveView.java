/*
 * Draws a large scrolling weight chart: three horizontal reference lines with value labels on the
 * left, a smoothed gradient curve with a gradient-filled area under it, a marker and a bitmap
 * value label for each point, and date labels along the bottom. onDraw sets the order: the
 * scroller's index is computed first, then grid lines, the curve and markers, the value labels and
 * the dates, so text lands on top. The curve and the dates are shifted right by originalX in
 * addition to scroll and padding, leaving room for the value labels. mUnitPaint is shared by these
 * steps, and each one that enlarges its text size sets it back to 11sp.
 */
package com.velrano.draw.View.Curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.velrano.draw.R;
import com.velrano.draw.View.Base.IBaseCurveView;
import com.velrano.draw.View.Base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public class PostpartumBigCurveView extends IBaseCurveView {


    private Paint mLinePaint = new Paint();

    private Paint mPointPaint = new Paint();


    /**
     * 体重线的画笔
     */
    private Paint mWeightLinePaint = new Paint();


    /**
     * 阴影透明度
     */
    private final int mShadowAlpha = 36;

    /**
     * Area under the curve, rebuilt on each drawLine from a copy of linePath.
     */
    protected Path shadowPath = new Path();
    protected Paint shadowPaint = new Paint();


    private int LineColor = Color.parseColor("#effbfa");
    private int PointColor = Color.parseColor("#52d0c7");

    /*渐变色*/
    private int[] gradientColor = new int[]{Color.parseColor("#58dbad"), Color.parseColor("#50d0c6")};

    /**
     * Width of "00.0" at 14sp, used as the extra horizontal shift for the curve and the date
     * labels.
     */
    private final float originalX;

    /**
     * 用于DataList标记点显示的时候
     */
    private List<IBaseView.IPoint> mPointList = new ArrayList<>();

    public PostpartumBigCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mWeightLinePaint.setStrokeWidth(dp2px(1.5f));
        mWeightLinePaint.setColor(Color.parseColor("#50d0c6"));
        mWeightLinePaint.setStyle(Paint.Style.STROKE);
        mWeightLinePaint.setAntiAlias(true);


        mLinePaint.setStrokeWidth(dp2px(3));
        mLinePaint.setColor(LineColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);


        mPointPaint.setStrokeWidth(dp2px(1));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        //阴影
        shadowPaint.setStyle(Paint.Style.FILL);
        // Alpha 36 out of 255 keeps the filled area faint.
        shadowPaint.setAlpha(mShadowAlpha);
        shadowPaint.setAntiAlias(true);


        // The width is measured at 14sp, the size of the center value label, and the paint is then
        // set back to the 11sp it uses elsewhere.
        mUnitPaint.setTextSize(sp2px(14));
        originalX = mUnitPaint.measureText("00.0");
        mUnitPaint.setTextSize(sp2px(11));

        // Filtering and dithering smooth the label background bitmap when it is drawn.
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scroller's index must be computed before any step reads mScroller.index below.
        mScroller.computeCurrentIndex();
        // 绘制纵坐标值和横向网格刻线
        drawOrdinateLine(canvas);

        // 绘制线
        drawLine(canvas);

        // 绘制纵坐标数值
        drawHorizontalText(canvas);

        // 绘制横坐标数值
        drawVerticalText(canvas);

    }

    private Paint mBitPaint;

    @Override
    public void drawLine(Canvas canvas) {
        mPointList.clear();
        // Empty or null data draws no curve and no markers, and the canvas is left untouched.
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }
        // Every x is reset so that only points placed in this pass carry a screen x.
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).x = CurveViewPointBean.DefaultValue;
        }

        canvas.save();
        // originalX is added to the usual scroll and padding shift; drawVerticalText uses the same
        // shift, so each date sits under its point.
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft + originalX, 0);

        int showCount = mScroller.showUnitNum;
        if (mScroller.index > mScroller.maxIndex) {
            showCount += mScroller.scaleNum;
        }
        // 准备数据
        int startDataIndex = 0;
        // Same placement as the plain curve view: data index i - index*scaleNum at x =
        // i*unitLength, plus one off-screen point when index is not zero.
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
                mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).x = -mScroller.unitLength * mScroller.scaleNum;
                mPointList.add(new IBaseView.IPoint(mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).x, mDataList.get(-(mScroller.index + 1) * mScroller.scaleNum).y));
            }
        }

        int indexData = mScroller.index * mScroller.scaleNum;
        for (int i = startDataIndex; i <= showCount; i++) {
            int indexRange = i - indexData;
            if (indexRange < mDataList.size()) {
                if (mDataList.get(indexRange).y < mComputeHeight) {
                    mDataList.get(indexRange).x = (i) * mScroller.unitLength;
                    mPointList.add(new IBaseView.IPoint(mDataList.get(indexRange).x, mDataList.get(indexRange).y));
                }
            }
        }


        linePath.reset();
        shadowPath.reset();
        // 绘制线
        if (1 < mPointList.size()) {
            // x and y are split into separate lists and each is passed to calculate, which returns
            // cubic pieces evaluated by parameter u.
            List<Float> xList = new ArrayList<>();
            List<Float> yList = new ArrayList<>();
            xList.clear();
            yList.clear();

            for (IBaseView.IPoint point : mPointList) {
                xList.add(point.x);
                yList.add(point.y);
            }

            List<IBaseView.ICubic> xC = calculate(xList);
            List<IBaseView.ICubic> yC = calculate(yList);

            float startX = xC.get(0).eval(0);
            float startY = yC.get(0).eval(0);
            linePath.moveTo(startX, startY);

            int step = 12;
            int xCalcSize = xC.size();
            // Segments 1 to size-2 are each sampled at 12 even steps of u (1/12 to 12/12) and
            // joined with straight lines; segment 0 supplies only the start point.
            for (int i = 1; i < xCalcSize - 1; i++) {
                for (int j = 1; j <= step; j++) {
                    float u = j / (float) step;
                    float x = xC.get(i).eval(u);
                    float y = yC.get(i).eval(u);
                    linePath.lineTo(x, y);
                }
            }

            // The area path starts as a copy of the open curve, so its top edge matches the drawn
            // line.
            shadowPath.set(linePath);
            // The end point is segment size-2 at u = 1, the last segment the sampling loop
            // reached.
            int size = xC.size() - 1 - 1;
            float endX = xC.get(size).eval(1);
            float endY = yC.get(size).eval(1);
            // 绘制阴影
            {
                // Drops to the chart baseline (mComputeHeight - mPaddingBottom), runs back to the
                // start x and rises to the first point, enclosing the area under the curve.
                shadowPath.lineTo(endX, mComputeHeight - mPaddingBottom);
                shadowPath.lineTo(startX, mComputeHeight - mPaddingBottom);
                shadowPath.lineTo(startX, startY);

                // The gradient runs from the first curve point to the last and clamps beyond them;
                // the line below gets the same gradient.
                shadowPaint.setShader(new LinearGradient(startX, startY, endX, endY, gradientColor, null, Shader.TileMode.CLAMP));
                canvas.drawPath(shadowPath, shadowPaint);
            }

            // 绘制数据线
            {
                mLinePaint.setShader(new LinearGradient(startX, startY, endX, endY, gradientColor, null, Shader.TileMode.CLAMP));
                canvas.drawPath(linePath, mLinePaint);
            }
        }

        // 绘制圆点
        int itemCount = mDataList.size();
        int pointRaidsValue = dp2px((5.5f));

        /*绘制体重*/
        int pointLength = dp2px(15);
        // The label background is decoded again on each drawLine; h and w are half its height and
        // width, used to center it and to place text.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pp_v5032_chhf_qx_weight_bg);
        int h = bitmap.getHeight() / 2;
        int w = bitmap.getWidth() / 2;

        // Label text is white so it reads on the background bitmap.
        mUnitPaint.setColor(Color.parseColor("#ffffff"));
        for (int i = 0; i < itemCount; i++) {
            CurveViewPointBean point = mDataList.get(i);
            // Points are skipped when their value is DefaultValue or their tag is nonzero.
            if (point.value == CurveViewPointBean.DefaultValue) {
                continue;
            }

            if (point.tag != 0) {
                continue;
            }
            // Draw标记点
            mPointPaint.setColor(PointColor);
            // A 5.5dp PointColor disc with a 3dp LineColor dot on top.
            canvas.drawCircle(point.x, point.y, pointRaidsValue, mPointPaint);
            mPointPaint.setColor(LineColor);
            canvas.drawCircle(point.x, point.y, dp2px(3), mPointPaint);


            // Half the text width, so the value is centered on the point's x.
            float weightHalfWidth = mUnitPaint.measureText(point.value + "") / 2;
            // 偶数点优先画在上方，放不下时画在下方；奇数点优先画在下方
            if ((i % 2 == 0 ? point.y - pointRaidsValue - pointLength - h * 2 <= mPaddingTop : point.y + pointRaidsValue + pointLength + h <= mComputeHeight - mPaddingBottom)) {
                // Below: a 15dp stem from the marker's edge, the bitmap hanging from its end, and
                // text at 0.75 of the bitmap height. For example with y 60, radius 11, stem 30,
                // bitmap 40 and top padding 20, an even point gets 60-11-30-40 = -21, which is at
                // most 20, so it goes here.
                float lineToY_g = point.y + pointRaidsValue + pointLength;
                // 画线
                canvas.drawLine(point.x, point.y + pointRaidsValue, point.x, lineToY_g, mWeightLinePaint);
                // 画bg
                canvas.drawBitmap(bitmap, point.x - w, lineToY_g, mBitPaint);
                // 写文字
                canvas.drawText(point.value + "", point.x - weightHalfWidth, lineToY_g + h * 2 * 0.75f, mUnitPaint);
            } else {
                // Above: the stem rises from the marker's top edge, the bitmap sits entirely above
                // its end, and the baseline is a quarter of the bitmap height above the stem end.
                float lineToY_l = point.y - pointRaidsValue - pointLength;
                // 画线
                canvas.drawLine(point.x, point.y - pointRaidsValue, point.x, lineToY_l, mWeightLinePaint);
                // 画bg
                canvas.drawBitmap(bitmap, point.x - w, lineToY_l - h * 2, mBitPaint);
                // 写文字
                canvas.drawText(point.value + "", point.x - weightHalfWidth, lineToY_l - h / 2, mUnitPaint);
            }
        }

        // Undoes the scroll translate, so the text steps below draw in unshifted coordinates.
        canvas.restore();
    }

    @Override
    protected void drawVerticalText(Canvas canvas) {
        // Dates use dark grey; other methods set their own color on mUnitPaint before drawing.
        mUnitPaint.setColor(Color.parseColor("#555555"));
        canvas.save();
        canvas.translate(mScroller.canvasTranslateLength() + mPaddingLeft + originalX, 0);

        // Past maxIndex one extra scale group of labels is drawn, matching the extra units in
        // drawLine.
        int tempDataSize = mScroller.showUnitNum;
        if (mScroller.index > mScroller.maxIndex) {
            tempDataSize += mScroller.scaleNum;
        }

        int yBottomSperate = dp2px(7);
        for (int i = 0; i <= tempDataSize; i++) {
            // Only multiples of scaleNum get a date, so there is one label per group.
            boolean firstDraw = i % mScroller.scaleNum == 0;
            // Units past the end of the data still move the canvas but draw no label.
            if (i - mScroller.index * mScroller.scaleNum < mDataList.size()) {
                if (firstDraw) {
                    String dateStr = mDataList.get(i - mScroller.index * mScroller.scaleNum).dateFormat;
                    // 画day
                    {
                        float width = mUnitPaint.measureText(dateStr);
                        // Centered on the unit's x, with the baseline one text height plus 7dp
                        // below the plot's bottom edge.
                        canvas.drawText(dateStr, -width / 2, mComputeHeight - mPaddingBottom + mUnitPaint.getTextSize() + yBottomSperate, mUnitPaint);
                    }
                }
            }

            // The canvas advances one unit per step, so each label is drawn near x = 0; the
            // restore below undoes all the steps.
            canvas.translate(mScroller.unitLength, 0);
        }
        canvas.restore();
    }

    @Override
    protected void drawHorizontalText(Canvas canvas) {
        mScalePaint.setColor(COLOR_LINE_H);

        mUnitPaint.setColor(COLOR_TEXT);

        int leftOffset = dp2px(10);
        int bottomOffset = dp2px(7);

        // Fewer than three weights draws no labels; the list is read as bottom, center and top
        // values at indices 0, 1 and 2.
        if (mWeights.size() >= 3) {
            {
                float maxValue = mWeights.get(2);
                float centerValue = mWeights.get(1);
                float bottomValue = mWeights.get(0);

                mUnitPaint.setColor(Color.parseColor("#999999"));
                // 画最上的数据
                float MaxDrawY = 0;
                {
                    MaxDrawY = mPaddingTop;
                    String str = maxValue + mUnitStr;

                    // 计算X坐标
                    float maxDrawX = mPaddingLeft + leftOffset + (mTextWidth - mUnitPaint.measureText(maxValue + ""));
                    // Each number is right-aligned to mPaddingLeft + 10dp + mTextWidth, with the
                    // unit string after it; 0.2 of the text size nudges the baseline down so the
                    // text meets the top line.
                    canvas.drawText(str, maxDrawX, MaxDrawY + mUnitPaint.getTextSize() * 0.2f, mUnitPaint);
                }

                // 画最底部的数据
                {
                    String str = bottomValue + mUnitStr;
                    // 计算X坐标
                    float minDrawX = mPaddingLeft + leftOffset + (mTextWidth - mUnitPaint.measureText(bottomValue + ""));
                    // Sits on the bottom reference line, which drawOrdinateLine draws at the same
                    // y, and is lifted a third of the text size plus 7dp above it.
                    float minDrawY = mPaddingTop + mScroller.coordinateLineDistance * 2;
                    canvas.drawText(str, minDrawX, minDrawY - mUnitPaint.getTextSize() / 3 - bottomOffset, mUnitPaint);
                }

                // A center value of 0 skips the center label, as drawOrdinateLine skips the center
                // line.
                if (centerValue == 0) {
                    return;
                }

                float centerDrawY = 0;
                // 画中间的数据
                {
                    float drawCenter = (mComputeHeight - mPaddingTop - mPaddingBottom);
                    String str = centerValue + mUnitStr;

                    // The center's share of the plot height measured from the top, e.g. bottom 50,
                    // top 70, center 60 gives 1 - 10/20 = 0.5, so with a 400px plot the label sits
                    // 200px below the top padding.
                    float proportion = 1 - Math.abs((centerValue - bottomValue) * 1.0f / (maxValue - bottomValue));

                    mUnitPaint.setColor(Color.parseColor("#555555"));
                    // The center value is drawn larger and darker, and the size is put back to
                    // 11sp right after.
                    mUnitPaint.setTextSize(sp2px(14));

                    centerDrawY = drawCenter * proportion + mPaddingTop;
                    // 计算X坐标
                    float maxDrawX = mPaddingLeft + leftOffset + (mTextWidth - mUnitPaint.measureText(centerValue + ""));
                    canvas.drawText(str, maxDrawX, centerDrawY + mUnitPaint.getTextSize() * 0.2f, mUnitPaint);
                    mUnitPaint.setTextSize(sp2px(11));
                }
            }
        }
    }

    @Override
    protected void drawOrdinateLine(Canvas canvas) {
        // Grid lines are grey; only the center line is switched to teal below.
        mScalePaint.setColor(Color.parseColor("#999999"));

        int off = dp2px(15);

        int unitTextSize = sp2px(14);
        // The line start leaves room for a number of width mTextWidth and the unit string at 14sp,
        // the center label's size.
        mUnitPaint.setTextSize(unitTextSize);

        float lineLeftOffset = mTextWidth + mUnitPaint.measureText(mUnitStr);
        mUnitPaint.setTextSize(sp2px(11));

        // With fewer than three weights no grid lines are drawn.
        if (mWeights.size() >= 3) {
            float maxValue = mWeights.get(2);
            float centerValue = mWeights.get(1);
            float bottomValue = mWeights.get(0);

            linePath.reset();
            float MaxDrawY = mPaddingTop;
            // Every line starts 15dp past the label column and runs to mComputeWidth; the top one
            // is at mPaddingTop.
            linePath.moveTo(mPaddingLeft + off + lineLeftOffset, MaxDrawY);
            linePath.lineTo(mComputeWidth, MaxDrawY);
            canvas.drawPath(linePath, mScalePaint);
            {
                linePath.reset();
                // The bottom line is two coordinateLineDistance steps below the top; its label in
                // drawHorizontalText uses the same y.
                float minDrawY = mPaddingTop + mScroller.coordinateLineDistance * 2;
                linePath.moveTo(mPaddingLeft + off + lineLeftOffset, minDrawY);
                linePath.lineTo(mComputeWidth, minDrawY);
                canvas.drawPath(linePath, mScalePaint);
            }

            {
                if (centerValue == 0) {
                    return;
                }
                linePath.reset();
                float drawCenter = (mComputeHeight - mPaddingBottom - mPaddingTop);
                // Same proportion as the center label in drawHorizontalText, so the line and its
                // value stay level.
                float proportion = 1 - Math.abs((centerValue - bottomValue) * 1.0f / (maxValue - bottomValue));

                float centerDrawY = drawCenter * proportion + mPaddingTop;
                linePath.moveTo(mPaddingLeft + off + lineLeftOffset, centerDrawY);
                linePath.lineTo(mComputeWidth, centerDrawY);
                // The center line is teal; mScalePaint keeps that color until drawHorizontalText
                // sets COLOR_LINE_H.
                mScalePaint.setColor(Color.parseColor("#52d0c7"));
                canvas.drawPath(linePath, mScalePaint);
            }

        }
    }

    /**
     * Left empty, so no vertical grid lines are drawn by this view.
     */
    @Override
    protected void drawAbscissaLines(Canvas canvas) {
    }

    /**
     * 取消背景色
     */
    @Override
    public void drawRange(Canvas canvas) {

    }
}
