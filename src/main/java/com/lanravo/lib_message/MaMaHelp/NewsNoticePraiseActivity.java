/*
 * Shows the user's received-praise list, with pull-to-refresh, load-more paging and a title-bar
 * toggle for the praise reminder. onCreate wires the list listeners and, when the network is
 * available, sends the first page request and a push-config request. Every response comes back to
 * this activity's onSuccess or onFault, which branch on requestId. List responses update
 * mPraiseInfo and the page counters, then bindPraise copies the stored items into mData for the
 * adapter. Config responses set praiseSet, and bindPraiseSet swaps the icon to match.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewPraiseInfo;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.NewsNoticePraiseAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的消息(收到的赞)
 */
public class NewsNoticePraiseActivity extends LmbBaseActivity implements LmbRequestCallBack {

    private LMBPullToRefreshListView news_notice_praise_lv; //收到的赞列表
    private ImageView praise_remind_iv; //收到的赞提醒

    private LmbBaseActivity  mActivity;
    private NewsNoticePraiseAdapter  mPraiseAdapter; //收到的赞Adapter
    private ArrayList<NoticeNewPraiseInfo.NoticeNewPraiseItem> mData; //收到的赞列表
    private NoticeNewPraiseInfo mPraiseInfo; //收到的赞列表
    private ClickScreenToReload mClickScreenToReload;

    /**
     * Holds the page of the request in flight; onSuccess reads it to choose between replacing and
     * appending, and copies it into mPage only after a non-empty later page.
     */
    private int tempPage = 1; //临时p
    private int mPage = 1; //已加载到的p值
    private int mPageSize = 15; //ps值
    /**
     * Mirrors the server's reminder state; it changes only on a successful get or set push-config
     * response, never directly on click.
     */
    private boolean praiseSet = false; //收到的赞提醒是否开启
    /**
     * Set when an empty page or a failed list request arrives; it blocks load-more until a
     * pull-to-refresh clears it.
     */
    private boolean mNoMore = false; //是否没有更多了


