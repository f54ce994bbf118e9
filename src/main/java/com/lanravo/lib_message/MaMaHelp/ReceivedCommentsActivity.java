/*
 * Shows the user's received replies as a paged list, fetched directly with OkGo GET requests of 20
 * items per page. The page field drives every request: pull-to-refresh sets it to 1, load-more
 * increments it before calling getdata, and the success handler clears the list on page 1 and
 * otherwise appends. After each append, addType rebuilds the shared list so that one history
 * divider sits before the first reply not marked new. Failures show the reload screen only when
 * page is 1, leaving loaded rows in place on later pages.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.controller.NewsNoticeController;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewInfo;
import com.lanravo.MaMaHelp.lib_message.model.ReceivedCommentBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.ReceivedCommentsAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的消息(收到的回复)
 */
public class ReceivedCommentsActivity extends LmbBaseActivity implements NewsNoticeController.NewsNoticeEvent {
    private LMBPullToRefreshListView list;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Mixed list of reply beans and the historyType divider; the adapter receives this same
     * instance, so it is changed in place rather than replaced.
     */
    private List<Object> commentListBeen = new ArrayList<>();
    private ReceivedCommentsAdapter receivedCommentsAdapter;
    private int page = 1;
    private ReceivedCommentBean receivedCommentBean;
    /**
     * One divider instance reused for the life of the screen; addType looks for it with contains,
     * which keeps it to a single entry.
     */
    ReceivedCommentBean.HistoryType historyType = new ReceivedCommentBean.HistoryType();


    private void assignViews(){
        list = (LMBPullToRefreshListView) findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.received_comments_activity);
        clickScreenToReload = getClickToReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("收到的回复");
        assignViews();
        // The first request is sent before initEvent attaches the list listeners; its response
        // arrives later on the OkGo callback.
        getdata();
        initEvent();
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Reload reuses the current page value, so after a failed first page it retries
                // page 1.
                getdata();
            }
        });
        ToolCollecteData.collectStringData(this,"10304");
    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        // Redraws the rows so they pick up the new skin.
        if(receivedCommentsAdapter!=null&&commentListBeen!=null){
            receivedCommentsAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        list.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear the list before adding the fresh
                // first page.
                page=1;
                getdata();
            }
        });
        list.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastVisibleIndex) {
                // page is advanced before the request, so the response handler sees the page that
                // was asked for.
                page++;
                getdata();
            }
        });
    }

    private void getdata() {
            GetRequest getRequest= OkGo.get(BaseDefine.host + LibMessageDefine.COMMENT_LIST);
            getRequest.params("ps", "20", new boolean[0]);
            getRequest.params("p", "" + page, new boolean[0]);
            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String response, Call call, Response response1) {
                    LmbRequestResult result;
                    try {
                        // A parse exception is handled like a failed request: reload screen on
                        // page 1, and nothing shown on later pages.
                        result = ToolOthers.getJsonResult(response, JSONObject.class);
                    }catch (Exception e){
                        if(page==1){
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        }
                        return;
                    }
                    if(result!=null&&"0".equals(result.ret)){
                        receivedCommentBean = ReceivedCommentBean.paseJsonData((JSONObject) result.data);
                        clickScreenToReload.setVisibility(View.GONE);
                        // On the first page the old rows are cleared first; the empty message
                        // shows when the bean is null or comment_count is zero or less.
                        if(page==1) {
                             commentListBeen.clear();
                            if(receivedCommentBean ==null){
                                 clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadEmpty("什么都没有哦,去多多回复其他辣妈的帖子吧!");
                             }
                            else if(receivedCommentBean.comment_count<=0){
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadEmpty("什么都没有哦,去多多回复其他辣妈的帖子吧!");
                             }
                        }
                        list.onRefreshComplete();
                        // is_last_page equal to 1, or no bean at all, turns load-more off; any
                        // other value keeps it available.
                        if(receivedCommentBean ==null || receivedCommentBean.is_last_page ==1){
                            list.setOnLoadingMoreCompelete(true);
                        }else {
                            list.setOnLoadingMoreCompelete(false);
                        }
                        if(receivedCommentBean!=null){
                            // New rows go on the end and addType then re-runs over the whole list,
                            // so an existing divider is copied through and no second one is added.
                            commentListBeen.addAll(receivedCommentBean.comment_list);
                            addType(commentListBeen);
                             // The adapter and its emptyData hook are created once, on the first
                             // successful bean; later pages only notify it.
                             if(receivedCommentsAdapter==null){
                                 receivedCommentsAdapter = new ReceivedCommentsAdapter(ReceivedCommentsActivity.this,commentListBeen);
                                list.setAdapter(receivedCommentsAdapter);
                                receivedCommentsAdapter.setiDataChange(new ReceivedCommentsAdapter.IDataChange() {
                                    @Override
                                    public void emptyData() {
                                        clickScreenToReload.setVisibility(View.VISIBLE);
                                        clickScreenToReload.setloadEmpty("什么都没有哦,去多多回复其他辣妈的帖子吧!");
                                    }

                                });
                            }else {
                               receivedCommentsAdapter .notifyDataSetChanged();
                            }
                        }
                    }else {
                        if(page==1){
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        }
                    }
                }
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A network error on a later page leaves the loaded rows and shows nothing.
                    if(page==1){
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                }
            });
    }

    /**
     * 在第一条非新回复前插入历史分隔项
     */
    private void addType(List<Object> commentList){
        // Builds a new list and copies it back into commentList, so callers keep the same
        // reference. Example: rows new A, old B, old C become A, divider, B, C; if every row is
        // new, no divider is added. Items that are not reply beans, such as an existing divider,
        // are copied through unchanged.
        List<Object> commentList1 = new ArrayList<>();
        if(commentList!=null&&!commentList.isEmpty()){
            for (int i = 0; i < commentList.size(); i++) {
                Object commentListBean = commentList.get(i);
                if(commentListBean instanceof ReceivedCommentBean.CommentListBean){
                   int is_new = ((ReceivedCommentBean.CommentListBean) commentListBean).is_new;
                    if(is_new!=1&&!commentList1.contains(historyType)){
                        commentList1.add(historyType);
                    }
                }
                commentList1.add(commentListBean);
            }
            commentList.clear();
            commentList.addAll(commentList1);
        }
    }


    public static void startActivity(Context context) {
        Intent receivedCommentsIntent = new Intent(context, ReceivedCommentsActivity.class);
        context.startActivity(receivedCommentsIntent);
    }

    @Override
    public void DoComplete(String result, int REQ, Object obj) {
        // Toasts the controller's result text except for like and unlike requests, which finish
        // without a message.
        if( !TextUtils.isEmpty(result) &&REQ!= LibMessageREQ.REQ_DO_ADD_LIKE&&REQ!= LibMessageREQ.REQ_DO_UNLIKE ){
            showShortToast(result);
        }
    }

    /**
     * These controller events need no handling on this screen, so the methods are left empty.
     */
    @Override
    public void CompleteRequestNoResult(String result) {

    }

    @Override
    public void DoFault(String statucode, int REQ) {

    }

    @Override
    public void NewsNoticeComplete(NoticeNewInfo MaMadaiInfo, int REQ) {

    }
}
