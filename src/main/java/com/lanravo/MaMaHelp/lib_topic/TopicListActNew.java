/*
 * Shows a paged list of hot content fetched from the server, with pull-to-load-more, a
 * click-to-reload screen and exposure tracking. `onCreate` sets the layout, finds the list,
 * registers the listeners, then creates the adapter and requests the first page. Every request
 * reads the shared `page` counter: page 1 replaces the adapter contents, later pages append, and
 * the counter advances only after a successful response that carries data. A failure on the first
 * page shows the reload screen, while a failure on a later page marks load-more as failed.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.adapter.TopicListAdapterNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicListItemNew;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 版块帖子列表
 * TopicListActNew
 */

public class TopicListActNew extends LmbBaseActivity {
    /**
     * Assigned only in `initData`, after the listeners are registered. Items can only be exposed
     * once the adapter created there holds data.
     */
    private Context context;
    private LMBPullToRefreshListView lvTopicList;
    private TopicListAdapterNew topicListAdapter;
    /**
     * The 1-based page number of the next request. It grows by one per successful response with
     * data, so reload and load-more both fetch this same page again after a failure.
     */
    private int page = 1;

    /**
     * Starts the activity without extras, because the list needs no arguments.
     */
    public static void startTopicListAct(Context context){
        Intent intent = new Intent(context,TopicListActNew.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below must keep this order: `initData` uses the list view found in
        // `initViews`, and its first request relies on the reload listener already set in
        // `initListener`.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_act_new);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("热门内容");

        lvTopicList = (LMBPullToRefreshListView) findViewById(R.id.lv_topic_list);
    }

    private void initListener() {
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestTopicList();
            }
        });
        initListViewListener();
    }

    private void initListViewListener() {
        lvTopicList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int firstVisibleItem) {
                requestTopicList();
            }
        });
        lvTopicList.setOnCollectExposureListener(new LMBPullToRefreshListView.OnCollectExposureListener<TopicListItemNew>() {
            @Override
            public void collect(AbsListView view, TopicListItemNew tlin, int n) {
                if (tlin == null) {
                    return;
                }
                final String key = "10389";
                Logcat.dLog("pos "+n);
                // Maps the item kind to a reported code: `link_type` 0 gives 0, 2 gives 1 and 110
                // gives 2. Any other kind is not reported. For example, link_type 2 sends "1| | |
                // | ".
                int type = -1;
                if (0 == tlin.link_type) {//帖子
                    type = 0;
                } else if (2 == tlin.link_type) {
                    type = 1;//专家
                } else if (110 == tlin.link_type) {//育儿进度表
                    type = 2;
                }
                if (type > -1) {
                    ToolCollecteData.collectStringData(context, key, type + "| | | | ");
                }
            }
        });
    }

    private void initData() {
        context = this;
        topicListAdapter = new TopicListAdapterNew(context);
        lvTopicList.setAdapter(topicListAdapter);
        requestTopicList();
    }

    /**
     * 获取帖子列表
     */
    private void requestTopicList(){
        // The dialog is shown for every request, and both `onSuccess` and `onError` dismiss it.
        showLoadingDialog(this);
        GetRequest stringGetRequest = OkGo.get(BaseDefine.host + "/bang-hotblock/hotcontentlist");
        // Tagging the request with this activity lets OkGo cancel requests by that tag.
        stringGetRequest.tag(this);
        stringGetRequest.params("mvc", "1");
        stringGetRequest.params("page", page);
        stringGetRequest.setToastMsg(false);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                setRefreshComplete();
                setclickToReloadGone();
                try {
                    // A `ret` of "0" means success. An exception from parsing or from the adapter
                    // is caught and ignored after the dialog and refresh state were already reset,
                    // so the list stays as it was.
                    LmbRequestResult<JSONObject> requestResult = ToolOthers.getJsonResult(s,JSONObject.class);
                    if("0".equals(requestResult.ret)){
                        boolean isLastPage = false;
                        // Null data is treated as the last page, and the page counter does not
                        // advance.
                        if (requestResult.data == null){
                            isLastPage = true;
                        }else {
                            // An `is_last_page` of 1 ends paging, but the items of this page are
                            // still added.
                            if(1 == requestResult.data.optInt("is_last_page")){
                                isLastPage = true;
                            }
                            List<TopicListItemNew> topicListItemNews = TopicListItemNew.parse(requestResult.data);
                            // Replacing the contents on page 1 keeps a first-page retry from
                            // duplicating items.
                            if(1 == page){
                                topicListAdapter.addAllAfterClear(topicListItemNews);
                            }else {
                                topicListAdapter.addAll(topicListItemNews);
                            }
                            page++;
                        }
                        setLoadingComplete(isLastPage);
                    }else {
                        // A non-"0" `ret` gets the same handling as a network error in `onError`.
                        if (page > 1){
                            lvTopicList.setOnLoadingMoreCompelete(false,true);
                        }else {
                            setReloadVisiable();
                        }
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                if (page > 1){
                    lvTopicList.setOnLoadingMoreCompelete(false,true);
                }else {
                    setReloadVisiable();
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
            }
        });
    }

    /**
     * Passes whether this was the last page, which controls whether load-more stays enabled.
     */
    private void setLoadingComplete(boolean isLastPage){
        lvTopicList.setOnLoadingMoreCompelete(isLastPage);
    }

    private void setRefreshComplete(){
        lvTopicList.onRefreshComplete();
    }
}