    public static void startInstance(Context context){
        Intent intent = new Intent();
        intent.setClass(context, NewsNoticePraiseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
		setContentView(R.layout.news_notice_praise_activity);
        mActivity = this;
        news_notice_praise_lv = (LMBPullToRefreshListView)findViewById(R.id.news_notice_praise_lv);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("收到的赞");
        // The icon starts as the enabled drawable; bindPraiseSet corrects it once the push-config
        // response arrives.
        praise_remind_iv = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("z_ld"));
        praise_remind_iv.setOnClickListener(this);
        news_notice_praise_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNoMore = false;
                // Passing false makes getNewsNoticePraise ignore mPage and request page 1, so a
                // refresh always reloads from the start.
                getNewsNoticePraise(mPage,false);
            }
        });
        news_notice_praise_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastVisibleIndex) {
                if (!mNoMore){
                    // Example: with mPage 2 this requests page 3, and mPage moves to 3 only if
                    // that page comes back non-empty.
                    getNewsNoticePraise(mPage, true);
                }
            }
        });
        mClickScreenToReload = getClickToReload();
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // Without a network the reload tap does nothing and the fail screen stays.
                if (!BaseTools.isNetworkAvailable(mActivity)) {
                    return;
                }
                getNewsNoticePraise(mPage, false);
                LibMessageREQ.getUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2);
            }
        });
        mClickScreenToReload.setVisibility(View.VISIBLE);
        // Requests are sent only when online; offline the screen shows the load-fail state until
        // the user taps to reload.
        if (!BaseTools.isNetworkAvailable(mActivity)){
            mClickScreenToReload.setloadfail();
        }else {
            mClickScreenToReload.setLoading();
            getNewsNoticePraise(mPage,false);
            LibMessageREQ.getUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2);
        }
	}

    @Override
    public void onClick(View v) {
        if (v == null)return;
        if (v == praise_remind_iv){ //收到的赞提醒
            // Sends the opposite of the current state, 0 to turn off and 1 to turn on; praiseSet
            // and the icon update only after the server answers with ret "0".
            if (praiseSet){ //是否开启
                LibMessageREQ.setUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2, 0);
            } else {
                LibMessageREQ.setUserSystemPushConfig(executorService, mActivity, NewsNoticePraiseActivity.this, 2, 1);
            }
        }
    }

    /**
     * 绑定数据
     */
    private void bindPraise(boolean noMore){
    	// Rebuilds mData from the whole mPraiseInfo.praise_list on every call rather than
    	// appending, so mData follows the accumulated server list; the adapter keeps the same list
    	// instance, which is why it is cleared and refilled instead of replaced.
    	if (mPraiseInfo != null && mPraiseInfo.praise_list != null){
            if (mData == null){
                mData = new ArrayList<>();
            }
            mData.clear();
            for (NoticeNewPraiseInfo.NoticeNewPraiseItem item : mPraiseInfo.praise_list) {
                // An entry is skipped when contains finds an equal item already added, so repeats
                // across pages appear once.
                if (!mData.contains(item)){
                    mData.add(item);
                }
            }
            if (mData != null && mData.size() > 0){
                if (mPraiseAdapter == null){
                    mPraiseAdapter = new NewsNoticePraiseAdapter(mActivity,mData);
                    news_notice_praise_lv.setAdapter(mPraiseAdapter);
                }else {
                    mPraiseAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty list here means the stored result has no items, for example a first
                // page that came back empty.
                mClickScreenToReload.setloadEmpty();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            }
            news_notice_praise_lv.onRefreshComplete();
            // This only raises mNoMore; lowering it is left to the pull-to-refresh listener.
            if (noMore){
                mNoMore = true;
                news_notice_praise_lv.setOnLoadingMoreCompelete(true);
            }
        }
    }

    /**
     * 绑定提醒状态
     */
    private void bindPraiseSet(){
        if (praiseSet){
            praise_remind_iv.setImageDrawable(SkinUtil.getdrawableByName("z_ld"));
        }else {
            praise_remind_iv.setImageDrawable(SkinUtil.getdrawableByName("z_ld_gb"));
        }
    }

    /**
     * 获取收到的赞
     */
    public void getNewsNoticePraise(int page, boolean isMore){
        // Does nothing when executorService or mActivity is null.
        if (executorService == null || mActivity == null)return;
        // Example: page 1 with isMore true requests page 2; isMore false requests page 1 whatever
        // page is passed.
        if (isMore){
            tempPage = page + 1;
        }else {
            tempPage = 1;
        }
        LibMessageREQ.getNewsNoticePraise(executorService,mActivity,this,tempPage,mPageSize);
    }

    
    /**
     * Uses its own callback instead of this activity's, so the delete result never reaches the
     * requestId dispatch below; on success it removes the row at posision from mData by index, so
     * posision must be that row's index in mData.
     */
    public void deleteNotice(String noiceId,String noiceType,final int posision){
        if (executorService == null || mActivity == null){
            return;
        }
        LibMessageREQ.deleteNotice(executorService, mActivity, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestId) {
                showLoadingDialog(mActivity);
            }

            @Override
            public void onSuccess(int requestId, String statusCode, Map<String, String> headers, String content) {
                dismissLoading(mActivity);
                mData.remove(posision);
                mPraiseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFault(int requestId, String statusCode, String errorMessage) {
                dismissLoading(mActivity);
                if (!TextUtils.isEmpty(errorMessage)){

                    showShortToast(errorMessage == null ? "删除失败" : errorMessage);
                }
            }
        }, noiceId, noiceType);
    }

    @Override
    public void onStart(int requestId) {
         // Shows the loading dialog for every request routed through this activity, including the
         // config reads and writes.
         showLoadingDialog(mActivity);
    }

    @Override
    public void onSuccess(int requestId, String statusCode, Map<String, String> headers, String content) {
        dismissLoading(mActivity);
        if (requestId == LibMessageREQ.REQ_GET_NEWS_NOTICE_PRAISE){ //收到的赞列表
            boolean noMore = false;
            // Load-more is re-enabled and the reload overlays are hidden before parsing, so any
            // response with this id clears those states even when ret is not "0".
            news_notice_praise_lv.setOnLoadingMoreCompelete(false);
            news_notice_praise_lv.hiddenReload();
            mClickScreenToReload.setVisibility(View.GONE);
            LmbRequestResult result = GsonDealWith.parseLmbResult(content, NoticeNewPraiseInfo.class);
            if (result != null && "0".equals(result.ret)){
                NoticeNewPraiseInfo info = (NoticeNewPraiseInfo) result.data;
                // A null result, a null list and an empty list all count as the end of data.
                if (info == null ||info.praise_list == null || info.praise_list.size() <= 0){
                    noMore = true;
                }
                // A later page is appended only when non-empty, and mPage then advances; an empty
                // later page leaves mPage and the list unchanged and only marks the end. Appending
                // relies on mPraiseInfo already holding page 1.
                if (tempPage > 1){
                    if (!noMore){
                        mPraiseInfo.praise_list.addAll(info.praise_list);
                        mPage = tempPage;
                    }
                } else {
                    // A first page replaces the stored result entirely, so a refresh drops earlier
                    // pages.
                    mPraiseInfo = info;
                    mPage = 1;
                }
                bindPraise(noMore);
            }
        } else if (requestId == LibMessageREQ.REQ_SET_USER_SYSTEM_PUSH_CONFIG){ //设置收到的赞提醒
            LmbRequestResult result = GsonDealWith.parseLmbResult(content, Object.class);
            if (result == null){
                return ;
            }
            if ("0".equals(result.ret)){
                // Flips local state instead of reading the server's value; it stays in step
                // because the request sent the inverse of praiseSet.
                praiseSet = !praiseSet;
                bindPraiseSet();
            }
            // The server message is shown whether or not the change succeeded.
            if (!TextUtils.isEmpty(result.msg)){
                showShortToast(result.msg);
            }
        }else if (requestId == LibMessageREQ.REQ_GET_USER_SYSTEM_PUSH_CONFIG){ //获取设置列表
            // Parsed by hand as JSON; the reminder counts as on only when data.is_open is the
            // string "1", and any other or missing value reads as off.
            JSONObject jso = TryoutTools.parseJSONObject(content);
            if (jso != null){
                String ret = jso.optString("ret");
                String msg = jso.optString("msg");
                String data = jso.optString("data");
                if ("0".equals(ret)){
                    JSONObject object =  TryoutTools.parseJSONObject(data);
                    if (object != null){
                        praiseSet = "1".equals(object.optString("is_open"));
                        bindPraiseSet();
                    }
                }else {
                    if (!TextUtils.isEmpty(msg)){
                        showShortToast(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onFault(int requestId, String statusCode, String errorMessage) {
        dismissLoading(mActivity);
        // A failed list request ends both refresh and load-more and sets mNoMore, so further
        // load-more waits for a pull-to-refresh.
        if (requestId == LibMessageREQ.REQ_GET_NEWS_NOTICE_PRAISE){ //收到的赞列表
            news_notice_praise_lv.onRefreshComplete();
            news_notice_praise_lv.setOnLoadingMoreCompelete(true);
            mNoMore = true;
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            showShortToast(errorMessage);
        }
    }
}
