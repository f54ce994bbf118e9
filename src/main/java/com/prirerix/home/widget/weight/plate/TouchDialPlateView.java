/*
 * Draws a round weight dial and lets the user spin it by dragging, with all dial geometry and the
 * current value kept in the shared mRotater. The constructor fixes the range at 23 to 127 and the
 * start value at 50. onTouchEvent adds each drag's angle to mRotater.deltaAngle and, on release,
 * starts a ValueAnimator whose frames feed mRotater.computUpdate. Every touch step and animation
 * frame ends in invalidate. onDraw then recomputes the visible index, draws the rotated ticks and
 * labels, the value text and the pointer, and reports the value to the OnRotateListener once the
 * dial has been touched.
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
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 触摸拨盘
 */
@SuppressLint("NewApi")
public class TouchDialPlateView extends BasePlateView implements ValueAnimator.AnimatorUpdateListener{
	protected OnRotateListener mListener = null;
	protected ValueAnimator anim = null;
	
	/**
	 * Start value that the constructor places in mRotater.currentValue; setCurrentValue can
	 * replace it later.
	 */
	protected final float VALUE = 50;

	public TouchDialPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRotater.deltaHeight = dp2px(112);
		mRotater.maxValue = 127;
		mRotater.minValue = 23;
		// With showNum 15 the dial shows 15 major intervals at a time, which is 16 labelled ticks
		// (see onDraw).
		mRotater.showNum = 15;
		//设置初始值
		mRotater.currentValue = VALUE;
		//显示范围外的短刻度数量
		mRotater.outMinUnit = 0;
		//单位刻度内的短刻度份数
		mRotater.scaleNum = 5;

