/*
 * ViewPager whose touch paging can be switched off: while noScroll is set it neither intercepts
 * nor handles touches, so the events go on to other views, yet setCurrentItem still changes pages
 * from code. An IllegalArgumentException thrown by the base touch handling is caught and reported
 * as an unhandled event.
 */
package com.lanravo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollDisableViewPager extends ViewPager{

	private boolean noScroll = false;

	public ScrollDisableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisableViewPager(Context context) {
		super(context);
	}


	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			if (noScroll)
				return false;
			else
				return super.onTouchEvent(ev);
		}catch (IllegalArgumentException e) {
			// Returning false drops the gesture instead of letting the exception escape from touch
			// dispatch.
			return false;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{

			if (noScroll)
				return false;
			else
				return super.onInterceptTouchEvent(ev);
		}catch (IllegalArgumentException e) {
			return false;
		}

	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
