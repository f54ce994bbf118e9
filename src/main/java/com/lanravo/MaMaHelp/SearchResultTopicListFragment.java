/*
 * Lists topic search results, fetched through the shared search call with type "2", and can place
 * a banner header above them built from the response's entrance entries. A first page or a refresh
 * clears the adapter and the banner, both before the request and again when data arrives; later
 * pages append. After each non-empty page the adapter is allowed to collect data, and the footer
 * shows no more when is_last_page is 1.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.MaMaHelp.ui.HeaderBanner;
import com.lanravo.adapter.SearchResultAllTopicAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.GsonDealWith;

public class SearchResultTopicListFragment extends SearchResultBaseListFragment {

    private HeaderBanner headerBanner;
    private SearchResultAllTopicAdapter mAdapter;



    public static SearchResultTopicListFragment newInstance(String keyword) {
        SearchResultTopicListFragment fragment = new SearchResultTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View viewn) {
        super.initViews(viewn);
        mAdapter = new SearchResultAllTopicAdapter(mActivity,"32");
        headerBanner = new HeaderBanner(viewn.getContext());
        headerBanner.setTab(3);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void reqDataList(int refreshType) {
        super.reqDataList(refreshType);
        searchUserTopicTag("2",refreshType);
    }

    @Override
    public void netOnStart(int refreshType) {
        super.netOnStart(refreshType);
        if (page == 1 || refreshType == 1) {
            mAdapter.clearAllData();
            // The banner is detached here, so a refresh that returns no entrance entries does not
            // keep the old one.
            mListView.removeHeaderView(headerBanner);
        }
    }

    @Override
    protected void respDataSuccess(int refreshType, String resultData) {
        super.respDataSuccess(refreshType, resultData);
        SearchResultAllData.TopicListInfo data = GsonDealWith.parseLmbResultData(resultData, SearchResultAllData.TopicListInfo.class);
        if (data != null && data.list != null && !data.list.isEmpty()) {
            if (page == 1 || refreshType == 1) {
                mAdapter.clearAllData();
                //展现曝光埋点
                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, data.exposureurl);
            }
            mAdapter.addData(data.list);
            // Removing before re-adding keeps at most one copy of the banner as a header, even
            // when every page carries entrance data. For example, two entrance entries fill banner
            // slots 0 and 1.
            mListView.removeHeaderView(headerBanner);
            if (data.entrance != null && data.entrance.size() > 0) {
                for (int i = 0; i < data.entrance.size(); i++) {
                    headerBanner.setData(i, data.entrance.get(i));
                }
                headerBanner.updatePv();
                mListView.addHeaderView(headerBanner);
                mAdapter.headerViewCount = 1;
            }
            actionCanCollectData();
            dataSucccessFinish();
            if (data.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            // An empty reply on refresh, or with nothing listed yet, means no results; an empty
            // later page only ends paging.
            if (mAdapter.getCount() == 0 || refreshType == 1) {
                setLoadEmpty();
            } else {
                setFootViewNoMore();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mAdapter != null) {
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    protected void actionCanCollectData() {
        super.actionCanCollectData();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // The flag is flipped only once, so the rows are refreshed that one time and not again
            // on every page.
            if(!mAdapter.canCollectData) {
                mAdapter.canCollectData = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
