/*
 * Draws a baby growth chart: a framed grid with dashed rows and axis labels, shaded percentile
 * bands with a dashed median, and the baby's measured curve with optional corrected points.
 * Callers give axis labels through setCoordinateAttribute first. They then pass percentile curves
 * and measurements through setRangeData and setCurveData, which map values to pixels and
 * invalidate. onDraw paints three layers in order, each over the last, using the base class paints
 * and one shared Path that each step resets.
 */
package com.prirerix.home.widget.weight.guassian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prirerix.home.widget.weight.BaseDrawView;
import com.prirerix.home.widget.weight.curve.BabyCurvePointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝生长曲线
 */
public class BabyGrowthCurveView extends BaseDrawView {

    //右侧文案
    private final String[]          RangePercent         = {"97%", "75%", "50%", "25%", "3%"};
    //单位字号
    private final int               UnitTextSize         = sp2px(8);
    //描述字号
    private final int               DescTextSize         = sp2px(12);
    //间隙
    private final int               GapBetween           = dp2px(6);
    //透明度
    private final int               AlphaOut             = 38;
    //实际文字颜色值
    private final int               RealTextColor        = Color.rgb(80, 208, 198);
    //矫正文字颜色值
    private final int               RectifyTextColor     = Color.rgb(255, 155, 29);
    //公共文字颜色值
    private final int               UnityTextColor       = Color.rgb(153, 153, 153);
    //实际线颜色
    private final int               RealLineColor        = Color.rgb(42, 193, 181);
    //矫正线颜色
    private final int               RectifyLineColor     = Color.rgb(254, 202, 76);
    //左侧刻度线留白
    private final int               mLinePadding         = dp2px(37);
    //横向线长度
    private       int               mHorizonLineLength   = 0;
    //纵向线长度
    private       int               mVerticalLineLength  = 0;
    //纵坐标文案
    private       List<String>      mOrdinates           = new ArrayList<>();
    //横坐标文案
    private       List<String>      mAbscissa            = new ArrayList<>();
    //纵坐标单位
    private       String            mOrdinatesUnit       = "cm";
    //横坐标单位
    private       String            mAbscissaUnit        = "月龄";
    //虚线逻辑
    private       PathEffect        mEffect              = new DashPathEffect(new float[]{4, 2}, 0);
    /**
     * Longer dash pattern (10 on, 8 off) than mEffect's 4/2 grid dashes; used for the median curve
     * and the correction connectors.
     */
    private       PathEffect        mEffectMiddle        = new DashPathEffect(new float[]{10, 8}, 0);
    //路径
    private       Path              mPath                = new Path();
    //范围线数据
    private       List<List<BabyCurvePointBean>> mLineData = new ArrayList<>();
    //线相关内容
    private       List<BabyCurvePointBean> mBabyCurve      = new ArrayList<>();
    /**
     * Paired with mBabyCurve by index; only entries whose tag is nonzero are drawn, each linked to
     * the actual point at the same index.
     */
    private       List<BabyCurvePointBean> mCorrect        = new ArrayList<>();

    /**
     * Only the value "1" turns on the top legend for actual versus corrected lines; any other
     * string leaves it out.
     */
    private String is_early_birth = "0";

    /**
     * Sizing is done here from the screen width, not from the layout, so the chart size is known
     * before any data arrives.
     */
    public BabyGrowthCurveView(Context context, AttributeSet attrs, String eB) {
        super(context, attrs);
        this.is_early_birth = eB;
        //计算初始的宽高
        mExpectWidth = getResources().getDisplayMetrics().widthPixels - GapBetween * 2;
        // The frame leaves mLinePadding on both sides: the left for ordinate labels, the right for
        // percentile and unit labels.
        mHorizonLineLength = mExpectWidth - mLinePadding * 2;
        // Keeps the frame at a 546:365 width-to-height ratio; for example, a 546 px wide frame
        // gets a 365 px tall one.
        mVerticalLineLength = (int) (mHorizonLineLength * 365f / 546f);
        // Height stacks the legend text row and a gap, the frame, then another gap and the
        // abscissa label row at the bottom.
        mExpectHeight = GapBetween + DescTextSize + mVerticalLineLength + GapBetween + UnitTextSize;

        mMainScalePaint.setStrokeWidth(dp2px(0.5f));
    }

