/*
 * Tells a listener whether a parent should leave this grid's gestures alone: true on a press or a
 * mostly vertical drag past the touch slop, false when the finger lifts. The grid still handles
 * each event itself and always reports it consumed.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class ScrollGridView extends GridView {
	public ScrollGridView(Context context) {
		this(context, null);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Minimum travel in pixels, scaled for the display, before movement counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	float mDownX, mDownY;
	int mTouchSlop;
	float dx;
	float dy;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (null != touchDecision)
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mDownY = ev.getRawY();
				mDownX = ev.getRawX();
				touchDecision.isIntercept(true);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				dx = Math.abs(ev.getRawX() - mDownX);
				dy = Math.abs(ev.getRawY() - mDownY);
				// Vertical must beat horizontal and reach the slop, e.g. dx 5 and dy 20 with slop
				// 16 signals true, while dy 10 does not.
				if (dy > dx && dy >= mTouchSlop) {
					touchDecision.isIntercept(true);
				}
				break;

			}
			case MotionEvent.ACTION_UP: {
				touchDecision.isIntercept(false);
				break;
			}
			default:
				break;
			}
		super.dispatchTouchEvent(ev);
		return true;
	}

	public void setTouchDecision(TouchDecision touchDecision) {
		this.touchDecision = touchDecision;
	}

	private TouchDecision touchDecision;

	public interface TouchDecision {
		public void isIntercept(boolean isIntercept);
	}
}
