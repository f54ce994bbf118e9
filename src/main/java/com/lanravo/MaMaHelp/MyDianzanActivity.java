/*
 * Shows a paged list of posts liked by the user whose uid arrives in the launching intent, and
 * titles it differently when that uid matches the logged-in user. onCreate builds the views and
 * listeners, then initData installs the adapter, registers a local broadcast receiver and requests
 * page 1. Every request goes through OkGo and comes back to MyCallBack, whose onSuccess hands the
 * body to parseFavTopicList. mCurrentPage is the shared cursor: it names the page to request next,
 * pull-to-refresh, reload and broadcasts reset it to 1, and it moves forward only after a
 * non-empty page is parsed. isRefreshing and isLoadError record what started the current request,
 * so the callbacks can close the refresh header or offer a retry.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineDianzanInfoItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的点赞 /我的赞
 *
 */
public class MyDianzanActivity extends LmbBaseActivity {

    private LMBPullToRefreshListView lvdianzanList;
    private MyDianzanAdapter mAdapter;
    private ClickScreenToReload mClickScreenToReload;

    private String uid;
    /**
     * Action string the receiver filters on; a sender on the local broadcast bus must use exactly
     * this value to trigger a reload.
     */
    private static final String REFRESH_MYLIKE_RECEIVER = "mylike.receiver";
    private MineDianzanInfoItem dianzanInfoItem;
    /**
     * 1-based page to request next; when it still equals 1 inside a callback, the response belongs
     * to the first page.
     */
    private int mCurrentPage = 1;
    private boolean isMyself;//是否是自己的赞列表
    /**
     * Blocks a second pull-to-refresh request while one is in flight; setRefreshComplete clears
     * it.
     */
    private boolean isRefreshing; //下拉刷新
    /**
     * Set only when a first-page load fails; it turns the reload view's click from opening essence
     * topics into a retry.
     */
    private boolean isLoadError = false; //数据加载是否出错
    private BroadcastReceiver refreshMyLikeReceiver = null;

