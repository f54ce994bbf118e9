/*
 * Builds the trial-center home screen. It is an expandable list whose header holds a rotating ad
 * banner, a server-driven menu row, a trial report strip and a flash-sale round tab group, and
 * whose footer holds a recommended-shop grid. onCreate starts three requests: menu, banner and
 * center data. The menu and banner replies come back to the main thread through Handlers, while
 * center data, round switches and polling replies arrive through controller callbacks. Several
 * timers share the selected-round state: a countdown handler, a polling Timer that runs only while
 * a round is in progress, a one-second Timer that ticks the apply buttons, and a scheduled
 * executor that advances the banner. The mIsScrolling flag gates the timer-driven UI updates, and
 * the guide overlay can appear only once the menu, banner and list flags are all true.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.TryOutCenterAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.TryOutCenterBusinessAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.WidgetInItemClickListener;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplyItem;
import com.lanravo.MaMaHelp.tryout.tryoutBean.Recommend;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RefreshData;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RoundInfo;
import com.lanravo.MaMaHelp.tryout.tryoutBean.Spike;
import com.lanravo.MaMaHelp.tryout.tryoutBean.TryoutCenterBean;
import com.lanravo.MaMaHelp.tryout.tryoutController.CountDownHandler;
import com.lanravo.MaMaHelp.tryout.tryoutController.TryoutIndexController;
import com.lanravo.MaMaHelp.tryout.tryoutController.TryoutIndexRefreshController;
import com.lanravo.MaMaHelp.tryout.tryoutController.TryoutIndexRoundController;
import com.lanravo.MaMaHelp.tryout.tryoutController.TryoutIndexStatisticController;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.db.SharePersistent;
import com.lanravo.domain.Banner;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.Mall.adapter.AdPagerAdapter;
import com.lanravo.mallLib.view.BannerViewPager;
import com.lanravo.mallLib.view.LoadingDialog;
import com.lanravo.mallLib.view.MyGridView;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.BrushAd;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试用首页
 *
 */
