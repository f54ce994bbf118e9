/*
 * Shows question-and-answer search results for the activity's keyword and keeps them current
 * through RxBus events. reqDataList queries the find-search tab with type "15" via OkGo, whose
 * callbacks feed netOnStart, respDataSuccess and netOnFault. The response data is parsed as a raw
 * JsonObject and turned into QAInfoData, whose entrance entries fill a HeaderBanner above the
 * list. When nothing is found, a custom empty layout with a hint and an ask button stands in for
 * the base empty state, and the loading, finish and fault overrides hide it again. Two bus
 * subscribers refresh the list on a status change or mark a bought item in place.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.ui.HeaderBanner;
import com.lanravo.adapter.qa.SearchResultQAListAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.domain.QAInfoData;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：搜索-问答结果列表
 */
public class SearchResultQAListFragment extends SearchResultBaseListFragment {

    private SearchResultQAListAdapter mAdapter;
    /**
     * Built in initViews with tab 11 and attached only when a response has entrance entries.
     */
    private HeaderBanner headerBanner;
    /**
     * These three views form the custom empty layout. Only setLoadEmpty shows them, and every
     * other state change hides them together.
     */
    private View bgEmpty;
    private TextView tvEmptyHint;
    private View btnAsk;

    public static SearchResultQAListFragment newInstance(String key) {
        SearchResultQAListFragment fragment = new SearchResultQAListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected int getLayoutId() {
        // This layout must contain bg_empty, btn_ask and tv_empty_hint, because initViews looks
        // them up by id and setEmptyLayoutVisibility uses them without null checks.
        return com.lanravo.lib_search.R.layout.search_result_qa_list_fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this fragment with RxBus is what lets the two @Subscribe methods below
        // receive events on the main thread.
        RxBus.getDefault().registerLifeOwner(this, this);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void refresh(BusData message){
        //切换身份，刷新问答
        if("vip_status_change".equals(message.getId())){
            // A BusData with any other id is ignored.
            reqDataRefresh();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void refreshPayStatus(Bundle bundle){
        // Both checks must pass: key_status and key_type must each equal "1". Missing keys default
        // to "0" and "", so such bundles stop here.
        String keystatus = bundle.getString("key_status", "0");
        if (!"1".equals(keystatus)) {
            return;
        }

        String buss_key_type = bundle.getString("key_type", "");
        if (!"1".equals(buss_key_type)) {
            return;
        }

        String buss_key_id = bundle.getString("key_id", "");
        String buss_btn_text = bundle.getString("btn_text", "");
        // Walks every adapter row and changes only QAInfo items whose id equals key_id. Every
        // match is updated, not just the first.
        List<QAInfoData.Item> itemList = mAdapter.getDatas();
        boolean isChanged = false;
        if (itemList != null) {
            for (QAInfoData.Item item : itemList) {
                if (item instanceof QAInfoData.QAInfo) {
                    QAInfoData.QAInfo qaInfo = (QAInfoData.QAInfo) item;
                    if (buss_key_id.equals(qaInfo.id)) {
                        // An empty btn_text keeps the current label but still marks the item
                        // bought. For example, key_id "7" with btn_text "" sets is_buy to "1" and
                        // leaves btn_desc unchanged.
                        if (!StringUtils.isEmpty(buss_btn_text)) {
                            qaInfo.btn.btn_desc = buss_btn_text;
                        }
                        qaInfo.btn.is_buy = "1";
                        isChanged = true;
                    }
                }
            }
            // One redraw after the loop, and only if at least one row changed.
            if (isChanged) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        bgEmpty = view.findViewById(com.lanravo.lib_search.R.id.bg_empty);
        SkinUtil.setBackground(bgEmpty,"page_backgroud");
        btnAsk = view.findViewById(com.lanravo.lib_search.R.id.btn_ask);
        tvEmptyHint = (TextView) view.findViewById(com.lanravo.lib_search.R.id.tv_empty_hint);
        view.findViewById(com.lanravo.lib_search.R.id.btn_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //问答
                AppManagerWrapper.getInstance().getAppManger().expertClick(v.getContext(),"31",-1,"");
                // Records the click and then opens the expert list, passing the same "31" and -1
                // arguments to both calls.
                AppManagerWrapper.getInstance().getAppManger().startExpertList(v.getContext(),-1,"","31");
            }
        });
        // Unlike the other tabs, this adapter is built without the activity.
        mAdapter = new SearchResultQAListAdapter();
        headerBanner = new HeaderBanner(view.getContext());
        headerBanner.setTab(11);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setLoadingData() {
        super.setLoadingData();
        // Starting a load hides the empty layout so it never overlaps the loading state.
        setEmptyLayoutVisibility(View.GONE);
    }

    @Override
    protected void setLoadingFinish() {
        super.setLoadingFinish();
        setEmptyLayoutVisibility(View.GONE);
    }

    @Override
    protected void netOnFault(int reqType,String error) {
        super.netOnFault(reqType,error);
        setEmptyLayoutVisibility(View.GONE);
    }

    /**
     *  控制空页面，开始加载、重新加载、加载完成时隐藏
     */
    private void setEmptyLayoutVisibility(int hidden){
        bgEmpty.setVisibility(hidden);
        btnAsk.setVisibility(hidden);
        tvEmptyHint.setVisibility(hidden);
    }

    @Override
    protected void setLoadEmpty() {
        // This replaces the base empty state without calling super. The list and reload prompt are
        // hidden, the custom empty layout is shown, and an exposure is reported each time this
        // runs.
        mListView.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.GONE);
        setEmptyLayoutVisibility(View.VISIBLE);
        AppManagerWrapper.getInstance().getAppManger().expertExposure(getContext(),"31",-1,"");
    }

    @Override protected void reqDataList(final int req_type) {
        super.reqDataList(req_type);
        String uriApi = BaseDefine.host + "/find-search/tab";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        // "kw" is sent only for a non-empty keyword, as in the course tab.
        if (!TextUtil.isEmpty(((SearchOverallAct) mActivity).mKeyword)) {
            try {
                params.put("kw", ((SearchOverallAct) mActivity).mKeyword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("type", "15");
        params.put("page", page + "");

        Logcat.dLog("req_type = " + req_type);
        OkGo.<String>get(uriApi)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        netOnStart(req_type);
                    }
                    @Override public void onSuccess(String s, Call call, Response response) {
                        respDataSuccess(req_type, s);
                    }

                    @Override public void onError(Call call, Response response, Exception e) {
                        // This onError does not call super before reporting the fault with an
                        // empty message.
                        netOnFault(req_type, "");
                    }
                });
    }

    @Override protected void netOnStart(int reqType) {
        super.netOnStart(reqType);
        if (page == 1 || reqType == 1) {
            mAdapter.clearAllData();
            mListView.removeHeaderView(headerBanner);
        }
    }

    @Override protected void respDataSuccess(int reqType, String jsonStr) {
        super.respDataSuccess(reqType, jsonStr);
        // Clearing on the first page or on request type 1 happens before parsing, so a refresh
        // with no results leaves the adapter empty.
        if (page == 1 || reqType == 1) {
            mAdapter.clearAllData();
        }
        // Data is parsed as a JsonObject so that QAInfoData.parse can build the item list, which
        // may hold QAInfo and other Item kinds. qaData may be null, and that is checked next.
        LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(jsonStr, JsonObject.class);
        QAInfoData qaData = QAInfoData.parse(result.data);
        if ("0".equals(result.ret) && qaData != null && qaData.list != null && !qaData.list.isEmpty()) {
            if (page == 1 || reqType == 1) {
                mAdapter.clearAllData();
            }
            List<QAInfoData.Item> lstInfo = qaData.list;
            mAdapter.addData(lstInfo);

            // As on the knowledge tab, the banner is removed first and re-added only when entrance
            // entries exist, and headerViewCount marks one header row.
            mListView.removeHeaderView(headerBanner);
            if (qaData.entrance != null && qaData.entrance.size() > 0) {
                for (int i = 0; i < qaData.entrance.size(); i++) {
                    headerBanner.setData(i, qaData.entrance.get(i));
                }
                headerBanner.updatePv();
                mListView.addHeaderView(headerBanner);
                mAdapter.headerViewCount = 1;
            }

            actionCanCollectData();

            dataSucccessFinish();
            if (qaData.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            // With no results, the response's tips text, or "" when qaData is null, goes into
            // tvEmptyHint before choosing between the footer and the empty layout. Any exception
            // from setting the emoji text is swallowed, so that choice still runs.
            String tips = qaData == null ? "" : qaData.tips;
            try {
                ToolEmoji.setEmojiTextView(tvEmptyHint, tips,false);
            }catch (Exception e){}

            // Existing rows plus a request type other than 1 ends paging; otherwise the custom
            // empty layout from setLoadEmpty is shown.
            if (mAdapter.getCount() != 0 && reqType != 1)
                setFootViewNoMore();
            else
                setLoadEmpty();
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mAdapter != null)
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override protected void actionCanCollectData() {
        super.actionCanCollectData();
        if (mAdapter != null && mAdapter.getCount() > 0 && !mAdapter.canCollectData) {
            // The "21746" collection event is sent only on the call that flips canCollectData to
            // true, and only while a context is attached.
            if (getContext() != null) {
                ToolCollecteData.collectStringData(getContext(), "21746");
            }
            mAdapter.canCollectData = true;
            mAdapter.notifyDataSetChanged();
        }
    }
}
