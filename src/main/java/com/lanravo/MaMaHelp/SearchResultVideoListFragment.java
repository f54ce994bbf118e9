/*
 * Lists video search results two per row. Unlike the shared search call, it builds its own request
 * to the find-search tab endpoint with type "5" and runs it on executorService, with this fragment
 * as the callback that receives netOnStart and respDataSuccess. packDataList pairs each non-empty
 * page into left and right entries before the page reaches the adapter. A first page or a refresh
 * replaces the content; later pages append.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.adapter.SearchResultVideoListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.KnowledgeVideoList;
import com.lanravo.base.domain.VideoInfo;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchResultVideoListFragment extends SearchResultBaseListFragment {



    private SearchResultVideoListAdapter mAdapter;

    public static SearchResultVideoListFragment newInstance(String keyword) {
        SearchResultVideoListFragment fragment = new SearchResultVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View viewn) {
        super.initViews(viewn);
        mAdapter = new SearchResultVideoListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void reqDataList(int refreshType) {
        super.reqDataList(refreshType);
        String url = BaseDefine.host + "/find-search/tab";
        // LinkedHashMap keeps the parameters in insertion order. The keyword is read from the
        // hosting activity, so the cast throws ClassCastException unless this fragment sits in a
        // SearchOverallAct.
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
        dataMap.put("mvc", "1");
        dataMap.put("kw", ((SearchOverallAct) mActivity).mKeyword);
        // The current page value is sent as p, so it decides which page of results comes back.
        dataMap.put("p", page + "");
        dataMap.put("type", "5");
        executorService.execute(new LmbRequestRunabel(mActivity, refreshType, url, dataMap, this));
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
        LmbRequestResult<KnowledgeVideoList> data = GsonDealWith.parseLmbResult(resultData, KnowledgeVideoList.class);
        // Success needs ret "0" and a non-empty list. Otherwise the empty state shows when nothing
        // is listed or on refresh, and an empty later page only ends paging.
        if ("0".equals(data.ret) && data.data != null && data.data.list != null && !data.data.list.isEmpty()) {
            if (page == 1 || refreshType == 1) {
                mAdapter.clearAllData();
            }
            ArrayList<KnowledgeVideoList.dataLeftRight> resultlist = packDataList(data.data.list);
            mAdapter.addData(resultlist);
            actionCanCollectData();
            dataSucccessFinish();
            if (data.data.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            if (mAdapter.getCount() == 0 || refreshType == 1) {
                setLoadEmpty();
            } else {
                setFootViewNoMore();
            }
        }
    }

    //将视频列表两两打包为左右一组存储
    private ArrayList<KnowledgeVideoList.dataLeftRight> packDataList(ArrayList<VideoInfo> list) {
        ArrayList<KnowledgeVideoList.dataLeftRight> list2 = new ArrayList<>();
        int size = list.size();
        // i moves on by two whenever a right item exists: the loop step plus the increment inside.
        // For example, 5 videos give rows (0,1), (2,3) and (4) with dataRight unset, 3 rows in
        // all. Pairing restarts on each page, so an odd page ends with a half row even if more
        // pages follow.
        for (int i = 0; i < size; i++) {
            KnowledgeVideoList.dataLeftRight item = new KnowledgeVideoList.dataLeftRight();
            item.dataLeft = list.get(i);
            if ((i + 1) < size) {
                item.dataRight = list.get(i + 1);
                i = i + 1;
            }
            list2.add(item);
        }
        return list2;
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
            // notifyDataSetChanged runs only the first time the flag is turned on, so later pages
            // do not trigger it again.
            if(!mAdapter.canCollectData) {
                mAdapter.canCollectData = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
