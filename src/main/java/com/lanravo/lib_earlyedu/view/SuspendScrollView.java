package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position, so a screen can pin (suspend) a bar once the
 * content has scrolled past it, and the direction of each scroll (1 down, 0 up), so a screen can
 * hide its title while reading.
 */
public class SuspendScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private OrientationListener orientationListener;

	public SuspendScrollView(Context context) {
		super(context);
	}

	public SuspendScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuspendScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void setOrientationListener(OrientationListener orientationListener) {
		this.orientationListener = orientationListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
		if (orientationListener != null && t != oldt) {
			orientationListener.oritention(t > oldt ? 1 : 0);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public interface OrientationListener {
		void oritention(int orientation);
	}
}
