// Stand-in for TouchGallery's GalleryWidget.GalleryViewPager: a ViewPager that leaves a swipe to a zoomed
// picture until the picture's edge is reached.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {
    public TouchImageView mCurrentView;
    /** The current touch has moved beyond a tap. */
    public boolean isOnTouchMove;

    private final int touchSlop;
    private float downX;
    private float lastX;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Returns the move since the last event, in x. */
    private float track(MotionEvent ev) {
        float x = ev.getX();
        float dx = x - lastX;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            dx = 0;
            isOnTouchMove = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(x - downX) > touchSlop) {
            isOnTouchMove = true;
        }
        lastX = x;
        return dx;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float dx = track(ev);
        try {
            boolean pagerIntercepts = super.onInterceptTouchEvent(ev);
            if (mCurrentView == null || mCurrentView.pagerCanScroll()) {
                return pagerIntercepts;
            }
            return pagerIntercepts && ((dx < 0 && mCurrentView.onRightSide) || (dx > 0 && mCurrentView.onLeftSide));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
