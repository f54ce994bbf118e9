/*
 * Lists bang results for the host activity's keyword, page by page. reqDataList queues a request
 * on the executor for 20 items per page. respDataSuccess appends the BangData entries to the
 * adapter and advances page through dataSucccessFinish.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.manager.base.entity.BangData;
import com.lanravo.adapter.SearchResultBangListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.LinkedHashMap;

public class SearchResultBangListFragment extends SearchResultBaseListFragment {

    private SearchResultBangListAdapter mAdapter;


    public static SearchResultBangListFragment newInstance(String keyword) {

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultBangListFragment fragment = new
                SearchResultBangListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        mAdapter = new SearchResultBangListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void reqDataList(int req_type) {
        super.reqDataList(req_type);
        String url = BaseDefine.host + "/find/index";
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // If reading the keyword throws, for example because the host is not a SearchOverallAct,
        // the exception is caught and "s" is left out. "t" is fixed at "2", "p" is the current
        // page and "ps" the page size.
        try {
            linkedHashMap.put("s", ((SearchOverallAct) mActivity).mKeyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        linkedHashMap.put("t", "2");
        linkedHashMap.put("p", page + "");
        linkedHashMap.put("ps", 20 + "");
        executorService.execute(new LmbRequestRunabel(mActivity, req_type, url, linkedHashMap, this));
    }

    /**
     * Clears the list before a first-page load or a refresh (req_type 1).
     */
    @Override
    protected void netOnStart(int req_type) {
        super.netOnStart(req_type);
        if (page == 1 || req_type == 1) {
            mAdapter.clearAllData();
        }
    }

    @Override
    protected void respDataSuccess(int req_type, String result) {
        super.respDataSuccess(req_type, result);
        LmbRequestResult<BangData> requestResult = GsonDealWith.parseLmbResult(result, BangData.class);
        // Success needs ret "0" and a non-empty data_list. For page 1 or a refresh, the list is
        // cleared again so new rows never sit below old ones. dataSucccessFinish then increments
        // page.
        if ("0".equals(requestResult.ret) && requestResult.data != null && requestResult.data.data_list != null && !requestResult.data.data_list.isEmpty()) {

            if (page == 1 || req_type == 1) {
                mAdapter.clearAllData();
            }
            mAdapter.addData(requestResult.data.data_list);
            actionCanCollectData();
            dataSucccessFinish();
            if (requestResult.data.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {

            // A failed or empty reply keeps existing rows on a load-more and shows no-more. On a
            // refresh, or with nothing loaded, it shows the search-null view.
            if (mAdapter.getCount() != 0 && req_type != 1) {
                setFootViewNoMore();
            } else {
                setLoadEmpty();
            }
        }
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

        // Sets the adapter's canCollectData flag once rows exist and redraws once; repeat calls do
        // nothing.
        if (mAdapter != null && mAdapter.getCount() > 0) {

            if (!mAdapter.canCollectData) {
                mAdapter.canCollectData = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
