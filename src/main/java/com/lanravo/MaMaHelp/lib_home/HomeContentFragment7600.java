package com.lanravo.MaMaHelp.lib_home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.Animator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.LmbFiveYears;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.RecordSceneBean;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.robot.RobotEntranceEnanleListener;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_home.model.HomeHotContentBean;
import com.lanravo.MaMaHelp.lib_topic.TopicListActNew;
import com.lanravo.MaMaHelp.lib_topic.hot.HotTopicRankAct;
import com.lanravo.MaMaHelp.maindialog.MainDialogManager;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.BannerLists;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.guide.GuideManager;
import com.lanravo.lib_adv.domain.PrivateTaskInfo;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_home.R;
import com.lanravo.lib_home.domain.Top5;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.RecommendCloseSceneController;
import com.lanravo.record.analy.img.LocalAnalyImgUpDBManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolFile;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.view.MyNestedScrollView;
import com.lanravo.view.RecordRecommendHeaderView;
import com.lanravo.view.RobotEntranceView;
import com.lanravo.view.Top5HolderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class HomeContentFragment7600 extends HomeBaseFragment implements RobotEntranceEnanleListener, View.OnClickListener, HomeDynamicFragment.IEvent, CustomDataObservable.CustomObserver {

    private MyHandler myHandler;
    public StringBuilder stringIdBuilder = new StringBuilder();
    private TextView mSearchContentTv;
    private RecordRecommendHeaderView rrHeaderView;
    private AdvPagerView mAdvPager;
    public String lat;
    private SmartRefreshLayout srl;
    private ImageView btnRight_tv;
    private RadioButton rbRecommend;
    private RadioButton rbFollow;
    private RadioGroup rgTab;
    private LocalAnalyImgUpDBManager analyImgUpDBManager;
    private TextView promp_text;
    private TextView update_tip;
    private RelativeLayout rlHotContent;
    private RecyclerView rvHotContent;
    private Top5HolderView top5;
    private ImageView ivCheckin, ivSignPoint;
    //占位容器
    private FrameLayout flContent;
    private HomeDynamicFragment dynamicFragment;
    private HomeBangFragment bangFragment;
    private boolean isFirst = true;
    private RecommendCloseSceneController controller;
    private LMBListAdHeader lmbListAdHeader;
    private boolean isPullAdStay = false;
    private int refresh_bang_rate = 60;
    private RelativeLayout.LayoutParams layoutParams;
    private boolean isRunningAnim = false;
    private boolean isIntercept = false;
    /**
     * Float image GIFs are loaded at 50 dp square and cached from source.
     */
    private ImageLoadConfig imageGifLoadConfig = ImageLoadConfig
            .parseBuilder(DefaultImageLoadConfig.defConfig())
            .setCropType(0)
            .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.dp2px(50), LocalDisplay.dp2px(50)))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build();
    private ImageView floatadv_img;//浮空
    private int mSlop;
    private RelativeLayout robot_prompt_layout;
    private RobotEntranceView head_robot_img;
    private HomeFloatTask homeFloatTask = new HomeFloatTask();
    private ImageView ivSearch;
    private RelativeLayout rlRgLayout, rlRgLayoutTemp;
    private View tabView;
    private View view;
    private RelativeLayout rlTitle;
    private TextView tvHotTag;
    private TextView tvHotMore;
    private boolean isRefreshPopupEnable = true;
    private boolean isFirstAutoRefresh = true;
    private ArrayList<Integer> recorded = new ArrayList<>();
    private String dynamicFrom = "manual";
    private RefreshBroadCast mRefreshBroadCast;//双击刷新数据的广播
    private View layout_2;
    private List<HomeHotContentBean.HotContentListBean> hotContentList;
    private long mLeaveTime = 0;

    private MainDialogItem.SelectBangDialogItem selectBangList = null;
    private MyNestedScrollView nsv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lat = SharePersistent.getInstance().getPerference(activity, "lat");
        lon = SharePersistent.getInstance().getPerference(activity, "lon");
        // Both receivers are registered on the activity and unregistered in onDestroy, so the two
        // must stay paired.
        IntentFilter filter = new IntentFilter(HomeActivity.HOME_TASK);
        activity.registerReceiver(homeFloatTask, filter);
        mRefreshBroadCast = new RefreshBroadCast();
        IntentFilter intentFilter = new IntentFilter("double_click_refresh");
        activity.registerReceiver(mRefreshBroadCast, intentFilter);
        // When the fragment is re-created, the fragment manager restores the child fragments, so
        // they are looked up by tag instead of being created again.
        dynamicFragment = (HomeDynamicFragment) getChildFragmentManager().findFragmentByTag("dynamicFragment");
        bangFragment = (HomeBangFragment) getChildFragmentManager().findFragmentByTag("bangFragment");
        RobotManager.getInstance().addListener(this);
        if (BaseDefine.isClientFlag("lmbang")) {
            // The popup flag is read (default true) and stored as false straight away, so the
            // refresh tip can only show while the flag has never been stored. enter_home_times
            // counts home entries.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    isRefreshPopupEnable = defaultSharedPreferences.getBoolean("isRefreshPopupEnable", true);
                    Long enter_home_times = defaultSharedPreferences.getLong("enter_home_times", 0L);
                    Long newTimes = enter_home_times + 1;
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putLong("enter_home_times", newTimes);
                    edit.putBoolean("isRefreshPopupEnable", false);
                    edit.apply();
                }
            });
        }
        CustomDataObservable.getEventManager().registerObserver(this);
    }

    private void hintPop() {
        if (isRefreshPopupEnable) {
            HomeTabPromptPopup popup = HomeTabPromptPopup.createPopup(getContext());
            popup.setFocusable(true);
            // The flag is cleared after the first show, so this fragment shows the popup at most
            // once.
            popup.showAtLocation(getView(), Gravity.START | Gravity.BOTTOM, 0, 0);
            isRefreshPopupEnable = false;
            if (getView() != null) {
                // Dismisses itself after 5000 ms. From API 19 the content view must still be
                // attached to its window before dismissing; older versions lack that check and
                // dismiss directly.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null) {
                            return;
                        }
                        if (popup.isShowing()) {
                            if (Build.VERSION.SDK_INT >= 19) {
                                if (popup.getContentView().isAttachedToWindow()) {
                                    popup.dismissPopWindow();
                                }
                            } else {
                                popup.dismissPopWindow();
                            }
                        }
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onHintGuide() {
        hintPop();
    }

    @Override
    public void onRefresh() {
        scrollTopRefresh();
        // Scrolls to the top, then starts the refresh after 500 ms with a 300 ms header animation
        // at full drag rate.
        srl.autoRefresh(500, 300, 1f);
    }

    @Override
    public void onNewCount(int size) {
        showBangRefreshTip(size);
    }

    private class RefreshBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("double_click_refresh".equals(intent.getAction())) {
                scrollTopRefresh();
                // Marks the next refresh as coming from the double-tap broadcast. The refresh
                // listener passes this on and then resets it.
                dynamicFrom = "refresh";
                srl.autoRefresh(500, 300, 1f);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_home_7600, null);
        initViews(view);
        initTab();
        initEvent();
        initData();
        getBannerAd();
        getRecordSceneIndex();
        requestPullDownAd();
        requestOperatePosition();
        initRobot();
        return view;

    }

    private void initRobot() {
        if (BaseDefine.isClientFlag("preg")) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            Long enter_home_times = defaultSharedPreferences.getLong("enter_home_times", 0L);
            boolean isRobotOpen = RobotManager.getInstance().isRobotEnable();
            // The robot entrance appears only once the stored entry count is at least 2 and the
            // robot is enabled.
            if (enter_home_times >= 2 && isRobotOpen) {
                robotEntanceEnable();
            }
            reqPgreOrderDialog();
        }
    }

    private void reqPgreOrderDialog() {
        // Every handled item must end in next() so the dialog queue moves on. Types 4 and 7 call
        // it after 5000 ms, type 8 when its dialog closes, and a null item or missing anchor view
        // calls it at once.
        MainDialogManager.getInstance().reqMainDialog(new MainDialogManager.MainDialogListener() {
            @Override
            public void show(MainDialogItem item) {
                if (item != null) {
                    switch (item.type) {
                        case 4://引导发表
                            if (getHoldeView() != null) {
                                // If the guide cannot be shown, the queue moves on immediately.
                                if (!GuideManager.getInstance().showTopicGuide(activity, getHoldeView(), 1)) {
                                    MainDialogManager.getInstance().next();
                                } else {
                                    getHoldeView().postDelayed(sTopicGuideRunnable, 5000);
                                }
                            } else {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        case 8://首页引导选择圈子
                            selectBangList = item.bangList;
                            if (selectBangList == null) {
                                return;
                            }
                            showSelectBangDialog();
                            break;
                        case 7://圈内置顶帖引导
                            if (getHoldeView() != null) {
                                AppManagerWrapper.getInstance().getAppManger().showGuidView(activity, 110, getHoldeView());
                                getHoldeView().postDelayed(sTopicGuideRunnable, 5000);
                            } else {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                    }
                } else {
                    MainDialogManager.getInstance().next();
                }
            }
        });
    }

    private Runnable sTopicGuideRunnable = new Runnable() {
        @Override
        public void run() {
            MainDialogManager.getInstance().next();
        }
    };

    /**
     * selectBangList is cleared after show, so one item opens one dialog.
     */
    private synchronized void showSelectBangDialog() {
        if (selectBangList != null) {
            SelectBangDialog selectBangDialog = new SelectBangDialog(getContext(), selectBangList, 1);
            selectBangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing without confirming still joins getDefBangs(). Both paths refresh the
                    // bang tab and advance the queue.
                    if (selectBangDialog.isClickSureDismiss()) {
                        if (bangFragment != null) {
                            bangFragment.onRefresh();
                        }
                    } else {
                        selectBangDialog.joinBangs(selectBangDialog.getDefBangs(), new SelectBangDialog.IRefresh() {
                            @Override
                            public void onRefresh() {
                                if (bangFragment != null) {
                                    bangFragment.onRefresh();
                                }
                            }
                        });
                    }
                    MainDialogManager.getInstance().next();
                }
            });
            selectBangDialog.show();
            selectBangList = null;
        }
    }

    private void initData() {
        analyImgUpDBManager = new LocalAnalyImgUpDBManager(activity);
        controller = new RecommendCloseSceneController();
        myHandler = new MyHandler(this);
        // Touch slop used by the float image's release check.
        mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        BaseTools.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Cached hot content is read off the main thread from a file per user id and
                // handed over as message 6. The handler shows it, then fetches fresh data.
                Object hotContentBean = ToolFile.getDataFromSd(activity, "Bhotcontent.data" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
                Message obtain = myHandler.obtainMessage(6);
                obtain.obj = hotContentBean;
                myHandler.sendMessage(obtain);
            }
        });
    }

    private boolean isScroll = false;

    private void initEvent() {
        btnRight_tv.setOnClickListener(this);
        rlHotContent.setOnClickListener(this);
        mSearchContentTv.setOnClickListener(this);
        ivCheckin.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_follow) {
                    ToolSource.setDrawable2ltrb(getContext(), rbRecommend, 0, 0, 0, R.drawable.home_bang_unselect);
                    ToolSource.setDrawable2ltrb(getContext(), rbFollow, 0, 0, 0, R.drawable.lmb_7600_sy_bqx);
                    rbRecommend.setTextColor(SkinUtil.getColorByName("gray_5"));
                    rbFollow.setTextColor(SkinUtil.getColorByName("red_1"));
                    SkinUtil.setTextColor(rbRecommend, "gray_5");
                    SkinUtil.setTextColor(rbFollow, "red_1");
                    // Each tab fragment is added once under its tag and afterwards only hidden or
                    // shown, so both keep their state. commitAllowingStateLoss lets the switch
                    // happen even after state has been saved.
                    FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
                    if (bangFragment == null) {
                        bangFragment = HomeBangFragment.getFragment();
                    }
                    if (!bangFragment.isAdded()) {
                        beginTransaction.add(R.id.fl_content, bangFragment, "bangFragment");
                    }
                    if (dynamicFragment != null) {
                        beginTransaction.hide(dynamicFragment);
                    }
                    beginTransaction.show(bangFragment);

                    beginTransaction.commitAllowingStateLoss();
                    // Reported only when switching to the follow tab.
                    ToolCollecteData.collectStringData(activity, "10376");
                } else if (checkedId == R.id.rb_recommend) {
                    ToolSource.setDrawable2ltrb(getContext(), rbRecommend, 0, 0, 0, R.drawable.lmb_7600_sy_bqx);
                    ToolSource.setDrawable2ltrb(getContext(), rbFollow, 0, 0, 0, R.drawable.home_bang_unselect);
                    rbRecommend.setTextColor(SkinUtil.getColorByName("red_1"));
                    rbFollow.setTextColor(SkinUtil.getColorByName("gray_5"));
                    SkinUtil.setTextColor(rbRecommend, "red_1");
                    SkinUtil.setTextColor(rbFollow, "gray_5");
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    if (dynamicFragment == null) {
                        dynamicFragment = HomeDynamicFragment.getFragment();
                        dynamicFragment.setiEvent(HomeContentFragment7600.this);
                    }
                    if (!dynamicFragment.isAdded()) {
                        transaction.add(R.id.fl_content, dynamicFragment, "dynamicFragment");
                    }
                    if (bangFragment != null) {
                        transaction.hide(bangFragment);
                    }
                    transaction.show(dynamicFragment);
                    transaction.commitAllowingStateLoss();
                }

            }
        });
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The first refresh after creation is normally the one requestPullDownAd starts
                // with autoRefresh. onCreateView has already loaded every section by then, so that
                // pass only clears the flag and reloads nothing. Every later pull reloads hot
                // content, scene cards, the float ad and both child tabs.
                if (!isFirstAutoRefresh) {
                    getHotContent();
                    getRecordSceneIndex();
                    requestOperatePosition();
                    if (dynamicFragment != null) {
                        dynamicFragment.onRefresh(dynamicFrom);
                        // dynamicFrom is used by one refresh only. Callers set it to "refresh" or
                        // "awake" just before autoRefresh, and it returns to "manual" so a later
                        // user pull is reported as manual.
                        dynamicFrom = "manual";
                    }
                    if (bangFragment != null) {
                        bangFragment.onRefresh();
                    }
                }
                isFirstAutoRefresh = false;
                // While the pull-down ad is held open (isPullAdStay), the delayed runnable in
                // requestPullDownAd closes the header after the ad's showtime, so it is not closed
                // here.
                if (!isPullAdStay) {
                    srl.finishRefresh();
                }
            }
        });
        adListener = new AdvPagerView.AdListener() {
            @Override
            public void onExposure(int currentPosition, Banner ad) {
                // Banner exposures count only while HomePregFragment reports itself visible.
                // Positions are sent 1-based with pid 6 or 184, the same pid getBannerAd requests.
                if (HomePregFragment.isVisibleToUser) {
                    String pid;
                    if (BaseDefine.isClientFlag("lmbang")) {
                        pid = "6";
                    } else {
                        pid = "184";
                    }
                    currentPosition = currentPosition + 1;
                    ToolCollecteData.collectStringData(activity, "10291", currentPosition + "|" + pid + "|" + ad.id + "| | ");
                }
            }

            @Override
            public void onClick(int currentPosition, Banner ad) {
                currentPosition = currentPosition + 1;
                String pid;
                if (BaseDefine.isClientFlag("lmbang")) {
                    pid = "6";
                } else {
                    pid = "184";
                }
                if (BaseDefine.isClientFlag("preg")) {
                    ToolCollecteData.collectStringData(activity, "21115", String.valueOf(currentPosition + 1) + "| | | | ");
                }
                ToolCollecteData.collectStringData(activity, "10292", currentPosition + "|" + pid + "|" + ad.id + "| | ");

            }
        };

        top5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof Top5HolderView) {
                    Top5 top5Item = ((Top5HolderView) v).getTop5Item();
                    if (top5Item != null) {
                        String tid = top5Item.tid;
                        HotTopicRankAct.startInstance(activity, tid);
                        ToolCollecteData.collectStringData(activity, "10285");
                    }
                }
            }
        });
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] location = new int[2];

                rlRgLayout.getLocationOnScreen(location);
                // The header inset switches between 44 and 0 once the tab bar comes within 300 px
                // of the status bar. headerInsetStart remembers the current state so requestLayout
                // runs only when it changes.
                if (location[1] - LocalDisplay.getStatusBarHeight(activity) < 300) {
                    if (headerInsetStart == 44) {
                        srl.setHeaderInsetStart(0);
                        headerInsetStart = 0;
                        srl.requestLayout();
                    }
                } else {
                    if (headerInsetStart == 0) {
                        srl.setHeaderInsetStart(44);
                        headerInsetStart = 44;
                        srl.requestLayout();
                    }
                }
                // When the tab bar's top reaches within 10 px below the status bar, the tab view
                // moves into the fixed rlRgLayoutTemp so it sticks at the top, and the title gives
                // way to the search icon. Otherwise it moves back into the scrolling rlRgLayout.
                if ((location[1] <= LocalDisplay.getStatusBarHeight(activity) + 10)) {
                    // A view can have only one parent and addView throws if it is still attached.
                    // It is therefore removed from both containers before being added to either.
                    rlRgLayout.removeView(tabView);
                    rlRgLayoutTemp.removeView(tabView);
                    rlRgLayoutTemp.addView(tabView, layoutParams);
                    rlTitle.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.VISIBLE);

                } else {
                    rlRgLayout.removeView(tabView);
                    rlRgLayoutTemp.removeView(tabView);
                    rlRgLayout.addView(tabView, layoutParams);
                    ivSearch.setVisibility(View.GONE);
                    rlTitle.setVisibility(View.VISIBLE);
                }
                // The title fades over its own height as it scrolls off. E.g. rlRgLayout top 600
                // and title 150 give height 750; scrollY 690 then gives alpha 60 / 150 = 0.4.
                // Values above 0.8 snap to 1 and values below 0.2 snap to 0. The search icon
                // always gets 1 - alpha.
                int height = rlRgLayout.getTop() + rlTitle.getHeight();
                float alpha = (float) (height - scrollY) / rlTitle.getHeight();
                if (alpha > 0.8) {
                    alpha = 1f;
                }
                if (alpha < 0.2) {
                    alpha = 0f;
                }
                rlTitle.setAlpha(alpha);
                ivSearch.setAlpha(1 - alpha);
                // The robot prompt follows the title's fade only while it is showing.
                if (robot_prompt_layout.getVisibility() == View.VISIBLE) {
                    robot_prompt_layout.setAlpha(alpha);
                }
                // Both child tabs are told about every parent scroll, whichever one is shown.
                if (bangFragment != null) {
                    bangFragment.onParentViewScroll();
                }
                if (dynamicFragment != null) {
                    dynamicFragment.onParentViewScroll();
                }
            }
        });
        rvHotContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only the first drag schedules message 2, which tucks the float ad against
                    // the edge after 1000 ms. isScroll blocks further posts until the list is idle
                    // again.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!isScroll) {
                            myHandler.sendEmptyMessageDelayed(2, 1000);
                            isScroll = true;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScroll = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dataReport(recyclerView);
            }
        });
    }

    private void scrollTopRefresh() {
        nsv.smoothScrollTo(0, 0);
        if (dynamicFragment != null) {
            dynamicFragment.scrollTop();
        }
    }

    private void getHotContent() {
        GetRequest request = OkGo.get(BaseDefine.host + "/bang-hotblock/index")
                .params("mvc", "1");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(response, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only ret "0" with a parsed body changes the views. That body is then cached per
                // user on a background thread, under the file name initData reads at start.
                if (result != null && "0".equals(result.ret)) {
                    JSONObject data = (JSONObject) result.data;
                    final HomeHotContentBean homeHotContentBean = HomeHotContentBean.paseJsonData(data);
                    if (homeHotContentBean == null) {
                        return;
                    }
                    List<HomeHotContentBean.HotContentListBean> list = homeHotContentBean.list;
                    List<Top5> top5List = homeHotContentBean.top5;
                    if (top5List == null || top5List.isEmpty()) {
                        top5.setVisibility(View.GONE);
                    } else {
                        top5.setVisibility(View.VISIBLE);
                        top5.bindData(top5List);
                    }

                    if (list == null || list.isEmpty()) {
                        rvHotContent.setVisibility(View.GONE);
                        rlHotContent.setVisibility(View.GONE);
                    } else {
                        rvHotContent.setVisibility(View.VISIBLE);
                        rlHotContent.setVisibility(View.VISIBLE);
                        hotContentList = list;
                        // A new list restarts exposure reporting from scratch.
                        recorded.clear();
                        HotContentAdapter adapter = new HotContentAdapter(activity, hotContentList);
                        rvHotContent.setAdapter(adapter);
                    }
                    BaseTools.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            ToolFile.saveDataToSd(activity, homeHotContentBean, "Bhotcontent.data" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 数据上报
     */
    private void dataReport(RecyclerView recyclerView) {
        // Reports each hot content position at most once per load. recorded holds the positions
        // already sent and is cleared when a new list is bound or the fragment comes back.
        // Positions are sent 1-based, e.g. item 0 is logged as "1| | | | ".
        if (recyclerView == null || hotContentList == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
        if (layoutManager1 instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) layoutManager1;
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first < 0 || last < 0) {
                return;
            }
            // If a visible position lies beyond the current list, the whole pass is skipped
            // instead of reporting part of the range.
            if (last > hotContentList.size() - 1) {
                return;
            }
            for (int i = first; i <= last; i++) {
                if (!recorded.contains(i)) {
                    recorded.add(i);
                    if (i >= 0 && i < hotContentList.size()) {
                        ToolCollecteData.collectStringData(activity, "10382", i + 1 + "| | | | ");
                    }
                }
            }
        }
    }

    static class HotContentViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView ivPic;
        private TextView tvTitle;
        private TextView tvTag;
        private ImageView ivWp;

        public HotContentViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTag = itemView.findViewById(R.id.tv_tag);
            ivWp = itemView.findViewById(R.id.iv_wp);
        }
    }

    public static class HotContentAdapter extends RecyclerView.Adapter<HotContentViewHolder> {

        private List<HomeHotContentBean.HotContentListBean> hotContentList;
        private LayoutInflater layoutInflater;
        private Context context;

        public HotContentAdapter(Context context, List<HomeHotContentBean.HotContentListBean> hotContentList) {
            this.hotContentList = hotContentList;
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public HotContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HotContentViewHolder viewHolder = new HotContentViewHolder(layoutInflater.inflate(R.layout.home_hot_content_item, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(HotContentViewHolder holder, final int position) {
            final HomeHotContentBean.HotContentListBean hotContentListBean = hotContentList.get(position);
            if (BaseDefine.isClientFlag("preg")) {
                holder.tvTag.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(4f), 0, 0x9950D0C6, 0, 0));
            } else {
                holder.tvTag.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(4f), 0, 0x99FC6496, 0, 0));
            }
            if (hotContentListBean.extra_tag_type == 2) {
                holder.ivWp.setVisibility(View.VISIBLE);
                holder.tvTag.setVisibility(View.GONE);
                ImageLoaderNew.loadStringRes(holder.ivWp, hotContentListBean.extra_tag_pic, DefaultImageLoadConfig.optionsPicNotDef());
            } else {
                holder.ivWp.setVisibility(View.GONE);
                holder.tvTag.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(hotContentListBean.tag)) {
                    holder.tvTag.setVisibility(View.GONE);
                } else {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(hotContentListBean.tag);
                }
            }
            holder.tvTitle.setText(hotContentListBean.title);
            ImageLoaderNew.loadStringRes(holder.ivPic, hotContentListBean.pic, DefaultImageLoadConfig.optionsPicMidle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // link_type 0 opens a topic, 2 a web page and 110 a subject; other values only
                    // report the click. The click is reported with the 1-based position.
                    switch (hotContentListBean.link_type) {
                        case 0:
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, hotContentListBean.tid, -1);
                            break;
                        case 2:
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, hotContentListBean.link_url);
                            break;
                        case 110:
                            AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, hotContentListBean.sid);
                            break;
                    }
                    ToolCollecteData.collectStringData(context, "10383", position + 1 + "| | | | ");
                }
            });
            SkinUtil.injectSkin(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return hotContentList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already loaded everything. The timed unread
        // check and the exposure re-report therefore start from the second resume.
        if (isFirst) {
            isFirst = false;
        } else {
            sendBangRefresh();
            recorded.clear();
            dataReport(rvHotContent);
        }

        getCheckinStatus();

        // The content container is sized again whenever it still has no height.
        if (flContent.getHeight() <= 0) {
            setFlContentHeight();
        }
        // Coming back after more than an hour away (1000 * 60 * 60 = 3,600,000 ms) refreshes
        // automatically and tags the refresh "awake". mLeaveTime is reset to 0 so a resume without
        // a pause never repeats it.
        if (mLeaveTime != 0 && (System.currentTimeMillis() - mLeaveTime) > 1000 * 60 * 60) {
            dynamicFrom = "awake";
            srl.autoRefresh(500, 300, 1f);
        }
        mLeaveTime = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        mLeaveTime = System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("HomeContentFragment7600", "isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("HomeContentFragment7600", "hidden:" + hidden);
        // Only the preg client repeats the resume and pause logic here. Showing or hiding a
        // fragment does not call onResume or onPause, so visibility changes stand in for them.
        // isFirst is shared with onResume, so whichever runs first uses up the first-time skip.
        if (BaseDefine.isClientFlag("preg")) {
            if (dynamicFragment != null) {
                dynamicFragment.onHiddenChanged(hidden);
            }
            if (!hidden) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sendBangRefresh();
                    recorded.clear();
                    dataReport(rvHotContent);
                }

                getCheckinStatus();

                if (flContent.getHeight() <= 0) {
                    setFlContentHeight();
                }
                if (mLeaveTime != 0 && (System.currentTimeMillis() - mLeaveTime) > 1000 * 60 * 60) {
                    dynamicFrom = "awake";
                    srl.autoRefresh(500, 300, 1f);
                }
                mLeaveTime = 0;
            } else {
                mLeaveTime = System.currentTimeMillis();
            }
        }
    }

    private int headerInsetStart = 44;

    private void setFlContentHeight() {
        rgTab.post(new Runnable() {
            @Override
            public void run() {
                // Runs via post so view and rgTab already have measured heights. The child tab
                // container fills the root minus the tab bar. When the root's top sits at screen y
                // 0 or above, the status bar height is subtracted as well.
                ViewGroup.LayoutParams params = flContent.getLayoutParams();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                if (location[1] > 0) {
                    params.height = view.getHeight() - rgTab.getHeight();
                } else {
                    params.height = view.getHeight() - rgTab.getHeight() - LocalDisplay.getStatusBarHeight(activity);
                }
                flContent.setLayoutParams(params);
                srl.setHeaderInsetStart(44f);
                srl.setPadding(0, LocalDisplay.dp2px(44f), 0, 0);
                // The scroll view's threshold is the status bar height plus the 44 dp title bar.
                nsv.setThreshold(LocalDisplay.getStatusBarHeight(activity) + LocalDisplay.dp2px(44f));
            }
        });
    }

    private void initTab() {
        setFlContentHeight();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (dynamicFragment == null) {
            dynamicFragment = HomeDynamicFragment.getFragment();
            dynamicFragment.setiEvent(this);
        }
        if (!dynamicFragment.isAdded()) {
            transaction.add(R.id.fl_content, dynamicFragment, "dynamicFragment");
        }
        if (bangFragment != null) {
            transaction.hide(bangFragment);
        }
        transaction.show(dynamicFragment);
        transaction.commitAllowingStateLoss();
    }

    private AdvPagerView.AdListener adListener = null;

    //获取广告
    private void getBannerAd() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("mvc", "1");
        if (BaseDefine.isClientFlag("lmbang")) {
            param.put("pid", "6");
        } else {
            param.put("pid", "184");
        }
        mAdvPager.setAdSize(1);
        mAdvPager.setDotAlign(2);
        BaseDefine.isClientFlag("lmbang");
        mAdvPager.setAdListener(adListener);
        mAdvPager.setTopicFrom(19);
        mAdvPager.setUrl(BaseDefine.host + "/ad-lmb/adshow", param);
    }

    private void getCheckinStatus() {
        OkGo.get(BaseDefine.host + "/user/checkin/ischeckin").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && "0".equals(result.ret)) {
                    // checkin_status 1 shows the checked-in icon and hides the red point. The tag
                    // holds the URL the check-in button opens, falling back to
                    // BaseDefine.checkin_key when h5 is empty.
                    int checkin_status = ((JSONObject) result.data).optInt("checkin_status");
                    String h5 = ((JSONObject) result.data).optString("h5");
                    if (checkin_status == 1) {
                        ivCheckin.setImageResource(R.drawable.lmb_7600_sy_yqd);
                        ivSignPoint.setVisibility(View.GONE);
                    } else {
                        ivCheckin.setImageResource(R.drawable.lmb_7600_sy_qd);
                        ivSignPoint.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(h5)) {
                        ivCheckin.setTag(BaseDefine.checkin_key);
                    } else {
                        ivCheckin.setTag(h5);
                    }
                }
            }
        });
    }

    private void initViews(final View v) {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The tab bar is inflated without a parent so scrolling can move it between rlRgLayout and
        // rlRgLayoutTemp. It starts in the scrolling container.
        tabView = View.inflate(getContext(), R.layout.home_rg_layout, null);
        rgTab = (RadioGroup) tabView.findViewById(R.id.rg);
        rbRecommend = (RadioButton) tabView.findViewById(R.id.rb_recommend);
        rbFollow = (RadioButton) tabView.findViewById(R.id.rb_follow);
        btnRight_tv = (ImageView) v.findViewById(R.id.btnRight_tv);
        srl = v.findViewById(R.id.srl);
        nsv = v.findViewById(R.id.nsv);
        mAdvPager = (AdvPagerView) v.findViewById(R.id.banner_rl);
        flContent = v.findViewById(R.id.fl_content);
        rlTitle = v.findViewById(R.id.title_rl);
        rvHotContent = v.findViewById(R.id.rv_hot_content);
        top5 = v.findViewById(R.id.top5);
        rrHeaderView = (RecordRecommendHeaderView) v.findViewById(R.id.rr_header_view);
        floatadv_img = (ImageView) v.findViewById(R.id.floatadv_img);
        robot_prompt_layout = (RelativeLayout) v.findViewById(R.id.robot_prompt_layout);
        head_robot_img = (RobotEntranceView) v.findViewById(R.id.head_robot_img);
        head_robot_img.setPromptLayout(robot_prompt_layout);
        head_robot_img.setShowPromptLayout(false);
        rvHotContent.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        lmbListAdHeader = new LMBListAdHeader(getContext());
        mSearchContentTv = (TextView) v.findViewById(R.id.search_layout_content_tv);
        ivCheckin = v.findViewById(R.id.iv_checkin);
        ivSignPoint = v.findViewById(R.id.iv_sign_point);
        promp_text = (TextView) v.findViewById(R.id.promp_text);
        update_tip = v.findViewById(R.id.update_tip);
        rlHotContent = v.findViewById(R.id.rl_hot_content);
        ivSearch = v.findViewById(R.id.iv_search);
        rlRgLayout = v.findViewById(R.id.rl_rg_layout);
        rlRgLayoutTemp = v.findViewById(R.id.rl_rg_layout_temp);
        layout_2 = v.findViewById(R.id.v_ad);
        nsv.bindTabView(rlRgLayout);
        rlRgLayout.removeView(tabView);
        rlRgLayoutTemp.removeView(tabView);
        rlRgLayout.addView(tabView, layoutParams);
        SkinUtil.setDrawableLeftAndColor(mSearchContentTv, "lmb_7510_home_icon_search", LocalDisplay.dp2px(3), "gray_9");
        if (!ToolString.isEmpty(PublicData.search_marked_words)) {
            mSearchContentTv.setText(PublicData.search_marked_words);
        }
        tvHotTag = v.findViewById(R.id.tv_hot);
        tvHotMore = v.findViewById(R.id.tv_hot_more);
        LmbFiveYears.setTextView(tvHotTag);
        if (SkinUtil.getdrawableByName("top_background") != null) {
            SkinUtil.setBackground(rlTitle, "top_background");
        } else {
            SkinUtil.setBackground(rlTitle, "bar_bg_color");
        }
        SkinUtil.setImageSrc(ivSearch, SkinImg.lmb_7600_sy_ss);
        // 默认选中推荐
        SkinUtil.setTextColor(rbFollow, "gray_5");
        SkinUtil.setTextColor(rbRecommend, "red_1");
        SkinUtil.injectSkin(view);
        refreshSendRight();
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage tage, Object data) {
        switch (tage) {
            case UPDATE_HOME_SEND_TOPIC_RIGHT:
                refreshSendRight();
                break;
        }
    }

    private void refreshSendRight() {
        // Shows the animated coin icon when the server config includes add_topic_coin; otherwise
        // the static post button. Runs again on UPDATE_HOME_SEND_TOPIC_RIGHT.
        if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.add_topic_coin != null) {
            ImageLoadConfig gifConfig = new ImageLoadConfig.Builder()
                    .setAsGif(true)
                    // 磁盘缓存策略取原始数据
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.dp2px(40), LocalDisplay.dp2px(40)))
                    .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                    .build();
            ImageLoaderNew.loadGif(btnRight_tv, R.drawable.home_right_coin_icon, gifConfig, null);
        } else {
            btnRight_tv.setImageResource(R.drawable.button_posts_selector);
        }
    }

    @Override
    public ImageView getHoldeView() {
        return btnRight_tv;
    }

    @Override
    public void robotEntanceEnable() {
        head_robot_img.setVisibility(View.VISIBLE);
        head_robot_img.show(1);

        head_robot_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login dialog instead. The first click per user id is stored in
                // preferences and starts the robot message count requests. The entry source is
                // "100" for lmbang and "102" otherwise.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) {
                    ((LmbBaseActivity) activity).mLoginDialog.setType(72).showDialog();
                    return;
                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean isShowed = preferences.getBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(activity), false);
                if (!isShowed) {
                    preferences.edit().putBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(activity), true).apply();
                    // 首次点击后开始请求消息数
                    RobotManager.getInstance().startRequestMsgNum();
                }
                //入口来源
                RobotManager.getInstance().startSendMsgActivity(activity, BaseDefine.isClientFlag("lmbang") ? "100" : "102");
            }
        });
    }

    @Override
    public void onRobotNewMsg(int totalNewMsgCount, String prompStr) {
        // A popup needs both a positive count and non-empty text.
        if (totalNewMsgCount > 0) {
            if (!TextUtils.isEmpty(prompStr)) {
                head_robot_img.showPopup(prompStr, false);
            }
        }
    }

    @Override
    public void onMsgOnClick() {
        robot_prompt_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnRight_tv) {
            collectPregStringData("21122");
            if (BaseDefine.isClientFlag("lmbang")) {
                ToolCollecteData.collectStringData(activity, "10179");
            }
            startSelectTopic();
        } else if (v == rlHotContent) {
            TopicListActNew.startTopicListAct(activity);
            ToolCollecteData.collectStringData(getContext(), "10384");
        } else if (v == mSearchContentTv || v == ivSearch) {
            ToolCollecteData.collectStringData(v.getContext(), "21123", "2| | | | ");
            AppManagerWrapper.getInstance().getAppManger().startSearchOverallAct(activity, "2");
        } else if (v == ivCheckin) {
            String tag = (String) ivCheckin.getTag();
            // Until the first status response the tag is unset, so the button opens checkin_key.
            if (StringUtils.isEmpty(tag)) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, BaseDefine.checkin_key);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, tag);
            }
            ToolCollecteData.collectStringData(getContext(), "10385");
        }
    }

    private void collectPregStringData(String actionCode) {
        if (BaseDefine.isClientFlag("preg")) {
            ToolCollecteData.collectStringData(activity, actionCode);
        }
    }

    private void startSelectTopic() {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) {
            ((LmbBaseActivity) activity).mLoginDialog.setType(1).showDialog();
        } else {
            AppManagerWrapper.getInstance().getAppManger().selectSendTopicTypeActivity(activity);
        }
    }

    private void getRecordSceneIndex() {
        GetRequest mRequest = OkGo.get(BaseDefine.host + "/record-scene/index")
                .params("mvc",
                        "1")
                .params("uid", AppManagerWrapper.getInstance().getAppManger().getUid(activity));
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The queue of ids to delete is rebuilt for each response, so ids from an earlier
                // response are not sent again.
                if (stringIdBuilder.length() > 0) {
                    stringIdBuilder.delete(0, stringIdBuilder.length());
                }
                try {
                    LmbRequestResult object = ToolOthers.getJsonResult(s, JSONObject.class);
                    if ("0".equals(object.ret)) {
                        RecordSceneBean recordSceneBean = RecordSceneBean.paseJsonDataList((JSONObject) object.data);
                        if (recordSceneBean != null && recordSceneBean.list != null && recordSceneBean.list.size() > 0) {
                            parseHashDataAsyncTask(recordSceneBean.scene_num, recordSceneBean.show_anto_analyse_set, recordSceneBean.list);
                        } else {
                            rrHeaderView.setVisibility(View.GONE);
                        }
                    } else {
                        rrHeaderView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any parse failure, including a null result, is only logged, and only in
                    // debug builds. The header keeps its current state.
                    if (BaseDefine.DEBUG) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 以线程的方式执行hash转换工具。进行图片解析特征值转换
     */
    public void parseHashDataAsyncTask(final int scene_num, final int show_anto_analyse_set, final List<RecordSceneBean.RecordSceneBeanListItem> paramsList) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (paramsList != null && paramsList.size() > 0) {
                    List<RecordSceneBean.RecordSceneBeanListItem> newData = new ArrayList<>();
                    for (RecordSceneBean.RecordSceneBeanListItem item : paramsList) {
                        if (item.type == 1) {
                            // A type 1 scene needs at least three photo hashes, and at least three
                            // of them must map to an image file still on the device. Otherwise its
                            // id is queued in stringIdBuilder for deletion. Type 2 scenes are kept
                            // unchanged; any other type is dropped without being queued.
                            if (item.pic_list != null && item.pic_list.size() >= 3) {
                                for (String imgHash : item.pic_list) {
                                    String imgPath = analyImgUpDBManager.findImgPathByHash(imgHash);
                                    if (!TextUtils.isEmpty(imgPath) && BaseTools.isFileExist(imgPath)) {
                                        item.hash_pase_pic_list.add(imgPath);
                                    }
                                }
                                if (item.hash_pase_pic_list.size() >= 3) {
                                    newData.add(item);
                                } else {
                                    stringIdBuilder.append(item.id).append(",");
                                }
                            } else {
                                stringIdBuilder.append(item.id).append(",");
                            }
                        } else if (item.type == 2) {
                            newData.add(item);
                        }
                    }
                    // The filtered list goes to the main thread as message 5, with scene_num in
                    // arg1 and show_anto_analyse_set in arg2, because views are touched only
                    // there. Nothing is sent when the input list is null or empty.
                    Message message = new Message();
                    message.obj = newData;
                    message.arg1 = scene_num;
                    message.arg2 = show_anto_analyse_set;
                    message.what = 5;
                    myHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 自动删除无效的场景数据。
     */
    public void autoDeleteScene() {
        if (stringIdBuilder.length() == 0) {
            return;
        }
        // Drops the trailing comma left by the append loop, e.g. "12,34," becomes "12,34". The
        // early return above means substring is never called with -1.
        String idStr = stringIdBuilder.substring(0, stringIdBuilder.length() - 1);
        controller.recordSceneClose(idStr, "1", "1", null);
    }

    private void recordRecommemd(int scene_num, int show_anto_analyse_set, List<RecordSceneBean.RecordSceneBeanListItem> list) {
        rrHeaderView.setVisibility(View.VISIBLE);
        rrHeaderView.setData(show_anto_analyse_set, list);
        SkinUtil.injectSkin(rrHeaderView);
    }

    private void requestPullDownAd() {
        GetRequest mRequest = OkGo.get(BaseDefine.host + "/ad-lmb/adshow")
                .params("mvc", "1")
                .params("pid", BaseDefine.isClientFlag("lmbang") ? "284" : "295");
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult object = null;
                try {
                    object = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object == null) {
                    return;
                }
                if ("0".equals(object.ret) && object.data != null && ((JSONObject) object.data).has("ad")) {
                    if (ToolIntent.isActivityRuning(activity)) {
                        JSONArray arrays = ((JSONObject) object.data).optJSONArray("ad");

                        if (arrays == null || arrays.length() == 0) {
                            // Every branch that gets a parsed response still ends in autoRefresh.
                            // This is normally the first one, which the refresh listener lets
                            // through without reloading. The arguments mean no delay and a 2000 ms
                            // header animation.
                            srl.autoRefresh(0, 2000, 1f);
                            return;
                        }
                        JSONObject object1 = arrays.optJSONObject(0);
                        if (object1 == null) {
                            srl.autoRefresh(0, 2000, 1f);
                            return;
                        }
                        final String urls = object1.optString("url");
                        final String pics = object1.optString("pic");
                        final int showtime = object1.optInt("showtime");
                        final String brushurl = object1.optString("brushurl");
                        final String exposureurl = object1.optString("exposureurl"); //曝光

                        srl.setRefreshHeader(lmbListAdHeader);
                        srl.setHeaderMaxDragRate(8);
                        // The tall, held-open ad header is used only on the first load of the day.
                        // Otherwise a normal 40-high header is used and the listener closes it
                        // straight away.
                        if (getShowAdState()) {
                            isPullAdStay = true;
                            srl.setHeaderHeight(160);
                            srl.autoRefresh(0, 2000, 1f);
                            // showtime comes in seconds, e.g. 3 keeps the header open for 3 * 1000
                            // = 3000 ms. A missing value gives 0 and the runnable runs on the next
                            // loop. The runnable reports the exposure, closes the header and sets
                            // its height back to 40.
                            srl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, exposureurl);
                                    AppManagerWrapper.getInstance().getAppManger().updateGuideViewLocation();
                                    srl.finishRefresh();
                                    isPullAdStay = false;
                                    srl.setHeaderHeight(40);
                                }
                            }, showtime * 1000);
                        } else {
                            srl.setHeaderHeight(40);
                            srl.autoRefresh(0, 2000, 1f);
                        }
                        String pull_come_text = null;
                        String index_pull_text = null;
                        String pull_index_ad_word1 = null;
                        String pull_index_ad_word2 = null;

                        JSONObject ad_ext_data = object1.optJSONObject("ad_ext_data");
                        if (ad_ext_data != null) {
                            pull_come_text = ad_ext_data.optString("pull_come_text");
                            index_pull_text = ad_ext_data.optString("index_pull_text");
                            pull_index_ad_word1 = ad_ext_data.optString("pull_index_ad_word1");
                            pull_index_ad_word2 = ad_ext_data.optString("pull_index_ad_word2");
                        }
                        final Banner mbanner = Banner.paseJsonData(object1);
                        lmbListAdHeader.setPicUrl(pics);
                        lmbListAdHeader.setTexts(pull_index_ad_word1, pull_index_ad_word2, pull_come_text, index_pull_text);
                        // The ad area and the header share one handler: report the brush URL, drop
                        // fast repeat taps, then open the ad only if the activity is still
                        // running.
                        layout_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, brushurl);
                                if (ToolOthers.isFastDoubleClick()) {
                                    return;
                                }
                                if (ToolIntent.isActivityRuning(activity)) {
                                    AppManagerWrapper.getInstance().getAppManger().startjumpAD(getContext(), mbanner, null, null);
                                    activity.overridePendingTransition(R.anim.top_in, R.anim.top_in);
                                }
                            }
                        });
                        lmbListAdHeader.setiAdListener(new LMBListAdHeader.IAdListener() {
                            @Override
                            public void onAdListener() {
                                Log.d("HomeContentFragment7600", "下拉广告");
                                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, brushurl);
                                if (ToolOthers.isFastDoubleClick()) {
                                    return;
                                }
                                if (ToolIntent.isActivityRuning(activity)) {
                                    AppManagerWrapper.getInstance().getAppManger().startjumpAD(getContext(), mbanner, null, null);
                                    activity.overridePendingTransition(R.anim.top_in, R.anim.top_in);
                                }
                            }

                            @Override
                            public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
                                // Below 160 dp of drag the ad area grows with the offset and stays
                                // just under the title bar. Past that, its height stays as last
                                // set and it is shifted down so its bottom keeps following the
                                // offset.
                                if (offset < LocalDisplay.dp2px(160)) {
                                    layout_2.getLayoutParams().height = offset;
                                    layout_2.setTranslationY(rlTitle.getHeight());
                                } else {
                                    layout_2.setTranslationY(offset - layout_2.getHeight() + rlTitle.getHeight());
                                }
                                layout_2.requestLayout();
                            }
                        });
                    }
                } else {
                    srl.autoRefresh(0, 2000, 1f);
                }
            }
        });
    }

    public void initFloatTask(final PrivateTaskInfo info) {
        if (ToolString.isGif(info.picture)) {
            ImageLoaderNew.loadGif(floatadv_img, info.picture, imageGifLoadConfig, new SimpleLoaderListener() {
                @Override
                public void onSuccess(Object loadUrl, Object targetView) {
                    floatAnimSwing();
                }
            });
        } else {
            ImageLoaderNew.loadStringRes(floatadv_img, info.picture, new SimpleLoaderListener() {
                @Override
                public void onSuccess(Object loadUrl, Object targetView) {
                    floatAnimSwing();
                }
            });
        }
        floatadv_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press during a running animation counts as a click on the image. Any
                        // other press cancels a pending tuck (message 2).
                        if (isRunningAnim) {
                            isIntercept = true;
                        } else {
                            myHandler.removeMessages(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isIntercept) {
                            isIntercept = false;
                            PrivateTaskManager.taskJump(activity, info);
                        } else {
                            // A release outside an animation opens the target only when the image
                            // is upright (rotation 0); a tucked image swings back out instead.
                            // Both event coordinates are relative to the image and must be at
                            // least the touch slop, so releases within the slop of its left or top
                            // edge do nothing.
                            float rotation = floatadv_img.getRotation();
                            if (Math.abs((int) event.getX()) >= mSlop && Math.abs((int) event.getY()) >= mSlop) {
                                if (rotation == 0f) {
                                    PrivateTaskManager.taskJump(activity, info);
                                } else {
                                    floatAnimToOut();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isIntercept) {
                            return true;
                        }
                        break;
                }
                // Every event is consumed, so the image receives the whole gesture.
                return true;
            }
        });
    }

    private void initFloat(String type, String pics, final Banner adBanner) {
        if (TextUtils.isEmpty(pics) || TextUtils.isEmpty(type)) {
            return;
        }
        // A GIF is counted as exposed as soon as its load is started. A static image is counted
        // only once it has loaded. Both report position 1.
        if (ToolString.isGif(pics)) {
            ImageLoaderNew.loadGif(floatadv_img, pics, imageGifLoadConfig, new SimpleLoaderListener() {
                @Override
                public void onSuccess(Object loadUrl, Object targetView) {
                    floatAnimSwing();
                }
            });
            BrushAd.expoSureUrl(activity, adBanner.exposureurls);
            String pid = BaseDefine.isClientFlag("lmbang") ? "216" : "217";
            ToolCollecteData.collectStringData(activity, "10291", "1|" + pid + "|" + adBanner.id + "| | ");
        } else {
            ImageLoaderNew.loadStringRes(floatadv_img, pics, new SimpleLoaderListener() {
                @Override
                public void onSuccess(Object loadUrl, Object targetView) {
                    super.onSuccess(loadUrl, targetView);
                    BrushAd.expoSureUrl(activity, adBanner.exposureurls);
                    String pid = BaseDefine.isClientFlag("lmbang") ? "216" : "217";
                    ToolCollecteData.collectStringData(activity, "10291", "1|" + pid + "|" + adBanner.id + "| | ");
                    floatAnimSwing();
                }
            });
        }
        floatadv_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Same press rule as the task image: a press during a running animation
                        // counts as an ad click; otherwise the pending tuck is cancelled.
                        if (isRunningAnim) {
                            isIntercept = true;
                        } else {
                            myHandler.removeMessages(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isIntercept) {
                            isIntercept = false;
                            BrushAd.expoSureUrl(activity, adBanner.brushurls);
                            String pid = BaseDefine.isClientFlag("lmbang") ? "216" : "217";
                            ToolCollecteData.collectStringData(activity, "10292", "1|" + pid + "|" + adBanner.id + "| | ");
                            AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, adBanner, null, null);
                        } else {
                            // Same release rule as the task image, except that opening the ad also
                            // reports its brush URLs.
                            float rotation = floatadv_img.getRotation();
                            if (Math.abs((int) event.getX()) >= mSlop && Math.abs((int) event.getY()) >= mSlop) {
                                if (rotation == 0f) {
                                    BrushAd.expoSureUrl(activity, adBanner.brushurls);
                                    AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, adBanner, null, null);
                                } else {
                                    floatAnimToOut();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isIntercept) {
                            return true;
                        }
                        break;
                }
                return true;
            }
        });
    }

    private static class HomeTabPromptPopup extends PopupWindow {
        private static HomeTabPromptPopup createPopup(Context context) {
            View view;

            if (BaseDefine.isClientFlag("lmbang")) {
                view = View.inflate(context, R.layout.home_refresh_popup_layout, null);
            } else {
                view = View.inflate(context, R.layout.home_refresh_popup_preg_layout, null);
            }

            return new HomeTabPromptPopup(view);
        }

        private HomeTabPromptPopup(View contentView) {
            super(contentView, LocalDisplay.dp2px(300), LocalDisplay.dp2px(300));
            contentView.setFocusableInTouchMode(true);
            // Any touch on the content dismisses the popup, and the back key dismisses it on key
            // up.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return dismissPopWindow();
                }
            });
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int code, KeyEvent event) {
                    return event.getAction() == KeyEvent.ACTION_UP && code == KeyEvent.KEYCODE_BACK && dismissPopWindow();
                }
            });

            // Sends the same broadcast as a double tap, which RefreshBroadCast turns into a
            // refresh.
            contentView.findViewById(R.id.image3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("double_click_refresh");
                    view.getContext().sendBroadcast(intent);
                    HomeTabPromptPopup.this.dismiss();
                }
            });
        }

        private boolean dismissPopWindow() {
            if (isShowing()) {
                dismiss();
                return true;
            }
            return false;
        }

    }

    AnimatorSet animSet = null;

    private void showBangRefreshTip(int size) {
        if (size > 0) {
            update_tip.setText("已更新" + size + "条新内容");
        } else {
            update_tip.setText("没有更新的内容");
        }
        // Cancels a running tip so a new count never overlaps the old fade. The sequence sets
        // alpha to 1 at the default duration, holds it for 1000 ms, then fades to 0 over 1000 ms.
        if (animSet != null) {
            animSet.cancel();
        }
        animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(update_tip, "alpha", 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(update_tip, "alpha", 1);
        anim2.setDuration(1000);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(update_tip, "alpha", 1, 0);
        anim3.setDuration(1000);
        animSet.playSequentially(anim1, anim2, anim3);
        animSet.start();
    }

    private void sendBangRefresh() {
        myHandler.removeMessages(1);
        // refresh_bang_rate is in minutes; the default 60 schedules message 1 after 60 * 60 * 1000
        // = 3,600,000 ms. removeMessages keeps only one timed check pending.
        myHandler.sendEmptyMessageDelayed(1, refresh_bang_rate * 60 * 1000);
    }

    /**
     * Holds the fragment weakly so delayed messages don't keep it alive. Messages: 1 timed unread
     * check, 2 tuck the float ad to the edge, 5 scene cards from parseHashDataAsyncTask, 6 cached
     * hot content from initData, 7 hot content network request. onDestroy removes them all.
     */
    private static class MyHandler extends Handler {

        private WeakReference<HomeContentFragment7600> activityWeakReference;

        public MyHandler(HomeContentFragment7600 activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    activityWeakReference.get().requesetRefreshUnreadData();
                    break;
                case 2:
                    removeMessages(2);
                    activityWeakReference.get().floatAnimToEdge();
                    break;
                case 5:
                    List<RecordSceneBean.RecordSceneBeanListItem> list = (List<RecordSceneBean.RecordSceneBeanListItem>) msg.obj;
                    int scene_num = msg.arg1;
                    int show_anto_analyse_set = msg.arg2;
                    if (list != null && list.size() > 0) {
                        activityWeakReference.get().recordRecommemd(scene_num, show_anto_analyse_set, list);
                    } else {
                        activityWeakReference.get().rrHeaderView.setVisibility(View.GONE);
                    }
                    activityWeakReference.get().autoDeleteScene();
                    break;
                case 6:
                    if (msg.obj instanceof HomeHotContentBean) {
                        HomeHotContentBean obj = (HomeHotContentBean) msg.obj;
                        activityWeakReference.get().top5.bindData(obj.top5);
                        if (obj.list != null) {
                            HotContentAdapter adapter = new HotContentAdapter(activityWeakReference.get().activity, obj.list);
                            activityWeakReference.get().rvHotContent.setAdapter(adapter);
                        }
                        // With a cached result on screen, the network request waits 1000 ms;
                        // without one it is sent at once.
                        activityWeakReference.get().myHandler.sendEmptyMessageDelayed(7, 1000);
                    } else {
                        activityWeakReference.get().myHandler.sendEmptyMessage(7);
                    }
                    break;
                case 7:
                    activityWeakReference.get().getHotContent();
                    break;
            }
        }
    }

    private class HomeFloatTask extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only HOME_TASK intents carrying a "FloatTask" extra show the float task.
            if (action.equals(HomeActivity.HOME_TASK)) {
                PrivateTaskInfo info = (PrivateTaskInfo) intent.getSerializableExtra("FloatTask");
                if (info != null) {
                    initFloatTask(info);
                }
            }
        }
    }

    /**
     * 浮空晃动
     */
    private void floatAnimSwing() {
        // A decaying swing about a pivot 50 px right of and 30 px above the image's top-left
        // corner, ending at rotation 0 after 2000 ms. isRunningAnim stays true until it ends, and
        // the touch listener reads it to treat presses as clicks.
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatadv_img, "rotation", 0f, 15.0f, -15f, 10f, -10f, 5f, -5f, 0f);
        animator.setDuration(2000);
        floatadv_img.setPivotX(50f);
        floatadv_img.setPivotY(-30f);
        animator.cancel();
        animator.start();
        isRunningAnim = true;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunningAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 浮空贴靠边沿
     */
    private void floatAnimToEdge() {
        // A single target value animates from the current rotation to -45 over 500 ms, leaving the
        // image tilted at the edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatadv_img, "rotation", -45.0f);
        animator.setDuration(500);
        animator.cancel();
        animator.start();
        isRunningAnim = true;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunningAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 浮空从边沿摆回
     */
    private void floatAnimToOut() {
        // Starts at the tucked angle -45 and swings back to 0 over 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatadv_img, "rotation", -45.0f, 15.0f, -15f, 10f, -10f, 5f, -5f, 0f);
        animator.setDuration(2000);
        isRunningAnim = true;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunningAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.cancel();
        animator.start();
    }

    public String lon;

    private void requestOperatePosition() {

        String url = BaseDefine.host + "/ad-lmb/adshow";
        String pid = "";
        if (BaseDefine.CLIENT_FLAG.equals("preg")) {
            pid = "217";
        } else {
            pid = "216";
        }

        // Coordinates cached in onCreate; lon is sent as jingdu and lat as weidu.
        GetRequest mRequest = OkGo.get(url)
                .params("mvc", "1")
                .params("pid", pid)
                .params("jingdu", lon)
                .params("weidu", lat);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult object = null;
                try {
                    object = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null && "0".equals(object.ret) && object.data != null) {
                    final BannerLists mBannerList = BannerLists.paseJsonData((JSONObject) object.data);
                    // Only the first ad in the list is used for the float image.
                    if (mBannerList.ad != null && mBannerList.ad.size() > 0) {
                        String type = mBannerList.ad.get(0).type;
                        String pics = mBannerList.ad.get(0).pic;
                        initFloat(type, pics, mBannerList.ad.get(0));
                    }
                }
            }
        });
    }

    private void saveShowAdState(String day) {
        SharedPreferences myLocalSave = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor myEditor = myLocalSave.edit();
        myEditor.putString("Show_Full_Ad_State", day);
        myEditor.apply();
    }

    /**
     * Returns true at most once per calendar day. The first call of the day stores today's
     * "yyyy-MM-dd" date, and every later call that day returns false. Because of this side effect,
     * call it only when the ad is about to be shown.
     */
    private boolean getShowAdState() {
        String showStatus = ToolDate.getCurrTime("yyyy-MM-dd");
        String mShowFullAdDay = PreferenceManager.getDefaultSharedPreferences(activity).getString("Show_Full_Ad_State", "");
        if (showStatus.equals(mShowFullAdDay)) {
            //不显示广告
            return false;
        } else {
            saveShowAdState(showStatus);
            return true;
        }
    }

    private void requesetRefreshUnreadData() {
        String url = BaseDefine.host + "/dynamic-dlist/getUnlook";
        // The unread check sends the coordinates cached in onCreate.
        PostRequest mRequest = OkGo.post(url).params("mvc", "1").params("long", lon).params("lat", lat);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult object = null;
                try {
                    object = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealBangRefresh(object, false);
            }

        });
    }

    /**
     * 刷新新的消息一堆
     *
     * @param mLmbRequestResult 数据集
     * @param isManual          是手动刷新还是定时刷新
     */
    private void dealBangRefresh(LmbRequestResult<JSONObject> mLmbRequestResult, boolean isManual) {
        if (mLmbRequestResult == null) {
            return;
        }
        try {
            if ("0".equals(mLmbRequestResult.ret) && mLmbRequestResult.data != null) {
                int dynamic_time_out = mLmbRequestResult.data.optInt("dynamic_time_out");
                int unreadNum = mLmbRequestResult.data.optInt("unread_num", 0);
                // promp_text is only ever made visible here, at 5 or more unread items.
                if (unreadNum >= 5) {
                    promp_text.setVisibility(View.VISIBLE);
                }
                // Any positive count shows the hint (0 equals View.VISIBLE), below or above 100
                // alike. A count of zero or less hides it.
                if (unreadNum > 0 && unreadNum < 100) {
                    if (dynamicFragment != null) {
                        dynamicFragment.showRefreshHint(0);
                    }
                } else if (unreadNum >= 100) {
                    if (dynamicFragment != null) {
                        dynamicFragment.showRefreshHint(0);
                    }
                } else if (unreadNum <= 0) {
                    if (dynamicFragment != null) {
                        dynamicFragment.showRefreshHint(View.GONE);
                    }
                }

                showBangRefreshTip(unreadNum);

                // dynamic_time_out from the server replaces the interval in minutes. Zero,
                // negative or missing falls back to 60, and the next timed check is scheduled
                // right after.
                if (dynamic_time_out > 0) {
                    refresh_bang_rate = dynamic_time_out;
                } else {
                    refresh_bang_rate = 60;
                }
                sendBangRefresh();
                // 下次刷新，如果从服务器获取到了dynamic_time_out则使用服务器的，否则还是用默认的一个小时。
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases everything onCreate registered. Clearing the handler's queue stops delayed
        // messages from reaching the fragment after it is destroyed.
        CustomDataObservable.getEventManager().unRegisterObserver(this);
        if (homeFloatTask != null) {
            activity.unregisterReceiver(homeFloatTask);
        }
        if (mRefreshBroadCast != null) {
            activity.unregisterReceiver(mRefreshBroadCast);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        RobotManager.getInstance().removeListener(this);
    }

}