    @Override
    protected void onMeasureComplete() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the grid is painted first, the translucent bands over it, and the
        // measured curve last so it stays on top.
        canvas.drawColor(Color.WHITE);
        //绘制坐标系统
        drawCoordinateSystem(canvas);
        //范围
        drawRange(canvas);
        //绘制实际曲线
        drawRealLine(canvas);
    }

    /**
     * <p>desc   : 坐标系统</p>
     */
    private void drawCoordinateSystem(Canvas canvas) {
        // Without labels there is no scale to draw, so nothing in the grid is painted, not even
        // the frame.
        if (mOrdinates.size() <= 0 || mAbscissa.size() <= 0) {
            return;
        }
        //绘制外边框线
        mMainScalePaint.setColor(UnityTextColor);
        mMainScalePaint.setTextSize(UnitTextSize);
        mMainScalePaint.setStyle(Paint.Style.FILL);
        //左竖线
        canvas.drawLine(mLinePadding, DescTextSize + GapBetween + mVerticalLineLength,
                mLinePadding, DescTextSize + GapBetween, mMainScalePaint);
        //右竖线
        canvas.drawLine(mExpectWidth - mLinePadding, DescTextSize + GapBetween + mVerticalLineLength,
                mExpectWidth - mLinePadding, DescTextSize + GapBetween, mMainScalePaint);
        //上横线
        canvas.drawLine(mLinePadding, DescTextSize + GapBetween,
                mExpectWidth - mLinePadding, DescTextSize + GapBetween, mMainScalePaint);
        //下横线
        canvas.drawLine(mLinePadding, DescTextSize + GapBetween + mVerticalLineLength,
                mExpectWidth - mLinePadding, DescTextSize + GapBetween + mVerticalLineLength, mMainScalePaint);
        //绘制具体值
        mMainScalePaint.setStyle(Paint.Style.STROKE);
        // The dash effect stays set on the shared paint after this method; later steps that need
        // another look set their own effect.
        mMainScalePaint.setPathEffect(mEffect);
        //绘制横向虚线
        for (int indexOfOrdinates = 1; indexOfOrdinates <= mOrdinates.size() - 2; indexOfOrdinates++) {
            // Only interior rows get dashed lines, since the first and last rows coincide with the
            // frame's top and bottom edges; with 5 labels, rows 1 to 3 are drawn at quarter steps.
            float yPosition = DescTextSize + GapBetween
                    + mVerticalLineLength * 1f / (mOrdinates.size() - 1) * indexOfOrdinates;
            mPath.reset();
            mPath.moveTo(mLinePadding, yPosition);//起点
            mPath.lineTo(mExpectWidth - mLinePadding, yPosition);//终点
            canvas.drawPath(mPath, mMainScalePaint);
        }
        //绘制文案
        mMainScalePaint.setStyle(Paint.Style.FILL);
        //绘制竖轴的值：左侧对齐 y轴上均分
        for (int indexOfOrdinates = 0; indexOfOrdinates < mOrdinates.size(); indexOfOrdinates++) {
            // Label 0 sits at the top of the frame and the last at the bottom, so ordinates are
            // listed from largest to smallest. Half the unit text size is added to drop each
            // baseline so the text centres roughly on its row.
            int yPosition = DescTextSize + GapBetween
                    + mVerticalLineLength / (mOrdinates.size() - 1) * indexOfOrdinates + UnitTextSize / 2;
            canvas.drawText(mOrdinates.get(indexOfOrdinates),
                    mLinePadding - GapBetween - mMainScalePaint.measureText(mOrdinates.get(indexOfOrdinates)), yPosition, mMainScalePaint);
        }
        //绘制：横轴的值 横轴上均分
        int xPosition;
        for (int indexOfAbscissa = 0; indexOfAbscissa < mAbscissa.size(); indexOfAbscissa++) {
            // Each label is centred on its tick by subtracting half its measured width; the step
            // comes from integer division of the frame width by the label count minus one.
            xPosition = (int) (mLinePadding + mHorizonLineLength / (mAbscissa.size() - 1) * indexOfAbscissa
                    - mMainScalePaint.measureText(mAbscissa.get(indexOfAbscissa)) / 2f);
            canvas.drawText(mAbscissa.get(indexOfAbscissa), xPosition,
                    mExpectHeight, mMainScalePaint);
        }
        //绘制：竖轴单位 左侧对齐
        canvas.drawText(mOrdinatesUnit, mLinePadding, DescTextSize, mMainScalePaint);
        //绘制：横轴单位 右侧对齐
        canvas.drawText(mAbscissaUnit,
                mExpectWidth - mLinePadding + GapBetween,
                (mExpectHeight - GapBetween - UnitTextSize), mMainScalePaint);
        // The legend shows the actual marker left of centre and the corrected marker right of
        // centre, each a short line with a dot, 10 dp from the middle.
        if (this.is_early_birth.equals("1")) {
            //绘制：顶部实际以及矫正
            mMainScalePaint.setTextSize(DescTextSize);
            mMainScalePaint.setColor(RealTextColor);
            // Text is right-aligned against the centre gap by subtracting its measured width; the
            // marker to its left is placed from that same width plus a gap.
            canvas.drawText("实际", mExpectWidth / 2 - dp2px(10) - mMainScalePaint.measureText("实际"),
                    DescTextSize, mMainScalePaint);
            mMainScalePaint.setColor(RealTextColor);
            xPosition = (int) (mExpectWidth / 2 - dp2px(10) - mMainScalePaint.measureText("实际") - GapBetween);
            canvas.drawLine(xPosition, DescTextSize / 3 * 2, (xPosition - dp2px(14)),
                    DescTextSize / 3 * 2, mMainScalePaint);
            canvas.drawCircle((xPosition - dp2px(7)),
                    DescTextSize / 3 * 2, dp2px(2), mMainScalePaint);
            mMainScalePaint.setColor(RectifyTextColor);
            canvas.drawLine(mExpectWidth / 2 + dp2px(10), DescTextSize / 3 * 2,
                    (mExpectWidth / 2 + dp2px(24)), DescTextSize / 3 * 2, mMainScalePaint);
            canvas.drawCircle((mExpectWidth / 2 + dp2px(17)),
                    DescTextSize / 3 * 2, dp2px(2), mMainScalePaint);
            canvas.drawText("矫正", (mExpectWidth / 2 + dp2px(24) + GapBetween), DescTextSize, mMainScalePaint);
        }
    }

    /**
     * <p>desc   : 绘制范围</p>
     */
    private void drawRange(Canvas canvas) {
        // The percentile labels and fills need at least one curve; the median step below also
        // reads curve index 2, so three curves are needed once any are given.
        if (mLineData.size() <= 0) {
            return;
        }
        mMainScalePaint.setColor(RealTextColor);
        //保存画布初始状态
        canvas.save();
        //平移
        canvas.translate(mLinePadding, 0);
        mMainScalePaint.setStyle(Paint.Style.FILL);
        mMainScalePaint.setColor(UnityTextColor);
        mMainScalePaint.setTextSize(UnitTextSize);

        for (int indexOfColors = 0; indexOfColors < mLineData.size(); indexOfColors++) {
            // Each percentile label is placed at the y of its curve's last point, so it sits
            // beside where that curve meets the right edge.
            BabyCurvePointBean pointBean = mLineData.get(indexOfColors).get(mLineData.get(indexOfColors).size() - 1);//取最后一个值
            // Curves map to labels by position: curve 0 gets "97%" and curve 4 gets "3%", so
            // curves must be ordered from top percentile down; any beyond five get no label.
            if (indexOfColors < RangePercent.length) {
                canvas.drawText(RangePercent[indexOfColors], mHorizonLineLength + GapBetween, pointBean.y + UnitTextSize / 2, mMainScalePaint);
            } else {
                break;
            }
        }
        //中位线
        mMainScalePaint.setColor(RealTextColor);
        mMainScalePaint.setStyle(Paint.Style.STROKE);
        mMainScalePaint.setPathEffect(mEffectMiddle);
        // Curve index 2 is taken as the 50% median, matching RangePercent[2].
        BabyCurvePointBean pointBean = mLineData.get(2).get(0);
        mPath.reset();
        mPath.moveTo(0, pointBean.y); //起点
        for (int indexOfPoints = 1; indexOfPoints < mLineData.get(2).size(); indexOfPoints++) {
            // Point i is placed at frame width times i over the abscissa label count minus one, in
            // integer arithmetic, so curve points are expected one per abscissa tick. For example,
            // with a 300 px frame and 13 labels, point 4 lands at 100 px.
            mPath.lineTo(mHorizonLineLength * indexOfPoints / (mAbscissa.size() - 1), mLineData.get(2).get(indexOfPoints).y);
        }
        //绘制
        canvas.drawPath(mPath, mMainScalePaint);

        mMainScalePaint.setStyle(Paint.Style.FILL);
        // setAlpha after setColor keeps the band colour but makes it faint, so overlapping bands
        // build up a darker inner area.
        mMainScalePaint.setAlpha(AlphaOut);//透明度
        // Each pass pairs curve i with its mirror, size-1-i, and fills the area between them. With
        // five curves this fills 97–3 and then 75–25, and the odd middle curve gets no fill.
        for (int indexOfColors = 0; indexOfColors < mLineData.size() / 2; indexOfColors++) {
            //第一个点
            mPath.reset();
            pointBean = mLineData.get(indexOfColors).get(0);
            mPath.moveTo(0, pointBean.y); //起点
            // Walking forward along the upper curve and then backward along its mirror traces one
            // closed outline around the band.
            for (int indexOfPoints = 1; indexOfPoints < mLineData.get(indexOfColors).size(); indexOfPoints++) {
                pointBean = mLineData.get(indexOfColors).get(indexOfPoints);
                mPath.lineTo(mHorizonLineLength * indexOfPoints / (mAbscissa.size() - 1), pointBean.y);
            }
            //对称线从最后一个点倒序连接
            for (int indexOfPoints = mLineData.get(mLineData.size() - 1 - indexOfColors).size() - 1; indexOfPoints >= 0; indexOfPoints--) {
                pointBean = mLineData.get(mLineData.size() - 1 - indexOfColors).get(indexOfPoints);
                mPath.lineTo(mHorizonLineLength * indexOfPoints / (mAbscissa.size() - 1), pointBean.y);
            }
            mPath.close();
            RectF rectF = new RectF();
            mPath.computeBounds(rectF, true);
            //绘制
            canvas.drawPath(mPath, mMainScalePaint);
        }
        canvas.restore();//恢复初始状态
    }

    /**
     * Requires setCoordinateAttribute to have run, since the first and last ordinate labels are
     * read here. They are parsed as floats and cut to ints, so "45.5" scales as 45.
     */
    public void setRangeData(List<List<BabyCurvePointBean>> rangeData) {
        if (rangeData != null) {
            mLineData.clear();
            mLineData.addAll(rangeData);
        }
        // Each point's y is converted in place to view pixels within the frame, offset by the
        // legend row; drawRange later reads these y values directly. A null argument keeps the
        // previous curves and runs this conversion on them again.
        for (int indexOfItem = 0; indexOfItem < mLineData.size(); indexOfItem++) {
            for (int indexOfPoint = 0; indexOfPoint < mLineData.get(indexOfItem).size(); indexOfPoint++) {
                BabyCurvePointBean pointBean = mLineData.get(indexOfItem).get(indexOfPoint);
                //按纵坐标范围换算y坐标
                pointBean.compute(Float.valueOf(mOrdinates.get(0)).intValue(),
                        Float.valueOf(mOrdinates.get(mOrdinates.size() - 1)).intValue(),
                        mVerticalLineLength, DescTextSize + GapBetween);
            }
        }
        invalidate();
    }


    /**
     * 数据类型一致
     */
    public void setCurveData(List<BabyCurvePointBean> curve, List<BabyCurvePointBean> correct) {
        // ArrayList.addAll copies references, so the caller's bean objects are the ones whose x
        // and y are rewritten below.
        if (curve != null) {
            mBabyCurve.clear();
            mBabyCurve.addAll(curve);
        }
        if (correct != null) {
            mCorrect.clear();
            mCorrect.addAll(correct);
        }
        // Like setRangeData, this needs the axis labels already set; the first and last abscissa
        // labels give the x range used for scaling.
        int maxAbscissa = Float.valueOf(mAbscissa.get(mAbscissa.size() - 1)).intValue(); //x轴最大
        int minAbscissa = Float.valueOf(mAbscissa.get(0)).intValue(); //x轴最小
        for (int index = 0; index < mBabyCurve.size(); index++) {
            BabyCurvePointBean bean = mBabyCurve.get(index);
            bean.compute(
                    Float.valueOf(mOrdinates.get(0)).intValue(),
                    Float.valueOf(mOrdinates.get(mOrdinates.size() - 1)).intValue(),
                    mVerticalLineLength, DescTextSize + GapBetween);
            // x is mapped linearly onto the frame width: a value equal to the first abscissa label
            // goes to 0, one equal to the last goes to the full frame width.
            mBabyCurve.get(index).x = (mBabyCurve.get(index).x - minAbscissa) / (maxAbscissa - minAbscissa) * mHorizonLineLength;
        }
        for (int index = 0; index < mCorrect.size(); index++) {
            BabyCurvePointBean bean = mCorrect.get(index);
            bean.compute(Float.valueOf(mOrdinates.get(0)).intValue(),
                    Float.valueOf(mOrdinates.get(mOrdinates.size() - 1)).intValue(),
                    mVerticalLineLength, DescTextSize + GapBetween);
            mCorrect.get(index).x = (mCorrect.get(index).x - minAbscissa) / (maxAbscissa - minAbscissa) * mHorizonLineLength;
        }
        invalidate();
    }

    /**
     * <p>desc   : 绘制实际线</p>
     */
    private void drawRealLine(Canvas canvas) {
        if (mBabyCurve.size() <= 0) {
            return;
        }
        //保存画布初始状态
        canvas.save();
        //平移
        canvas.translate(mLinePadding, 0);
        mBranchScalePaint.setColor(RealLineColor);
        mBranchScalePaint.setStrokeWidth(dp2px(1));
        // A single measurement has no segment to draw, so it is shown as a dot only. With two or
        // more points, dots mark the two ends and a solid polyline joins every point in list
        // order.
        if (mBabyCurve.size() == 1) {
            mBranchScalePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mBabyCurve.get(0).x, mBabyCurve.get(0).y, dp2px(3), mBranchScalePaint);
        } else {
            mBranchScalePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mBabyCurve.get(0).x, mBabyCurve.get(0).y, dp2px(3), mBranchScalePaint);
            canvas.drawCircle(mBabyCurve.get(mBabyCurve.size() - 1).x, mBabyCurve.get(mBabyCurve.size() - 1).y, dp2px(3), mBranchScalePaint);
            mBranchScalePaint.setStyle(Paint.Style.STROKE);
            mPath.reset();
            mPath.moveTo(mBabyCurve.get(0).x, mBabyCurve.get(0).y);
            for (int indexOfValue = 1; indexOfValue < mBabyCurve.size(); indexOfValue++) {
                mPath.lineTo(mBabyCurve.get(indexOfValue).x, mBabyCurve.get(indexOfValue).y);
            }
            canvas.drawPath(mPath, mBranchScalePaint);
        }
        // Only indices present in both lists are checked, so extra entries in the longer list are
        // ignored.
        if (mCorrect.size() > 0 && mBabyCurve.size() > 0) {
            for (int indexOfValue = 0; indexOfValue < Math.min(mCorrect.size(), mBabyCurve.size()); indexOfValue++) {
                // Each flagged corrected point is joined to its actual point by a dashed line and
                // drawn as a 4 dp ring around a 2 dp filled dot.
                if (mCorrect.get(indexOfValue).tag != 0) {
                    mMainScalePaint.setColor(RectifyLineColor);
                    mMainScalePaint.setStyle(Paint.Style.STROKE);
                    mMainScalePaint.setPathEffect(mEffectMiddle);
                    mPath.reset();
                    mPath.moveTo(mCorrect.get(indexOfValue).x, mCorrect.get(indexOfValue).y);
                    mPath.lineTo(mBabyCurve.get(indexOfValue).x, mBabyCurve.get(indexOfValue).y);
                    //绘制
                    canvas.drawPath(mPath, mMainScalePaint);
                    mBranchScalePaint.setStyle(Paint.Style.STROKE);
                    mBranchScalePaint.setColor(RectifyLineColor);
                    canvas.drawCircle(mCorrect.get(indexOfValue).x, mCorrect.get(indexOfValue).y, dp2px(4), mBranchScalePaint);
                    mBranchScalePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(mCorrect.get(indexOfValue).x, mCorrect.get(indexOfValue).y, dp2px(2), mBranchScalePaint);
                }
            }
        }
        canvas.restore();//恢复初始状态
    }

    /**
     * <p>desc   : 设置单位和坐标</p>
     */
    public void setCoordinateAttribute(String Ounit, List<String> unitOrdinates,
                                       String Hunit, List<String> unitAbscissa) {
        // Labels and units are replaced but the view is not invalidated here. The new values
        // appear on the next redraw, for example the one triggered by setRangeData or
        // setCurveData.
        this.mOrdinatesUnit = Ounit;
        this.mOrdinates.clear();
        this.mOrdinates.addAll(unitOrdinates);
        this.mAbscissaUnit = Hunit;
        this.mAbscissa.clear();
        this.mAbscissa.addAll(unitAbscissa);
    }
}
