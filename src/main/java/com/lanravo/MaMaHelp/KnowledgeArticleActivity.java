/*
 * Shows a paged list of knowledge articles matching a keyword taken from the launch intent, below
 * a fixed header view. onCreate reads the keyword before initViews, because the adapter is built
 * with it. It then either shows the reload screen's fail state or starts a refresh. reqDataList
 * sends the keyword, the current page and a page size of 25 to the search endpoint on the
 * executor, and respDataSuccess sorts the parsed reply by load type: 1 replaces the list and 2
 * appends to it. The page counter grows once per non-empty page, and a page of exactly 25 items
 * keeps the footer hidden so that another page may be requested.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanravo.MaMaHelp.base.BaseP2RrefreshListActivity;
import com.lanravo.adapter.KnowledgeArticleAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.KnowledgeArticleData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;

import java.util.LinkedHashMap;

public class KnowledgeArticleActivity extends BaseP2RrefreshListActivity implements LmbRequestCallBack {

    private ClickScreenToReload mClickScreenToReload;
    private KnowledgeArticleAdapter mAdapter;
    /**
     * Search keyword sent as kw; it stays empty unless the intent carries a non-empty "keyword"
     * extra.
     */
    public String sKeyword = "";

    /**
     * Stores the keyword under the same extra key that onCreate reads back.
     */
    public static void startAct(Context activity, String keyword) {
        Intent intent = new Intent(activity, KnowledgeArticleActivity.class);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_essence_topic);

        // Read before initViews, since the adapter created there takes sKeyword in its constructor
        // and does not see later changes to the field.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            sKeyword = keyword;
        }

        initViews();
        // With no network no request is sent and the reload screen shows its fail state; tapping
        // that screen retries.
        if (!Tools.isNetworkAvailable(KnowledgeArticleActivity.this)) {
            mClickScreenToReload.setloadfail();
        } else {
            reqDataRefresh();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("文章列表");

        // Inflated against mListView with attachToRoot false, so the header gets the list's layout
        // params but is added only through addHeaderView.
        View viewHead = LayoutInflater.from(this).inflate(R.layout.v_knowledge_article, mListView, false);
        mListView.addHeaderView(viewHead);
        mAdapter = new KnowledgeArticleAdapter(this, sKeyword);
        mListView.setAdapter(mAdapter);

        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View view) {
                // A tap while offline does nothing, so the fail state stays on screen.
                if (!Tools.isNetworkAvailable(KnowledgeArticleActivity.this))
                    return;
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
                reqDataRefresh();
            }
        });
    }

    @Override
    protected void reqDataList(int loadType) {
        super.reqDataList(loadType);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        final String url = BaseDefine.host + "/knowledge-article/search";
        param.put("kw", sKeyword);
        // page is advanced by setRefreshData and addMoreData after each non-empty page, so the
        // next request asks for the following page.
        param.put("p", page + "");
        // The page size of 25 must match the size checks in setRefreshData and addMoreData, which
        // decide whether more pages may exist.
        param.put("ps", "25");

        executorService.execute(new LmbRequestRunabel(this, loadType, url, param, this));
    }

    @Override
    protected void respDataSuccess(int loadType, String rspstr) {
        super.respDataSuccess(loadType, rspstr);

        final LmbRequestResult result = GsonDealWith.parseLmbResult(rspstr, KnowledgeArticleData.class);
        // Only ret "0" counts as success; any other code ends paging and shows the fail screen,
        // whatever the load type.
        if ("0".equals(result.ret)) {
            if (2 == loadType) {
                addMoreData((KnowledgeArticleData) result.data);
            } else if (1 == loadType) {
                setOnRefreshComplete();
                setRefreshData((KnowledgeArticleData) result.data);
                mClickScreenToReload.setVisibility(View.GONE);
            }
        } else {
            setFootViewNoMore();
            mClickScreenToReload.setloadfail();
        }
    }

    /**
     * Replaces the adapter's items with a fresh first page. Null or empty data leaves the old
     * items and the page counter as they were and marks the footer no more. Example: 25 items
     * means page++ and a hidden footer so more can load; 12 items means page++ and a no-more
     * footer.
     */
    private void setRefreshData(KnowledgeArticleData knowledgeArticleData) {
        if (knowledgeArticleData == null || knowledgeArticleData.list == null || knowledgeArticleData.list.size() == 0) {
            setFootViewNoMore();
            return;
        }
        page++;
        if (knowledgeArticleData.list.size() == 25) {
            setFootViewGone();
        } else {
            setFootViewNoMore();
        }
        mAdapter.mDataList.clear();
        mAdapter.addList(knowledgeArticleData.list);
    }

    /**
     * Follows the same rules as setRefreshData, but appends to the adapter's items instead of
     * clearing them first.
     */
    private void addMoreData(KnowledgeArticleData knowledgeArticleData) {
        if (knowledgeArticleData == null || knowledgeArticleData.list == null || knowledgeArticleData.list.size() == 0) {
            setFootViewNoMore();
            return;
        }
        page++;
        if (knowledgeArticleData.list.size() == 25) {
            setFootViewGone();
        } else {
            setFootViewNoMore();
        }
        mAdapter.addList(knowledgeArticleData.list);
    }
}
