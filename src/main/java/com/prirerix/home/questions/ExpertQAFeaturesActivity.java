/*
 * Shows one Q&A topic as a paged list with a themed header: the topic id from the launching Intent
 * drives requests to the subject endpoint, and each response is wrapped in a ListData and pushed
 * into a MutableLiveData. A single observer turns that value into the header title, error page,
 * refresh-layout state and adapter contents, so the request side and the view side meet only
 * through that LiveData. Pull-to-refresh and the VIP bus event ask for page 1, while load-more
 * asks for the page after the one last stored. getData may run before the views exist because
 * LiveData hands its latest value to the observer once it is attached.
 */
package com.prirerix.home.questions;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.ExpertQAFeaturesAdapter;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.ext.ErrorPagerViewExt;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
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

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 专题详情
 */
public class ExpertQAFeaturesActivity extends LmbBaseActivity {

    /**
     * Read in onCreate as the initial header text, but neither start overload writes it, so a
     * screen opened through start begins with a null title that only a non-empty subject_title
     * from the server replaces.
     */
    public static final String FEATURES_TITLE = "FEATURES_TITLE";
    public static final String FEATURES_ID = "FEATURES_ID";
    public static final String THEME_INDEX = "THEME_INDEX";//专题主题 0--红主题--1--黄主题--2--蓝主题
    public static final String EXTRA_FROM = "EXTRA_FROM";

    public static void start(Context mContext, String features_id, String from) {
        // Random.nextInt(2) returns 0 or 1, so this overload picks the red or the yellow header
        // theme, never index 2.
        start(mContext, new Random().nextInt(2), features_id, from);
    }

    /**
     * @param mContext
     * @param themeIndex 0--红主题--1--黄主题--2--蓝主题
     * @param features_id
     */
    public static void start(Context mContext, int themeIndex, String features_id, String from) {
        Intent intent = new Intent(mContext, ExpertQAFeaturesActivity.class);
        intent.putExtra(THEME_INDEX, themeIndex);
        intent.putExtra(FEATURES_ID, features_id);
        intent.putExtra(EXTRA_FROM, from);
        mContext.startActivity(intent);
    }

    /**
     * Parallel arrays indexed by the same theme index: background entry i pairs with colour entry
     * i, so both must keep the same length and order.
     */
    private int[] featureTitleBgRes = new int[]{R.drawable.pp_5600_yywd_topic_bg_red, R.drawable.pp_5600_yywd_topic_bg_yellow, R.drawable.pp_5600_yywd_topic_bg_blue};
    private int[] featureTitleTextColors = new int[]{Color.parseColor("#FFF76045"), Color.parseColor("#FFFF9F48"), Color.parseColor("#FF7092E0")};

