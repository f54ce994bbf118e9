/*
 * Draws a weight chart: a dashed grid with weight labels on the Y axis and week labels on the X
 * axis, a shaded band between an upper and a lower estimate series, and a measured series drawn as
 * a line that grows from left to right. setDatas must run first. It fixes the label values, the
 * unit lengths and the point coordinates, and starts an animator whose value mNum limits how far
 * right the line is drawn. Each onDraw then rebuilds mPointData from mData and draws the grid, the
 * band, the line and the latest value, in that order. One Path, linePath, is reset and reused by
 * every drawing step.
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
import android.view.animation.DecelerateInterpolator;

import com.prirerix.home.widget.weight.BaseDrawView;

import java.util.ArrayList;
import java.util.List;

public class StationaryChartView extends BaseDrawView implements
		ValueAnimator.AnimatorUpdateListener {

	/**
	 * Top margin above the first grid line; also the stroke width of the white cover band drawn
	 * over the area above that line.
	 */
	private int mPaddingTop = dp2px(25);
	private int mPaddingRight = dp2px(25);
	/**
	 * Gap between the Y labels and the plot, also part of the space kept under the baseline.
	 */
	private int mPaddingText = dp2px(10);
	private int COLOR_LINE = Color.rgb(0x50, 0xD0, 0xC6); // 波动曲线颜色
	private int COLOR_LINE_FETUS = Color.rgb(0x88, 0xE8, 0x62);
	private int COLOR_RANGE_MOTHER = Color.argb(0x4C, 0x50, 0xD0, 0xC6);
	private int COLOR_RANGE_FETUS = Color.argb(0x4C, 0x40, 0xDD, 0x00);
	private int COLOR_LINE_V = Color.rgb(0xEC, 0xEC, 0xEC); // 虚线颜色
	private int COLOR_LINE_H = Color.rgb(0xCC, 0xCC, 0xCC); // 虚线颜色
	private int COLOR_TEXT = Color.rgb(0x9A, 0x9A, 0x9A); // 文本颜色
	private Path linePath = new Path();
	/**
	 * Y label values from bottom to top, filled by setDatas.
	 */
	private List<Integer> mWeights = new ArrayList<>();
	/**
	 * X labels: 0, weekSpace, 2*weekSpace and so on, one per vertical line.
	 */
	private List<Integer> mWeeks = new ArrayList<>();

	private ValueAnimator animLine = null; // 动画

	private int mUnitYNum = 5;
	private float mUnitYLength = 0;
	/**
	 * Five vertical lines give four column intervals, so the plot is 4 * mUnitXLength wide.
	 */
	private int mUnitXNum = 5;
	private float mUnitXLength = 0;

	/**
	 * Animation progress from 0 to mUnitXNum, in column widths; the line is clipped at x < mNum *
	 * mUnitXLength.
	 */
	private float mNum = 0;

	/**
	 * Only ever raised in setDatas via Math.max, so it keeps the widest label seen.
	 */
	private int mTextWidth = 0;// 纵向标识文本最大宽度
	private List<CurveViewPointBean> mData = new ArrayList<>();
	private List<CurveViewPointBean> mTempData = new ArrayList<>();
	/**
	 * Screen points of the drawable mData entries; mTempData holds the matching beans at the same
	 * indices.
	 */
	private List<Point> mPointData = new ArrayList<>();
	// 估算上
	private List<CurveViewPointBean> mEstimateTop = new ArrayList<>();
	// 估算下
	private List<CurveViewPointBean> mEstimateBottom = new ArrayList<>();
	// 盖子画笔
	private Paint mCoverPaint = new Paint();

	/**
	 * Switches the unit suffix between "g" and "kg" and the line and range colors.
	 */
	private boolean mIsBaby = false;// 是不是宝宝
	private String mUnitX = "孕周";// X轴单位

	public StationaryChartView(Context context, AttributeSet set) {
		super(context, set);
		mExpectHeight = dp2px(300);
		mExpectWidth = dp2px(80);
		mIsOpenScale = false;
		mCirclePaint.setStrokeWidth(dp2px(1));
		mCirclePaint.setStyle(Paint.Style.FILL);

		mPointerScalePaint.setStrokeWidth(dp2px(1));
		mPointerScalePaint.setColor(COLOR_LINE);
		mPointerScalePaint.setStyle(Paint.Style.STROKE);
		mPointerScalePaint.setTextSize(sp2px(13));

		// 配 置 梯 度 尺 画 笔
		mMainScalePaint.setStrokeWidth(1);
		mMainScalePaint.setStyle(Paint.Style.STROKE);
		// Dashes 10 px long with 10 px gaps for both grid directions.
		DashPathEffect effect = new DashPathEffect(new float[] { 10, 10 }, 0);
		mMainScalePaint.setPathEffect(effect);
		// 配 置 游 标 尺 画 笔
		mBranchScalePaint.setStrokeWidth(dp2px(1));
		mBranchScalePaint.setColor(COLOR_TEXT);
		mBranchScalePaint.setStyle(Paint.Style.FILL);
		mBranchScalePaint.setTextSize(sp2px(10));
		mBranchScalePaint.setStrokeWidth(dp2px(1));

		mCoverPaint.setColor(Color.WHITE);
		// A stroke this wide centred at mPaddingTop / 2 covers y from 0 to mPaddingTop.
		mCoverPaint.setStrokeWidth(mPaddingTop);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Grid and labels are drawn first so the band and line paint over them.
		drawLengthways(canvas);// 画横线
		drawTransverse(canvas);
		mPointData.clear();
		mTempData.clear();
		float pointX, pointY;

		if (mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				// Points are spread evenly over the plot width by index, not by date: with 4
				// points and mUnitXLength 50 they land at x = 0, 50, 100, 150.
				pointX = i * (mUnitXLength * 4 / (mData.size()));
				// Points whose y falls below the baseline (into the label area) are dropped.
				if (mData.get(i).y > mComputeHeight - mPaddingText
						- mBranchScalePaint.getTextSize()) {
					continue;
				}
				pointY = mData.get(i).y;
				mPointData.add(new Point(pointX, pointY));
				mTempData.add(mData.get(i));
			}

			for (int i = 0; i < mEstimateTop.size(); i++) {
				// Estimates use the same per-index spacing as mData so both series line up;
				// mEstimateBottom must hold at least as many entries as mEstimateTop.
				mEstimateTop.get(i).x = i
						* (mUnitXLength * 4 / (mData.size()));
				mEstimateBottom.get(i).x = i
						* (mUnitXLength * 4 / (mData.size()));
			}
			if (mEstimateTop.size() > 1) {
				drawRange(canvas);
			}
			drawLineAndPoint(canvas, false);
			// Paints white over the band above the top grid line, hiding any line or range drawn
			// there.
			canvas.drawLine(mTextWidth + mPaddingText,
					mPaddingTop / 2,
					mComputeWidth,
					mPaddingTop / 2,
					mCoverPaint);
			canvas.save();
			canvas.translate(mTextWidth + mPaddingText, 0);
			mPointerScalePaint.setColor(mIsBaby ? COLOR_LINE_FETUS : COLOR_LINE);
			if (mPointData.size() >= 1) {
				// The newest point gets a ring (4dp colored circle, 3dp white on top) and its
				// weight label, drawn without animation clipping.
				Point point = mPointData.get(mPointData.size() - 1);
					// 画点
					mCirclePaint.setColor(mIsBaby ? COLOR_LINE_FETUS : COLOR_LINE);
					canvas.drawCircle(point.x, point.y, dp2px(4), mCirclePaint);
					mCirclePaint.setColor(Color.WHITE);
					canvas.drawCircle(point.x, point.y, dp2px(3), mCirclePaint);
					// 画文本
					mPointerScalePaint.setStyle(Paint.Style.FILL);
					String content = mIsBaby?"g":"kg";
					content = mTempData.get(mTempData.size() - 1).weight
							+ content;
					float textWidth = mPointerScalePaint
							.measureText(content);
					canvas.drawText(content, point.x - textWidth
							/ 2, point.y - dp2px(10),
							mPointerScalePaint);
					mPointerScalePaint.setStyle(Paint.Style.STROKE);
			}
			canvas.restore();
			// 重置路径
			linePath.reset();
		} else {
			for (int i = 0; i < mEstimateTop.size(); i++) {
				mEstimateTop.get(i).x = i
						* (mUnitXLength * 4 / (mWeeks.get(mWeeks.size() - 1) * 7));
				mEstimateBottom.get(i).x = i
						* (mUnitXLength * 4 / (mWeeks.get(mWeeks.size() - 1) * 7));
			}
			if (mEstimateTop.size() > 1) {
				drawRange(canvas);
			}
			canvas.drawLine(mTextWidth + mPaddingText,
					mPaddingTop / 2,
					mComputeWidth,
					mPaddingTop / 2,
					mCoverPaint);
		}
	}

	private void drawLengthways(Canvas canvas) {
		mMainScalePaint.setColor(COLOR_LINE_H);
		// One dashed horizontal line per Y unit, from the plot's left edge to mComputeWidth.
		for (int index = 0; index < mUnitYNum; index++) {
			linePath.reset();
			linePath.moveTo(mTextWidth + mPaddingText,
					mPaddingTop + mUnitYLength * index);
			linePath.lineTo(mComputeWidth, mPaddingTop + mUnitYLength
					* index);
			canvas.drawPath(linePath, mMainScalePaint);
			if (mWeights.size() > 0) {
				String weight = mIsBaby?"g":"kg";
				// Index 0 is the top line, so labels are read in reverse to put the largest value
				// at the top.
				weight = (mWeights.get((mUnitYNum - 1) - index)) + weight;
				float textWidth = mBranchScalePaint.measureText(weight);
				// Labels end at mTextWidth, right-aligned; the sp2px(10) / 3 shift lowers the
				// baseline to sit near the line.
				canvas.drawText(weight,
						mTextWidth - textWidth,
						mPaddingTop + index * mUnitYLength + sp2px(10) / 3,
						mBranchScalePaint);
			}
		}
	}

	private void drawTransverse(Canvas canvas) {
		canvas.save();
		canvas.translate(mTextWidth + mPaddingText, 0);
		mMainScalePaint.setColor(COLOR_LINE_V);
		for (int index = 0; index < mUnitXNum; index++) {
			linePath.reset();
			linePath.moveTo(0, mPaddingTop);
			linePath.lineTo(0,
					(int) (mComputeHeight - mPaddingText - mBranchScalePaint
							.getTextSize()));
			canvas.drawPath(linePath, mMainScalePaint);
			if (mWeeks.size() > 0) {
				linePath.reset();
				// A path from -w/2 to +w/2 centres each week label under its vertical line.
				linePath.moveTo(-mBranchScalePaint
						.measureText(String.valueOf(mWeeks.get(index))) / 2,
						mComputeHeight - dp2px(2));
				linePath.lineTo(mBranchScalePaint
						.measureText(String.valueOf(mWeeks.get(index))) / 2,
						mComputeHeight - dp2px(2));
				canvas.drawTextOnPath(String.valueOf(mWeeks.get(index)),
						linePath,
						0,
						0,
						mBranchScalePaint);

			}
			// Translations add up, so line n is drawn at n * mUnitXLength.
			canvas.translate(mUnitXLength, 0);
		}
		canvas.restore();
		linePath.reset();
		// The X unit label is right-aligned to the view's right edge.
		linePath.moveTo(
				mComputeWidth - mBranchScalePaint.measureText(mUnitX),
				mComputeHeight - dp2px(2));
		linePath.lineTo(mComputeWidth, mComputeHeight - dp2px(2));
		canvas.drawTextOnPath(mUnitX, linePath, 0, 0, mBranchScalePaint);

	}

	private void drawRange(Canvas canvas) {
		canvas.save();
		canvas.translate(mTextWidth + mPaddingText, 0);
		// 画范围区域，从 mEstimateTop(上到下) 中取出点
		mBranchScalePaint.setColor(mIsBaby?COLOR_RANGE_FETUS: COLOR_RANGE_MOTHER);

		linePath.reset();
		int start = 0;
		if (mIsBaby) {
			// The baby band starts at index 91, so mEstimateTop needs more than 91 entries in this
			// mode.
			start = 91;
			CurveViewPointBean start_p = mEstimateTop.get(start);
			linePath.moveTo(start_p.x, start_p.y);
		} else {
			// The mother band starts on the baseline at the left edge.
			linePath.moveTo(0, mComputeHeight - mPaddingText
					- mBranchScalePaint.getTextSize());
		}

		// The top series is traced left to right and the bottom series right to left, so the
		// closed path outlines the band; points below the baseline are skipped.
		for (int index = start; index < mEstimateTop.size(); index++) {
			CurveViewPointBean point = mEstimateTop.get(index);
			if (point.y > mComputeHeight - mPaddingText
					- mBranchScalePaint.getTextSize()) {
				continue;
			}
			linePath.lineTo(point.x, point.y);
		}
		// 从 mEstimateBottom(下到上) 中取出点
		for (int index = mEstimateBottom.size() - 1; index >= start; index--) {
			CurveViewPointBean point = mEstimateBottom.get(index);
			if (point.y > mComputeHeight - mPaddingText
					- mBranchScalePaint.getTextSize()) {
				continue;
			}
			linePath.lineTo(point.x, point.y);
		}

		linePath.close();
		// 以下方法可用来得到路径边界
		RectF r = new RectF();
		linePath.computeBounds(r, true);
		canvas.drawPath(linePath, mBranchScalePaint);

		canvas.restore();
		// Color is set back because the same paint draws the axis labels on the next frame.
		mBranchScalePaint.setColor(COLOR_TEXT);

	}

	private void drawLineAndPoint(Canvas canvas, boolean smooth) {
		canvas.save();
		canvas.translate(mTextWidth + mPaddingText, 0);
		// 绘 制 直 线(点对点)
		if (mPointData.size() > 0) {
			if (smooth) {
				drawCurveLine(canvas);
			} else {
				drawStraightLine(canvas);
			}
		}
		canvas.restore();
	}

	private void drawStraightLine(Canvas canvas) {
		linePath.reset();
		linePath.moveTo(mPointData.get(0).x, mPointData.get(0).y);

		for (int i = 0; i < mPointData.size() - 1; i++) {
			Point p = mPointData.get(i);
			Point p1 = mPointData.get(i + 1);
			// Slope of the segment; each sample uses y = k * (x - p.x) + p.y.
			float k_line = (p1.y - p.y) / (p1.x - p.x);

			// Each segment is split into 50 samples so the animated cutoff can stop partway along
			// it rather than only at data points.
			for (int j = 0; j < 50; j++) {
				float x = p.x + j * (p1.x - p.x) / 50;
				float y = k_line * x - k_line * p.x + p.y;
				// Samples at or past the animation cutoff are skipped; with mNum 2 only x < 2 *
				// mUnitXLength is drawn.
				if (x >= mNum * mUnitXLength) {
					continue;
				}
				linePath.lineTo(x, y);
			}
			if (p1.x >= mNum * mUnitXLength) {
				continue;
			}
			linePath.lineTo(p1.x, p1.y);
		}

		mPointerScalePaint.setColor(mIsBaby?COLOR_LINE_FETUS: COLOR_LINE);
		canvas.drawPath(linePath, mPointerScalePaint);

	}

	private void drawCurveLine(Canvas canvas) {
		// 面 数 据 源 点集合
		List<Float> xF = new ArrayList<>();
		List<Float> yF = new ArrayList<>();
		xF.clear();
		yF.clear();
		// The x and y coordinates are split into separate lists and each is passed to calculate,
		// giving one Cubic list per axis that is evaluated at the same u.
		for (Point p : mPointData) {
			xF.add(p.x);
			yF.add(p.y);
		}
		// 相 应 点 集 合
		List<Cubic> calculate = calculate(xF);
		List<Cubic> calculate2 = calculate(yF);
		// 中 间 分 割 段
		final int STEP = 12;

		// 起 始 点
		linePath.reset();
		linePath.moveTo(calculate.get(0).eval(0), calculate2.get(0).eval(0));
		// 开 始 绘 制
		for (int i = 1; i < calculate.size() - 1; i++) {
			for (int j = 1; j <= STEP; j++) {
				// Sample i * 12 + j is drawn only while it is below size * 12 * mNum / 5; for 10
				// cubics and mNum 2.5 that allows samples under 60.
				float u = j / (float) STEP;
				// 当前绘制的X坐标不超过动画X轴
				if (i * STEP + j >= calculate.size() * STEP
						* (mNum / (mUnitXNum * 1.0f))) {
					continue;
				}
				linePath.lineTo(calculate.get(i).eval(u),
						calculate2.get(i).eval(u));
			}
		}
		canvas.drawPath(linePath, mPointerScalePaint);
	}

	// 更 新 动 画
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Only values from the current animator update mNum; any other animator still running only
		// triggers a redraw.
		if (animation == animLine) {
			mNum = (Float) animation.getAnimatedValue();
		}
		invalidate();
	}

	public void setUnitXStr(String unitX) {
		// The width of this label is reserved in mPaddingRight inside setDatas, so set it before
		// calling setDatas.
		mUnitX = unitX;
	}

	// 设置相关信息
	public void setDatas(boolean isBaby, int max, int min, int weekSpace,
			List<CurveViewPointBean>... data) {

		// mComputeWidth and mComputeHeight are read here, and onDraw does not recompute the unit
		// lengths, so the view should already have its size.
		mPaddingRight = dp2px(10);
		mIsBaby = isBaby;
		mWeights.clear();
		float space = max - min;
		// Splits the range into four steps: max 80, min 40 gives 10, so the labels are 40, 50, 60,
		// 70 and 80 (truncated to int).
		float value = space * 1.0f / (mUnitYNum * 1.0f - 1);
		if (space % value != 0) {
			value += 1;
		}
		for (int index = 0; index < mUnitYNum; index++) {
			mWeights.add((int) (min + index * value));
			float textLength = mBranchScalePaint.measureText(String.valueOf(min
					+ index * value)
					+ "kg");
			mTextWidth = (int) Math.max(mTextWidth, textLength);
		}
		if (data.length > 0 && data[0] != null && data[0].size() > 0) {
			// With data, the right padding starts at half the width of the last point's dateIndex
			// text.
			mPaddingRight = (int) (mBranchScalePaint
					.measureText(data[0].get(data[0].size() - 1).dateIndex) / 2);
		}

		mPaddingRight += (mBranchScalePaint.measureText(mUnitX) + dp2px(5));
		mUnitXNum = 5;
		float heightUnit = (mComputeHeight - mPaddingTop - mPaddingText - mBranchScalePaint
				.getTextSize());
		// The plot width is what remains after the Y labels, the gap and the right padding, split
		// into four columns.
		mUnitXLength = (mComputeWidth - mTextWidth - mPaddingText - mPaddingRight)
				/ (mUnitXNum - 1.0f);
		mUnitYLength = heightUnit / (mUnitYNum - 1);
		mWeeks.clear();
		for (int index = 0; index < mUnitXNum; index++) {
			mWeeks.add(index * weekSpace);
		}
		// 添加体重数据
		mData.clear();
		mEstimateTop.clear();
		mEstimateBottom.clear();
		// data must hold at least three lists: the measured points, the upper estimate and the
		// lower estimate.
		if (data[0] != null) {
			mData.addAll(data[0]);
		}
		if (data[1] != null) {
			mEstimateTop.addAll(data[1]);
		}
		if (data[2] != null) {
			mEstimateBottom.addAll(data[2]);
		}
		// 计 算 每 个 日 期 相 应 的 x, y 坐 标
		for (int index = 0; index < mData.size(); index++) {
			// 全 局 最 大 值 ， 全 局 最 小 值 ，
			mData.get(index).compute(max, min, heightUnit, mPaddingTop);
		}
		// Each bean's y is set by its compute call from the same max, min and plot height used for
		// the grid.
		for (int index = 0; index < mEstimateTop.size(); index++) {
			mEstimateTop.get(index).compute(max, min, heightUnit, mPaddingTop);
			mEstimateBottom.get(index).compute(max,
					min,
					heightUnit,
					mPaddingTop);
		}
		onMeasureComplete();

		// 启 动 绘 制 折 线 动 画
		animLine = ValueAnimator.ofFloat(0, mUnitXNum * 1.0f);
		// Animates mNum from 0 to 5 over 2 seconds, slowing at the end; the line reaches the
		// plot's right edge at 4.
		animLine.setDuration(2000);
		animLine.setInterpolator(new DecelerateInterpolator());
		animLine.addUpdateListener(this);
		animLine.start();
	}

	@Override
	protected void onMeasureComplete() {

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a running animator so it no longer invalidates the view after it is detached.
		if (animLine != null && animLine.isRunning()) {
			animLine.cancel();
		}
	}

}
