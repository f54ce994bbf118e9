/*
 * Lets a horizontal drag or fling slide the content of the live_container_2 child between two rest
 * positions, scroll x 0 and minus its width, and reports MODE_CLEAN_N or MODE_CLEAN_Y to a
 * listener as each is reached. dispatchTouchEvent tracks every touch outside an excluded top band
 * and an optional bottom band. It turns horizontal movement past the touch slop into Scroller
 * moves and sets isIntercept so children stop receiving the gesture; on release a fast enough
 * fling picks a side. computeScroll applies Scroller positions to mView, and when the Scroller is
 * idle it snaps any in-between offset to the nearer side. A negative scroll x shifts what mView
 * draws to the right.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_live.R;

public class LmbLeftSwitcherView extends RelativeLayout {

    public static final int MODE_CLEAN_Y = 1;
    public static final int MODE_CLEAN_N = 2;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private FrameLayout mView;

    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private int mDownX = 0;
    private int mDownY = 0;
    /**
     * Last x used for incremental drag deltas; set to the down x, updated on each accepted move
     * and reset to 0 on release.
     */
    private int mMoveX = 0;

    /**
     * Returned by onInterceptTouchEvent; once a horizontal drag is recognized, children get a
     * cancel and the rest of the gesture goes to this view.
     */
    private boolean isIntercept = false;

    private boolean isEnableFlip = true;
    private boolean isUnEnableFlipBottom = false;//为true时，底部unEnableBottomHeight区域内不响应左滑
    private int unEnableHeight = 0;
    private int unEnableBottomHeight = 0;

    private int mScreenHeight = 0;
    private onModeChangeListener modeChangeListener;

    public LmbLeftSwitcherView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LmbLeftSwitcherView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Touches whose y is above this height are passed to normal dispatch without any sliding.
        unEnableHeight = (int) (getResources().getDimension(R.dimen.video_margin_top));

        // Screen height minus the status bar height, when the platform dimen exists; the bottom
        // band check compares event y against it.
        mScreenHeight = LocalDisplay.SCREEN_HEIGHT_PIXELS;
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            mScreenHeight = mScreenHeight - statusBarHeight;
        }
    }

    public void setEnableFlip(boolean enableFlip) {
        isEnableFlip = enableFlip;
    }

    public void setUnEnableFlipBottom(boolean unEnableFlipBottom, int unEnableBottomHeight) {
        isUnEnableFlipBottom = unEnableFlipBottom;
        this.unEnableBottomHeight = unEnableBottomHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int childCount = getChildCount();
        if (childCount > 0) {
            // mView is assigned only when there is at least one child; all sliding and scrolling
            // code uses it.
            mView = findViewById(R.id.live_container_2);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bypasses sliding when flipping is off, the touch is in the top band, or the bottom flag
        // is set and y lies in the bottom band: with a 1800 screen and a 300 band, y 1600 gives
        // 1900 > 1800 and bypasses.
        if (!(isEnableFlip) || event.getY() < unEnableHeight || (isUnEnableFlipBottom && unEnableBottomHeight + (int) event.getY() > mScreenHeight)) {
            return super.dispatchTouchEvent(event);
        }

        acquireVelocityTracker(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) event.getY();
                mDownX = (int) event.getX();
                mMoveX = mDownX;
                // abortAnimation moves the Scroller to its final position, which every later move
                // is measured from.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // moveX is positive when the finger moves left; targets use the Scroller's final
                // x, so quick moves add up without waiting for the animation.
                int moveX = mMoveX - x;
                if (Math.abs(x - mDownX) > mTouchSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
                    isIntercept = true;
                    // Clamps the target to the two rest points: with width 1080, final x -1000 and
                    // moveX -100 give -1100, so it goes to -1080.
                    if ((mScroller.getFinalX() + moveX) <= -mView.getWidth()) {
                        smoothScrollTo(-mView.getWidth(), mScroller.getFinalY());
                    } else if ((mScroller.getFinalX() + moveX) >= 0) {
                        smoothScrollTo(0, mScroller.getFinalY());
                    } else {
                        if (mMoveX != 0) {
                            smoothScrollBy(moveX, 0);
                        }
                    }
                    mMoveX = x;
                } else {
                    isIntercept = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isIntercept = false;
                mMoveX = 0;
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker.getXVelocity();
                // Needs 50 times the system minimum fling speed; a rightward fling has positive
                // velocity and slides to minus the width, a leftward one slides to 0.
                if ((Math.abs(initialVelocity) > mMinimumVelocity * 50) && getChildCount() > 0) {
                    if (initialVelocity > 0) {
                        flipPage(true);
                    } else {
                        flipPage(false);
                    }
                }
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // Always forwards the event, so children keep receiving it until isIntercept takes the
        // gesture.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event in the active area so this view keeps getting the gesture after it
        // intercepts.
        if (getChildCount() < 1) {
            return super.onTouchEvent(event);
        } else if (!(isEnableFlip) || event.getY() < unEnableHeight || (isUnEnableFlipBottom && event.getY() + unEnableBottomHeight > mScreenHeight)) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * true slides to minus the width (MODE_CLEAN_Y on arrival); false slides back to 0
     * (MODE_CLEAN_N).
     */
    public void flipPage(boolean isRightFilp) {
        if (isRightFilp) {
            smoothScrollTo(-mView.getWidth(), mScroller.getFinalY());
        } else {
            smoothScrollTo(0, mScroller.getFinalY());
        }
    }

    @Override
    public void computeScroll() {
        // The listener fires on any animation frame whose x equals 0 or matches the width in
        // magnitude, not only when a slide ends.
        if (mScroller.computeScrollOffset()) {
            mView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mScroller.getCurrX() == 0) {
                if (modeChangeListener != null) {
                    modeChangeListener.onModeChange(MODE_CLEAN_N);
                }
            }
            if (Math.abs(mScroller.getCurrX()) == mView.getWidth()) {
                if (modeChangeListener != null) {
                    modeChangeListener.onModeChange(MODE_CLEAN_Y);
                }
            }
        } else {
            // When idle between rest points, slides to the nearer one: with width 1080, scroll x
            // -600 is below -540 and goes to -1080.
            if (mView.getScrollX() != 0 && mView.getScrollX() != -mView.getWidth()) {
                scrollViewCenter();
            }
        }
    }

    /**
     * The target is measured from the Scroller's final position rather than mView's current
     * scroll, so it works while an animation is running.
     */
    public void smoothScrollTo(int fx, int fy) {
        smoothScrollBy(fx - mScroller.getFinalX(), fy - mScroller.getFinalY());
    }

    public void smoothScrollBy(int dx, int dy) {
        // Each call starts a new default-length animation from the previous target, replacing any
        // animation in progress.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,dy);
        invalidate();
    }

    private void scrollViewCenter() {
        if (mView.getScrollX() < -(mView.getWidth() / 2)) {
            flipPage(true);
        } else {
            flipPage(false);
        }
    }

    /**
     * Obtains a tracker on the first tracked event of a gesture; releaseVelocityTracker recycles
     * it on up or cancel.
     */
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

    public void setModeChangeListener(onModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    public interface onModeChangeListener {
        void onModeChange(int mode);
    }

}
