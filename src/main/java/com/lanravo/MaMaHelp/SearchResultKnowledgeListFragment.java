/*
 * Shows knowledge article search results for the activity's keyword. reqDataList sends a
 * find-search tab query with type "11" through an LmbRequestRunabel on the inherited
 * executorService, and results return through netOnStart and respDataSuccess. Besides article
 * rows, a response may carry entrance entries that fill a HeaderBanner. The banner is removed and
 * re-added on each successful response, so it sits above the list at most once. Scroll events go
 * to the adapter, and canCollectData is switched on once rows exist.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.ui.HeaderBanner;
import com.lanravo.adapter.SearchResultKnowledgeListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.KnowledgeArticleData;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.LinkedHashMap;

/**
 * 描述：搜索-马妈知识列表
 */
public class SearchResultKnowledgeListFragment extends SearchResultBaseListFragment {

    private SearchResultKnowledgeListAdapter mAdapter;
    /**
     * Created in initViews with tab 8 and attached to mListView only when a response has entrance
     * data.
     */
    private HeaderBanner headerBanner;

    public static SearchResultKnowledgeListFragment newInstance(String key) {
        SearchResultKnowledgeListFragment fragment = new SearchResultKnowledgeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mAdapter = new SearchResultKnowledgeListAdapter(mActivity);
        // The banner is built here but not attached; respDataSuccess attaches it.
        headerBanner = new HeaderBanner(view.getContext());
        headerBanner.setTab(8);
        mListView.setAdapter(mAdapter);
    }

    @Override protected void reqDataList(int reqType) {
        super.reqDataList(reqType);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String uriAPI = BaseDefine.host + "/find-search/tab";
        params.put("mvc", "1");
        // Unlike the course tab, kw is always put, even when empty, and this endpoint takes the
        // page as "p".
        params.put("kw", ((SearchOverallAct) mActivity).mKeyword);
        params.put("p", page + "");
        params.put("type", "11");
        executorService.execute(new LmbRequestRunabel(mActivity, reqType, uriAPI, params, this));
    }

    @Override public void netOnStart(int reqType) {
        super.netOnStart(reqType);
        if (page == 1 || reqType == 1) {
            mAdapter.clearAllData();
            // Dropping the banner on the first page or a refresh keeps an old banner from
            // lingering while new data loads.
            mListView.removeHeaderView(headerBanner);
        }
    }

    @Override protected void respDataSuccess(int reqType, String jsonStr) {
        super.respDataSuccess(reqType, jsonStr);

        LmbRequestResult<KnowledgeArticleData> result = GsonDealWith.parseLmbResult(jsonStr, KnowledgeArticleData.class);
        if ("0".equals(result.ret) && result.data != null && result.data.list != null && !result.data.list.isEmpty()) {
            if (page == 1 || reqType == 1) {
                mAdapter.clearAllData();
            }
            mAdapter.addData(result.data.list);

            // Removing before adding keeps the banner from being added twice across pages. A page
            // with no entrance data leaves it removed.
            mListView.removeHeaderView(headerBanner);
            if (result.data.entrance != null && result.data.entrance.size() > 0) {
                // Each entrance entry fills the banner slot with the same index; for example,
                // three entries fill slots 0, 1 and 2 before updatePv.
                for (int i = 0; i < result.data.entrance.size(); i++) {
                    headerBanner.setData(i, result.data.entrance.get(i));
                }
                headerBanner.updatePv();
                mListView.addHeaderView(headerBanner);
                // Tells the adapter that one header row sits above its items.
                mAdapter.headerViewCount = 1;
            }
            actionCanCollectData();

            dataSucccessFinish();
            if (result.data.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            // Existing rows plus a request type other than 1 ends paging with the footer;
            // otherwise the empty state is shown.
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
            mAdapter.canCollectData = true;
            mAdapter.notifyDataSetChanged();
        }
    }
}
