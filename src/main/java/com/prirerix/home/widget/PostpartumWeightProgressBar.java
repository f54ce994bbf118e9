/*
 * A circular progress bar drawn as a 300 degree ring open at the bottom. It has a plain track, a
 * yellow-to-green gradient arc whose length follows an animated value, and three centred lines of
 * text inside. setProgress stores the progress and texts and runs a one-second animation from 0 to
 * the progress. Each animation frame copies the current value into mCurrentProgress and redraws.
 * onMeasure turns the screen-based radius into a square size and sets the radius and stroke width
 * that onDraw uses, so drawing relies on a measure pass having run.
 */
package com.prirerix.home.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.prirerix.home.R;

/**
 * 产后体重环形进度条
 */
public class PostpartumWeightProgressBar extends ProgressBar implements ValueAnimator.AnimatorUpdateListener {
	private static final int DEFAULT_WIDTH_REACHED_BAR = 10;
	private static final int DEFAULT_WIDTH_UNREACHED_BAR = 10;
	private static final int[] DEFAULT_COLOR_REACHED = { 0xfffff000, 0xff39f400 };
	private static final int DEFAULT_COLOR_UNREACHED = 0xff7ee8e0;
	/**
	 * Replaced in init by a radius derived from the screen width.
	 */
	private int defualtRadius = dp2px(10);

	private int mReachBarWidth = dp2px(DEFAULT_WIDTH_REACHED_BAR);
	private int[] mReachBarColor = DEFAULT_COLOR_REACHED;
	protected Paint mPaint = new Paint();

	private int mUnReachBarWidth = dp2px(DEFAULT_WIDTH_UNREACHED_BAR);
	private int mUnReachBarColor = DEFAULT_COLOR_UNREACHED;
	protected Paint mPaintUnReach = new Paint();

	protected Paint mTextPaint = new Paint();

	private int mRadius = defualtRadius;

	/**
	 * Stroke width of both arcs: the wider of the two bar widths, set in onMeasure.
	 */
	private int mMaxPaintWidth = 0;

	/**
	 * The value onDraw uses. It lags behind getProgress while the animation runs.
	 */
	private int mCurrentProgress = 0;

	/**
	 * Side of the square view in pixels, set in onMeasure. onDraw uses it for the ring bounds and
	 * the text centre.
	 */
	private int mSize = 0;

	private ValueAnimator anim = null;

	private Context context;

	private String unit = "";
	private String weightStatus = "";
	private String weightValue = "";
	private String weightTargetDesc = "";

	public PostpartumWeightProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public PostpartumWeightProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(AttributeSet attrs) {
		// The ring diameter starts as 60 percent of the screen width. On a 1080 px wide screen the
		// radius is 1080 * 0.6 / 2 = 324 px.
		mRadius = (int) (getScreenSize(context).x * 0.6f / 2);

		initPaint();
	}

