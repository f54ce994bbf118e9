/*
 * A Gallery that moves exactly one item per fling, by turning each fling into a single left or
 * right key press. It also decides, once per gesture, whether a swipe stays with the gallery or
 * goes to the parents. On the first horizontal move past the touch slop, it either keeps the
 * parents from intercepting or releases the touch to them. At the first or last item it can hand
 * the swipe outward, up to an enclosing MyViewPager. mLastMotionX is set to -1 once that decision
 * is made and is reset by the next ACTION_DOWN.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Gallery;

/**
 * 作用：解决图片左右滚动，左右翻页的事件响应问题
 * 
 */
public class MyGallery extends Gallery {

	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;

	public MyGallery(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// Moving the finger right counts as "scrolling left", which onFling maps to the left key
		// and so to the previous item.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// The fling velocity is ignored, so one fling always moves by exactly one item.
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			// At the start of each touch, the parents are kept from intercepting until
			// onTouchEvent has seen which way the finger moves.
			requestParentDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A value of -1 means this gesture's direction is already decided, so later moves go
		// straight to Gallery.
		if (event.getAction() == MotionEvent.ACTION_MOVE && mLastMotionX != -1) {
			final float x = event.getX();
			final float y = event.getY();
			final float xDiff = x - mLastMotionX;
			final float yDiff = y - mLastMotionY;
			final float xDiffAbs = Math.abs(xDiff);
			final float yDiffAbs = Math.abs(yDiff);

			// Moves within the touch slop are consumed without a decision, because the method
			// returns true below.
			if (xDiffAbs > mTouchSlop || yDiffAbs > mTouchSlop) {
				if (xDiffAbs != 0) {
					double newDiff = Math.atan(yDiffAbs / xDiffAbs);
					newDiff = Math.toDegrees(newDiff);
					// An angle of 45 degrees or less means mostly horizontal, e.g. dx=30, dy=10
					// gives about 18.4 degrees.
					if (newDiff <= 45) {
						// 直角坐标系的第一、四象限
						int currentPostion = getSelectedItemPosition();
						// Swiping right on the first item, or left on the last item, cannot move
						// the gallery further, so the touch is released to the parents.
						if (currentPostion == 0 && xDiff > 0) {
							allowInterceptTouchEventBelowViewPager();
						} else if (currentPostion == getCount() - 1 && xDiff < 0) {
							requestParentDisallowInterceptTouchEvent(false);
						} else {
							requestParentDisallowInterceptTouchEvent(true);
						}
					} else {
						// 直角坐标系的第二、三象限
						requestParentDisallowInterceptTouchEvent(false);
					}
					mLastMotionX = -1;
				} else {
					// A zero horizontal distance means a purely vertical move, which the parents
					// may take.
					requestParentDisallowInterceptTouchEvent(false);
					mLastMotionX = -1;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void requestParentDisallowInterceptTouchEvent(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private void allowInterceptTouchEventBelowViewPager() {
		ViewParent parentPager;

		// First releases all ancestors, then walks up the parent chain to the first MyViewPager.
		requestParentDisallowInterceptTouchEvent(false);
		ViewParent parent = this;
		do {
			parentPager = parent.getParent();
			if (parentPager == null) {
				break;
			} else {
				if (parentPager instanceof MyViewPager) {
					// If that pager is past its first page, the pager's own parent is stopped from
					// intercepting, so the swipe goes to the pager. The walk ends at the first
					// MyViewPager found, or at the root.
					if (((MyViewPager) parentPager).getCurrentItem() > 0) {
						ViewParent pp = parentPager.getParent();
						if (pp != null) {
							pp.requestDisallowInterceptTouchEvent(true);
						}
					}
					break;
				}
			}
			parent = parentPager;
		} while (true);
	}
}
