/*
 * Shows a paged, pull-to-refresh list of live sessions, optionally filtered by the expert id
 * carried in the starting Intent. Every load goes through reqData, which reads the page counter
 * shared with the refresh and load-more listeners. On success it either replaces the adapter's
 * data (page 1) or appends to it. A ClickScreenToReload overlay covers the list during loading and
 * shows fail or empty states, but the loading and fail states appear only until the first
 * successful response clears isFirst. Tapping an item opens a player, a playback or a topic
 * detail, chosen by the item's status.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.adapter.LiveMainAdapter;
import com.lanravo.lib_live.entity.LiveData;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 专家直播列表
 */
public class ExpertLiveActivity extends BaseActivity {
    
    private LMBPullToRefreshListView pullToRefreshListView;
    /**
     * Starts at 1. Refresh resets it to 1, and load-more increments it before each request.
     */
    private int page = 1;
    private ExertLiveListAdapter exertLiveListAdapter;
    private ArrayList<LiveData.IndexItem> mDataList = new ArrayList<>();
    private boolean isLoadingMore = false;
    private boolean isRefresh = false;
    private ClickScreenToReload clickScreenToReload;
    private String expert_uid;
    /**
     * Stays true until the first response with ret "0", and gates every overlay loading and
     * failure display.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_live_activity);
        // May be null when the caller did not supply it; reqData then leaves the filter parameter
        // out.
        expert_uid = getIntent().getStringExtra("expert_uid");
        pullToRefreshListView = (LMBPullToRefreshListView) findViewById(R.id.prls_expert_live_list);
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        exertLiveListAdapter = new ExertLiveListAdapter(this, mDataList);
        pullToRefreshListView.setAdapter(exertLiveListAdapter);
        pullToRefreshListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int i) {
                // The increment must come before reqData so the request asks for the next page.
                // The flags set afterwards are still seen by onSuccess, because OkGo delivers it
                // later on the main thread.
                page++;
                reqData();
                isRefresh = false;
                isLoadingMore = true;
            }
        });

        pullToRefreshListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess clear the adapter before adding the fresh first
                // page.
                page = 1;
                reqData();
                isRefresh = true;
                isLoadingMore = false;
            }
        });

        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Reloads whatever page is current, which is 1 until the user has loaded more.
                reqData();
            }
        });
        reqData();

        BaseTools.collectStringData(this, "21258");
    }

    /**
     * Builds the Intent without starting it, so it can be used as tab content.
     */
    public static Intent startIntent(Context context, String expert_uid){
        Intent intent = new Intent(context, ExpertLiveActivity.class);
        intent.putExtra("expert_uid", expert_uid);
        return intent;
    }

    private void reqData() {
        // Uses BaseDefine.host with mvc fixed at 1 and type fixed at 3. expert_uid is only added
        // when non-empty.
        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/live-index/list");
        getRequest.params("mvc", "1");
        getRequest.params("page", "" + page);
        getRequest.params("type", "3");
        if (!StringUtils.isEmpty(expert_uid))
            getRequest.params("expert_uid", expert_uid);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The overlay shows loading only for the first load; later loads rely on the
                // list's own indicators.
                if (isFirst) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The refresh indicator is closed before parsing, so it stops even when ret is not
                // "0".
                if (isRefresh) {
                    pullToRefreshListView.onRefreshComplete();
                }
                LmbRequestResult<LiveData> liveDataRequestResult = GsonDealWith.parseLmbResult(s, LiveData.class);
                if ("0".equals(liveDataRequestResult.ret)) {
                    if (isFirst) {
                        clickScreenToReload.setVisibility(View.GONE);
                        isFirst = false;
                    }
                    if (liveDataRequestResult.data != null) {
                        // Page 1 replaces the content and later pages append. For example,
                        // refreshing after pages 1 to 3 were loaded clears all three and shows
                        // only the new page 1.
                        if (page == 1) {
                            exertLiveListAdapter.clearAllData();
                        }
                        exertLiveListAdapter.addData(liveDataRequestResult.data.list);
                        // is_last_page equal to 1 marks loading-more as finished; any other value
                        // keeps it enabled.
                        if (liveDataRequestResult.data.is_last_page == 1) {
                            pullToRefreshListView.setOnLoadingMoreCompelete(true);
                        } else {
                            pullToRefreshListView.setOnLoadingMoreCompelete(false);
                        }
                        // The empty overlay appears only for an empty first page. A null list
                        // skips this check.
                        if (page == 1 && liveDataRequestResult.data.list != null && liveDataRequestResult.data.list.size() <= 0) {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty();
                        }
                    }
                }else {
                    // Failures after the first success leave the current list untouched and show
                    // nothing.
                    if (isFirst) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (isFirst) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                }
            }
        });
    }

    //--------------------------内部类--------------------------------
    class ExertLiveListAdapter extends LiveMainAdapter {

        public ExertLiveListAdapter(LmbBaseActivity mActivity, ArrayList<LiveData.IndexItem> mDataList) {
            super(mActivity, mDataList);
        }

        @Override
        protected void startActivity(int position) {
            // Status 2 opens the live player and 0 opens playback, both by live_id. Status 1 opens
            // the topic detail by tid, and any other status does nothing.
            LiveData.IndexItem indexItem = mDataList.get(position);
            if (2 == indexItem.status) {
                LiveMainActivity.startActivityPlayer(mActivity, indexItem.live_id, "5");
            } else if (indexItem.status == 0) {
                LiveMainActivity.startActivityPlayback(mActivity, indexItem.live_id, "5");
            } else if (1 == indexItem.status) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, indexItem.tid, 21);
            }
        }


    }
}
