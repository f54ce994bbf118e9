/*
 * Shows a paged list of praise notices and a toggle for the matching push setting. Both are driven
 * through REQ calls that report back to this activity's LmbRequestCallBack methods. onCreate wires
 * pull-to-refresh, load-more and the reload screen, then fetches page 1 and the push config for
 * category 2. onSuccess dispatches on the request type: praise pages are merged into mPraiseInfo
 * and rebound through bindPraise, while push-config replies set praiseSet and redraw the toggle
 * through bindPraiseSet. tempPage holds the page requested, and mPage advances only when a later
 * page returns items.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.model.NoticeNewPraiseInfo;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.adapter.NewsNoticePraiseAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every REQ call made with this as callback lands in onStart, onSuccess or onFault, and the type
 * argument tells the requests apart.
 */
public class NewsNoticePraiseActivity extends BaseActivity implements LmbRequestCallBack{

    /**
     * Created on the first non-empty bind and then reused; later binds refill mData and only call
     * notifyDataSetChanged.
     */
    private NewsNoticePraiseAdapter mPraiseAdapter;
    private BaseActivity mActivity;
    @ViewInject(R.id.clickScreenToReload)
    private ClickScreenToReload mClickScreenToReload;
    
    /**
     * Rows shown by the list; refilled from mPraiseInfo.praise_list on every bind, and
     * deleteNotice removes rows from it by position.
     */
    private ArrayList<NoticeNewPraiseInfo.NoticeNewPraiseItem> mData;
    @ViewInject(R.id.news_notice_praise_lv)
    private PullToRefreshListView news_notice_praise_lv;
    @ViewInject(R.id.praise_remind_iv)
    private ImageView praise_remind_iv;
    
