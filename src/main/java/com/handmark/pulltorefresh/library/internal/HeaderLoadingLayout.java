/*
 * Header of the pull-to-refresh view, driven by an AnimationDrawable shown in the header image.
 * The states set the pull label text. Pull-to-refresh and refreshing start the animation only when
 * it is not already running, and release-to-refresh starts it every time. Reset stops it.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralbero.activity.R;

public class HeaderLoadingLayout extends LoadingLayout {
	
	AnimationDrawable animation;

	public HeaderLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		if (null != attrs && attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableStart)) {
			Drawable imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableStart);
			mHeaderImage.setImageDrawable(imageDrawable);
		}else{
			mHeaderImage.setImageResource(R.anim.base_refresh_head_progress); 
		}
		// The image comes from ptrDrawableStart when set, or else from the built-in animation
		// resource. Either one must be an AnimationDrawable, or this cast throws.
		animation = (AnimationDrawable) mHeaderImage.getDrawable();
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		setPullLabel("下拉刷新");
	}

	@Override
	protected void pullToRefreshImpl() {
		setPullLabel("下拉刷新哦");
		if(!animation.isRunning())
		animation.start();
	}
	
	/**
	 * 默认返回0
	 */
	@Override
	protected int getDefaultDrawableResId() {
		return 0;
	}
	
	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void refreshingImpl() {
		setPullLabel("正在刷新...");
		if(!animation.isRunning())
		animation.start();
	}

	@Override
	protected void releaseToRefreshImpl() {
		animation.start();
		setPullLabel("正在刷新222");
	}

	@Override
	protected void resetImpl() {
		// Stops the animation only when it exists and is running.
		if(animation != null && animation.isRunning()) {
			animation.stop();
		}
	}
}
