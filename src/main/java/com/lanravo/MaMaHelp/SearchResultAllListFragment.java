/*
 * Loads the paged "all" search tab. reqDataList sends the host activity's keyword and the current
 * page through an OkGo GET, and the callback hands the body to respDataSuccess. respDataSuccess
 * turns the JSON into Visitable models for SearchResultAllAdapter and advances page. The fragment
 * also subscribes on RxBus: it refreshes when VIP status changes, and it marks question rows as
 * bought when a payment bundle arrives. A listener for the "more" buttons is given from outside
 * and passed into the adapter when the views are built.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.holder.OnTabSelectedClick;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.allsearch.model.Visitable;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @功能:切换tab联网请求数据
 */
public class SearchResultAllListFragment extends SearchResultBaseListFragment {

    private SearchResultAllAdapter mAdapter;
    //上方更多按钮点击的接口回调
    private OnTabSelectedClick onMoreClickListener;

    public static SearchResultAllListFragment newInstance(String keyword) {

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultAllListFragment fragment = new SearchResultAllListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * 接收到事件的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(BusData data) {
        // Only the "vip_status_change" id triggers a full refresh; every other bus id is ignored.
        if ("vip_status_change".equals(data.getId())) {
            reqDataRefresh();
        }
    }

    /**
     * 接收到事件的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPayStatus(Bundle bundle) {
        // Both key_status and key_type must be "1". A missing key defaults to a value that makes
        // the bundle be ignored.
        String key_status = bundle.getString("key_status", "0");
        if (!"1".equals(key_status)) return;

        String key_type = bundle.getString("key_type", "");
        if (!"1".equals(key_type)) return;

        String key_id = bundle.getString("key_id", "");
        String btn_text = bundle.getString("btn_text", "");

        // Each QAItem whose id equals key_id gets is_buy "1". Its button text is replaced only
        // when btn_text is non-empty. The adapter is redrawn once if at least one row changed.
        List<Visitable> modelList = mAdapter.getModelList();
        if (modelList == null) return;
        boolean change = false;
        for (Visitable visitable : modelList) {

            if (visitable instanceof SearchResultAllModel.QAItem) {
                SearchResultAllModel.QAItem qaItem = (SearchResultAllModel.QAItem) visitable;
                if (key_id.equals(qaItem.id)) {
                    if (!StringUtils.isEmpty(btn_text))
                        qaItem.btn.btn_desc = btn_text;
                    qaItem.btn.is_buy = "1";
                    change = true;
                }
            }
        }

        if (change) mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View contentView) {
        // The more-click listener is read here, so setOnMoreClickListener must run before the
        // views are built for this adapter to receive it.
        super.initViews(contentView);
        mAdapter = new SearchResultAllAdapter(mActivity);
        mAdapter.setOnMoreClickListener(onMoreClickListener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering with RxBus lets the two @Subscribe methods above receive events, delivered
        // on the main thread.
        super.onCreate(savedInstanceState);
        // 1、注册使用
        RxBus.getDefault().registerLifeOwner(this, this);
    }

    @Override
    protected void reqDataList(int req_type) {
        // "kw" is sent only for a non-empty keyword. "page" carries the current page, which
        // respDataSuccess advances after each parsed reply.
        super.reqDataList(req_type);
        String url = BaseDefine.host + "/find-search/all";
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("mvc", "1");
        if (!TextUtil.isEmpty(((SearchOverallAct) mActivity).mKeyword)) {
            try {
                linkedHashMap.put("kw", ((SearchOverallAct) mActivity).mKeyword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        linkedHashMap.put("page", page + "");
        Logcat.dLog("req_type = " + req_type);
        ((GetRequest) OkGo.get(url).params(linkedHashMap)).execute(new StringCallback() {

            // The callbacks route into the base flow: onBefore goes to netOnStart, onSuccess to
            // respDataSuccess, and onError to netOnFault with an empty message, each with this
            // call's req_type.
            @Override
            public void onBefore(BaseRequest request) {
                netOnStart(req_type);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                respDataSuccess(req_type, s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                netOnFault(req_type, "");
            }
        });

    }

    /**
     * Nothing is cleared here. On a refresh, the old list stays visible until respDataSuccess
     * replaces it.
     */
    @Override
    public void netOnStart(int req_type) {
        super.netOnStart(req_type);
    }

    @Override
    protected void respDataSuccess(int req_type, String result) {
        super.respDataSuccess(req_type, result);
        // A body that cannot be parsed, or has no data, returns before page is advanced, so the
        // next load asks for the same page again.
        LmbRequestResult requestResult = null;
        try {
            requestResult = BaseTools.getJsonResult(result, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestResult == null || requestResult.data == null) {
            return;
        }
        // The exposure URL is reported whenever it is present. optInt gives 0 when is_last_page is
        // missing, so paging then continues.
        String exposureurl = ((JSONObject) requestResult.data).optString("exposureurl");
        if (!BaseTools.isEmpty(exposureurl)) {
            AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, exposureurl);
        }
        int is_last_page = ((JSONObject) requestResult.data).optInt("is_last_page");
        List<Visitable> baseModelList = SearchResultAllModel.parseAllSearchData((JSONObject) requestResult.data);

        // A non-empty page shows the list, then replaces it on a refresh (req_type 1) or appends
        // otherwise, and shows no-more when is_last_page is 1. An empty page shows the search-null
        // view on a refresh and the no-more footer otherwise.
        if (!BaseTools.isListEmpty(baseModelList)) {
            setLoadingFinish();
            setOnRefreshComplete();
            setFootViewGone();
            if (req_type == 1) {
                mAdapter.removeAll();
            }
            mAdapter.addAll(baseModelList);

            //埋点
            actionCanCollectData();
            if (is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            if (req_type == 1) {
                setLoadEmpty();
            } else {
                setFootViewNoMore();
            }
        }

        // This runs after both branches, so an empty load-more also moves on. For example, a reply
        // to page=1 with ten rows leaves page at 2, and an empty reply to page=2 leaves page at 3.
        page++;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int getVisibleItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, getVisibleItemCount);
        if (mAdapter != null) {
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, getVisibleItemCount);
        }
    }

    /**
     * 数据采集
     */
    @Override
    protected void actionCanCollectData() {
        super.actionCanCollectData();

        // Sets the adapter's canCollectData flag once rows exist and redraws once; when the flag
        // is already set, this does nothing.
        if (mAdapter != null && mAdapter.getCount() > 0) {

            if (!mAdapter.canCollectData) {
                mAdapter.canCollectData = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only stores the listener. It reaches the adapter in initViews, so a call made after the
     * views exist does not change the current adapter.
     */
    public void setOnMoreClickListener(OnTabSelectedClick onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

}
