/*
 * Turns the zooming header into a list header and runs paged loading from scroll events.
 * createRootView makes the ListView with this object as its only scroll listener, and every scroll
 * callback is passed on to the extra listener after this class has handled it. handleHeaderAndZoom
 * wraps the zoom and header views in one FrameLayout whose height a pull enlarges and
 * smoothScrollToTop animates back to mHeaderHeight. Load-more runs through mFootView and the
 * isLoadingMore flag: a load is started by the footer button or by the list stopping on its last
 * row, and it stays blocked until setOnLoadingMoreCompelete or hiddenFootView clears the flag.
 * Call setHeaderLayoutParams before any pull, so the resting height is known.
 */
package com.lanravo.record.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.record.R;

/**
 * The time axis list: a ListView under a zooming header (see PullToZoomBase), that loads the next
 * page when scrolled to its end (footer "get_more") and the previous page when it comes to rest at
 * its top while setHeaderPrevious(true) (header "pull_list_previous_page_header").
 */
public class PullToZoomListView extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * onLoadingMore gets scrollState 0 from the footer button, or the idle state from a scroll
     * stop; onScrollState is called on every scroll-state change while this listener is set.
     */
    public interface OnPullZoomLoadingMoreListener {
        void onLoadingMore(AbsListView view, int scrollState);

        void onScrollState(AbsListView view, int scrollState);
    }

    /**
     * Called on every idle stop at position 0 while enabled, with no in-progress guard, so the
     * receiver must ignore repeats itself.
     */
    public interface OnPullZoomLoadingPreviousPageListener {
        void onLoadingPreviousPage(AbsListView view, int scrollState);
    }

    /**
     * The list's header row; its height is what a pull enlarges.
     */
    private FrameLayout mHeaderContainer;
    /**
     * Resting header height: a pull adds to it, the spring-back returns to it, and unhiding
     * restores it.
     */
    private int mHeaderHeight;
    /**
     * Kept so that a new pull can cancel a spring-back that is still running.
     */
    private ValueAnimator mScaleAnimator;
    private AbsListView.OnScrollListener mOnScrollListenerExtra;
    private OnPullZoomLoadingMoreListener mLoadingMoreListener;
    private OnPullZoomLoadingPreviousPageListener mLoadPreviousPage;
    private View mFootView;
    private View mHeaderPreviousPage;
    /**
     * True from the start of a load until setOnLoadingMoreCompelete or hiddenFootView; while it is
     * true, no further onLoadingMore is fired.
     */
    private boolean isLoadingMore = false;
    private boolean isHeaderPrevious = false;

    public PullToZoomListView(Context context) {
        super(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRootView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(View.generateViewId());
        // This takes the list's single scroll-listener slot, so other code must use
        // setOnScrollListenerExtra instead.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected void handleHeaderAndZoom() {
        mHeaderContainer = new FrameLayout(getContext());
        if (mZoomView != null) {
            // The zoom view fills the container, so it grows with every pull; the header view is
            // added later and is drawn above it.
            mHeaderContainer.addView(mZoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mHeaderView != null) {
            mHeaderContainer.addView(mHeaderView);
        }
        mRootView.addHeaderView(mHeaderContainer);
    }

    /** The header's own height (and width), which a pull enlarges. */
    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        // The height is stored even before the container exists, but it is only applied to the
        // container when one is present.
        mHeaderHeight = layoutParams.height;
        if (mHeaderContainer != null) {
            mHeaderContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setHideHeader(boolean isHideHeader) {
        super.setHideHeader(isHideHeader);
        if (mHeaderContainer == null) {
            return;
        }
        // Hiding the children alone would leave an empty gap, so the height is also set to 0
        // below.
        for (int i = 0; i < mHeaderContainer.getChildCount(); i++) {
            mHeaderContainer.getChildAt(i).setVisibility(isHideHeader ? GONE : VISIBLE);
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        if (lp != null) {
            // Unhiding restores the resting height, not any height a pull left behind.
            lp.height = isHideHeader ? 0 : mHeaderHeight;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        // Without this cancel, the running spring-back would overwrite the pulled height on its
        // next frame.
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.cancel();
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // abs makes a pull in either sign enlarge the header; for example, a value of -120 with a
        // resting height of 300 gives 420.
        lp.height = Math.abs(newScrollValue) + mHeaderHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected void smoothScrollToTop() {
        final ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // The animation runs from the current height to the resting height, for example 420 down
        // to 300 over 200 ms, and the same lp is written back on every frame.
        mScaleAnimator = ValueAnimator.ofInt(lp.height, mHeaderHeight);
        mScaleAnimator.setDuration(200);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                mHeaderContainer.setLayoutParams(lp);
            }
        });
        mScaleAnimator.start();
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A list with no child views laid out yet counts as being at its top.
        if (mRootView.getChildCount() == 0) {
            return true;
        }
        // Ready only when the first row (the header) is visible and its top is not above the
        // list's top padding.
        return mRootView.getFirstVisiblePosition() == 0 && mRootView.getChildAt(0).getTop() >= mRootView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    public void setOnScrollListenerExtra(AbsListView.OnScrollListener onScrollListenerExtra) {
        mOnScrollListenerExtra = onScrollListenerExtra;
    }

    public void setLoadingMoreEnable(OnPullZoomLoadingMoreListener loadingMoreListener) {
        mLoadingMoreListener = loadingMoreListener;
        // Call this once: each call inflates and adds another footer and replaces mFootView.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.get_more, null);
        mRootView.addFooterView(mFootView);
        final Button btnReload = (Button) mFootView.findViewById(R.id.bt_load);
        if (btnReload != null) {
            btnReload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap starts a load with scrollState 0 unless a load is already running.
                    if (mLoadingMoreListener != null && !isLoadingMore) {
                        isLoadingMore = true;
                        mLoadingMoreListener.onLoadingMore(mRootView, 0);
                    }
                }
            });
        }
    }

    /** noMore shows the no-more text, otherwise the loading part stays for the next page. */
    public void setOnLoadingMoreCompelete(boolean noMore) {
        if (mFootView != null) {
            // This re-shows the footer after hiddenFootView; when noMore is true the no-more row
            // is shown and the loading row is hidden, and when it is false the reverse happens.
            mFootView.findViewById(R.id.footParent).setVisibility(VISIBLE);
            setFootVisiable(noMore ? VISIBLE : GONE, noMore ? GONE : VISIBLE);
        }
        // Clearing the flag lets the next stop on the last row start another load.
        isLoadingMore = false;
    }

    private void setFootVisiable(int noMore, int loadMore) {
        mFootView.setVisibility(VISIBLE);
        mFootView.findViewById(R.id.rl_no_more_parent).setVisibility(noMore);
        mFootView.findViewById(R.id.ll_loading_parent).setVisibility(loadMore);
    }

    public void setNoMoreText(String text) {
        if (mFootView != null) {
            ((TextView) mFootView.findViewById(R.id.foot_layout_no_more_text)).setText(text);
        }
    }

    /**
     * The no-more row keeps its visibility, so if it was showing, automatic loading stays blocked.
     */
    public void hiddenFootView() {
        if (mFootView != null) {
            isLoadingMore = false;
            mFootView.findViewById(R.id.footParent).setVisibility(GONE);
        }
    }

    public void setLoadHeaderView(OnPullZoomLoadingPreviousPageListener loadPreviousPage) {
        mLoadPreviousPage = loadPreviousPage;
        // Call this once: each call adds another header row.
        mHeaderPreviousPage = LayoutInflater.from(getContext()).inflate(R.layout.pull_list_previous_page_header, null);
        mRootView.addHeaderView(mHeaderPreviousPage);
    }

    public void setHeaderPrevious(boolean isHeaderPrevious) {
        this.isHeaderPrevious = isHeaderPrevious;
    }

    public void hiddenHeaderPreviousPageView(int visibility) {
        if (mHeaderPreviousPage != null) {
            // Only the loading part changes visibility; the header row itself stays in the list.
            mHeaderPreviousPage.findViewById(R.id.ll_header_loading_parent).setVisibility(visibility);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mLoadingMoreListener != null) {
            // mFootView is non-null here because setLoadingMoreEnable sets it together with the
            // listener.
            View noMore = mFootView.findViewById(R.id.rl_no_more_parent);
            // getCount includes headers and footers, so the footer is the last position; for
            // example, 20 items plus 1 header and 1 footer give a count of 22, and the last
            // visible position must be 21.
            if (!isLoadingMore && noMore.getVisibility() != VISIBLE && scrollState == SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                isLoadingMore = true;
                // The loading row is shown before the listener is called.
                setFootVisiable(GONE, VISIBLE);
                mLoadingMoreListener.onLoadingMore(view, scrollState);
            }
            // This is reported on every state change, whether or not a load started.
            mLoadingMoreListener.onScrollState(view, scrollState);
        }
        if (isHeaderPrevious && mLoadPreviousPage != null && scrollState == SCROLL_STATE_IDLE
                && view.getFirstVisiblePosition() == 0) {
            // This fires on each idle stop at the top while enabled.
            mLoadPreviousPage.onLoadingPreviousPage(view, scrollState);
        }
        if (mOnScrollListenerExtra != null) {
            mOnScrollListenerExtra.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isParallax && !isHideHeader && mHeaderContainer != null && firstVisibleItem == 0 && view.getChildCount() > 0) {
            // the header picture moves at half the speed of the list
            mHeaderContainer.scrollTo(0, -view.getChildAt(0).getTop() / 2);
        }
        if (mOnScrollListenerExtra != null) {
            // The extra listener sees each onScroll call after the parallax step.
            mOnScrollListenerExtra.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
