/*
 * Shows the expert Q&A home screen. A first-page request fills the list, a paged request appends
 * quality Q&A items as the user scrolls, and a separate request drives an unread badge. Network
 * callbacks never touch views; they write into LiveData holders, and the observers set up in
 * bindData turn those values into error-page, refresh-layout and adapter states. errorFlag and
 * lastPageFlag are set before the list value is posted, so each observer reads flags that match
 * the value it receives. Pull-to-refresh, the error page's retry button and a VIP status bus event
 * all restart loading from the first page.
 */
package com.prirerix.home.questions;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.ExpertQAMainAdapter;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.ext.ErrorPagerViewExt;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ext.AdapterExt;
import com.lanravo.base.widget.ext.SmartRefreshLayoutExt;
import com.lanravo.utils.ToolCollecteData;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExpertQAMainActivity extends LmbBaseActivity {

    /**
     * Intent extra key for the caller tag, which is later written into the page-view collect
     * string.
     */
    public static final String EXTRA_FROM = "EXTRA_FROM";

    /**
     * Result of the first-page request; null means the request failed or returned an error code.
     */
    private MutableLiveData<ExpertQAMainBean> data = new MutableLiveData<>();
    private MutableLiveData<List<ExpertQAMainBean.ItemBean>> qualityListData = new MutableLiveData<>();
    /**
     * Non-null while the most recent request failed. Both list observers read it to tell an error
     * apart from an empty result.
     */
    private MutableLiveData<Exception> errorFlag = new MutableLiveData<>();
    private MutableLiveData<Boolean> lastPageFlag = new MutableLiveData<>();
    /**
     * Unread count that controls the badge. Only a successful unread request posts to it.
     */
    private MutableLiveData<Integer> redPointData = new MutableLiveData<>();
    /**
     * Index of the last quality-list page loaded successfully. It is reset to 0 by a successful
     * first-page load, and load-more always asks for page + 1.
     */
    private int page = 0;
    private String from;
    /**
     * Starts at 0 and is replaced only when a first-page response carries burying_point. The
     * ask-expert button passes whatever value it holds at that moment.
     */
    private int question_type;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, ExpertQAMainActivity.class);
        // A null or empty tag is stored as a single space, so the extra is never empty. For
        // example, start(ctx, null) stores " ".
        intent.putExtra(EXTRA_FROM, TextUtils.isEmpty(from) ? " " : from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra(EXTRA_FROM);
        // The request starts before the views exist. LiveData still hands its latest value to
        // observers registered later in bindData, so an early response is not lost.
        getFirstPageData();
        setContentView(R.layout.activity_expert_qa_main);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_mine_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(v.getContext(), "21720"); // 打点
                AppManagerWrapper.getInstance().getAppManger().startMineQAActivityNew(v.getContext());
            }
        });
        findViewById(R.id.btn_ask_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startExpertList(v.getContext(), question_type , "", "27");
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startSearchOverallAct(v.getContext(), 11, "");
            }
        });
        ErrorPagerView epv = findViewById(R.id.epv);
        epv.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getFirstPageData();
            }
        });
        // The error page starts hidden and is shown again only through the status helper in the
        // data observers.
        epv.hideErrorPage();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ExpertQAMainAdapter adapter = new ExpertQAMainAdapter();
        recyclerView.setAdapter(adapter);

        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        SmartRefreshLayoutExt.setLoadMoreWrapperListener(smartRefreshLayout, recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the next page without advancing the counter. If page is 0, this asks
                // for page 1, and page becomes 1 only when that request succeeds; after a failure
                // the next scroll asks for page 1 again.
                getListData(page + 1);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFirstPageData();
            }
        });
        bindData(smartRefreshLayout, epv, adapter, findViewById(R.id.bg_red_point));
        // Registers this activity with the bus, tied to its lifecycle, so the @Subscribe method
        // below gets events.
        RxBus.getDefault().registerLifeOwner(this, this);
    }

    /**
     * Runs on the main thread and ignores every bus event except the VIP status change, which
     * reloads the whole first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipStatusChanged(BusData busData) {
        if ("vip_status_change".equals(busData.getId())) {
            getFirstPageData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back to the foreground, not only on first
        // creation.
        getRedPointData();
    }

    private void bindData(SmartRefreshLayout srl, ErrorPagerView epv, ExpertQAMainAdapter adapter, View bgRedPoint) {
        data.observe(this, new Observer<ExpertQAMainBean>() {
            @Override
            public void onChanged(@Nullable ExpertQAMainBean expertQAMainBean) {
                // errorFlag is set before data is posted, so here it reflects the request that
                // produced this value.
                boolean error = errorFlag.getValue() != null;
                boolean empty = expertQAMainBean == null || expertQAMainBean.list == null || expertQAMainBean.list.isEmpty();
                // A null bean becomes an empty list. A bean whose list field is null passes that
                // null through, while empty is still true.
                List<ExpertQAMainBean.ItemBean> list = expertQAMainBean == null ? new ArrayList<ExpertQAMainBean.ItemBean>() : expertQAMainBean.list;
                ErrorPagerViewExt.setUpStatus(epv, true, error, empty);
                // The second argument is true here and false in the quality-list observer, so the
                // same helpers handle both the first page and appended pages.
                SmartRefreshLayoutExt.setUpStatus(srl, true, error, empty, false);
                AdapterExt.setUpAdapter(adapter, list, true, error, empty);
                // Stays -1 in the collect string when the response has no burying_point, e.g.
                // "tag|-1| | | ".
                int qt = -1;
                if (expertQAMainBean != null && expertQAMainBean.burying_point != null) {
                    question_type = expertQAMainBean.burying_point.question_type;
                    adapter.setQuestion_type(question_type);
                    qt = expertQAMainBean.burying_point.question_type;
                }
                ToolCollecteData.collectStringData(ExpertQAMainActivity.this, "21718", from + "|" + qt + "| | | ");
            }
        });
        qualityListData.observe(this, new Observer<List<ExpertQAMainBean.ItemBean>>() {
            @Override
            public void onChanged(@Nullable List<ExpertQAMainBean.ItemBean> list) {
                boolean error = errorFlag.getValue() != null;
                boolean empty = list == null || list.isEmpty();
                // A flag that was never set counts as not the last page.
                boolean lastPage = lastPageFlag.getValue() == null ? false : lastPageFlag.getValue();
                ErrorPagerViewExt.setUpStatus(epv, false, error, empty);
                SmartRefreshLayoutExt.setUpStatus(srl, false, error, empty, lastPage);
                AdapterExt.setUpAdapter(adapter, list, false, error, empty);
            }
        });
        redPointData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // A null count is treated as 0. The badge hides at 0 and shows for any other
                // value, e.g. 3.
                int count = integer == null ? 0 : integer;
                bgRedPoint.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void getRedPointData() {
        OkGo.<String>get(BaseDefine.host + "/diagnose-index/userunread")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        int number;
                        try {
                            // Any parse failure, a missing "unread" field or a null data object
                            // lands in the empty catch below, which leaves the badge as it was.
                            JsonObject jsonObject = GsonDealWith.parseLmbResult(s, JsonObject.class).data;
                            number = jsonObject.get("unread").getAsInt();
                            redPointData.postValue(number);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private void getFirstPageData() {
        OkGo.<String>get(BaseDefine.host + "/diagnose-index/index")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                        if (result != null) {
                            // Only a ret of "0" counts as success. Any other code becomes an error
                            // carrying the server message.
                            if ("0".equals(result.ret)) {
                                errorFlag.setValue(null);
                                // A fresh first page means the next load-more asks for page 1.
                                page = 0;
                                data.postValue(ExpertQAMainBean.parse(result.data));
                            } else {
                                errorFlag.setValue(new Exception(result.msg));
                                data.postValue(null);
                            }
                        } else {
                            // A response that cannot be parsed is reported as an error with no
                            // message, and the screen gets the same null value as a server error.
                            errorFlag.setValue(new NullPointerException());
                            data.postValue(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        errorFlag.setValue(new Exception("请求失败"));
                        data.postValue(null);
                    }
                });
    }

    /**
     * The parameter shadows the page field. The field is overwritten only after the server
     * confirms this page.
     */
    private void getListData(final int page) {
        OkGo.<String>get(BaseDefine.host + "/diagnose-index/indexquality")
                .params("mvc", "1")
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                        if (result != null) {
                            if ("0".equals(result.ret)) {
                                ExpertQAMainActivity.this.page = page;
                                errorFlag.setValue(null);
                                List<ExpertQAMainBean.ItemBean> list = ExpertQAMainBean.parseQualityQaList(page, result.data);
                                // An empty page also ends paging, even when the server's own
                                // last-page marker says otherwise.
                                lastPageFlag.setValue(list.isEmpty() || ExpertQAMainBean.parseQualityQaListIsLastPage(result.data));
                                // Posted after both flags are set, so the observer reads this
                                // request's error and last-page state.
                                qualityListData.postValue(list);
                            } else {
                                errorFlag.setValue(new Exception(result.msg));
                                qualityListData.postValue(null);
                            }
                        } else {
                            errorFlag.setValue(new NullPointerException());
                            qualityListData.postValue(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failures clear the appended page in the same way as a server
                        // error, so the observer shows the failure state.
                        errorFlag.setValue(new Exception("请求失败"));
                        qualityListData.postValue(null);
                    }
                });
    }
}
