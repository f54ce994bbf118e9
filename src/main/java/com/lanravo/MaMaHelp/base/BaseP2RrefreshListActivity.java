/*
 * Base screen for a pull-to-refresh list that loads further pages as the user scrolls to the
 * bottom. Pulling down calls reqDataRefresh, which resets to page 1. Coming to rest on the last
 * row calls reqDataList with REQ_DATA_MORE and shows the footer's loading row. Network callbacks
 * are routed to netOnStart, respDataSuccess and netOnFault, which subclasses override. Three flags
 * coordinate this: isPullToRefresh blocks overlapping pulls, hasMoreInfo turns paging off once the
 * footer shows "no more", and isRequestData blocks a second page request while one is running.
 */
package com.lanravo.MaMaHelp.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.Map;

public class BaseP2RrefreshListActivity extends LmbBaseActivity implements LMBPullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, LmbRequestCallBack {
    // PullToRefreshListView
    protected LMBPullToRefreshListView mListView;
    // ListView FootView
    private View mFootView;
    // 没有更多信息的ParentLayout
    private RelativeLayout rlFootNoMoreParent;
    // 刷新时的ParentLayout
    private LinearLayout llFootLoadingParent;
    // 刷新按钮
    private TextView tvFootRetry;

    // 请求数据类型常量
    protected final int REQ_REFRESH = 1, REQ_DATA_MORE = 2;
    // 当前数据页
    protected int page = 1;
    // 默认请求数据条目
    protected final int pageSize = 25;
    // 控制下拉
    protected boolean isPullToRefresh = false;
    // 是否还有更多数据
    private boolean hasMoreInfo = false;
    // 正在请求数据
    private boolean isRequestData = false;
    // 判断是否滚到最后一根item
    private boolean isScrollToLastItem = false;

    /**
     * Expects the layout to contain an LMBPullToRefreshListView with id listview. The footer is
     * inflated once, added to the list and hidden, and hiding it also sets hasMoreInfo to true.
     */
    @Override
    protected void initViews() {
        mListView = (LMBPullToRefreshListView) findViewById(R.id.listview);
        mListView.setonRefreshListener(this);
        mListView.setOnScrollListener(this);
        // 实例化FootView
        mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, null);
        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);

        // 添加footerView
        mListView.addFooterView(mFootView);
        // 默认不显示
        setFootViewGone();

        // 换肤
        SkinUtil.setTextColor(tvFootRetry, "gray_9");
        SkinUtil.injectSkin(mFootView);
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while an earlier pull refresh is still running; setOnRefreshComplete
        // clears the flag.
        if (!isPullToRefresh) {
            isPullToRefresh = true;
            reqDataRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Paging only fires once scrolling has come to rest, and only when the bottom is
            // reached, paging is on and no request is running.
            if (isScrollToLastItem && hasMoreInfo && !isRequestData) {
                // 加载数据
                setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                reqDataList(REQ_DATA_MORE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position reaches the item count; for example, first item 10
        // with 5 visible against 15 items gives true.
        isScrollToLastItem = (firstVisibleItem + visibleItemCount) == totalItemCount;
    }

    /**
     * 结束下拉刷新
     */
    protected final void setOnRefreshComplete() {
        if (isPullToRefresh) {
            isPullToRefresh = false;
            mListView.onRefreshComplete();
        }
    }

    /**
     * 设置FootView
     */
    private void setFootVisible(int footViewState, int NomoreState, int loadFootState, int btnRetryState) {
        // The argument order is footer, "no more" row, loading row, then retry button.
        mFootView.setVisibility(footViewState);
        tvFootRetry.setVisibility(btnRetryState);
        rlFootNoMoreParent.setVisibility(NomoreState);
        llFootLoadingParent.setVisibility(loadFootState);
    }

    /**
     * 显示FooterView“没有更多数据” 状态
     */
    protected final void setFootViewNoMore() {
        // Paging stays off until setFootViewGone runs, which happens on every refresh.
        hasMoreInfo = false;
        setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * 隐藏FootView
     */
    protected final void setFootViewGone() {
        // Hiding the footer also switches paging back on.
        hasMoreInfo = true;
        setFootVisible(View.GONE, View.GONE, View.GONE, View.GONE);
    }

    /**
     * 刷新数据
     */
    protected final void reqDataRefresh() {
        // Resetting page to 1 before the request means netOnStart shows no loading dialog for a
        // refresh.
        page = 1;
        setFootViewGone();
        reqDataList(REQ_REFRESH);
    }

    /**
     * 请求数据接口
     */
    protected void reqDataList(int reqType) {
        // The base version only marks a request as running. Subclasses that override it need to
        // call super, or isRequestData stays false and scrolling can start another page request
        // during this one.
        isRequestData = true;
    }

    @Override
    public void onStart(int reqType) {
        netOnStart(reqType);
    }

    @Override
    public void onSuccess(int reqType, String code, Map<String, String> responnseHeaders, String response) {
        respDataSuccess(reqType, response);
    }

    @Override
    public void onFault(int reqType, String errorCode, String msg) {
        netOnFault(reqType, msg);
    }

    /**
     * 开始网络请求
     */
    protected void netOnStart(int reqType) {
        // Only later pages show the dialog; page 1 loads without one.
        if (page != 1) {
            showLoadingDialog(this);
        }
    }

    /**
     * 数据请求失败
     */
    protected void netOnFault(int reqType, String msg) {
        // 默认为请求失败关闭进度框
        dismissLoading(this);
    }

    /**
     * 数据请求成功
     */
    protected void respDataSuccess(int reqType, String response) {
        // 关闭加载框
        dismissLoading(this);
        // Clearing the flag lets the next scroll to the bottom request another page.
        isRequestData = false;
        setOnRefreshComplete();
    }

}
