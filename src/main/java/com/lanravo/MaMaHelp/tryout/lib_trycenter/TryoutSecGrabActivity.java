/*
 * Shows a paged list of timed tryout rounds, each row for a round followed by rows for its goods,
 * under tabs built from the server reply. getSecGrabList and getSecGrabRefresh run HTTP requests
 * on executorService and post the results as Messages to mHandler. mHandler rebuilds the tabs and
 * adapterData on the main thread, or patches the running round in place. A one-second Timer posts
 * what=0 ticks that advance a local clock, count down each round, refresh the running round every
 * few ticks and reload page one when its end time is hit. The flags canGetListData and
 * canFreshData allow one request of each kind at a time; each is released by its reply or after 20
 * ticks.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryoutSecGrabActivity extends LmbBaseActivity {

    /**
     * Intent extra keys; start writes them and onCreate reads them back into tabType and
     * intentFid.
     */
    public static final String _intentType = "type";
    public static final String _intentFid = "fid";

    private Context _mContext = null;

    private LinearLayout headTabs;
    private ImageView picNoData;
    private LinearLayout noDataPic;
    /**
     * Tab descriptors parsed from "top_data" in each list reply; the list is cleared and refilled
     * before bindTabs redraws the header.
     */
    private ArrayList<TryoutSecGrabTabInfo> tabInfoes = new ArrayList<TryoutSecGrabTabInfo>();
    private LMBPullToRefreshListView lvSecGrabOrders;
    /**
     * Flat adapter rows mixing TryoutSecGrabOrderInfo headers and the TryoutSecGrabGoodsInfo
     * entries that follow each header; the refresh handler relies on this order to pair goods with
     * their round.
     */
    private ArrayList<Object> adapterData = new ArrayList<Object>();

    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Ticks since the timer started; used modulo secGrabFreshPeriod to space out refresh requests.
     */
    private int mTimerCount = 0;
    /**
     * Local clock in epoch seconds, seeded from the device and advanced by one on each tick; a
     * server "timestamp" in an error reply overwrites it, and round end times are compared against
     * it.
     */
    private long nowLong = 0;

    private TryoutSecGrabOrderAdapter adapter = null;

    /**
     * Ticks between refreshes of the running round; replaced by the server's "timing" value, and a
     * value of 0 or less stops the periodic refresh because of the > 0 guard in the tick handler.
     */
    private int secGrabFreshPeriod = 5;  //列表刷新时，5秒刷新一次秒抢的数据
    /**
     * Gate for getSecGrabRefresh: cleared when a request starts, set again by its reply (what 3 or
     * 4) or once nowLong is more than 20 past lastRefresh.
     */
    private boolean canFreshData = true;
    private long lastRefresh = 0;

    /**
     * Same gate for getSecGrabList, reopened by what 1 or 2 or after 20 ticks from
     * lastGetListRefresh.
     */
    private boolean canGetListData = true;
    private long lastGetListRefresh = 0;

    /**
     * True while a pull-to-refresh is in progress; it blocks a second pull and the
     * scroll-to-bottom load, and setOnRefreshComplete clears it.
     */
    protected boolean isPullToRefresh = false;

    private String tabType = "today";
    private String intentFid = "";
    /**
     * round_id of the last round with round_status 0 in the latest list; -1 until one is seen, and
     * getSecGrabRefresh does nothing while it is 0 or less.
     */
    private int currRoundId = -1;
    /**
     * Last page that returned a non-empty "list"; the background thread only advances it on such a
     * reply, so an empty page leaves it and the next scroll asks for the same page + 1 again.
     */
    private int page = 1;

    private final int pagesize = 5;
    private boolean isScrollToLastItem = false;
    private TextView noMoreTV = null;

    /**
     * Adapter position of the goods row whose fid matches intentFid, used once to scroll there
     * after a first-page load and then reset to 0.
     */
    private int intentFidIndex = 0;

    /**
     * Set in onStop and cleared in onRestart so the timer's periodic round refresh skips network
     * calls while the screen is not visible.
     */
    private boolean hasLeaveAct = false;

    /**
     * Whether the request in flight is for page one; the success handler then clears adapterData
     * and sets a new adapter instead of appending.
     */
    private boolean isGetFirstPageData = true;

    /**
     * Does nothing when type is empty or mContext is null; fid may be null or empty.
     */
    public static void start(String type, String fid, Context mContext) {
        if (TextUtils.isEmpty(type) || mContext == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, TryoutSecGrabActivity.class);
        intent.putExtra(_intentType, type);
        intent.putExtra(_intentFid, fid);
        mContext.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lmall_tryout_sec_grab);
        _mContext = this;
        // Extras set by start; tabType falls back to "today" only later, inside the request
        // thread, if it is empty.
        tabType = getIntent().getStringExtra(_intentType);
        intentFid = getIntent().getStringExtra(_intentFid);
        initViews();
        // The first list load runs right after initViews, which has already started the one-second
        // timer.
        page = 1;
        getSecGrabList(page);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hasLeaveAct = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasLeaveAct = true;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no more what=0 ticks reach mHandler once the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTask != null) {
            mTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        this.getTitleHeaderBar().setVisibility(View.VISIBLE);
        this.getTitleHeaderBar().setTitle("秒抢试用");

        headTabs = (LinearLayout)findViewById(R.id.headTabs);

        lvSecGrabOrders = (LMBPullToRefreshListView)findViewById(R.id.lvSecGrabOrders);
        // The scroll listener detects the end of the list, and the idle state then loads the next
        // page.
        lvSecGrabOrders.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A load only starts once scrolling stops, so onScroll firing many times at
                    // the bottom still yields one request per stop, and canGetListData drops any
                    // overlap.
                    if (!isPullToRefresh && isScrollToLastItem) { // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                        getSecGrabList(page + 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts all rows including header and footer views, so it holds once the footer
                // is in view.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {// 判断是否滚动到底部
                    isScrollToLastItem = true;
                }else{
                    isScrollToLastItem = false;
                }
            }
        });
        // 刷新
        lvSecGrabOrders.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores repeated pulls until setOnRefreshComplete clears the flag after a list
                // reply.
                if (!isPullToRefresh) {
                    isPullToRefresh = true;
                    page = 1;
                    getSecGrabList(page);
                }
            }
        });
        // 列表底部的“没有更多数据”提示
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Footer added once; the success handler shows it when a page brings no rows and hides it
        // as soon as any round is parsed.
        noMoreTV = new TextView(_mContext);
        noMoreTV.setText("没有更多数据了");
        noMoreTV.setLayoutParams(layoutParams);
        noMoreTV.setVisibility(View.GONE);
        noMoreTV.setPadding(0, 20, 0, 20);
        noMoreTV.setGravity(Gravity.CENTER);
        // An empty click listener makes the footer consume taps instead of passing them to the
        // list's item handling.
        noMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        lvSecGrabOrders.addFooterView(noMoreTV);

        noDataPic = (LinearLayout)findViewById(R.id.noDataPic);
        noDataPic.setVisibility(View.GONE);
        picNoData = (ImageView)findViewById(R.id.picNoData);
        // The empty-state image is half the screen width with a 310:420 aspect; for a 1080-pixel
        // screen, width 540 and height 540 * 420 / 310 = 731 after integer division.
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS / 2;
        int height = width * 420 / 310;
        LinearLayout.LayoutParams directParam = (LinearLayout.LayoutParams)picNoData.getLayoutParams();
        directParam.width = width;
        directParam.height = height;
        picNoData.setLayoutParams(directParam);

        // Seed the clock in seconds; the tick handler adds 1 per tick from here on.
        nowLong = (new Date()).getTime() / 1000;
        //启动时间线程
        mTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the tick is passed to mHandler to
                // touch the list and views on the main thread.
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        };
        mTimer = new Timer();
        // First tick after one second, then one per second until onDestroy cancels it.
        mTimer.schedule(mTask, 1000, 1000);
    }

    /**
     * Rebuilds the header tabs from tabInfoes, one equal-width clickable cell per tab; the success
     * handler calls it after every list reply.
     */
    private void bindTabs() {
        if (headTabs == null) {
            return;
        }
        headTabs.setVisibility(View.VISIBLE);
        headTabs.removeAllViews();
        if (tabInfoes == null) {
            tabInfoes = new ArrayList<TryoutSecGrabTabInfo>();
        }
        // Each tab gets weight 1/n with zero width, so three tabs share the row in thirds; with no
        // tabs the loop adds nothing and the header is left empty.
        float layout_1 = (float)1 / tabInfoes.size();
        LinearLayout.LayoutParams params_2_layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, layout_1);

        LinearLayout.LayoutParams params_2_center = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Divider of 3 by 24 pixels, placed before the text of every tab except the first.
        LinearLayout.LayoutParams params_2_line = new LinearLayout.LayoutParams(3, 24);
        int textColor = _mContext.getResources().getColor(R.color.gray2);
        int selectColor = _mContext.getResources().getColor(R.color.red1);
        for (int i = 0; i < tabInfoes.size(); i++) {
            final TryoutSecGrabTabInfo tabInfo = tabInfoes.get(i);
            // A null entry stops the loop, so that tab and any after it are not drawn.
            if (tabInfo == null) {
                return;
            }
            LinearLayout layout = new LinearLayout(_mContext);
            layout.setLayoutParams(params_2_layout);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tab reloads page one of that type and clears intentFid so the
                    // request no longer targets the goods passed in.
                    page = 1;
                    tabType = tabInfo.type;
                    intentFid = "";
                    getSecGrabList(page);

                    if (!TextUtils.isEmpty(tabType)) {
                        // Only the past and upcoming tabs report tab-click analytics; the ongoing
                        // tab reports nothing here.
                        if (tabType.equals("yesterday")) {  //往期
                            AnalyticsEvent.secGrabListAnalyticsEvent(_mContext,"1");//"往期"统计
                            TryoutTools.collectTryoutBtnStringData(_mContext, "SYZX_MQLIST_OVER", null, "SYZXB_MQLYLIST_TAB_OVER");

                        } else if (tabType.equals("tomorrow")) {  //即将
                            AnalyticsEvent.secGrabListAnalyticsEvent(_mContext,"2");//"即将"统计
                            TryoutTools.collectTryoutBtnStringData(_mContext, "SYZX_MQLIST_ONWAY", null, "SYZXB_MQLYLIST_TAB_ONWAY");
                        }
                    }
                }
            });

            if (i > 0) {
                View breakLine = new View(_mContext);
                breakLine.setLayoutParams(params_2_line);
                breakLine.setBackgroundColor(TryoutTools.parseColor("#ececec"));
                layout.addView(breakLine);
            }

            TextView txtContent = new TextView(_mContext);
            txtContent.setLayoutParams(params_2_center);
            txtContent.setGravity(Gravity.CENTER);
            txtContent.setText(tabInfo.content);
            txtContent.setTextSize(13);
            // The server marks the active tab with selected == 1; its text is red, the rest gray.
            if (tabInfo.selected == 1) {
                txtContent.setTextColor(selectColor);
            } else {
                txtContent.setTextColor(textColor);
            }
            layout.addView(txtContent);
            headTabs.addView(layout);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:  //下载秒抢数据
                    // Reopen the list gate and close the pull header first so a parse failure
                    // below cannot leave them locked.
                    canGetListData = true;
                    setOnRefreshComplete();

                    // The payload is read through TryoutTools.parseSimpleObject with an empty
                    // default; an empty value skips all rebuilding, so tabs and rows keep their
                    // old state.
                    String data = (String)TryoutTools.parseSimpleObject(msg.obj, "");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jd = TryoutTools.parseJSONObject(data);
                        try {
                            if (tabInfoes == null) {
                                tabInfoes = new ArrayList<TryoutSecGrabTabInfo>();
                            }
                            // Tabs are replaced on every page reply, including later pages, so the
                            // header always matches the latest response.
                            tabInfoes.clear();
                            JSONArray topData = jd.optJSONArray("top_data");
                            if (topData != null && topData.length() > 0) {
                                for (int i = 0; i < topData.length(); i++) {
                                    JSONObject obj = (JSONObject) topData.get(i);
                                    if (obj != null) {
                                        TryoutSecGrabTabInfo tab = new TryoutSecGrabTabInfo();
                                        tab.index = i;
                                        tab.type = obj.optString("type");
                                        tab.content = obj.optString("type_title");
                                        tab.selected = obj.optInt("selected");
                                        tabInfoes.add(tab);
                                    }
                                }
                            }
                            bindTabs();
                            if (adapterData == null) {
                                adapterData = new ArrayList<Object>();
                            }
                            // Page one replaces the rows; later pages append to them.
                            if (isGetFirstPageData) {
                                adapterData.clear();
                            }
                            // Shown by default and hidden again below if any round is parsed, so
                            // it stays visible only when the reply had no rounds.
                            noMoreTV.setVisibility(View.VISIBLE);
                            JSONArray arrList = jd.optJSONArray("list");
                            if (arrList != null && arrList.length() > 0) {
                                for (int i = 0; i < arrList.length(); i++) {
                                    JSONObject obj = (JSONObject) arrList.get(i);
                                    if (obj != null) {
                                        // Each round becomes a header row followed by its goods
                                        // rows; a round with status 0 becomes currRoundId, and if
                                        // several have it the last one wins.
                                        int tmpRoundId = obj.optInt("round_id");

                                        TryoutSecGrabOrderInfo order = new TryoutSecGrabOrderInfo();
                                        order.round_id = tmpRoundId;
                                        order.round_title = obj.optString("round_title");
                                        order.start_time = obj.optString("start_time");
                                        order.end_time = obj.optString("end_time");
                                        order.round_selected = obj.optInt("round_selected");
                                        order.round_status = obj.optInt("round_status");
                                        if (order.round_status == 0) {
                                            currRoundId = order.round_id;
                                        }
                                        order.time_type = obj.optInt("time_type");
                                        order.minustime = obj.optInt("minustime");
                                        order.remind = obj.optInt("remind");
                                        order.tabType = tabType;
                                        adapterData.add(order);

                                        JSONArray roundData = obj.optJSONArray("data");
                                        if (roundData != null && roundData.length() > 0) {
                                            for (int j = 0; j < roundData.length(); j++) {
                                                JSONObject goodObj = (JSONObject) roundData.get(j);
                                                if (goodObj != null) {
                                                    TryoutSecGrabGoodsInfo good = new TryoutSecGrabGoodsInfo();
                                                    good.fid = goodObj.optString("fid");
                                                    // adapterData.size() before the add is the index
                                                    // this goods row will take; a round header always
                                                    // precedes it, so a match is never at index 0.
                                                    if (!TextUtils.isEmpty(intentFid) && good.fid.equals(intentFid)) {
                                                        intentFidIndex = adapterData.size();
                                                    }
                                                    good.title = goodObj.optString("title");
                                                    good.picture = goodObj.optString("picture");
                                                    good.online = goodObj.optString("online");
                                                    good.onlinetime = goodObj.optString("onlinetime");
                                                    good.product_num = goodObj.optString("product_num");
                                                    good.product_price = goodObj.optString("product_price");
                                                    good.purl = goodObj.optString("purl");
                                                    good.total_num = goodObj.optString("total_num");
                                                    good.tid = goodObj.optString("tid");
                                                    good.round_id = goodObj.optString("round_id");
                                                    good.see = goodObj.optInt("see");
                                                    good.isshow = goodObj.optInt("isshow");
                                                    good.status = goodObj.optInt("status");
                                                    good.button_value = goodObj.optString("button_value");
                                                    good.jump = goodObj.optInt("jump");
                                                    good.reply_num =  goodObj.optString("reply_num");
                                                    // Each goods row copies its round's status so the
                                                    // adapter can render it without looking up the
                                                    // header.
                                                    good.round_status = order.round_status;
                                                    good.tabType = tabType;
                                                    adapterData.add(good);
                                                }
                                            }
                                        }
                                        noMoreTV.setVisibility(View.GONE);
                                    }
                                }
                                // A new adapter is built on every non-empty reply; for later pages
                                // it is not attached, and the notify goes to this new instance.
                                adapter = new TryoutSecGrabOrderAdapter(_mContext, TryoutSecGrabActivity.this, adapterData);
                                if (isGetFirstPageData) {
                                    lvSecGrabOrders.setAdapter(adapter);
                                    if (intentFidIndex > 0) {

                                        // Selection must skip list header views; with one header
                                        // and a match at index 2, the list scrolls to position 3.
                                        int headViewsCount = lvSecGrabOrders.getHeaderViewsCount();
                                        int selIndex = headViewsCount + intentFidIndex;
                                        lvSecGrabOrders.setSelection(selIndex);
                                        intentFidIndex = 0;
                                    }
                                } else {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // An empty first page hides the footer because the empty-state
                                // image below covers it; an empty later page shows it as the end
                                // marker.
                                if (isGetFirstPageData) {
                                    noMoreTV.setVisibility(View.GONE);
                                } else {
                                    noMoreTV.setVisibility(View.VISIBLE);
                                }
                            }

                            // With no rows at all the empty-state image is shown and adapterData
                            // is swapped for a new empty list.
                            if (adapterData != null && adapterData.size() > 0) {
                                noDataPic.setVisibility(View.GONE);
                            } else {
                                adapterData = new ArrayList<Object>();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                noDataPic.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Used when the network is unavailable; only shows a toast and leaves both request
                // gates as they were.
                case -1:   //失败
                    data = (String)TryoutTools.parseSimpleObject(msg.obj, "");
                    if (!TextUtils.isEmpty(data)) {
                        Toast toast = LmbToast.makeText(_mContext, data, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
                case 0:
                    // One tick per second from the Timer: advance the counters and local clock,
                    // then reopen any request gate that has been held for more than 20 seconds.
                    mTimerCount++;
                    nowLong++;
                    if (nowLong - lastRefresh > 20) {
                        canFreshData = true;
                    }
                    if (nowLong - lastGetListRefresh > 20) {
                        canGetListData = true;
                    }

                    //刷新倒计时
                    if (adapterData != null && adapterData.size() > 0) {
                        for (Object obj : adapterData) {
                            if (obj != null && obj instanceof TryoutSecGrabOrderInfo) {
                                TryoutSecGrabOrderInfo order = (TryoutSecGrabOrderInfo) obj;
                                if (order != null) {
                                    // Countdown of seconds stops at 0 rather than going negative.
                                    if (order.minustime > 0) {
                                        order.minustime--;
                                    }

                                    if (order.round_status == 0) {  //正在抢标

                                        // With the default period of 5, ticks 5, 10, 15 trigger a
                                        // refresh; getSecGrabRefresh itself skips while a refresh
                                        // is pending or the screen is stopped.
                                        if (secGrabFreshPeriod > 0 && (mTimerCount % secGrabFreshPeriod) == 0) {
                                            getSecGrabRefresh();
                                        }

                                        // end_time is parsed as epoch seconds with -1 as the
                                        // default, so an unparseable value never matches; only an
                                        // exact match with nowLong reloads page one.
                                        long longEnd = (Long) TryoutTools.parseSimpleObject(order.end_time, -1L);
                                        if (nowLong == longEnd) {  //时间到了
                                            page = 1;
                                            getSecGrabList(page);
                                        }
                                    }
                                }
                            }
                        }
                        // Repaint every tick so the countdowns shown move each second.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Non-zero "ret" or an exception while loading the list; the gate is reopened and
                // the message, if any, shown.
                case 2:    //下载秒抢列表失败
                    canGetListData = true;
                    setOnRefreshComplete();
                    data = (String)TryoutTools.parseSimpleObject(msg.obj, "");
                    if (!TextUtils.isEmpty(data)) {
                        TryoutTools.showShortToast(TryoutSecGrabActivity.this, data);
                    }
                    break;
                case 3:    //刷新列表
                    // Reopen the refresh gate before parsing so the next periodic tick can request
                    // again.
                    canFreshData = true;
                    data = (String)TryoutTools.parseSimpleObject(msg.obj, "");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject obj = TryoutTools.parseJSONObject(data);
                        JSONArray spikeData = obj.optJSONArray("spike_data");
                        if (adapterData != null && adapterData.size() > 0) {
                            // Walks rows in order; tmpOrder holds the latest round header seen,
                            // and goods rows before any header are skipped.
                            TryoutSecGrabOrderInfo tmpOrder = null;
                            for (Object cell : adapterData) {
                                if (cell != null) {
                                    if (cell instanceof TryoutSecGrabOrderInfo) {
                                        tmpOrder = (TryoutSecGrabOrderInfo) cell;
                                        // Only the running round's header takes the new status,
                                        // countdown and refresh period; other rounds keep their
                                        // list values.
                                        if (tmpOrder != null && tmpOrder.round_id == currRoundId) {
                                            tmpOrder.round_status = obj.optInt("round_status");
                                            tmpOrder.time_type = obj.optInt("time_type");
                                            tmpOrder.minustime = obj.optInt("minustime");
                                            tmpOrder.tabType = tabType;
                                            int timing = obj.optInt("timing");
                                            // "timing" sets the tick period for later refreshes; 0
                                            // or a missing value stops them.
                                            secGrabFreshPeriod = timing;
                                        }
                                    } else if (cell instanceof TryoutSecGrabGoodsInfo) {
                                        if (tmpOrder == null) {
                                            continue;
                                        }
                                        TryoutSecGrabGoodsInfo goodInfo = (TryoutSecGrabGoodsInfo) cell;
                                        // Only goods of the running round are patched, matched by
                                        // comparing their round_id string with currRoundId.
                                        if (goodInfo == null || TextUtils.isEmpty(goodInfo.round_id) || !goodInfo.round_id.equals("" + currRoundId)) {
                                            continue;
                                        } else {
                                            if (spikeData != null && spikeData.length() > 0) {
                                                for (int i = 0; i < spikeData.length(); i++) {
                                                    JSONObject goodObj = null;
                                                    try {
                                                        goodObj = (JSONObject) spikeData.get(i);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Each entry of "spike_data" is matched to the goods
                                                    // row by fid; entries that are not objects are
                                                    // skipped after the cast fails.
                                                    if (goodObj != null && goodInfo.fid.equals(goodObj.optString("fid"))) {
                                                        goodInfo.isshow = goodObj.optInt("isshow");
                                                        goodInfo.status = goodObj.optInt("status");
                                                        goodInfo.button_value = goodObj.optString("button_value");
                                                        goodInfo.jump = goodObj.optInt("jump");
                                                        // Stock comes back as the integer "num" and is
                                                        // stored as its decimal string.
                                                        goodInfo.product_num = "" + goodObj.optInt("num");

                                                        // Status comes from the latest header seen while
                                                        // walking the rows.
                                                        goodInfo.round_status = tmpOrder.round_status;
                                                        goodInfo.tabType = tabType;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 4:  //刷新失败
                    // Failure of the round refresh only reopens the gate and shows the server
                    // message.
                    canFreshData = true;
                    data = (String)TryoutTools.parseSimpleObject(msg.obj, "");
                    if (!TextUtils.isEmpty(data)) {
                        TryoutTools.showShortToast(TryoutSecGrabActivity.this, data);
                    }
                    break;
            }
            if (msg != null) {

            }
        }
    };



    private void getSecGrabList(final int requestPage) {
        // Set before the gate check, so a call that is then skipped still changes which mode the
        // next reply uses.
        isGetFirstPageData = requestPage <= 1 ? true:false;
        if (!canGetListData) {
            return;
        }
        // Page-view analytics for the tab being loaded; other tab types are not reported.
        if (!TextUtils.isEmpty(tabType)) {    // 试用秒抢列表      往期已结束 / 正在进行中 / 即将开始
            if (tabType.equals("yesterday")) {  //往期已结束
                TryoutTools.collectTryoutPageStringData(_mContext, "SYZX_MQLIST_OVER", null, null);
            } else if (tabType.equals("today")) {   //正在进行中
                TryoutTools.collectTryoutPageStringData(_mContext, "SYZX_MQLIST_ONGOING", null, null);
            } else if (tabType.equals("tomorrow")) {  //即将开始
                TryoutTools.collectTryoutPageStringData(_mContext, "SYZX_MQLIST_ONWAY", null, null);
            }
        }
        // Starts as list failure (2); the background thread switches it to 1 on success, and a
        // no-network check turns it into -1.
        final Message msg = new Message();
        msg.what = 2;

        if (!BaseTools.isNetworkAvailable(_mContext)) {
            msg.what = -1;
            msg.obj = _mContext.getResources().getString(R.string.network_no_available);
            mHandler.sendMessage(msg);
        } else {
            // Closing the gate and stamping the start time lets the 20-second rule in the tick
            // handler reopen it if no reply ever comes.
            canGetListData = false;
            lastGetListRefresh = nowLong;
            executorService.execute(new Runnable() {  //通过后台线程取数据，成功后用handler进行通知
                @Override
                public void run() {
                    String data = "";
                    String url = BaseDefine.host + "/trycenter-spike/listnew";
                    try {
                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();   //用LinkedHashMap可以保证参数按加入的顺序排到url的后面
                        // These defaults are written back into the fields, so later requests also
                        // send "today" and fid "0".
                        if (TextUtils.isEmpty(tabType)) {
                            tabType = "today";
                        }
                        params.put("type", "" + tabType);
                        if (TextUtils.isEmpty(intentFid)) {
                            intentFid = "0";
                        }
                        params.put("fid", intentFid);


                        // The page number sent is the requested one; page itself only changes
                        // below once that page has rows.
                        params.put("p", requestPage + "");
                        //请求的不是往期信息时，带上ps参数
                        if (!TextUtils.isEmpty(tabType) && !tabType.equals("yesterday")) {
                            // Page size 5 is sent for all tabs except "yesterday".
                            params.put("ps", "5");
                        }

                        // HttpRequest.sendGetRequestWithMd5NEW sends the ordered params to the
                        // list endpoint and returns the response text, parsed here as JSON.
                        String temp = HttpRequest.sendGetRequestWithMd5NEW(TryoutSecGrabActivity.this, url, params);
                        JSONObject jd = TryoutTools.parseJSONObject(temp);
                        String code = jd.optString("ret");
                        // "ret" of "0" means success; the "data" object becomes the payload for
                        // case 1.
                        if (code.equals("0")) {
                            msg.what = 1;
                            JSONObject datas = jd.optJSONObject("data");
                            if(null != datas && datas.has("list") ) {
                                JSONArray arrList = datas.optJSONArray("list");
                                if(arrList != null && arrList.length() > 0) {
                                    // Only a non-empty page advances page, so scrolling past the
                                    // last page does not move the counter.
                                    page = requestPage;
                                }
                            }
                            msg.obj = jd.optJSONObject("data");
                            mHandler.sendMessage(msg);
                        } else {
                            // On a non-zero "ret" the server message is shown, and a positive
                            // server "timestamp" resets the local clock so round end times line up
                            // with server time.
                            data = jd.optString("msg");
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                            long longTimestamp = (Long)TryoutTools.parseSimpleObject(jd.optString("timestamp"), 0L);
                            if (longTimestamp > 0) {
                                nowLong = longTimestamp;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including a parse failure, is reported as a list failure
                        // with its message so the gate and pull header are released.
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Polls the running round for live status, countdown and per-goods stock; called from the
     * timer tick.
     */
    private void getSecGrabRefresh() {
        if (hasLeaveAct) {
            return;
        }

        if (!canFreshData) {
            return;
        }
        // Without a running round from the last list there is nothing to poll.
        if (currRoundId <= 0) {
            return;
        }
        final Message msg = new Message();
        msg.what = 4;
        if (!BaseTools.isNetworkAvailable(_mContext)) {
            msg.what = -1;
            msg.obj = _mContext.getResources().getString(R.string.network_no_available);
            mHandler.sendMessage(msg);
        } else {
            // Same gate and timestamp scheme as the list request, reopened by what 3 or 4 or after
            // 20 seconds.
            canFreshData = false;
            lastRefresh = nowLong;
            executorService.execute(new Runnable() {  //通过后台线程取数据，成功后用handler进行通知
                @Override
                public void run() {
                    String data = "";
                    String url = BaseDefine.host + "/trycenter-spike/getrefreshdata";
                    try {
                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                        // Only the running round's id and a fixed page name are sent.
                        params.put("round_id", "" + currRoundId);

                        params.put("pagename", "tryoutsecgrablist");
                        String temp = HttpRequest.sendGetRequestWithMd5NEW(TryoutSecGrabActivity.this, url, params);
                        JSONObject jd = TryoutTools.parseJSONObject(temp);
                        String code = jd.optString("ret");
                        // Success goes to case 3 with the "data" object; otherwise the message
                        // goes to case 4, and a positive "timestamp" resyncs nowLong.
                        if ("0".equals(code)) {
                            msg.what = 3;
                            msg.obj = jd.optJSONObject("data");
                            mHandler.sendMessage(msg);
                        } else {
                            data = jd.optString("msg");
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                            long longTimestamp = (Long)TryoutTools.parseSimpleObject(jd.optString("timestamp"), 0L);
                            if (longTimestamp > 0) {
                                nowLong = longTimestamp;
                            }
                        }
                    } catch (Exception e) {
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Called from both list reply paths; only closes the pull header when a pull started the load,
     * so scroll and timer loads leave it alone.
     */
    protected void setOnRefreshComplete() {
        if (isPullToRefresh) {
            isPullToRefresh = false;
            lvSecGrabOrders.onRefreshComplete();
        }
    }
}
