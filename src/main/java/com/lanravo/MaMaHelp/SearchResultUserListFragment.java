/*
 * Lists user search results through the shared search call with type "1", in a paged pattern.
 * netOnStart clears the adapter on a first page or a refresh, respDataSuccess appends each
 * non-empty page, and is_last_page 1 ends paging.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.adapter.SearchResultUserListAdapter;
import com.lanravo.base.domain.GsonDealWith;

public class SearchResultUserListFragment extends SearchResultBaseListFragment {

    private SearchResultUserListAdapter mAdapter;

    public static SearchResultUserListFragment newInstance(String keyword) {
        SearchResultUserListFragment fragment = new SearchResultUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View viewn) {
        super.initViews(viewn);
        mAdapter = new SearchResultUserListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void reqDataList(int refreshType) {
        super.reqDataList(refreshType);
        searchUserTopicTag("1",refreshType);
    }

    @Override
    public void netOnStart(int refreshType) {
        super.netOnStart(refreshType);
        if (page == 1 || refreshType == 1) {
            mAdapter.clearAllData();
        }
    }

    @Override
    protected void respDataSuccess(int refreshType, String resultData) {
        super.respDataSuccess(refreshType, resultData);
        SearchResultAllData.UserListInfo data = GsonDealWith.parseLmbResultData(resultData, SearchResultAllData.UserListInfo.class);
        if (data != null && data.list != null && !data.list.isEmpty()) {
            // A first page or refresh replaces the content; any other page is appended.
            if (page == 1 || refreshType == 1) {
                mAdapter.clearAllData();
            }
            mAdapter.addData(data.list);
            actionCanCollectData();
            dataSucccessFinish();
            if (data.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            // Empty reply: the empty state shows when nothing is listed or on refresh; otherwise
            // the footer just reports no more.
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
        // mAdapter is assigned in initViews, so scroll events that come before that are not
        // forwarded.
        if (mAdapter != null) {
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    protected void actionCanCollectData() {
        super.actionCanCollectData();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // The flag is enabled only once; notifyDataSetChanged rebinds the visible rows so they
            // pick up the new value.
            if(!mAdapter.canCollectData) {
                mAdapter.canCollectData = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