    /**
     * Set once in onCreate from the Intent; sent as subject_id on every request and used as the
     * first field of the first-page statistics event.
     */
    private String featuresId;//专题id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featuresId = getIntent().getStringExtra(FEATURES_ID);
        // The request starts before the content view and observer exist; its result is kept in the
        // data LiveData and delivered once observeData attaches, so an early response is not lost.
        getData(true);
        setContentView(R.layout.activity_expert_qa_features);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("优质问答专题");
        getTitleHeaderBar().setDividerVisibility(View.GONE);
        RecyclerView rv_data_list = findViewById(R.id.rv_data_list);
        rv_data_list.setLayoutManager(new LinearLayoutManager(this));
        ExpertQAFeaturesAdapter adapter = new ExpertQAFeaturesAdapter();
        adapter.setFrom("3");
        View titleView = LayoutInflater.from(this).inflate(R.layout.question_qa_features_title, null);
        // The title view is an adapter header, so it scrolls with the list and is the TextView
        // later updated with the server's topic title.
        adapter.addHeaderView(titleView);
        rv_data_list.setAdapter(adapter);
        SmartRefreshLayout sl_data_list = findViewById(R.id.sl_data_list);
        sl_data_list.setEnableLoadMore(true);
        sl_data_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        // Load-more goes through SmartRefreshLayoutExt with the RecyclerView passed in; each
        // trigger calls getData(false), which derives the next page from the stored value.
        SmartRefreshLayoutExt.setLoadMoreWrapperListener(sl_data_list, rv_data_list, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(false);
            }
        });
        ImageView iv_top_title = titleView.findViewById(R.id.iv_top_title);
        TextView tv_title = titleView.findViewById(R.id.tv_title);
        String featuresTitle = getIntent().getStringExtra(FEATURES_TITLE);
        int themeIndex = getIntent().getIntExtra(THEME_INDEX, 0);
        // The modulo keeps the index inside both theme arrays for non-negative input: 0 is red, 1
        // yellow, 2 blue, and 4 wraps to 1.
        int index = themeIndex % featureTitleBgRes.length;
        iv_top_title.setImageResource(featureTitleBgRes[index]);
        tv_title.setTextColor(featureTitleTextColors[index]);
        tv_title.setText(featuresTitle);
        ErrorPagerView status_page = findViewById(R.id.status_page);
        // The observer is attached only after every view it updates has been looked up; the bus
        // registration after it is what lets refreshVipStatusChanged receive events.
        observeData(sl_data_list, status_page, adapter, tv_title);
        RxBus.getDefault().registerLifeOwner(this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipStatusChanged(BusData busData) {
        // A VIP status change requests page 1 again, the same path as pull-to-refresh.
        if ("vip_status_change".equals(busData.getId())) {
            getData(true);
        }
    }

    /**************************************************************data**************************************************************/
    private static class ListData {

        /**
         * Filled by Gson from the response data; it replaces the header text only when non-empty.
         */
        public String subject_title;//专题标题

        /**
         * Overwritten by getData with the page it requested; error values keep the default 0.
         */
        public int page;
        /**
         * A value of 1 is passed on as isLastPage to the refresh-layout setup; any other value
         * counts as more pages.
         */
        public int is_last_page;
        public List<ExpertQAFeaturesBean> list;

        /**************************************初始化数据错误信息**************************************/
        public Throwable error;
        /**
         * Each response builds a new ListData, so every value handed to AdapterExt.setUpAdapter
         * carries its own flag starting at true.
         */
        AtomicBoolean updateFlag = new AtomicBoolean(true);
    }

    /**
     * Holds only the latest response; getData reads its page to compute the next request.
     */
    private MutableLiveData<ListData> data = new MutableLiveData<>();

    private void observeData(SmartRefreshLayout slDataList, ErrorPagerView statusPage, ExpertQAFeaturesAdapter adapter, TextView tvTitle) {
        data.observe(this, new Observer<ListData>() {
            @Override
            public void onChanged(@Nullable ListData data) {
                if (data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(data.subject_title)) {
                    tvTitle.setText(data.subject_title);
                }
                List<ExpertQAFeaturesBean> list = data.list;
                // Both page 0, which error values carry, and page 1 count as a first page, so a
                // failed load-more goes through the first-page error path.
                boolean isFirstPage = data.page <= 1;
                boolean isError = data.error != null;
                boolean isEmpty = list == null || list.isEmpty();
                boolean isLastPage = data.is_last_page == 1;
                ErrorPagerViewExt.setUpStatus(statusPage, isFirstPage, isError, isEmpty);
                SmartRefreshLayoutExt.setUpStatus(slDataList, isFirstPage, isError, isEmpty, isLastPage);
                AdapterExt.setUpAdapter(adapter, data.updateFlag, list, isFirstPage, isError, isEmpty);
                // The statistics event fires only for first-page results, refreshes included.
                if (isFirstPage) {
                    ToolCollecteData.collectStringData(ExpertQAFeaturesActivity.this, "21726", featuresId + "| | | | ");
                }
            }
        });
    }

    private void getData(boolean isFirstPage) {
        ListData data = this.data.getValue();
        // Example: with page 2 stored, load-more requests 3; a refresh, the very first call with
        // no value yet, or a stored error value with page 0 all give 1.
        final int page = isFirstPage || data == null ? 1 : data.page + 1;
        GetRequest request = OkGo.get(BaseDefine.host + "/diagnose-index/subject");
        request.params("mvc", "1");
        request.params("subject_id", featuresId);
        request.params("page", page);
        request.params("page_size", 30);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                ListData data = new ListData();
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        // On success the whole ListData, subject_title, list and is_last_page
                        // included, comes from the response data; page is then set to the
                        // requested number because the observer and the next getData rely on it.
                        data = GsonDealWith.getGson().fromJson((JsonElement) result.data, ListData.class);
                        data.page = page;
                    } else {
                        // A non-zero ret becomes an error value carrying the server message, with
                        // no list and page 0.
                        data.error = new Throwable(result.msg);
                    }
                } else {
                    data.error = new Throwable("请求失败");
                }
                ExpertQAFeaturesActivity.this.data.setValue(data);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure yields the same kind of error value, with a fixed message, no
                // list and page 0.
                ListData data = new ListData();
                data.error = new Throwable("请求失败");
                ExpertQAFeaturesActivity.this.data.setValue(data);
            }
        });
    }

}