public class TryoutIndexActivity extends BaseActivity implements TryoutIndexController.RequestDataCallback,
        TryoutIndexRoundController.RoundListCallback, TryoutIndexRefreshController.RefreshCallback,
        WidgetInItemClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        CountDownHandler.CountDownCallback, TryoutRefreshableView.RefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private String tag = "TryoutIndexActivity";
    private Context _mContext = null;
    /**
     * Page key passed to TryoutTools when menu taps are recorded, so menu events are grouped under
     * the same name used for the page view in onResume.
     */
    public static final String pageName = "SYZX_MAINPAGE";
    public static final String LMB_TRY = "fromlmTry";
    /**
     * Shop-registration page address, copied from the center bean's business field on every
     * successful load. It stays empty until the first load succeeds, and is opened in a web view
     * when the footer's registration row is tapped.
     */
    private String businessUrl = "";
    /**
     * Main list. Group 0 holds flash-sale items and group 1 holds apply-trial items, which is the
     * layout onChildClick and onGroupClick rely on. The header and footer views are attached
     * around the groups.
     */
    private ExpandableListView mTryoutIndexMainView = null;
    /**
     * 适配器
     */
    private TryOutCenterAdapter tryOutIndexAdapter;
    /**
     * 引导控制类
     */
    private GuideSp mGuideSp = null;
    private LinearLayout menulayout;
    private View menuview;
    /**
     * 0 means the overlay was never opened; initGuideView sets it to 1, and changeShowGuideView
     * moves it to 2 and then to 3, swapping the guide image at each step.
     */
    private int rmKnowClick = 0; // 引导页当前步骤
    /**
     * 秒杀模块布局
     */
    private RelativeLayout sectryoutlayout;

    // 以下是为广告设计的
    private boolean isMenuDataLoad = false;
    /**
     * Each loader sets its own flag and then calls initGuideView, which shows the overlay only
     * from the call that finds isMenuDataLoad, this flag and isListDataLoad all true.
     */
    private boolean isBannerDataLoad = false;
    private boolean isListDataLoad = false;
    /**
     * Banner container in the header. It is hidden when the banner reply has no entries, and its
     * height is reset from the screen width when an image finishes loading.
     */
    RelativeLayout bannerRL;
    /**
     * Parsed banner entries; index i matches index i of images, so click, exposure and paging code
     * can use the same position for both lists.
     */
    private List<TryoutIndexBannerBean> bannerlist;
    /**
     * One ImageView per banner entry. It stays null until initBanner runs, which is why
     * ViewPagerTask checks it before paging.
     */
    private ArrayList<ImageView> images;

    /**
     * Shared statistics sender used by the banner, menu, flash-sale button and shop-grid taps.
     */
    private TryoutIndexStatisticController mStatistic = null;
    // 团购开始时间
    private long minustimeStart = 0;
    // 团购结束时间
    public long minustimeEnd = 0;
    // 秒杀倒计时
    private TextView mSeconVieTimer = null;
    // 广告轮播间隔（秒）
    private int scroll = 5;

    /*****************************************************************************
     * 数据与逻辑
     ***************************************************************************/
    /**
     * 试用中心数据
     */
    private TryoutCenterBean mCenterBean = null;
    /* 定时器 */
    private CountDownHandler mCountDownHandler = new CountDownHandler(this);
    /* 刷新定时器 */
    private Timer mRefreshTimer = null;
    private TimerTask mRefreshTask = null;
    /**
     * Polling period in seconds for the running round. It starts at 5 and is replaced by the
     * server's timing value in requestRefreshSuccess. Only timing values above zero reach that
     * assignment, so the period handed to Timer.schedule stays positive.
     */
    private int mRefreshTime = 5;
    /* 秒杀定时器 */
    private Timer mCountDownTimer = null;
    /**
     * Paired with mCountDownTimer; both are non-null only between initCountDownTimer and
     * stopCountDownTimer.
     */
    private TimerTask mCountDownTask = null;
    /* 当前轮次 */
    private RoundInfo mRoundInfo = null;
    /*秒杀按钮变化控制 已结束不展示时间*/
    private boolean mIsShowCountDownTimer = true ; 
    
    /**
     * Wrapper around the trial report strip. isShowView hides the whole block when the herald list
     * is empty, so no empty title shows.
     */
    private LinearLayout mReportLayout;
    
    /**
     * Created on the main thread, so the banner reply posted from the executor thread in
     * loadBanner is handled where views may be touched. what 1 carries the JSON text; what 0
     * (empty reply) falls to default and leaves the banner untouched.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: // 请求网络
                    String json1 = (String) msg.obj;
                    // A null or empty parse result hides the banner container instead of leaving a
                    // blank strip in the header.
                    bannerlist = TryoutIndexBannerBean.parseData(json1);
                    if (bannerlist != null && bannerlist.size() > 0) {
                        initBanner();
                        isBannerDataLoad = true;
                        // Runs after the flag is set, so this call can open the guide if the menu
                        // and list have already loaded.
                        initGuideView();
                    } else {
                        bannerRL.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    private DisplayImageOptions mAdOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.drawable.lmall_goodspicloadinglit, true);

    /**
     * SINGLE_TOP makes a second launch reuse this activity when it is already on top of its task,
     * instead of stacking another copy.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent(context, TryoutIndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the refresh view and the list by id.
        setContentView(R.layout.lmall_tryout_index);
        _mContext = this;
        mStatistic = TryoutIndexStatisticController.getInstance(_mContext);
        mGuideSp = new GuideSp(TryoutIndexActivity.this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Created but not shown here; the data and round callbacks cancel it, and onCheckedChanged
        // shows it while a round request runs.
        loadingDialog = LoadingDialog.createLoadingDialog(TryoutIndexActivity.this, "加载中....");
        setContentTitle("试用中心");
        // Views are built before the three loaders start, because every reply writes into header,
        // footer or list views that must already exist.
        initViews();
        loadMenuData();
        loadBanner();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor is made on each start because onStop shuts the old one down, and a
        // shut-down executor accepts no new tasks. The first page change comes after 1 second,
        // then one every scroll seconds (5).
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, scroll, TimeUnit.SECONDS);
    }

    @Override
    protected void onStop() {
        // Stops the banner auto-paging while the screen is not visible; onStart creates a fresh
        // executor.
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Timer driving Task for setTime; each setTime call cancels and replaces it, so at most one
     * such timer ticks at a time.
     */
    Timer timeritem;

    @Override
    protected void onDestroy() {
        // 停止仍在计时的倒计时
        for (int i = 0; i < counterArrayList.size(); i++) {
            MyCounter mc_my_Counter = counterArrayList.get(i);
            if (mc_my_Counter != null)
                mc_my_Counter.cancel();
        }
        for (int i = 0; i < counterArrayListsecond.size(); i++) {
            SecondMyCounter mc_my_Counter = counterArrayListsecond.get(i);
            if (mc_my_Counter != null)
                mc_my_Counter.cancel();
        }
        if (timeritem != null) {
            timeritem.cancel();
            timeritem = null;
        }
        stopRefreshTimer();
        stopCountDownTimer();
        mCountDownHandler.stop();
        super.onDestroy();
    }

    /*************************************************************************************/
    /***************************** 数据请求 ********************************************/
    /*************************************************************************************/

    /**
     * 加载数据
     */
    private void loadData() {
        // The listener is set on the shared controller before the request starts, so the result
        // returns through requestDataSuccess or requestDataError on this activity.
        TryoutIndexController controller = TryoutIndexController.getInstance(TryoutIndexActivity.this);
        controller.setListener(this);
        controller.startRequestCenterData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(TryoutRefreshableView view) {
        TryoutIndexController controller = TryoutIndexController.getInstance(TryoutIndexActivity.this);
        controller.setListener(this);
        controller.startRequestCenterData();
    }

    @Override
    public void requestDataSuccess(TryoutCenterBean bean) {
        // The indicator and dialog are closed before the null check, so a null bean still clears
        // them while the old data stays on screen.
        mRefreshView.finishRefresh();
        loadingDialog.cancel();
        if (bean != null) {
            mCenterBean = bean;
            // Kept in a field so a later tap on the registration row uses the latest value.
            businessUrl = mCenterBean.business;
            { // 试用播报
                // 重置
                mTrialReport.removeAllViews();
                // At most three report lines are shown. For example, five herald entries produce
                // lines for indexes 0, 1 and 2 only.
                for (int i = 0; i < mCenterBean.herald_list.size() && i < 3; i++) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(
                            R.layout.lmall_tryout_index_trial_report_item, null);
                    setEmojiTextView(tv, mCenterBean.herald_list.get(i).title);
                    // The captured index is read against mCenterBean at click time, so after a
                    // refresh the tap opens the topic from the newest bean.
                    final int index = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicDetailActivity.startTopicDetailAct(TryoutIndexActivity.this,
                                    mCenterBean.herald_list.get(index).tid, "21");
                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this,"14");
                        }
                    });
                    mTrialReport.addView(tv);
                }
            }
            { // Radio
                // Tabs are rebuilt from scratch on each load, with at most three rounds. The
                // button id is the loop index, which onCheckedChanged relies on.
                mTab_Group.removeAllViews();
                boolean isContainStartField = false ;
                for (int i = 0; i < mCenterBean.round_info.size() && i < 3; i++) {
                    RadioButton btn = initRadioButton(i, mCenterBean.round_info.get(i).round_title);
                    // The tag carries the whole RoundInfo, so the checked-change handler can read
                    // the round id and selected flag without looking the round up again.
                    btn.setTag(mCenterBean.round_info.get(i));
                    btn.setChecked(false);
                    if (1 == mCenterBean.round_info.get(i).selected) {
                        // 当前选中轮次
                        mIsShowCountDownTimer = mCenterBean.round_info.get(i).stop_time != 1 ;
                        btn.setChecked(true);
                        startCountDown(mCenterBean.round_info.get(i));
                        isContainStartField = true ;
                    }
                    mTab_Group.addView(btn);
                    // Layout params exist only after the button is added to the group, so they are
                    // read afterward and null-checked. The margins are 4 pixels on each side.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    if (lp != null) {
                        lp.leftMargin = 4;
                        lp.rightMargin = 4;
                    }
                }
                // When no round is marked selected, no countdown was started and the timer text is
                // hidden.
                if(!isContainStartField){
                    mSeconVieTimer.setVisibility(View.GONE);
                }
            }
            { // 秒杀
                
                // With flash-sale items, group 0 gets the spike list of the matching round and
                // group 1 gets the apply list when it is non-empty.
                if (mCenterBean.spike_list.list != null && mCenterBean.spike_list.list.size() > 0) {
                    for (int i = 0; i < mCenterBean.round_info.size(); i++) {
                        if (mCenterBean.spike_list.round_id.equals(mCenterBean.round_info.get(i).round_id)) {
                            List<List<?>> list = new ArrayList<List<?>>();
                            list.add(mCenterBean.spike_list.list);
                            if (mCenterBean.apply_list != null && mCenterBean.apply_list.size() > 0) {
                                list.add(mCenterBean.apply_list);
                            }
                            tryOutIndexAdapter.changeCurrentData(list);
                        }
                    }
                } else {
                    if (mCenterBean.apply_list != null && mCenterBean.apply_list.size() > 0) {
                        List<List<?>> list = new ArrayList<List<?>>();
                        // With no flash-sale items, an empty placeholder group is put first so the
                        // apply list stays at group 1, where the click handlers expect it. If both
                        // lists are empty, the adapter keeps its previous data.
                        list.add(new ArrayList<Object>());
                        list.add(mCenterBean.apply_list);
                        tryOutIndexAdapter.changeCurrentData(list);
                    }
                }
                // The one-second apply-button timer runs only when there are apply items to
                // update.
                if (mCenterBean.apply_list != null && mCenterBean.apply_list.size() > 0) {
                    initCountDownTimer();
                }
            }
            { // 商家推荐
                // A null recommendation list leaves the shop grid with its earlier data.
                if (null != mCenterBean.tuijian_list) {
                    mBusinessAdapter.changeData(mCenterBean.tuijian_list);
                }
            }
            // Section visibility is decided after all sections are filled. The next lines reach
            // tuijian_list.size(), so the bean must carry non-null herald, round and
            // recommendation lists.
            isShowView();
            {// 展开试用中心
                // Every group is expanded after the data change. Because onGroupClick consumes
                // group taps, the groups then stay open.
                for(int i = 0 ; i < tryOutIndexAdapter.getGroupCount();i++){
                    mTryoutIndexMainView.expandGroup(i);
                }
            }
        }
    }
    /**
     * 改变TryoutIndexActivity中 试用报告, 秒杀, 商家推荐 布局的显示情况
     * <ul type="disc">
     *  <li>试用播报数据为空 不展示</li>
     *  <li>tab的数量为0时，不展示</li>
     *  <li>商家推荐数据为空 不展示 设置去掉标题栏</li>
     * </ul>
     */
    private void isShowView (){
        // 试用报告：当试用报告没有数据时该模块不显示
        if (mCenterBean.herald_list.size() <= 0) {
            // herald_list, round_info and tuijian_list are used with size() directly, so each must
            // be non-null when this runs.
            mReportLayout.setVisibility(View.GONE);
        } else {
            mReportLayout.setVisibility(View.VISIBLE);
        }
        
        // 秒杀tab数量为0时，不展示
        if (mCenterBean.round_info.size() <= 0) {
            // With no rounds there are no tabs to pick, so the whole flash-sale header block is
            // hidden.
            sectryoutlayout.setVisibility(View.GONE);
        } else {
            sectryoutlayout.setVisibility(View.VISIBLE);
        }
        
        //  商家推荐数据为空， 不展示 设置去掉标题栏
        if (mCenterBean.tuijian_list.size() <= 0) {
            recommendLayout.setVisibility(View.GONE);
            mBusinessGrid.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            mBusinessGrid.setVisibility(View.VISIBLE);
            // The load-more text and arrow appear only past eight shops. For example, 8 entries
            // hide them and 9 entries show them.
            if (mCenterBean.tuijian_list.size() <= 8){
                mBusinessLoadMoreText.setVisibility(View.GONE);
                mBusinessLoadMore.setVisibility(View.GONE);
            } else {
                mBusinessLoadMoreText.setVisibility(View.VISIBLE);
                mBusinessLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void requestDataError(String error) {
        // On error only the indicators close; the data already on screen stays as it was.
        mRefreshView.finishRefresh();
        loadingDialog.cancel();
    }

    @Override
    public void requestRoundListSuccess(Spike bean) {
        // A round switch replaces only the spike part of the center bean; herald, round and
        // recommendation data are kept.
        loadingDialog.cancel();
        // 更换数据
        mCenterBean.spike_list = bean;
        // Taken from the round reply so the countdown visibility follows the newly chosen round.
        mIsShowCountDownTimer  = bean.stop_time != 1 ;
        for (int i = 0; i < mCenterBean.round_info.size(); i++) {
            if (mCenterBean.spike_list.round_id.equals(mCenterBean.round_info.get(i).round_id)) {
                // 设置定时器
                mCenterBean.round_info.get(i).minustime = bean.minustime;
                {
                    // Unlike the first load, this always builds two groups, passing the apply list
                    // even when it is empty.
                    List<List<?>> list = new ArrayList<List<?>>();
                    list.add(mCenterBean.spike_list.list);
                    list.add(mCenterBean.apply_list);
                    tryOutIndexAdapter.changeCurrentData(list);
                }
                {
                    // Restarts the countdown and, for a running round, the polling timer for the
                    // round just loaded.
                    startCountDown(mCenterBean.round_info.get(i));
                }
            }
        }
    }

    @Override
    public void requestRoundListError(String error) {
        loadingDialog.cancel();
    }

    /**
     * synchronized because polling replies and other callbacks can overlap, and this method
     * rewrites shared round state and timers.
     */
    @Override
    public synchronized void requestRefreshSuccess(RefreshData refresh) {
        mIsShowCountDownTimer = refresh.stop_time != 1 ;
        // Visibility is applied before the scroll check, so the timer text still hides or shows
        // while the user is scrolling.
        mSeconVieTimer.setVisibility(mIsShowCountDownTimer?View.VISIBLE:View.GONE);
        loadingDialog.cancel();
        if (mIsScrolling) { // 正在滑动
            return;
        }
        // When the polled item count differs from the list on screen, the update is skipped; the
        // next poll or a reload brings the two back in line.
        if (mCenterBean.spike_list.list.size() != refresh.spike_data.size()) {
            // 数据不一致 不刷新
            return;
        }
        tryOutIndexAdapter.notifySecNum(refresh);
        tryOutIndexAdapter.notifySecVieBtn(refresh);
        // 更新当前轮次信息
        for (int i = 0; i < mCenterBean.round_info.size()&&i<3; i++) {
            if (1 == mCenterBean.round_info.get(i).selected) {
                mCenterBean.round_info.get(i).time_type = refresh.time_type;
            }
        }
        // A nonzero round_status stops polling. Status 2 also stops the countdown and hides its
        // text.
        if (refresh.round_status != 0) {
            stopRefreshTimer();
            if (refresh.round_status == 2) {
                mCountDownHandler.stop();
                mSeconVieTimer.setVisibility(View.GONE);
            }
        }

        // Polling continues only while the server sends a positive timing and a running round is
        // remembered. For example, with timing 3 and mRefreshTime 5, the period becomes 3 and the
        // timer is rebuilt, polling after 5 seconds and then every 3.
        if (refresh.timing > 0 && mRoundInfo != null) {
            // 轮训的间隔时间变化了 需要调整
            if (refresh.timing != mRefreshTime) {
                mRefreshTime = refresh.timing;
                if (mRefreshTime < 0) {
                    mRefreshTime = 0;
                }
                initRefreshTimer(mRoundInfo.round_id);
            }
        } else {
            stopRefreshTimer();
        }
    }

    @Override
    public void requestRefreshError(String error) {
        // Only the dialog is closed; the polling timer keeps its schedule, so the next tick tries
        // again.
        loadingDialog.cancel();
    }

    /******************************************************************************************************/
    /***************************** adapter 点击回调 ********************************************************/
    /******************************************************************************************************/

    @Override
    public void skipByType(int type, int groupPosition, int childPosition, Object itemObj) {
        // The adapter reports which control was tapped. 0 opens the goods web page, 1 opens the
        // grab page, 2 opens it in not-started mode, and 3 opens the apply detail. Types 0 to 2
        // use childPosition into the spike list; type 3 uses the passed item.
        switch (type) {
            case 0: {// 秒杀详情
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("type", "商品详情");
                hashMap.put("url", mCenterBean.spike_list.list.get(childPosition).purl);
                hashMap.put("title", "商品详情");
                BaseWebView.startBy(TryoutIndexActivity.this, hashMap);
                AnalyticsEvent.collectGoodDetailData7_0(_mContext, "1");
                mStatistic.sendSecVieBtn(1);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "15");
                TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "1");
            }
                break;
            case 1: // 领取商品
                TryOutGoodsDetailSecondGrabAct.startThisAct(TryoutIndexActivity.this,
                        mCenterBean.spike_list.list.get(childPosition).fid, false);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "7");
                mStatistic.sendSecVieBtn(0);
                break;
            case 2: // 秒杀未开始
                TryOutGoodsDetailSecondGrabAct.startThisAct(TryoutIndexActivity.this,
                        mCenterBean.spike_list.list.get(childPosition).fid, true);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "12");
                break;
            case 3: // 申请试用
                ApplyItem item = (ApplyItem) itemObj;
                TryOutGoodsDetailApplyTryOutAct.startThisAct(TryoutIndexActivity.this, item.id, true);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "13");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group 0 rows are flash-sale items and any other group is the apply list, matching the
        // group order built in requestDataSuccess.
        if (groupPosition == 0) { // 商品跳转流程
            TryoutSecGrabActivity.start("today", mCenterBean.spike_list.list.get(childPosition).fid,
                    this);
            AnalyticsEvent.tryoutindexAnalyticsEvent(_mContext,"9");
            TryoutTools.collectTryoutBtnStringData(_mContext, "SYZX_MAINPAGE", null, "SYZXB_MQLIST_MAINPAGE-DETAIL");
        } else {
            TryoutApplyListActivity.startTryoutApplyListAct(TryoutIndexActivity.this, // 直接跳转到申请试用列表
                    mCenterBean.apply_list.get(childPosition).id);
            AnalyticsEvent.tryoutindexAnalyticsEvent(this, "7");
            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this, "SYZX_MAINPAGE", null,
                    "SYZXB_APPLYLIST_MAINPAGE-DETAIL");
        }
        // Returning false leaves the click unconsumed, so the list's own handling still runs after
        // the navigation.
        return false;
    }

    /*******************************************************************************************************************/
    /************************************* 商家推荐点击回调 *************************************************************/
    /*******************************************************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 商家推荐点击列表进行跳转
        mStatistic.sendBusiness(mCenterBean.tuijian_list.get(position).uid);
        // The shop statistic is sent before the URL check, so taps on shops without a link are
        // still counted. A null or empty link opens nothing.
        if (mCenterBean.tuijian_list.get(position).shop_url == null || ("").equals(mCenterBean.tuijian_list.get(position).shop_url)) {
            return;
        } else {
            AnalyticsEvent.tryoutindexAnalyticsEvent(this, "11");
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("type", "商品详情");
            hashMap.put("url", mCenterBean.tuijian_list.get(position).shop_url);
            hashMap.put("title", "商品详情");
            BaseWebView.startBy(TryoutIndexActivity.this, hashMap);
            AnalyticsEvent.collectGoodDetailData7_0(_mContext, "1");
        }
    }

    /*******************************************************************************************************************/
    /************************************* 秒杀轮次点击回调 ********************************************************************/
    /*******************************************************************************************************************/

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // initRadioButton sets each button's id to its index, so the checked id doubles as the
        // child position in the group.
        View childAt = group.getChildAt(checkedId);
        if (childAt != null) {
            RoundInfo roundInfo = (RoundInfo) childAt.getTag();
            if (roundInfo != null) {
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "8");
                TryoutIndexRoundController roundController = TryoutIndexRoundController.getInstance(this);
                roundController.setListener(this);
                // The first argument tells the round controller whether this tab is the round the
                // server marked as selected. The reply comes back through requestRoundListSuccess
                // or requestRoundListError, and both close the dialog shown next.
                roundController.startRequestRoundData(1 == roundInfo.selected,
                        roundInfo.round_id);
                loadingDialog.show();
            }
        }
    }

    private RadioButton initRadioButton(int btnId, String text) {
        // Inflation is tried first so the button gets its styled layout; a null result falls back
        // to a plain RadioButton.
        RadioButton radio = (RadioButton) LayoutInflater.from(this).inflate(
                R.layout.lmall_tryout_second_vie_radio_btn, null);
        if (radio == null) {
            radio = new RadioButton(this);
        }
        // The id is the tab index, 0 to 2, which is what onCheckedChanged passes to getChildAt.
        radio.setId(btnId);
        radio.setText(text);
        return radio;
    }

    /*********************************************************************************************************/
    /************************************* 定时器相关控制 *****************************************************/
    /*********************************************************************************************************/

    /**
     * 1. 秒杀倒计时 (有秒杀信息的时候显示商品信息）2. 数据刷新定时器（获取秒杀商品的性能） 3.秒杀列表定时器（响应时间，响应申请试用按钮状态）
     */
    private void startCountDown(RoundInfo info) {
        // Stops any earlier countdown first, so only one round is counted at a time.
        mCountDownHandler.stop();
        if (info.minustime > 0) {
            // time_type 1 means the round is running: the text turns red, counts down the full
            // remaining time, and polling starts for this round.
            if (info.time_type == 1) { // 开始 秒杀
                // 已经开始秒杀的情况下秒杀结束
                mSeconVieTimer.setTextColor(getResources().getColor(R.color.lmall_tryout_red1));
                mSeconVieTimer.setVisibility(mIsShowCountDownTimer?View.VISIBLE:View.GONE);
                if (info.minustime>0) {
                    // minustime is in seconds and is converted to milliseconds, ticking every 1000
                    // ms.
                    mCountDownHandler.start(info.minustime * 1000, 1000);
                }
                // 开启刷新定时器
                mRoundInfo = info;
                initRefreshTimer(info.round_id);
            } else { // 还未开始秒杀

                mSeconVieTimer.setTextColor(getResources().getColor(R.color.lmall_tryout_gray1));
                // A not-started round shows its countdown only within the last hour. For example,
                // 1800 s gives 1,800,000 ms, which is at most 3,600,000 and is shown; 7200 s is
                // hidden.
                if (info.minustime * 1000 <= 3600000L && info.minustime > 0) {
                    mSeconVieTimer.setVisibility(View.VISIBLE);
                    mCountDownHandler.start(info.minustime * 1000, 1000);
                } else {
                    // 超过1小时不展示倒计时
                    mSeconVieTimer.setVisibility(View.GONE);
                }
                stopRefreshTimer();
                // Cleared so onResume does not restart polling for a round that has not started.
                mRoundInfo = null;
            }
        } else {
            // A zero or negative remaining time means nothing to count, so polling stops and the
            // text is hidden.
            mRoundInfo = null;
            stopRefreshTimer();
            mSeconVieTimer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCountDown(int executeTimes, long remainTime) {
        // Ticks are skipped while scrolling; the next tick after scrolling shows the current
        // value.
        if (mIsScrolling) {
            return;
        }
        // Beyond one day, a day count is shown instead of a clock: remainTime / 86,400,000 + 1.
        // For example, 30 hours (108,000,000 ms) gives 1 + 1 = 2.
        if (remainTime > 24 * 3600 * 1000) {
            mSeconVieTimer.setText(String.valueOf((remainTime / (24 * 3600 * 1000)) + 1));
        } else {
            // Up to one day, TryoutTools formats the remaining milliseconds with the hh:mm:ss
            // pattern.
            String showTime = TryoutTools.subtractDateLong(
                    remainTime , "hh:mm:ss");
            mSeconVieTimer.setText(showTime);
        }
    }

    @Override
    public void onCountDownFinished(long remainTime) {
        mSeconVieTimer.setVisibility(View.GONE);
        // When the countdown ends with at most 1 ms left, the whole page is reloaded so the round
        // states and lists move to their next phase.
        if (remainTime <= 1) {
            // 活动结束刷新页面
            TryoutIndexController controller = TryoutIndexController.getInstance(TryoutIndexActivity.this);
            controller.setListener(this);
            controller.startRequestCenterData();
        }
        mCountDownHandler.stop();
        mSeconVieTimer.setVisibility(View.GONE);
    }

    /**
     * 刷新定时器
     */
    private void initRefreshTimer(final String round_id) {
        // Stops any running poller first, so at most one polling timer exists.
        stopRefreshTimer();
        final TryoutIndexRefreshController refresh = TryoutIndexRefreshController.getInstance(TryoutIndexActivity.this);
        refresh.setListener(this);
        mRefreshTimer = new Timer();
        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                // While the list scrolls, the tick skips its request but the timer keeps running,
                // so polling resumes on the next tick.
                if (!mIsScrolling) {
                    refresh.startRequestRoundData(round_id);
                }
            }
        };
        // The first poll comes 5 seconds after the start, then one every mRefreshTime seconds. For
        // example, 5 gives a 5000 ms period.
        mRefreshTimer.schedule(mRefreshTask, 5000, mRefreshTime * 1000);
    }

    private void stopRefreshTimer() {
        // Can be called when no timer exists; both fields end up null either way, which
        // initRefreshTimer and onPause rely on.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTask.cancel();
        }
        mRefreshTimer = null;
        mRefreshTask = null;
    }

    /**
     * 刷新试用列表 用于改变列表试用按钮状态 每秒刷新一次
     */
    private void initCountDownTimer() {
        // Any earlier apply timer is cancelled, so reloads do not stack several one-second
        // tickers.
        stopCountDownTimer();
        mCountDownTimer = new Timer();
        mCountDownTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, and adapter updates touch views, so
                // the work is moved to the UI thread.
                runOnUiThread(new Runnable() { // UI thread
                            @Override
                            public void run() {
                                if (!mIsScrolling) {
                                    tryOutIndexAdapter.notifyTryOutTimer();
                                }
                            }
                        });
            }
        };
        // Starts at once and then fires every second, so the apply buttons change state as their
        // times pass.
        mCountDownTimer.schedule(mCountDownTask, 0, 1000);
    }

    private void stopCountDownTimer() {
        // Both fields are reset to null even when no timer was running, which lets
        // initCountDownTimer start from a known state.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTask.cancel();
        }
        mCountDownTimer = null;
        mCountDownTask = null;
    }

    private void loadBanner() {
        // Runs on the base class's executor, because the HTTP call blocks. The reply goes back to
        // the main thread through updateHandler.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                // 获取更新时间，便于更新广告位
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                // The stored longitude and latitude are sent as jindu and weidu, so the banner
                // request can carry the user's position.
                String lon = SharePersistent.getInstance().getPerference(TryoutIndexActivity.this.getApplicationContext(), "lon");
                String lat = SharePersistent.getInstance().getPerference(TryoutIndexActivity.this.getApplicationContext(), "lat");
                params.put("jindu", lon);
                params.put("weidu", lat);
                String result = HttpRequest.sendGetRequestWithMd5NEW(TryoutIndexActivity.this, Define.host + "/trycenter-ad/banner", params);
                // An empty reply is posted as what 0, which updateHandler ignores, leaving the
                // banner as it was.
                if (!StringUtils.isEmpty(result)) {
                    message.what = 1;
                    message.obj = result;
                } else {
                    message.what = 0;
                }
                updateHandler.sendMessage(message);
            }
        });
    }

    public void initBanner() {

        // One ImageView is built per entry, with the placeholder image first. A real image is
        // loaded only when the address is non-empty and not just the bare host.
        int size = bannerlist.size();

        images = new ArrayList<ImageView>();
        for (int i = 0; i < size; i++) {
            final int j = i;
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            /**
             * 先显示默认图片，有图片地址时再加载
             */

            String pic_url = bannerlist.get(i).pic;
            imageView.setImageResource(R.drawable.lmall_goodspicloadinglit);
            if (!TextUtils.isEmpty(pic_url) && !pic_url.equals(Define.host)) {
                imageLoader.displayImage(pic_url, imageView, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        if (arg2 != null) {
                            // The banner is treated as 640 by 300. The arithmetic is all integer
                            // before the float store, so a 1080-pixel-wide screen gives 1080 * 300
                            // / 640 = 506 pixels of container height.
                            int picWidth = 640;
                            int picHeight = 300;
                            float scaleHeight = mScreenWidth * picHeight / picWidth;
                            // The bitmap is scaled down for the screen size before it is set on
                            // the view.
                            Bitmap bitmap = Tools.adDeflate(arg2, mScreenWidth, mScreenHeight);
                            LinearLayout.LayoutParams bannerRLParams = (LinearLayout.LayoutParams) bannerRL
                                    .getLayoutParams();
                            bannerRLParams.height = (int) scaleHeight;
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
            }
            images.add(imageView);
            // 广告位点击
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The tap jumps using this view's own index j, while the click-tracking URL is
                    // taken from currentItem, the page being shown.
                    intentTryoutAd(j);
                    BrushAd.expoSureUrl(TryoutIndexActivity.this, bannerlist.get(currentItem).brushurl);
                }
            });

        }
        /**
         * 初始化dots点
         */
        llDotsParent = (LinearLayout) mHeaderView.findViewById(R.id.ll_dot_parent);
        // Dots are drawn only when there are at least two banners; a single banner has no paging
        // to indicate.
        if (images != null && images.size() > 1) {
            initDots();
        }

        viewPager = (BannerViewPager) mHeaderView.findViewById(R.id.vp);
        AdPagerAdapter adapter = new AdPagerAdapter(images);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                try {
                    // The modulo maps any adapter position back into the banner range. For
                    // example, position 7 with 3 banners gives item 1, and a failure here is
                    // caught so paging continues.
                    currentItem = arg0 % images.size();
                    initDots();
                    BrushAd.expoSureUrl(TryoutIndexActivity.this, bannerlist.get(currentItem).exposureurl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Restores the saved position after the adapter is set, so a rebuilt banner starts on the
        // current page.
        viewPager.setCurrentItem(currentItem);
    }

    /* 动态显示指示dots */
    private void initDots() {
        // All dots are rebuilt on each page change, with the dot at currentItem drawn as the
        // focused one.
        if (images != null && llDotsParent != null) {
            int vpSize = images.size();
            llDotsParent.removeAllViews();
            // One params object is shared by every dot: 8 by 8 pixels with a 5-pixel left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            for (int i = 0; i < vpSize; i++) {
                ImageView imgDot = new ImageView(this);
                params.setMargins(5, 0, 0, 0);
                imgDot.setLayoutParams(params);
                // 当前页显示选中dot
                if (i == currentItem) {
                    imgDot.setImageResource(R.drawable.dot_focused_white);
                } else {
                    imgDot.setImageResource(R.drawable.dot_normal);
                }
                llDotsParent.addView(imgDot);
            }
        }
    }

    private void collectADData(int adPostion) {
        HashMap<String, String> analyMap = new HashMap<String, String>();
        // adPostion is 1-based here, because intentTryoutAd passes the index plus one.
        analyMap.put("Trialcenter_Banner_tap", "" + adPostion);
        AnalyticsEvent.collectData_V7(this, "10100", analyMap);
        Tools.collectStringData(this, "10100", adPostion + "| | | | ");
    }

    /**
     * 根据type进行跳转
     */
    private void intentTryoutAd(int i) {

        // The banner position is sent 1-based, so the first banner is reported as 1.
        collectADData(i + 1);
        mStatistic.sendBanner(null); // 发送广告位统计
        TryoutIndexBannerBean bean = bannerlist.get(i);
        final String type = bean.type;
        final String tid = bean.tid;
        final String url = bean.url;
        final String title = bean.title;
        final String id = bean.id;
        AnalyticsEvent.tryoutindexAnalyticsEvent(this,"1");

        // The fields are copied into a Banner so the shared jumpAD helper can choose the
        // destination from its type.
        Banner mBanner = new Banner();
        mBanner.type = bean.type;
        mBanner.id = bean.id;
        mBanner.grouponid = bean.grouponid;
        mBanner.url = bean.url;
        mBanner.tid = bean.tid;
        mBanner.title = bean.title;
        com.lanravo.MaMaHelp.Tools.jumpAD(TryoutIndexActivity.this, mBanner, TryoutIndexActivity.this, null);
    }

    /************************************************************************************************************/
    /**************************** View控制 ********************************************************************/
    /************************************************************************************************************/
    private LinearLayout mHeaderView = null;
    private LinearLayout mFooterView = null;
    /**
     * Read by the timers and the refresh callbacks to skip view updates while the list is being
     * scrolled.
     */
    private boolean mIsScrolling = false;

    @Override
    protected void initViews() {
        // Header and footer are inflated first, because they must be attached to the list before
        // setAdapter; older Android versions reject header views added after the adapter.
        initHeaderView();
        initFooterView(); // 推荐商家
        mRefreshView = (TryoutRefreshableView) findViewById(R.id.lmall_tryout_index_refresh_view);
        mRefreshView.setRefreshListener(this);
        mTryoutIndexMainView = (ExpandableListView) findViewById(R.id.listView_second_vie);
        mTryoutIndexMainView.addHeaderView(mHeaderView);
        mTryoutIndexMainView.addFooterView(mFooterView);
        
        // Starts with no data; requestDataSuccess fills it through changeCurrentData.
        tryOutIndexAdapter = new TryOutCenterAdapter(this, null);
        mTryoutIndexMainView.setAdapter(tryOutIndexAdapter);
        mTryoutIndexMainView.setOnChildClickListener(this);
        mTryoutIndexMainView.setOnGroupClickListener(this);
        // Passing null removes the default expand arrow from the group rows.
        mTryoutIndexMainView.setGroupIndicator(null);
        mTryoutIndexMainView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mIsScrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                mIsScrolling = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // 秒杀轮次切换
    private RadioGroup mTab_Group = null;
    /*************************************************************************************************************/
    /************************************** Header Footer 模块 *************************************************/
    /*************************************************************************************************************/

    /**
     * 试用播报
     */
    private LinearLayout mTrialReport = null;
    /**
     * Pull-to-refresh wrapper; both data callbacks call finishRefresh on it.
     */
    private TryoutRefreshableView mRefreshView = null;
    private RelativeLayout recommendLayout;
    private TextView mBusinessLoadMoreText = null;
    private ImageView mBusinessLoadMore = null;
    private MyGridView mBusinessGrid = null;
    private TryOutCenterBusinessAdapter mBusinessAdapter = null;
    /**
     * Empty list handed to the shop adapter at build time; changeData swaps in the recommendation
     * list after each load.
     */
    private List<Recommend> mBusinessList = new ArrayList<Recommend>();
    /**
     * 商家报名
     */
    private RelativeLayout lay_business_registration;



    private void initHeaderView() {
        // The header is inflated detached from any parent, then added to the list in initViews.
        mHeaderView = (LinearLayout) LayoutInflater.from(_mContext).inflate(
                R.layout.lmall_tryout_center_index_list_header, null);
        mTrialReport = (LinearLayout) mHeaderView.findViewById(R.id.lmall_tryout_index_trial_report);
        mReportLayout=(LinearLayout)mHeaderView.findViewById(R.id.lmall_tryout_index_trial_report_layout);
        sectryoutlayout=(RelativeLayout)mHeaderView.findViewById(R.id.sectryoutlayout);
        // Tap handling for this block lives in onClick, which this activity handles for header,
        // footer and guide views.
        sectryoutlayout.setOnClickListener(this);
        menulayout = (LinearLayout) mHeaderView.findViewById(R.id.menulayout);

        mTab_Group = (RadioGroup) mHeaderView.findViewById(R.id.lmall_tryout_index_tab_group);
        // The round tabs report changes to onCheckedChanged, which requests the chosen round.
        mTab_Group.setOnCheckedChangeListener(this);
        mSeconVieTimer = (TextView) mHeaderView.findViewById(R.id.lmall_tryout_index_second_vie_timer);
        bannerRL = (RelativeLayout) mHeaderView.findViewById(R.id.wo_de_bang_banner_rl);
    }

    private void initFooterView() {
        mFooterView = (LinearLayout) LayoutInflater.from(_mContext)
                .inflate(R.layout.lmall_tryout_center_index_list_footer, null);

        recommendLayout=(RelativeLayout) mFooterView.findViewById(R.id.lay_business_recommend);
        // A tap on the recommendation title toggles the full shop list and rotates the arrow, in
        // onClick.
        recommendLayout.setOnClickListener(this);
        mBusinessLoadMoreText = (TextView) mFooterView.findViewById(R.id.business_list_load_more_text);
        mBusinessLoadMore = (ImageView) mFooterView.findViewById(R.id.business_list_load_more); // 设置图片
        // 商家推荐
        mBusinessGrid = (MyGridView) mFooterView.findViewById(R.id.grild_business_recommend);
        mBusinessAdapter = new TryOutCenterBusinessAdapter(this, mBusinessList);
        mBusinessGrid.setAdapter(mBusinessAdapter);
        // Grid taps arrive in onItemClick with the position into tuijian_list.
        mBusinessGrid.setOnItemClickListener(this);

        lay_business_registration=(RelativeLayout) mFooterView.findViewById(R.id.lay_business_registration);
        // Opens businessUrl in a web view from onClick.
        lay_business_registration.setOnClickListener(this);

    }


    /**
     * 定时器处理
     */
    String endtime;
    /**
     * These three views are supplied by setTime and written by timerHandler on every tick.
     */
    private TextView hourTextView;
    private TextView minuteTextView;
    private TextView secondTextView;
    /**
     * Created on the main thread, so the ticks posted by Task from the Timer thread update the
     * views here.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Logcat.v("test", "enter");
            // endtime is taken as seconds, and appending three zeros turns it into milliseconds
            // (for example "90" becomes 90000). The result is floored at 500 ms, and a positive
            // minustimeStart replaces it.
            long millisInFuture = Math.max(Long.parseLong(endtime + "000") - System.currentTimeMillis(), 500);
            if (minustimeStart > 0) {
                millisInFuture = Math.max(minustimeStart * 1000L, 500);
            }
            String hour = Tools.calHour(millisInFuture);
            String minute = Tools.calMinute(millisInFuture);
            String second = Tools.calSecond(millisInFuture);
            if (!StringUtils.isEmpty(hour)) {
                // Single-digit parts are padded to two digits, so 5 shows as 05. An empty part
                // shows as a single 0.
                if (hour.length() == 1) {
                    hourTextView.setText("0" + hour);
                } else {
                    hourTextView.setText("" + hour);
                }
            } else {
                hourTextView.setText("0");
            }
            if (!StringUtils.isEmpty(minute)) {
                if (minute.length() == 1) {
                    minuteTextView.setText("0" + minute);
                } else {
                    minuteTextView.setText(minute);

                }

            } else {
                minuteTextView.setText("0");

            }
            if (!StringUtils.isEmpty(second)) {
                if (second.length() == 1) {
                    secondTextView.setText("0" + second);
                } else {
                    secondTextView.setText(second);
                }
            } else {
                secondTextView.setText("0");
            }
        };
    };

    public void setTime(String endtime, TextView hourTextView, TextView minuteTextView, TextView secondTextView) {
        // The previous timer is cancelled, so calling setTime again switches to the new end time
        // instead of running two tickers.
        if (timeritem != null) {
            timeritem.cancel();
            timeritem = null;
        }
        this.hourTextView = hourTextView;
        this.minuteTextView = minuteTextView;
        this.secondTextView = secondTextView;
        this.endtime = endtime;
        timeritem = null;
        timeritem = new Timer();
        Task task = new Task();
        // Task fires at once and then every second, each time posting an empty message to
        // timerHandler.
        timeritem.schedule(task, 0, 1000);
    }

    /*************************************************************************************************************/
    /***************************************** Header Footer 模块 *********************************************/
    /*************************************************************************************************************/

    // 菜单模块
    private ArrayList<Menu> menuList = new ArrayList<TryoutIndexActivity.Menu>();
    /**
     * Runs on the main thread with the reply from loadMenuData. what 0 means the request returned
     * nothing, so no menu is built.
     */
    private Handler menuHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1: // 成功
                    try {
                        String rsuString = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(rsuString);
                        // Menu items are built only when ret is "0"; any other value leaves the
                        // menu row empty and isMenuDataLoad false.
                        if ("0".equals(jsonObject.optString("ret"))) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // optString returns an empty string for a missing key, so a
                                // partial item still becomes a Menu with empty fields.
                                JSONObject jsonObject2 = array.optJSONObject(i);
                                Menu menu = new Menu();
                                menu.dateline = jsonObject2.optString("dateline");
                                menu.icon = jsonObject2.optString("icon");
                                menu.id = jsonObject2.optString("id");
                                menu.linkto = jsonObject2.optString("linkto");
                                menu.sort = jsonObject2.optString("sort");
                                menu.title = jsonObject2.optString("title");
                                menuList.add(menu);
                            }

                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();

                            if (!"lmbang".equals("lmbang")) {
                                menuList.remove(2); // 非lmbang版本移除第三个菜单
                            }
                            for (int i = 0; i < menuList.size(); i++) {
                                final Menu menu = menuList.get(i);
                                menuview = getLayoutInflater().inflate(R.layout.lmall_tryout_menulayout, null);
                                // The screen width is split evenly across items. For example, 5
                                // items on a 1080-pixel screen give each 216 pixels.
                                menuview.setLayoutParams(new LinearLayout.LayoutParams(width / menuList.size(),
                                        LinearLayout.LayoutParams.MATCH_PARENT));

                                final ImageView iconImageView = (ImageView) menuview.findViewById(R.id.secimageView1);
                                TextView title = (TextView) menuview.findViewById(R.id.textView1);
                                // The icon is set as the background drawable once loading
                                // completes; until then the view keeps its layout default.
                                imageLoader.displayImage(menu.icon, iconImageView, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        iconImageView.setBackgroundDrawable(new BitmapDrawable(
                                                (Bitmap) arg2));
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {
                                    }
                                });
                                title.setText(menu.title);

                                menulayout.addView(menuview);
                                // linkto chooses the destination: 1 flash-sale list, 2 apply list,
                                // 3 my trials, 4 trial highlights, 5 joining the group. Items with
                                // any other value get no click listener.
                                if (menu.linkto.equals("1")) { // 秒杀列表
                                    menuview.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mStatistic.sendMenu(0);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "2");
                                            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this,
                                                    pageName, null, "SYZXB_MQLIST");
                                            startActivity(new Intent(getApplicationContext(),
                                                    TryoutSecGrabActivity.class));
                                        }
                                    });
                                } else if (menu.linkto.equals("2")) { // 申请试用列表
                                    menuview.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mStatistic.sendMenu(1);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "3");
                                            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this,
                                                    pageName, null, "SYZXB_APPLYLIST");
                                            startActivity(new Intent(getApplicationContext(),
                                                    TryoutApplyListActivity.class));
                                        }
                                    });

                                } else if (menu.linkto.equals("3")) { // 我的试用
                                    menuview.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mStatistic.sendMenu(4);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "5");
                                            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this,
                                                    pageName, null, "SYZXB_MYTRY");
                                            startActivity(new Intent(getApplicationContext(), MyTryoutActivity.class));
                                        }
                                    });
                                } else if (menu.linkto.equals("4")) { // 试用精华
                                    menuview.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mStatistic.sendMenu(3);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this,"4");
                                            TryoutEssenceActivity.launchActivity(TryoutIndexActivity.this);
                                        }
                                    });
                                } else if (menu.linkto.equals("5")) { // 加入妈帮
                                    menuview.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mStatistic.sendMenu(2);
                                            if ("lmbang".equals("lmbang")) {
                                                BangDetailActivity.startBangAct(TryoutIndexActivity.this, "10307");
                                                AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "6");
                                            }
                                        }
                                    });
                                }
                            }
                            // Set only after every menu view is added, then initGuideView checks
                            // whether all three loads are done.
                            isMenuDataLoad = true;
                            initGuideView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    // 试用菜单项
    class Menu implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * All menu fields are kept as the raw JSON strings; linkto is compared as text against "1"
         * to "5".
         */
        private String id;
        private String title;
        private String icon;
        private String sort;
        private String linkto;
        private String dateline;

    }

    private void loadMenuData() {
        // The menu request sends no parameters and runs on the executor. Its result or an empty
        // message goes to menuHandler.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                String result = HttpRequest.sendGetRequestWithMd5NEW(TryoutIndexActivity.this, Define.host
                        + "/trycenter-ad/trymenu", hashMap);
                if (!StringUtils.isEmpty(result)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    menuHandler.sendMessage(message);
                } else { // 请求出错
                    menuHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /*************************************************************************************************************/
    /******************************************* 附加内部类 ****************************************************/
    /*************************************************************************************************************/
    class MyCounter extends CountDownTimer {

        /**
         * A weak reference lets the TextView be collected even while this countdown is still
         * running.
         */
        private WeakReference<TextView> textViewRef;

        public MyCounter(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<TextView>(tv);
        }

        @Override
        public void onFinish() {
            // At the end the view shows "0", unless it has already been collected.
            if (textViewRef != null) {
                TextView endtimeTv = textViewRef.get();
                if (endtimeTv != null) {
                    endtimeTv.setText("0");
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textViewRef != null) {
                TextView endtimeTv = textViewRef.get();
                if (endtimeTv != null) {
                    // Each tick shows the raw remaining milliseconds as text.
                    Spanned spanned = Html.fromHtml(String.valueOf(millisUntilFinished + ""));
                    endtimeTv.setText(spanned);
                }
            }
        }
    }

    class SecondMyCounter extends CountDownTimer {

        private WeakReference<TextView> textViewRef;

        public SecondMyCounter(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<TextView>(tv);
        }

        @Override
        public void onFinish() {

            if (textViewRef != null) {
                TextView endtimeTv = textViewRef.get();
                if (endtimeTv != null) {
                    // At the end the view shows the fixed finished message instead of a time.
                    endtimeTv.setText("活动已经结束!");
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (textViewRef != null) {
                TextView endtimeTv = textViewRef.get();
                if (endtimeTv != null) {
                    // Each tick formats the remaining milliseconds with Utilities.countDownTimer
                    // and renders it as HTML, so markup in the result is styled.
                    String modDate = Utilities.countDownTimer(millisUntilFinished);
                    Spanned spanned = Html.fromHtml(modDate);
                    endtimeTv.setText(spanned);
                }
            }
        }
    }

    class Task extends TimerTask {
        public void run() {
            // TimerTask runs on the Timer thread, so it only posts to timerHandler, which updates
            // the views on the main thread.
            timerHandler.sendEmptyMessage(0);
        }
    }

    private SharedPreferences sp;
    private String updateid;
    /**
     * Counters kept here are cancelled in onDestroy; null entries are allowed and skipped there.
     */
    public ArrayList<MyCounter> counterArrayList = new ArrayList<MyCounter>();
    public ArrayList<SecondMyCounter> counterArrayListsecond = new ArrayList<SecondMyCounter>();
    Dialog loadingDialog;

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Tapping the apply group header (group 1) opens the full apply list.
        if (1 == groupPosition) {
            startActivity(new Intent(getApplicationContext(), TryoutApplyListActivity.class));
            AnalyticsEvent.tryoutindexAnalyticsEvent(this,"16");
        }
        // Returning true consumes every group tap, so the groups expanded after loading cannot be
        // collapsed by tapping.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == sectryoutlayout) {

        } else if (v.getId() == R.id.ivIknow) {
            findViewById(R.id.layGuide).setVisibility(View.GONE);
        } else if (v.getId() == R.id.layGuide) {
            // A tap elsewhere on the overlay moves to the next guide step.
            changeShowGuideView();
        } else if (v == lay_business_registration) { // 商家报名跳转到webview
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("url", businessUrl);
            hashMap.put("title", "商家报名");
            BaseWebView.startBy(TryoutIndexActivity.this, hashMap);
            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this,"10");
        }else if(v == recommendLayout) { // 商家推荐 小箭头旋转
            ValueAnimator anim = null;
            // The direction is chosen from the adapter's state before isShowAll is called. When
            // not yet showing all, the arrow turns from 0 to 90 degrees; otherwise it turns back,
            // over 500 ms.
            if(!mBusinessAdapter.getIsShowAll()){
                anim = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation", new float[] { 0.0F, 90.0F });
            }else {
                anim = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation", new float[] { 90.0F, 0.0F });
            }
            if (anim != null) {
                anim.setDuration(500);
                anim.start();
            }
            mBusinessAdapter.isShowAll();  // 显示全部布局
        }
    }

    @Override
    protected void onPause() {
        // Polling stops while the screen is paused; onResume restarts it when a running round is
        // remembered.
        stopRefreshTimer();
        super.onPause();
    }

    private void initGuideView() {
        boolean isCanShow = isMenuDataLoad && isBannerDataLoad && isListDataLoad;
        // The overlay opens only when the guide has not been completed before, all three loads are
        // done, and group 0 has at least one flash-sale item.
        if (!mGuideSp.getIsTryoutIndexSecMy() && isCanShow && tryOutIndexAdapter.getChildrenCount(0)>0) {
            findViewById(R.id.layGuide).setVisibility(View.VISIBLE);
            ivGuide = (ImageView) findViewById(R.id.ivGuide);
            findViewById(R.id.ivIknow).setOnClickListener(this);
            findViewById(R.id.layGuide).setOnClickListener(this);

            // Step 1 uses a 210 dp tall image.
            int g_height = Tools.dip2px(this, 210);
            LinearLayout.LayoutParams g_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, g_height);
            ivGuide.setLayoutParams(g_params);
            ivGuide.setBackgroundResource(R.drawable.lmall_tryout_guide_index_sc1);
            rmKnowClick = 1;

            View vTop = (View) findViewById(R.id.vTop);
            // The spacer above the guide image is set to the menu's top plus 40 dp, so the image
            // lines up with the header's menu area.
            int height = mHeaderView.findViewById(R.id.hcvMenu).getTop() + Tools.dip2px(this, 40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            vTop.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TryoutTools.collectTryoutPageStringData(getApplicationContext(), "SYZX_MAINPAGE", null, null);
        // Polling restarts only for a round that startCountDown marked as running; a not-started
        // or finished round leaves mRoundInfo null.
        if(mRoundInfo!=null){
            initRefreshTimer(mRoundInfo.round_id);
        }
    }

    private ImageView ivGuide;
    private LinearLayout llDotsParent;
    private BannerViewPager viewPager;
    private int defaultshow;
    private int postion;

    private void changeShowGuideView() {
        // Step 1 moves to step 2: a 316 dp image, with the spacer set to the list's top minus 80
        // dp.
        if (1 == rmKnowClick) {
            int g_height = Tools.dip2px(this, 316);
            LinearLayout.LayoutParams g_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, g_height);
            ivGuide.setLayoutParams(g_params);
            ivGuide.setBackgroundResource(R.drawable.lmall_tryout_guide_index_sc2);
            rmKnowClick = 2;
            View vTop = (View) findViewById(R.id.vTop);
            int height = mTryoutIndexMainView.getTop() - Tools.dip2px(this, 80);
            System.out.println("height---" + height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            vTop.setLayoutParams(params);
        } else if (2 == rmKnowClick) {
            int g_height = Tools.dip2px(this, 261);
            LinearLayout.LayoutParams g_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, g_height);
            ivGuide.setLayoutParams(g_params);
            ivGuide.setBackgroundResource(R.drawable.lmall_tryout_guide_index_sc3);
            rmKnowClick = 3;
            findViewById(R.id.ivIknow).setVisibility(View.VISIBLE);

            View vTop = (View) findViewById(R.id.vTop);
            int height = mHeaderView.findViewById(R.id.hcvMenu).getTop() + Tools.dip2px(this, 40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            vTop.setLayoutParams(params);

            // Marked as seen, so initGuideView will not open the guide again. Further taps on the
            // overlay at step 3 change nothing.
            mGuideSp.setIsTryoutIndexSecMy();
        }
    }

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Created on the main thread, so the page change asked for by ViewPagerTask from the executor
     * thread is applied to the pager here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);
            // With one banner, no page change ever fires onPageSelected, so its exposure URL is
            // reported on each auto-page tick instead.
            if(images.size()==1)BrushAd.expoSureUrl(TryoutIndexActivity.this, bannerlist.get(0).exposureurl);
        };
    };
    /**
     * Written by ViewPagerTask on the executor thread and by onPageSelected on the main thread; it
     * always holds an index into images.
     */
    private int currentItem = 0;

    class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // 广告尚未加载时跳过本次轮播
            if (images == null || images.isEmpty()) {
                return;
            }
            // Advances and wraps. For example, with 3 images the sequence is 0, 1, 2, 0; the UI
            // change is posted to mHandler.
            currentItem = (currentItem + 1) % images.size();
            mHandler.obtainMessage().sendToTarget();
        }
    }


}
