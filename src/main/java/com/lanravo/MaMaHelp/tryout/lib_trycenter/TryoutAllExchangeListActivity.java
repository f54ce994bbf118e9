/*
 * Lists all exchangeable trial goods in a RecyclerView inside a SmartRefreshLayout, loading pages
 * from the exchange list endpoint. Pull-to-refresh and the local broadcast both set p to 1, and
 * load-more increments it. Each then calls getData, whose callback replaces or extends the shared
 * mList and tells the refresh layout whether more pages remain. ClickScreenToReload covers the
 * screen during the first load and shows empty or failed states. The receiver registered in
 * initView is unregistered in onDestroy.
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
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.TryoutAllExchangeListAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutBean.TryoutAllExchangeListGoodsBean;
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

/**
 * 全部兑换列表 activity
 */

public class TryoutAllExchangeListActivity extends LmbBaseActivity implements View.OnClickListener {

    private ClickScreenToReload clickScreenToReload;
    private RefreshAllExchangeDataReceiver receiver;

    /**
     * Starts this screen from the given Context without any extras.
     */
    public static void startTryoutAllExchangeListActivity(Context ctx) {
        Intent intent = new Intent(ctx, TryoutAllExchangeListActivity.class);
        ctx.startActivity(intent);
    }

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TryoutAllExchangeListAdapter mAdapter;
    /**
     * Shared with the adapter; getData clears and appends to this instance and then calls
     * notifyDataSetChanged.
     */
    private List<TryoutAllExchangeListGoodsBean.ExchangeGoodsList> mList;

    /**
     * Page number starting at 1 and sent as p.
     */
    private int p = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        // initView must run before getData because the callback uses mList, mAdapter,
        // mRefreshLayout and clickScreenToReload, which it sets.
        setContentView(R.layout.lmall_tryout_all_exchange_list_layout);
        initView();
        getData();
    }

    private void getData() {
        // Sends p and a fixed mvc value of 1.
        OkGo.get(BaseDefine.host + "/trycenter-goods/exchangeList")
                .params("p", "" + p, new boolean[0])
                .params("mvc", "1", new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every successful HTTP response hides the full-screen state and closes
                        // the refresh header, before ret is checked.
                        clickScreenToReload.setVisibility(View.GONE);
                        mRefreshLayout.finishRefresh();
                        LmbRequestResult<JSONObject> lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        if ("0".equals(lmbRequestResult.ret)) {
                            TryoutAllExchangeListGoodsBean result = TryoutAllExchangeListGoodsBean.paseJsonData(lmbRequestResult.data);
                            // Non-empty results replace the list on page 1 and append on later
                            // pages; an empty page 1 shows the empty screen, while an empty later
                            // page leaves the list unchanged.
                            if (result != null && result.list != null && result.list.size() > 0) {
                                if (1 == p) {
                                    mList.clear();
                                }
                                mList.addAll(result.list);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (1 == p) {
                                    clickScreenToReload.setVisibility(View.VISIBLE);
                                    clickScreenToReload.setloadEmpty();
                                }
                            }
                            // An is_last_page of 1 closes the footer in the no-more state so
                            // load-more stops. Any other value, or a null parse result, finishes
                            // the footer and allows more loading again, for example after a
                            // refresh resets p to 1.
                            if (result != null && 1 == result.is_last_page) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                                mRefreshLayout.setNoMoreData(true);
                            } else {
                                mRefreshLayout.finishLoadMore();
                                mRefreshLayout.setNoMoreData(false);
                            }
                        } else {
                            // A non-zero ret changes the screen only on page 1.
                            if (1 == p) {
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP failures show the full-screen failed state on any page,
                        // not only the first.
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume, not only on first creation.
        ToolCollecteData.collectStringData(this, "10445");
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("全部兑换");

        TextView tvMyConfirm = getTitleHeaderBar().showRightText("我的兑换");
        // ARGB value for a fully opaque dark gray.
        tvMyConfirm.setTextColor(0xFF333333);
        tvMyConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyExchangeListActivity through its static starter, passing this activity
                // as the context.
                MyExchangeListActivity.startTryoutAllExchangeListActivity(TryoutAllExchangeListActivity.this);
            }
        });
        // The action string must match the one checked in RefreshAllExchangeDataReceiver, and only
        // broadcasts sent through LocalBroadcastManager in this process reach it.
        IntentFilter filter = new IntentFilter("refresh_try_out_all_exchange_list_data");
        receiver = new RefreshAllExchangeDataReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        clickScreenToReload = getClickToReload();
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new LMBListHeader(this).setBackColor(ContextCompat.getColor(this, R.color.ffe4ee)));
        mRefreshLayout.setRefreshFooter(new LMBListFooter(this).setBackColor(ContextCompat.getColor(this, R.color.ffe4ee)));

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Lets the footer follow the list content once loading finishes, including the no-more
        // state.
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        // Created before the adapter so both work on the same list.
        mList = new ArrayList<>();
        mAdapter = new TryoutAllExchangeListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // p advances before the request and is not rolled back if the request fails.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        if(receiver!= null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }


    private class RefreshAllExchangeDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads from page 1, replacing the current list.
            if (intent.getAction().equals("refresh_try_out_all_exchange_list_data")) {
                p = 1;
                getData();
            }
        }
    }
}
