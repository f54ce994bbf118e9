/*
 * Draws a circular progress ring with a percentage label and a short description centred inside
 * it, sized from the screen width rather than from layout constraints. The constructor reads the
 * text and colour attributes, derives the ring radius and stroke width, and configures three
 * paints. onMeasure then reports a fixed square of mSize. setProgress stores the label and starts
 * a ValueAnimator whose updates, through onAnimationUpdate, move mCurrentProgress from 0 to the
 * target and invalidate, so onDraw redraws the reached arc step by step. A running animator is
 * cancelled when the view leaves the window.
 */
package com.prirerix.home.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.prirerix.home.R;

/**
 * 环状百分比进度条
 */
public class RoundPercentTextProgressBar extends ProgressBar implements
		ValueAnimator.AnimatorUpdateListener {

	// 默认圆环颜色
	private static final int DEFAULT_COLOR_UNREACHED = 0xFFF2F2F2;
	// 默认已完成部分的圆环宽度
	private static final int DEFAULT_WIDTH_REACHED_BAR = 4;
	// 默认的圆环宽度
	private static final int DEFAULT_WIDTH_UNREACHED_BAR = 4;

	// 默认已完成部分进度条颜色
	private static final int[] DEFAULT_COLOR_REACHED = new int[] {0xFF50D0C6, 0xFF89FA5B};

	// 百分比文字及进度条颜色
	private int percentTextColorId;
	// 默认的圆环半径
	private int defualtRadius = dp2px(10);
	// 已完成进度条的宽度
	private int mReachBarWidth = dp2px(DEFAULT_WIDTH_REACHED_BAR);
	// 已完成进度条的颜色
	private int[] mReachBarColor = DEFAULT_COLOR_REACHED;
	// 未完成进度条的宽度
	private int mUnReachBarWidth = dp2px(DEFAULT_WIDTH_UNREACHED_BAR);
	// 未完成进度条的颜色
	private int mUnReachBarColor = DEFAULT_COLOR_UNREACHED;
	// 已完成部分画笔
	protected Paint mPaint = new Paint();
	// 未完成部分画笔
	protected Paint mPaintUnReach = new Paint();
	// 文本画笔
	protected Paint mTextPaint = new Paint();
	// progressBar半径
	private int mRadius = defualtRadius;
	// 最大进度条的宽度
	private int mMaxPaintWidth = 0;
	// 当前进度
	private int mCurrentProgress = 0;
	// 绘制时的宽度
	private int mSize = 0;

	private ValueAnimator anim = null;

	private String  percent = "";
	private String  percentUnit = "%";

	private String descContent = "维生素A";

	private Context context;

	public RoundPercentTextProgressBar(Context context, AttributeSet attrs,
									   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// context must be assigned before initAttr, which reads the styled attributes through it.
		this.context = context;
		initAttr(attrs);
		// 半径按屏幕宽度减去120dp后三等分计算
		mRadius = (getResources().getDisplayMetrics().widthPixels - dp2px(120))/ 3 /2;
		initPaint();

		// Both paints use the wider of the two widths, so the reached arc fully covers the track
		// beneath it.
		mMaxPaintWidth = Math.max(mUnReachBarWidth, mReachBarWidth);
		// Pulling the radius in by half the stroke keeps the outer edge of the stroke at the
		// computed radius; with a 12 px stroke, 120 px becomes 114.
		mRadius = mRadius - mMaxPaintWidth/2;
		mPaint.setStrokeWidth(mMaxPaintWidth);
		mPaintUnReach.setStrokeWidth(mMaxPaintWidth);
	}

	public RoundPercentTextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttr(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundPercentTextProgressBar);
			try {
				String percentText = typedArray.getString(R.styleable.RoundPercentTextProgressBar_percent_text);
				if (percentText != null) {
					this.percent = percentText;
				}
				String percentDesc = typedArray.getString(R.styleable.RoundPercentTextProgressBar_desc_text);
				if (percentDesc != null) {
					this.descContent = percentDesc;
				}
				String percentUnitStr = typedArray.getString(R.styleable.RoundPercentTextProgressBar_percent_unit);
				if (percentUnitStr != null) {
					this.percentUnit = percentUnitStr;
				}
				// This one colour is used for both the reached arc and the percentage text; when
				// attrs is null it keeps its default int value.
				percentTextColorId = typedArray.getColor(R.styleable.RoundPercentTextProgressBar_percent_text_color, DEFAULT_COLOR_REACHED[0]);
			} finally {
				typedArray.recycle();
			}

		}
	}

	private void initPaint() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置圆角

		mPaintUnReach.setStyle(Paint.Style.STROKE);
		mPaintUnReach.setAntiAlias(true);
		mPaintUnReach.setDither(true);
		mPaintUnReach.setColor(mUnReachBarColor);

		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; continuing the example, 114 * 2 + 6 * 2 gives a
		// 240 px square.
		int height = mRadius * 2 + mMaxPaintWidth / 2 * 2;
		mSize = Math.min(height, height);
		setMeasuredDimension(mSize, mSize);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Rotating by -90 degrees about the centre moves drawArc's 0-degree start from three
		// o'clock to twelve o'clock.
		canvas.rotate(-90, mSize / 2, mSize / 2);
		canvas.drawCircle(mSize / 2, mSize / 2, mRadius, mPaintUnReach);
		mPaint.setColor(percentTextColorId);
		// 当前进度与最大进度的比例换算为扫过的角度
		float sweepAngle = mCurrentProgress * 1.0f / getMax() * 360;
		// With the example numbers the oval spans 6 to 234, a radius of 114, which is the same
		// circle as the track.
		RectF oval = new RectF(mMaxPaintWidth/2, mMaxPaintWidth/2, mSize - mMaxPaintWidth/2, mSize - mMaxPaintWidth/2);
		//因为线条的线宽比例是一半在外面,一半在里面... 所以需要把rect的左/上边,从左/上角至线宽一半的距离. 反推算右/下边,(从右/下边至右/下角) 全工整矫正扇形的起始角度 sweepAngle .
		canvas.drawArc(oval, 0, sweepAngle, false, mPaint);
		// Restoring before drawText keeps the labels upright instead of rotated.
		canvas.restore();
		drawText(canvas);
	}

	private void drawText(Canvas canvas) {
		mTextPaint.setColor(percentTextColorId);
		mTextPaint.setTextSize(dp2px(18));
		String drawContent = percent +percentUnit;
		float textWidth = mTextPaint.measureText(drawContent);// 测量数字宽度
		// The baseline sits 3dp above the centre, so the number fills the upper half and the
		// description goes below it.
		canvas.drawText(drawContent, mSize / 2 - textWidth / 2, mSize / 2 - dp2px(3), mTextPaint);

		mTextPaint.setColor(getResources().getColor(R.color.text_color_555));
		mTextPaint.setTextSize(dp2px(10));
		float dtextWidth = mTextPaint.measureText(descContent);// 测量文案
		float textHeight = mTextPaint.getTextSize();
		// The description is centred horizontally, with its baseline one text size plus 5dp below
		// the centre.
		canvas.drawText(descContent, (mSize - dtextWidth) / 2,mSize / 2  + dp2px(5) + textHeight, mTextPaint);
	}

	/**
	 * 设置进度
	 *
	 * @param progress
	 * @param contentTxt
	 */
	public void setProgress(int progress, String contentTxt) {
		super.setProgress(progress);
		// The label shows the raw progress value followed by percentUnit; it is not scaled against
		// getMax.
		percent = progress + "";
		descContent = contentTxt;
		// A new animator is built only when none exists yet or the current one is still running.
		// Otherwise only the stored progress and the texts change.
		if (anim != null && !anim.isRunning()) {
			return;
		}

		// Animates from 0 up to the progress value as clamped by the superclass, over one second
		// with ease-in-out timing.
		anim = ObjectAnimator.ofInt(0, this.getProgress());
		anim.setDuration(1000);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addUpdateListener(this);
		anim.start();
	}

	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The Integer cast holds because the animator was built with ofInt.
		mCurrentProgress = (Integer) animation.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(anim != null && anim.isRunning()){
			anim.cancel();
			// Clearing the reference lets the next setProgress create a fresh animator.
			anim = null;
		}
	}
}
