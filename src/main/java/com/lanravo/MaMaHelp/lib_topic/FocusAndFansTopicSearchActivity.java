/*
 * Runs an in-profile search screen that serves two modes picked by the "form" extra:
 * "FocusAndFans" searches a user's fans or followed users, and "TopicList" searches that user's
 * posts. Topic searches and topic deletions are sent as HTTP requests on executorService and come
 * back through onSuccess/onFault, routed by the SEARCH_TOPIC and SEARCH_TOPIC_DEL ids. Fan and
 * follow searches go through FocusAndFansController, which answers through FansDataUpdated,
 * FocusDataUpdated or CompleteRequestNoResult. The shared fields tempKey and pager carry the
 * current keyword and page between the text watcher, the buttons, pull-to-refresh and load-more.
 * On destroy it tells whichever screen launched it to refresh.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.FansListInfo;
import com.lanravo.MaMaHelp.base.model.FocusListInfo;
import com.lanravo.MaMaHelp.lib_message.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.lib_topic.model.TopicListInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.FocusAndFansAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicListAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.IToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 粉丝、关注、话题搜索
 */
public class FocusAndFansTopicSearchActivity extends LmbBaseActivity implements LmbRequestCallBack,
        FocusAndFansController.FocusAndFansEvent, TopicListAdapter.DelTopics {

    /**
     * Request id for topic search results; onSuccess uses it to choose the topic-list branch.
     */
    private static final int SEARCH_TOPIC = 0;
    /**
     * Request id for a topic delete; onSuccess uses it to show the delete tip and reload the list.
     */
    private static final int SEARCH_TOPIC_DEL = 1;
    private LMBPullToRefreshListView focus_fans_search_lv;
    private ClickScreenToReload search_clickScreenToReload;
    private EditText context_et;
    private ImageView mClose;
    private TextView backCancel;
    private TopicListAdapter topicListAdapter;
    private FocusAndFansAdapter focusAndFansAdapter;
    /**
     * Defaults to "FocusAndFans" when the intent has no "form" extra; only "FocusAndFans" and
     * "TopicList" switch any behaviour.
     */
    private String isFrom = "FocusAndFans"; // 区分是否为粉丝关注过来的
    private FocusAndFansController mController;
    /**
     * Stays null unless mReqType is "fans" or "foucs"; it is passed to the controller constructor.
     */
    private FocusAndFansEnum reqType;
    /**
     * Copied from the controller's isInit flag; true means the next bind builds a new adapter
     * instead of notifying the old one.
     */
    private boolean mIsFansInit = true;
    private boolean mIsFocusInit = true;
    private FansListInfo mFansListInfo;
    private FocusListInfo mFocusListInfo;
    /**
     * Single backing list shared by both fan and follow binds; it is cleared and refilled on every
     * controller update.
     */
    private ArrayList<Object> mData;
    /**
     * Updated on every keystroke by the text watcher, so each search path reads the live text of
     * the box.
     */
    private String tempKey = "";// 当前搜索关键字
    /**
     * For topics this is advanced locally; for fans and follows it is overwritten with the page
     * the controller reports back.
     */
    private int pager = 1;// 用于加载第几页
    private String mReqType;// 粉丝还是关注
    private String mUid;

    /**
     * Packs the three extras that initViews reads back; "form" ends up in isFrom, "reqType" in
     * mReqType and "uid" in mUid.
     */
    public static void startInstance(Context context, String form, String uid, String reqType) {
        Intent intent = new Intent();
        intent.putExtra("form", form);
        intent.putExtra("uid", uid);
        intent.putExtra("reqType", reqType);
        intent.setClass(context, FocusAndFansTopicSearchActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presumably stops the base activity from showing its reload view on its own, so this
        // screen can decide when to show it.
        setUnAutoShowReload();
        setContentView(R.layout.focus_and_fans_search);
        // 设置为搜索样式的头部
        getTitleHeaderBar().setCustomizedCenterViewMath(R.layout.search_common);
        getTitleHeaderBar().setVisibility(View.VISIBLE);

        // initViews reads the intent extras and wires every listener, so the search box and the
        // list must already be inflated here.
        initViews();
        SkinUtil.setTextColor(context_et, "gray_2");
        context_et.setHintTextColor(SkinUtil.getColorByName("gray_9"));
    }

    /**
     * Sends the topic search for the current user with 10 rows per page; with no network it shows
     * the load-fail view and sends nothing.
     */
    private synchronized void searchTopicList(String text, int page) {
        if (!BaseTools.isNetworkAvailable(this)) {
            search_clickScreenToReload.setloadfail();
            search_clickScreenToReload.setVisibility(View.VISIBLE);
            return;
        }
        LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
        try {
            // The keyword is URL-encoded here before it is put in the parameter map; if encoding
            // throws, "kw" is left out of the request.
            getParams.put("kw", URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getParams.put("uid", mUid);
        getParams.put("p", page + "");
        getParams.put("ps", "10");
        getParams.put("mvc", "1");
        String tempHost = BaseDefine.host + "/user-detail/search";
        // The request runs on executorService and reports back to this activity through onSuccess
        // or onFault with the id SEARCH_TOPIC.
        executorService.execute(new LmbRequestRunabel(FocusAndFansTopicSearchActivity.this,
                SEARCH_TOPIC, tempHost, getParams, FocusAndFansTopicSearchActivity.this));
    }

    /**
     * isP is passed straight to the controller; the load-more path passes true and all other paths
     * pass false. The page number itself is not advanced here.
     */
    private synchronized void searchFocusAndFans(String text, int page, boolean isP) {
        if (!BaseTools.isNetworkAvailable(this)) {
            search_clickScreenToReload.setloadfail();
            search_clickScreenToReload.setVisibility(View.VISIBLE);
            return;
        }
        showLoadingDialog(FocusAndFansTopicSearchActivity.this);
        // Only "fans" and "foucs" trigger a request; any other mReqType leaves the loading dialog
        // showing with nothing sent.
        if ("fans".equals(mReqType)) {
            mController.requestFansData(page, text, isP, false);
        } else if ("foucs".equals(mReqType)) {
            mController.requestFocusData(page, text, isP);
        }
    }

    /**
     * Deletes only topics owned by the user whose page this is: an empty uid, or one that differs
     * from mUid, returns without a request.
     */
    private synchronized void searchTopicDel(String tid, String uid, boolean mIsDel) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        if (!uid.equals(mUid)) {
            return;
        }
        LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
        getParams.put("tid", tid);
        // The flag is sent as "1" or "0", and onSuccess reads the same map entry back to decide
        // whether to purge the topic locally.
        getParams.put("is_delete", mIsDel ? "1" : "0");
        String tempHost = BaseDefine.host + "/user/request/deltopic";
        executorService.execute(new LmbRequestRunabel(FocusAndFansTopicSearchActivity.this,
                SEARCH_TOPIC_DEL, tempHost, getParams, FocusAndFansTopicSearchActivity.this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the screen that launched this one to reload: a broadcast for fan and follow lists,
        // the app manager call for any other mode.
        if ("FocusAndFans".equals(isFrom)) {
            sendBroadcast(new Intent("focus_fans_refresh_list"));
        } else {
            AppManagerWrapper.getInstance().getAppManger()
                    .sendBroadcastTopicListActivity(this);
        }
    }
    @Override
    public void onStart(int id) {

    }

    /**
     * Runs for both request ids; it always hides the keyboard and the loading dialog first, so an
     * empty result still clears the UI.
     */
    @Override
    public void onSuccess(int id, String request_url, Map<String, String> param, String result) {
        BaseTools.hideInputBoard(FocusAndFansTopicSearchActivity.this,context_et);
        dismissLoading(FocusAndFansTopicSearchActivity.this);
        if (TextUtils.isEmpty(result)) {
            return;
        }

        if (id == SEARCH_TOPIC) {
            try {
                LmbRequestResult<TopicListInfo> resultData = GsonDealWith.parseLmbResult(
                        result, TopicListInfo.class);
                // Only ret "0" is handled; any other ret leaves the list and the empty view
                // untouched.
                if ("0".equals(resultData.ret)) {
                    if (resultData.data.list != null && resultData.data.list.size() != 0) {
                        search_clickScreenToReload.setVisibility(View.GONE);
                        // Page 1 replaces the adapter so an old result set is dropped; later pages
                        // append to the existing adapter.
                        if (pager == 1) {
                            topicListAdapter = new TopicListAdapter(
                                    FocusAndFansTopicSearchActivity.this, resultData.data.list,
                                    null, tempKey, mUid);
                            topicListAdapter
                                    .setDelTopicsAction(FocusAndFansTopicSearchActivity.this);
                            focus_fans_search_lv.setAdapter(topicListAdapter);
                        } else {
                            topicListAdapter.loadMoreData(resultData.data.list);
                            topicListAdapter.notifyDataSetChanged();
                        }
                        // A page shorter than the 10 rows asked for marks the end, for example 7
                        // rows turns load-more off, while a full page of 10 keeps it on.
                        if (resultData.data.list.size() < 10) {
                            focus_fans_search_lv.setOnLoadingMoreCompelete(true);
                        } else {
                            focus_fans_search_lv.setOnLoadingMoreCompelete(false);
                            focus_fans_search_lv.hiddenReload();
                        }
                    } else {
                        // No rows on page 1 shows the "no results" view; no rows on a later page
                        // just ends load-more and keeps the rows already shown.
                        if (pager == 1) {
                            search_clickScreenToReload.setVisibility(View.VISIBLE);
                            search_clickScreenToReload.setSearchNull();
                        } else {
                            focus_fans_search_lv.setOnLoadingMoreCompelete(true);
                        }

                    }
                    focus_fans_search_lv.onRefreshComplete();
                }
            } catch (Exception e) {
                search_clickScreenToReload.setVisibility(View.VISIBLE);
                search_clickScreenToReload.setSearchNull();
            }
        } else if (id == SEARCH_TOPIC_DEL) {
            LmbRequestResult<Object> resultData = GsonDealWith.parseLmbResult(result, Object.class);
            if (resultData != null) {
                if ("0".equals(resultData.ret)) {
                    // The values are read back from the request parameters, not from the response,
                    // since the reply carries only the status.
                    String mIsDel = param.get("is_delete");
                    String tid = param.get("tid");
                    if ("1".equals(mIsDel)) {
                        // When is_delete was "1", the topic is also removed from the app's locally
                        // held data.
                        AppManagerWrapper.getInstance().getAppManger().delTopicAndPic(tid);
                    }
                    // The server's tip text is preferred; an empty tip falls back to the
                    // configured delete message.
                    String tips = TipsInfo.getTipsMsg(result);
                    if (TextUtil.isEmpty(tips)) {
                        tips = ScoreConfigUtil.getDelTopic(FocusAndFansTopicSearchActivity.this);
                    }
                    IToast.showNegativeAnim(FocusAndFansTopicSearchActivity.this,tips);
                    // id is SEARCH_TOPIC_DEL here, whose value is 1, so this reloads page 1 of the
                    // current keyword.
                    searchTopicList(tempKey, id);
                } else {
                    Toast.makeText(FocusAndFansTopicSearchActivity.this, "删除失败", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }

    }

    /**
     * A failed request only hides the keyboard and the loading dialog; no error view or toast is
     * shown.
     */
    @Override
    public void onFault(int id, String request_url, String result) {
        BaseTools.hideInputBoard(FocusAndFansTopicSearchActivity.this,context_et);
        dismissLoading(FocusAndFansTopicSearchActivity.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The button reads "取消" while the box is empty and "搜索" otherwise, so an empty keyword
        // closes the screen and any other keyword starts a search from page 1.
        if (v == backCancel) {
            BaseTools.hideInputBoard(FocusAndFansTopicSearchActivity.this,context_et);
            if (TextUtils.isEmpty(tempKey)) {
                FocusAndFansTopicSearchActivity.this.finish();
            } else {
                if ("FocusAndFans".equals(isFrom)) {
                    pager = 1;
                    searchFocusAndFans(tempKey, pager, false);
                } else if ("TopicList".equals(isFrom)) {
                    pager = 1;
                    showLoadingDialog(FocusAndFansTopicSearchActivity.this);
                    searchTopicList(tempKey, pager);
                }
            }

        } else if (mClose == v) {
            // Clearing the text fires the text watcher, which resets tempKey to empty and switches
            // the button back to cancel.
            context_et.setText("");
        }
    }

    @Override
    protected void initViews() {
        focus_fans_search_lv = (LMBPullToRefreshListView) findViewById(R.id.focus_fans_search_lv);
        search_clickScreenToReload = getClickToReload();
        // This first reload handler always restarts from page 1; a second handler is registered
        // further down in this method.
        search_clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                if ("FocusAndFans".equals(isFrom)) {
                    pager = 1;
                    searchFocusAndFans(tempKey, pager, false);
                } else if ("TopicList".equals(isFrom)) {
                    pager = 1;
                    showLoadingDialog(FocusAndFansTopicSearchActivity.this);
                    searchTopicList(tempKey, pager);
                }
            }
        });

        context_et = (EditText) findViewById(R.id.keyword);

        mClose = (ImageView) findViewById(R.id.close);
        backCancel = (TextView) findViewById(R.id.cancel);
        SkinUtil.setTextColor(backCancel, "bar_title_color");
        backCancel.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // Hides the keyboard on any touch of the list; returning false lets the list still scroll
        // and handle clicks.
        focus_fans_search_lv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                BaseTools.hideInputBoard(FocusAndFansTopicSearchActivity.this,context_et);
                return false;
            }

        });
        // The extras are read here rather than in onCreate, so mUid and mReqType are set before
        // any listener can fire.
        if (getIntent() != null) {
            if (getIntent().hasExtra("form")) {
                isFrom = getIntent().getStringExtra("form");
            }
            if (getIntent().hasExtra("uid")) {
                mUid = getIntent().getStringExtra("uid");
            }
            if (getIntent().hasExtra("reqType")) {
                mReqType = getIntent().getStringExtra("reqType");
            }
        }
        if ("fans".equals(mReqType)) {
            reqType = FocusAndFansEnum.Fans;
        } else if ("foucs".equals(mReqType)) {
            reqType = FocusAndFansEnum.Focus;
        }
        // The controller is built only in the fan and follow mode; in topic mode mController stays
        // null and is never used.
        if ("FocusAndFans".equals(isFrom)) {
            context_et.setHint("输入用户名查找");
            mController = new FocusAndFansController(this, executorService, reqType, mUid, this);
        } else if ("TopicList".equals(isFrom)) {
            context_et.setHint("输入关键字搜索帖子");
        }
        // 软键盘点击搜索后的事件
        context_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys start a search; returning true consumes the key so
                // the IME does not act on it again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    BaseTools.hideInputBoard(FocusAndFansTopicSearchActivity.this,context_et);
                    if ("FocusAndFans".equals(isFrom)) {
                        // Unlike topic mode, pager is not reset here, so the search uses the last
                        // page the controller reported.
                        searchFocusAndFans(tempKey, pager, false);
                    } else if ("TopicList".equals(isFrom)) {
                        pager = 1;
                        showLoadingDialog(FocusAndFansTopicSearchActivity.this);
                        searchTopicList(tempKey, pager);
                    }
                    return true;
                }
                return false;
            }
        });
        // Waits 500 ms so the view can attach and take focus before the keyboard is asked for.
        context_et.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 自动弹出键盘
                BaseTools.showInputBoard(FocusAndFansTopicSearchActivity.this,context_et);
            }
        }, 500);
        context_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // tempKey is updated before the button state, so a tap right after typing searches
                // the new text.
                tempKey = s.toString();
                // 根据输入内容切换取消/搜索按钮和清除按钮
                if (TextUtils.isEmpty(s)) {
                    backCancel.setText("取消");
                    mClose.setVisibility(View.GONE);
                } else {
                    backCancel.setText("搜索");
                    mClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                // With no network this handler returns at once, leaving the fail view as it is
                // instead of switching it to loading.
                if (!BaseTools.isNetworkAvailable(FocusAndFansTopicSearchActivity.this)) {
                    return;
                }
                search_clickScreenToReload.setLoading();
                if ("FocusAndFans".equals(isFrom)) {
                    searchFocusAndFans(tempKey, pager, false);
                } else if ("TopicList".equals(isFrom)) {
                    pager = 1;
                    searchTopicList(tempKey, pager);
                }
            }
        });
        // Pull-to-refresh restarts topic search at page 1; in fan and follow mode it resends the
        // current pager with isP false.
        focus_fans_search_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if ("FocusAndFans".equals(isFrom)) {
                    searchFocusAndFans(tempKey, pager, false);
                } else if ("TopicList".equals(isFrom)) {
                    pager = 1;
                    searchTopicList(tempKey, pager);
                }
            }

        });
        focus_fans_search_lv
                .setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

                    @Override
                    public void onLoadingMore(AbsListView view, int position) {
                        if ("FocusAndFans".equals(isFrom)) {
                            searchFocusAndFans(tempKey, pager,true);
                        } else if ("TopicList".equals(isFrom)) {
                            // For topics the page is incremented locally before the request, for
                            // example page 2 becomes 3 on the next scroll to the end.
                            pager++;
                            searchTopicList(tempKey, pager);
                        }
                    }
                });

    }

    /**
     * Called by the controller with the page it has loaded; that page is stored in pager so later
     * searches continue from it.
     */
    @Override
    public void FansDataUpdated(FansListInfo info, boolean isInit, int pager) {
        dismissLoading(FocusAndFansTopicSearchActivity.this);
        mFansListInfo = info;
        mIsFansInit = isInit;
        this.pager = pager;
        bindFansData();
        // Re-enables load-more after each update; the stop only comes through
        // CompleteRequestNoResult.
        focus_fans_search_lv.setOnLoadingMoreCompelete(false);
        focus_fans_search_lv.hiddenReload();
        // Only page 1 scrolls back to the top and decides between the list and the "no results"
        // view.
        if (pager == 1) {
            focus_fans_search_lv.setSelection(0);
            if (info.fans_list.size() == 0) {
                search_clickScreenToReload.setVisibility(View.VISIBLE);
                search_clickScreenToReload.setSearchNull();
            } else {
                search_clickScreenToReload.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Mirrors FansDataUpdated for followed users, reading follow_list instead of fans_list.
     */
    @Override
    public void FocusDataUpdated(FocusListInfo info, boolean isInit, int pager) {
        dismissLoading(FocusAndFansTopicSearchActivity.this);
        mFocusListInfo = info;
        mIsFocusInit = isInit;
        this.pager = pager;
        bindFocusData();
        focus_fans_search_lv.setOnLoadingMoreCompelete(false);
        focus_fans_search_lv.hiddenReload();
        if (pager == 1) {
            focus_fans_search_lv.setSelection(0);
            if (info.follow_list.size() == 0) {
                search_clickScreenToReload.setVisibility(View.VISIBLE);
                search_clickScreenToReload.setSearchNull();
            } else {
                search_clickScreenToReload.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called when a request returns nothing: it stops the refresh spinner, disables load-more and
     * shows any non-empty message as a toast.
     */
    @Override
    public void CompleteRequestNoResult(String msg) {
        dismissLoading(FocusAndFansTopicSearchActivity.this);
        focus_fans_search_lv.onRefreshComplete();
        focus_fans_search_lv.setOnLoadingMoreCompelete(true);
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
    }

    /**
     * Returns early when the info or its list is null, so the adapter and the list keep their last
     * state.
     */
    private void bindFansData() {
        if (mFansListInfo == null) {
            return;
        }
        if (mFansListInfo.fans_list == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<Object>();
        }

        // The list is rebuilt in full from the controller's info each time, so that info must hold
        // every loaded row, not just the newest page.
        mData.clear();
        for (FansListInfo.FansInfo info : mFansListInfo.fans_list) {
            mData.add(info);
        }
        // A new adapter on init; otherwise it relies on the existing adapter reading the same
        // mData list it was built with.
        if (mIsFansInit) {
            focusAndFansAdapter = new FocusAndFansAdapter(FocusAndFansTopicSearchActivity.this,
                    mController, mData, false);
            focus_fans_search_lv.setAdapter(focusAndFansAdapter);
        } else if (focusAndFansAdapter != null) {
            focusAndFansAdapter.notifyDataSetChanged();
        }
        focus_fans_search_lv.onRefreshComplete();

    }

    /**
     * Same flow as bindFansData but for followed users; both write into the one mData list.
     */
    private void bindFocusData() {
        if (mFocusListInfo == null) {
            return;
        }
        if (mFocusListInfo.follow_list == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<Object>();
        }

        mData.clear();
        for (FocusListInfo.FocusInfo info : mFocusListInfo.follow_list) {
            mData.add(info);
        }
        if (mIsFocusInit) {
            focusAndFansAdapter = new FocusAndFansAdapter(FocusAndFansTopicSearchActivity.this,
                    mController, mData, false);
            focus_fans_search_lv.setAdapter(focusAndFansAdapter);
        } else if (focusAndFansAdapter != null) {
            focusAndFansAdapter.notifyDataSetChanged();
        }
        focus_fans_search_lv.onRefreshComplete();

    }

    /**
     * Callback from TopicListAdapter when a row asks for a delete or a state change; the owner
     * check runs in searchTopicDel.
     */
    @Override
    public void delTops(String id, String uid, boolean mIsDel) {
        searchTopicDel(id, uid, mIsDel);
    }


}
