/*
 * Builds and drives the trial center home screen, an ExpandableListView with three parts. The
 * header holds a banner carousel, a server-driven menu row, up to three report links, up to three
 * round tabs and a countdown. Group 0 of the list holds spike items and group 1 holds apply items,
 * and the footer holds a recommended-business grid. Content arrives in callbacks:
 * requestDataSuccess fills the model-driven sections from a TryoutCenterBean, a tab change asks
 * TryoutIndexRoundController for one round, and a repeating Timer asks
 * TryoutIndexRefreshController for counts that requestRefreshSuccess patches in. mCenterBean is
 * the shared model that click handlers and later callbacks index into, so it must be loaded before
 * they run. The refresh and apply-countdown timers and the banner executor run off the UI thread
 * and are torn down in onPause, onStop and onDestroy.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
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
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.AdPagerAdapter;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.BannerViewPager;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试用中心主页
 */
public class TryoutIndexActivity extends LmbBaseActivity implements TryoutIndexController.RequestDataCallback,
        TryoutIndexRoundController.RoundListCallback, TryoutIndexRefreshController.RefreshCallback,
        WidgetInItemClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        CountDownHandler.CountDownCallback, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Page name handed to the TryoutTools statistics calls in onResume, onChildClick and the menu
     * click handlers.
     */
    public static final String pageName = "SYZX_MAINPAGE";
    private TryoutIndexController controller;
    /**
     * Stays empty until requestDataSuccess copies mCenterBean.business into it; the title bar
     * button only opens it when it is non-empty, while the footer registration link passes it on
     * as is.
     */
    private String businessUrl = "";

    private Context _mContext;
    /**
     * Step counter read by changeShowGuideView: a value of 1 moves the guide to its second image
     * and 2 moves it to its third; no other value changes anything.
     */
    private int rmKnowClick = 0;
    // 教程控件
    private ImageView ivGuide;
    private LinearLayout mReportLayout;
    private RelativeLayout sectryoutlayout;

    private LinearLayout menulayout;
    private View menuview;

    private boolean isMenuDataLoad = false;
    private boolean isBannerDataLoad = false;

    private RadioGroup mTab_Group = null;       //页签区域
    private TextView mSeconVieTimer = null;     //倒计时
    private ExpandableListView mTryoutIndexMainView = null;                      //试用列表
    /**
     * Both counter lists are walked in onDestroy so that every counter still held is cancelled
     * before the screen goes away.
     */
    public ArrayList<MyCounter> counterArrayList = new ArrayList<MyCounter>();
    public ArrayList<SecondMyCounter> counterArrayListsecond = new ArrayList<SecondMyCounter>();

    /**
     * Null until the first successful load; requestDataSuccess replaces it whole, while
     * requestRoundListSuccess and requestRefreshSuccess change parts of it in place.
     */
    private TryoutCenterBean mCenterBean = null;                    //数据
    /**
     * Calls back onCountDown on each tick and onCountDownFinished at the end; startCountDown
     * always stops it before starting it again, so only one round countdown runs at a time.
     */
    private CountDownHandler mCountDownHandler = new CountDownHandler(this);            //倒计时handler
    private Timer mRefreshTimer = null;         //定时器，用于定时刷新场次数据
    private TimerTask mRefreshTask = null;      //刷新task
    /**
     * Refresh period in seconds; requestRefreshSuccess replaces it only with a positive server
     * timing, so the Timer period built from it stays positive.
     */
    private int mRefreshTime = 5;               //刷新间隔时间
    private Timer mCountDownTimer = null;
    private TimerTask mCountDownTask = null;

    /**
     * Non-null only while startCountDown has found the selected round in progress (time_type 1);
     * onResume uses it to decide whether to restart the refresh timer.
     */
    private RoundInfo mRoundInfo = null;        //活动场次信息
    /**
     * False when the round's stop_time is 1, in which case the countdown text stays hidden even
     * while a countdown runs.
     */
    private boolean mIsShowCountDownTimer = true;       //是否显示倒计时

    private TryOutCenterAdapter tryOutIndexAdapter;

    private LinearLayout mHeaderView = null;

    private LinearLayout mFooterView = null;
    /**
     * Read by onCountDown, the refresh TimerTask, the apply countdown task and
     * requestRefreshSuccess, each of which returns early while it is true.
     */
    private boolean mIsScrolling = false;

    private MyGridView mBusinessGrid = null;
    private TryOutCenterBusinessAdapter mBusinessAdapter = null;
    private List<Recommend> mBusinessList = new ArrayList<Recommend>();
    private GuideSp mGuideSp;

    private SmartRefreshLayout mRefreshView = null;

    private LinearLayout mTrialReport = null;
    private TextView mBusinessLoadMoreText = null;
    private ImageView mBusinessLoadMore = null;

    private RelativeLayout lay_business_registration;
    RelativeLayout bannerRL;

    private TryoutIndexStatisticController mStatistic;

    //banner轮播
    private int currentItem = 0;
    /**
     * Created fresh in every onStart and shut down in onStop, because a shut-down executor cannot
     * accept new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private List<TryoutIndexBannerBean> bannerlist;
    private ArrayList<ImageView> images;
    Timer timeritem;
    private BannerViewPager viewPager;

    // item_add_dos linearlayout
    private LinearLayout llDotsParent;
    private RelativeLayout recommendLayout;
    private LinearLayout mLl_daily_flip;
    private TextView mTxt_describe;
    private TextView txt_flip_title;
    private TextView mTxt_go_flip_cards;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes the system reuse an instance that is already on top of the
     * task instead of stacking a second one.
     */
    public static void startInstance(Context mContext) {
        Intent intent = new Intent(mContext, TryoutIndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_index);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("试用中心");
        // The right title image opens the business URL in a web view, but only after a load has
        // filled businessUrl.
        getTitleHeaderBar().setRightImage(R.drawable.pp_v5060_syzx_sjbm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtils.isEmpty(businessUrl)) {
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(TryoutIndexActivity.this, businessUrl);
                        }
                    }
                });
        _mContext = TryoutIndexActivity.this;
        controller = new TryoutIndexController();
        // The listener must be set before loadData below, or the first response would have nowhere
        // to go.
        controller.setListener(this);

        mStatistic = new TryoutIndexStatisticController();
        mGuideSp = new GuideSp(this);
        // initViews must run before any load starts, because every response callback writes into
        // the views it looks up.
        initViews();
        loadMenuData();// 请求数据，展示界面
        loadBanner();
        loadData();
        // Records an entry statistic for the screen in two separate collectors.
        ToolCollecteData.collectStringData(this, "10432");
        BaseTools.collectStringData(this, "21334");
    }

    /**
     * Starts banner rotation: the first step comes after 1 second and the next ones every 5
     * seconds; ViewPagerTask skips runs until banner images exist.
     */
    protected void onStart() {
        super.onStart();
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5,
                TimeUnit.SECONDS);

    }

    /**
     * Stopping the executor here halts rotation while the screen is hidden; onStart creates a new
     * one.
     */
    protected void onStop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onStop();
    }

    /**
     * Cancels every counter, timer and countdown handler the screen owns so that no callback fires
     * into views of a destroyed activity.
     */
    protected void onDestroy() {
        for (int i = 0; i < counterArrayList.size(); i++) {
            if (counterArrayList.get(i) != null) {
                counterArrayList.get(i).cancel();
            }
        }
        for (int g = 0; g < counterArrayListsecond.size(); g++) {
            if (counterArrayListsecond.get(g) != null) {
                counterArrayListsecond.get(g).cancel();
            }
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

    /**
     * 加载数据
     */
    private void loadData() {
        // Also used by pull-to-refresh; the result comes back to requestDataSuccess or
        // requestDataError.
        controller.startRequestCenterData();
    }

    @Override
    public void requestDataSuccess(TryoutCenterBean datas) {
        // The refresh state is closed and "no more data" is set even when datas is null, so the
        // spinner always stops; the list has no paging.
        mRefreshView.finishRefresh();
        mRefreshView.finishLoadMoreWithNoMoreData();
        mRefreshView.setNoMoreData(true);
        dismissLoading(TryoutIndexActivity.this);
        // On a null result the previous model and views are kept unchanged.
        if (datas == null) {
            return;
        }
        mCenterBean = datas;
        businessUrl = mCenterBean.business;

        //发现试用
        mTrialReport.removeAllViews();

        // Shows at most three herald entries; with five entries only indices 0 to 2 get a row.
        for (int i = 0; i < mCenterBean.herald_list.size() && i < 3; i++) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.lmall_tryout_index_trial_report_item, mTrialReport, false);
            // The index is captured for the click listener, which reads mCenterBean at click time,
            // not at build time.
            final int index = i;

            //如果条目中有emoji表情，则做加载处理
            EmojiLoadTools.getInstance(this).setEmojiTextView(view, mCenterBean.herald_list.get(index).title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(TryoutIndexActivity.this, mCenterBean.herald_list.get(index).tid, 0, 21);
                    AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "14");
                }
            });
            mTrialReport.addView(view);
        }

        // Becomes true once a selected round is found; if no tab is selected, the countdown text
        // is hidden after the loop.
        boolean hasRefreshTimer = false;            //是否需要定时刷新
        mTab_Group.removeAllViews();
        for (int i = 0; i < mCenterBean.round_info.size() && i < 3; i++) {
            // initRadioButton sets the button id to its index i, which is what lets
            // onCheckedChanged find the button with getChildAt(checkedId).
            RadioButton radio = initRadioButton(i, mCenterBean.round_info.get(i).round_title);
            // The tag carries the round so that onCheckedChanged can read round_id and selected
            // back from the clicked tab.
            radio.setTag(mCenterBean.round_info.get(i));
            radio.setChecked(false);
            // For the server-selected round, stop_time 1 hides the countdown and startCountDown
            // decides between a countdown, a refresh timer or neither.
            if (1 == mCenterBean.round_info.get(i).selected) {
                mIsShowCountDownTimer = !(mCenterBean.round_info.get(i).stop_time == 1);
                radio.setChecked(true);
                //根据status判断是仅显示倒计时还是需要定时刷新
                startCountDown(mCenterBean.round_info.get(i));
                hasRefreshTimer = true;
            }
            mTab_Group.addView(radio);

            //设置左右间距
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radio.getLayoutParams();
            // The margins are raw pixels, not dp, so the gap between tabs shrinks on denser
            // screens.
            if (null != params) {
                params.leftMargin = 4;
                params.rightMargin = 4;
            }
        }

        if (hasRefreshTimer == false) {
            mSeconVieTimer.setVisibility(View.GONE);
        }

        //刷新场次数据
        //判断首页秒杀与报名列表谁有谁没有，显示对应数据
        if (mCenterBean.spike_list.list != null && mCenterBean.spike_list.list.size() > 0) {
            for (int i = 0; i < mCenterBean.round_info.size(); i++) {
                if (mCenterBean.spike_list.round_id.equals(mCenterBean.round_info.get(i).round_id)) {
                    List<List<?>> secondapplylist = new ArrayList<>();
                    secondapplylist.add(mCenterBean.spike_list.list);
                    if (mCenterBean.apply_list != null && mCenterBean.apply_list.size() > 0) {
                        secondapplylist.add(mCenterBean.apply_list);
                    }
                    tryOutIndexAdapter.changeCurrentData(secondapplylist);
                }
            }
        } else if (mCenterBean.apply_list != null && mCenterBean.apply_list.size() > 0) {
            List<List<?>> secondapplylist = new ArrayList<>();
            List<Object> mSeconGrabList = new ArrayList<>();
            secondapplylist.add(mSeconGrabList);
            secondapplylist.add(mCenterBean.apply_list);
            tryOutIndexAdapter.changeCurrentData(secondapplylist);
        }

        //是否开启报名时间倒计时
        if (null != mCenterBean.apply_list && mCenterBean.apply_list.size() > 0) {
            initCountDownTimer();
        }

        if (null != mCenterBean.tuijian_list) {
            mBusinessAdapter.changeData(mCenterBean.tuijian_list);
        }
        // isShowView is called after the adapters are fed and shows or hides each section based on
        // the new lists.
        isShowView();           //判断谁空谁不空

        // Every group is expanded; onGroupClick returns true, so a tap never collapses them again.
        for (int i = 0; i < tryOutIndexAdapter.getGroupCount(); i++) {
            mTryoutIndexMainView.expandGroup(i);
        }

        // The daily flip panel appears only when the response carries a flop object; its id is
        // read later by the flip button in onClick.
        if (mCenterBean.flop != null) {
            mLl_daily_flip.setVisibility(View.VISIBLE);
            txt_flip_title.setText(mCenterBean.flop.title);
            mTxt_describe.setText(mCenterBean.flop.content);
        } else {
            mLl_daily_flip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the sizes of herald_list, round_info and tuijian_list directly, so all three must be
     * non-null in the loaded model.
     */
    private void isShowView() {
        if (mCenterBean.herald_list.size() <= 0) {
            mReportLayout.setVisibility(View.GONE);
        } else {
            mReportLayout.setVisibility(View.VISIBLE);
        }
        if (mCenterBean.round_info.size() <= 0) {
            sectryoutlayout.setVisibility(View.GONE);
        } else {
            sectryoutlayout.setVisibility(View.VISIBLE);
        }
        if (mCenterBean.tuijian_list.size() <= 0) {
            recommendLayout.setVisibility(View.GONE);
            mBusinessGrid.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            mBusinessGrid.setVisibility(View.VISIBLE);
            // More than eight recommended businesses show the expand control; for example 8 hide
            // it and 9 show it.
            if (mCenterBean.tuijian_list.size() <= 8) {
                mBusinessLoadMoreText.setVisibility(View.GONE);
                mBusinessLoadMore.setVisibility(View.GONE);
            } else {
                mBusinessLoadMoreText.setVisibility(View.VISIBLE);
                mBusinessLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the refresh state exactly as the success path does; the views keep whatever they
     * showed before.
     */
    @Override
    public void requestDataError(String msg) {
        mRefreshView.finishRefresh();
        mRefreshView.finishLoadMoreWithNoMoreData();
        mRefreshView.setNoMoreData(true);
        dismissLoading(TryoutIndexActivity.this);

    }

    @Override
    public void requestRoundListSuccess(Spike spikeBean) {
        dismissLoading(TryoutIndexActivity.this);
        mCenterBean.spike_list = spikeBean;
        // The new round's stop_time decides whether startCountDown below may show the countdown
        // text.
        mIsShowCountDownTimer = !(spikeBean.stop_time == 1);
        //刷新场次数据
        for (int i = 0; i < mCenterBean.round_info.size(); i++) {
            if (mCenterBean.spike_list.round_id.equals(mCenterBean.round_info.get(i).round_id)) {
                //stop_time是外层结束时间
                // minustime为场次结束时间
                mCenterBean.round_info.get(i).minustime = spikeBean.minustime;
                List<List<?>> secondapplylist = new ArrayList<>();
                secondapplylist.add(mCenterBean.spike_list.list);
                // Unlike requestDataSuccess, apply_list is added here even when it is empty, so
                // group 1 always exists after a tab switch.
                secondapplylist.add(mCenterBean.apply_list);
                tryOutIndexAdapter.changeCurrentData(secondapplylist);
                //开始定时器
                startCountDown(mCenterBean.round_info.get(i));
            }
        }
    }

    @Override
    public void requestRoundListError(String msg) {
        dismissLoading(TryoutIndexActivity.this);
    }

    @Override
    public synchronized void requestRefreshSuccess(RefreshData datas) {
        //先处理公共的
        mIsShowCountDownTimer = !(datas.stop_time == 1);
        mSeconVieTimer.setVisibility(mIsShowCountDownTimer ? View.VISIBLE : View.GONE);

        //每隔一段时间刷新时，关闭dialog
        // 用户进行点击操作时，不能执行这些刷新操作
        dismissLoading(TryoutIndexActivity.this);
        // The visibility update and dialog dismissal above happen even when the rest is skipped.
        if (mIsScrolling) {
            return;
        }
        //判断是否需要更新简单数据
        if (mCenterBean.spike_list.list.size() != datas.spike_data.size()) {
            return;
        }
        // The adapter patches numbers and button states in place instead of rebuilding the groups.
        tryOutIndexAdapter.notifySecNum(datas);
        tryOutIndexAdapter.notifySecVieBtn(datas);

        // Only the selected round among the first three gets the new time_type, which the next
        // startCountDown call reads.
        for (int j = 0; j < mCenterBean.round_info.size() && j < 3; j++) {
            if (1 == mCenterBean.round_info.get(j).selected) {
                mCenterBean.round_info.get(j).time_type = datas.time_type;
            }
        }

        // Any non-zero round_status stops periodic refresh; status 2 also stops the countdown and
        // hides its text.
        if (datas.round_status != 0) {
            stopRefreshTimer();
            if (datas.round_status == 2) {
                mCountDownHandler.stop();
                mSeconVieTimer.setVisibility(View.GONE);
            }
        }

        // A positive timing that differs from the current one restarts the timer with the new
        // period, for example a timing of 10 gives a 10000 ms period; a zero timing or no active
        // round stops refreshing.
        if (datas.timing > 0 && null != mRoundInfo) {
            if (datas.timing != mRefreshTime) {
                mRefreshTime = datas.timing;

                if (mRefreshTime < 0) {
                    mRefreshTime = 0;
                }

                //重新启动定时刷新
                initRefreshTimer(mRoundInfo.round_id);
            }
        } else {
            stopRefreshTimer();
        }
    }

    @Override
    public void requestRefreshError(String msg) {
        dismissLoading(TryoutIndexActivity.this);
    }

    @Override
    public void skipByType(int type, int position, int sub_position, Object o) {
        switch (type) {
            case 0:         //进入秒杀商品详情，正在进行
                // The in-app web view receives its kind, URL and title as intent extras.
                Intent intent = new Intent();
                intent.putExtra("type", "商品详情");
                intent.putExtra("url", mCenterBean.spike_list.list.get(sub_position).purl);
                intent.putExtra("title", "商品详情");
                AppManagerWrapper.getInstance().getAppManger().startInsideWebView(TryoutIndexActivity.this, intent);
                AnalyticsEvent.collectGoodDetailData7_0(_mContext, "1");
                mStatistic.sendSecVieBtn(1);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "15");
                TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "1");
                break;
            case 1:         //进入秒杀报名，报名未开始
                // The third argument is false for a round whose sign-up has not started, and type
                // 2 passes true for one already signed up.
                TryOutGoodsDetailSecondGrabAct.startThisAct(TryoutIndexActivity.this, mCenterBean.spike_list.list.get(sub_position).fid, false);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "7");
                mStatistic.sendSecVieBtn(0);
                break;
            case 2:         //进入秒杀报名，已完成报名
                TryOutGoodsDetailSecondGrabAct.startThisAct(TryoutIndexActivity.this, mCenterBean.spike_list.list.get(sub_position).fid, true);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "12");
                break;
            case 3:         //跳转报名的商品详情

                // The item id comes from the passed object rather than from a position in
                // apply_list.
                TryOutGoodsDetailApplyTryOutAct.startThisAct(TryoutIndexActivity.this, ((ApplyItem) o).id, "", true);
                AnalyticsEvent.tryoutindexAnalyticsEvent(this, "13");
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                int childPosition, long id) {

        // Group 0 is the spike list and any other group is the apply list, matching the group
        // order built in requestDataSuccess.
        switch (groupPosition) {
            case 0:
                //进入秒杀报名，报名未开始
                TryoutSecGrabActivity.start("today", mCenterBean.spike_list.list.get(childPosition).fid, TryoutIndexActivity.this);
                AnalyticsEvent.tryoutindexAnalyticsEvent(_mContext, "9");
                TryoutTools.collectTryoutBtnStringData(_mContext, pageName, null, "SYZXB_MQLIST_MAINPAGE-DETAIL");
                break;
            default:
                // A try_goods_type of "1" opens goods_link in a web view; every other type opens
                // the apply list screen for that item.
                if ("1".equals(mCenterBean.apply_list.get(childPosition).try_goods_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(TryoutIndexActivity.this, mCenterBean.apply_list.get(childPosition).goods_link);
                } else {
                    TryoutApplyListActivity.startTryoutApplyListAct(TryoutIndexActivity.this, mCenterBean.apply_list.get(childPosition).id);
                    AnalyticsEvent.tryoutindexAnalyticsEvent(this, "7");
                    TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this, pageName, null, "SYZXB_APPLYLIST_MAINPAGE-DETAIL");
                }
                // The apply item id is recorded for every click in this group, whatever screen was
                // opened.
                ToolCollecteData.collectStringData(this, "21975", mCenterBean.apply_list.get(childPosition).id + "| | | | ");
                break;
        }
        // Returning false leaves the list's default child-click handling in place.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mCenterBean.tuijian_list; the statistic is
        // sent before the URL check, so it is recorded even when no shop is opened.
        mStatistic.sendBusiness(mCenterBean.tuijian_list.get(position).uid);
        if (mCenterBean.tuijian_list.get(position).shop_url != null && !"".equals(mCenterBean.tuijian_list.get(position).shop_url)) {
            AnalyticsEvent.tryoutindexAnalyticsEvent(this, "11");
            Intent intent = new Intent();
            intent.putExtra("type", "商品详情");
            intent.putExtra("url", mCenterBean.tuijian_list.get(position).shop_url);
            intent.putExtra("title", "商品详情");
            AppManagerWrapper.getInstance().getAppManger().startInsideWebView(TryoutIndexActivity.this, intent);
            AnalyticsEvent.collectGoodDetailData7_0(_mContext, "1");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //切换场次
        View currentView = group.getChildAt(checkedId);
        if (null == currentView) {
            return;
        }

        RoundInfo info = (RoundInfo) currentView.getTag();
        if (info == null) {
            return;
        }
        AnalyticsEvent.tryoutindexAnalyticsEvent(this, "8");
        //请求数据
        TryoutIndexRoundController roundController = TryoutIndexRoundController.getInstance(this);
        roundController.setListener(this);
        roundController.startRequestRoundData(1 == info.selected, info.round_id);
        // The dialog is dismissed by requestRoundListSuccess or requestRoundListError.
        showLoadingDialog(TryoutIndexActivity.this);
    }

    /**
     * 初始化页签
     *
     * @param id              页签id
     * @param round_title     页签标题
     */
    private RadioButton initRadioButton(int id, String round_title) {
        // Inflating with the group as parent, without attaching, gives the button layout params
        // that requestDataSuccess later edits for margins; a plain RadioButton is the fallback.
        RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.lmall_tryout_second_vie_radio_btn, mTab_Group, false);
        if (null == button) {
            button = new RadioButton(this);
        }

        // The id doubles as the tab's index, which onCheckedChanged relies on.
        button.setId(id);
        //按钮文字
        button.setText(round_title);
        return button;
    }

    /**
     * 活动起来，开始倒计时几点初始化
     *
     * @param roundInfo 当前活动场次信息
     */
    private void startCountDown(RoundInfo roundInfo) {


        // Any running countdown is stopped first, so switching rounds never leaves two countdowns
        // writing to the same text.
        mCountDownHandler.stop();
        // A remaining time of zero or less means no countdown and no refresh, and mRoundInfo is
        // cleared.
        if (roundInfo.minustime > 0) {
            //时间状态：1：进行中
            // 0：未开始，2：踹已结束
            if (1 == roundInfo.time_type) {
                mSeconVieTimer.setTextColor(getResources().getColor(R.color.lmall_tryout_red1));
                mSeconVieTimer.setVisibility(mIsShowCountDownTimer ? View.VISIBLE : View.GONE);
                if (roundInfo.minustime > 0) {
                    // minustime is in seconds and the handler takes milliseconds, so 90 seconds
                    // become 90000 ms with one tick per 1000 ms.
                    mCountDownHandler.start(roundInfo.minustime * 1000, 1000);
                }
                // Keeping the round here lets onResume and requestRefreshSuccess restart refresh
                // for the same round_id.
                mRoundInfo = roundInfo;

                //只有进行中才定时刷新
                initRefreshTimer(mRoundInfo.round_id);
            } else {
                mSeconVieTimer.setTextColor(getResources().getColor(R.color.lmall_tryout_gray1));
                //未开始或者已结束时，剩余时间在一小时以内才显示倒计时
                if (roundInfo.minustime * 1000 <= 3600000L && roundInfo.minustime > 0) {
                    mSeconVieTimer.setVisibility(View.VISIBLE);
                    //每1000毫秒（1秒）回调一次
                    mCountDownHandler.start(roundInfo.minustime * 1000, 1000);
                } else {
                    mSeconVieTimer.setVisibility(View.GONE);
                }

                //未开始或者已结束则不需要定时刷新了
                stopRefreshTimer();
                // Clearing mRoundInfo stops onResume from restarting refresh for a round that is
                // not running.
                mRoundInfo = null;
            }
        } else {
            mRoundInfo = null;
            stopRefreshTimer();
            mSeconVieTimer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCountDown(int code, long leftTime) {
        //如果用户点击滑动时，不能执行刷新时间操作
        if (mIsScrolling) {
            return;
        }

        // The day count rounds up; 129600000 ms (1.5 days) gives 129600000 / 86400000 = 1, plus 1,
        // so "2" is shown.
        if (leftTime > 86400000) {
            mSeconVieTimer.setText("" + (leftTime / 86400000 + 1));
        } else {
            // Under a day, TryoutTools formats the remaining milliseconds with the pattern shown.
            String countdown = TryoutTools.subtractDateLong(leftTime, "hh:mm:ss");
            mSeconVieTimer.setText(countdown);
        }
    }

    @Override
    public void onCountDownFinished(long leftTime) {
        mSeconVieTimer.setVisibility(View.GONE);     //设置自身是否可见
        // A reload brings new round data, and requestDataSuccess then starts the next countdown.
        if (leftTime <= 1) {
            controller.startRequestCenterData();
        }

        mCountDownHandler.stop();
        mSeconVieTimer.setVisibility(View.GONE);
    }

    /**
     * 初始化刷新活动数据定时器
     */
    private void initRefreshTimer(final String round_id) {
        stopRefreshTimer();

        //请求秒杀场次数据
        final TryoutIndexRefreshController refresh = TryoutIndexRefreshController.getInstance(this);
        refresh.setListener(this);

        mRefreshTimer = new Timer();
        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                //刷新数据
                if (mIsScrolling) {
                    return;
                }
                refresh.startRequestRoundData(round_id);
            }
        };
        // The first refresh comes 5000 ms after scheduling and then every mRefreshTime seconds;
        // with the default of 5, every 5000 ms.
        mRefreshTimer.schedule(mRefreshTask, 5000, mRefreshTime * 1000);
    }

    /**
     * 停止定时器
     */
    private void stopRefreshTimer() {
        if (null != mRefreshTimer) {
            mRefreshTimer.cancel();
            mRefreshTask.cancel();
        }

        mRefreshTimer = null;
        mRefreshTask = null;
    }

    /**
     * 初始化报名状态倒计时
     */
    private void initCountDownTimer() {
        stopCountDownTimer();

        mCountDownTimer = new Timer();
        mCountDownTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so the adapter update is posted to the UI
                // thread.
                TryoutIndexActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //如果用户点击滑动时，不刷新
                        //通知报名列表更新倒计时
                        if (mIsScrolling) {
                            return;
                        }
                        tryOutIndexAdapter.notifyTryOutTimer();
                    }
                });
            }
        };
        // Delay 0 and period 1000 ms make the first update happen at once and then once per
        // second.
        mCountDownTimer.schedule(mCountDownTask, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountDownTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTask.cancel();
        }

        mCountDownTimer = null;
        mCountDownTask = null;
    }

    private void loadBanner() {
        // Stored "lon" and "lat" preferences are sent as the jindu and weidu parameters of the
        // banner request.
        String lon = SharePersistent.getInstance().getPerference(getApplicationContext(), "lon");
        String lat = SharePersistent.getInstance().getPerference(getApplicationContext(), "lat");

        OkGo.<String>get(BaseDefine.host + "/trycenter-ad/banner")
                .params("jindu", lon)
                .params("weidu", lat)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An empty response leaves the banner area as it was, while a parsed but
                        // empty list hides it.
                        if (!TextUtils.isEmpty(s)) {
                            bannerlist = TryoutIndexBannerBean.parseData(s);
                            if (bannerlist != null && bannerlist.size() > 0) {
                                initBanner();
                                isBannerDataLoad = true;
                            } else {
                                bannerRL.setVisibility(View.GONE);
                            }

                        }
                    }
                });
    }

    /**
     * Sizes the banner area, builds one ImageView per banner with a click handler, adds the dots
     * and wires the pager; bannerlist must already hold at least one entry.
     */
    public void initBanner() {
        int bannersize = bannerlist.size();
        images = new ArrayList<>();


        // The height keeps a 640:300 ratio to the screen width; a width of 1080 gives 1080 * 300 /
        // 640, about 506 pixels.
        float bannerheight = LocalDisplay.SCREEN_WIDTH_PIXELS * 300 / 640;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerRL.getLayoutParams();
        params.height = (int) bannerheight;
        bannerRL.setLayoutParams(params);

        for (int i = 0; i < bannersize; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String pic_url = bannerlist.get(i).pic;
            imageView.setImageResource(R.drawable.lmall_goodspicloadinglit);
            // A placeholder is shown first, and an image load starts only when pic is non-empty
            // and is not just the bare host.
            if (!TextUtils.isEmpty(pic_url) && !pic_url.equals(BaseDefine.host)) {
                ImageLoaderNew.loadStringRes(imageView, pic_url);
            }
            images.add(imageView);

            // j fixes which banner the click opens, while the exposure call reads currentItem at
            // click time.
            final int j = i;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    intentTryoutAd(j);
                    BrushAd.expoSureUrl(TryoutIndexActivity.this, bannerlist.get(currentItem).brushurl);
                }
            });
        }
        llDotsParent = (LinearLayout) mHeaderView.findViewById(R.id.ll_dot_parent);

        // Dots only make sense with two or more images, so a single banner shows none.
        if (null != images && images.size() > 1) {
            initDots();
        }


        viewPager = (BannerViewPager) mHeaderView.findViewById(R.id.vp);
        AdPagerAdapter adapter = new AdPagerAdapter(images);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                try {
                    // The modulo keeps currentItem inside the image range even if the pager
                    // reports a larger position; with 3 images, position 4 becomes 1.
                    currentItem = position % images.size();
                    initDots();
                    // Errors from reporting the page change are caught and printed so they cannot
                    // end the page change handling.
                    BrushAd.expoSureUrl(TryoutIndexActivity.this, bannerlist.get(currentItem).exposureurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Opens the pager on the current index, which is 0 unless a page was selected before.
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Rebuilds the dot row from scratch, with the dot at currentItem drawn as focused; it is
     * called again on every page change.
     */
    private void initDots() {
        if (null == images || null == llDotsParent) {
            return;
        }

        int bannerSize = images.size();

        llDotsParent.removeAllViews();

        // One 8 by 8 pixel params object with a 5 pixel left margin is shared by every dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                8, 8);

        for (int i = 0; i < bannerSize; i++) {

            ImageView iv = new ImageView(this);
            params.setMargins(5, 0, 0, 0);
            iv.setLayoutParams(params);
            if (i == currentItem) {
                iv.setImageResource(R.drawable.dot_focused_white);
            } else {
                iv.setImageResource(R.drawable.dot_normal);
            }
            llDotsParent.addView(iv);

        }

    }

    /**
     * ad click count
     *
     * @param v_str
     */
    private void collectADData(int v_str) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Trialcenter_Banner_tap", v_str + "");
        AnalyticsEvent.collectData_V7(this, "10100", map);
        ToolCollecteData.collectStringData(this, "10100", v_str + "| | | | ");
    }


    /**
     * Count-down timer that writes the raw remaining milliseconds into a TextView and "0" when it
     * ends.
     */
    private class MyCounter extends CountDownTimer {
        /**
         * A weak reference lets the TextView be collected while the counter is still running;
         * every callback checks for null first.
         */
        private WeakReference<TextView> textViewRef;

        public MyCounter(long millisInFuture, long countDownInterval, TextView text) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<TextView>(text);
        }

        @Override
        public void onFinish() {
            if (textViewRef != null) {
                TextView textView = textViewRef.get();
                if (textView != null) {
                    textView.setText("0");
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textViewRef != null) {
                TextView textView = textViewRef.get();
                if (textView != null) {
                    textView.setText(Html.fromHtml("" + millisUntilFinished));
                }
            }
        }
    }

    //倒计时
    private class SecondMyCounter extends CountDownTimer {
        /**
         * Count-down timer that writes the remaining time, formatted by ToolDate.countDownTime,
         * into a TextView and a fixed end message when it finishes; the view is held weakly.
         */
        private WeakReference<TextView> textViewRef;

        public SecondMyCounter(long millisInFuture, long countDownInterval, TextView text) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<TextView>(text);
        }

        /**
         * The formatted text goes through Html.fromHtml, so markup in it is rendered rather than
         * shown as text.
         */
        public void onTick(long millisUntilFinished) {
            //设置文字
            if (textViewRef != null) {
                TextView textView = textViewRef.get();
                if (textView != null) {
                    textView.setText(Html.fromHtml(ToolDate.countDownTime(millisUntilFinished)));
                }
            }
        }

        /**
         * Called once when the time runs out; the reference check covers a view that has already
         * been collected.
         */
        public void onFinish() {
            //当倒计时结束时需要调用的函数
            if (textViewRef != null) {
                TextView textView = textViewRef.get();
                if (textView != null) {
                    textView.setText("活动已经结束!");
                }
            }
        }
    }

    /**
     * Records the click, then copies the banner's type, ids, URL, tid and title into a Banner that
     * the app manager uses to pick where to go.
     */
    private void intentTryoutAd(int index) {
        collectADData(index + 1);
        mStatistic.sendBanner(null);
        TryoutIndexBannerBean dataBean = bannerlist.get(index);
        AnalyticsEvent.tryoutindexAnalyticsEvent(this, "1");
        Banner bannerad = new Banner();
        bannerad.type = dataBean.type;
        bannerad.id = dataBean.id;
        bannerad.grouponid = dataBean.grouponid;
        bannerad.url = dataBean.url;
        bannerad.tid = dataBean.tid;
        bannerad.title = dataBean.title;
        AppManagerWrapper.getInstance().getAppManger().startjumpAD(this, bannerad, TryoutIndexActivity.this, null);
    }

    /**
     * One rotation step for the banner executor: it advances the index on the executor thread and
     * moves the pager on the UI thread.
     */
    private class ViewPagerTask implements Runnable {
        public void run() {
            // banner尚未加载时跳过本次轮播
            if (images == null || images.size() == 0) {
                return;
            }
            // The index wraps around; with 3 images it goes 0, 1, 2, 0.
            currentItem = (currentItem + 1) % images.size();
            runOnUiThread(new Runnable() {
                public void run() {
                    viewPager.setCurrentItem(currentItem);
                    // With a single image the page never changes, so onPageSelected never reports
                    // exposure; it is sent here on every tick instead.
                    if (images.size() == 1) {
                        BrushAd.expoSureUrl(TryoutIndexActivity.this, bannerlist.get(0).exposureurl);
                    }

                }
            });
        }
    }

    /**
     * Builds the header and footer, attaches them to the list, installs the adapter and listeners
     * and sets up pull-to-refresh.
     */
    protected void initViews() {

        initHeaderView();
        initFooterView();
        mRefreshView = (SmartRefreshLayout) findViewById(R.id.lmall_tryout_index_refresh_view);
        mRefreshView.setEnableFooterFollowWhenLoadFinished(false);

        mTryoutIndexMainView = (ExpandableListView) findViewById(R.id.listView_second_vie);

        // Header and footer are added before setAdapter because ListView on older platform
        // versions rejects headers added after the adapter is set.
        mTryoutIndexMainView.addHeaderView(mHeaderView);
        mTryoutIndexMainView.addFooterView(mFooterView);

        // The adapter starts without data; requestDataSuccess fills it through changeCurrentData.
        tryOutIndexAdapter = new TryOutCenterAdapter(this, null);
        mTryoutIndexMainView.setAdapter(tryOutIndexAdapter);
        mTryoutIndexMainView.setOnChildClickListener(this);
        mTryoutIndexMainView.setOnGroupClickListener(this);
        // A null group indicator removes the expand arrows, since groups are kept open anyway.
        mTryoutIndexMainView.setGroupIndicator(null);

        mTryoutIndexMainView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mIsScrolling = scrollState == SCROLL_STATE_TOUCH_SCROLL;
                mIsScrolling = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //上下拉刷新数据
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads all center data, and both response callbacks end the refresh
                // animation.
                loadData();
            }
        });
    }

    /**
     * 初始化HeaderView
     */
    private void initHeaderView() {
        mHeaderView = (LinearLayout) LayoutInflater.from(_mContext).inflate(R.layout.lmall_tryout_center_index_list_header, null);
        mTrialReport = (LinearLayout) mHeaderView.findViewById(R.id.lmall_tryout_index_trial_report);
        mReportLayout = (LinearLayout) mHeaderView.findViewById(R.id.lmall_tryout_index_trial_report_layout);
        sectryoutlayout = (RelativeLayout) mHeaderView.findViewById(R.id.sectryoutlayout);
        sectryoutlayout.setOnClickListener(this);
        menulayout = (LinearLayout) mHeaderView.findViewById(R.id.menulayout);

        mTab_Group = (RadioGroup) mHeaderView.findViewById(R.id.lmall_tryout_index_tab_group);
        mTab_Group.setOnCheckedChangeListener(this);
        mSeconVieTimer = (TextView) mHeaderView.findViewById(R.id.lmall_tryout_index_second_vie_timer);
        bannerRL = (RelativeLayout) mHeaderView.findViewById(R.id.wo_de_bang_banner_rl);

        mLl_daily_flip = (LinearLayout) mHeaderView.findViewById(R.id.ll_daily_flip);
        mTxt_describe = (TextView) mHeaderView.findViewById(R.id.txt_describe);
        txt_flip_title = (TextView) mHeaderView.findViewById(R.id.txt_flip_title);
        mTxt_go_flip_cards = (TextView) mHeaderView.findViewById(R.id.txt_go_flip_cards);
        mTxt_go_flip_cards.setOnClickListener(this);
    }

    /**
     * 初始化FooterView
     */
    private void initFooterView() {
        mFooterView = (LinearLayout) LayoutInflater.from(_mContext).inflate(R.layout.lmall_tryout_center_index_list_footer, null);
        recommendLayout = (RelativeLayout) mFooterView.findViewById(R.id.lay_business_recommend);
        recommendLayout.setOnClickListener(this);
        mBusinessLoadMoreText = (TextView) mFooterView.findViewById(R.id.business_list_load_more_text);
        mBusinessLoadMore = (ImageView) mFooterView.findViewById(R.id.business_list_load_more);
        mBusinessGrid = (MyGridView) mFooterView.findViewById(R.id.grild_business_recommend);

        // The grid adapter starts on an empty list; requestDataSuccess hands it tuijian_list
        // through changeData.
        mBusinessAdapter = new TryOutCenterBusinessAdapter(this, mBusinessList);
        mBusinessGrid.setAdapter(mBusinessAdapter);
        mBusinessGrid.setOnItemClickListener(this);

        lay_business_registration = (RelativeLayout) mFooterView.findViewById(R.id.lay_business_registration);
        lay_business_registration.setOnClickListener(this);
    }

    /**
     * Plain holder for one parsed menu entry: its icon URL, linkto code, title and extra data.
     */
    private class Menu implements Serializable {
        private static final long serialVersionUID = 1L;
        private String icon; // 图标地址
        private String linkto; // 跳转类型
        private String title; // 名字
        private String ext_data; //扩展数据
    }

    /**
     * Fetches the menu entries and, on success, adds one equal-width item per entry to menulayout,
     * each with its own click routing by linkto.
     */
    private void loadMenuData() {
        OkGo.<String>get(BaseDefine.host + "/trycenter-ad/trymenu")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            List<Menu> list = new ArrayList<Menu>();
                            JSONObject obj1 = new JSONObject(s);
                            // Any ret other than "0" drops the response and leaves the menu empty.
                            if (!"0".equals(obj1.optString("ret"))) {
                                return;
                            }
                            JSONArray obj = obj1.optJSONArray("data");
                            Menu item;
                            JSONObject jo;
                            // If data is missing, obj is null and the exception that follows is
                            // caught below, so no menu items are added.
                            for (int z = 0; z < obj.length(); z++) {
                                item = new Menu();
                                jo = obj.optJSONObject(z);
                                item.icon = jo.optString("icon");
                                item.linkto = jo.optString("linkto");
                                item.title = jo.optString("title");
                                item.ext_data = jo.optString("ext_data");
                                list.add(item);
                            }
                            for (int i = 0; i < list.size(); i++) {
                                final Menu menu = list.get(i);
                                menuview = getLayoutInflater().inflate(R.layout.lmall_tryout_menulayout, null);
                                // Each item takes an equal share of the screen width, for example
                                // 1080 / 4 = 270 pixels for four entries; -1 is MATCH_PARENT for
                                // the height, and an empty list skips this loop, so there is no
                                // division by zero.
                                menuview.setLayoutParams(new LinearLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS / list.size(), -1));
                                final ImageView iconImageView = (ImageView) menuview.findViewById(R.id.secimageView1);
                                TextView titleView = (TextView) menuview.findViewById(R.id.textView1);
                                // The loaded icon is set as the view's background rather than its
                                // image content.
                                imageLoader.displayImage(menu.icon, iconImageView, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        BitmapDrawable bd = new BitmapDrawable(arg2);
                                        iconImageView.setBackgroundDrawable(bd);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {
                                    }
                                });
                                titleView.setText(menu.title);
                                menulayout.addView(menuview);
                                menuview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // optString gives "" for a missing key, so linkto is never
                                        // null here; each linkto value from "1" to "6" opens its
                                        // own screen and any other value only records the click.
                                        if (menu.linkto.equals("1")) {
                                            mStatistic.sendMenu(0);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "2");
                                            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this, pageName, null, "SYZXB_MQLIST");
                                            startActivity(new Intent(getApplicationContext(), TryoutSecGrabActivity.class));
                                        } else if (menu.linkto.equals("2")) {
                                            mStatistic.sendMenu(1);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "3");
                                            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this, pageName, null, "SYZXB_APPLYLIST");
                                            startActivity(new Intent(getApplicationContext(), TryoutApplyListActivity.class));
                                        } else if (menu.linkto.equals("3")) {
                                            mStatistic.sendMenu(4);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "5");
                                            TryoutTools.collectTryoutBtnStringData(TryoutIndexActivity.this, pageName, null, "SYZXB_MYTRY");
                                            startActivity(new Intent(getApplicationContext(), MyTryoutActivity.class));
                                        } else if (menu.linkto.equals("4")) {
                                            mStatistic.sendMenu(3);
                                            AnalyticsEvent.tryoutindexAnalyticsEvent(TryoutIndexActivity.this, "4");
                                            TryoutEssenceActivity.launchActivity(TryoutIndexActivity.this);
                                        } else if (menu.linkto.equals("5")) {
                                            mStatistic.sendMenu(2);
                                            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(TryoutIndexActivity.this, "10307", "");
                                        } else if (menu.linkto.equals("6")) {
                                            // 优惠大抽奖
                                            if (!TextUtils.isEmpty(menu.ext_data)) {
                                                LotteryActivity.startInstance(TryoutIndexActivity.this, menu.ext_data);
                                            }
                                        }
                                        // The linkto code is recorded for every menu click,
                                        // including codes with no matching branch.
                                        ToolCollecteData.collectStringData(TryoutIndexActivity.this, "10433", menu.linkto + "| | | | ");
                                    }
                                });
                            }
                            // Only reached when every entry has been added without an exception.
                            isMenuDataLoad = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (1 == groupPosition) {
            startActivity(new Intent(getApplicationContext(), TryoutApplyListActivity.class));
            AnalyticsEvent.tryoutindexAnalyticsEvent(this, "16");
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivIknow) {
            findViewById(R.id.layGuide).setVisibility(View.GONE);
        } else if (v.getId() == R.id.layGuide) {
            changeShowGuideView();
        } else if (v == lay_business_registration) {
            Intent intent = new Intent();
            intent.putExtra("url", businessUrl);
            intent.putExtra("title", "商家报名");
            AppManagerWrapper.getInstance().getAppManger().startInsideWebView(TryoutIndexActivity.this, intent);
            AnalyticsEvent.tryoutindexAnalyticsEvent(this, "10");
        } else if (v == recommendLayout) {
            ValueAnimator animator;
            // The expand state is read before isShowAll() toggles it, so the arrow turns 0 to 90
            // degrees when expanding and back when collapsing, over 500 ms.
            if (!mBusinessAdapter.getIsShowAll()) {
                animator = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation", 0, 90);
            } else {
                animator = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation", 90, 0);
            }
            animator.setDuration(500);
            animator.start();
            mBusinessAdapter.isShowAll();
        } else if (v == mTxt_go_flip_cards) {
            //  去翻牌
            if (null != mCenterBean && null != mCenterBean.flop && !TextUtils.isEmpty(mCenterBean.flop.id)) {
                LotteryActivity.startInstance(this, mCenterBean.flop.id);
                ToolCollecteData.collectStringData(this, "10434");
            }
        }
    }

    /**
     * 三步教程，左移动->移动到历史记录-去掉遮罩
     */
    private void changeShowGuideView() {
        if (1 == rmKnowClick) {
            int h = BaseTools.dip2px(this, 316);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    h);
            ivGuide.setLayoutParams(params);
            ivGuide.setBackgroundResource(R.drawable.lmall_tryout_guide_index_sc2);
            rmKnowClick = 2;

            View vTop = findViewById(R.id.vTop);
            // The spacer height is the list's top minus 80 dp in step two, and the menu view's top
            // plus 40 dp in step three.
            int hTop = mTryoutIndexMainView.getTop()
                    - BaseTools.dip2px(this, 80);
            vTop.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, hTop));
        } else if (2 == rmKnowClick) {
            int h = BaseTools.dip2px(this, 261);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    h);
            ivGuide.setLayoutParams(params);
            ivGuide.setBackgroundResource(R.drawable.lmall_tryout_guide_index_sc3);
            rmKnowClick = 3;
            findViewById(R.id.ivIknow).setVisibility(View.VISIBLE);
            View vTop = findViewById(R.id.vTop);
            int hTop = mHeaderView.findViewById(R.id.hcvMenu).getTop()
                    + BaseTools.dip2px(this, 40);
            vTop.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, hTop));
            // After the last step, the guide is marked as seen in GuideSp.
            mGuideSp.setIsTryoutIndexSecMy();
        }
    }

    @Override
    protected void onPause() {
        //停止定时刷新
        stopRefreshTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TryoutTools.collectTryoutPageStringData(getApplicationContext(), pageName, null, null);

        //重启定时刷新
        if (null != mRoundInfo) {
            initRefreshTimer(mRoundInfo.round_id);
        }
    }


}