	private void initPaint() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		mPaintUnReach.setStyle(Paint.Style.STROKE);
		mPaintUnReach.setAntiAlias(true);
		mPaintUnReach.setDither(true);
		mPaintUnReach.setStrokeCap(Paint.Cap.ROUND);
		mPaintUnReach.setColor(mUnReachBarColor);

		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = Math.max(mUnReachBarWidth, mReachBarWidth);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
			// max / 2 * 2 rounds an odd stroke width down to even. A 30 px stroke on a 324 px
			// radius gives 324 * 2 + 30 = 678 px.
			widthSize = heightSize = mRadius * 2 + max / 2 * 2;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			widthSize = mRadius * 2 + max / 2 * 2;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			heightSize = mRadius * 2 + max / 2 * 2;
		}

		// A size of 0 falls back to the diameter, and the smaller side wins so the view stays
		// square.
		mSize = Math.min(widthSize > 0 ? widthSize : mRadius * 2, heightSize > 0 ? heightSize : mRadius * 2);
		setMeasuredDimension(mSize, mSize);
		mMaxPaintWidth = max;
		// The radius is refitted to the final size, for example (678 - 30) / 2 = 324. An exact
		// size from the parent therefore grows or shrinks the ring.
		mRadius = (mSize - mMaxPaintWidth / 2 * 2) / 2;
		// 设置画笔
		mPaint.setStrokeWidth(mMaxPaintWidth);
		mPaintUnReach.setStrokeWidth(mMaxPaintWidth);

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		canvas.save();

		// Rotating 115 degrees and starting the arcs at 5 degrees puts the start at 120 degrees. A
		// 300 degree sweep then ends at 60 degrees, leaving a 60 degree gap centred at the bottom.
		canvas.rotate(115, mSize / 2, mSize / 2);

		int max = getMax();

		// Progress maps onto 300 degrees: 40 out of a max of 100 sweeps 120 degrees.
		float percentReach = mCurrentProgress * 1.0f / max * 300;
		// Always the full 300 degrees, so the whole track is drawn under the reached arc.
		float percentUnreach = max * 1.0f / max * 300;

		// Inset by half the stroke so the stroke stays inside the square.
		RectF arc1 = new RectF(mMaxPaintWidth / 2, mMaxPaintWidth / 2, mSize - mMaxPaintWidth / 2, mSize - mMaxPaintWidth / 2);
		canvas.drawArc(arc1, 5, percentUnreach, false, mPaintUnReach);

		SweepGradient mGradient = new SweepGradient(mSize / 2, mSize / 2, mReachBarColor, null);
		mPaint.setShader(mGradient);
		RectF arc2 = new RectF(mMaxPaintWidth / 2, mMaxPaintWidth / 2, mSize - mMaxPaintWidth / 2, mSize - mMaxPaintWidth / 2);
		canvas.drawArc(arc2, 5, percentReach, false, mPaint);

		canvas.restore();

		drawText(canvas);
	}

	private void drawText(Canvas canvas) {
		mTextPaint.setColor(getResources().getColor(R.color.white));

		mTextPaint.setTextSize(dp2px(40));
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		float num_text_w = mTextPaint.measureText(weightValue);
		float num_text_h = mTextPaint.getTextSize();
		// The value is centred horizontally. Its baseline sits half a text height below the
		// centre, then is raised by 5 dp.
		canvas.drawText(weightValue, mSize / 2 - num_text_w / 2, mSize / 2 + num_text_h / 2 - dp2px(5), mTextPaint);
		mTextPaint.setTypeface(Typeface.DEFAULT);
		mTextPaint.setTextSize(dp2px(12));
		// The unit is placed just after the value and is left out when the value is "--".
		if (!"--".equals(weightValue))
			canvas.drawText(unit, mSize / 2 + num_text_w / 2, mSize / 2 + num_text_h / 2 - dp2px(5), mTextPaint);

		mTextPaint.setTextSize(dp2px(12));
		float status_text_w = mTextPaint.measureText(weightStatus);
		// The status line sits above the value and the target line below it, each centred by its
		// measured width.
		canvas.drawText(weightStatus, mSize / 2 - status_text_w / 2, mSize / 2 - dp2px(12) - num_text_h / 2, mTextPaint);

		mTextPaint.setTextSize(dp2px(12));
		float tip_text_w = mTextPaint.measureText(weightTargetDesc);
		canvas.drawText(weightTargetDesc, mSize / 2 - tip_text_w / 2, mSize / 2 + num_text_h, mTextPaint);

	}

	/**
	 * 设置进度，从初值进度0加载到指定的参数ProgressBar进度值的动画。
	 */
	public void setProgress(int progress, String weightStatus, String weightValue, String weightTargetDesc) {
		// ProgressBar clamps the progress to 0..getMax(). The animation target is read back
		// through getProgress, so it uses the clamped value.
		super.setProgress(progress);
		this.weightStatus = weightStatus;
		this.weightValue = weightValue;
		this.weightTargetDesc = weightTargetDesc;
		this.unit = "kg";

		// Redraws at once so new texts show even when the progress is zero.
		if (progress == 0)
			invalidate();

		// While an earlier animation is still running, no new one starts. The arc keeps heading
		// for the older target while the texts change at once.
		if (anim == null || !anim.isRunning()) {
			// Resolves to ValueAnimator.ofInt with no target object, so the value reaches the view
			// only through the update listener added below.
			anim = ObjectAnimator.ofInt((new int[] { 0, getProgress() }));
			anim.setDuration(1000);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.addUpdateListener(this);

			anim.start();
		}
	}

	protected int dp2px(int dp) {
		// The result is truncated: 10 dp at density 2.75 gives 27 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator was built with ofInt, so each animated value is an Integer.
		mCurrentProgress = (Integer) animation.getAnimatedValue();
		invalidate();
	}

	/**
	 * Returns (0, 0) when the window service or default display is missing or a dimension is zero.
	 * Otherwise it returns the display width and height in pixels.
	 */
	public static Point getScreenSize(Context context) {
		int width = 0, height = 0;
		Point mPoint = new Point();
		WindowManager wm = (WindowManager) context.getSystemService("window");
		if (wm != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display mDisplay = wm.getDefaultDisplay();
			if (mDisplay != null) {
				mDisplay.getMetrics(metrics);
				width = metrics.widthPixels;
				height = metrics.heightPixels;
				if (width * height > 0 && (width > mPoint.x || height > mPoint.y)) {
					mPoint.set(width, height);
				}
			}

		}
		return mPoint;
	}

}
