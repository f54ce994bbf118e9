/*
 * Implements a layout whose header can be dragged up out of view while the container below it
 * grows into the freed space. Every touch is intercepted here. onTouchEvent then decides, event by
 * event, whether the gesture detector takes a vertical drag or the event is re-sent to the
 * children. A drag taken by the detector moves the header, float and container through
 * moveContentView. Re-sent events have their coordinates shifted into each child's frame. When the
 * header is collapsed, the scroll listener's answer decides whether a downward drag reopens it or
 * reaches the container.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanravo.lib_earlyedu.R;

/**
 * 可上下拖动隐藏头部的滑动View，拦截所有Touch事件并按需分发给子View
 */
public class IndexSlideView extends RelativeLayout {
    private static final String TAG = "IndexSlideView";
    /**
     * Height from the last size change; moveContentView sizes the container as this minus its new
     * top.
     */
    private int mHeight = 0;
    private int mWidth = 0;
    /**
     * Touch slop in pixels from the system configuration. It decides when a gesture counts as
     * moving, and onScroll uses it to ignore small deltas.
     */
    private int mSlop;
    private ViewGroup headerView;
    private View containerView;
    private View floatView;
    private GestureDetectorCompat mGestureDetector;

    public IndexSlideViewScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(IndexSlideViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private IndexSlideViewScrollListener scrollListener;

    private void init() {
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mGestureDetector = new GestureDetectorCompat(getContext(), new IndexSlideOnGestureListener());
    }

    public IndexSlideView(Context context) {
        super(context);
        init();
    }

    public IndexSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IndexSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three ids must be present among the inflated children, because the touch and move
        // logic dereferences each of them.
        headerView = (ViewGroup) findViewById(R.id.slide_header);
        containerView = findViewById(R.id.slide_container);
        floatView = findViewById(R.id.slide_float);
    }

