/*
 * Shows a pull-to-refresh list of featured topics, loaded 25 per page from the server. onCreate
 * starts a refresh if the network is up and shows the reload screen if not. Tapping reload retries
 * once the network is back. Replies are routed by request type: 1 replaces the list and 2 appends
 * to it. Both paths advance page and use the size of the page to decide whether the footer says
 * there is no more data.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravo.MaMaHelp.base.BaseP2RrefreshListActivity;
import com.lanravo.adapter.EssenceTopicAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.DataEssenceTopic;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;

import java.util.LinkedHashMap;

public class EssenceTopicActivity extends BaseP2RrefreshListActivity implements LmbRequestCallBack {
    private boolean isFromTopic;
    private EssenceTopicAdapter mAdapter;
    private ClickScreenToReload mClickScreenToReload;

    /**
     * Opens the screen with isFromTopic false; the flag is read in onCreate and passed to the
     * adapter.
     */
    public static void startAct(final Context context) {
        startAct(context, false);
    }

    public static void startAct(final Context context, boolean isFromTopic) {
        Intent intent = new Intent(context, EssenceTopicActivity.class);
        intent.putExtra("isFromTopic", isFromTopic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(com.lanravo.lib_search.R.layout.act_essence_topic);
        // Read before initViews, because initViews passes it to the adapter.
        isFromTopic = getIntent().getBooleanExtra("isFromTopic", false);
        initViews();
        if (!BaseTools.isNetworkAvailable(this)) {
            mClickScreenToReload.setloadfail();
        } else {
            reqDataRefresh();
        }
        AnalyticsEvent.collectData_V7(this, "10061", "All_Essence", "1");
        BaseTools.collectStringData(this, "10061", "1| | | | ");
    }

    @Override
    protected void initViews() {
        super.initViews();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("精华帖子");
        mClickScreenToReload = findViewById(com.lanravo.lib_search.R.id.clickScreenToReload);
        mAdapter = new EssenceTopicAdapter(this, isFromTopic);
        mListView.setAdapter(mAdapter);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Does nothing while the network is down, so the fail view stays shown.
                if (!BaseTools.isNetworkAvailable(EssenceTopicActivity.this)) {
                    return;
                }
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
                reqDataRefresh();
            }
        });
    }

    @Override
    protected void reqDataList(int type) {
        super.reqDataList(type);
        String reqUrlString = BaseDefine.host + "/topic-choice/dlist";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        // page is advanced only after a successful parse, so a failed request asks for the same
        // page again.
        params.put("p", page+"");
        params.put("ps", "25");
        executorService.execute(new LmbRequestRunabel(this, type, reqUrlString, params, this));
    }

    @Override
    protected void respDataSuccess(int reqType, String result) {
        super.respDataSuccess(reqType, result);
        LmbRequestResult lmbRequestResult = GsonDealWith.parseLmbResult(result, DataEssenceTopic.class);
        // Any ret other than "0" ends paging and shows the reload screen, whichever type the
        // request was.
        if ("0".equals(lmbRequestResult.ret)) {
            if (2 == reqType) {
                addMoreData((DataEssenceTopic) lmbRequestResult.data);
            } else if (1 == reqType) {
                setOnRefreshComplete();
                setRefreshData((DataEssenceTopic) lmbRequestResult.data);
                mClickScreenToReload.setVisibility(View.GONE);
            }
        } else {
            setFootViewNoMore();
            mClickScreenToReload.setloadfail();
        }
    }

    /**
     * A missing body, has_data of "0" or a null list shows the "no more" footer and leaves page
     * and the list unchanged. A full page of 25 hides the footer because more may follow, while
     * fewer means the end; for example 25 items hide it and 12 show "no more".
     */
    private void setRefreshData(DataEssenceTopic data) {
        if (data == null || "0".equals(data.has_data) || data.list == null) {
            setFootViewNoMore();
            return;
        }
        page++;
        if (data.list.size() == 25) {
            setFootViewGone();
        } else {
            setFootViewNoMore();
        }
        // Refresh replaces the list, so the old items are cleared before the new page is added.
        mAdapter.mDataList.clear();
        mAdapter.addList(data.list);
    }

    private void addMoreData(DataEssenceTopic data) {
        if (data == null || "0".equals(data.has_data) || data.list == null) {
            setFootViewNoMore();
            return;
        }
        page++;
        if (data.list.size() == 25) {
            setFootViewGone();
        } else {
            setFootViewNoMore();
        }
        // Unlike refresh, keeps the existing items and appends this page.
        mAdapter.addList(data.list);
    }

}
