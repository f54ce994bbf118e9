/*
 * Shows a short animated message over the current screen, then removes it. Each call to showToast
 * builds a new IToast with its own view and animators, sets the background and text, and then
 * attaches the view to the activity's base root view. The text slides up into place, then drifts
 * further up while fading out. When the animation set ends, the view is detached and the optional
 * listener is notified.
 */
package com.lanravo.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.ralbero.activity.R;

@SuppressLint("InflateParams")
public final class IToast {

	/**
	 * Callback run once the whole show-and-hide sequence has finished and the view has been
	 * removed.
	 */
	public static interface AnimationEndListener{
		abstract void onAnimationEnd();
	}
	private static final int INDEX_INFO	  = 0;
	private static final int INDEX_WARNNING  = 1;
	/**
	 * Background drawables, indexed by INDEX_INFO for positive toasts and INDEX_WARNNING for
	 * negative ones.
	 */
	private static int[] mRes = {R.drawable.ts_add_icon_new,R.drawable.ts_cancel_icon_new};
	
	private View mRootView = null;
	private TextView mText = null;
	private LmbBaseActivity mActivity = null;
	private RelativeLayout.LayoutParams mParams;
	private	ObjectAnimator mShowAnim = null;
	private ObjectAnimator mHideAnim = null;
	private ObjectAnimator mHideAphaAnim = null;
	private AnimatorSet mSetAnim = null;
	private AnimationEndListener mListener = null;
	
	private IToast(LmbBaseActivity activity,AnimationEndListener animationEndListener){
		mActivity = activity;
		mListener = animationEndListener;
		// Inflated without a parent, so the layout params come from mParams when show attaches the
		// view.
		mRootView = LayoutInflater.from(activity).inflate(R.layout.i_toast_view, null);
		mText = (TextView) mRootView.findViewById(R.id.i_toast_view_text);
		initParams();
		// Entry motion: the text starts 30 px below its resting place and decelerates up to 0 over
		// 800 ms.
		mShowAnim = ObjectAnimator.ofFloat(mText, "translationY",30f,0.0f);
		mShowAnim.setDuration(800);//设置动画的周时间期
		mShowAnim.setInterpolator(new DecelerateInterpolator());    

		// Exit motion: moves 125 px up over 1000 ms; it runs alongside the fade below.
		mHideAnim = ObjectAnimator.ofFloat(mText, "translationY",0f,-125f);
		mHideAnim.setDuration(1000);
		mHideAnim.setInterpolator(new DecelerateInterpolator());    

		mHideAphaAnim = ObjectAnimator.ofFloat(mText, "alpha",1f,0f);
		mHideAphaAnim.setDuration(1000);
		mHideAphaAnim.setInterpolator(new DecelerateInterpolator());    

		mSetAnim = new AnimatorSet();//实例化AnimatorSet   
		// Sequencing: the hide slide plays after the show slide, and the fade plays with the hide
		// slide. For example, entry takes 0–800 ms, then slide and fade run 800–1800 ms.
		mSetAnim.play(mHideAnim).after(mShowAnim).with(mHideAphaAnim);
		mSetAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Detaches the view only if it is still attached, then drops the reference, so
				// this instance cannot be shown again.
				if(mRootView != null){
					if(mRootView.getParent() != null){
						mActivity.getBaseRootView().removeView(mRootView);
					}
					mRootView = null;
				}
				// Runs after removal, so the listener sees the toast already gone from the layout.
				if(mListener != null){
					mListener.onAnimationEnd();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * 展示一个带动画的Toast
	 * @param activity
	 * @param toastString
	 */
	public static void showPositiveAnim(LmbBaseActivity activity,String toastString){
		showToast(activity, toastString, mRes[INDEX_INFO], null);
	}
	public static void showPositiveAnim(LmbBaseActivity activity,String toastString,AnimationEndListener listener){
		showToast(activity, toastString, mRes[INDEX_INFO], listener);
	}
	public static void showNegativeAnim(LmbBaseActivity activity,String toastString){
		showToast(activity, toastString, mRes[INDEX_WARNNING], null);
	}
	public static void showNegativeAnim(LmbBaseActivity activity,String toastString,AnimationEndListener listener){
		showToast(activity, toastString, mRes[INDEX_WARNNING], listener);
	}
	/**
	 * The order matters: background and text are applied before show attaches the view and starts
	 * the animation.
	 */
	public static void showToast(LmbBaseActivity activity,String toastString,int res,AnimationEndListener listener){
		IToast iToast = new IToast(activity,listener);
		iToast.setBackgroundResource(res);
		iToast.setText(toastString);
		iToast.show();
	}
	
	/**
	 * 设置背景资源
	 * @param res
	 */
	private void setBackgroundResource(int res){
		mText.setBackgroundResource(res);
	}
	/**
	 * 初始化参数
	 */
	private void initParams(){
		mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centers the toast in the base root view, which assumes that root view is a
		// RelativeLayout.
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	}
	/**
	 * 展示Toast
	 */
	private void show(){
		// Removes the view from any earlier parent first, because addView fails on a view that
		// already has a parent.
		if(mRootView.getParent() != null){
			mActivity.getBaseRootView().removeView(mRootView);
		}
		mActivity.getBaseRootView().addView(mRootView, mParams);
		
		mSetAnim.start(); 
	}
	/**
	 * 设置文本内容
	 * @param text
	 */
	private void setText(String text){
		// With null or empty text, the view keeps the text defined in its layout.
		if(StringUtils.isEmpty(text)){
			return;
		}
		mText.setText(text);
	}
}
