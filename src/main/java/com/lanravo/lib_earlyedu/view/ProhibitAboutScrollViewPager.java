/*
 * A ViewPager whose swiping can be switched off. While noScroll is set, it neither intercepts nor
 * handles touches, leaving them to its pages; otherwise it defers to ViewPager.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ProhibitAboutScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public ProhibitAboutScrollViewPager(Context context) {
		super(context);
	}

	public ProhibitAboutScrollViewPager(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}



	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		try {
			if(noScroll){
				return false;
			}else{
				return super.onInterceptTouchEvent(arg0);
			}
		} catch (IllegalArgumentException e) {
		}
		// An IllegalArgumentException from ViewPager's own touch handling is swallowed, and the
		// event is reported as unhandled.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if(noScroll){
				return false;
			}else{
				return super.onTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {
		}
		return false;
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

}
