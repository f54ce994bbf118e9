/*
 * Shows a paged list of hot topics fetched from the server, with pull-to-refresh and load-more.
 * Each request sends the current page and page size; onSuccess either replaces the adapter
 * contents (page 1) or appends to them, and then moves the page counter forward. The isRefreshing
 * flag ties the pieces together: it hides the loading dialog during a pull, stops load-more from
 * firing mid-refresh, and is cleared on success. Failures show a full error page on the first
 * page, or only a footer state for later pages.
 */
package com.prirerix.home.main.preg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.TopicListContainer;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WeightTopicListAdapter;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TopicListAct extends BaseActivity {

    private Context context;
    private PullToRefreshListView lvTopicList;
    private ErrorPagerView llErrorPage;
    private WeightTopicListAdapter topicListAdapter;

    /**
     * Next page to request; it starts at 1, is reset to 1 by a pull-to-refresh, and grows only
     * after a successful response that carries data.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Becomes true when a pull starts and is cleared in setRefreshComplete, which only onSuccess
     * calls.
     */
    private boolean isRefreshing = false;

    public static void startTopicListAct(Context context) {
        Intent intent = new Intent(context, TopicListAct.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: views must be found before listeners attach to them, and initData runs last
     * because it installs the adapter and sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_act);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("全部热帖");
        lvTopicList = (PullToRefreshListView) findViewById(R.id.lv_topic_list);
        llErrorPage = (ErrorPagerView) findViewById(R.id.ll_error_page);
    }

    private void initListener() {
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // Retries with whatever page is current, so a failed first load retries page 1.
                requestTopicList();
            }
        });
        initListViewListener();
    }

    private void initListViewListener() {
        lvTopicList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Resetting to page 1 makes the next success call addAllAfterClear, so the
                    // refreshed results replace the old list rather than being appended to it.
                    page = 1;
                    lvTopicList.hiddenFootChildView();
                    requestTopicList();
                }
            }
        });
        lvTopicList.setOnLoadingMoreListener(new PullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                // Skipped during a refresh so a stale page number cannot be requested while the
                // list is being reset.
                if (!isRefreshing) {
                    requestTopicList();
                }
            }
        });
    }

    private void initData() {
        // Must be assigned before addFootChildView, which builds its TextView from this context.
        context = TopicListAct.this;
        topicListAdapter = new WeightTopicListAdapter(context, new ArrayList<>());
        lvTopicList.setAdapter(topicListAdapter);
        addFootChildView();
        requestTopicList();
    }

    private void addFootChildView() {
        TextView textView = new TextView(context);
        // LayoutParams sizes are in pixels, so this footer is 56 px tall regardless of screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText("去看看帮里辣妈都在聊些什么");
        textView.setTextColor(context.getResources().getColor(R.color.text_color_666));
        textView.setTextSize(13);
        textView.setBackgroundResource(R.drawable.topic_check_bang_bg_shape);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.onEvent(context, "YQ10100");
                // The client flag picks both the launcher and the tab index to open: 2 through
                // appLauncher when it is "preg", otherwise 0 through launcher.
                if(BaseDefine.isClientFlag("preg")){
                    IPregManager.appLauncher().startMainForIndex(context,2);
                }else{
                    IPregManager.launcher().startMainForIndex(context,0);
                }

            }
        });
        lvTopicList.addFootChildView(textView);
        lvTopicList.setFootViewBackground(R.color.text_color_ececec);
    }

    private void requestTopicList() {
        // Pull-to-refresh requests show no dialog; only the first load, retries and load-more do.
        if (!isRefreshing) {
            loadingDialog.show();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        // Passing this as the callback routes the response to onSuccess or onFault below.
        LmbRequestRunabel runable = new LmbRequestRunabel(this, 0,
                PregDefine.host + "/smartscale-user/getMoreTopicList",
                1, params, this);
        requestData(runable);
    }

    @Override
    public void onFault(int requestId, String reqUrl, String errorMsg) {
        loadingDialog.dismiss();
        // A page above 1 means earlier pages loaded, so a load-more failure only marks the footer
        // and keeps the list. For example, after the first page succeeds the page is 2, and a
        // failure then never shows the error page.
        if (page > 1) {
            lvTopicList.setOnLoadingMoreCompelete(false, true);
        } else {
            llErrorPage.showNotNetWorkError();
        }
    }

    @Override
    public void onSuccess(int requestId, String reqUrl, Map<String, String> headers, String response) {
        super.onSuccess(requestId, reqUrl, headers, response);
        loadingDialog.dismiss();
        // Runs before parsing, so the pull header closes and isRefreshing clears even if parsing
        // throws.
        setRefreshComplete();
        llErrorPage.hideErrorPage();
        try {
            // Any parsing exception is caught and dropped, leaving the list and page as they were.
            LmbRequestResult reqResult = GsonDealWith.parseLmbResult(response, TopicListContainer.class);
            // Only ret "0" is handled; any other value leaves both the list and the load-more
            // state unchanged.
            if ("0".equals(reqResult.ret)) {
                boolean completeFlag = false;
                if (reqResult.data == null) {
                    completeFlag = true;
                } else {
                    TopicListContainer container = (TopicListContainer) reqResult.data;
                    // An is_continue of 0 marks the last page: the footer link appears and
                    // load-more stops.
                    if (container.is_continue == 0) {
                        lvTopicList.showFootChildView();
                        completeFlag = true;
                    }
                    if (1 == page) {
                        topicListAdapter.addAllAfterClear(container.list);
                    } else {
                        topicListAdapter.addAll(container.list);
                    }
                    // Advances even on the last page. Trace: page 1 succeeds and the page becomes
                    // 2, then a load-more appends page 2 and the page becomes 3.
                    page++;
                }
                setLoadingComplete(completeFlag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * true tells the list that no more pages remain; false tells it to accept the next load-more.
     */
    private void setLoadingComplete(boolean completeFlag) {
        if (completeFlag) {
            lvTopicList.setOnLoadingMoreCompelete(true);
        } else {
            lvTopicList.setOnLoadingMoreCompelete();
        }
    }

    private void setRefreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            lvTopicList.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
