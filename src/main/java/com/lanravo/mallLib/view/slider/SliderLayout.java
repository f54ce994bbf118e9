package com.lanravo.mallLib.view.slider;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.ViewPagerEx;

/**
 * The mall's banner slider: a pager over the added slider views that moves on to the next one
 * every duration milliseconds while auto-cycling, and back to the first after the last.
 */
public class SliderLayout extends FrameLayout {

	/** The page transformers that callers can choose; Default slides the pages plainly. */
	public enum Transformer {
		Default
	}

	private final ViewPagerEx mViewPager;
	private final SliderAdapter mSliderAdapter;
	private final Handler mHandler = new Handler();
	private long mDuration = 4000;
	private boolean mCycling;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = mSliderAdapter.getCount();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPagerEx(context);
		mSliderAdapter = new SliderAdapter(context);
		mViewPager.setAdapter(mSliderAdapter);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		startAutoCycle();
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		mSliderAdapter.addSlider(slider);
	}

	public void startAutoCycle() {
		stopAutoCycle();
		mCycling = true;
		mHandler.postDelayed(mCycleTask, mDuration);
	}

	public void stopAutoCycle() {
		mCycling = false;
		mHandler.removeCallbacks(mCycleTask);
	}

	/** Sets the time each slider stays, restarting the cycle if it runs. */
	public void setDuration(long duration) {
		mDuration = duration;
		if (mCycling) {
			startAutoCycle();
		}
	}

	public void setPresetTransformer(Transformer transformer) {
		mViewPager.setPageTransformer(false, null);
	}

	public ViewPagerEx getViewPager() {
		return mViewPager;
	}

	public int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoCycle();
		super.onDetachedFromWindow();
	}
}
