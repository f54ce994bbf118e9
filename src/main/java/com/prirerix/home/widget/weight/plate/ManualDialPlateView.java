/*
 * Draws a turnable ruler dial: a grey outer ring, a white inner disc, ticks with integer labels
 * along the ring, a fixed pink pointer at the top and the current value in large text with a kg
 * suffix. All geometry and rotation state lives in the inherited Rotater. Once any touch has
 * arrived, every redraw reports the current value to the listener.
 */
package com.prirerix.home.widget.weight.plate;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirerix.home.base.PregDefine;

/**
 * 可手动转动的表盘view
 * 
 */
@SuppressLint("NewApi")
public class ManualDialPlateView extends TouchDialPlateView
		implements ValueAnimator.AnimatorUpdateListener {

	/**
	 * 是否手动转动过，即是否手动触摸过
	 */
	private boolean isAlreayTouch = false;

	public ManualDialPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		isAlreayTouch = false;

	}

	@Override
	protected void onMeasureComplete() {
		super.onMeasureComplete();

		// Moves the centre down so the inner circle meets the left and right view edges exactly at
		// the bottom. The root term is the vertical distance from the centre to those crossings,
		// so their height works out to mComputeHeight. This needs incircleRadius >= halfWidth, or
		// the root is NaN.
		mRotater.centerY = (int) (mRotater.excircleRadius
				+ (mComputeHeight - (mRotater.excircleRadius
						- Math.pow(Math.pow(mRotater.incircleRadius, 2)
								- Math.pow(mRotater.halfWidth, 2), 0.5))));

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		int branchEnd = dp2px(10);

		int textLen = dp2px(12);

		canvas.drawColor(Color.TRANSPARENT);

		mCirclePaint.setColor(Color.rgb(0xf0, 0xf2, 0xf3));
		canvas.drawCircle(mRotater.centerX, mRotater.centerY,
				mRotater.excircleRadius, mCirclePaint);

		mCirclePaint.setColor(Color.WHITE);
		canvas.drawCircle(mRotater.centerX, mRotater.centerY,
				mRotater.incircleRadius, mCirclePaint);

		// Must run first so the labels and canvasRotateAngle use the same index.
		mRotater.computeCurrentIndex();
		canvas.save();

		canvas.translate(mRotater.centerX, mRotater.centerY);
		canvas.rotate(-mRotater.canvasRotateAngle());

		float excircleRadius = mRotater.excircleRadius;
		float rX = excircleRadius - 4;
		// Draws 2*outMinUnit + showNum*scaleNum + 1 ticks, each along the positive x axis of the
		// rotated frame, turning the canvas clockwise by one minor-tick angle after each.
		for (int i = 0; i < mRotater.outMinUnit; i++) {
			canvas.drawLine(rX, 0, excircleRadius - branchEnd, 0, mBranchScalePaint);

			canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
		}

		for (int i = 0; i < mRotater.showNum; i++) {
			for (int j = 0; j < mRotater.scaleNum; j++) {

				if (j == 0) {
					canvas.drawLine(rX, 0, excircleRadius - branchEnd, 0, mMainScalePaint);

					// Labels come from index, so the canvas only turns by the fraction of a unit.
					// The text runs along a short path at right angles to the radius.
					String num = String.valueOf(mRotater.minValue + i + mRotater.index);
					float len = mMainScalePaint.measureText(num);
					Path path = new Path();
					path.moveTo(excircleRadius - textLen - mMainScalePaint.getTextSize(), 0 - len / 2);
					path.lineTo(excircleRadius - textLen - mMainScalePaint.getTextSize(), 0 + len / 2);
					canvas.drawTextOnPath(num, path, 0, 0, mMainScalePaint);
				} else {
					canvas.drawLine(rX, 0, excircleRadius - branchEnd, 0, mBranchScalePaint);
				}

				canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
			}
		}

		canvas.drawLine(rX, 0, excircleRadius - branchEnd, 0, mMainScalePaint);

		String num = String.valueOf(mRotater.showNum + mRotater.minValue + mRotater.index);
		float len = mMainScalePaint.measureText(num);
		Path path = new Path();
		path.moveTo(excircleRadius - textLen - mMainScalePaint.getTextSize(), 0 - len / 2);
		path.lineTo(excircleRadius - textLen - mMainScalePaint.getTextSize(), 0 + len / 2);
		canvas.drawTextOnPath(num, path, 0, 0, mMainScalePaint);
		canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);

		for (int i = 0; i < mRotater.outMinUnit; i++) {
			canvas.drawLine(rX, 0, excircleRadius - branchEnd, 0, mBranchScalePaint);

			canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
		}

		canvas.restore();

		mPointerScalePaint.setColor(Color.rgb(0xfc, 0x64, 0x96));
		// A vertical line at the horizontal centre, from 20dp below the outer ring's top down to
		// the inner circle's top.
		canvas.drawLine(mRotater.halfWidth, mRotater.centerY - mRotater.excircleRadius + dp2px(20)
				, mRotater.halfWidth, mRotater.centerY - mRotater.excircleRadius + (mRotater.excircleRadius - mRotater.incircleRadius)
				, mPointerScalePaint);


		String value = String.valueOf(mRotater.getCurrentValue(1));

		mPointerScalePaint.setColor(Color.rgb(80, 208, 198));
		mPointerScalePaint.setTextSize(sp2px(45));
		float valueLen = mPointerScalePaint.measureText(value);
		float textSize = mPointerScalePaint.getTextSize();
		canvas.drawText(value, mComputeWidth / 2 - valueLen / 2
				, textSize - sp2px(9), mPointerScalePaint);

		mPointerScalePaint.setTextSize(sp2px(14));
		mPointerScalePaint.setTypeface(PregDefine.WeightTypeface);
		canvas.drawText("kg", mComputeWidth / 2 + valueLen / 2
				, textSize - sp2px(9), mPointerScalePaint);

		// Redraws before any touch report nothing.
		if (mListener != null && isAlreayTouch) {
			mListener.onRotate(mRotater.getCurrentValue(1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isAlreayTouch = true;

		return super.onTouchEvent(event);
	}

}
