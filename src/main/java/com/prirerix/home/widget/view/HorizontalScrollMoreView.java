/*
 * On inflate, takes the child declared in XML and wraps it, plus a trailing "more" TextView, in
 * one horizontal LinearLayout that becomes the scroll view's only child. loadingMore fires when
 * that label is tapped. It also fires when a finger lifts while the view is scrolled to the far
 * right and the row is wider than the view. hasMore controls both the label's visibility and the
 * release trigger, whether it is set before or after inflation. onScrollChanged reports the
 * visible right edge to OnScrollListener.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向滚动列表，末尾带一个"查看更多"：点它，或滑到最右边再松手，就回调 loadingMore()。
 */
public class HorizontalScrollMoreView extends HorizontalScrollView {

    public interface HorizontalLoadingMoreListener {
        void loadingMore();
    }

    public interface OnScrollListener {
        /** @param lastX 可见区域最右边在内容里的横坐标 */
        void onScroll(int lastX);
    }

    private HorizontalLoadingMoreListener loadingMoreListener;
    private OnScrollListener onScrollListener;
    private LinearLayout container;
    private TextView moreView;
    /**
     * Defaults to true. A value set before inflation is applied in onFinishInflate, and it also
     * gates the release trigger in onTouchEvent.
     */
    private boolean hasMore = true;

    public HorizontalScrollMoreView(Context context) {
        super(context);
    }

    public HorizontalScrollMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setHorizontalScrollBarEnabled(false);
        // 把布局里的内容和"查看更多"放进同一行
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        if (content != null) {
            container.addView(content);
        }
        moreView = new TextView(getContext());
        moreView.setText("查看更多");
        // One em wide, so the label wraps to about one character per line and reads vertically.
        moreView.setEms(1);
        moreView.setGravity(Gravity.CENTER);
        moreView.setTextColor(Color.parseColor("#999999"));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingMoreListener != null) {
                    loadingMoreListener.loadingMore();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = dp(10);
        lp.rightMargin = dp(10);
        container.addView(moreView, lp);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies any setHasMore call made before inflation.
        moreView.setVisibility(hasMore ? VISIBLE : GONE);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, truncated to 15.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLoadingMoreListener(HorizontalLoadingMoreListener listener) {
        this.loadingMoreListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (moreView != null) {
            // Before inflation moreView is null, so only the flag is stored.
            moreView.setVisibility(hasMore ? VISIBLE : GONE);
        }
    }

    public void removeMoreView() {
        hasMore = false;
        if (container != null && moreView != null) {
            // This detaches the label rather than hiding it, so a later setHasMore(true) cannot
            // show it again.
            container.removeView(moreView);
        }
    }

    /** "查看更多"与内容之间的距离（dp） */
    public void setMarginLeft(int marginDp) {
        if (moreView != null) {
            ((LinearLayout.LayoutParams) moreView.getLayoutParams()).leftMargin = dp(marginDp);
            moreView.requestLayout();
        }
    }

    /** "查看更多"下边距（像素） */
    public void setMarginBottom(int marginPx) {
        if (moreView != null) {
            ((LinearLayout.LayoutParams) moreView.getLayoutParams()).bottomMargin = marginPx;
            moreView.requestLayout();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // l is the horizontal scroll position, so l + width is the content x at the visible
            // right edge. For example, scrolled 300 in a 720 px view gives 1020.
            onScrollListener.onScroll(l + getWidth());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With a 720 px view and a 1500 px row, this fires once scrollX reaches 780. The width
        // check keeps it from firing when the whole row already fits. It fires on every qualifying
        // ACTION_UP, before normal fling handling.
        if (ev.getAction() == MotionEvent.ACTION_UP && hasMore && loadingMoreListener != null && container != null
                && getScrollX() + getWidth() >= container.getWidth() && container.getWidth() > getWidth()) {
            loadingMoreListener.loadingMore();
        }
        return super.onTouchEvent(ev);
    }
}
