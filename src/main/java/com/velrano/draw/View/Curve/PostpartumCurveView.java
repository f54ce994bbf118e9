/*
 * Draws a weight curve with markers and value badges. The curve is smoothed and has a
 * gradient-filled area under it, and each real point gets a marker and a value badge. Horizontal
 * top, bottom and target rules are drawn, with their labels and a date under each point. onDraw
 * calls onDrawBefore first, which sets the left offset originalX and the point spacing through
 * setmUnitLengthPx. Every later step translates the canvas by originalX and uses that spacing, so
 * this order is required. drawLine writes each point's x back into mDataList before drawing.
 * mUnitPaint is shared and its size and colour are changed by several steps, so each step sets the
 * colour it needs.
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
import com.velrano.draw.View.Base.IBaseStaticCurveView;
import com.velrano.draw.View.Base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public class PostpartumCurveView extends IBaseStaticCurveView {
    /**
     * Alpha, out of 255, for the filled area under the curve.
     */
    private final int mShadowAlpha = 36;

    // 画笔
    private Paint mPointPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Paint mWeightLinePaint = new Paint();

    private int LineColor = Color.parseColor("#effbfa");
    private int PointColor = Color.parseColor("#52d0c7");

    protected Path shadowPath = new Path();
    protected Paint shadowPaint = new Paint();
    /**
     * Two gradient stops shared by the area fill and the curve stroke, laid along the line from
     * the first to the last curve point.
     */
    private int gradientColor[] = {Color.parseColor("#58dbad"), Color.parseColor("#50d0c6")};

    private Paint mBitPaint;
    /**
     * Width of the badge bitmap, read once in the constructor and used to reserve half a badge of
     * room left of the first point.
     */
    private final int bitW;
    /**
     * Left offset of the plot in px, recomputed by onDrawBefore on every draw; drawLine and
     * drawAbscissaText translate by it, drawOrdinateLine by it minus 8dp.
     */
    private float originalX = 0;
    protected float mTargetValue = 30; // 目标值，为0时不绘制目标线

    public PostpartumCurveView(Context context, AttributeSet attrs) {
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
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mPointPaint.setStrokeWidth(dp2px(1));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAlpha(mShadowAlpha);
        shadowPaint.setAntiAlias(true);

        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        mBitPaint.setFilterBitmap(true);//对位图进行滤波处理
        mBitPaint.setDither(true);//设置抖动

        // Decoded here only to read its width; drawLine decodes the same resource again for
        // drawing.
        bitW = BitmapFactory.decodeResource(getResources(), R.drawable.pp_v5032_chhf_qx_weight_bg).getWidth();
    }

    /**
     * Empty: this chart draws no abscissa grid lines.
     */
    @Override
    protected void drawAbscissaLines(Canvas canvas) {

    }

    /**
     * Empty: this chart draws no range band.
     */
    @Override
    protected void drawRange(Canvas canvas) {

    }

    @Override
    protected void onDrawBefore(Canvas canvas) {
        if (mDataList == null) {
            return;
        }
        // With a target, the margin is measured at the 14dp size used for the target label,
        // otherwise at the 11dp of the max/min labels; the size is set back to 11dp right after.
        if (mTargetValue != 0) {
            mUnitPaint.setTextSize(dp2px(14));
        } else {
            mUnitPaint.setTextSize(dp2px(11));
        }
        float tempUnitW = mUnitPaint.measureText("00.0kg");
        // Example: if "00.0kg" measures 40px, dp2px(10) is 30px and bitW is 60px, originalX = 40 +
        // 30 + 30 = 100.
        originalX = tempUnitW + dp2px(10) + (bitW / 2); // kg 宽度
        mUnitPaint.setTextSize(dp2px(11));
        // Gap count between points, capped at 5; 3 points give 2 gaps, 10 points give 5 and the
        // rest run past the width. One point gives 0 and an empty list gives -1, and both take the
        // else branch.
        int size = mDataList.size() >= 6 ? 5 : mDataList.size() - 1;
        if (size > 0) {
            // 为日期文字预留部分宽度
            float tempWidth = mUnitPaint.measureText("00/00") / 3;
            // Example: width 1000, paddings 20 each, originalX 100 and tempWidth 10 give (1000 -
            // 40 - 100 - 10) / 5 = 170px per point.
            setmUnitLengthPx((int) ((mComputeWidth - mPaddingRight - mPaddingLeft - originalX - tempWidth) / size));
        } else {
            setmUnitLengthPx((int) (mComputeWidth - mPaddingRight - originalX - mPaddingLeft));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawBefore(canvas);
        drawOrdinateLine(canvas);
        drawLine(canvas);
        drawAbscissaText(canvas);
        drawOrdinateText(canvas);
    }

    @Override
    protected void drawLine(Canvas canvas) {
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }

        // Save so the translate by originalX is undone at restore and does not shift later steps.
        canvas.save();
        canvas.translate(originalX, 0);

        linePath.reset();
        shadowPath.reset();
        int size = mDataList.size();
        // A single point sits in the middle of the one unit; otherwise point i is at i *
        // mUnitLength, e.g. 0, 170, 340, 510 for four points at 170px.
        if (size == 1) {
            mDataList.get(0).x = mUnitLength / 2;
        } else {
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                            /*这里还有个初始值的偏移，直接赋值0*/
                    mDataList.get(0).x = 0;
                } else {
                    mDataList.get(i).x = mUnitLength * i;
                }
            }
        }


        List<Float> mXs = new ArrayList<>();
        List<Float> mYs = new ArrayList<>();
        mXs.clear();
        mYs.clear();
        for (CurveViewPointBean bean : mDataList) {
            mXs.add(bean.x);
            mYs.add(bean.y);
        }

        // x and y are smoothed separately, so the curve is parametric: each piece's eval(t) for t
        // in 0..1 gives one coordinate along that piece.
        List<IBaseView.ICubic> cubicX = calculate(mXs);
        List<IBaseView.ICubic> cubicY = calculate(mYs);

        float fpX = cubicX.get(0).eval(0);
        float fpY = cubicY.get(0).eval(0);
        linePath.moveTo(fpX, fpY);

        // Only pieces 1 through cs - 1 are sampled, each at t = 1/12 .. 12/12 and joined by
        // straight segments.
        int cs = cubicX.size() - 1;
        for (int i = 1; i < cs; i++) {
            for (int j = 1; j <= 12; j++) {
                float rate = j / 12f;
                linePath.lineTo(cubicX.get(i).eval(rate), cubicY.get(i).eval(rate));
            }
        }

        // The area copies the curve, drops from the last sampled point to the bottom rule, runs
        // back to the first point's x and rises to the start.
        shadowPath.set(linePath);
        int len = cs - 1;
        float lastPointX2 = cubicX.get(len).eval(1);
        float lastPointY2 = cubicY.get(len).eval(1);
        shadowPath.lineTo(lastPointX2, mComputeHeight - mPaddingBottom);
        shadowPath.lineTo(fpX, mComputeHeight - mPaddingBottom);
        shadowPath.lineTo(fpX, fpY);
        // CLAMP holds the end colours beyond the first and last points.
        shadowPaint.setShader(new LinearGradient(fpX, fpY, lastPointX2, lastPointY2, gradientColor, null, Shader.TileMode.CLAMP));
        canvas.drawPath(shadowPath, shadowPaint);

        mLinePaint.setShader(new LinearGradient(fpX, fpY, lastPointX2, lastPointY2, gradientColor, null, Shader.TileMode.CLAMP));
        canvas.drawPath(linePath, mLinePaint);

        int size2 = mDataList.size();
        int radius = dp2px(5.5f);
        int radius2 = dp2px(15f);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pp_v5032_chhf_qx_weight_bg);
        int bitHalfH = bitmap.getHeight() / 2;
        int bitHalfW = bitmap.getWidth() / 2;
        mUnitPaint.setColor(Color.parseColor("#ffffff"));
        for (int i = 0; i < size2; i++) {
            CurveViewPointBean bean = mDataList.get(i);
            // Points holding DefaultValue or a nonzero tag still shape the curve but get no marker
            // or badge.
            if (bean.value == CurveViewPointBean.DefaultValue || bean.tag != 0) {
                continue;
            }
            mPointPaint.setColor(PointColor);
            canvas.drawCircle(bean.x, bean.y, radius, mPointPaint);
            mPointPaint.setColor(LineColor);
            canvas.drawCircle(bean.x, bean.y, dp2px(3), mPointPaint);

            String tip = "" + bean.value;
            float measureText = mUnitPaint.measureText(tip) / 2;

            // Even-indexed points try to put their badge above and switch below when it would
            // cross mPaddingTop. Example: radius 16px, stem 45px, badge 60px, y = 100, top padding
            // 20: 100 - 16 - 45 - 60 = -21 ≤ 20, so it goes below.
            if (i % 2 == 0) { // 上方
                boolean full = bean.y - radius - radius2 - bitHalfH * 2 <= mPaddingTop;
                if (full) { // 下方
                    canvas.drawLine(bean.x, bean.y + radius, bean.x, bean.y + radius + radius2, mWeightLinePaint);
                    canvas.drawBitmap(bitmap, bean.x - bitHalfW, bean.y + radius + radius2, mBitPaint);
                    // The text baseline is three quarters of the badge height below the badge top.
                    canvas.drawText(tip, bean.x - measureText, bean.y + radius + radius2 + bitHalfH * 2 * 0.75f, mUnitPaint);
                    continue;
                } else {
                    canvas.drawLine(bean.x, bean.y - radius, bean.x, bean.y - radius - radius2, mWeightLinePaint);
                    canvas.drawBitmap(bitmap, bean.x - bitHalfW, bean.y - radius - radius2 - bitHalfH * 2, mBitPaint);
                    // The baseline is a quarter badge height above the badge bottom, which is the
                    // same three-quarter position as when the badge hangs below.
                    canvas.drawText(tip, bean.x - measureText, bean.y - radius - radius2 - bitHalfH / 2, mUnitPaint); // 上方
                    continue;
                }
            } else { // 下方
                // Here full is true when the stem plus half a badge ends above the bottom rule;
                // the badge then hangs below, otherwise it goes above.
                boolean full = bean.y + radius + radius2 + bitHalfH <= mComputeHeight - mPaddingBottom;
                if (full) {
                    canvas.drawLine(bean.x, bean.y + radius, bean.x, bean.y + radius + radius2, mWeightLinePaint);
                    canvas.drawBitmap(bitmap, bean.x - bitHalfW, bean.y + radius + radius2, mBitPaint);
                    canvas.drawText(tip, bean.x - measureText, bean.y + radius + radius2 + bitHalfH * 2 * 0.75f, mUnitPaint);
                    continue;
                } else {
                            /*超出下边界，放到上方*/
                    canvas.drawLine(bean.x, bean.y - radius, bean.x, bean.y - radius - radius2, mWeightLinePaint);
                    canvas.drawBitmap(bitmap, bean.x - bitHalfW, bean.y - radius - radius2 - bitHalfH * 2, mBitPaint);
                    canvas.drawText(tip, bean.x - measureText, bean.y - radius - radius2 - bitHalfH / 2, mUnitPaint); // 上方
                    continue;
                }
            }
        }

        canvas.restore();
    }

    @Override
    protected void drawAbscissaText(Canvas canvas) {
        canvas.save();
        canvas.translate(originalX, 0);

        mUnitPaint.setColor(Color.parseColor("#555555"));
        // Date baseline sits half a text size plus 12dp below the bottom rule.
        int abscissaY = (int) (mComputeHeight - mPaddingBottom + mUnitPaint.getTextSize() / 2 + dp2px(12));
        int size = mDataList.size();
        // Labels every mScaleNum-th point, at most mTotalNum of them; the canvas moves one group
        // after each, so label k lands under point k * mScaleNum.
        for (int i = 0; i < mTotalNum; i++) {
            if (mScaleNum * i < size) {
                String xText = mDataList.get(mScaleNum * i).dateFormat;
                float xTextLeft = -mUnitPaint.measureText(xText) / 2;
                // Matches the centred single point placed by drawLine.
                if (size == 1) {
                    xTextLeft += mUnitLength / 2;
                }
                canvas.drawText(xText, xTextLeft, abscissaY, mUnitPaint);
                canvas.translate(mUnitLength * mScaleNum, 0);
            }
        }
        canvas.restore();
    }

    @Override
    protected void drawOrdinateLine(Canvas canvas) {
        canvas.save();
        canvas.translate(originalX - dp2px(8), 0);

        mScalePaint.setColor(Color.parseColor("#999999"));
        linePath.reset();
        linePath.moveTo(0, mPaddingTop);
        // Rules span mTotalNum groups of mScaleNum units.
        linePath.lineTo(mUnitLength * mScaleNum * mTotalNum, mPaddingTop);
        canvas.drawPath(linePath, mScalePaint);


        linePath.reset();
        linePath.moveTo(0, mComputeHeight - mPaddingBottom);
        linePath.lineTo(mUnitLength * mScaleNum * mTotalNum, mComputeHeight - mPaddingBottom);
        canvas.drawPath(linePath, mScalePaint);

        if (mTargetValue == 0) {
            canvas.restore();
            return;
        }

        linePath.reset();
        // Maps the target linearly from [min, max] to [bottom, top]. Example: min 40, max 80,
        // target 50, chart height 400, top 20 give 400 * 0.75 + 20 = 320.
        float dy = (mComputeHeight - mPaddingBottom - mPaddingTop) * (1 - Math.abs((mTargetValue - mMinValue) / (mMaxValue - mMinValue))) + mPaddingTop;
        linePath.moveTo(0, dy);
        linePath.lineTo(mUnitLength * mScaleNum * mTotalNum, dy);
        mScalePaint.setColor(Color.parseColor("#52d0c7"));
        canvas.drawPath(linePath, mScalePaint);

        canvas.restore();
    }

    @Override
    protected void drawOrdinateText(Canvas canvas) {
        mUnitPaint.setColor(Color.parseColor("#999999"));
        float maxLenghTs = mPaddingTop; // 上文字
        // Right edge for the labels: 7dp left of the plot origin, less half a badge.
        float ox = originalX - dp2px(7) - bitW / 2;

        String s1 = String.valueOf(mMaxValue) + mUnitStr;
        // Right-aligns the text at ox; abs keeps x non-negative when the text is wider than ox.
        float ts1 = Math.abs(ox - mUnitPaint.measureText(s1));
        // The max label's baseline is 0.2 text size below the top rule; the min label below sits
        // half a text size above the bottom rule.
        canvas.drawText(s1, ts1, maxLenghTs + mUnitPaint.getTextSize() * 0.2f, mUnitPaint);
        float minLenghTs = mComputeHeight - mPaddingBottom;
        String s2 = String.valueOf(mMinValue + mUnitStr);
        float ts2 = Math.abs(ox - mUnitPaint.measureText(s2));
        canvas.drawText(s2, ts2, minLenghTs - mUnitPaint.getTextSize() / 2, mUnitPaint);

        if (mTargetValue == 0) {
            return;
        }

        /*图表区域高度*/
        float drawChartH = mComputeHeight - mPaddingBottom - mPaddingTop;
        String info = String.valueOf(mTargetValue) + mUnitStr;

        mUnitPaint.setColor(Color.parseColor("#555555"));
        // Drawn at the 14dp size onDrawBefore measured the margin with, then reset to 11dp for the
        // other steps.
        mUnitPaint.setTextSize(dp2px(14));
        float ts = Math.abs(ox - mUnitPaint.measureText(info));
        canvas.drawText(info, ts, drawChartH * (1 - Math.abs((mTargetValue - mMinValue) / (mMaxValue - mMinValue))) + mPaddingTop + mUnitPaint.getTextSize() * 0.2f, mUnitPaint);
        mUnitPaint.setTextSize(dp2px(11));
    }

    /**
     * Does not invalidate, so the value shows on the next draw; 0 hides the target rule and label.
     */
    public void setTargetWeight(float weight) {
        mTargetValue = weight;
    }
}