    /**
     * Coordinates of the down point (startx, starty) and of the previous move (oldx, oldty), in
     * this view's frame.
     */
    int oldx, oldty, startx, starty;
    /**
     * flag is true while the gesture is judged vertical. flag1 stays true until this gesture's
     * synthetic ACTION_DOWN has been sent to the container.
     */
    boolean flag = true;
    boolean flag1 = true;
    /**
     * isUpMove records whether the last vertical move went up or stayed level. isMoveing is set
     * once movement passes the slop.
     */
    boolean isUpMove = false;
    boolean isMoveing = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means children never receive touches directly; they get
        // only what onTouchEvent re-dispatches.
        return true;
    }

    /**
     * Set by moveContentView and cleared on release, so that release can be handled as a drag
     * rather than a tap.
     */
    boolean isIntercept = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // After the header has moved, children receive a cancel copy instead of the
                    // real up event, so the drag does not finish as a click on a child.
                    if (isIntercept) {
                        isIntercept = false;
                        MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(event);
                        obtainNoHistory.setAction(MotionEvent.ACTION_CANCEL);
                        dispatchEventToChildren(obtainNoHistory);
                        return true;
                    }
                    // After movement past the slop, the release goes to every child except the
                    // header; otherwise all children get it.
                    if (isMoveing)
                        dispatchEventToChildrenExceptHeander(event, true);
                    else dispatchEventToChildren(event);
                    return true;
                case MotionEvent.ACTION_DOWN:
                    flag = true;
                    flag1 = true;
                    isMoveing = false;
                    startx = (int) event.getX();
                    oldx = startx;
                    starty = (int) event.getY();
                    oldty = starty;
                    dispatchEventToChildren(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    // Horizontal distance is measured from the down point, but vertical distance
                    // from the previous move. With a slop of 8, a slow drag of 5 px per event
                    // never sets isMoveing unless x drifts more than 8 px from its start.
                    if ((Math.abs(moveX - startx) > mSlop)
                            || (Math.abs(moveY - oldty) > mSlop)) {
                        isMoveing = true;
                    }
                    // Direction comes from the total displacement since down. Moving from
                    // (100,100) to (110,140) gives 10 < 40, so the gesture is vertical. Moving to
                    // (140,110) gives 40 > 10, so flag is false and the event goes straight to the
                    // children.
                    if (Math.abs(moveX - startx) < Math.abs(moveY - starty)) {
                        flag = true;
                        if (moveY <= oldty) {
                            isUpMove = true;
                        } else {
                            isUpMove = false;
                        }
                    } else {
                        flag = false;
                    }

                    oldty = moveY;
                    oldx = moveX;
                    break;
            }

            if (flag) {
                // While the container's top is still below the float's height, the header is not
                // fully hidden, so the detector handles the drag.
                if (containerView.getTop() > floatView.getHeight()) {
                    mGestureDetector.onTouchEvent(event);
                } else {
                    // With the header collapsed, a downward drag reaches the detector only when
                    // the container content reports it is at its top; otherwise the event is
                    // forwarded to the container.
                    if (scrollListener.isScrolledTop() && !isUpMove) {
                        mGestureDetector.onTouchEvent(event);
                    } else {
                        // The first forwarded event of a gesture is preceded by a synthetic
                        // ACTION_DOWN at the same point, giving the container a gesture start;
                        // flag1 limits this to once per gesture.
                        if (flag1) {
                            flag1 = false;
                            MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(event);
                            obtainNoHistory.setAction(MotionEvent.ACTION_DOWN);
                            // Subtracting the container's top converts y from this view's frame
                            // into the container's.
                            obtainNoHistory.offsetLocation(0, -containerView.getTop());
                            containerView.dispatchTouchEvent(obtainNoHistory);
                        }
                        MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(event);
                        obtainNoHistory.offsetLocation(0, -containerView.getTop());
                        containerView.dispatchTouchEvent(obtainNoHistory);
                    }
                }
            } else {
                // Non-vertical gestures go to the children with their action unchanged.
                dispatchEventToChildren(event);
            }
        } catch (Exception e) {
            // Exceptions are printed, and the event is still reported as handled.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
    }

    /**
     * Moves the layout by dy pixels; a positive dy, as in the detector's distanceY, moves content
     * up. The container's top is clamped between paddingTop + float height and paddingTop + header
     * height. With padding 0, a float of 50, a header of 300, a top of 200 and a dy of 180, the
     * result is 20, which is clamped to 50, so the container height becomes mHeight - 50. The
     * header's margin stays within [-header height, 0] and the float's within [0, header height].
     */
    public void moveContentView(int dy) {
        isIntercept = true;

        int top = (containerView.getTop() - dy);
        if (top < getPaddingTop() + floatView.getHeight()) {
            top = getPaddingTop() + floatView.getHeight();
        } else if (top > headerView.getHeight() + getPaddingTop()) {
            top = headerView.getHeight() + getPaddingTop();
        }

        containerView.getLayoutParams().height = mHeight - top;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        if ((params.topMargin - dy) < -headerView.getHeight()) {
            params.topMargin = -headerView.getHeight();
        } else if ((params.topMargin - dy) > 0) {
            params.topMargin = 0;
        } else {
            params.topMargin -= dy;
        }

        params = (RelativeLayout.LayoutParams) floatView.getLayoutParams();
        if ((params.topMargin - dy) < 0) {
            params.topMargin = 0;
        } else if ((params.topMargin - dy) > headerView.getHeight()) {
            params.topMargin = headerView.getHeight();
        } else {
            params.topMargin -= dy;
        }

        requestLayout();
    }

    public boolean dispatchEventToChildren(MotionEvent event) {
        return dispatchEventToChildrenExceptHeander(event, false);
    }

    /**
     * Offers the event to children in index order, each as a copy shifted by that child's top, and
     * stops at the first child that consumes it. When bool is true, the child with the header id
     * is skipped. Only y is offset, so x stays in this view's frame.
     */
    public boolean dispatchEventToChildrenExceptHeander(MotionEvent event, boolean bool) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getId() != R.id.slide_header || !bool) {
                MotionEvent obtain = MotionEvent.obtainNoHistory(event);
                obtain.offsetLocation(0, -child.getTop());
                if (child.dispatchTouchEvent(obtain)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reports whether the container content is scrolled to its top. It is consulted only while the
     * header is collapsed.
     */
    public interface IndexSlideViewScrollListener {
        boolean isScrolledTop();
    }

    private class IndexSlideOnGestureListener implements GestureDetector.OnGestureListener {
        /**
         * Event time of the previous scroll callback; 0 until the first one.
         */
        private long lastTime = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector go on to report scrolls for this gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // 两次滚动间隔超过长按时长时不处理本次滚动
            if (lastTime != 0) {
                // For example, with a 500 ms timeout, a scroll arriving 600 ms after the previous
                // one only updates lastTime and moves nothing.
                if ((Math.abs(lastTime - e2.getEventTime()) > ViewConfiguration.getLongPressTimeout())) {
                    lastTime = e2.getEventTime();
                    return false;
                }
            }

            lastTime = e2.getEventTime();
            // distanceY is the previous y minus the current y, so an upward drag is positive and
            // moves content up; deltas within the slop are ignored.
            if (Math.abs(distanceY) > mSlop) {
                moveContentView((int) distanceY);
                return true;
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Hit test in screen coordinates using the measured size, with all four edges inclusive.
     */
    public boolean isTouchPointInView(View v, Point p) {
        if ((v == null) && (p == null)) {
            throw new NullPointerException();
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if ((p.x >= left) && (p.x <= right) && (p.y >= top)
                && (p.y <= bottom)) {
            return true;
        }
        return false;
    }
}
