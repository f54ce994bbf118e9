/*
 * Shows a paged, pull-to-refresh list of either expired-coin records or coin detail records,
 * chosen once by the type argument given to newInstance. The type picks the adapter in initView,
 * and in getData it picks the endpoint and the element class used to parse the response, so all
 * three must stay in step. onRefresh resets the page counter to 1 and onLoadMore advances it
 * before getData requests that page. The response either replaces or appends list data, and the
 * counter is rolled back when a later page yields nothing or fails. A full-screen reload overlay
 * covers the first load and its failures, while pull gestures report through the refresh layout
 * instead.
 */
package com.welvirel.spicy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.domain.ScoreDetail;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExpiredSpicyFragment extends LmbBaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Argument key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String TYPE = "Type";
    // any other type loads the spicy detail list
    private static final int EXPIRED_TYPE = 0;

    private SmartRefreshLayout smartRefreshLayout;
    private BaseQuickAdapter adapter;
    private ClickScreenToReload clickScreenToReload;

    /**
     * One-based number of the most recently requested page. It is changed before each request and
     * stepped back when a later page returns nothing or fails, so the page counter keeps naming
     * the last page that loaded.
     */
    private int page = 1;

    /**
     * List type read from the arguments; stays 0, the expired list, when no arguments are set.
     */
    private int mType;

    public static ExpiredSpicyFragment newInstance(int type) {
        ExpiredSpicyFragment fragment = new ExpiredSpicyFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expired_spicy, container,
                false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, after onCreateView has run initView, because the request
        // callbacks use clickScreenToReload and the refresh layout.
        getData(false);
    }

    private void initView(View view) {

        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);

        // The adapter class has to match the element type parsed in getData, since the raw adapter
        // accepts whatever list it is given.
        if (mType == EXPIRED_TYPE) {
            adapter = new ExpiredSpicyAdapter();
        } else {
            adapter = new ScoreDetailAdapterNew();
        }

        mRecyclerView.setAdapter(adapter);

        clickScreenToReload = view.findViewById(R.id.click_screen_to_reload);
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // A reload tap counts as a first load, so the loading overlay appears again.
                getData(false);
            }
        });
    }

    /**
     * isRefreshOrMore is false for the initial load and reload taps and true for pull gestures; it
     * decides whether the overlay appears and how failures are reported.
     */
    private void getData(final boolean isRefreshOrMore) {

        String url;
        if (mType == EXPIRED_TYPE) {
            url = BaseDefine.host + "/user/coin/expired";
        } else {
            url = BaseDefine.host + "/user/coin/detail";
        }

        GetRequest getRequest = OkGo.get(url);
        getRequest.params("p", page);
        // Requests pages of 25 items; the page counter is sent as p, so callers must adjust it
        // before calling.
        getRequest.params("ps", "25");

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // Only first loads cover the screen with the loading overlay; during pull gestures
                // the list stays visible and the refresh layout shows progress.
                if (!isRefreshOrMore) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

                LmbRequestResult<JsonArray> requestResult = GsonDealWith.parseLmbResult(s, JsonArray.class);
                // Only a non-null result whose ret is the string "0" counts as success; anything
                // else, including text that fails to parse, goes to loadFail.
                if (requestResult != null && "0".equals(requestResult.ret)) {

                    if (requestResult.data != null) {

                        List list;
                        if (mType == EXPIRED_TYPE) {
                            list = GsonDealWith.parseStringData(requestResult.data.toString(), new TypeToken<List<ExpiredSpicy>>() {
                            }.getType());
                        } else {
                            list = GsonDealWith.parseStringData(requestResult.data.toString(), new TypeToken<List<ScoreDetail>>() {
                            }.getType());
                        }

                        // Page 1 replaces the adapter's data and ends the refresh; later pages
                        // append and end the load-more. For example, after two load-mores the page
                        // is 3 and its items are added after the first 50.
                        if (list != null && !list.isEmpty()) {
                            if (page == 1) {
                                adapter.setNewData(list);
                                smartRefreshLayout.finishRefresh();
                            } else {
                                adapter.addData(list);
                                smartRefreshLayout.finishLoadMore();
                            }
                            clickScreenToReload.setVisibility(View.GONE);
                        } else {
                            // An empty page 1 shows the empty state. An empty later page undoes
                            // the increment and marks the layout as having no more data, so the
                            // page counter again names the last page that had items.
                            if (page == 1) {
                                clickScreenToReload.setloadEmpty();
                            } else {
                                page--;
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        loadEmpty(isRefreshOrMore);
                    }
                } else {
                    loadFail(isRefreshOrMore);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadFail(isRefreshOrMore);
            }
        });
    }

    private void loadFail(boolean isRefreshOrMore) {
        // If page 3 was requested by a load-more and fails, the page counter returns to 2 and the
        // layout is marked as having no more data. A failed refresh or first load instead ends the
        // refresh and shows the fail overlay.
        if (isRefreshOrMore && page > 1) {// 加载更多
            page--;
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {// 刷新失败或者第一页加载失败
            smartRefreshLayout.finishRefresh();
            clickScreenToReload.setloadfail();
        }
    }

    private void loadEmpty(boolean isRefreshOrMore) {
        // Same rollback as loadFail, but a first page without data shows the empty state instead
        // of the fail state.
        if (isRefreshOrMore && page > 1) { // 加载更多
            page--;
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else { // 第一页为空
            smartRefreshLayout.finishRefresh();
            clickScreenToReload.setloadEmpty();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request so that getData sends the next page number.
        page++;
        getData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset so that the response replaces the list rather than appending to it.
        page = 1;
        getData(true);
    }
}
