/*
 * Draws a horizontally scrolling ruler with a fixed centre pointer, and reports the value under
 * the pointer while the user drags or flings it. setMaxAndMinValue and setCurrentValue store
 * values in mRuler scaled by 10, one major tick is 10 scaled units, and the labels divide back
 * down. Each move adds to mRuler.deltaLengthX, and release turns the tracked velocity into a fling
 * through startAnimX. Each redraw recomputes the visible index before drawing five ticks per major
 * interval.
 */
package com.prirerix.home.widget.weight.ruler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.math.BigDecimal;

/**
 * 水平运动的标尺
 */
@SuppressLint("DrawAllocation")
public class HorizonRulerView extends BaseRulerView {
	
	private int bgColor = Color.WHITE;

	public HorizonRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mExpectHeight = dp2px(92);
		mExpectWidth = dp2px(360);
		mIsOpenScale = false;
		
		mRuler.maxValueX = 300;
		mRuler.minValueX = 20;
		mRuler.showNumX = 7;
		mRuler.outMinUnitX = 0;
		mRuler.currentValueX = 60f;
	}
	
	/**
	 * 设置背景
	 */
	public void setBgColor(int color){
		bgColor = color;
	}
	
	private float minX;
	
	public void setMaxAndMinValue(int max, int min){
		// Scaled by 10 to match the ruler's internal units, while minX keeps the unscaled minimum
		// for the comparison in onDraw. For max 300 and min 20 the range becomes 200 to 3000.
		mRuler.maxValueX = max * 10;
		mRuler.minValueX = min * 10;
		minX = min;
	}
	
	/**
	 * 设置当前值
	 */
	public void setCurrentValue(float currentValue){
		mRuler.currentValueX = currentValue*10;
		// Passing half the width puts this value under the centre pointer.
		mRuler.setCurrentValueX(mRuler.currentValueX, mComputeWidth/2);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(bgColor);
		
		// Must run before the labels, which add mRuler.indexX to minValueX.
		mRuler.computeCurrentIndex();
		
		//画刻度线
		canvas.save();
		
		canvas.translate(- mRuler.canvasTranslateLengthX(), 0);
		
		//超出索引的最小值显示屏外的
		for(int i = 0; i < mRuler.outMinUnitX/2; i++){
			canvas.drawLine(0, dp2px(33.5f), 0, dp2px(58.5f), mBranchScalePaint);
			canvas.translate(mRuler.unitLengthX/mRuler.scaleNumX*2f, 0);
		}
		
		//屏内
		for(int i = 0; i < mRuler.showNumX; i++){
			// Five steps per major interval, each unitLengthX/scaleNumX*2 wide. After
			// setMaxAndMinValue(300, 20) with indexX 0, the labels read 20 to 26 and the closing
			// tick reads 27.
			for(int j = 0; j < 5; j++){
				if(j == 0){
					//长刻度线、文字
					canvas.drawLine(0, dp2px(23.5f), 0, dp2px(68.5f), mMainScalePaint);
					//文字
					String s = String.valueOf((mRuler.minValueX + (mRuler.indexX + i) * 10)/10);
					float gap = mMainScalePaint.measureText(s);
					
					Path circle = new Path();
					// The baseline sits at (23dp + text size)/2, and the path is as wide as the
					// text, centred on the long tick.
					circle.moveTo(-gap/2, (dp2px(23) + mMainScalePaint.getTextSize())/2);
					circle.lineTo(+gap/2, (dp2px(23) + mMainScalePaint.getTextSize())/2);
					canvas.drawTextOnPath(s, circle, 2, 0, mMainScalePaint);
				}else{
					//短刻度
					canvas.drawLine(0, dp2px(33.5f), 0, dp2px(58.5f), mBranchScalePaint);
				}
				canvas.translate(mRuler.unitLengthX/mRuler.scaleNumX*2f, 0);
			}
		}
		
		//最后一条长刻度线
		canvas.drawLine(0, dp2px(23.5f), 0, dp2px(68.5f), mMainScalePaint);
		//文字
		String s = String.valueOf((mRuler.minValueX + (mRuler.showNumX + mRuler.indexX) * 10)/10);
		float gap = mMainScalePaint.measureText(s);
		
		Path circle = new Path();
		circle.moveTo(-gap/2, (dp2px(23) + mMainScalePaint.getTextSize())/2);
		circle.lineTo(+gap/2, (dp2px(23) + mMainScalePaint.getTextSize())/2);
		canvas.drawTextOnPath(s, circle, 2, 0, mMainScalePaint);
		
		canvas.translate(mRuler.unitLengthX/mRuler.scaleNumX*2f, 0);
		
		//超出索引的最大值显示屏外的
		for(int i = 0; i < mRuler.outMinUnitX/2; i++){
			canvas.drawLine(0, dp2px(33.5f), 0, dp2px(58.5f), mBranchScalePaint);
			canvas.translate(mRuler.unitLengthX/mRuler.scaleNumX*2f, 0);
		}
		
		canvas.restore();

		//指针--本身设置在水平中间
		mPointerScalePaint.setStrokeWidth(dp2px(2));
		// The pointer stays at mid-width; only the translated ticks move beneath it.
		canvas.drawLine(mComputeWidth/2, 0,mComputeWidth/2, mComputeHeight, mPointerScalePaint);
		
		if(mListener != null && isTouch) {
			// Reads the scaled value under the centre line and divides by 10 to report it in
			// display units.
			float centerLengthX = mRuler.getCurrentValueX(mComputeWidth/2, 2);
			float value = centerLengthX/10;
			mListener.onTranslate(value, 0);
			BigDecimal b = new BigDecimal(value);
			// Rounded half up to one decimal. If it equals the minimum, as when 19.96 rounds to
			// 20.0 against minX 20, the current drag offset is stored in mRuler.minLengthX.
			float toValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			if(toValue == minX) {
				mRuler.minLengthX = (int) mRuler.deltaLengthX;
			}
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mVelocityTracker.addMovement(event);
		isTouch = true;
		int x, y;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			
			mRuler.lastX = x;
			mRuler.lastY = y;
			//开始拉动时，取消动画
			if(anim != null && anim.isRunning()){
				anim.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX();
			y = (int) event.getY();
			
			// A finger moving right by 10 px lowers deltaLengthX by 10. lastX is updated next, so
			// each move counts only its own distance.
			mRuler.deltaLengthX += - (x - mRuler.lastX);
			
			mRuler.lastX = x;
			mRuler.lastY = y;
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A unit of 1 ms gives velocity in pixels per millisecond, which computFlingLength
			// turns into flingLengthX for the fling started next.
			mVelocityTracker.computeCurrentVelocity(1);
			mRuler.computFlingLength(mVelocityTracker);
			
			startAnimX();
			break;
		}
		return true;
	}
}
