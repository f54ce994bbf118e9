/*
 * Keeps a data pointer separate from the page index. Each page selection moves the pointer by the
 * change in page. A selection that would take it out of range is undone. When scrolling stops on
 * an edge page while data remains on that side, the pager snaps without animation to the middle
 * page. mJumping marks the selections caused by these programmatic setCurrentItem calls, so those
 * only update mLastPage.
 */
package com.prirerix.home.widget.EndlessViewPager;

import android.support.v4.view.ViewPager;

/**
 * 让几个页面显示任意多项数据：pointer 是当前数据项（0 到 count - 1），左右滑动一页 pointer 加减一；
 * 滑到第一页或最后一页而数据还没到头时，悄悄跳回中间的页面，这样可以一直滑下去。
 * 每次显示的页面或数据项变了，就通过 IPagerChangeListener.onPagerChange(页面, 数据项) 告诉调用者去更新那一页。
 */
public class IViewPagerListener implements ViewPager.OnPageChangeListener {

    private final ViewPager mViewPager;
    private final IPagerChangeListener mListener;
    private final int mCount;
    private int mPointer;
    private int mLastPage;
    private boolean mJumping = false;

    /**
     * mLastPage is read from the pager now, so the pager's starting item must be set before this
     * listener is built. A null pointer starts at item 0.
     */
    public IViewPagerListener(ViewPager viewPager, IPagerChangeListener listener, int count, Integer pointer) {
        mViewPager = viewPager;
        mListener = listener;
        mCount = count;
        mPointer = pointer == null ? 0 : pointer;
        mLastPage = viewPager.getCurrentItem();
    }

    /** 点了标题直接换到 position 项（当前页的内容由调用者更新） */
    public void setPointer(int position) {
        // No range check is done and the listener is not notified; the caller must keep position
        // within 0..count-1 and refresh the page itself.
        mPointer = position;
    }

    @Override
    public void onPageSelected(int page) {
        if (mJumping) {
            mLastPage = page;
            return;
        }
        // Example: with mPointer 3 and mLastPage 1, selecting page 2 gives pointer 4.
        int pointer = mPointer + (page - mLastPage);
        if (pointer < 0 || pointer >= mCount) {
            // 数据到头了，退回原来的页面
            mJumping = true;
            mViewPager.setCurrentItem(mLastPage, true);
            mJumping = false;
            return;
        }
        mPointer = pointer;
        mLastPage = page;
        mListener.onPagerChange(page, mPointer);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only an idle pager is re-centred, so a drag or fling in progress is never interrupted.
        if (state != ViewPager.SCROLL_STATE_IDLE || mViewPager.getAdapter() == null) {
            return;
        }
        int pages = mViewPager.getAdapter().getCount();
        int page = mViewPager.getCurrentItem();
        // Example: with 3 pages, stopping on page 2 while mPointer < mCount - 1 counts as being at
        // the edge, and the pager jumps to page 1.
        boolean atEdge = (page == 0 && mPointer > 0) || (page == pages - 1 && mPointer < mCount - 1);
        // With 2 pages or fewer, the middle page is itself an edge, so there is nothing to jump
        // to.
        if (atEdge && pages > 2) {
            int middle = pages / 2;
            mJumping = true;
            mViewPager.setCurrentItem(middle, false);
            mJumping = false;
            mLastPage = middle;
            // The middle page now has to show the current item, so the caller is told to refill
            // it.
            mListener.onPagerChange(middle, mPointer);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
