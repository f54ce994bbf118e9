/*
 * ListView that registers itself as its own scroll listener and forwards every callback to the
 * listener the caller set. On each scroll it asks the SectionedBaseAdapter which section the first
 * visible row belongs to and builds and measures that section's header off-screen, since the
 * header is not a child. It pushes the header up when the next section's header row comes closer
 * to the top than the pinned header is tall. dispatchDraw paints the pinned header over the rows.
 * Adapters of other types leave mAdapter null, and no header is pinned.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 配合 SectionedBaseAdapter 的列表：当前组的标题悬停在顶部，下一组标题到来时把它顶上去。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener mOnScrollListener;
    private SectionedBaseAdapter mAdapter;
    private View mCurrentHeader;
    /**
     * -1 means no section has been pinned yet, so the first scroll always builds a header.
     */
    private int mCurrentSection = -1;
    /**
     * Zero or negative: the pinned header is drawn this many pixels above the top while the next
     * header pushes it out.
     */
    private float mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The superclass setter is used here because this class's own override only stores the
        // listener to forward.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Clearing the cached header stops a header from the previous adapter being drawn over the
        // new data.
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mCurrentHeader = null;
        mCurrentSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is kept for forwarding and does not replace this view as the
        // list's real scroll listener.
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Header views added to the list come before the adapter rows. While one of them is the
        // first visible row, position is negative and nothing is pinned.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (mAdapter == null || mAdapter.getCount() == 0 || position < 0 || getChildCount() == 0) {
            mCurrentHeader = null;
            invalidate();
            return;
        }
        int section = mAdapter.getSectionForPosition(position);
        if (mCurrentHeader == null || section != mCurrentSection) {
            // The header view is rebuilt only when the section changes or none is cached;
            // otherwise the view measured earlier is reused on every scroll.
            mCurrentHeader = mAdapter.getSectionHeaderView(section, section == mCurrentSection ? mCurrentHeader : null, this);
            measureHeader(mCurrentHeader);
            mCurrentSection = section;
        }
        mHeaderOffset = 0;
        // Child index i is adapter position position + i, because child 0 is the first visible
        // row. Scanning from i = 1 finds the next section header below the top.
        for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
            int p = position + i;
            if (p < mAdapter.getCount() && mAdapter.isSectionHeader(p)) {
                float top = getChildAt(i).getTop();
                if (top < mCurrentHeader.getMeasuredHeight()) {
                    // Example: with a 40 px header and the next header row's top at 25, the offset
                    // is -15, and the pinned header is drawn 15 px higher.
                    mHeaderOffset = top - mCurrentHeader.getMeasuredHeight();
                }
                // Only the first header found is considered, even when it is still too far down to
                // push the pinned header.
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void measureHeader(View header) {
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed height is used exactly; wrap_content and match_parent are measured as
        // unspecified, so the header takes its natural height.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // The header is not a child of the list, so it has to be laid out by hand to get bounds
        // before draw can render it.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so it appears above the rows.
        super.dispatchDraw(canvas);
        if (mAdapter == null || mCurrentHeader == null) {
            return;
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), mHeaderOffset);
        // The clip is applied after the translate, so it covers the header's own box and nothing
        // of it is painted below its measured height.
        canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
