/*
 * Draws a three-step indicator on a ProgressBar: a grey track with three ringed circles, a teal
 * line whose length follows the progress, a number inside each circle and a label under each.
 * setCurrentIndex picks a direction and starts a chain of value animators, and every update goes
 * through onAnimationUpdate. Moving forward runs the line first and then grows the new step's
 * filled circle; moving back shrinks the circle first and then pulls the line back. The progress
 * moves in steps of 50, which matches the default maximum of 100. onMeasure sets the three x
 * positions that onDraw and constantDraw use, and until it runs they are zero.
 */
package com.prirerix.home.widget.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

@SuppressLint("NewApi")
public class PointerIndexView extends ProgressBar implements ValueAnimator.AnimatorUpdateListener {

	private final int TextColorNormal = Color.rgb(154, 154, 154);
	private final int TextColorSelect = Color.rgb(80, 208, 198);
	private final int CircleColor = Color.rgb(235, 237, 238);
	private final int White = Color.WHITE;
	/**
	 * Used as the width when the width spec is AT_MOST; onMeasure recomputes mExpectHeight from
	 * the text layout and padding before it is used, so its starting value never sizes the view.
	 */
	private int mExpectHeight = dp2px(180);
	private int mExpectWidth = dp2px(360);

	private final String mLeftText = "孕前身高体重";
	private final String mMidText = "年龄";
	private final String mRightText = "评估";

	/**
	 * Three nested radii, about 1dp apart before truncation to pixels: the grey outer ring, the
	 * white ring inside it, and the teal fill of a reached step.
	 */
	private int mOutRadius = dp2px(9);
	private int mMidRadius = dp2px(8);
	private int mInnRadius = dp2px(7);
	/**
	 * setCurrentIndex works out its delay from the remaining parts of these two durations.
	 */
	private int mScaleTime = 200;// 大小动画时长
	private int mTranslateTime = 400;//移动动画时长
	private String[] mNums = { "1", "2", "3" };
	private Paint mProgressPaint = null;
	private Paint mTextPaint = null;
	private float mTextY = 0;
	private float mTextOneWidth = 0;
	private float mTextTwoWidth = 0;
	private float mTextThreeWidth = 0;
	private float mOneWidth = 0;
	private float mTwoWidth = 0;
	private float mThreeWidth = 0;
	private float mTextSize = 0;
	/**
	 * Filled in onMeasure in the order left, middle, right.
	 */
	private float[] xLocations = new float[3];// 三个点固定位置
	private float mLeftX = 0;
	private float mMidX = 0;
	private float mRightX = 0;
	private float mCenterY = 0;

	private ValueAnimator mShrinkAnim = null;
	private ValueAnimator mMagnifyAnim = null;
	private ValueAnimator mFromLeft = null;
	private ValueAnimator mFromRight = null;
	/**
	 * Radius of the circle that is growing or shrinking. The scale animators write it and onDraw
	 * reads it.
	 */
	private int mCurrentRadiu = 0;
	/**
	 * Current step, 0 to 2. It changes as soon as a transition starts, so onDraw already uses the
	 * target step while the animation plays.
	 */
	private int mCurrentIndext = 0;
	/**
	 * Direction of the last transition; it selects which branch of onDraw draws the animated
	 * circle.
	 */
	private boolean isTranRight = true;
	/**
	 * Fraction from whichever animator sent the latest update. All four animators share this
	 * field.
	 */
	private float elapsedPrecent = 0f;

	public PointerIndexView(Context context) {
		this(context, null);
	}

