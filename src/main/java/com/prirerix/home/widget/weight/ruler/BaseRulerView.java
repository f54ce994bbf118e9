/*
 * Base class for the ruler views. It owns a Ruler holding geometry and values, a VelocityTracker
 * for fling speed, and the fling animator. Subclasses move the ruler on touch and call startAnimX
 * or startAnimY on release. Each animation frame passes the animated length to both of mRuler's
 * update methods and redraws.
 */
package com.prirerix.home.widget.weight.ruler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.prirerix.home.widget.weight.BaseDrawView;

/**
 * 标尺视图基类
 */
public class BaseRulerView extends BaseDrawView implements ValueAnimator.AnimatorUpdateListener{
	protected final float VALUE = 160f;
    protected Ruler mRuler = null;
    protected VelocityTracker mVelocityTracker = null;
    protected ValueAnimator anim = null;
    protected OnTranslateListener mListener = null;
    protected boolean isTouch = false;
    
    public BaseRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tracker is obtained once here and recycled when the view is detached.
		mVelocityTracker = VelocityTracker.obtain();
		mRuler = new Ruler();
	}
    
    /// 外部接口
    public interface OnTranslateListener{
		/**
		 * 平移后回调
		 * @param xTranslate 横向值
		 * @param yTranslate 纵向值
		 */
		public void onTranslate(float xTranslate, float yTranslate);
	}
    
    /**
	 * 监听平移事件
	 */
	public void setTranslateListener(OnTranslateListener lis){
		mListener = lis;
	}
    
    @Override
	protected void onMeasureComplete() {
    	// The ruler is sized from the measured width and height, so its geometry is ready only
    	// after measuring completes.
    	mRuler.computeAttributes(mComputeWidth, mComputeHeight);
	}
    
    //禁止父容器拦截触摸事件
  	@Override
  	public boolean dispatchTouchEvent(MotionEvent ev) {
  		getParent().requestDisallowInterceptTouchEvent(true);
  		return super.dispatchTouchEvent(ev);
  	}
  	
  	@Override
  	protected void onDetachedFromWindow() {
  		super.onDetachedFromWindow();
  		//回收
  		if(mVelocityTracker != null){
  			mVelocityTracker.recycle();
  		}
  	}
  	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		//在惯性滑动时
		Float val = (Float) animation.getAnimatedValue();
		// Both update methods receive the same value, whichever start method created the animator.
		mRuler.computUpdateY(val);
		mRuler.computUpdateX(val);
		invalidate();
	}
    
    protected void startAnimY(){
    	// Animates from the fling length down to 0 over flingTime with deceleration. anim holds
    	// only this latest animator, which is the one a subclass cancels on the next down event.
    	anim = ValueAnimator.ofFloat(mRuler.flingLengthY, 0);
		anim.setDuration((long) mRuler.flingTime);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(this);
		anim.start();
    }
    
    protected void startAnimX(){
    	anim = ValueAnimator.ofFloat(mRuler.flingLengthX, 0);
		anim.setDuration((long) mRuler.flingTime);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(this);
		anim.start();
    }
}