    /**
     * Returns without starting anything when context is null or uid is empty, so the screen never
     * opens without a uid.
     */
    public static void startMyDianzanActivity(Context context, String uid) {
        if (context == null || com.lanravo.mallLib.MaMaHelp.utils.Tools.isEmpty(uid)) {
            return;
        }

        Intent intent = new Intent(context, MyDianzanActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        setContentView(R.layout.my_dianzan_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        initViews();
        initListener();
        // The reload view starts in its loading state and stays visible until onSuccess hides it.
        mClickScreenToReload.setLoading();
        mClickScreenToReload.setVisibility(View.VISIBLE);

        String myUid = Login.getUid(this);
        // isMyself decides the title, the empty-state text and the source code the adapter passes
        // when a post is opened.
        isMyself = myUid.equals(uid);
        //header
        if (isMyself) {
            getTitleHeaderBar().setTitle("我的赞");
        } else {
            getTitleHeaderBar().setTitle("她的赞");
        }
        initData();
    }

    @Override
    protected void initViews() {
        lvdianzanList = (LMBPullToRefreshListView) findViewById(R.id.lv_my_dianzan_list);
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        setLoadingView(mClickScreenToReload);
    }

    private void initData() {
        //adapter
        mAdapter = new MyDianzanAdapter(this, null, isMyself);
        lvdianzanList.setAdapter(mAdapter);
        mCurrentPage = 1;
        // The receiver is registered once here and removed in onDestroy.
        registerMyLikeReceiver();
        requesMyTopic(mCurrentPage);
    }

    private void initListener() {
        lvdianzanList
                .setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

                    @Override
                    public void onLoadingMore(AbsListView view, int currentPage) {
                        // The listener's currentPage argument is ignored and the activity's own
                        // counter is used instead; after pages 1 and 2 have been parsed, for
                        // example, this requests page 3.
                        requesMyTopic(mCurrentPage);
                    }
                });
        lvdianzanList
                .setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!isRefreshing) {
                            isRefreshing = true;
                            // Resetting to 1 makes parseFavTopicList replace the adapter contents
                            // instead of appending to them.
                            mCurrentPage = 1;
                            requesMyTopic(mCurrentPage);
                        }
                    }
                });
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                // When the last first-page load did not fail, the button is the empty-state link:
                // it opens the essence topic list and applies the empty message again.
                if (!isLoadError) {//点击跳转精华帖
                    EssenceTopicActivity.startAct(MyDianzanActivity.this);
                    if (isMyself) {
                        setLoadDataEmpty("你还没有点过赞哦，快去给喜欢的帖子点赞吧~", true);
                    } else {
                        setLoadDataEmpty("啊哦，这个辣妈还没有点过赞哦~", true);
                    }
                } else {
                    mCurrentPage = 1;
                    isLoadError = false;
                    requesMyTopic(mCurrentPage);
                }
            }
        });

    }

    /**
     * Acts only when pull-to-refresh started the request, so initial and load-more responses leave
     * the refresh header alone.
     */
    private void setRefreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            lvdianzanList.onRefreshComplete();
        }
    }

    /**
     * Malformed JSON returns silently and leaves the UI as it was; a null data object stops
     * load-more with the list view's two-flag call.
     */
    private void parseFavTopicList(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        MineDianzanInfoItem item = MineDianzanInfoItem.parseJsonData(json.optJSONObject("data"));
        if (item == null) {
            lvdianzanList.setOnLoadingMoreCompelete(false, true);
            return;
        }

        if (ToolOthers.isListEmpty(item.list)) {
            setLoadingComplete(true);
        } else {
            // Page 1 replaces the adapter rows and is kept in dianzanInfoItem; any later page is
            // appended.
            if (1 == mCurrentPage) {
                dianzanInfoItem = item;
                mAdapter.updateByChange(dianzanInfoItem.list);
            } else {
                mAdapter.updateByAdd(item.list);
            }
            // The counter moves forward before setLoadingComplete runs, so that method sees at
            // least 2 here and takes its load-more branch.
            mCurrentPage++;
            // Judged from the list kept in dianzanInfoItem; a first page of 4 rows gives true and
            // ends load-more.
            boolean isComplete = dianzanInfoItem.list.size() < 6;
            setLoadingComplete(isComplete);
        }
    }

    /**
     * With mCurrentPage still at 1, which means an empty first page, this shows the empty state
     * and restyles the try-again button as a link; otherwise it hands isComplete to the list view.
     */
    private void setLoadingComplete(boolean isComplete) {
        if (1 == mCurrentPage) {
            if (isMyself) {
                setLoadDataEmpty("你还没有点过赞哦，快去给喜欢的帖子点赞吧~", true);
            } else {
                setLoadDataEmpty("啊哦，这个辣妈还没有点过赞哦~", true);
            }
            Button btn = mClickScreenToReload.getTryAgainBtn();
            btn.setText("找找更多精彩帖子");
            btn.setTextColor(getResources().getColor(R.color.gray_f));
            btn.setGravity(Gravity.CENTER);
            // The width wraps the text and the height is 60 dp converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(60));
            btn.setLayoutParams(layoutParams);
            btn.setBackgroundResource(R.drawable.lmb_zan_kong);
            // Applied after the resource colour, so the active skin's colour is the one that
            // remains.
            SkinUtil.setTextColor(btn, "gray_f");
        } else {
            lvdianzanList.setOnLoadingMoreCompelete(isComplete);
        }
    }

    /**
     * Builds a GET to host plus "/user-like/index" with uid, the page number as p, and fixed mvc
     * and type values; it does not change mCurrentPage itself.
     */
    public void requesMyTopic(int requestPage) {
        GetRequest request = OkGo.get(BaseDefine.host + "/user-like/index").params("mvc", "1", new boolean[0])
                .params("uid", uid, new boolean[0])
                .params("type", "2", new boolean[0])
                .params("p", requestPage + "", new boolean[0]);
        request.execute(new MyCallBack(1));
    }

    private class MyCallBack extends StringCallback {


        private MyCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // Only for page 1, and only when the network is unavailable, the reload view switches
            // to its empty state before the request is sent.
            if (mCurrentPage == 1) {
                if (!ToolPhoneInfo.isNetworkAvailable(MyDianzanActivity.this)) {
                    mClickScreenToReload.setloadEmpty();
                }
            }

        }


        @Override
        public void onSuccess(String s, Call call, Response response) {

            // The overlays are hidden and the refresh header is closed before parsing, so they
            // close even when parsing returns early.
            mClickScreenToReload.setVisibility(View.GONE);
            dismissLoading(MyDianzanActivity.this);
            setRefreshComplete();
            parseFavTopicList(s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            dismissLoading(MyDianzanActivity.this);
            // A first-page failure shows the full-screen error and arms the retry; a later page
            // only shows a toast and keeps the rows already loaded.
            if (mCurrentPage == 1) {
                isLoadError = true;
                mClickScreenToReload.setloadfail();
                mClickScreenToReload.setErrorTips(getString(R.string.net_no_connect));
            } else {
                showShortToast("请求出错,请重试");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Still null if the receiver was never registered.
        if (refreshMyLikeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshMyLikeReceiver);
        }
    }

    private void registerMyLikeReceiver() {
        if (refreshMyLikeReceiver == null) {
            refreshMyLikeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reloads page 1 only while the adapter holds fewer than 11 rows; longer lists
                    // keep their current contents.
                    if (mAdapter.getCount() < 11) {// 数据不够一页直接获取数据
                        mCurrentPage = 1;
                        requesMyTopic(mCurrentPage);
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(refreshMyLikeReceiver, new IntentFilter(REFRESH_MYLIKE_RECEIVER));
        }
    }

    @Override
    public void onClick(View v) {

    }


}
