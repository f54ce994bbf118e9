/*
 * Holds the pieces of one guide popup for Guide to show: a hole view over the target (a new
 * ImageView by default) and a description view, plus gravity, margins, click listeners and
 * animations. Builder calls return the same instance so they chain, and margins given in dp are
 * stored in pixels. Each part takes either a frame AnimationDrawable or a view Animation, and
 * startAnim and stopAnim prefer the drawable when both are set. buildGuideView must come before
 * buildGuideAnimDrawable, which dereferences the description view, and buildFHoleView before the
 * hole's drawable and listener, which go onto whichever hole view exists at that time.
 */
package com.lanravo.guide;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanravo.base.LocalDisplay;

public class GuideView {

	public final static String TAG = "GuideView";

	/**
	 * Codes for where the description sits relative to the hole; GuideManager passes them as raw
	 * numbers, for example 8 for RIGHT_BELOW_ALIGN.
	 */
	public static final int CENTER = 0;
	public static final int UP = 2;
	public static final int BELOW = 4;
	public static final int LEFT = 1;
	public static final int RIGHT = 3;

	public static final int LEFT_UP_ALIGN = 5, // 上对齐
	    LEFT_BELOW_ALIGN = 6; // 下对齐

	public static final int RIGHT_UP_ALIGN = 7, // 上对齐
	    RIGHT_BELOW_ALIGN = 8; // 下对齐

	public static final int LEFT_UP = 9,
	    LEFT_BELOW = 10;
	public static final int RIGHT_UP = 11,
	    RIGHT_BELOW = 12;

	public View mGuideViewDesc;

	/**
	 * Defaults to BELOW, the same gravity that the one-argument buildGuideView overloads pass.
	 */
	public int gravity = 4;

	public View mFHoleView;

	/**
	 * Offsets in pixels, already multiplied by screen density.
	 */
	public int marginX;
	public int marginY;

	public AnimationDrawable mFHoleAnimDrawable;
	public AnimationDrawable mGuideAnimDrawable;
	private Animation mFHoleAnimation;
	private Animation mGuideAnimation;

	private final Context mContext;
	private int type=-1;

	private GuideView(Context context, View view) {
		mFHoleView = view;
		mContext = context;
	}

	public static GuideView newInstace(Context context) {
		return newInstace(context, new ImageView(context));
	}

	public static GuideView newInstace(Context context, View view) {
		return new GuideView(context, view);
	}

	public GuideView buildGuideView(View guideView, int gravity) {
		this.gravity = gravity;
		this.mGuideViewDesc = guideView;
		return this;
	}

	public GuideView buildGuideView(View guideView) {
		buildGuideView(guideView, BELOW);
		return this;
	}

	public GuideView buildGuideView(int layoutId) {
		buildGuideView(layoutId, BELOW);
		return this;
	}

	/**
	 * Inflates with no parent, so the layout root's layout_ attributes get no parent layout
	 * params.
	 */
	public GuideView buildGuideView(int layoutId, int gravity) {
		buildGuideView(LayoutInflater.from(mContext).inflate(layoutId, null), gravity);
		return this;
	}

	public GuideView buildFHoleView(View FHoleView) {
		mFHoleView = FHoleView;
		return this;
	}

	public GuideView buildFHoleView(int layoutId) {
		buildFHoleView(LayoutInflater.from(mContext).inflate(layoutId, null));
		return this;
	}

	public boolean isClickable = true;

	public GuideView buildIsClickable(boolean isClick) {
		this.isClickable = isClick;
		return this;
	}

	public GuideView buildMarginX(int marginX) {
		// The cast truncates toward zero: -10 dp at density 1.5 gives -15, and 5 dp gives 7.
		this.marginX = (int) (marginX * LocalDisplay.SCREEN_DENSITY);
		return this;
	}

	public GuideView buildMarginY(int marginY) {
		this.marginY = (int) (marginY * LocalDisplay.SCREEN_DENSITY);
		return this;
	}

	public GuideView buildFHoleAnimDrawable(AnimationDrawable animDrawable) {
		mFHoleAnimDrawable = animDrawable;
		// The frame drawable becomes the current hole view's background, so replacing the hole
		// view afterwards loses it.
		mFHoleView.setBackgroundDrawable(mFHoleAnimDrawable);
		return this;
	}

	public GuideView buildFHoleAnimDrawable(int resId) {
		// The resource must be an animation-list; any other drawable throws ClassCastException at
		// this cast.
		buildFHoleAnimDrawable((AnimationDrawable) mContext.getResources().getDrawable(resId));
		return this;
	}

	public GuideView buildFHoleAnimation(Animation anim) {
		mFHoleAnimation = anim;
		return this;
	}

	public GuideView buildGuideAnimDrawable(int resId) {
		buildGuideAnimDrawable((AnimationDrawable) mContext.getResources().getDrawable(resId));
		return this;
	}

	public GuideView buildType(int type){
		this.type=type;
		return this;
	}
	public GuideView buildGuideAnimDrawable(AnimationDrawable animDrawable) {
		// A null drawable leaves the description unchanged; otherwise the drawable becomes the
		// description view's background.
		if (animDrawable == null) return this;
		mGuideAnimDrawable = animDrawable;
		mGuideViewDesc.setBackgroundDrawable(mGuideAnimDrawable);
		return this;
	}

	public GuideView buildGuideAnimation(Animation anim) {
		mGuideAnimation = anim;
		return this;
	}

	public GuideView buildGuideAnimation(int resId) {
		buildGuideAnimation(AnimationUtils.loadAnimation(mContext, resId));
		return this;
	}

	public GuideView buildFHoleViewListener(android.view.View.OnClickListener l) {
		if (mFHoleView != null) {
			mFHoleView.setOnClickListener(l);
		}
		return this;
	}

	public GuideView buildGuideViewListener(android.view.View.OnClickListener l) {
		if (mGuideViewDesc != null) {
			mGuideViewDesc.setOnClickListener(l);
		}
		return this;
	}

	/**
	 * Stopping first makes a frame animation restart, since AnimationDrawable.start does nothing
	 * while it is already running; a view Animation is cleared and started again instead.
	 */
	public void startAnim() {
		if (mFHoleAnimDrawable != null) {
			mFHoleAnimDrawable.stop();
			mFHoleAnimDrawable.start();
		} else if (mFHoleAnimation != null) {
			mFHoleView.clearAnimation();
			mFHoleView.startAnimation(mFHoleAnimation);
		}

		if (mGuideAnimDrawable != null) {
			mGuideAnimDrawable.stop();
			mGuideAnimDrawable.start();
		} else if (mGuideAnimation != null) {
			mGuideViewDesc.clearAnimation();
			mGuideViewDesc.startAnimation(mGuideAnimation);
		}
	}

	/**
	 * Stops, for each part, the same kind of animation that startAnim chose.
	 */
	public void stopAnim() {
		if (mFHoleAnimDrawable != null) {
			mFHoleAnimDrawable.stop();
		} else if (mFHoleAnimation != null) {
			mFHoleView.clearAnimation();
		}

		if (mGuideAnimDrawable != null) {
			mGuideAnimDrawable.stop();
		} else if (mGuideAnimation != null) {
			mGuideViewDesc.clearAnimation();
		}
	}
}
