/*
 * When the adapter implements PinnedHeaderAdapter, a header view is inflated once and kept outside
 * the list's children. It is measured in onMeasure, placed in onLayout, and drawn over the rows in
 * dispatchDraw only while mHeaderViewVisible is set. controlPinnedHeader asks the adapter for a
 * state for a position, then hides the header, pins it at y 0, or pushes it up by its overlap with
 * the first row while fading it. Within this class, only onLayout calls it, with the first visible
 * position.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirerix.home.R;

/**
 * 分组标题悬停在顶部的 ListView（孕期清单），下一组标题到来时把它顶上去。
 */
public class PinnedHeaderListView extends ListView {

    /**
     * GONE hides the header, VISIBLE pins it at the top fully opaque, and PUSHED_UP moves it up
     * with the first visible row.
     */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /**
         * alpha ranges 0–255; it is below 255 only while the header is being pushed up, and the
         * adapter decides how to apply it.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Read in dispatchDraw; it starts false, so nothing is drawn until controlPinnedHeader picks a
     * state.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof PinnedHeaderAdapter) {
            mAdapter = (PinnedHeaderAdapter) adapter;
            // The header is inflated only once, so later adapters reuse it. An adapter that does
            // not implement the interface leaves any earlier mAdapter in place.
            if (mHeaderView == null) {
                // Not attached, so ListView never lays it out or draws it itself; this class does
                // both.
                mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.goods_list_expandablelistview_parent, this, false);
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, so the header can span the list's width.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /** 按第一个可见条目的位置显示、隐藏或顶起悬停的标题 */
    public void controlPinnedHeader(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                // Lays out again only when the header has moved, avoiding extra layout passes
                // while scrolling.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no rows laid out, the previous visibility and position are kept.
                if (firstView == null) {
                    break;
                }
                int bottom = firstView.getBottom();
                // Example: with a 60 px header and the first row's bottom at 45, y = -15 and the
                // header slides up 15 px. alpha is then 255 * 45 / 60 = 191. Once the bottom
                // reaches 60 or more, y is 0 and alpha is 255.
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                int alpha = bottom < mHeaderViewHeight ? 255 * (mHeaderViewHeight + y) / mHeaderViewHeight : 255;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers them; getDrawingTime keeps any view animation in
            // step.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
