/*
 * Coordinates nested scrolling and flinging between this scroll view and a child RecyclerView,
 * comparing the on-screen top of a bound tab view with a threshold. During a drag,
 * onNestedPreScroll lets this view take upward movement first, and downward movement only while
 * the tab is above the threshold. On fling, onNestedPreFling starts a private OverScroller that
 * only tracks decaying velocity; computeScroll reads that velocity and hands it at most once to
 * this view and once to the RecyclerView, by direction and tab position. startNestedScroll stops
 * the tracker, so a new touch ends any pending hand-off.
 */
package com.lanravo.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.lanravo.base.LocalDisplay;

/**
 * NestedScrollView that passes fling velocity between itself and a nested RecyclerView,
 * depending on where the bound tab view sits relative to the threshold.
 */
public class MyNestedScrollView extends NestedScrollView {
    /**
     * Separate from the scroller that moves this view's content; it only models the fling so its
     * current velocity can be read each frame.
     */
    private OverScroller mScroller;
    //whether the remaining fling may still be handed to this view
    private boolean flingParent;
    //whether the remaining fling may still be handed to the RecyclerView
    private boolean flingChild;
    private RecyclerView recyclerView;
    private View tabView;
    /**
     * Sign of the last pre-fling velocity; positive is treated as a fling toward the end of the
     * content.
     */
    private float velocityY;
    /**
     * Quintic ease-out: t=0 gives 0, t=1 gives 1, t=0.5 gives 1-0.03125=0.96875.
     */
    static final Interpolator sQuinticInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Screen y the tab view is compared against; stays 0 until setThreshold is called.
     */
    private int threshold=0;


    public void bindTabView(View tabView){
        this.tabView=tabView;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public MyNestedScrollView(Context context) {
        this(context, null);
    }


    public MyNestedScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller=new OverScroller(context, sQuinticInterpolator);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // Stays {0,0} when no tab view is bound, so the tab then counts as being at y=0.
        int loaction[]=new int[2];
        if (tabView!=null){
            tabView.getLocationOnScreen(loaction);
        }
        // Upward drags (dy>0) are taken entirely by this view until it reaches its end, before the
        // child can scroll.
        if (canScrollVertically(1)&&dy>0){
            scrollBy(0,dy);
            consumed[1] = dy;
        }else if (canScrollVertically(-1)&&dy<0&&loaction[1]<threshold){
            //scroll down only until the tab view reaches the threshold
            if (loaction[1]+Math.abs(dy)>threshold){

                scrollBy(0,loaction[1]-threshold);
                consumed[1]=loaction[1]-threshold;
            }else {
                scrollBy(0,dy);
                consumed[1] = dy;
            }

        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true reports the fling as consumed, so the RecyclerView does not fling on its
        // own; motion comes only from the hand-offs in computeScroll.
        this.velocityY = velocityY;
        // A new velocity track starts only after the previous one has ended; position 0 and
        // unbounded limits are used because only velocity is read.
        if (mScroller.isFinished()) {
            mScroller.fling(0, 0, 0, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            computeScroll();
        }
        if (target instanceof RecyclerView) {
            recyclerView = (RecyclerView) target;
        }
        // Each flag allows one hand-off per fling, cleared once used.
        flingChild = true;
        flingParent = true;
        return true;
    }


    @Override
    public boolean startNestedScroll(int axes) {
        // Stopping the tracker makes computeScrollOffset return false, so no old velocity is
        // handed on during a new gesture.
        mScroller.forceFinished(true);
        return super.startNestedScroll(axes);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int loaction[]=new int[2];
            if (tabView!=null){
                tabView.getLocationOnScreen(loaction);
            }
            if (recyclerView!=null){

                if (velocityY > 0) {
                    //tab view has reached the top: hand the remaining velocity to the RecyclerView
                    if (loaction[1] <= LocalDisplay.getStatusBarHeight((Activity)getContext())) {
                        // Only an idle RecyclerView gets the velocity, so a scroll already running
                        // there is not overridden.
                        if (flingChild && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            recyclerView.fling(0, (int) mScroller.getCurrVelocity());
                            flingChild = false;
                        }
                    } else {
                        if (flingParent) {
                            fling((int) mScroller.getCurrVelocity());
                            flingParent = false;
                        }
                    }

                } else if (loaction[1] < threshold&& recyclerView.canScrollVertically(-1)){
                    if (flingParent) {
                        fling((int) -mScroller.getCurrVelocity());
                        flingParent = false;
                    }
                }
                else if (loaction[1] == threshold && recyclerView.canScrollVertically(-1)){
                    if (flingChild && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.fling(0, (int) -mScroller.getCurrVelocity());
                        flingChild = false;
                    }
                } else if(loaction[1] == threshold && !recyclerView.canScrollVertically(-1)){
                    if (flingParent) {
                        fling((int) -mScroller.getCurrVelocity());
                        flingParent = false;
                    }
                }else if (loaction[1] > threshold && !recyclerView.canScrollVertically(-1)){
                    if (flingParent) {
                        fling((int) -mScroller.getCurrVelocity());
                        flingParent = false;
                    }
                }

                // Keeps computeScroll running on later frames while the tracker is active; reached
                // only once a RecyclerView has been seen.
                postInvalidate();
            }

        }
    }
}
