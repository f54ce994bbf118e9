/*
 * Shows group-chat search results for the activity's keyword, sending the latitude and longitude
 * read from preferences. reqDataList puts the whole query into a URL on the group chat host and
 * hands it to an LmbRequestRunabel on the inherited executorService, passing this fragment along.
 * Results come back through netOnStart and respDataSuccess. The list is replaced on page 1 or
 * request type 1 and appended otherwise. A broadcast receiver, registered in initViews and
 * unregistered in onDestroy, updates a row's join state when a group is joined or left elsewhere.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.adapter.SearchResultGroupListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.domain.GroupChatInfoData;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;

/**
 * 搜索结果群列表
 */
public class SearchResultGroupListFragment extends SearchResultBaseListFragment {
    /**
     * This adapter is also read by the broadcast receiver below, so it must exist before that
     * receiver is registered.
     */
    private SearchResultGroupListAdapter mAdapter;
    /**纬度**/
    private String lat;
    /** 经度 **/
    private String lon;

    public static SearchResultGroupListFragment newInstance(String key) {
        SearchResultGroupListFragment fragment = new SearchResultGroupListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The coordinates are read once per view creation; a later preference change is not seen
        // until initViews runs again.
        lat = SharePersistent.getInstance().getPerference(mActivity, "lat");
        lon = SharePersistent.getInstance().getPerference(mActivity, "lon");
        mAdapter = new SearchResultGroupListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // Registration follows adapter creation because the receiver walks mAdapter. If
        // getActivity() is null at this point, nothing is registered.
        registerGroupReceiver();
    }

    @Override protected void reqDataList(int reqType) {
        super.reqDataList(reqType);
        String uriAPI = null;
        try {
            // The whole query travels in the URL, so the params map passed below stays empty. The
            // os and client_ver values carry literal single quotes, and the timestamp differs on
            // every call. The query also asks for ps=25.
            uriAPI = BaseDefine.group_chat_host + "/search/group?keyword=" + ((SearchOverallAct) mActivity).mKeyword + "&p=" + page + "&ps=25&os='android'&client_flag=" +
                    BaseDefine.CLIENT_FLAG + "&timestamp=" + System.currentTimeMillis() + "&client_ver='" +
                    BaseTools.getAppVersionName(mActivity) + "'&lat=" + lat + "&lon=" + lon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The request runs off the UI thread on the inherited executorService, and reqType travels
        // with the runnable.
        executorService.execute(new LmbRequestRunabel(mActivity, reqType, uriAPI, params, this));
    }

    @Override public void netOnStart(int reqType) {
        super.netOnStart(reqType);
        // Clearing on the first page or on request type 1 starts a refresh from an empty list.
        if (page == 1 || reqType == 1) {
            mAdapter.clearAllData();
        }
    }

    @Override protected void respDataSuccess(int reqType, String jsonStr) {
        super.respDataSuccess(reqType, jsonStr);
        GroupChatInfoData groupChatInfoData = GsonDealWith.parseLmbResultData(jsonStr, GroupChatInfoData.class);
        // No ret field is checked here. Any null parse result, null data or empty data list is
        // treated as no results.
        if (groupChatInfoData != null && groupChatInfoData.data != null && !groupChatInfoData.data.isEmpty()) {
            if (page == 1 || reqType == 1) {
                mAdapter.clearAllData();
            }
            mAdapter.addData(groupChatInfoData.data);
            actionCanCollectData();

            dataSucccessFinish();
            // An is_last_page value of 1 shows the no-more footer once this page's rows are in.
            if (groupChatInfoData.is_last_page == 1) {
                setFootViewNoMore();
            }
        } else {
            // Existing rows plus a request type other than 1 means paging has ended; otherwise the
            // empty state is shown.
            if (mAdapter.getCount() != 0 && reqType != 1)
                setFootViewNoMore();
            else
                setLoadEmpty();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity, so it is unregistered on the same activity,
        // and only while that activity is still reachable.
        if (mGroupAddOrQuitReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mGroupAddOrQuitReceiver);
        }
    }

    /**
     * Listens for "action_modify_group_info" broadcasts carrying a gid and an isJoin flag, which
     * defaults to false when absent.
     */
    private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if ("action_modify_group_info".equals(intent.getAction())) {
                boolean isJoin = intent.getBooleanExtra("isJoin", false);
                String gid = intent.getStringExtra("gid");
                // Broadcasts without a gid are ignored.
                if (StringUtils.isEmpty(gid)) {
                    return;
                }
                if (mAdapter != null) {
                    // Scans the adapter rows in order and stops at the first matching gid, so only
                    // one row changes. For example, isJoin true for gid "12" sets that row's
                    // isJoin to "1" and redraws the list.
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        GroupChatInfoData.GroupInfo item = mAdapter.getItem(i);
                        if (item != null && gid.equals(item.gid)) {
                            item.isJoin = isJoin ? "1" : "0";
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    private void registerGroupReceiver() {
        if (getActivity() != null) {
            // The filter admits only the one action that onReceive checks.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_modify_group_info");
            getActivity().registerReceiver(mGroupAddOrQuitReceiver, intentFilter);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mAdapter != null)
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override protected void actionCanCollectData() {
        super.actionCanCollectData();
        // Flips canCollectData once rows exist and redraws so the adapter sees the change.
        if (mAdapter != null && mAdapter.getCount() > 0 && !mAdapter.canCollectData) {
            mAdapter.canCollectData = true;
            mAdapter.notifyDataSetChanged();
        }
    }
}
