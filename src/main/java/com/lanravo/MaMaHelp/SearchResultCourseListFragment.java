/*
 * Shows course search results for the keyword held by the hosting SearchOverallAct, fetching pages
 * from the find-search tab endpoint through OkGo. reqDataList builds the query from the inherited
 * page counter and the keyword. OkGo's callbacks then pass the same request type back into
 * netOnStart, respDataSuccess and netOnFault. On page 1 or request type 1 the adapter is emptied
 * before new rows land, so a refresh replaces the list instead of appending to it. Scroll events
 * are forwarded to the adapter, and its canCollectData flag is switched on once rows exist.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.adapter.SearchResultCourseListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.domain.CourseInfoData;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：搜索-课程结果列表
 */
public class SearchResultCourseListFragment extends SearchResultBaseListFragment {

    private SearchResultCourseListAdapter mAdapter;

    /**
     * Packs the search keyword into the fragment arguments under "keyword" before the fragment is
     * attached.
     */
    public static SearchResultCourseListFragment newInstance(String key) {
        SearchResultCourseListFragment fragment = new SearchResultCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The adapter is built after super.initViews so mListView exists. netOnStart and
        // respDataSuccess use mAdapter without a null check, so no request may start before this
        // runs.
        mAdapter = new SearchResultCourseListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override protected void reqDataList(final int req_type) {
        super.reqDataList(req_type);
        String uriApi = BaseDefine.host + "/find-search/tab";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        // "kw" is only sent when the activity's keyword is non-empty. The cast sits outside the
        // try, so a host that is not a SearchOverallAct throws ClassCastException here.
        if (!TextUtil.isEmpty(((SearchOverallAct) mActivity).mKeyword)) {
            try {
                params.put("kw", ((SearchOverallAct) mActivity).mKeyword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("type", "14");
        // The page number is sent as a decimal string; for example, page 3 becomes "3".
        params.put("page", page + "");

        Logcat.dLog("req_type = " + req_type);
        OkGo.<String>get(uriApi)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // OkGo calls onBefore before the request goes out, so netOnStart clears
                        // the list before any response can arrive.
                        netOnStart(req_type);
                    }
                    @Override public void onSuccess(String s, Call call, Response response) {
                        respDataSuccess(req_type, s);
                    }

                    @Override public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Failures reach netOnFault with an empty message.
                        netOnFault(req_type, "");
                    }
                });
    }

    @Override protected void netOnStart(int reqType) {
        super.netOnStart(reqType);
        // Clearing on the first page or on request type 1 keeps a refresh from showing stale rows
        // while it loads.
        if (page == 1 || reqType == 1) {
            mAdapter.clearAllData();
        }
    }

    @Override protected void respDataSuccess(int reqType, String jsonStr) {
        super.respDataSuccess(reqType, jsonStr);
        if (page == 1 || reqType == 1) {
            mAdapter.clearAllData();
        }

        LmbRequestResult<CourseInfoData> result = GsonDealWith.parseLmbResult(jsonStr, CourseInfoData.class);
        // Only ret "0" with a non-empty list counts as results. A null data object, a null list or
        // an empty list all fall to the else branch.
        if ("0".equals(result.ret) && result.data != null && result.data.list != null && !result.data.list.isEmpty()) {
            if (page == 1 || reqType == 1) {
                mAdapter.clearAllData();
            }
            List<CourseInfoData.CourseInfo> lstInfo = result.data.list;
            mAdapter.addData(lstInfo);
            actionCanCollectData();

            dataSucccessFinish();
            // When is_last_page is 1, the no-more footer is shown right after this page's rows are
            // added.
            if (result.data.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            // With rows already shown and a request type other than 1, an empty page just ends
            // paging; otherwise the empty state is shown. For example, if page 3 returns nothing
            // while 40 rows are listed, the result is the no-more footer.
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
        // The flag is set only when rows exist and it is still false, so this runs once per flip.
        // notifyDataSetChanged then redraws so the adapter can act on the new flag.
        if (mAdapter != null && mAdapter.getCount() > 0 && !mAdapter.canCollectData) {
            mAdapter.canCollectData = true;
            mAdapter.notifyDataSetChanged();
        }
    }
}
