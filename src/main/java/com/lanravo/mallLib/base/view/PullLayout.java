/*
 * A RelativeLayout that watches each touch move and, when the user swipes up while the list in
 * child slot 0 has its last visible row flush with the list's bottom, slides the panel in child
 * slot 1 up from below. Child 0 must be a ListView and child 1 a FrameLayout, since both are
 * fetched and cast by index on every use. rollBackAnimation shows the panel and rollBackAnimation2
 * slides it back down and hides it, each taking 500 ms. isMoving stays true while either animation
 * runs, which blocks a second gesture-triggered slide. The registered listener hears
 * before-visible, visible (with the gesture flag and stored tab page) and gone events.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class PullLayout extends RelativeLayout {
	private int mLastY;
	private int mLastX;
	public boolean isMoving;
	private boolean isShow;
	/**
	 * Minimum upward travel between two consecutive move events; if the platform slop were 8 px, a
	 * step must exceed 16 px.
	 */
	private int mTouchSlop = ViewConfiguration.get(getContext())
			.getScaledTouchSlop() * 2;

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Tracked in dispatchTouchEvent so the layout sees the gesture even when the list consumes
		// it.
		int _y = (int) e.getY();
		int _x = (int) e.getX();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = _y;
			mLastX = _x;
			break;
		case MotionEvent.ACTION_MOVE:
			ListView listView = (ListView) getChildAt(0);
			// Last visible row, or null when the list shows no rows, in which case no slide
			// starts.
			View lastView = listView.getChildAt(listView.getChildCount() - 1);
			FrameLayout frameLayout = (FrameLayout) getChildAt(1);
			// Upward swipe at the bottom of the list slides the panel in
			if (frameLayout.getVisibility() == View.GONE
					&& lastView != null
					&& lastView.getBottom() == listView.getBottom()
					&& Math.abs(e.getX() - mLastX) < Math.abs(e.getY() - mLastY)
					&& (mLastY - _y) > mTouchSlop
					&& frameLayout.getVisibility() == View.GONE && !isMoving) {
				rollBackAnimation(true);
			}
			// Updated on every move, so the threshold compares consecutive events rather than
			// distance from the down point.
			mLastY = _y;
			mLastX = _x;
			break;
		}
		// Always forwarded, so the list keeps scrolling normally.
		return super.dispatchTouchEvent(e);
	}

	/**
	 * flagGesture is true when called from the swipe and is passed unchanged to onVisible.
	 */
	public void rollBackAnimation(final boolean flagGesture) {
		isMoving = true;
		isShow = true;
		ListView _listView = (ListView) getChildAt(0);
		final FrameLayout _lyPush = (FrameLayout) getChildAt(1);
		_lyPush.setVisibility(View.VISIBLE);
		// Y runs from the list's height to 0, so the panel rises from just below the list into
		// place.
		TranslateAnimation _animation = new TranslateAnimation(// 动画
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				_listView.getHeight(),
				TranslateAnimation.ABSOLUTE, 0f);
		_animation.setDuration(500);
		_lyPush.startAnimation(_animation);
		_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				if (mListener != null) {
					mListener.onBeforeVisible();
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				isMoving = false;
				_lyPush.clearAnimation();
				if (mListener != null) {
					mListener.onVisible(flagGesture, tabPage);
				}
			}
		});
	}

	/**
	 * Visibility stays VISIBLE until the end callback, so the panel is drawn while sliding down by
	 * the list's height.
	 */
	public void rollBackAnimation2() {
		isMoving = true;
		ListView _listView = (ListView) getChildAt(0);
		final FrameLayout _lyPush = (FrameLayout) getChildAt(1);
		TranslateAnimation _animation = new TranslateAnimation(// 动画
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE, _listView.getHeight());
		_animation.setDuration(500);
		_lyPush.startAnimation(_animation);
		_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				if (mListener != null) {
					mListener.onGone();
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				isMoving = false;
				isShow = false;
				// Set GONE before clearing the animation so the panel does not flash back at its
				// resting position.
				_lyPush.setVisibility(View.GONE);
				_lyPush.clearAnimation();
			}
		});
	}

	public boolean isShowIng() {
		return isShow;
	}

	/**
	 * Passed through to onVisible once the show animation ends.
	 */
	private int tabPage;

	public void setTabPage(int tabPage) {
		this.tabPage = tabPage;
	}

	public interface OnVisibleListener {
		public void onVisible(boolean flagGesture, int tabPage);

		public void onGone();
		
		public void onBeforeVisible();
	}

	private OnVisibleListener mListener;

	public void setOnVisibleListener(OnVisibleListener l) {
		mListener = l;
	}
}
