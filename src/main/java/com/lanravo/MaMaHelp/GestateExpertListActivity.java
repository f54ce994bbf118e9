/*
 * Shows a paged list of experts in a pull-to-refresh list view, fetching each page from the
 * expert-group endpoint. Four triggers call requesExpertList: the first load, the reload screen,
 * pull-down refresh (which resets to page 1) and scrolling to the bottom for more. The request
 * runs on executorService and reports back to this activity through onSuccess or onFault.
 * mCurrPage and isRefreshing are shared between the request and its callbacks: a non-empty page is
 * appended, or replaces the list on page 1, and advances mCurrPage.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.GetstateExpertDetailItem;
import com.lanravo.MaMaHelp.model.GetstateExpertList;
import com.lanravo.adapter.GestateExpertListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 孕期专家列表
 */
public class GestateExpertListActivity extends LmbBaseActivity implements LmbRequestCallBack {

    private LMBPullToRefreshListView lvExpertList;
    private ArrayList<GetstateExpertDetailItem> expertList;
    private Context mContext;
    private GestateExpertListAdapter expertListAdapter;

    /**
     * True from the start of a pull-down refresh until its response is handled; it blocks
     * overlapping refreshes and keeps the loading dialog from showing for them.
     */
    private boolean isRefreshing = false;
    /**
     * Next page to request, counted from 1; it advances only after a page comes back with items.
     */
    private int mCurrPage = 1;

    public static void startExpertListAct(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, GestateExpertListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getstate_expert_list_act);

        // initViews must run first because the listeners and the adapter attach to lvExpertList,
        // which it looks up.
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("专家列表");
        lvExpertList = (LMBPullToRefreshListView) findViewById(R.id.lv_expert_list);
    }

    private void initData() {
        // mContext is set before the first request because requesExpertList uses it for the
        // network check, the toast and the dialog.
        mContext = this;
        expertList = new ArrayList<>();
        expertListAdapter = new GestateExpertListAdapter(mContext, expertList);
        lvExpertList.setAdapter(expertListAdapter);
        requesExpertList();
    }

    private void initListener() {
        setClickToReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                requesExpertList();
            }
        });

        //下拉刷新监听
        lvExpertList.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    isRefreshing = true;
                    // A refresh restarts at page 1, so the next successful response clears the old
                    // rows instead of appending to them.
                    mCurrPage = 1;
                    requesExpertList();
                }
            }
        });

        //上拉加载监听
        lvExpertList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                requesExpertList();
            }
        });
    }

    /**
     * 	设置下拉刷新完成
     */
    private void setRefreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            lvExpertList.onRefreshComplete();
        }
    }

    /**
     * 	网络请求专家列表
     */
    protected void requesExpertList() {
        if (!Tools.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.network_no_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // The blocking dialog appears only for a first-page load that is not a pull-down refresh.
        if (1 == mCurrPage && !isRefreshing) {
            showLoadingDialog(mContext);
        }
        String url = BaseDefine.host + "/preg/expert/expertgroup";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        // The page goes out as the p parameter; for example, after two successful pages mCurrPage
        // is 3, so the next load-more sends p=3.
        requestParams.put("p", "" + mCurrPage);
        // Request id 1 comes back as id in the callbacks, and this activity is the receiver.
        LmbRequestRunabel rr = new LmbRequestRunabel(mContext, 1, url, requestParams, this);
        executorService.execute(rr);
    }

    @Override
    public void onFault(int id, String url, String response) {
        dismissLoading(mContext);
        setLoadingFail(HttpUtils.generateErrCode(-2));
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> headers, String response) {
        try {
            LmbRequestResult result = null;
            setclickToReloadGone();

            result = GetstateExpertList.parsExpertListData(response);
            //请求成功
            if (result != null && "0".equals(result.ret)) {
                // A ret of "0" with no data or an empty list is treated as the end of the data,
                // not as a failure.
                if (result.data == null || ToolOthers.isListEmpty(((GetstateExpertList) result.data).list)) {
                    setLoadingComplete(true);
                } else {
                    // Page 1 replaces the current rows, so a refresh or a reload does not
                    // duplicate experts.
                    if (1 == mCurrPage) {
                        expertList.clear();
                    }
                    expertList.addAll(((GetstateExpertList) result.data).list);
                    expertListAdapter.notifyDataSetChanged();

                    // setLoadingComplete runs before the increment, so its page checks see the
                    // page that was just loaded.
                    setLoadingComplete(false);
                    mCurrPage++;
                }
            } else {
                //请求失败
                if (result != null) {
                    setLoadingFail(result.msg);
                } else {
                    setLoadingFail(HttpUtils.generateErrCode(-2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setLoadingFail(HttpUtils.generateErrCode(-2));
        } finally {
            // Runs whether parsing succeeded, failed or threw, so the dialog is always dismissed
            // and any pull-down refresh is ended.
            dismissLoading(mContext);
            setRefreshComplete();
        }
    }

    /**
     * 	加载数据完成
     * @param isDataNull 是否没有数据
     */
    private void setLoadingComplete(boolean isDataNull) {
        // For example, an empty first page shows the empty-data screen, while an empty page 3
        // calls the footer's load-more completion with true.
        if (isDataNull) {
            //没有数据
            if (1 == mCurrPage) {
                setLoadDataEmpty();
            } else {
                lvExpertList.setOnLoadingMoreCompelete(true);
            }
        } else {
            //有数据
            if (1 != mCurrPage) {
                lvExpertList.setOnLoadingMoreCompelete();
            } else {
                // A refresh that returned a non-empty first page hides the footer view.
                if (isRefreshing) {
                    lvExpertList.hiddenFootView();
                }
            }
        }
    }

    /**
     * 	数据加载失败
     * @param msg 失败提示
     */
    private void setLoadingFail(String msg) {
        // A failed first page shows the tap-to-reload screen. A failed later page keeps the rows
        // already shown and only toasts msg, leaving mCurrPage unchanged so the next load-more
        // asks for the same page again.
        if (1 == mCurrPage) {
            setReloadVisiable();
            lvExpertList.setOnLoadingMoreCompelete(false);
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            lvExpertList.setOnLoadingMoreCompelete(false, true);
        }
    }

}
