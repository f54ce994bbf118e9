// Stands in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull down to refresh,
// pull up (or reach the end) to load more, with the header and footer told of each move and state.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

/**
 * Lays out a header above the content and a footer below it, then slides all three together by one
 * vertical offset, the spinner: positive while the header is pulled down, negative while the
 * footer is pulled up. A header set to FixedBehind stays put instead of sliding. A drag,
 * autoRefresh, or reaching the end of the scrolling view drives the spinner through animations.
 * Each move and each change of RefreshState is passed to the header and footer. The refresh or
 * load-more listener runs only once the opening animation ends. finishRefresh and finishLoadMore
 * wait for the delay that the header or footer returns from onFinish, then slide back to zero and
 * return to None.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static final String AUTO_NS = "http://schemas.android.com/apk/res-auto";

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mFooterFollowWhenLoadFinished = false;
    private boolean mNoMoreData = false;

    private int mHeaderHeight;
    private boolean mHeaderHeightSet;
    private int mFooterHeight;
    private int mHeaderInsetStart;
    private float mHeaderMaxDragRate = 2.5f;

    private int mSpinner;
    private final int mTouchSlop;
    private float mDownY;
    private int mDragDirection; // 1 pulling the header down, -1 pulling the footer up
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(100);
        mFooterHeight = dp(60);
        if (attrs != null) {
            mEnableRefresh = attrs.getAttributeBooleanValue(AUTO_NS, "srlEnableRefresh", true);
            if (attrs.getAttributeValue(AUTO_NS, "srlEnableLoadMore") != null) {
                mManualLoadMore = true;
                mEnableLoadMore = attrs.getAttributeBooleanValue(AUTO_NS, "srlEnableLoadMore", false);
            }
            mEnableAutoLoadMore = attrs.getAttributeBooleanValue(AUTO_NS, "srlEnableAutoLoadMore", true);
        }
    }

    /**
     * At the end of a scrolled list: loads more by itself, or, once there is no more data and the footer
     * follows the content, shows the footer below the last row until the list is scrolled back.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = scrollTarget();
            if (target == null || mState != RefreshState.None) return;
            boolean atEnd = target.canScrollVertically(-1) && !target.canScrollVertically(1);
            if (atEnd && mEnableAutoLoadMore && canLoadMore()) {
                startLoadMore();
            } else if (mNoMoreData && mFooterFollowWhenLoadFinished && mEnableLoadMore && mFooter != null) {
                int to = atEnd ? -mFooterHeight : 0;
                if (mSpinner != to && (mAnimator == null || !mAnimator.isRunning())) animateSpinner(to, 150, null);
            }
        }
    };

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Takes the header, footer and content from the children, as the layout file or addView gave them. */
    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (mHeader == null) mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                if (mFooter == null) mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findChildren();
        if (mHeader == null) setRefreshHeader(new TextIndicator(getContext(), true));
        if (mFooter == null) setRefreshFooter(new TextIndicator(getContext(), false));
        mHeader.onInitialized(this, mHeaderHeight, maxDrag());
        mFooter.onInitialized(this, mFooterHeight, maxDrag());
        if (mNoMoreData) mFooter.setNoMoreData(true);
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    private int maxDrag() {
        return (int) (mHeaderHeight * mHeaderMaxDragRate);
    }

    // ---- measure and layout: the header sits above the content, the footer below; the spinner moves all three ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            if (mHeader != null && child == mHeader.getView()) {
                child.measure(childWidth, edgeSpec(child, mHeaderHeightSet ? mHeaderHeight : 0));
                if (!mHeaderHeightSet && child.getMeasuredHeight() > 0) mHeaderHeight = child.getMeasuredHeight();
            } else if (mFooter != null && child == mFooter.getView()) {
                child.measure(childWidth, edgeSpec(child, 0));
                if (child.getMeasuredHeight() > 0) mFooterHeight = child.getMeasuredHeight();
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    private static int edgeSpec(View child, int fixed) {
        if (fixed > 0) return MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY);
        int h = child.getLayoutParams() == null ? -2 : child.getLayoutParams().height;
        return h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mHeader != null && child == mHeader.getView()) {
                int headerTop = mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? top : top - h + mHeaderInsetStart;
                child.layout(left, headerTop, left + w, headerTop + h);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, b - t - getPaddingBottom(), left + w, b - t - getPaddingBottom() + h);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + w, top + lp.topMargin + h);
            }
        }
        applySpinner();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner >= 0 && mHeader != null) {
            mHeader.onMoving(isDragging, spinner * 1f / mHeaderHeight, spinner, mHeaderHeight, maxDrag());
        }
        if (spinner <= 0 && mFooter != null) {
            mFooter.onMoving(isDragging, -spinner * 1f / mFooterHeight, -spinner, mFooterHeight, maxDrag());
        }
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean fixedHeader = mHeader != null && child == mHeader.getView()
                    && mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind;
            if (!fixedHeader) child.setTranslationY(mSpinner);
        }
    }

    private void animateSpinner(int to, int duration, final Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mSpinner, to).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) end.run();
            }
        });
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    // ---- touch ----

    /** The view that scrolls: the content, or the first scrolling view inside it. */
    private View scrollTarget() {
        if (mContent == null) return null;
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(mContent);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.getVisibility() == VISIBLE && (v instanceof AbsListView || v instanceof ScrollView
                    || v instanceof ScrollingView || v instanceof WebView)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        return mContent;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mFooter != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != RefreshState.None || mDragDirection != 0) break;
                float dy = ev.getY() - mDownY;
                View target = scrollTarget();
                if (dy > mTouchSlop && mEnableRefresh && mHeader != null && target != null && !target.canScrollVertically(-1)) {
                    mDragDirection = 1;
                } else if (dy < -mTouchSlop && mEnableLoadMore && mFooter != null && target != null
                        && !target.canScrollVertically(1)) {
                    mDragDirection = -1;
                }
                if (mDragDirection != 0) mDownY = ev.getY();
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = (ev.getY() - mDownY) * 0.5f;
                if (mDragDirection > 0) {
                    int spinner = (int) Math.max(0, Math.min(maxDrag(), dy));
                    setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(spinner, true);
                } else {
                    int spinner = (int) Math.min(0, Math.max(-maxDrag(), dy));
                    setState(-spinner >= mFooterHeight && !mNoMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    moveSpinner(spinner, true);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                if (mState == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.RefreshReleased);
                    mHeader.onReleased(this, mHeaderHeight, maxDrag());
                    startRefresh(250);
                } else if (mState == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.LoadReleased);
                    mFooter.onReleased(this, mFooterHeight, maxDrag());
                    startLoadMore();
                } else {
                    setState(mSpinner > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                    animateSpinner(0, 250, new Runnable() {
                        @Override
                        public void run() {
                            setState(RefreshState.None);
                        }
                    });
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(int duration) {
        mHeader.onStartAnimator(this, mHeaderHeight, maxDrag());
        animateSpinner(mHeaderHeight, duration, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Refreshing);
                if (mRefreshListener != null) mRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    private void startLoadMore() {
        if (mState != RefreshState.LoadReleased) setState(RefreshState.LoadReleased);
        mFooter.onStartAnimator(this, mFooterHeight, maxDrag());
        animateSpinner(-mFooterHeight, 200, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.Loading);
                if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
            }
        });
    }

    // ---- RefreshLayout ----

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @NonNull
    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(mNoMoreData);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** A load-more listener turns load more on, unless setEnableLoadMore decided it. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) mEnableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** true: with no more data, the footer shows below the last row when the list reaches its end. */
    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        mFooterFollowWhenLoadFinished = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = dp(dp);
        mHeaderHeightSet = true;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setHeaderInsetStart(float dp) {
        mHeaderInsetStart = dp(dp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mHeader == null || (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased)) return this;
        int delay = mHeader.onFinish(this, success);
        setState(RefreshState.RefreshFinish);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, 250, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        }, Math.max(0, delay));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mFooter == null || (mState != RefreshState.Loading && mState != RefreshState.LoadReleased)) return this;
        int delay = mFooter.onFinish(this, success);
        setState(RefreshState.LoadFinish);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, 200, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        }, Math.max(0, delay));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0, 300, 1f);
    }

    /** After delayed ms, opens the header over duration ms and starts refreshing. */
    @Override
    public boolean autoRefresh(int delayed, final int duration, float dragRate) {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None || mHeader == null) return;
                setState(RefreshState.RefreshReleased);
                startRefresh(duration);
            }
        }, Math.max(0, delayed));
        return true;
    }

    /** The header and footer used when the layout gives none: a line of text telling the state. */
    private static class TextIndicator extends TextView implements RefreshHeader, RefreshFooter {
        private final boolean isHeader;
        private boolean noMoreData;

        TextIndicator(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            setGravity(android.view.Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setText(isHeader ? "下拉刷新" : "上拉加载更多");
        }

        @NonNull
        @Override
        public View getView() {
            return this;
        }

        @NonNull
        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {
            if (colors.length > 0) setBackgroundColor(colors[0]);
            if (colors.length > 1) setTextColor(colors[1]);
        }

        @Override
        public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        }

        @Override
        public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
            if (isHeader) setText(success ? "刷新完成" : "刷新失败");
            else if (!noMoreData) setText(success ? "加载完成" : "加载失败");
            return 300;
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            this.noMoreData = noMoreData;
            if (!isHeader) setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
            return true;
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            if (isHeader) {
                if (newState == RefreshState.PullDownToRefresh) setText("下拉刷新");
                else if (newState == RefreshState.ReleaseToRefresh) setText("释放立即刷新");
                else if (newState == RefreshState.Refreshing) setText("正在刷新...");
            } else if (!noMoreData) {
                if (newState == RefreshState.PullUpToLoad) setText("上拉加载更多");
                else if (newState == RefreshState.ReleaseToLoad) setText("释放立即加载");
                else if (newState == RefreshState.Loading) setText("正在加载...");
            }
        }
    }
}