		mRotater.deltaRadius = dp2px(62);

	}

	/**
	 * Set by the first touch event and not cleared in this class. From then on, onDraw shows the
	 * rotated value and reports it, instead of showing mRotater.currentValue.
	 */
	private boolean isTouch = false;
	/**
	 * When true and the dial has not been touched, onDraw prints ??? in place of the value.
	 */
	private boolean mIsShowQuestion = false;

	/**
	 * 设置当前值
	 * @param value
	 * @param isShowQuestion 为 true 时显示 ??? 代替数值
	 */
	public void setCurrentValue(float value,boolean isShowQuestion) {
		// Only the stored value and the flag change here; the redraw picks them up, and the text
		// shows this value only until the dial is first touched.
		mRotater.currentValue = value;
		mIsShowQuestion = isShowQuestion;
		invalidate();
	}

	/**
	 * 监听拨盘滑动事件
	 */
	public interface OnRotateListener{
		/**
		 * 
		 * @param currentValue 返回当前值
		 */
		void onRotate(float currentValue);
	}

	/**
	 * 设置拨盘滑动事件监听
	 */
	public void setRotateListener(OnRotateListener lis){
		mListener = lis;
	}

	/**
	 * 将所有的部分绘制完成，中间也可以拿到返回值
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		// 画背景圆
		mCirclePaint.setColor(Color.rgb(240,242,243));
		canvas.drawCircle(mRotater.centerX, mRotater.centerY, mRotater.excircleRadius, mCirclePaint);
		mCirclePaint.setColor(Color.WHITE);
		canvas.drawCircle(mRotater.centerX, mRotater.centerY, mRotater.incircleRadius, mCirclePaint);

		// Must run before the ticks are drawn, because the labels below add mRotater.index to
		// minValue and so need the index for this frame's rotation.
		mRotater.computeCurrentIndex();

		//画刻度线和刻度数
		canvas.save();

		// 移到圆心
		canvas.translate(mRotater.centerX, mRotater.centerY);
		// 旋转坐标系
		canvas.rotate(-mRotater.canvasRotateAngle());
		
		// Every tick spans from xl-4 to xl-10dp along the rotated x axis, so the ticks hang inward
		// from the outer circle.
		float xl = mRotater.excircleRadius;
		// outMinUnit is 0 from the constructor, so this loop and the matching loop after the last
		// label draw nothing unless it is changed.
		for (int i = 0; i < mRotater.outMinUnit; i++) {
			canvas.drawLine(xl - 4f, 0, xl - dp2px(10), 0,mBranchScalePaint);
			canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
		}

		// Each major interval is scaleNum steps of unitAngle/scaleNum. With minValue 23 and index
		// 0, the labels here read 23 to 37 and the tick after the loops reads 38.
		for (int j = 0; j < mRotater.showNum; j++) {
			for (int i = 0; i < mRotater.scaleNum; i++) {
				if (i == 0) {
					// 主刻度线
					canvas.drawLine(xl - 4f, 0, xl - dp2px(10), 0,mMainScalePaint);
					// 刻度数
					String s = String.valueOf(mRotater.minValue + j + mRotater.index);
					float pathWidth = mMainScalePaint.measureText(s);
					// The label path is as long as the text and runs tangentially across the tick,
					// centred on it, just inside the tick marks.
					Path circle = new Path();
					circle.moveTo(xl - dp2px(12) - mMainScalePaint.getTextSize(), 0-pathWidth/2);
					circle.lineTo(xl - dp2px(12) - mMainScalePaint.getTextSize(), 0+pathWidth/2);
					canvas.drawTextOnPath(s, circle, 0, 0, mMainScalePaint);

				} else {
					// 副刻度线
					canvas.drawLine(xl - 4f, 0, xl - dp2px(10), 0, mBranchScalePaint);
				}
				canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
			}
		}

		// 最后一条主刻度线加刻度数
		canvas.drawLine(xl - 4f, 0, xl - dp2px(10), 0, mMainScalePaint);

		// 刻度数
		String s = String.valueOf(mRotater.showNum + mRotater.minValue + mRotater.index);
		float pathWidth = mMainScalePaint.measureText(s); // 获取字符串在当前屏幕的的像素长度px
		Path circle = new Path();
		circle.moveTo(xl - dp2px(12) - mMainScalePaint.getTextSize(), 0-pathWidth/2);
		circle.lineTo(xl - dp2px(12) - mMainScalePaint.getTextSize(), 0+pathWidth/2);
		canvas.drawTextOnPath(s, circle, 0, 0, mMainScalePaint);
		
		canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);

		for (int i = 0; i < mRotater.outMinUnit; i++) {
			canvas.drawLine(xl - 4f, 0, xl - dp2px(10), 0,mBranchScalePaint);
			canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
		}

		// Restoring here means the value text and the pointer are drawn in unrotated view
		// coordinates.
		canvas.restore();

		// 当前体重
		String weight = String.valueOf(mRotater.getCurrentValue(1));
		mPointerScalePaint.setColor(Color.rgb(80,208,198));
		mPointerScalePaint.setTextSize(sp2px(36));
		mPointerScalePaint.setStrokeWidth(1);
		// Measured at 36sp before the size drops to 15sp, so "kg" starts exactly at the right edge
		// of the centred number.
		float textWidth = mPointerScalePaint.measureText(weight);
		if (isTouch) {
			textWidth = mPointerScalePaint.measureText(weight);
			canvas.drawText(weight, mComputeWidth / 2 - textWidth / 2, mComputeHeight - dp2px(15), mPointerScalePaint);
		}else{
			textWidth = mPointerScalePaint.measureText(mIsShowQuestion?"???":String.valueOf(mRotater.currentValue));
			canvas.drawText(mIsShowQuestion?"???":String.valueOf(mRotater.currentValue), mComputeWidth / 2 - textWidth / 2, mComputeHeight - dp2px(15), mPointerScalePaint);
		}
		mPointerScalePaint.setTextSize(sp2px(15));
		canvas.drawText("kg", mComputeWidth / 2 + textWidth / 2, mComputeHeight - dp2px(15), mPointerScalePaint);

		mPointerScalePaint.setColor(Color.rgb(154,154,154));
		mPointerScalePaint.setTextSize(sp2px(13));
		textWidth = mPointerScalePaint.measureText("孕前体重");
		canvas.drawText("孕前体重", mComputeWidth / 2 - textWidth / 2, mComputeHeight - dp2px(51), mPointerScalePaint);
		
		// 画指针
		mPointerScalePaint.setColor(Color.rgb(252,100,150));
		mPointerScalePaint.setStrokeWidth(3f);
		// The pointer is a fixed vertical line at halfWidth, from 20dp down to the width of the
		// ring between the two circles; only the ticks rotate beneath it.
		canvas.drawLine(mRotater.halfWidth, dp2px(20), mRotater.halfWidth,
				mRotater.excircleRadius - mRotater.incircleRadius, mPointerScalePaint);

		//将当前体重返回
		if(mListener != null && isTouch){
			mListener.onRotate(mRotater.getCurrentValue(1));
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Asks the parent not to intercept, so a scrolling container does not take over a drag
		// that starts on the dial.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 刻度区域滑动处理
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isTouch = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRotater.lastX = (int) event.getX();
			mRotater.lastY = (int) event.getY();
			mRotater.downX = (int) event.getX();
			mRotater.downY = (int) event.getY();
			mRotater.downTime = System.currentTimeMillis();
			// A new touch stops any running fling, so the fling does not keep rotating the dial
			// under the finger.
			if (anim != null && anim.isRunning()) {
				//按下时取消惯性动画
				anim.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			// rotateDeltaAngle turns the move from lastX/lastY to x/y into an angle. Updating
			// lastX/lastY afterwards keeps each step relative to the previous event, not to the
			// down point.
			mRotater.deltaAngle += mRotater.rotateDeltaAngle(x, y);
			mRotater.lastX = x;
			mRotater.lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// computeLastAngle fills flingAngle and flingTime from the gesture, and the animator
			// then eases from flingAngle down to 0.
			mRotater.computeLastAngle();
			anim = ValueAnimator.ofFloat(mRotater.flingAngle, 0);
			anim.setDuration(mRotater.flingTime);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.addUpdateListener(this);
			anim.start();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Float angle = (Float) animation.getAnimatedValue();
		// Each frame hands the remaining fling angle to mRotater, then redraws, which also
		// notifies the listener.
		mRotater.computUpdate(angle);
		invalidate();
	}

}
