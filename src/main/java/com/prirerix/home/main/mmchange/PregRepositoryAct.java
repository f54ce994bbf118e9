/*
 * Shows a list of knowledge entries loaded page by page from one GET endpoint, where each page
 * carries preg_time and next_time values used to fetch the pages on either side of it. On creation
 * it chains up to three page requests. After that, pull-to-refresh asks for the page named by the
 * first loaded page's preg_time, and load-more asks for the page named by the last loaded page's
 * next_time. Results travel through RxJava Flowables, observed on the main thread, into LiveData
 * fields. Their observers rebuild or extend the adapter and set the state of the refresh and
 * reload views.
 */
package com.prirerix.home.main.mmchange;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ext.ClickScreenToReloadExt;
import com.lanravo.base.widget.ext.SmartRefreshLayoutExt;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public class PregRepositoryAct extends BaseActivity {


    /**
     * Edge pages of what is loaded: this one supplies preg_time for refresh and lastPageData
     * supplies next_time for load-more. Both stay null until a load returns at least one page.
     */
    private MutableLiveData<PregRepositoryBean> firstPageData = new MutableLiveData<>();
    private MutableLiveData<PregRepositoryBean> lastPageData = new MutableLiveData<>();
    /**
     * Each UiModel set here describes one finished load, successful or failed, and the observer in
     * observerData applies it to the adapter and the status views.
     */
    private MutableLiveData<UiModel> data = new MutableLiveData<>();
    /**
     * Only true has an effect; the loading view is later updated through the data observer rather
     * than by setting this to false.
     */
    private MutableLiveData<Boolean> loadingFlagLiveData = new MutableLiveData<>();


    public static void start(Context context) {
        Intent intent = new Intent(context, PregRepositoryAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the observers exist. LiveData hands its latest value to an observer once it
        // becomes active, so the loading flag and the first result are not lost.
        initRequestData();
        setContentView(R.layout.activity_preg_repository);
        TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
        titleHeaderBar.setVisibility(View.VISIBLE);
        titleHeaderBar.setTitle("孕280天知识库");
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // getRequestTime returns 0 when nothing has loaded yet or when the first page has
                // no earlier page, so the spinner is stopped without a request.
                long time = getRequestTime(true);
                if (time == 0) {
                    refreshlayout.finishRefresh();
                    return;
                }
                getData(true, time);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Same rule as refresh, but the time comes from the last page's next_time, so 0
                // means the end of the list.
                long time = getRequestTime(false);
                if (time == 0) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                getData(false, time);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_data_list);
        PregRepositoryAdater adater = new PregRepositoryAdater();
        adater.setUpRecyclerView(recyclerView);

        observerData(smartRefreshLayout, adater);
    }

    /**
     * Registers the observers that turn loading flags and UiModel results into adapter changes and
     * refresh-layout states. It is called once from onCreate, after the views exist.
     */
    private void observerData(final SmartRefreshLayout refreshLayout, final PregRepositoryAdater adapter) {
        loadingFlagLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                if (isLoading == null || !isLoading) {
                    return;
                }
                getClickToReload().setVisibility(View.VISIBLE);
                getClickToReload().setLoading();
            }
        });
        data.observe(this, new Observer<UiModel>() {
            @Override
            public void onChanged(@Nullable UiModel uiModel) {
                if (uiModel == null) {
                    return;
                }
                boolean isUpToLoad = uiModel.isUpToLoad;
                Throwable error = uiModel.error;
                boolean hasError = error != null;
                boolean isEmpty = uiModel.data == null || uiModel.data.isEmpty();
                // For example, if the last bean has next_time 0, no later page exists and
                // load-more is marked finished.
                boolean isLast = !isEmpty && uiModel.data.get(uiModel.data.size() - 1).next_time == 0;
                // A first bean with preg_time 0 has no earlier page. For a refresh, data holds
                // just the one new page, so first and last are the same bean.
                boolean isLastRefresh = !isEmpty && uiModel.data.get(0).preg_time == 0;
                List data = adapter.getData();
                // The initial load replaces whatever the adapter holds instead of adding to it.
                if (uiModel.isInit) {
                    data.clear();
                    ToolCollecteData.collectStringData(PregRepositoryAct.this,"21832");
                }
                if (!hasError && !isEmpty) {
                    List temp = new ArrayList<>();
                    // transforData can expand one page bean into several adapter rows, so rows are
                    // gathered in temp and inserted in one call.
                    for (PregRepositoryBean bean : uiModel.data) {
                        if (bean.type == 2) {
                            ToolCollecteData.collectStringData(PregRepositoryAct.this,"21835");
                        }
                        temp.addAll(adapter.transforData(bean));
                    }
                    // Refresh results are earlier pages, so they go to the top; load-more results
                    // are appended at the bottom.
                    if (isUpToLoad) {
                        adapter.addData(0, temp);
                    } else {
                        adapter.addData(temp);
                    }
                }
                // The reload view is driven by init and error state alone; the refresh layout is
                // updated differently for the initial load than for single-page loads.
                ClickScreenToReloadExt.setUpStatus(getClickToReload(), uiModel.isInit, hasError);
                if (uiModel.isInit) {
                    SmartRefreshLayoutExt.setUpStatus(refreshLayout, isUpToLoad, hasError, isEmpty, isLast);
                } else {
                    if (isUpToLoad) {
                        SmartRefreshLayoutExt.setUpRefreshStatus(refreshLayout, hasError);
                    } else {
                        SmartRefreshLayoutExt.setUpLoadMoreStatus(refreshLayout, hasError, isLast);
                    }

                }
                // Once the earliest page is shown, pull-to-refresh is switched off for good, since
                // getRequestTime would only return 0 from then on.
                if (isLastRefresh) {
                    refreshLayout.setEnableRefresh(false);
                }
            }
        });
    }

    /**
     * Reads the time for the next request from the stored edge page: preg_time of the first page
     * when refreshing, next_time of the last page when loading more. It returns 0 if that page is
     * null.
     */
    private long getRequestTime(boolean isUpToLoad) {
        long time = 0;
        PregRepositoryBean temp = isUpToLoad ? firstPageData.getValue() : lastPageData.getValue();
        if (temp == null) {
            return 0;
        }
        time = isUpToLoad ? temp.preg_time : temp.next_time;
        return time;
    }

    @SuppressLint("CheckResult")
    private void initRequestData() {
        // Set before subscribing so the loading view appears before the network response arrives.
        loadingFlagLiveData.setValue(true);
        final UiModel model = new UiModel();
        model.isUpToLoad = true;
        model.isInit = true;
        recursionRequest(new ArrayList<PregRepositoryBean>(), 3, 0, 0)
                .subscribe(new Consumer<List<PregRepositoryBean>>() {
                    @Override
                    public void accept(List<PregRepositoryBean> pregRepositoryBeans) throws Exception {
                        loadingFlagLiveData.setValue(false);
                        model.data = pregRepositoryBeans;
                        data.setValue(model);
                        // With an empty result the edge pages stay null, so later refresh and
                        // load-more calls stop at once.
                        if (pregRepositoryBeans == null || pregRepositoryBeans.size() <= 0) {
                            return;
                        }
                        //记录第一条数据和最后一条数据，下次请求取这两个数据的时间戳
                        PregRepositoryBean firstPageDatum = pregRepositoryBeans.get(0);
                        PregRepositoryBean lastPageDatum = pregRepositoryBeans.get(pregRepositoryBeans.size() - 1);
                        firstPageData.setValue(firstPageDatum);
                        lastPageData.setValue(lastPageDatum);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingFlagLiveData.setValue(false);
                        model.error = throwable;
                        data.setValue(model);
                    }
                });
    }

    /**
     * Requests pages one after another, feeding each page's next_time into the next request, until
     * allPageIndex pages are collected or a page reports next_time 0. With allPageIndex 3 and time
     * 0: page A (next_time 1000), then a request with 1000 gives B (next_time 500), then 500 gives
     * C, and index 3 returns [A, B, C]. If B had next_time 0, it would return [A, B].
     */
    private Flowable<List<PregRepositoryBean>> recursionRequest(final List<PregRepositoryBean> result, final int allPageIndex, final int currentPageIndex, long time) {
        if (currentPageIndex == allPageIndex) {
            return Flowable.just(result);
        }

        return requestSinglePage(time).flatMap(new Function<PregRepositoryBean, Publisher<List<PregRepositoryBean>>>() {
            @Override
            public Publisher<List<PregRepositoryBean>> apply(PregRepositoryBean pregRepositoryBean) throws Exception {
                // All levels of the recursion add to this one list, so the list emitted at the end
                // holds every page in request order.
                result.add(pregRepositoryBean);
                //后面已经没有数据
                if (pregRepositoryBean.next_time == 0) {
                    return Flowable.just(result);
                }
                return recursionRequest(result, allPageIndex, currentPageIndex + 1, pregRepositoryBean.next_time);
            }
        });
    }

    /**
     * Loads one page at the given time for refresh or load-more. It replaces the matching edge
     * page so the next request of the same kind continues from the newly loaded page.
     */
    private Disposable getData(final boolean isUpToLoad,
                               long time) {
        final UiModel uiModel = new UiModel();
        uiModel.isUpToLoad = isUpToLoad;
        uiModel.isInit = false;
        uiModel.data = new ArrayList<>();
        return requestSinglePage(time).subscribe(new Consumer<PregRepositoryBean>() {
            @Override
            public void accept(PregRepositoryBean pregRepositoryBean) throws Exception {
                MutableLiveData<PregRepositoryBean> fastRequestTimeLiveData = isUpToLoad ? firstPageData : lastPageData;
                fastRequestTimeLiveData.setValue(pregRepositoryBean);
                uiModel.data.add(pregRepositoryBean);
                data.setValue(uiModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                uiModel.error = throwable;
                data.setValue(uiModel);
            }
        });

    }

    /**
     * Wraps one OkGo GET in a Flowable that emits the parsed page or an error. Emission is
     * observed on the main thread, where the LiveData setValue calls in the subscribers must run.
     */
    private Flowable<PregRepositoryBean> requestSinglePage(final long selectTime) {
        return Flowable.fromPublisher(new Publisher<PregRepositoryBean>() {
            @Override
            public void subscribe(final Subscriber<? super PregRepositoryBean> subscriber) {
                GetRequest get = OkGo.get(PregDefine.host + "/preg/indexpage/knowledageList");
                // A time of 0, as used by the initial load, sends the request with no select_time
                // parameter.
                if (selectTime > 0) {
                    get.params("select_time", selectTime);
                }
                get.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<PregRepositoryBean> temp = GsonDealWith.parseLmbResult(s, PregRepositoryBean.class);
                        // Only a ret of "0" counts as success; an unparseable body becomes an
                        // error with an empty message.
                        if (temp == null || !"0".equals(temp.ret)) {
                            Log.i("=======test", "onError");
                            subscriber.onError(new Throwable(temp == null ? "" : temp.msg));
                        } else {
                            Log.i("=======test", "onNext");
                            subscriber.onNext(temp.data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Log.i("=======test", "onError");
                        subscriber.onError(e);
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * One load outcome: data holds the pages, error is set on failure, isInit marks the initial
     * multi-page load and isUpToLoad marks a refresh. Both callers set the flags explicitly.
     */
    private static class UiModel {
        private List<PregRepositoryBean> data;
        private Throwable error;
        private boolean isInit = true;
        //是否向前加载（下拉刷新）
        private boolean isUpToLoad = true;
    }
}
