package com.lanravo.lib_tryoutcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scrolling page of a tryout goods detail. It takes a drag only when it is more vertical than
 * horizontal, so the picture slider inside it keeps its sideways swipes.
 */
public class LamaScrollView extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public LamaScrollView(Context context) {
		super(context);
	}

	public LamaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LamaScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
