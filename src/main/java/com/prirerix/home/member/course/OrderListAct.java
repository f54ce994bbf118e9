/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. getData requests
 * page 1 on a refresh or the last loaded page plus one on load-more. Its callback writes
 * errorFlag, page and data, and the data observer set up in observeData updates the refresh
 * layout, the status page and the adapter according to whether the page is first, failed, empty or
 * last. A payment-status observer sets refreshFlag for one particular notification, and onResume
 * uses that flag to reload page 1. The observer is removed from PayStatusManager when the activity
 * is destroyed.
 */
package com.prirerix.home.member.course;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.member.course.adapter.OrderAdapter;
import com.prirerix.home.member.course.entitys.OrderBean;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.widget.StatusPageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.base.BaseDefine;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListAct extends BaseActivity {

    /**
     * Makes sure the full-screen loading state is requested only for the first request made by
     * this activity.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);

    private MutableLiveData<OrderBean> data = new MutableLiveData<>();
    /**
     * The last successfully loaded page number. It is null until the first success and is read as
     * 1.
     */
    private MutableLiveData<Integer> page = new MutableLiveData<>();
    private MutableLiveData<Boolean> errorFlag = new MutableLiveData<>();

    private MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();

    /**
     * Set by the payment observer and cleared by onResume, so any number of notifications cause
     * only one reload.
     */
    private AtomicBoolean refreshFlag = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts before the layout exists. LiveData keeps the latest values and hands
        // them over when observeData's observers become active.
        getData(true);

        setContentView(R.layout.activity_my_order);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的订单");
        getTitleHeaderBar().setDividerVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.rv_data_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final OrderAdapter adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);

        final SmartRefreshLayout smartRefreshLayout = findViewById(R.id.sl_data_list);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(false);
            }
        });

        StatusPageView statusPageView = findViewById(R.id.status_page);
        statusPageView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(true);
            }
        });

        observeData(smartRefreshLayout, statusPageView, adapter);

        // This is java.util.Observer, the type PayStatusManager accepts. It is unrelated to the
        // LiveData observers, which observeData names in full.
        Observer observer;

        observer = new Observer() {
            @Override
            public void update(Observable observable, Object arg) {

                // Arguments that are not Bundles are ignored.
                if (!(arg instanceof Bundle)) {
                    return;
                }

                Bundle bundle = (Bundle) arg;
                String status = bundle.getString("key_status", "");
                String type = bundle.getString("key_type", "");
                // Only status "1" together with type "0" marks the list for a reload. The reload
                // is deferred to onResume and not done here.
                if ("1".equals(status) && "0".equals(type)) {
                    refreshFlag.set(true);
                }
            }
        };
        PayStatusManager.getPayStatusManager().addObserver(observer);

        // Removing the observer at ON_DESTROY stops PayStatusManager from keeping this activity's
        // observer after it is gone.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    PayStatusManager.getPayStatusManager().deleteObserver(observer);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // compareAndSet checks and clears the flag in one step, so a pending reload runs exactly
        // once.
        if(refreshFlag.compareAndSet(true, false)) {
            getData(true);
        }
    }

    private void observeData(final SmartRefreshLayout smartRefreshLayout, final StatusPageView statusPageView, final OrderAdapter adapter) {

        loadingFlag.observe(this, new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loadingFlag) {
                // This only shows the loading state. The data observer replaces it with the
                // success, empty or error state.
                if (loadingFlag != null && loadingFlag) {
                    statusPageView.showLoading();
                }
            }
        });

        data.observe(this, new android.arch.lifecycle.Observer<OrderBean>() {
            @Override
            public void onChanged(@Nullable final OrderBean orderBean) {
                // The page value was set just before data by getData's callback. After a failure
                // it still holds the last successfully loaded page.
                final Integer BoxedPage = page.getValue();
                int page = BoxedPage == null ? 1 : BoxedPage;

                final Boolean BoxedHasError = errorFlag.getValue();
                boolean hasError = BoxedHasError == null ? false : BoxedHasError;

                final boolean isFirstPage = page <= 1; // 0 和 1 均为第一页

                final boolean isEmpty = orderBean == null || orderBean.list == null || orderBean.list.isEmpty();
                // For example, a first page with isLastPage 1 is shown and load-more is then
                // disabled.
                final boolean isEnd = orderBean != null && orderBean.isLastPage == 1; // 0否，1是

                if (isFirstPage) {

                    if (hasError) { // 下拉刷新异常

                        smartRefreshLayout.finishRefresh(false);
                        statusPageView.showError();

                    } else if (isEmpty) { // 下拉刷新数据为空

                        smartRefreshLayout.finishRefresh(false);
                        statusPageView.showEmpty();

                    } else { // 下拉刷新成功

                        smartRefreshLayout.finishRefresh(true);
                        statusPageView.showSuccess();
                        adapter.setNewData(orderBean.list);

                        // Clearing no-more-data here lets load-more work again after an earlier
                        // load reached the end.
                        if (isEnd) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            smartRefreshLayout.setNoMoreData(false);
                        }
                    }

                } else {

                    if (hasError) { // 加载更多异常

                        smartRefreshLayout.finishLoadMore(false);

                    } else if (isEmpty) {  // 加载更多数据为空 （非首页，不应该返回空数据）

                        smartRefreshLayout.finishLoadMore(false);

                    } else { // 加载更多成功

                        // Appends to the rows already shown, where the first-page branch replaces
                        // them.
                        adapter.addData(orderBean.list);

                        if(isEnd) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            smartRefreshLayout.finishLoadMore(true);
                        }
                    }
                }
            }
        });
    }

    private void getData(final boolean isRefresh) {

        final Integer boxedPage = page.getValue();
        final int page = boxedPage == null ? 1 : boxedPage;
        // For example, with page 3 loaded, load-more asks for 4 and refresh asks for 1. Before any
        // success, load-more asks for 2.
        final int requestPage = isRefresh ? 1 : (page + 1);

        OkGo.get(BaseDefine.host + "/preg-order/myOrderList")
                .params("mvc", "1")
                .params("page", requestPage)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // compareAndSet lets only the first request in this activity set the
                        // loading flag.
                        if (initFlag.compareAndSet(false, true)) {
                            loadingFlag.setValue(true);
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<OrderBean> result = GsonDealWith.parseLmbResult(s, OrderBean.class);
                        // errorFlag and page are set before data because the data observer reads
                        // both synchronously when data changes.
                        if ("0".equals(result.ret)) {
                            errorFlag.setValue(false);
                            OrderListAct.this.page.setValue(requestPage);
                            data.setValue(result.data);

                        } else {
                            // A failure leaves page unchanged and clears data, so the observer
                            // takes its error branch.
                            errorFlag.setValue(true);
                            data.setValue(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure follows the same path as a non-zero ret.
                        errorFlag.setValue(true);
                        data.setValue(null);
                    }
                });
    }
}
