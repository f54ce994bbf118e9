/*
 * Shows a paged, pull-to-refresh list of one expert's articles, with the expert id read from the
 * launching intent. onCreate wires the views, the data controller and one shared ListDataCallBack,
 * then requests page 1. The page field is shared state: loading more increments it before each
 * request. The callback uses it to choose between the full-screen reload view for the first page
 * and the list footer for later ones, and steps it back when a later page fails. Loaded articles
 * accumulate in listBeen, which the adapter reads directly.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

public class ExpertAritcleListActivity extends BaseActivity {
    private int page = 1;
    private String expertId;
    LMBPullToRefreshListView pullToRefreshListView;
    ExpertDataController expertDataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_article_list);
        // Must be set before initEvent, which registers the reload click on it.
        clickScreenToReload = getClickToReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        expertId = getIntent().getStringExtra("expertId");
        pullToRefreshListView = (LMBPullToRefreshListView) findViewById(R.id.prls_expert_article_list);
        expertDataController = new ExpertDataController(this);
        listDataCallBack = new ListDataCallBack();
        initEvent();
        reqData();
        // Sends a collect-data report with a fixed code string.
        BaseTools.collectStringData(this, "21273");
    }

    /**
     * Puts the id under the same expertId key that onCreate reads back.
     */
    public static void startActivity(Context context, String expertId) {
        Intent intent = new Intent(context, ExpertAritcleListActivity.class);
        intent.putExtra("expertId", expertId);
        context.startActivity(intent);
    }

    ListDataCallBack listDataCallBack;

    private void reqData() {
        if (expertDataController != null) {
            expertDataController.getExpertArticleList(expertId, page, 1, listDataCallBack);
        }
    }

    ClickScreenToReload clickScreenToReload;

    private void initEvent() {
        pullToRefreshListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int i) {
                // Advances the page before requesting; onFail steps it back if that page fails.
                page++;
                reqData();

            }
        });

        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // Retries the current page, which is page 1 when the first load failed.
                reqData();
            }
        });
    }

    private ArrayList<ArticleListBean> listBeen = new ArrayList<>();
    private ArticleListAdapter articleListAdapter;


    class ListDataCallBack implements ExpertDataController.DataCallBack<ExpertArticleListBean> {

        @Override
        public void onStart() {
            if (page == 1) {
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

        }

        @Override
        public void onSuccess(ExpertArticleListBean expertArticleListBean) {
            if (expertArticleListBean != null) {
                getTitleHeaderBar().setTitle(expertArticleListBean.page_title);
                if (page == 1) {
                    clickScreenToReload.setVisibility(View.GONE);
                }
                // An is_last_page of 1 tells the list that no more pages remain.
                if (expertArticleListBean.is_last_page == 1) {
                    pullToRefreshListView.setOnLoadingMoreCompelete(true);
                } else {
                    pullToRefreshListView.setOnLoadingMoreCompelete(false);
                }
                if (expertArticleListBean.article_list != null) {
                    // New items are appended, so page 2's articles follow page 1's.
                    listBeen.addAll(expertArticleListBean.article_list);
                }
                if (articleListAdapter == null) {
                    articleListAdapter = new ArticleListAdapter(listBeen, ExpertAritcleListActivity.this);
                    pullToRefreshListView.setAdapter(articleListAdapter);
                } else {
                    articleListAdapter.notifyDataSetChanged();
                }

            } else {
                // A null result means nothing was parsed: the first page shows an empty state, and
                // later pages stop loading more.
                if (page == 1) {
                    clickScreenToReload.setloadEmpty();
                } else {
                    pullToRefreshListView.setOnLoadingMoreCompelete(true);
                }
            }
        }

        @Override
        public void onFail(String msg) {
            if (page == 1) {
                clickScreenToReload.setloadfail();
            } else {
                // Rolling back lets the next load-more request the same page again.
                page--;
                pullToRefreshListView.setOnLoadingMoreCompelete(false, true);
            }

        }
    }
}
