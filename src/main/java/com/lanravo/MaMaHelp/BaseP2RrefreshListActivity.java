/*
 * Base activity for a paged pull-to-refresh list. Pulling reloads from page 1, and stopping a
 * scroll at the last row loads more when hasMoreInfo is set and no request is in flight.
 * Subclasses override reqDataList to issue requests, calling super so isRequestData is set. They
 * handle responses in respDataSuccess, whose super clears the flag. The LmbRequestCallBack methods
 * route network events to netOnStart, respDataSuccess and netOnFault, which manage the loading
 * dialog.
 */
package com.lanravo.MaMaHelp;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.LmbRequestCallBack;

import java.util.Map;

public class BaseP2RrefreshListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,
        AbsListView.OnScrollListener, LmbRequestCallBack
{
    protected PullToRefreshListView mListView;

    protected final int REQ_REFRESH = 1;
    protected final int REQ_DATA_MORE = 2;

    protected int page = 1;
    protected final int pageSize = 25;

    protected boolean isPullToRefresh = false;
    protected boolean hasMoreInfo = false;
    /**
     * Updated on every scroll callback and read when scrolling stops.
     */
    private boolean isScrollToLastItem = false;
    /**
     * Set by reqDataList and cleared only by respDataSuccess, which blocks overlapping load-more
     * requests.
     */
    private boolean isRequestData = false;

    private View mFootView;
    private RelativeLayout rlFootNoMoreParent;
    private LinearLayout llFootLoadingParent;
    private TextView tvFootRetry;

    @Override
    protected void initViews()
    {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setonRefreshListener(this);
        mListView.setOnScrollListener(this);
        // The footer starts hidden and is added once; setFootVisible switches between its loading,
        // no-more and retry parts.
        mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, null);
        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
        mFootView.setVisibility(View.GONE);
        mListView.addFooterView(mFootView);
    }

    @Override
    public void onRefresh()
    {
        // Ignores pulls while a refresh is already running; setOnRefreshComplete resets the flag.
        if (!isPullToRefresh)
        {
            isPullToRefresh = true;
            reqDataRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {// 滚动停了,就去请求数据
            if (isScrollToLastItem && hasMoreInfo && !isRequestData)
            {
                // Arguments are footer, no-more, loading, retry: show the footer with only its
                // loading part visible.
                setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                reqDataList(REQ_DATA_MORE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // True when the last row is on screen: first 20, visible 5 and total 25 give 25 == 25.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
        {
            isScrollToLastItem = true;
        }
        else
        {
            isScrollToLastItem = false;
        }
    }

    /** 结束下拉刷新 */
    protected final void setOnRefreshComplete()
    {
        if (isPullToRefresh)
        {
            isPullToRefresh = false;
            mListView.onRefreshComplete();
        }
    }

    /** 设置尾部显示 */
    protected final void setFootVisible(int mFootParent, int footNoMoreParent, int footLoadingParent, int footRetry)
    {
        mFootView.setVisibility(mFootParent);
        tvFootRetry.setVisibility(footRetry);
        rlFootNoMoreParent.setVisibility(footNoMoreParent);
        llFootLoadingParent.setVisibility(footLoadingParent);
    }

    /** 从第一页重新加载数据 */
    protected final void reqDataRefresh()
    {
        // Only this class's reset sets page, always back to 1, and netOnStart skips the dialog for
        // page 1.
        page = 1;
        mFootView.setVisibility(View.GONE);
        reqDataList(REQ_REFRESH);
    }

    /** 子类实现调用数据的总方法 */
    protected void reqDataList(int req_type)
    {
        isRequestData = true;
    }

    @Override
    public void onStart(int mReqType)
    {
        netOnStart(mReqType);
    }

    @Override
    public void onSuccess(int mReqType, String url, Map<String, String> map, String t)
    {
        respDataSuccess(mReqType, t);
    }

    @Override
    public void onFault(int mReqType, String url, String t)
    {
        netOnFault(mReqType, t);
    }

    /** 网络请求开始后调用的方法 */
    protected void netOnStart(int mReqType)
    {
        // Refreshes and first-page loads therefore skip the dialog, while later pages show it.
        if (page != 1)
        {// 如果是下拉刷新,则不显示等待框
            showLoadingDialog(this);
        }
    }

    /** 网络请求失败时返回的数据 */
    protected void netOnFault(int mReqType, String t)
    {
        dismissLoading(this);
    }

    /** 网络请求成功时返回的数据 */
    protected void respDataSuccess(int mReqType, String t)
    {
        dismissLoading(this);
        isRequestData = false;
    }


}
