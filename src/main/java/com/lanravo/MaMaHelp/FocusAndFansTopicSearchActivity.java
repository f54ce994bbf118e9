/*
 * Search screen that runs one of two kinds of search, chosen by the "form" extra: a user search
 * over fans or followed users, or a keyword search over topics. The keyword is mirrored into
 * tempKey by a TextWatcher, and each trigger (the cancel/search button, the keyboard action, the
 * reload view, pull-to-refresh and load-more) reads it from there. Topic requests run on
 * executorService and come back through onSuccess or onFault, told apart by request code. User
 * searches go through FocusAndFansController, which answers through FansDataUpdated,
 * FocusDataUpdated or CompleteRequestNoResult. Both modes share the pager field and the one list
 * view.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.lanravo.MaMaHelp.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.model.FansListInfo;
import com.lanravo.MaMaHelp.model.FocusListInfo;
import com.lanravo.MaMaHelp.model.TopicListInfo;
import com.lanravo.adapter.FocusAndFansAdapter;
import com.lanravo.adapter.TopicListAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FocusAndFansTopicSearchActivity extends BaseActivity implements LmbRequestCallBack, FocusAndFansController.FocusAndFansEvent, TopicListAdapter.DelTopics {
    /**
     * Defaults to "FocusAndFans", so an intent without a "form" extra behaves as a user search; a
     * value other than "FocusAndFans" or "TopicList" matches no search branch, and onDestroy then
     * sends the topic refresh broadcast.
     */
    private String isFrom = "FocusAndFans";
    private EditText context_et;
    private PullToRefreshListView focus_fans_search_lv;
    private ClickScreenToReload search_clickScreenToReload;
    private FocusAndFansAdapter focusAndFansAdapter;
    private TopicListAdapter topicListAdapter;

    /**
     * Request codes handed to LmbRequestRunabel and given back as reqCode in onSuccess and
     * onFault, so the two topic requests can share one callback.
     */
    private static final int SEARCH_TOPIC = 0; // 话题
    private static final int SEARCH_TOPIC_DEL = 1; // 删除话题

    private ImageView mClose;
    private TextView backCancel;
    /**
     * Created only in "FocusAndFans" mode; in topic mode it stays null.
     */
    private FocusAndFansController mController;
    private String mUid;
    /**
     * Compared against "fans" and "foucs" exactly as spelled; any other value matches neither
     * branch in searchFocusAndFans, so no controller request is sent.
     */
    private String mReqType;
    private FansListInfo mFansListInfo;
    private FocusListInfo mFocusListInfo;
    /**
     * One list reused by both bind methods: it is cleared and refilled from the latest info object
     * on each controller callback, and the adapter holds this same instance.
     */
    private ArrayList<Object> mData;
    /**
     * Set from the controller's isInit flag: true makes the bind method build and attach a new
     * adapter, false only notifies the existing one.
     */
    private boolean mIsFansInit = true;
    private boolean mIsFocusInit = true;
    private FocusAndFansActivity.ReqType reqType;

    /**
     * Always equals the edit text's current content, since onTextChanged rewrites it on every
     * change; all searches read this field instead of the EditText.
     */
    private String tempKey = "";
    /**
     * In topic mode this is set here (reset to 1 or incremented on load-more); in user mode it is
     * overwritten with the page the controller reports back.
     */
    private int pager = 1;

    private View mTsCancelView;
    private TextView mTsCancelTv;
    /**
     * Assigned only in "TopicList" mode; read for the delete tip text, which only topic deletes
     * reach.
     */
    private SharedPreferences sp;

    /**
     * The three extras are read back in initViews; "form" picks the mode and "reqType" picks fans
     * or followed users.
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
        setUnAutoShowReload();
        setContentView(R.layout.focus_and_fans_search);
        // initViews looks views up by id, so it must run after setContentView.
        initViews();
    }

    /**
     * 搜索话题列表
     *
     * @param keyWord 搜索关键字
     * @param pager   页数
     */
    private synchronized void searchTopicList(String keyWord, int pager) {
        // Page size is fixed at 10 here; onSuccess treats a page with fewer than 10 items as the
        // last one.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        try {
            // The keyword is URL-encoded as UTF-8; if encoding throws, "kw" is left out of the
            // request and the rest is still sent.
            paramMap.put("kw", URLEncoder.encode(keyWord, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramMap.put("uid", mUid);
        paramMap.put("p", pager + "");
        paramMap.put("ps", "10");
        paramMap.put("mvc", "1");
        String url = Define.host + "/user-detail/search";
        // The request runs off the UI thread; its result reaches onSuccess or onFault with
        // SEARCH_TOPIC.
        executorService.execute(new LmbRequestRunabel(this, SEARCH_TOPIC, url, paramMap, this));
    }

    /**
     * 关注粉丝列表
     *
     * @param keyWord 搜索关键字
     * @param pager   页数
     */
    private synchronized void searchFocusAndFans(String keyWord, int pager, boolean isNext) {
        // The dialog shown here is dismissed by whichever controller callback answers; isNext goes
        // to the controller unchanged, true only from the load-more listener.
        showLoadingDialog(this);
        if ("fans".equals(mReqType)) {
            mController.requestFansData(pager, keyWord, isNext, false);
        } else if ("foucs".equals(mReqType)) {
            mController.requestFocusData(pager, keyWord, isNext);
        }
    }

    /**
     * 删除话题
     *
     * @param tid     话题Id
     * @param operUid 操作人ID
     */
    private synchronized void searchTopicDel(String tid, String operUid) {
        // Only sent when the operator id is non-empty and equals this screen's uid; otherwise the
        // call does nothing and gives no feedback.
        if (!StringUtils.isEmpty(operUid) && operUid.equals(mUid)) {
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
            paramMap.put("tid", tid);
            String url = Define.host + "/user/request/deltopic";
            executorService.execute(new LmbRequestRunabel(this, SEARCH_TOPIC_DEL, url, paramMap, this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the screen that opened this search to reload its own list, using the broadcast
        // action matching the mode.
        if ("FocusAndFans".equals(isFrom)) {
            sendBroadcast(new Intent("focus_fans_refresh_list"));
        } else {
            sendBroadcast(new Intent("topic_list_refresh_list"));
        }
    }

    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onSuccess(int reqCode, String url, Map<String, String> parameter, String result) {
        // The keyboard and loading dialog are cleared for both request codes before the result is
        // checked, so an empty result still ends the loading state.
        Tools.hideInputBoard(this, context_et);
        dismissLoading(this);
        if (TextUtils.isEmpty(result))
            return;
        if (reqCode == SEARCH_TOPIC) {
            try {
                LmbRequestResult<TopicListInfo> lr = GsonDealWith.parseLmbResult(result, TopicListInfo.class);
                if ("0".equals(lr.ret)) {
                    // With no items, page 1 shows the "nothing found" view, while a later page
                    // only stops load-more and keeps what is already listed.
                    if ((lr.data.list == null || lr.data.list.size() == 0)) {
                        if (pager == 1) {
                            search_clickScreenToReload.setVisibility(View.VISIBLE);
                            search_clickScreenToReload.setSearchNull();
                        } else {
                            focus_fans_search_lv.setOnLoadingMoreCompelete(true);
                        }
                    } else {
                        search_clickScreenToReload.setVisibility(View.GONE);
                        // Page 1 replaces the adapter and registers this activity as its delete
                        // handler; later pages append to the existing adapter.
                        if (pager == 1) {
                            topicListAdapter = new TopicListAdapter(this, lr.data.list, null, tempKey,mUid);
                            topicListAdapter.setDelTopicsAction(this);
                            focus_fans_search_lv.setAdapter(topicListAdapter);
                        } else {
                            topicListAdapter.loadMoreData(lr.data.list);
                            topicListAdapter.notifyDataSetChanged();
                        }
                        // Since 10 items per page are requested, fewer means the end: 7 items on
                        // page 3 stops load-more, while exactly 10 keeps it on and the next page
                        // comes back empty.
                        if (lr.data.list.size() < 10) {
                            focus_fans_search_lv.setOnLoadingMoreCompelete(true);
                        } else {
                            focus_fans_search_lv.setOnLoadingMoreCompelete(false);
                            focus_fans_search_lv.hiddenReload();
                        }
                    }
                    // Runs only when ret is "0"; other ret values leave the list as it was.
                    focus_fans_search_lv.onRefreshComplete();
                }
            } catch (Exception e) {
                // A parse error, or a null data field touched above, lands here and shows the
                // "nothing found" view.
                search_clickScreenToReload.setVisibility(View.VISIBLE);
                search_clickScreenToReload.setSearchNull();
            }
        } else if (reqCode == SEARCH_TOPIC_DEL) {
            LmbRequestResult<Object> lr = GsonDealWith.parseLmbResult(result, Object.class);
            if (lr != null) {
                if ("0".equals(lr.ret)) {
                    // The tip text comes from the "del_topic" preference, or the literal default
                    // when it is absent, and is animated on the tip view.
                    mTsCancelTv.setText(sp.getString("del_topic", "删除成功 -5"));
                    Tools.scoreTipsAnimation(this, mTsCancelView);
                    // After a successful delete the topic search runs again for the current
                    // keyword, so the removed topic drops out of the list.
                    searchTopicList(tempKey, reqCode);
                } else {
                    Toast.makeText_2(this, "删除失败", 1).show();
                }
            }
        }

    }

    @Override
    public void onFault(int reqCode, String url, String result) {
        Tools.hideInputBoard(this, context_et);
        dismissLoading(this);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        // The same button cancels or searches, matching the label set in the TextWatcher: with an
        // empty keyword it closes the screen, otherwise it searches again from page 1.
        if (v == backCancel) {
            Tools.hideInputBoard(this, context_et);
            if (TextUtils.isEmpty(tempKey)) {
                finish();
            } else {
                if ("FocusAndFans".equals(isFrom)) {
                    pager = 1;
                    searchFocusAndFans(tempKey, pager, false);
                } else if ("TopicList".equals(isFrom)) {
                    pager = 1;
                    showLoadingDialog(this);
                    searchTopicList(tempKey, pager);
                }
            }
        } else if (mClose == v) {
            // Clearing the text fires onTextChanged, which empties tempKey, sets the label back to
            // cancel and hides this clear icon.
            context_et.setText("");
        }
    }

    @Override
    protected void initViews() {
        focus_fans_search_lv = (PullToRefreshListView) findViewById(R.id.focus_fans_search_lv);
        search_clickScreenToReload = (ClickScreenToReload) findViewById(R.id.search_clickScreenToReload);
        context_et = (EditText) findViewById(R.id.keyword);
        mClose = (ImageView) findViewById(R.id.close);
        backCancel = (TextView) findViewById(R.id.cancel);
        mTsCancelView = findViewById(R.id.lay_ts_cancel);
        mTsCancelTv = (TextView) findViewById(R.id.tv_ts_cancel);
        backCancel.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // Returning false lets the list still handle the touch, so scrolling works while the
        // keyboard is hidden.
        focus_fans_search_lv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideInputBoard(FocusAndFansTopicSearchActivity.this, context_et);
                return false;
            }
        });

        // Missing extras leave the field defaults: "FocusAndFans" for isFrom and null for uid and
        // reqType.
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

        // Maps the string extra to the enum the controller expects; an unknown string leaves
        // reqType null.
        if ("fans".equals(mReqType)) {
            reqType = FocusAndFansActivity.ReqType.Fans;
        } else if ("foucs".equals(mReqType)) {
            reqType = FocusAndFansActivity.ReqType.Focus;
        }
        // Has to follow reading the extras, because the controller is built with reqType and mUid.
        if ("FocusAndFans".equals(isFrom)) {
            context_et.setHint("输入用户名查找");
            mController = new FocusAndFansController(this, executorService, reqType, mUid, this);
        } else if ("TopicList".equals(isFrom)) {
            context_et.setHint("输入关键字搜索话题");
            sp = PreferenceManager.getDefaultSharedPreferences(this);
        }
        context_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done and search actions run the search and return true to consume
                // the event; other actions return false and go on to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Tools.hideInputBoard(FocusAndFansTopicSearchActivity.this, context_et);
                    if ("FocusAndFans".equals(isFrom)) {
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
        // Opens the keyboard on the keyword field 500 ms after setup, posted through the field
        // rather than called directly.
        context_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tools.showInputBoard(FocusAndFansTopicSearchActivity.this, context_et);
            }
        }, 500);
        context_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // tempKey is updated before the label and clear icon change, so any search started
                // after this change uses the new text.
                tempKey = s.toString();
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
                // Without a network connection the tap does nothing and the reload view keeps its
                // current state.
                if (Tools.isNetworkAvailable(FocusAndFansTopicSearchActivity.this)) {
                    search_clickScreenToReload.setLoading();
                    if ("FocusAndFans".equals(isFrom)) {
                        searchFocusAndFans(tempKey, pager, false);
                    } else if ("TopicList".equals(isFrom)) {
                        pager = 1;
                        searchTopicList(tempKey, pager);
                    }
                }
            }
        });
        // Pull-to-refresh restarts the topic search at page 1; in user mode it passes the current
        // pager with isNext false.
        focus_fans_search_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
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
        focus_fans_search_lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                // Topic mode increments pager before asking for the next page; user mode passes
                // the current page with isNext true and takes the new page number from the
                // controller's callback.
                if ("FocusAndFans".equals(isFrom)) {
                    searchFocusAndFans(tempKey, pager, true);
                } else if ("TopicList".equals(isFrom)) {
                    pager++;
                    searchTopicList(tempKey, pager);
                }
            }
        });
    }

    /**
     * Controller callback for fans results: it stores the data, adopts the reported page, rebinds
     * and turns load-more back on. On page 1 it also scrolls to the top and shows the "nothing
     * found" view when the list is empty.
     */
    @Override
    public void FansDataUpdated(FansListInfo fansListInfo, boolean isInit, int page) {
        dismissLoading(this);

        mFansListInfo = fansListInfo;
        mIsFansInit = isInit;
        pager = page;
        bindFansData();
        focus_fans_search_lv.setOnLoadingMoreCompelete(false);
        focus_fans_search_lv.hiddenReload();
        if (page == 1) {
            focus_fans_search_lv.setSelection(0);
            if (fansListInfo.fans_list.size() == 0) {
                search_clickScreenToReload.setVisibility(View.VISIBLE);
                search_clickScreenToReload.setSearchNull();
            } else {
                search_clickScreenToReload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as FansDataUpdated, for the followed-users list in follow_list.
     */
    @Override
    public void FocusDataUpdated(FocusListInfo focusListInfo, boolean isInit, int page) {
        dismissLoading(this);
        mFocusListInfo = focusListInfo;
        mIsFocusInit = isInit;
        pager = page;
        bindFocusData();
        focus_fans_search_lv.setOnLoadingMoreCompelete(false);
        focus_fans_search_lv.hiddenReload();
        if (page == 1) {
            focus_fans_search_lv.setSelection(0);
            if (focusListInfo.follow_list.size() == 0) {
                search_clickScreenToReload.setVisibility(View.VISIBLE);
                search_clickScreenToReload.setSearchNull();
            } else {
                search_clickScreenToReload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the refresh, turns load-more off and shows the controller's message as a toast only
     * when it is non-empty.
     */
    @Override
    public void CompleteRequestNoResult(String msg) {
        dismissLoading(this);
        focus_fans_search_lv.onRefreshComplete();
        focus_fans_search_lv.setOnLoadingMoreCompelete(true);
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
    }

    /**
     * 绑定粉丝数据
     */
    private void bindFansData() {
        // With no info or no list it returns before touching the adapter, so the refresh indicator
        // is not completed here.
        if (mFansListInfo == null || mFansListInfo.fans_list == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<Object>();
        }
        mData.clear();
        for (FansListInfo.FansInfo info : mFansListInfo.fans_list) {
            mData.add(info);
        }
        // On the first load a new adapter is attached; afterwards the adapter already holds mData,
        // so notifying it shows the refilled items.
        if (mIsFansInit) {
            focusAndFansAdapter = new FocusAndFansAdapter(FocusAndFansTopicSearchActivity.this, mController, mData);
            focus_fans_search_lv.setAdapter(focusAndFansAdapter);
        } else {
            if (focusAndFansAdapter != null) {
                focusAndFansAdapter.notifyDataSetChanged();
            }
        }
        focus_fans_search_lv.onRefreshComplete();
    }

    /**
     * 绑定关注数据
     */
    private void bindFocusData() {
        // Same guard as bindFansData, checked against follow_list.
        if (mFocusListInfo == null || mFocusListInfo.follow_list == null) {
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
            focusAndFansAdapter = new FocusAndFansAdapter(FocusAndFansTopicSearchActivity.this, mController, mData);
            focus_fans_search_lv.setAdapter(focusAndFansAdapter);
        } else {
            if (focusAndFansAdapter != null) {
                focusAndFansAdapter.notifyDataSetChanged();
            }
        }
        focus_fans_search_lv.onRefreshComplete();
    }

    /**
     * Called by TopicListAdapter when a topic delete is requested; the ownership check happens in
     * searchTopicDel.
     */
    @Override
    public void delTops(String tid, String operUid) {
        searchTopicDel(tid, operUid);
    }
}
