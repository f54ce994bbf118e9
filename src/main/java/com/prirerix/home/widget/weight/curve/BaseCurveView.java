/*
 * Draws a horizontally scrollable weight chart with several layers: a translucent band between an
 * upper and a lower series, a main line with ring markers, a second line when four lists are
 * given, and a column of grid labels on the left. setDatas copies the lists, builds the labels,
 * lets each CurveViewPointBean compute itself against the value range and starts animLine, whose
 * value mNum limits how far the lines are drawn. onDraw has the subclass draw the horizontal axis
 * and build Point lists, then draws band, lines and dots on a canvas shifted by mScroller's
 * offset, and paints white covers and labels over them. Dragging writes mScroller.deltaLengthX
 * directly, and on release a fling is animated by animTranslate.
 */
package com.prirerix.home.widget.weight.curve;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.prirerix.home.widget.weight.BaseDrawView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCurveView extends BaseDrawView
        implements ValueAnimator.AnimatorUpdateListener, GestureDetector.OnGestureListener {
    /**
     * 固定间距相关
     */
    protected int mPaddingTop = dp2px(25);
    /**
     * Gap between the label column and the chart's left edge; it is also reserved under the grid,
     * together with the label text size, when the chart height is computed.
     */
    protected int mPaddingText = dp2px(10);
    /**
     * <p>线的颜色相关
     * COLOR_LINE_MOTHER——母亲体重线
     * COLOR_LINE_FETUS——胎宝体重线
     * COLOR_LINE_V——纵向刻度线
     * COLOR_LINE_H——横向刻度线
     * COLOR_TEXT——字体颜色
     */
    protected int COLOR_LINE_MOTHER = Color.rgb(80, 208, 198);
    protected int COLOR_LINE_FETUS = Color.rgb(136, 230, 98);
    protected int COLOR_LINE_V = Color.rgb(236, 236, 236);
    protected int COLOR_LINE_H = Color.rgb(204, 204, 204);
    protected int COLOR_TEXT = Color.rgb(154, 154, 154);
    /**
     * 控制点上下范围颜色
     */
    private int COLOR_RANGE_MOTHER = Color.argb(76, 80, 208, 198);
    private int COLOR_RANGE_FETUS = Color.argb(76, 64, 221, 0);
    /**
     * 数据计算工具
     */
    protected CurveScroller mScroller = null;
    protected VelocityTracker mTracker = null;

    /**
     * 文字的宽度
     */
    protected int mTextWidth = 0;

    /**
     * 图表线的Path类
     */
    protected Path linePath = new Path();
    /**
     * 用来遮盖左侧线数据的Paint
     */
    protected Paint mWhitPaint = new Paint();
    /**
     * 存储纵向刻度的数字
     */
    protected List<Integer> mWeights = new ArrayList<>();
    /**
     * 当前的全部数据
     */
    protected List<CurveViewPointBean> mDatas = new ArrayList<>();

    /**
     * 转化为画布上的点的集合
     */
    protected List<Point> mPointData = new ArrayList<>();


    /**
     * 滚动效果的动画
     */
    protected ValueAnimator animTranslate = null;

    protected ValueAnimator animLine = null;

    /**
     * 根据Scroller的showNumX算出的实际需要显示的X轴上对应的点数量
     */
    protected float mNum = 0;
    /**
     * 点击事件的监听
     */
    protected PointClickListener mPointClickListener = null;

    public interface PointClickListener {
        void pointClick(int weekNum, String type, int i, int v);
    }

    /**
     * 上方范围内的数据集合
     */
    protected List<CurveViewPointBean> mDataTop = new ArrayList<>();
    /**
     * 下方范围内的数据集合
     */
    protected List<CurveViewPointBean> mDataBottom = new ArrayList<>();

    /**
     * Filled by computePoints; drawLineAndPoint walks mPointTop forwards and mPointBottom
     * backwards to outline the band.
     */
    protected List<Point> mPointTop = new ArrayList<>();
    protected List<Point> mPointBottom = new ArrayList<>();

    /**
     * 是否有胎宝模块
     */
    protected boolean isEffect = false;
    /**
     * 胎宝模块的数据集合
     */
    protected List<CurveViewPointBean> mDataFetus = new ArrayList<>();
    /**
     * 胎宝模块转换为画布上点的集合
     */
    protected List<Point> mPointDataFetus = new ArrayList<>();

    public BaseCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mExpectHeight = dp2px(300);
        mExpectWidth = dp2px(80);
        mIsOpenScale = false;
        mScroller = new CurveScroller();
        mScroller.unitLengthX = dp2px(64);
        mScroller.showNumY = 4;
        mTracker = VelocityTracker.obtain();
        mCirclePaint.setStrokeWidth(dp2px(1));
        mCirclePaint.setStyle(Paint.Style.FILL);

        mPointerScalePaint.setStrokeWidth(dp2px(1));
        mPointerScalePaint.setColor(COLOR_LINE_MOTHER);
        mPointerScalePaint.setStyle(Paint.Style.STROKE);

        mMainScalePaint.setStrokeWidth(1);
        mMainScalePaint.setStyle(Paint.Style.STROKE);

        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 0);
        mMainScalePaint.setPathEffect(pathEffect);

        mBranchScalePaint.setStrokeWidth(dp2px(1));
        mBranchScalePaint.setColor(COLOR_TEXT);
        mBranchScalePaint.setStyle(Paint.Style.FILL);
        mBranchScalePaint.setTextSize(sp2px(10));
        mBranchScalePaint.setStrokeWidth(dp2px(1));

        mWhitPaint.setColor(Color.WHITE);

        mGestureDetector = new GestureDetector(context, this);
        // mCoverPaint is set up by its field initializer before this body runs, even though it is
        // declared at the end of the class; a stroke of mPaddingTop lets one line at y =
        // mPaddingTop / 2 cover the whole top strip.
        mCoverPaint.setColor(Color.WHITE);
        mCoverPaint.setStrokeWidth(mPaddingTop);
    }

    @Override
    protected void onMeasureComplete() {
        // The scroller gets the width minus 30dp and the height left after the top padding, the
        // gap and one label height; e.g. 900 - 75 - 30 - 30 = 765 px, which with showNumY 4 gives
        // unitLengthY 191.
        mScroller.computeAttributesByUnit(mComputeWidth - dp2px(30),
                (int) (mComputeHeight - mPaddingTop - mPaddingText - mBranchScalePaint.getTextSize()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mTracker != null) {
            mTracker.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setDatas has supplied the main series.
        if (mDatas.size() <= 0)
            return;
        //计算当前偏移的刻度下标
        mScroller.computeCurrentIndex();
        // computeCurrentIndex runs first because canvasTranslateLengthX reads indexX; the axis is
        // painted before the lines so they lie above it, and computePoints must refill the point
        // lists they draw from.
        drawTransverse(canvas);
        computePoints();
        //         分别绘制两种线
        drawLineAndPoint(canvas, false);

        // A white stroke of width mTextWidth + mPaddingText (set in setDatas), centred at half
        // that width, hides any band or line scrolled under the label column; the labels drawn
        // next stay on top of it.
        canvas.drawLine((mTextWidth + mPaddingText) / 2, 0, (mTextWidth + mPaddingText) / 2, mComputeHeight,
                mWhitPaint);
        drawLengthways(canvas);
        // Covers the strip above the top grid line, starting right of the labels so they are not
        // hidden.
        canvas.drawLine(mTextWidth + mPaddingText, mPaddingTop / 2, mComputeWidth, mPaddingTop / 2, mCoverPaint);
    }

    /**
     * 绘制横向数据点
     *
     * @param canvas
     */
    protected abstract void drawTransverse(Canvas canvas);

    protected abstract void computePoints();

    /**
     * Draws showNumY + 1 dashed grid lines unitLengthY apart, downward from mPaddingTop, labelled
     * from mWeights in reverse so the top line gets the largest value; e.g. with showNumY 4, i = 0
     * reads mWeights.get(4).
     */
    protected void drawLengthways(Canvas canvas) {
        mMainScalePaint.setColor(COLOR_LINE_H);
        // Reset here because drawLineAndPoint leaves mBranchScalePaint in the band colour.
        mBranchScalePaint.setColor(COLOR_TEXT);
        //显示纵向数据：
        for (int i = 0; i <= mScroller.showNumY; i++) {
            linePath.reset();
            linePath.moveTo(mTextWidth + mPaddingText, mPaddingTop + mScroller.unitLengthY * i);
            linePath.lineTo(mComputeWidth, mPaddingTop + mScroller.unitLengthY * i);
            canvas.drawPath(linePath, mMainScalePaint);

            String unit = !isEffect ? "kg" : "g";
            String weight = mWeights.get(mScroller.showNumY - i) + unit;
            // Labels end at mTextWidth, and the baseline drops a third of the label size so the
            // text sits across its grid line.
            canvas.drawText(weight, mTextWidth - mBranchScalePaint.measureText(weight),
                    mPaddingTop + mScroller.unitLengthY * i + sp2px(10) / 3, mBranchScalePaint);

        }
    }

    /**
     * @param canvas
     * @param isCurve
     */
    protected void drawLineAndPoint(Canvas canvas, boolean isCurve) {
        //移动画布：横向偏移文字宽度和滚动距离
        canvas.save();
        canvas.translate(mTextWidth + mScroller.canvasTranslateLengthX(), 0);
        /**
         * 虚线颜色等
         */
        linePath.reset();
        for (int i = 0; i < mPointTop.size(); i++) {
            Point point = mPointTop.get(i);
            if (i == 0) {
                linePath.moveTo(point.x, point.y);
            } else {
                linePath.lineTo(point.x, point.y);
            }
        }

        for (int i = mPointBottom.size() - 1; i >= 0; i--) {
            Point point = mPointBottom.get(i);
            linePath.lineTo(point.x, point.y);
        }

        linePath.close();
        RectF rectF = new RectF();
        linePath.computeBounds(rectF, true);
        mBranchScalePaint.setColor(!isEffect ? COLOR_RANGE_MOTHER : COLOR_RANGE_FETUS);
        canvas.drawPath(linePath, mBranchScalePaint);

        mPointerScalePaint.setColor(!isEffect ? COLOR_LINE_MOTHER : COLOR_LINE_FETUS);
        // With a second line, the main line is dashed 10 on, 6 off, and the effect is cleared
        // before the second line so that one is solid.
        if (isEffect) {
            DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 6}, 0);
            mPointerScalePaint.setPathEffect(pathEffect);
        }
        if (isCurve)
            drawCurveLine(canvas, mPointData);
        else
            drawStraightLine(canvas, mPointData);

        if (isEffect) {
            mPointerScalePaint.setPathEffect(null);
            if (isCurve)
                drawCurveLine(canvas, mPointDataFetus);
            else
                drawStraightLine(canvas, mPointDataFetus);
        }
        boolean isNot = isEffect ? true : false;
        for (Point point : mPointData) {

            // Only points tagged 0 get a marker: a 4dp dot in the line colour, then a 3dp white
            // centre that leaves a ring, skipped when the point equals mClickPoint so that point
            // stays filled.
            if (point.tag == 0) {
                mCirclePaint.setColor(!isEffect ? COLOR_LINE_MOTHER : COLOR_LINE_FETUS);
                canvas.drawCircle(point.x, point.y, dp2px(4), mCirclePaint);
                if (!point.equals(mClickPoint)) {
                    mCirclePaint.setColor(Color.WHITE);
                    canvas.drawCircle(point.x, point.y, dp2px(3), mCirclePaint);
                }
            }
        }
        //画布还原
        canvas.restore();
    }

    /**
     * 绘制直线
     *
     * @param canvas
     * @param data
     */
    protected void drawStraightLine(Canvas canvas, List<Point> data) {
        if (data.size() < 0)
            return;
        linePath.reset();
        // Each segment between neighbouring points is split into 12 steps, with y taken from the
        // segment's slope k.
        for (int i = 0; i < data.size() - 1; i++) {
            Point p1 = data.get(i);
            Point p2 = data.get(i + 1);
            if (i == 0)
                linePath.moveTo(p1.x, p1.y);
            float k = (p2.y - p1.y) / (p2.x - p1.x);
            for (int j = 0; j < 12; j++) {
                float x = p1.x + j * (p2.x - p1.x) / 12;
                float y = k * x - p1.x * k + p1.y;
                // The reveal test treats the points as evenly spaced from x = 0, so mNum counts
                // revealed spacings; e.g. spacing 100 and mNum 2.5 keep only x below 250.
                if (x < (p2.x - p1.x) * mNum)
                    linePath.lineTo(x, y);
            }

            // The segment's end point is added only when it too lies within the revealed width.
            if (p2.x < (p2.x - p1.x) * mNum) {
                linePath.lineTo(p2.x, p2.y);
            }
        }
        canvas.drawPath(linePath, mPointerScalePaint);
    }

    /**
     * @param canvas
     * @param data
     */
    protected void drawCurveLine(Canvas canvas, List<Point> data) {
        if (data.size() < 0)
            return;
        // x and y are passed to calculate separately, and the resulting Cubic lists are sampled in
        // step.
        List<Float> xRawData = new ArrayList<>();
        List<Float> yRawData = new ArrayList<>();
        //从data中取出X，Y的值
        xRawData.clear();
        yRawData.clear();
        for (Point point : data) {
            xRawData.add(point.x);
            yRawData.add(point.y);
        }
        List<Cubic> xCubic = calculate(xRawData);
        List<Cubic> yCubic = calculate(yRawData);
        linePath.reset();
        //绘制曲线
        linePath.moveTo(xCubic.get(0).eval(0), yCubic.get(0).eval(0));
        // Segments from index 1 to size - 2 are sampled 12 times each, with u from 1/12 to 1.
        for (int i = 1; i < xCubic.size() - 1; i++) {
            for (int j = 1; j <= 12; j++) {
                float u = j / (float) 12;
                // The reveal limit works in twelfths; e.g. mNum 2 lets i = 1 run to j = 11 (12 +
                // 11 < 24) but stops at j = 12.
                if (i * 12 + j < mNum * 12)
                    linePath.lineTo(xCubic.get(i).eval(u), yCubic.get(i).eval(u));
            }

        }
        canvas.drawPath(linePath, mPointerScalePaint);
    }

    //当前点击的点
    protected Point mClickPoint = null;

    protected GestureDetector mGestureDetector;

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the detector report the down as handled, so onTouchEvent keeps
        // receiving the gesture and onSingleTapUp can fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public abstract boolean onSingleTapUp(MotionEvent e);

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        mTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the down position makes the first move's delta start there; cancelling
                // a running fling leaves deltaLengthX at its last animated value so the finger
                // picks it up.
                mScroller.lastX = (int) event.getX();
                if (animTranslate != null && animTranslate.isRunning()) {
                    animTranslate.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getX();
                mScroller.deltaLengthX += (currentX - mScroller.lastX);
                mScroller.lastX = currentX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Units of 1 give pixels per millisecond, the scale to which CurveScroller's
                // deceleration a is applied.
                mTracker.computeCurrentVelocity(1);
                mScroller.computFlingLength(mTracker);
                // The value runs from flingLengthX down to 0; computUpdateX adds their difference
                // to the release offset, so the chart glides the full fling distance.
                animTranslate = ValueAnimator.ofFloat(mScroller.flingLengthX, 0);
                animTranslate.setDuration((long) mScroller.flingTime);
                animTranslate.setInterpolator(new DecelerateInterpolator());
                animTranslate.addUpdateListener(this);
                animTranslate.start();
                break;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == animTranslate) {
            float currentLengthX = (float) animation.getAnimatedValue();
            mScroller.computUpdateX(currentLengthX);
        } else if (animation == animLine) {
            mNum = (float) animation.getAnimatedValue();
        }

        invalidate();
    }

    public void setPointClickListener(PointClickListener mPointClickListener) {
        this.mPointClickListener = mPointClickListener;
    }

    public void setDatas(int MaxWeight, int MinWeight, List<CurveViewPointBean>... data) {
        //纵向数据计算：展示5条：先均分再算字体最长宽度
        int t = (MaxWeight - MinWeight) / 4;
        mScroller.showNumY = (MaxWeight - MinWeight) / t;
        for (int i = 0; i <= mScroller.showNumY; i++) {
            mWeights.add(MinWeight + i * t);
            mTextWidth = (int) Math.max(mTextWidth,
                    mBranchScalePaint.measureText(String.valueOf(t * i + MinWeight) + "kg"));
        }
        mWhitPaint.setStrokeWidth(mTextWidth + mPaddingText);
        if (data != null && data.length == 4) {
            isEffect = true;
        }

        // At least three lists are needed; a null entry keeps that list's earlier data.
        if (data[0] != null) {
            mDatas.clear();
            mDatas.addAll(data[0]);
        }
        if (data[1] != null) {
            mDataTop.clear();
            mDataTop.addAll(data[1]);
        }
        if (data[2] != null) {
            mDataBottom.clear();
            mDataBottom.addAll(data[2]);
        }
        if (data.length == 4 && data[3] != null) {
            mDataFetus.clear();
            mDataFetus.addAll(data[3]);
        }

        //重新计算点位置：
        float height = (float) mComputeHeight - mPaddingText - mBranchScalePaint.getTextSize() - mPaddingTop;
        // This bean height matches the chart height onMeasureComplete gives the scroller, so
        // points line up with the grid lines.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).compute(MaxWeight, MinWeight, height, mPaddingTop);
        }

        for (int i = 0; i < mDataFetus.size(); i++) {
            mDataFetus.get(i).compute(MaxWeight, MinWeight, height, mPaddingTop);
        }

        for (int i = 0; i < mDataTop.size(); i++) {
            mDataTop.get(i).compute(MaxWeight, MinWeight, height, mPaddingTop);
        }

        for (int i = 0; i < mDataBottom.size(); i++) {
            mDataBottom.get(i).compute(MaxWeight, MinWeight, height, mPaddingTop);
        }
        // With scaleNumX 10 this makes totalNumX one less than the point count; e.g. 12 points
        // give 120 - 10 = 110, so 11 spacings.
        mScroller.maxValueX = mDatas.size() * 10;
        mScroller.minValueX = 10;
        onMeasureComplete();

        // The reveal target is showNumX + 3 spacings or the point count, whichever is less; e.g.
        // showNumX 5 and 20 points give 8.
        animLine = ValueAnimator.ofFloat(0, Math.min(mScroller.showNumX + 3, data[0].size()) * 1f);
        animLine.setDuration(2000);
        animLine.setInterpolator(new DecelerateInterpolator());
        animLine.addUpdateListener(this);
        animLine.start();

    }

    private Paint mCoverPaint = new Paint();

}
