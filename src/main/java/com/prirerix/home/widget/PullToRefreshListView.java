/*
 * Adds to LMBPullToRefreshListView one centered LinearLayout footer, created on first use, which
 * holds views the caller supplies and stays hidden until showFootChildView is called. The footer
 * is added once as a non-selectable footer; later calls only append views to it. The background,
 * show and hide methods do nothing until addFootChildView has run.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

/**
 * 孕育模块的下拉刷新列表：即 LMBPullToRefreshListView，另加一个可显示/隐藏的底部提示（如"没有更多了"）。
 */
public class PullToRefreshListView extends LMBPullToRefreshListView {

    private LinearLayout footChildParent;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开启上拉加载更多 */
    public void setOnLoadingMoreListener(OnLoadingMoreListener loadingMoreListener) {
        // Load-more is switched on by passing the listener to the base class's
        // setLoadingMoreEnable.
        setLoadingMoreEnable(loadingMoreListener);
    }

    /** 在列表底部加一个提示，先隐藏，由 showFootChildView 显示 */
    public void addFootChildView(View child) {
        if (footChildParent == null) {
            footChildParent = new LinearLayout(getContext());
            footChildParent.setGravity(Gravity.CENTER);
            // The footer container is added only once; later calls put their views into the same
            // container.
            addFooterView(footChildParent, null, false);
        }
        footChildParent.addView(child);
        // Each call hides the footer again, even if it was showing.
        footChildParent.setVisibility(View.GONE);
    }

    public void setFootViewBackground(int colorRes) {
        if (footChildParent != null) {
            // colorRes is a colour resource id, not a colour value, and it is resolved through
            // getResources().getColor.
            footChildParent.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    public void showFootChildView() {
        if (footChildParent != null) {
            footChildParent.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenFootChildView() {
        if (footChildParent != null) {
            footChildParent.setVisibility(View.GONE);
        }
    }
}
