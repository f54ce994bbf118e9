// Stands in for Android-PullToRefresh's PullToRefreshBase: wraps a scrolling view with a header row to pull down
// and a footer row to pull up; releasing far enough refreshes and calls the listener until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * No code here starts a refresh without a pull. So MANUAL_REFRESH_ONLY, which blocks
         * pulls, shows the footer row but never refreshes; the library starts such a refresh
         * through setRefreshing.
         */
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

        private final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        static Mode mapIntToValue(int value) {
            for (Mode m : values()) if (m.intValue == value) return m;
            return PULL_FROM_START;
        }

        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop;
    private float mInitialY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null, null, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, null, null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    /**
     * The animStyle argument is never used, so both styles look the same. The library builds
     * rotating or flipping indicator rows from it.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Attributes come only from the app's own PullToRefresh styleable, and this constructor
        // reads only ptrMode from it. Without that styleable, a ptrMode set in XML is ignored and
        // the mode stays PULL_FROM_START.
        TypedArray a = obtainAppAttributes(context, attrs);
        if (mode != null) {
            mMode = mode;
        } else if (a != null) {
            Integer modeIndex = appStyleableIndex("PullToRefresh_ptrMode");
            if (modeIndex != null && a.hasValue(modeIndex)) mMode = Mode.mapIntToValue(a.getInteger(modeIndex, 0x1));
        }
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = createHeaderLayout(context, getPullToRefreshScrollDirection(), a);
        // The footer is always a label-only row here. The library's footer uses the same kind of
        // indicator layout as its header.
        mFooterLayout = new TextLoadingLayout(context, Mode.PULL_FROM_END, getPullToRefreshScrollDirection());
        if (a != null) a.recycle();
        int h = mHeaderLayout.getContentSize();
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, h));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterLayout.getContentSize()));
        // the rows sit outside the padded area until a pull scrolls them in
        setPadding(0, -h, 0, -mFooterLayout.getContentSize());
        resetLoadingLayouts();
    }

    /** The app's HeaderLoadingLayout (its frame animation) when it and its art load, else a label row. */
    private static LoadingLayout createHeaderLayout(Context context, Orientation orientation, TypedArray a) {
        try {
            return (LoadingLayout) Class.forName("com.handmark.pulltorefresh.library.internal.HeaderLoadingLayout")
                    .getConstructor(Context.class, Mode.class, Orientation.class, TypedArray.class)
                    .newInstance(context, Mode.PULL_FROM_START, orientation, a);
        } catch (Exception e) {
            return new TextLoadingLayout(context, Mode.PULL_FROM_START, orientation);
        }
    }

    /** The app's "PullToRefresh" styleable (ptrMode, ptrDrawableStart) when its resources declare one. */
    private static TypedArray obtainAppAttributes(Context context, AttributeSet attrs) {
        try {
            int[] styleable = (int[]) Class.forName("com.ralbero.activity.R$styleable").getField("PullToRefresh").get(null);
            return context.obtainStyledAttributes(attrs, styleable);
        } catch (Exception e) {
            return null;
        }
    }

    private static Integer appStyleableIndex(String name) {
        try {
            return Class.forName("com.ralbero.activity.R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == mMode) return;
        mMode = mode;
        if (!isRefreshing()) mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        resetLoadingLayouts();
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** No fling past the ends shows a row here, so there is no over-scroll to switch. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /** Ends the refresh: the row scrolls away and goes back to its first label. */
    public final void onRefreshComplete() {
        if (!isRefreshing()) return;
        mState = State.RESET;
        smoothScrollTo(0);
        resetLoadingLayouts();
        if (mMode != Mode.BOTH) mCurrentMode = mMode;
    }

    private void resetLoadingLayouts() {
        mHeaderLayout.reset();
        mHeaderLayout.setPullLabel("下拉刷新");
        mFooterLayout.reset();
        mFooterLayout.setPullLabel("上拉加载更多");
        mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? VISIBLE : INVISIBLE);
        mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? VISIBLE : INVISIBLE);
    }

    private void startRefreshing() {
        mState = State.REFRESHING;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        layout.refreshing();
        smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? layout.getContentSize() : -layout.getContentSize());
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) mOnRefreshListener2.onPullUpToRefresh(this);
            else mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        final int from = getScrollY();
        android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(from, y).setDuration(200);
        anim.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted while refreshing, so the wrapped view keeps scrolling. The
        // library, unless scrolling while refreshing is turned on, intercepts move events in that
        // state.
        if (!mMode.permitsPullToRefresh() || isRefreshing()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) break;
                float dy = event.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mIsBeingDragged = true;
                } else if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) mInitialY = event.getY();
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) return event.getActionMasked() == MotionEvent.ACTION_DOWN && mMode.permitsPullToRefresh();
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        int size = layout.getContentSize();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = (event.getY() - mInitialY) / FRICTION;
                int scroll = mCurrentMode == Mode.PULL_FROM_END ? (int) Math.min(0, dy) : (int) Math.max(0, dy);
                // The pull is capped at three times the row's size. The library caps it at half
                // the view's height.
                scroll = Math.max(-size * 3, Math.min(size * 3, scroll));
                scrollTo(0, -scroll);
                layout.onPull(Math.abs(scroll) / (float) size);
                State next = Math.abs(scroll) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (next != mState) {
                    mState = next;
                    if (next == State.PULL_TO_REFRESH) {
                        layout.pullToRefresh();
                    } else {
                        layout.releaseToRefresh();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else {
                    mState = State.RESET;
                    smoothScrollTo(0);
                    resetLoadingLayouts();
                }
                return true;
            default:
                return true;
        }
    }

    /** A row with a label only. */
    private static class TextLoadingLayout extends LoadingLayout {
        private final boolean isFooter;

        TextLoadingLayout(Context context, Mode mode, Orientation orientation) {
            super(context, mode, orientation, null);
            isFooter = mode == Mode.PULL_FROM_END;
            mHeaderImage.setVisibility(GONE);
        }

        @Override
        protected int getDefaultDrawableResId() {
            return 0;
        }

        @Override
        protected void onLoadingDrawableSet(Drawable imageDrawable) {
        }

        @Override
        protected void onPullImpl(float scaleOfLayout) {
        }

        @Override
        protected void pullToRefreshImpl() {
            setPullLabel(isFooter ? "上拉加载更多" : "下拉刷新");
        }

        @Override
        protected void refreshingImpl() {
            setPullLabel(isFooter ? "正在加载..." : "正在刷新...");
        }

        @Override
        protected void releaseToRefreshImpl() {
            setPullLabel(isFooter ? "松开加载更多" : "松开刷新");
        }

        @Override
        protected void resetImpl() {
        }
    }
}
