/*
 * Turns a fling of any speed into one arrow-key step, so the strip moves exactly one picture per
 * swipe.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 查看试用大图: the full-screen picture strip of TryoutGalleryActivity; a fling turns one picture.
 */
public class TryoutGallery extends Gallery {

	public TryoutGallery(Context context) {
		super(context);
	}

	public TryoutGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TryoutGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A finger ending right of where it started sends DPAD_LEFT, the previous picture. Returning
	 * true keeps Gallery's own fling scroll from also running.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