    /**
     * Accumulated server result: a first-page reply replaces it and each non-empty later page
     * extends its praise_list.
     */
    private NoticeNewPraiseInfo mPraiseInfo;
    /**
     * Page of the request in flight, set by getNewsNoticePraise before sending; onSuccess reads it
     * to choose between replacing and appending.
     */
    private int tempPage = 1;
    /**
     * Last page that came back with items; load-more asks for mPage + 1.
     */
    private int mPage = 1;
    private int mPageSize = 15;
    /**
     * Local copy of the server's push switch for category 2; the fetch sets it from is_open, and
     * it flips only after a successful set reply.
     */
    private boolean praiseSet = false;
    /**
     * Set when a page comes back empty or a praise request fails; it blocks load-more until a
     * pull-to-refresh clears it.
     */
    private boolean mNoMore = false;
    
    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void startInstance (Context context){
        Intent intent = new Intent();
        intent.setClass(context, NewsNoticePraiseActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();

        setContentView(R.layout.news_notice_praise_activity);
        mActivity = this;
        // Runs after setContentView so the @ViewInject fields find their views, which every
        // listener below relies on.
        ViewInjectUtils.inject(mActivity);
        setContentTitle("收到的赞");
        setReloadViewMarginTitleView();
        
        news_notice_praise_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the end-of-list flag and reloads from page 1, because isNext false
                // makes getNewsNoticePraise ignore the page passed.
                mNoMore = false;
                getNewsNoticePraise(mPage, false);
            }
        });
        
        news_notice_praise_lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                // Example: after page 2 has loaded, mPage is 2 and this asks for page 3; once
                // mNoMore is set, no request is made.
                if (!mNoMore)
                getNewsNoticePraise(mPage, true);
            }
        });
        
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Retries both the first praise page and the push config, and only when a network
                // is available; otherwise the tap does nothing.
                if (Tools.isNetworkAvailable(mActivity)){
                    getNewsNoticePraise(mPage, false);
                    REQ.getUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2);
                }
            }
        });
        // The reload view stays up as the loading or failure state until a praise reply hides it
        // in onSuccess.
        mClickScreenToReload.setVisibility(View.VISIBLE);
        if (!Tools.isNetworkAvailable(mActivity)){
            mClickScreenToReload.setloadfail();
        }else{
            mClickScreenToReload.setLoading();
            getNewsNoticePraise(mPage, false);
            REQ.getUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2);
        }
    }

    @Override
    protected void initViews() {

    }
    
    @ViewOnClick(R.id.praise_remind_iv)
    @Override
    public void onClick(View v) {
       if (v != null){
           if (v == praise_remind_iv){
               // Asks the server for the opposite of the current switch, 0 when on and 1 when off;
               // praiseSet itself changes only when the reply succeeds in onSuccess.
               if (praiseSet){
                   REQ.setUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2, 0);
               }else{
                   REQ.setUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2, 1);
               }
           }
       }
    }
    
    /**
     * Rebuilds mData from the whole accumulated praise_list rather than appending, and contains
     * skips an item equal to one already added. noMore comes from onSuccess and, when true, stops
     * further load-more. Nothing happens when mPraiseInfo or its list is null.
     */
    private void bindPraise(boolean noMore){
        if (mPraiseInfo != null && mPraiseInfo.praise_list != null){
            if (mData == null){
                mData = new ArrayList<NoticeNewPraiseInfo.NoticeNewPraiseItem>();
            }
            mData.clear();
            for (NoticeNewPraiseInfo.NoticeNewPraiseItem praiseItem : mPraiseInfo.praise_list) {
                if (!mData.contains(praiseItem))
                mData.add(praiseItem);
            }
            
            // An empty list shows the empty state on the reload view instead of setting an
            // adapter.
            if (mData != null && mData.size() > 0){
                if (mPraiseAdapter == null){
                    mPraiseAdapter = new NewsNoticePraiseAdapter(mActivity, mData);
                    news_notice_praise_lv.setAdapter(mPraiseAdapter);
                }else{
                    mPraiseAdapter.notifyDataSetChanged();
                }
            }else {
                mClickScreenToReload.setloadEmpty();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            }
            
            news_notice_praise_lv.onRefreshComplete();
            if (noMore) {
                mNoMore = true;
                news_notice_praise_lv.setOnLoadingMoreCompelete(true);
            }
        }
    }
    
    /**
     * Picks the toggle icon from praiseSet; call it after any change to that flag.
     */
    private void bindPraiseSet(){
        if (praiseSet){
            praise_remind_iv.setImageResource(R.drawable.z_ld_lmb);
        }else {
            praise_remind_iv.setImageResource(R.drawable.z_ld_gb_lmb);
        }
    }

    /**
     * Sends page 1 for a refresh and page + 1 for load-more, storing the number in tempPage so the
     * reply can be matched. Example: page 3 with isNext true sends 4. No request is sent when
     * executorService or mActivity is null.
     */
    public void getNewsNoticePraise(int page, boolean isNext) {
        if (executorService != null && mActivity != null) {
            if (isNext) {
                tempPage = page + 1;
            } else {
                tempPage = 1;
            }
            REQ.getNewsNoticePraise(executorService, mActivity, this, tempPage,
                    mPageSize);
        }
    }

    /**
     * Deletes one notice on the server and, on success, drops the row at posision from mData and
     * refreshes the adapter. It uses its own callback, so these replies never reach the activity's
     * onSuccess.
     */
    public void deleteNotice(String notify_id, String dataline,final int posision) {
        if (executorService != null && mActivity != null) {
            REQ.deleteNotice(executorService, mActivity, new LmbRequestCallBack() {
                
                @Override
                public void onSuccess(int type, String url, Map<String, String> params, String result) {
                    dismissLoading(mActivity);
                    mData.remove(posision);
                    mPraiseAdapter.notifyDataSetChanged();
                }
                
                @Override
                public void onStart(int type) {
                    showLoadingDialog(mActivity);
                }
                
                @Override
                public void onFault(int type, String url, String result) {
                    dismissLoading(mActivity);
                    // Shows the server's failure text; an empty result shows nothing.
                    if (!TextUtils.isEmpty(result))
                    showShortToast(result == null ? "删除失败" : result);
                }
            },notify_id,dataline);
        }
    }
    
    /**
     * Each request started with this as callback shows the shared loading dialog, and onSuccess
     * and onFault dismiss it.
     */
    @Override
    public void onStart(int type) {
        showLoadingDialog(mActivity);
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params,
            String result) {

        // These steps run for every request type, so a push-config reply also resets the list's
        // load-more footer and reload state.
        dismissLoading(mActivity);
        news_notice_praise_lv.setOnLoadingMoreCompelete(false);
        news_notice_praise_lv.hiddenReload();
        if (type == REQ.REQ_GET_NEWS_NOTICE_PRAISE) {
            mClickScreenToReload.setVisibility(View.GONE);
            LmbRequestResult<NoticeNewPraiseInfo> resultInfo = GsonDealWith.parseLmbResult(result, NoticeNewPraiseInfo.class);
            // Only a ret of "0" counts as success; any other ret leaves the list and the page
            // state unchanged.
            if (resultInfo != null && "0".equals(resultInfo.ret)){
                // noMore stays true unless the reply carries at least one item.
                boolean noMore = true;
                NoticeNewPraiseInfo praiseInfo = resultInfo.data;
                if (praiseInfo != null && praiseInfo.praise_list != null && praiseInfo.praise_list.size() > 0){
                    noMore = false;
                }
                // Example: load-more sent tempPage 3 and got 15 items, so they are appended and
                // mPage becomes 3. An empty page 3 appends nothing and keeps mPage at 2. A page-1
                // reply replaces everything, even when its data is null.
                if (tempPage > 1){
                    if (!noMore){
                        mPraiseInfo.praise_list.addAll(praiseInfo.praise_list);
                        mPage = tempPage;
                    }
                }else {
                    mPraiseInfo = praiseInfo;
                    mPage = 1;
                }
                bindPraise(noMore);
            }
        }else if (type == REQ.REQ_SET_USER_SYSTEM_PUSH_CONFIG) {
            // praiseSet flips only on ret "0", which matches the value onClick asked for; the
            // message is toasted whether or not the call succeeded.
            LmbRequestResult<Object> resultInfo = GsonDealWith.parseLmbResult(result, Object.class);
            if (resultInfo != null){
                if ("0".equals(resultInfo.ret)){
                    if (praiseSet){
                        praiseSet = false;
                    }else {
                        praiseSet = true;
                    }
                    bindPraiseSet();
                }
                if (!TextUtils.isEmpty(resultInfo.msg))
                showShortToast(resultInfo.msg);
            }
        }else if (type == REQ.REQ_GET_USER_SYSTEM_PUSH_CONFIG) {
            // The reply is parsed by hand and data is read as a nested JSON string. Only is_open
            // equal to "1" turns the switch on; a missing or other value turns it off.
            JSONObject jsonObject = TryoutTools.parseJSONObject(result);
            if (jsonObject != null){
                String ret = jsonObject.optString("ret");
                String msg = jsonObject.optString("msg");
                String data = jsonObject.optString("data");
                if ("0".equals(ret)){
                    JSONObject dataObject = TryoutTools.parseJSONObject(data);
                    if (dataObject != null){
                        String is_open = dataObject.optString("is_open");
                        if ("1".equals(is_open)){
                            praiseSet = true;
                        }else {
                            praiseSet = false;
                        }
                        bindPraiseSet();
                    }
                }else {
                    if (!TextUtils.isEmpty(msg))
                    showShortToast(msg);
                }
            }
        }
    }

    @Override
    public void onFault(int type, String url, String result) {
        dismissLoading(mActivity);
        // A failed praise request ends the refresh, marks the list finished and sets mNoMore, so
        // load-more stays off until the next pull-to-refresh. Other failures only dismiss the
        // dialog and show the toast.
        if (type == REQ.REQ_GET_NEWS_NOTICE_PRAISE) {
            news_notice_praise_lv.onRefreshComplete();
            news_notice_praise_lv.setOnLoadingMoreCompelete(true);
            mNoMore = true;
        }
        if (!TextUtils.isEmpty(result))
        showShortToast(result);
    }
}
