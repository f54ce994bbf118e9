/*
 * Shows the user's exchanged goods as a vertical list that loads 10 items per page from the
 * myExchangeList endpoint. The page counter p is shared state: pull-to-refresh, the reload tap and
 * a local broadcast all set it to 1, load-more adds one, and each path then calls getData. The
 * getData callback either replaces the list (page 1) or appends to it, and sets the footer's
 * no-more-data state. The receiver is registered in initView and unregistered in onDestroy, and
 * the ClickScreenToReload view shows the loading, empty and failure states in place of the base
 * activity's built-in screens.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.MyExchangeListAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutBean.MyExchangeListGoodsBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.LMBListFooter;
import com.lanravo.widget.LMBListHeader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyExchangeListActivity extends LmbBaseActivity implements View.OnClickListener{


    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ClickScreenToReload mPp_error_layout;
    /**
     * Page number sent as "p". The value 1 also decides whether results replace or append, and
     * whether the empty and fail screens may appear.
     */
    private int p = 1;
    /**
     * The same list instance is handed to the adapter in initView, and getData changes it in place
     * before notifyDataSetChanged, so it must not be reassigned.
     */
    private List<MyExchangeListGoodsBean.MyExchangeGoods> mList;
    private MyExchangeListAdapter mAdapter;
    private RefreshMyExchangeDataReceiver receiver;

    /**
     * Starts the list with no extras from any Context.
     */
    public static void startTryoutAllExchangeListActivity(Context context) {
        context.startActivity(new Intent(context, MyExchangeListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不使用内置的loading和fail页面
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_exchange_list_layout);
        initView();
        getData();

    }

    /**
     * Fetches page p with a page size of 10 and mvc=1. The first callback ends the refresh
     * animation and hides the status view before it looks at the result.
     */
    private void getData() {
        OkGo.<String>get(BaseDefine.host + "/trycenter-goods/myExchangeList")
                .params("p", p + "")
                .params("ps", "10")
                .params("mvc","1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        mPp_error_layout.setVisibility(View.GONE);
                        mRefreshLayout.finishRefresh();
                        LmbRequestResult<JSONObject> parseResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        // A ret of "0" is success, and only then is the data parsed into
                        // MyExchangeListGoodsBean.
                        if ("0".equals(parseResult.ret)) {
                            MyExchangeListGoodsBean myExchangeListGoodsBean = MyExchangeListGoodsBean.paseJsonData(parseResult.data);
                            if (myExchangeListGoodsBean != null && myExchangeListGoodsBean.list != null && myExchangeListGoodsBean.list.size() > 0) {
                                // Page 1 clears the list first, so a refresh replaces the rows.
                                // For example, with p=3 the new 10 items are appended after the 20
                                // already shown.
                                if (1 == p) {
                                    mList.clear();
                                }
                                mList.addAll(myExchangeListGoodsBean.list);
                                mAdapter.notifyDataSetChanged();
                            }else{
                                // An empty result shows the empty screen only on page 1. An empty
                                // later page leaves the existing rows visible.
                                if (1 == p) {
                                    mPp_error_layout.setVisibility(View.VISIBLE);
                                    mPp_error_layout.setloadEmpty();
                                }
                            }
                            // When is_last_page is 1, the footer goes into no-more-data state and
                            // load-more stops. Otherwise the footer is re-enabled, so a refresh
                            // after reaching the end allows paging again.
                            if(myExchangeListGoodsBean != null && 1 == myExchangeListGoodsBean.is_last_page){
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                                mRefreshLayout.setNoMoreData(true);
                            }else{
                                mRefreshLayout.finishLoadMore();
                                mRefreshLayout.setNoMoreData(false);
                            }
                        }else{
                            // A failed ret on a later page keeps the current rows and shows
                            // nothing.
                            if (1 == p) {
                                mPp_error_layout.setVisibility(View.VISIBLE);
                                mPp_error_layout.setloadfail();
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error shows the fail screen whatever the page, and the reload
                        // tap then starts again from page 1.
                        mPp_error_layout.setVisibility(View.VISIBLE);
                        mPp_error_layout.setloadfail();
                        super.onError(call, response, e);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        ToolCollecteData.collectStringData(this, "10449");
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的兑换");

        //收到刷新广播时重新加载列表
        IntentFilter filter = new IntentFilter();
        // Senders must broadcast this exact action through LocalBroadcastManager to make the list
        // reload from page 1.
        filter.addAction("refresh_my_exchange_list_data");
        receiver = new RefreshMyExchangeDataReceiver();
        LocalBroadcastManager.getInstance(MyExchangeListActivity.this).registerReceiver(receiver, filter);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new LMBListHeader(this).setBackColor(ContextCompat.getColor(
                MyExchangeListActivity.this, R.color.ffe4ee)));
        mRefreshLayout.setRefreshFooter(new LMBListFooter(this).setBackColor(ContextCompat.getColor(
                MyExchangeListActivity.this, R.color.ffe4ee)));

        // The status view starts in loading state and stays visible until the first response
        // arrives.
        mPp_error_layout = getClickToReload();
        mPp_error_layout.setVisibility(View.VISIBLE);
        mPp_error_layout.setLoading();


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Stops the footer from following the content once loading has finished with no more data.
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
        mList = new ArrayList<>();

        mAdapter = new MyExchangeListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments before the fetch because getData reads p when it builds the request.
                p++;
                getData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                p = 1;
                getData();
            }
        });

        mPp_error_layout.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                p = 1;
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the case where initView never ran, so the receiver was never registered.
        if(receiver != null){
            LocalBroadcastManager.getInstance(MyExchangeListActivity.this).unregisterReceiver(receiver);
        }
    }


    private class RefreshMyExchangeDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again although the filter holds only this one action.
            if(intent.getAction().equals("refresh_my_exchange_list_data")){
                p = 1;
                getData();
            }
        }
    }
}
