/*
 * Shows a paged list of live items for the user id passed in the launch intent, on top of the base
 * pull-to-refresh list activity. onCreate reads the uid and builds the views, then shows the
 * load-failure state when offline or starts a refresh. reqDataList posts the inherited page
 * counter and the uid on the shared executor. respDataSuccess routes the parsed reply by request
 * type: 1 replaces the rows and sets the title, 2 appends. The page counter only advances when a
 * reply carries a non-empty list.
 */
package com.lanravo.lib_live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravo.MaMaHelp.base.BaseP2RrefreshListActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_live.adapter.LiveMineListAdapter;
import com.lanravo.lib_live.entity.LiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LiveMineListActivity extends BaseP2RrefreshListActivity {

    private LiveMineListAdapter mAdapter;
    private ArrayList<LiveData.IndexItem> mData = new ArrayList<>();
    private ClickScreenToReload mClickScreenToReload;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_mine_list_activity);

        Intent intent = getIntent();
        // Stays null when the activity is opened without this extra; startLiveMineListActivity is
        // the helper that sets it.
        uid = intent.getStringExtra("uid");

        initViews();
        // When offline, no request is made and the fail view is shown; the reload click below is
        // the way to retry.
        if(!BaseTools.isNetworkAvailable(this)){
            mClickScreenToReload.setloadfail();
        }else{
            reqDataRefresh();
        }
        // 统计代码
        BaseTools.collectStringData(this, "10133", "6| | | | ");

    }

    @Override
    protected void initViews() {
        super.initViews();
        getTitleHeaderBar().setVisibility(View.VISIBLE);

        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // Tapping reload while still offline does nothing, so the fail view stays as it
                // is.
                if(!BaseTools.isNetworkAvailable(LiveMineListActivity.this)){
                    return;
                }
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
                reqDataRefresh();
            }
        });

        mAdapter = new LiveMineListAdapter(this, mData);

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void reqDataList(int rType) {
        super.reqDataList(rType);
        String url = BaseDefine.host + "/live-index/userlist";

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mvc", "1");
        map.put("page", page + "");
        map.put("uid", uid);

        // This activity is passed as the callback, so the reply comes back to respDataSuccess with
        // the same rType.
        executorService.execute(new LmbRequestRunabel(this, rType, url, map, this));
    }

    @Override
    protected void respDataSuccess(int rType, String result) {
        super.respDataSuccess(rType, result);
        LmbRequestResult requestResult = GsonDealWith.parseLmbResult(result, LiveData.class);
        // A ret of "0" means success. Any other ret, on refresh or load-more alike, shows the
        // no-more footer and the fail view.
        if("0".equals(requestResult.ret)){
            // 加载更多
            if (2 == rType) {
                addMoreData((LiveData) requestResult.data);
            } else if (1 == rType) {
                //刷新数据
                setOnRefreshComplete();
                if(requestResult.data != null){
                    getTitleHeaderBar().setTitle(((LiveData)requestResult.data).title + "");
                }
                setRefreshData((LiveData) requestResult.data);
                mClickScreenToReload.setVisibility(View.GONE);
            }
        }else{
            setFootViewNoMore();
            mClickScreenToReload.setloadfail();
        }
    }

    private void setRefreshData(LiveData data) {
        // An is_last_page of 1 shows the no-more footer; any other value hides the footer so
        // paging can continue.
        if (1 == data.is_last_page) {
            setFootViewNoMore();
        } else {
            setFootViewGone();
        }
        // An empty or missing list leaves the current rows and the page counter untouched, so a
        // refresh that returns nothing keeps the old rows on screen.
        if (data.list == null || data.list.isEmpty()
                ) {
            return;
        }
        // Advanced once per non-empty reply, so the next reqDataList sends the following page; for
        // example, page 1 becomes 2.
        page++;
        // Refresh clears before adding, so the list is replaced rather than extended.
        mAdapter.clearAllData();
        mAdapter.addData(data.list);
    }

    private void addMoreData(LiveData data) {
        if (1 == data.is_last_page) {
            setFootViewNoMore();
        } else {
            setFootViewGone();
        }
        if (data.list == null || data.list.isEmpty()
                ) {
            return;
        }
        page++;
        // Load-more appends without clearing.
        mAdapter.addData(data.list);
    }

    public static void startLiveMineListActivity(Context context, String uid) {
        Intent intent = new Intent(context, LiveMineListActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }
}
