/*
 * Connects SmartRefreshLayout to list-loading outcomes. One helper wraps the load-more listener so
 * the RecyclerView's scroll is halted before the caller's callback runs. The status helpers
 * translate error, empty and no-more-data flags into the matching finishRefresh or finishLoadMore
 * calls, with a separate branch for refresh and for load-more.
 */
package com.lanravo.base.widget.ext;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayoutExt {

    private SmartRefreshLayoutExt() {
    }

    public static void setLoadMoreWrapperListener(SmartRefreshLayout mSmartLayout, RecyclerView mRecyclerView, OnLoadMoreListener listener) {
        mSmartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Runs even when the listener is null, so scrolling is still stopped at the moment
                // load-more triggers.
                mRecyclerView.stopScroll();
                if (listener != null) {
                    listener.onLoadMore(refreshLayout);
                }
            }
        });
    }


    /**
     * 刷新和加载更多状态设置
     */
    public static void setUpStatus(SmartRefreshLayout mSmartLayout, boolean isRefresh, boolean isError, boolean isEmpty, boolean isNoMoreData) {
        if (isRefresh) {
            if (isError) {
                mSmartLayout.finishRefresh(false);
            } else if (isEmpty) {
                // An empty refresh marks that there is no more data, which stops further
                // load-more, and reports the refresh as failed.
                mSmartLayout.setNoMoreData(true);
                mSmartLayout.finishRefresh(false);
            } else {
                // Passing the flag through also resets a no-more-data state left by an earlier
                // empty refresh.
                mSmartLayout.setNoMoreData(isNoMoreData);
                mSmartLayout.finishRefresh(true);
            }
        } else {
            if (isError) {
                mSmartLayout.finishLoadMore(false);
            } else if (isNoMoreData) {
                mSmartLayout.finishLoadMoreWithNoMoreData();
            } else if (isEmpty) {
                mSmartLayout.finishLoadMore(false);
            } else {
                mSmartLayout.finishLoadMore(true);
            }
        }
    }

    /**
     * 刷新状态设置
     */
    public static void setUpRefreshStatus(SmartRefreshLayout mSmartLayout,
                                          boolean isError) {
        // Success is simply the absence of an error; emptiness is not considered here.
        mSmartLayout.finishRefresh(!isError);
    }

    /**
     * 加载更多状态设置
     */
    public static void setUpLoadMoreStatus(SmartRefreshLayout mSmartLayout,
                                           boolean isError,
                                           boolean isNoMoreData) {
        if (isError) {
            mSmartLayout.finishLoadMore(false);
        } else if (isNoMoreData) {
            mSmartLayout.finishLoadMoreWithNoMoreData();
        } else {
            mSmartLayout.finishLoadMore(true);
        }
    }
}
