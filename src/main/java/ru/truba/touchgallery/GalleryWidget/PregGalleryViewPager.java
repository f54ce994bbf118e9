/*
 * ViewPager for a touch image gallery that tells taps, long presses and swipes apart from zooming
 * or panning inside the current image. onTouchEvent and onInterceptTouchEvent run the same steps.
 * On up they test for a click within a 5-pixel tolerance, on down they record the start point and
 * schedule a long-press runnable, and then they let the pager act only when the image allows
 * paging or sits at an edge and the finger moves outward. mCurrentView and mCurrentViewParent are
 * public fields set by the owner, and every event reads mCurrentView. The posted runnable and the
 * handlers share the long-press flags.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ru.truba.touchgallery.TouchView.PregUrlTouchImageView;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class PregGalleryViewPager 
	extends ViewPager {
    /**
     * A movement of more than 5 in either x or y on up means the touch is not a click.
     */
    private final static int CLICK_ACTION_THRESHHOLD = 5;
    /**
     * First-pointer position at the last ACTION_DOWN; deltas are measured from it and not from the
     * previous move.
     */
    PointF last;
    private float startX;
    private float startY;
    protected OnItemClickListener mOnItemClickListener;
	public TouchImageView mCurrentView;
	public PregUrlTouchImageView mCurrentViewParent;

    private LongPressRunnable mPendingLongPressRunnable;
	private OnItemLongClickListener longClickListener;
	/**
	 * Set by the runnable once the long-click listener has fired, so the following up is not also
	 * reported as a click.
	 */
	private boolean isLongPress = false;
	/**
	 * Cancellation flag checked by the runnable in case it still runs after being removed.
	 */
	private boolean isRemoveLongPressRunnable = false;

    public PregGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PregGalleryViewPager(Context context) {
        super(context);
    }

    // handle 'last' event.
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private float[] handleMotionEvent(MotionEvent event) {
        // Returns null for down and for any other action; for move and up it returns {dx, dy}
        // since down, e.g. down at (100,50) then move to (80,52) gives {-20,2}.
        float[] ret = null;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF cur = new PointF(event.getX(0), event.getY(0));
                ret = new float[]{cur.x - last.x, cur.y - last.y};
                break;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                if (isAClick(startX, endX, startY, endY)) {
                    // A long press that already fired turns this up into no click.
                    if(!isLongClick()){
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(mCurrentView, getCurrentItem());
                            removeLongPressRunnable();
                        }
                    }

                }else {
                	removeLongPressRunnable();
					// A non-click up goes to the pager so it can settle on a page;
					// IllegalArgumentException from the pager is logged and ignored.
					try {
						super.onTouchEvent(event);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
                }
                break;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Each down schedules a fresh long-press check.
                checkForLongPress();
                break;
            default:
                break;
        }

        float[] diff = handleMotionEvent(event);
        try {
			// When the image allows paging, the pager gets every event.
			if (mCurrentView.pagerCanScroll()) {
			    return super.onTouchEvent(event);
			}
			
			// At the right edge with the finger moving left, e.g. dx -20, the pager swipes to the
			// next page.
			if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
				removeLongPressRunnable();
			    return super.onTouchEvent(event);
			}
			
			if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
				removeLongPressRunnable();
			    return super.onTouchEvent(event);
			}
			
			// A null diff here means a down (or unhandled action) at an edge; passing it lets the
			// pager see the start of a swipe.
			if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
				removeLongPressRunnable();
			    return super.onTouchEvent(event);
			}
			
			// A zoomed image is being panned, so any long press is cancelled.
			if (mCurrentView.isZoom()) {
				removeLongPressRunnable();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

        // False leaves the event unconsumed by the pager.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                if (isAClick(startX, endX, startY, endY)) {
                    if(!isLongClick()){
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(mCurrentView, getCurrentItem());
                            removeLongPressRunnable();
                        }
                    }
                } else {
					removeLongPressRunnable();
					try {
						super.onInterceptTouchEvent(event);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
                }
                break;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                checkForLongPress();
                break;
            default:
                break;
        }
        float[] diff = handleMotionEvent(event);
        try {
			if (mCurrentView.pagerCanScroll()) {
			    return super.onInterceptTouchEvent(event);
			}

			if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
				removeLongPressRunnable();
			    return super.onInterceptTouchEvent(event);
			}
			
			if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
				removeLongPressRunnable();
			    return super.onInterceptTouchEvent(event);
			}
			
			// Unlike onTouchEvent, the long press stays scheduled here, since this branch runs on
			// the same down that just scheduled it.
			if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			    return super.onInterceptTouchEvent(event);
			}

			if (mCurrentView.isZoom()) {
				removeLongPressRunnable();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

        // False keeps the gesture with the child image view.
        return false;
    }

    /**
     * Example: start (10,10), end (14,16) gives differences 4 and 6; 6 exceeds 5, so it is not a
     * click.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > CLICK_ACTION_THRESHHOLD/* =5 */ || differenceY > CLICK_ACTION_THRESHHOLD/* =5 */);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void removeLongPressRunnable() {
		// Setting the flag as well covers a runnable that is already running or already dequeued.
		isRemoveLongPressRunnable = true;
		isLongPress = false;
        removeCallbacks(mPendingLongPressRunnable);
    }
    private void checkForLongPress() {
        // With no listener nothing is scheduled and isLongClick always returns false.
        if (longClickListener == null) {
            return;
        }
        // One runnable instance is reused so removeCallbacks finds the pending one.
        if (mPendingLongPressRunnable == null) {
            mPendingLongPressRunnable = new LongPressRunnable();
        }
		isRemoveLongPressRunnable = false;
		isLongPress = false;
        // Fires after the platform's long-press timeout unless a move, swipe or click removes it
        // first.
        postDelayed(mPendingLongPressRunnable,ViewConfiguration.getLongPressTimeout());
    }
    private final class LongPressRunnable implements Runnable {
        @Override
        public void run() {
			if (!isRemoveLongPressRunnable) {
				longClickListener.onItemLongClicked(mCurrentViewParent, getCurrentItem());
				isLongPress = true;
			}
        }
    }
	private boolean isLongClick() {
		if (longClickListener == null) {
			return  false;
		}
		return isLongPress;
	};

    public static interface OnItemClickListener {
        public void onItemClicked(View view, int position);
    }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }
    public static interface OnItemLongClickListener {
        public void onItemLongClicked(PregUrlTouchImageView view, int position);
    }
}
