package com.lanravo.MaMaHelp.lib_adv.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.ralbero.activity.R;

/**
 * The pull-to-refresh list of a board that also reports its scroll offset and touches to its
 * ObservableScrollViewCallbacks (so the board's header can follow it), and at its top hands a
 * downward drag to its touch interception layout. A listener set with setOnScrollListener is
 * kept as the extra listener, so loading more keeps working.
 */
public class ObservablePullToRefreshListView extends LMBPullToRefreshListView implements Scrollable {
    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mScrollY;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;
    private boolean mIntercepted;
    private float mPrevMoveY = Float.NaN;

    public ObservablePullToRefreshListView(Context context) {
        super(context);
    }

    public ObservablePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l != this) {
            setOnScrollListenerExtra(l);
        }
        super.setOnScrollListener(this);
    }

    /** Adds a header below the pull-to-refresh header. */
    public void addHeaderView2(View headerView) {
        addHeaderView(headerView);
    }

    /** The visibility of the whole footer, of its no-more part and of its loading part. */
    public void setFootVisiable(int footState, int noMore, int loadMore) {
        View foot = getFootView();
        if (foot == null) {
            return;
        }
        foot.setVisibility(footState);
        View noMoreView = foot.findViewById(R.id.rl_no_more_parent);
        if (noMoreView != null) {
            noMoreView.setVisibility(noMore);
        }
        View loadingView = foot.findViewById(R.id.ll_loading_parent);
        if (loadingView != null) {
            loadingView.setVisibility(loadMore);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mCallbacks == null || getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
        }
        // the offset is the height of the rows above the first visible one (a row never seen
        // counts as high as the first visible row), less how far that row is scrolled out
        View first = getChildAt(0);
        int above = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            above += mChildrenHeights.get(i, first.getHeight());
        }
        mScrollY = above - first.getTop();
        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        mFirstScroll = false;
        mScrollState = mPrevScrollY < mScrollY ? ScrollState.UP : mScrollY < mPrevScrollY ? ScrollState.DOWN : ScrollState.STOP;
        mPrevScrollY = mScrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercepted = false;
                mDragging = false;
                mPrevMoveY = Float.NaN;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = Float.isNaN(mPrevMoveY) ? 0 : ev.getY() - mPrevMoveY;
                mPrevMoveY = ev.getY();
                if (getCurrentScrollY() - diffY <= 0) {
                    // at the top: the interception layout may take the drag
                    if (mIntercepted) {
                        return false;
                    }
                    if (TouchInterceptionFrameLayout.handOver(this, mTouchInterceptionViewGroup, ev)) {
                        mIntercepted = true;
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            setSelectionFromTop(y / first.getHeight(), -(y % first.getHeight()));
        }
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }
}