	public PointerIndexView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PointerIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStrokeWidth(2);
		mTextPaint.setTextSize(sp2px(10));
		mTextSize = mTextPaint.getTextSize();
		mOneWidth = mTextPaint.measureText(mNums[0]);
		mTwoWidth = mTextPaint.measureText(mNums[1]);
		mThreeWidth = mTextPaint.measureText(mNums[2]);
		mTextOneWidth = mTextPaint.measureText(mLeftText);
		mTextTwoWidth = mTextPaint.measureText(mMidText);
		mTextThreeWidth = mTextPaint.measureText(mRightText);
		// Label baseline: below the circle's diameter plus a 10dp gap, pushed down by another half
		// text size.
		mTextY = mOutRadius * 2 + dp2px(10) + mTextSize / 2;
		initAnims();
	}

	/**
	 * 设置当前的点的位置
	 * 
	 * @param index
	 *            [0 to 2]
	 */
	public void setCurrentIndex(final int index) {

		// Delays the new transition until the running chain ends. Example: with the shrink
		// animator 40% done, 0.6 × 200 = 120 ms of shrink remain, plus the 400 ms move it
		// triggers, so the delay is 520 ms. Magnify and mFromRight end their chains, so only their
		// own remaining time counts. When nothing runs, the delay is 0.
		int translationTime = 0;
		if (this.mShrinkAnim.isRunning()) {
			translationTime = (int) ((1 - elapsedPrecent) * mScaleTime + mTranslateTime);
		} else if (this.mMagnifyAnim.isRunning()) {
			translationTime = (int) ((1 - elapsedPrecent) * mScaleTime);
		} else if (this.mFromLeft.isRunning()) {
			translationTime = (int) ((1 - elapsedPrecent) * mTranslateTime + mScaleTime);
		} else if (this.mFromRight.isRunning()) {
			translationTime = (int) ((1 - elapsedPrecent) * mTranslateTime);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// An equal index only reassigns the field. Forward starts the radius at 0 so the
				// new circle begins empty; backward starts it full so the shrink begins from the
				// filled size. Each transition moves the line by one 50-unit segment, however far
				// apart the indices are.
				if (mCurrentIndext < index) {
					isTranRight = true;
					mCurrentRadiu = 0;
					tanslateFromLeft();
				} else if (mCurrentIndext > index) {
					isTranRight = false;
					mCurrentRadiu = mInnRadius;
					shrinkRadiu();
				}
				mCurrentIndext = index;

			}
		}, translationTime);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// 期望的高度
		mExpectHeight = (int) (mTextY + mTextSize / 2 + getPaddingTop() + getPaddingBottom());
		int width = widthSpecSize;
		int height = heightSpecSize;
		// AT_MOST falls back to the expected sizes. EXACTLY and UNSPECIFIED keep the spec size as
		// given.
		if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
			width = mExpectWidth;
			height = mExpectHeight;
		} else if (widthSpecMode == MeasureSpec.AT_MOST) {
			width = mExpectWidth;
		} else if (heightSpecMode == MeasureSpec.AT_MOST) {
			height = mExpectHeight;
		}
		setMeasuredDimension(width, height);
		// 计算好所有图形位置
		mLeftX = Math.max(Math.max(mTextOneWidth / 2, mOutRadius), Math.max(mTextThreeWidth / 2, mOutRadius));
		mRightX = width - mLeftX;
		mMidX = mLeftX + (mRightX - mLeftX) / 2;
		xLocations[0] = mLeftX;
		xLocations[1] = mMidX;
		xLocations[2] = mRightX;
		// The circles touch the top edge, and the track runs through their centres.
		mCenterY = mOutRadius;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ProgressBar#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The fixed layer is drawn first; the progress line and animated circles are painted over
		// it.
		constantDraw(canvas);
		// 进度条
		int progress = getProgress();
		// Example: with max 100 and progress 50, the teal line ends exactly at mMidX, halfway
		// between the ends.
		int progressWidth = (int) (((mRightX - mLeftX) * progress) / getMax());
		mProgressPaint.setStrokeWidth(dp2px(2));
		mProgressPaint.setColor(TextColorSelect);
		canvas.drawLine(mLeftX, mCenterY, mLeftX + progressWidth, mCenterY, mProgressPaint);
		if (isTranRight) {
			if (mCurrentIndext == 0) {
				mTextPaint.setColor(TextColorNormal);
				// The number's baseline is half the text size below the circle centre, lifted by
				// 2dp, which roughly centres the digit in the circle.
				canvas.drawText(mNums[1], mMidX - mTwoWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				canvas.drawText(mNums[2], mRightX - mThreeWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
			} else if (mCurrentIndext == 1) {
				canvas.drawCircle(mMidX, mCenterY, mCurrentRadiu, mProgressPaint);
				// A grey number shows while the line is still moving (progress under 50). Between
				// the line arriving and the circle reaching full size, no number is drawn; once
				// the circle is full, the number turns white.
				if (mCurrentRadiu >= mInnRadius) {
					mTextPaint.setColor(White);
					canvas.drawText(mNums[1], mMidX - mTwoWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				} else if (getProgress() < 50) {
					mTextPaint.setColor(TextColorNormal);
					canvas.drawText(mNums[1], mMidX - mTwoWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				}
				mTextPaint.setColor(TextColorNormal);
				canvas.drawText(mNums[2], mRightX - mThreeWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
			} else if (mCurrentIndext == 2) {
				canvas.drawCircle(mMidX, mCenterY, mInnRadius, mProgressPaint);
				mTextPaint.setColor(White);
				canvas.drawText(mNums[1], mMidX - mTwoWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				canvas.drawCircle(mRightX, mCenterY, mCurrentRadiu, mProgressPaint);
				if (mCurrentRadiu >= mInnRadius) {
					mTextPaint.setColor(White);
					canvas.drawText(mNums[2], mRightX - mThreeWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				} else if (getProgress() < 100) {
					mTextPaint.setColor(TextColorNormal);
					canvas.drawText(mNums[2], mRightX - mThreeWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				}
			}
		} else {
			// Moving back from the last step: the middle circle stays filled while the right one
			// shrinks, and the grey "3" reappears only once the radius reaches 0.
			if (mCurrentIndext == 1) {
				canvas.drawCircle(mMidX, mCenterY, mInnRadius, mProgressPaint);
				mTextPaint.setColor(White);
				canvas.drawText(mNums[1], mMidX - mTwoWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				canvas.drawCircle(mRightX, mCenterY, mCurrentRadiu, mProgressPaint);
				if (mCurrentRadiu <= 0) {
					mTextPaint.setColor(TextColorNormal);
					canvas.drawText(mNums[2], mRightX - mThreeWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				}
			} else if (mCurrentIndext == 0) {
				// Leaving the middle step: its circle shrinks, and the grey number returns at
				// radius 0.
				canvas.drawCircle(mMidX, mCenterY, mCurrentRadiu, mProgressPaint);
				if (mCurrentRadiu <= 0) {
					mTextPaint.setColor(TextColorNormal);
					canvas.drawText(mNums[1], mMidX - mTwoWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
				}
				mTextPaint.setColor(TextColorNormal);
				canvas.drawText(mNums[2], mRightX - mThreeWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
			}
		}
		// The first step always counts as reached, so its number is always white over the teal
		// fill from constantDraw.
		mTextPaint.setColor(White);
		canvas.drawText(mNums[0], mLeftX - mOneWidth / 2, mOutRadius + mTextSize / 2 - dp2px(2), mTextPaint);
	}

	/**
	 * A 4dp grey line and grey outer circles go down first, then a 2dp white line and smaller
	 * white circles over them, leaving grey borders. The left circle is always filled teal.
	 */
	private void constantDraw(Canvas canvas) {

		mProgressPaint.setColor(CircleColor);
		mProgressPaint.setStrokeWidth(dp2px(4));
		canvas.drawLine(mLeftX, mCenterY, mRightX, mCenterY, mProgressPaint);
		for (int i = 0; i < xLocations.length; i++) {
			canvas.drawCircle(xLocations[i], mCenterY, mOutRadius, mProgressPaint);
		}

		mProgressPaint.setColor(White);
		mProgressPaint.setStrokeWidth(dp2px(2));
		canvas.drawLine(mLeftX, mCenterY, mRightX, mCenterY, mProgressPaint);
		for (int i = 0; i < xLocations.length; i++) {
			canvas.drawCircle(xLocations[i], mCenterY, mMidRadius, mProgressPaint);
		}

		mProgressPaint.setColor(TextColorSelect);
		canvas.drawCircle(mLeftX, mCenterY, mInnRadius, mProgressPaint);

		// The current step's label is teal and the other two are grey.
		if (mCurrentIndext == 0) {
			mTextPaint.setColor(TextColorSelect);
			canvas.drawText(mLeftText, mLeftX - mTextOneWidth / 2, mTextY - dp2px(2), mTextPaint);
			mTextPaint.setColor(TextColorNormal);
			canvas.drawText(mMidText, mMidX - mTextTwoWidth / 2, mTextY - dp2px(2), mTextPaint);
			canvas.drawText(mRightText, mRightX - mTextThreeWidth / 2, mTextY - dp2px(2), mTextPaint);
		} else if (mCurrentIndext == 1) {
			mTextPaint.setColor(TextColorSelect);
			canvas.drawText(mMidText, mMidX - mTextTwoWidth / 2, mTextY - dp2px(2), mTextPaint);
			mTextPaint.setColor(TextColorNormal);
			canvas.drawText(mLeftText, mLeftX - mTextOneWidth / 2, mTextY - dp2px(2), mTextPaint);
			canvas.drawText(mRightText, mRightX - mTextThreeWidth / 2, mTextY - dp2px(2), mTextPaint);
		} else if (mCurrentIndext == 2) {
			mTextPaint.setColor(TextColorSelect);
			canvas.drawText(mRightText, mRightX - mTextThreeWidth / 2, mTextY - dp2px(2), mTextPaint);
			mTextPaint.setColor(TextColorNormal);
			canvas.drawText(mLeftText, mLeftX - mTextOneWidth / 2, mTextY - dp2px(2), mTextPaint);
			canvas.drawText(mMidText, mMidX - mTextTwoWidth / 2, mTextY - dp2px(2), mTextPaint);
		}

	}

	/**
	 * ofInt with values only builds a plain ValueAnimator with no target, so every value is
	 * applied by hand in onAnimationUpdate. The move animators yield offsets of 0 to 50 or 0 to
	 * -50 within the current segment.
	 */
	private void initAnims() {
		// 动画
		mShrinkAnim = ObjectAnimator.ofInt(new int[] { mInnRadius, 0 });
		mShrinkAnim.setDuration(mScaleTime);
		mShrinkAnim.addUpdateListener(this);

		mMagnifyAnim = ObjectAnimator.ofInt(new int[] { 0, mInnRadius });
		mMagnifyAnim.setDuration(mScaleTime);
		mMagnifyAnim.addUpdateListener(this);

		mFromLeft = ObjectAnimator.ofInt(new int[] { 0, 50 });
		mFromLeft.setDuration(mTranslateTime);
		mFromLeft.addUpdateListener(this);

		mFromRight = ObjectAnimator.ofInt(new int[] { 0, -50 });
		mFromRight.setDuration(mTranslateTime);
		mFromRight.addUpdateListener(this);

	}

	/**
	 * 缩小消失
	 */
	private void shrinkRadiu() {
		// If this animator is missing, all four are rebuilt, because initAnims replaces every
		// animator field.
		if (mShrinkAnim == null) {
			initAnims();
		}
		mShrinkAnim.start();
	}

	/**
	 * 由小变大
	 */
	private void magnifyRadiu() {
		if (mMagnifyAnim == null) {
			initAnims();
		}
		mMagnifyAnim.start();
	}

	/**
	 * 从左→右移动一个单元
	 */
	private void tanslateFromLeft() {
		if (mFromLeft == null) {
			initAnims();
		}
		mFromLeft.start();
	}

	/**
	 * 从右→左移动一个单元
	 */
	private void tanslateFromRight() {
		if (mFromRight == null) {
			initAnims();
		}
		mFromRight.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.animation.ValueAnimator.AnimatorUpdateListener#onAnimationUpdate
	 * (android.animation.ValueAnimator)
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		elapsedPrecent = animation.getAnimatedFraction();
		// The value is an Integer because every animator was built with ofInt.
		Integer value = (Integer) animation.getAnimatedValue();
		if (animation == mShrinkAnim) {
			mCurrentRadiu = value;
			// When the shrink finishes, the backward line move starts.
			if (value <= 0) {
				tanslateFromRight();
			}
		} else if (animation == mMagnifyAnim) {
			mCurrentRadiu = value;
		} else if (animation == mFromLeft) {
			// The current progress picks the segment: below 50 the value is used directly, and
			// from 50 to 100 it gets 50 added. Example: going from step 1 to 2, progress starts at
			// 50, so a value of 20 gives 70.
			if (getProgress() < 50) {
				setProgress(value);
			} else if (getProgress() < 100) {
				setProgress(value + 50);
			}
			// When the line reaches the segment's end, the new step's circle starts to grow.
			if (value >= 50) {
				magnifyRadiu();
			}
		} else if (animation == mFromRight) {
			// The value runs from 0 to -50. Above 50 the line retreats from 100 to 50; otherwise
			// it goes from 50 to 0. Example: a value of -20 from progress 100 gives 80.
			if (getProgress() > 50) {
				setProgress(value + 100);
			} else if (getProgress() > 0) {
				setProgress(value + 50);
			}
		}
		invalidate();
	}

	protected int dp2px(int dip) {
		// Converts using the current display metrics and truncates toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	protected int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

}
