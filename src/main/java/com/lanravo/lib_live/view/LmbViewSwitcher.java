/*
 * Vertical pager that scrolls itself and re-lays out its first two children, one page apart, so
 * two views can cover an unbounded run of pages. It is active only after isSupportFlipPage(true).
 * onTouchEvent then feeds finger movement into a Scroller, and on release a fling snaps to the
 * current or next page. While the Scroller runs, computeScroll applies its position and lays the
 * children out at the target page and the one below. When idle, it snaps any leftover offset to
 * the nearer child's top.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lanravo.lib_live.R;

public class LmbViewSwitcher extends FrameLayout {

    private static final String TAG = "LmbViewSwitcher";

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private View firstView;
    private View secondView;

    /**
     * Page height, taken from getHeight the first time it is needed and kept after that; 0 until
     * then.
     */
    private int childHight = 0;

    /**
     * Page index last laid out; -1 makes the first layoutView call always place the children.
     */
    private int currentFocuse = -1;
    /**
     * Makes the first idle computeScroll after flipping is enabled lay out page 0 exactly once.
     */
    private boolean isInit = false;
    private int unEnableHeight = 0;

    private boolean bFlipPage = false;

    private int mDownX = 0;
    private int mDownY = 0;
    private int mMoveY = 0;

    public LmbViewSwitcher(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LmbViewSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        unEnableHeight = (int) (getResources().getDimension(R.dimen.video_margin_top));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager needs at least two children; these two are moved between pages by layoutView.
        firstView = getChildAt(0);
        secondView = getChildAt(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With flipping off, touches get normal FrameLayout handling.
        if (!bFlipPage) {
            return super.onTouchEvent(event);
        }

        // A down event with edge flags is declined, so the rest of that gesture is not delivered
        // here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        acquireVelocityTracker(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) event.getY();

                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Returning true on down claims the gesture so move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                final int y = (int) event.getY();
                // deltaY is positive when the finger moves up, scrolling toward higher pages;
                // mMoveY is 0 on the first move of a gesture, so that move only records y.
                int deltaY = mMoveY - y;
                if (mMoveY != 0) {
                    smoothScrollBy(0, deltaY);
                }
                mMoveY = y;
                break;
            case MotionEvent.ACTION_UP:
                mMoveY = 0;
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                // A downward fling (positive velocity) snaps to the current page; an upward one
                // goes to the next page.
                if ((Math.abs(initialVelocity) > mMinimumVelocity) && getChildCount() > 0) {
                    Log.e(TAG, "1111");
                    if (initialVelocity > 0) {
                        Log.e(TAG, "down");
                        flipPage(false);
                    } else {
                        Log.e(TAG, "up");
                        flipPage(true);
                    }
                } else {
                    Log.e(TAG, "222");
                }
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void isSupportFlipPage(boolean flipPage) {
        bFlipPage = flipPage;
        postInvalidate();
    }

    public void flipPage(boolean next) {
        // Page index from the current scroll: with height 1920 and scroll 2500 the index is 1, so
        // next scrolls by 3840-2500 = 1340 and otherwise by 1920-2500 = -580.
        int index = getItemFocuse(getScrollY());
        if (next) {
            index += 1;
            smoothScrollBy(0, index * childHight - getScrollY());
        } else {
            smoothScrollBy(0, index * childHight - getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            checkChildViewPosition();
            postInvalidate();
        } else {
            // Lays out page 0 on the first idle frame once flipping is enabled.
            if (!isInit && bFlipPage) {
                isInit = true;
                layoutView(0);
            }
            // When idle, animates away any offset from the nearer child's top; invalidate brings
            // computeScroll back until the offset is 0.
            final int centerOffset = getCenterOffset();
            if (centerOffset != 0) {
                scrollViewCenter();
            }
        }
    }

    public void smoothScrollTo(int fx, int fy) {
        smoothScrollBy(fx - mScroller.getFinalX(), fy - mScroller.getFinalY());
    }

    public void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        invalidate();
    }

    private void checkChildViewPosition() {
        // Uses the Scroller's final y, so the children are placed around the destination page
        // rather than the current frame.
        int scrollY = mScroller.getFinalY();
        if (scrollY != 0) {
            layoutView(scrollY);
        } else {
            layoutView(0);
        }
    }

    private void scrollViewCenter() {
        int centerOffset = -getCenterOffset();
        smoothScrollBy(0, centerOffset);
    }

    /**
     * Returns scroll y minus the nearer child's top, with ties going to the first child: tops 1920
     * and 3840 with scroll 2500 give 580, and scrollViewCenter then scrolls by -580.
     */
    private int getCenterOffset() {
        int scrollY = getScrollY();
        int offset0 = firstView.getTop();
        int offset1 = secondView.getTop();
        if (Math.abs(offset0 - scrollY) > Math.abs(offset1 - scrollY)) {
            return scrollY - offset1;
        } else {
            return scrollY - offset0;
        }
    }

    /**
     * Maps a scroll offset to a page index: positive values truncate, for example 2500/1920 = 1;
     * negative values subtract one more, for example -500 gives -1, and an exact -1920 gives -2.
     */
    private int getItemFocuse(int dist) {
        if (childHight == 0) {
            childHight = getHeight();
        }

        int index = 0;
        if (dist != 0) {
            if (dist > 0) {
                index = dist / childHight;
            } else if (dist < 0) {
                index = dist / childHight - 1;
            }
        }

        return index;
    }

    /**
     * Skips the layout when the page index has not changed. Even pages put the first child at the
     * page and the second below it; odd pages swap them: index 3 at height 1920 puts the second
     * child at 5760 to 7680 and the first at 7680 to 9600.
     */
    private void layoutView(int dist) {
        int index = getItemFocuse(dist);
        if (currentFocuse == index) {
            return;
        }
        currentFocuse = index;

        if (childHight == 0) {
            childHight = getHeight();
        }

        Log.e(TAG, "---index---" + index);
        int localLeft = firstView.getLeft();
        int localRight = firstView.getRight();
        if (index % 2 == 0) {
            firstView.layout(localLeft, childHight * index, localRight, childHight * index + childHight);
            secondView.layout(localLeft, childHight * index + childHight, localRight, childHight * index + childHight*2);
        } else {
            secondView.layout(localLeft, childHight * index, localRight, childHight * index + childHight);
            firstView.layout(localLeft, childHight * index + childHight, localRight, childHight * index + childHight*2);
        }
    }

}
