/*
 * Runs the home feed tab as a pull-to-refresh list that fills in three stages. getHomeData clears
 * the shared item list and requests the first screen. That success handler builds the adapter,
 * takes the header info from the first item, saves many of its values to preferences, and then
 * chains the pull-down ad, the popup queue and the second screen. After the second screen,
 * scrolling to the end pages in recommended topics through getHotTopicData. All stages append to
 * the single columnListBeen list that the adapter also holds. Reloads start from onCreateView,
 * from onResume, and from a REFRESH_HOME broadcast, while scroll and pull callbacks restyle the
 * title bar.
 */
package com.prirerix.home.main.newhome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.Animator;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PrefWeightBaseData;
import com.prirerix.home.entity.PrefWeightHomeH5url;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.NewPregMainSubFragment;
import com.prirerix.home.main.UserFaceView;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.bean.PPFetusInviteCodeBean;
import com.prirerix.home.main.bean.PPFetusMainAdChangeBean;
import com.prirerix.home.main.bean.PPFetusMainMilePost;
import com.prirerix.home.main.bean.PPFrtusMainCheckBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;
import com.prirerix.home.main.newhome.entitys.PregHomeBean;
import com.prirerix.home.main.newhome.entitys.PregInfoBean;
import com.prirerix.home.main.newhome.entitys.ShakeBean;
import com.prirerix.home.main.newhome.pop.PopBaseBean;
import com.prirerix.home.main.newhome.pop.UpgradeBean;
import com.prirerix.home.utils.MianTabDialogManager;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.widget.view.LMBPullToRefreshListView_PregMainFragment;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.ui.PrivacyDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.CoinsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the fragment lifecycle order: onAttach stores the activity, onCreate registers the
 * receiver with it, onCreateView finds the views, wires listeners and starts loading, and
 * onDestroy and onDestroyView release what those steps set up.
 */
public class NewPregHomeFragment5300 extends BaseFragment {
    /**
     * The one list the adapter was built with, so appending here and calling notifyDataSetChanged
     * updates the screen; getHomeData clears it before every reload, and each request stage
     * appends in order.
     */
    List<ColumnListBean> columnListBeen = new ArrayList<>();
    NewPregHomeAdapter newPregHomeAdapter;
    LMBPullToRefreshListView_PregMainFragment listView;
    UserFaceView ufvPic;
    PregInfoBean pregInfoBean;
    TitleHeaderBar tbTitle;
    View contentView;
    /**
     * Load-more stage: getHomeData resets it to 1, getNextScreenData sets it to 3, and from then
     * on a load-more event requests the next page of recommended topics instead of another screen.
     */
    int screenPage = 1;
    /**
     * Page number sent with the next recommended-topic request; reset to 1 by getHomeData and
     * increased only after a page was parsed successfully, and page 1 also inserts the topic
     * header items.
     */
    int hotPage = 1;
    /**
     * Set only when the pull-down ad response carried a usable ad; while true, pullSwitchBbState
     * leaves pull-to-refresh enabled and a pull reaching state 1 records statistic 21607.
     */
    private boolean isShowBigPullAd = false;
    private ImageView iv_right_switch_bb;
    private ImageView iv_query_icon;
    /**
     * 广播 意图
     */
    public static final String REFRESH_HOME = "com.prirerix.home.main.newhome.refresh_home";
    /**
     * Created in onCreate and used for every popup this fragment shows, including the auto-switch,
     * ad, upgrade, milestone, check, guide and privacy dialogs, so they go through one manager.
     */
    private MianTabDialogManager mMianTabDialogManager;
    /**
     * Holds the show_guide value from the guide endpoint; set back to 0 right after the guide
     * dialog is created.
     */
    private int show_guide = 0;
    /**
     * True from the start of getFirstScreenData until its success branch finishes; while it is
     * true, getHomeData resets the state but does not issue another first-screen request.
     */
    private boolean isFristRequest = false;

    /**
     * Keeps the activity in mActivity, which onCreate needs at once to register the broadcast
     * receiver and which every request callback later uses as context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMianTabDialogManager = new MianTabDialogManager();
        // Stamps the refresh time so the six-hour rule in onResume counts from creation; the
        // first- and next-screen requests stamp it again.
        preferenceUtil.saveLong(WeightPreferenceKeys.Preg_Main_refresh, System.currentTimeMillis());
        //接收刷新主页请求
        mReceiver = new BabyIconOnClickReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BabyIconOnClickReceiver.ACTION_NAME);
        intentFilter.addAction(PPBabyListActivity.ChangeBabyAction);
        intentFilter.addAction(PPBabyListChangeActivity.ChangeBabyAndRefreshHome);
        intentFilter.addAction(NewPregMainSubFragment.ChangeBabyDecorate);
        intentFilter.addAction(REFRESH_HOME);
        // Registered with the local broadcast manager under mActivity; onDestroy unregisters it
        // through the same manager, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, intentFilter);
        // Registers this fragment's @Subscribe methods, such as closeAutoDialog, on the bus;
        // onDestroy unregisters them.
        RxBus.getDefault().registerLifeOwner(this, this);

    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        // Records statistic 21644, then reloads the feed if another screen set the refresh flag or
        // if more than 21,600,000 ms (6 × 60 × 60 × 1000) passed since the last stamp; for
        // example, a stamp 6 h 1 min old triggers getHomeData.
        super.onResume();
        //数据采集
        ToolCollecteData.collectStringData(mActivity, "21644");
        //刷新主页判断 距离上次刷新操作后是6小时
        long lastRefreshTime = preferenceUtil.getLong(WeightPreferenceKeys.Preg_Main_refresh, 0);
        if (WeightActivityManager.getInstance(mActivity).isRefreshHome() || System.currentTimeMillis() - lastRefreshTime > 6 * 60 * 60 * 1000) {
            Log.d(NewPregHomeFragment5300.class.getSimpleName(), "-----------刷新");
            getHomeData();
            // Clears the flag after the reload starts, so the next resume does not reload again
            // unless the flag is set anew.
            WeightActivityManager.getInstance(mActivity).refreshHome(false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the returned view takes no layout params from a container
        // until the fragment manager attaches it.
        contentView = inflater.inflate(R.layout.preg_home_fragment_5300, null);
        listView = (LMBPullToRefreshListView_PregMainFragment) contentView.findViewById(R.id.listView);
        ufvPic = (UserFaceView) contentView.findViewById(R.id.ufv_pic);
        // The avatar view is set to show its pop-up bubble and swing animation; the first-screen
        // response later feeds the bubble through UserFaceView.sendPopNotify.
        ufvPic.setShowPop(true);
        ufvPic.setFrom("1");
        ufvPic.setSupportSwingAnim(true);
        mConstraintLayoutTitleLayout = (ConstraintLayout) contentView.findViewById(R.id.cons_title_layout);
        tbTitle = (TitleHeaderBar) contentView.findViewById(R.id.tb_title);
        // The title bar gets its color but starts fully transparent; the scroll listener in
        // initEvent raises its alpha as the list moves.
        tbTitle.setBackgroundColor(getResources().getColor(R.color.bar_bg_color));
        tbTitle.getBackground().setAlpha(0);
        titleLine = contentView.findViewById(R.id.title_bottom_line);
        iv_right_switch_bb = (ImageView) contentView.findViewById(R.id.iv_right_switch_bb);
        iv_query_icon = (ImageView) contentView.findViewById(R.id.iv_query_icon);
        txt_box_text = (TextView) contentView.findViewById(R.id.txt_box_text);
        v_bg_box = contentView.findViewById(R.id.v_bg_box);
        // Listeners are attached before data is requested, so the list callbacks and search box
        // work as soon as the first response fills the adapter.
        initEvent();
        getHomeData();
        // The lmbang client shows the baby-switch guide and marks the tab as visible for the
        // dialog manager; the preg client fetches the privacy configuration instead.
        if (BaseDefine.isClientFlag("lmbang")) {
            MianTabDialogManager.isVisibleToUser = true;
            babySwitchGuide();
        }
        if (BaseDefine.isClientFlag("preg")) {
            getAfterLoginConf();
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ToolCollecteData.collectStringData(mActivity, "21644");
        }
    }

    /**
     * Wires all view callbacks, including the switch-baby button, load-more, refresh and direct
     * jump, title fading on scroll, title following the pull, and the search box; it reads fields
     * set in onCreateView, so it must run after them.
     */
    private void initEvent() {
        iv_right_switch_bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是游客
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity) && mActivity instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) mActivity).mLoginDialog.setType(27).showDialog();
                } else {
                    if (pregInfoBean != null) {
                        AppManagerWrapper.getInstance().getAppManger().startSwitchBabyList(mActivity, pregInfoBean.baby_count);
                    }
                }
            }
        });
        listView.setLoadingMoreEnable(new LMBPullToRefreshListView_PregMainFragment.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {

                // Dispatches on the current stage: stage 2 loads the next screen and stage 3 loads
                // the next topic page; in any other stage the event is ignored.
                if (screenPage == 2) {
                    getNextScreenData();
                    return;
                }
                if (screenPage == 3) {
                    getHotTopicData();
                    return;
                }

            }
        });
        listView.setonRefreshListener(new LMBPullToRefreshListView_PregMainFragment.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ending the refresh at once means a pull by itself does not reload data; reloads
                // come only from getHomeData.
                listView.onRefreshComplete();
            }

            @Override
            public void onDirectJump() {
                if (pregInfoBean != null) {
                    // Opens baby-info setup with the stored bbid and conceivedDate + 24192000, the
                    // same offset saved as loginUser_bbbirthday for bbtype 2 in
                    // getFirstScreenData; it needs pregInfoBean, so it does nothing before the
                    // first screen loads.
                    IPregManager.launcher().startSetBabyInfo(mActivity, PreferenceUtil.getInstance(mActivity).getString("loginUser_bbid", ""), "", pregInfoBean.conceivedDate + 24192000, pregInfoBean.days);
                    mActivity.overridePendingTransition(R.anim.slide_in_down, 0);
                }
            }
        });
        listView.setRefreshStateChangeListener(new LMBPullToRefreshListView_PregMainFragment.RefreshStateChange() {
            @Override
            public void onRefreshStateChangeListener(int state) {

                // Only state 1 is handled, and statistic 21607 is recorded only when a pull-down
                // ad is active.
                if (state == 1) {
                    if (isShowBigPullAd) {
                        ToolCollecteData.collectStringData(mActivity, "21607");
                    }
                }

            }

            @Override
            public void onTitleAlphaChange(float alpha) {

            }
        });
        listView.setOnScrollListenerExtra(new LMBPullToRefreshListView_PregMainFragment.OnScrollHeightListener(new LMBPullToRefreshListView_PregMainFragment.OnScrollHeightListener.OnHeightChange() {
            // Remembers whether the dismiss notice was already sent past the 500 dp mark, so it
            // goes out once per crossing and not on every scroll event.
            boolean popFlag = false;

            @Override
            public void onHeight(int y) {
                // Fades the title bar over the first 400 px: y = 200 gives scale 0.5 and alpha
                // (int)(255 × 0.5) = 127, and y ≥ 400 clamps to 255; mutate() keeps the alpha
                // change from reaching other users of the same drawable state.
                float scale = y / 400f;
                if (scale >= 1) {
                    tbTitle.getBackground().mutate().setAlpha(255);
                } else {
                    tbTitle.getBackground().mutate().setAlpha((int) (255 * scale));
                }

                // Below 400 px the header sits over content, so light icons and a translucent
                // search box are used; from 400 px the bar is opaque, the bottom line shows and
                // dark icons and text are used.
                if (scale < 1) {
                    titleLine.setVisibility(View.INVISIBLE);
                    ufvPic.setTextColor(0xFFffffff);
                    iv_right_switch_bb.setImageResource(R.drawable.pp_5700_home_top_qhbb1);
                    iv_query_icon.setImageResource(R.drawable.pp_5700_home_top_icon_ss1);
                    txt_box_text.setTextColor(0xFFffffff);
                    v_bg_box.setBackgroundResource(R.drawable.ffffff4d_bg_r360);
                } else {
                    titleLine.setVisibility(View.VISIBLE);
                    ufvPic.setTextColor(0xFF555555);
                    txt_box_text.setTextColor(0xFF999999);
                    iv_right_switch_bb.setImageResource(R.drawable.pp_5700_home_top_qhbb2);
                    iv_query_icon.setImageResource(R.drawable.pp_5700_home_top_icon_ss2);
                    v_bg_box.setBackgroundResource(R.drawable.f0f0f0_bg_r360);
                }
                // Scrolling past 500 dp dismisses the avatar bubble once; scrolling back above
                // re-arms popFlag for the next crossing.
                if (y >= SizeUtils.dp2px(500)) {
                    if (!popFlag) {
                        UserFaceView.sendDismissPopNotify();
                    }
                    popFlag = true;
                } else {
                    popFlag = false;
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动状态  0:停 1:触摸滚动 2:惯性滚动
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScroll = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // isScroll makes UPDATE_HOME_INDEX_FLOAT go out once per touch-drag
                        // gesture; it is reset only when scrolling goes idle, and a fling leaves
                        // it unchanged.
                        if (!isScroll) {
                            CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_INDEX_FLOAT, null);
                            isScroll = true;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }
        }));
        listView.setOnPullListener(new LMBPullToRefreshListView_PregMainFragment.OnPullListener() {
            @Override
            public void onPullHeight(int height) {
                ((ViewGroup.MarginLayoutParams) tbTitle.getLayoutParams()).topMargin = height;

            }
        });
        v_bg_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //孕期状态  1：孕期  2：宝贝期
                if (PregHomeTools.isStateOfPregnancy(mActivity)) {
                    ToolCollecteData.collectStringData(mActivity, "21870", "1| | | | ");
                } else {
                    ToolCollecteData.collectStringData(mActivity, "21870", "2| | | | ");
                }
                ToolCollecteData.collectStringData(v.getContext(), "21123", "1| | | | ");
                AppManagerWrapper.getInstance().getAppManger().startSearchOverallAct(mActivity, "1");
            }
        });

    }

    private void getFirstScreenData() {
        // Raises the in-flight flag before the request so a concurrent getHomeData does not start
        // a second first-screen load.
        isFristRequest = true;
        preferenceUtil.saveLong(WeightPreferenceKeys.Preg_Main_refresh, System.currentTimeMillis());

        GetRequest getRequest = OkGo.get(BaseDefine.host + "/preg/indexpage/pregFirst");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only a parsed result with ret "0" is used; on any other response nothing below
                // runs, including clearing isFristRequest and the chained requests.
                LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null && "0".equals(result.ret)) {
                    PregHomeBean pregHomeBean = PregHomeBean.paseJsonData(result.data);
                    List<ColumnListBean> columnListBeen = pregHomeBean.columnListBeen;
                    NewPregHomeFragment5300.this.columnListBeen.addAll(columnListBeen);
                    if (newPregHomeAdapter == null) {
                        // The adapter is created once and keeps the same list reference, so
                        // reloads reuse it; it is re-set on the list each time.
                        newPregHomeAdapter = new NewPregHomeAdapter(NewPregHomeFragment5300.this.columnListBeen, mActivity);
                    }
                    listView.setAdapter(newPregHomeAdapter);
                    // Passes true here; getNextScreenData later passes false, and getHotTopicData
                    // passes true again only on the last topic page.
                    listView.setOnLoadingMoreCompelete(true);
                    // The header info is taken only when the first item is a PregInfoBean; its
                    // coin info, if present, is sent to the avatar bubble.
                    if (NewPregHomeFragment5300.this.columnListBeen.size() > 0 && NewPregHomeFragment5300.this.columnListBeen.get(0) instanceof PregInfoBean) {
                        pregInfoBean = (PregInfoBean) NewPregHomeFragment5300.this.columnListBeen.get(0);
                        CoinsInfo coins_array = pregInfoBean.coins_array;
                        if (coins_array != null) {
                            UserFaceView.sendPopNotify(coins_array);
                        }
                    }
                    if (pregInfoBean != null) {
                        // The scale purchase texts and the scale page links are each saved as one
                        // object, under "BASEDATA" and "WEIGHTH5", and only when the response
                        // contains them.
                        if (pregInfoBean.smartscale_info != null && pregInfoBean.smartscale_info.baseData != null) {
                            PrefWeightBaseData prefWeightBaseData = new PrefWeightBaseData();
                            prefWeightBaseData.buyDesc = pregInfoBean.smartscale_info.baseData.buyDesc;
                            prefWeightBaseData.buyTitle = pregInfoBean.smartscale_info.baseData.buyTitle;
                            prefWeightBaseData.disturbNum = pregInfoBean.smartscale_info.baseData.disturbNum + "";
                            prefWeightBaseData.disturbTip = pregInfoBean.smartscale_info.baseData.disturbTip;
                            preferenceUtil.saveObject(mActivity, "BASEDATA", prefWeightBaseData);
                        }
                        if (pregInfoBean.smartscale_info != null && pregInfoBean.smartscale_info.h5Url != null) {
                            PrefWeightHomeH5url weightHomeH5url = new PrefWeightHomeH5url();
                            weightHomeH5url.smartscale_buy = pregInfoBean.smartscale_info.h5Url.smartscale_buy;
                            weightHomeH5url.smartscale_exchange = pregInfoBean.smartscale_info.h5Url.smartscale_exchange;
                            weightHomeH5url.smartscale_protocol = pregInfoBean.smartscale_info.h5Url.smartscale_protocol;
                            weightHomeH5url.smartscale_explain = pregInfoBean.smartscale_info.h5Url.smartscale_explain;
                            preferenceUtil.saveObject(mActivity, "WEIGHTH5", weightHomeH5url);
                        }
                        preferenceUtil.saveString("loginUser_bbid", pregInfoBean.bbid);
                        preferenceUtil.saveString(WeightPreferenceKeys.PP_AB_Test, "" + pregInfoBean.weight_abtest);
                        // Stores the week as text, then parses it back; below week 37 the uterine
                        // window flag is switched off if it is currently on.
                        CommonCache.fetusWeeks = pregInfoBean.week + "";
                        if (Integer.valueOf(CommonCache.fetusWeeks) < 37) {
                            if (AppManagerWrapper.getInstance().getAppManger().getUterineWindowisShow()) {
                                AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(false);
                            }
                        }
                        if (pregInfoBean.smartscale_info != null && pregInfoBean.smartscale_info.motherData != null) {
                            // isWeightToday becomes true only for the value 1.
                            int dey = pregInfoBean.smartscale_info.motherData.isWeightToday;
                            CommonCache.isWeightToday = dey == 1;
                        }
                        // bbtype 2 saves the pregnancy prefs, including whether any pregnancy
                        // weight record exists, the date, the current week text, theme "preg", and
                        // a birthday string of conceivedDate + 24192000; other types only set the
                        // type and theme "baby".
                        if (2 == pregInfoBean.bbtype) {
                            if (pregInfoBean.smartscale_info != null && pregInfoBean.smartscale_info.motherData != null) {
                                int isAntenatalData = pregInfoBean.smartscale_info.motherData.isAntenatalData;
                                //有没有孕期记录
                                preferenceUtil.saveBoolean(WeightPreferenceKeys.WeightHaveRecord, isAntenatalData != 0);
                            }
                            preferenceUtil.saveString(WeightPreferenceKeys.Weight_Baby_Time, String.valueOf(pregInfoBean.conceivedDate));
                            preferenceUtil.saveString(WeightPreferenceKeys.Weight_Have_Baby_Week, pregInfoBean.cur_preg);
                            AppManagerWrapper.getInstance().getAppManger().setType(mActivity, pregInfoBean.bbtype + "");
                            preferenceUtil.saveString("themeStyle", "preg");
                            preferenceUtil.saveString("loginUser_bbbirthday", String.valueOf(pregInfoBean.conceivedDate + 24192000));
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().setType(mActivity, pregInfoBean.bbtype + "");

                            preferenceUtil.saveString("themeStyle", "baby");
                        }

                        preferenceUtil.saveString("loginUser_bbid", pregInfoBean.bbid);
                        preferenceUtil.saveString(WeightPreferenceKeys.PP_AB_Test, "" + pregInfoBean.weight_abtest);
                        if (1 != pregInfoBean.baby_count) {
                            AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity);
                        }
                        //孕期tab 切换宝贝按钮是否显示  1:显示 0:不显示
                        if (pregInfoBean.is_show_switch_btn == 1) {
                            preferenceUtil.saveBoolean(WeightPreferenceKeys.PP_Show_Switch_btn, true);
                        } else {
                            preferenceUtil.saveBoolean(WeightPreferenceKeys.PP_Show_Switch_btn, false);
                        }
                        //体重弹窗
                        WeightActivityManager.getInstance(activity).weightPic = pregInfoBean.weight_pic;
                        WeightActivityManager.getInstance(activity).lastWeight = pregInfoBean.last_weight + "";
                    }
                    // Cleared before the follow-up steps so a later getHomeData can start a fresh
                    // first-screen request.
                    NewPregHomeFragment5300.this.isFristRequest = false;
                    // After the header data is known, the steps run in this order: the pull-down
                    // ad setup, ending the refresh unless the list reports state 5, the popup
                    // queue, and finally the second screen, which appends after the first so item
                    // order stays intact.
                    requestPullDownAd();
                    if (listView.getState() != 5) {
                        listView.onRefreshComplete();

                    }
                    getPop();
                    getNextScreenData();
                }
            }
        });
    }

    public void getHomeData() {
        // Resets the list, both page counters and the header info before any request; if a
        // first-screen request is already running, its response refills the cleared list.
        columnListBeen.clear();
        screenPage = 1;
        hotPage = 1;
        pregInfoBean = null;
        if (!isFristRequest) {
            //立即请求
            getFirstScreenData();
        }


    }

    /**
     * 下拉状态
     */
    private void pullSwitchBbState() {
        //宝宝期切换孕期提示 is_pull 为1并且
        // type为1 时，设置下拉刷新文案
        if (pregInfoBean != null && pregInfoBean.pull_down_info != null && 1 == pregInfoBean.pull_down_info.is_pull && 1 == pregInfoBean.pull_down_info.type) {
            listView.setPregStateSwitch();
            String date = ToolDate.getDate(System.currentTimeMillis(), "yyyyMMdd");
            if (!preferenceUtil.getString("AUTO_SHOW_DOWN_PULL", "").equals(date)) {
                listView.showPromp();
                preferenceUtil.saveString("AUTO_SHOW_DOWN_PULL", date);
            }

        } else {
            //不显示大广告时关闭下拉刷新
            if (!isShowBigPullAd) {
                listView.setRefreshable(false);
            }
        }
    }

    /**
     * 请求第二屏数据
     */
    private void getNextScreenData() {
        // Restamps the refresh time, because this request also counts as a refresh for the
        // six-hour rule in onResume.
        preferenceUtil.saveLong(WeightPreferenceKeys.Preg_Main_refresh, System.currentTimeMillis());

        GetRequest getRequest = OkGo.get(BaseDefine.host + "/preg/indexpage/pregNext");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null && "0".equals(result.ret)) {
                    PregHomeBean pregHomeBean = PregHomeBean.paseJsonData(result.data);
                    // Any successful response moves the stage to 3, even when it has no columns,
                    // so the next load-more fetches topics; the append relies on the adapter
                    // created by getFirstScreenData.
                    listView.setOnLoadingMoreCompelete(false);
                    screenPage = 3;
                    if (pregHomeBean != null && pregHomeBean.columnListBeen != null) {
                        columnListBeen.addAll(pregHomeBean.columnListBeen);
                        newPregHomeAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    private void getHotTopicData() {
        // Requests topic page hotPage with is_new_index 1 and page size 15; the success branch
        // only runs for ret "0", and a failure leaves hotPage unchanged, so the same page is
        // requested again.
        GetRequest mHotTopicRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/newindex/getRecommendList").params("page", hotPage, new boolean[0]);
        mHotTopicRequest.params("is_new_index", "1", new boolean[0]);
        mHotTopicRequest.params("page_size", "15", new boolean[0]);
        mHotTopicRequest.execute(new StringCallback() {
            public void onSuccess(String body, Call call, Response response) {
                LmbRequestResult<JSONObject> resultData = ToolOthers.getJsonResult(body, JSONObject.class);
                if (resultData != null && "0".equals(resultData.ret)) {
                    int is_last_page = ((JSONObject) resultData.data).optInt("is_last_page");//是否是最后一页
                    String btn_name = ((JSONObject) resultData.data).optString("btn_name");
                    // On page 1, a topic header item carrying the page flags is appended first,
                    // followed by a "more" button item when btn_name is not empty.
                    if (hotPage == 1) {
                        HotTopicBean hotTopic = new HotTopicBean();
                        hotTopic.isTopicStart = true;
                        hotTopic.btn_name = btn_name;
                        hotTopic.is_last_page = is_last_page;
                        hotTopic.is_show_more_btn = ((JSONObject) resultData.data).optInt("is_show_more_btn");
                        hotTopic.left_top_btn_name = ((JSONObject) resultData.data).optString("left_top_btn_name");
                        columnListBeen.add(hotTopic);
                        if (!StringUtils.isEmpty(btn_name)) {
                            HotTopicBean btnNameBean = new HotTopicBean();
                            btnNameBean.isMoreHotTopic = true;
                            btnNameBean.btn_name = btn_name;
                            columnListBeen.add(btnNameBean);
                        }
                    }
                    List<HotTopicBean> hotTopicList = HotTopicBean.paseHotTopicList(resultData.data);
                    // Topics are inserted just before the current last item, so that item stays at
                    // the end; with 5 items ending in the button, 15 topics go in at index 4 and
                    // the button moves to index 19. With 0 or 1 items they are simply appended.
                    if ((columnListBeen.size() - 1) > 0) {
                        columnListBeen.addAll(columnListBeen.size() - 1, hotTopicList);
                    } else {
                        columnListBeen.addAll(hotTopicList);
                    }
                    homeHotTopicCollect(hotTopicList, hotPage);
                    // On the last page, the preg client appends a ShakeBean at the very end,
                    // load-more is marked complete and the footer is hidden.
                    if (is_last_page == 1 && BaseDefine.isClientFlag("preg")) {
                        ShakeBean shakeBean = new ShakeBean();
                        columnListBeen.add(shakeBean);
                    }

                    newPregHomeAdapter.notifyDataSetChanged();
                    if (is_last_page == 1) {
                        listView.setOnLoadingMoreCompelete(true);
                        listView.hiddenFootView();
                    } else {
                        listView.setOnLoadingMoreCompelete(false);
                    }
                    hotPage++;
                }
            }
        });
    }


    /**
     * Records statistic 21873 for each topic as "(page-1)|page|value| | ". Type 3 joins the
     * dataBang bids with commas (the trailing comma is removed), types 6 and 7 use course_id, and
     * others use id; for example, page 2 with type 6 and course_id 88 gives "1|2|{"6":"88"}| | ".
     * If a part is missing, the value stays " ". An exception stops the remaining items.
     */
    private void homeHotTopicCollect(List<HotTopicBean> hotTopicList, int page) {
        if (hotTopicList != null) {
            try {
                for (int i = 0; i < hotTopicList.size(); i++) {

                    MainHotTopicBean.DataListHeadLine dataListHeadLine = hotTopicList.get(i).dataList;
                    String cllectValue = " ";
                    //type 3 采集各条的bid，6、7 采集course_id，其余采集id
                    if (dataListHeadLine.type == 3) {
                        if (dataListHeadLine.dataBang != null) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int j = 0; j < dataListHeadLine.dataBang.size(); j++) {
                                stringBuffer.append(dataListHeadLine.dataBang.get(j).bid);
                                stringBuffer.append(",");
                            }
                            if (stringBuffer.length() > 0) {
                                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                            }
                            cllectValue = "{\"" + dataListHeadLine.type + "\":\"" + stringBuffer.toString() + "\"}";
                        }

                    } else if (dataListHeadLine.type == 6 || dataListHeadLine.type == 7) {
                        if (dataListHeadLine.data != null) {
                            cllectValue = "{\"" + dataListHeadLine.type + "\":\"" + dataListHeadLine.data.course_id + "\"}";
                        }
                    } else {
                        if (dataListHeadLine.data != null) {
                            cllectValue = "{\"" + dataListHeadLine.type + "\":\"" + dataListHeadLine.data.id + "\"}";
                        }
                    }
                    ToolCollecteData.collectStringData(getContext(), "21873", (page - 1) + "|" + page + "|" + cllectValue + "| | ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 请求下拉接入页
     */
    private void requestPullDownAd() {
        // The lmbang client skips the ad and only sets up the pull-down text; other clients
        // request ad slot pid 290 with mvc 1.
        if (BaseDefine.isClientFlag("lmbang")) {
            pullSwitchBbState();
        } else {
            GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/ad-lmb/adshow").params("mvc", "1", new boolean[0]);
            getRequest.params("pid", "290", new boolean[0]);
            getRequest.execute(new StringCallback() {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    LmbRequestResult<JSONObject> result = null;
                    try {
                        result = ToolOthers.getJsonResult(s, JSONObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unparsable response falls back to the pull-down text setup, keeping the
                    // previous ad flag.
                    if (result == null) {
                        pullSwitchBbState();
                        return;
                    }

                    // The ad flag is reset before the checks, so it ends up true only after the
                    // full setup below; an ad array that is missing or empty, or a first entry
                    // that is null, also falls back to pullSwitchBbState.
                    isShowBigPullAd = false;
                    if ("0".equals(result.ret) && result.data != null && result.data.has("ad") && ToolIntent.isActivityRuning(mActivity)) {
                        JSONArray jsonArrayAd = result.data.optJSONArray("ad");
                        if (jsonArrayAd == null || jsonArrayAd.length() == 0) {
                            pullSwitchBbState();
                            return;
                        }
                        JSONObject objAd = jsonArrayAd.optJSONObject(0);
                        if (objAd == null) {
                            listView.setJumpAdEnable(false);
                            isShowBigPullAd = false;
                            pullSwitchBbState();
                            return;
                        }
                        //标题
                        String title = objAd.optString("title");
                        String pic = objAd.optString("pic");
                        String url = objAd.optString("url");//链接地址
                        int showtime = objAd.optInt("showtime");//展示时间
                        final String brushUrl = objAd.optString("brushurl");//点击事件
                        final String exposureUrl = objAd.optString("exposureurl");//曝光
                        //扩展文案
                        JSONObject json = objAd.optJSONObject("ad_ext_data");
                        // The extended texts stay null when ad_ext_data is missing;
                        // pull_index_ad_word1 gets a default below.
                        String pull_come_text = null;
                        String index_pull_text = null;
                        String pull_index_ad_word1 = null;
                        String pull_index_ad_word2 = null;
                        if (json != null) {
                            pull_come_text = json.optString("pull_come_text");
                            index_pull_text = json.optString("index_pull_text");
                            pull_index_ad_word1 = json.optString("pull_index_ad_word1");
                            pull_index_ad_word2 = json.optString("pull_index_ad_word2");
                        }
                        final Banner mbanner = Banner.paseJsonData(objAd);
                        listView.setPromptAnimListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The exposure URL is reported when the prompt animation starts,
                                // and the guide view is repositioned when it ends.
                                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, exposureUrl);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                AppManagerWrapper.getInstance().getAppManger().updateGuideViewLocation();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        listView.setJumpListener(new LMBPullToRefreshListView_PregMainFragment.jumpListener() {
                            @Override
                            public void jump(String tag) {
                                // The click URL is reported before the double-click check, so even
                                // a throttled tap reports it; the ad opens only if the activity is
                                // still running.
                                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, brushUrl);
                                if (BaseTools.isFastDoubleClick()) {
                                    return;
                                }
                                ToolCollecteData.collectStringData(mActivity, "21608");
                                if (BaseTools.isActivityRuning(mActivity)) {
                                    AppManagerWrapper.getInstance().getAppManger().startjumpAD(mActivity, mbanner, null, null);
                                    mActivity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_in_close);
                                }
                            }
                        });

                        // Turns on jumping and pull-to-refresh, marks the ad active, fills the
                        // header UI, records statistic 21424 and shows the prompt.
                        listView.setJumpAdEnable(true);
                        listView.setRefreshable(true);
                        isShowBigPullAd = true;
                        pull_index_ad_word1 = TextUtils.isEmpty(pull_index_ad_word1) ? "下拉有惊喜" : pull_index_ad_word1;
                        listView.setAdPtrUI(pic, url, showtime, pull_come_text, index_pull_text, pull_index_ad_word1, pull_index_ad_word2);
                        //首页下拉分享数据采集
                        ToolCollecteData.collectStringData(mActivity, "21424");
                        listView.showPromp();

                    } else {
                        // When ret is not "0", data or its "ad" key is missing, or the activity is
                        // not running, jumping is disabled, the flag stays false and
                        // pullSwitchBbState is not called.
                        listView.setJumpAdEnable(false);
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate, using the same LocalBroadcastManager
        // instance.
        super.onDestroy();
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);

        RxBus.getDefault().unregister(this);
    }


    /**
     * 弹窗相关
     */
    public void getPop() {
        // Requests the popup list with PregDefine.from. Elements without tips are skipped. Types
        // 1, 2, 4, 7, 8 and 9 create their dialog at once when parsing succeeds; types 3, 5 and 6
        // only store the parsed data. Every element with tips goes to dialogList as one batch, and
        // unknown types go in carrying only type and name.
        GetRequest jsonArrayRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/popup/index").params("from", PregDefine.from, new boolean[0]);
        jsonArrayRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONArray> jsonArrayLmbRequestResult = ToolOthers.getJsonResult(s, JSONArray.class);
                if (jsonArrayLmbRequestResult != null && "0".equals(jsonArrayLmbRequestResult.ret) && jsonArrayLmbRequestResult.data != null) {
                    List<PopBaseBean> popList = new ArrayList<PopBaseBean>();
                    for (int i = 0; i < jsonArrayLmbRequestResult.data.length(); i++) {
                        JSONObject jsonObject = jsonArrayLmbRequestResult.data.optJSONObject(i);
                        Object tips = jsonObject.opt("tips");
                        int type = jsonObject.optInt("type");
                        PopBaseBean popBean = new PopBaseBean();
                        popBean.type = type;
                        popBean.name = jsonObject.optString("name");

                        if (tips != null && type == 1) {
                            //自动切换宝宝弹窗
                            mMianTabDialogManager.createAutoSwitchBabyDialog(mActivity);
                        } else if (tips != null && type == 2) {
                            //全局广告弹窗
                            popBean.ad_layer = GsonParser.parseStringData(tips.toString(), PPFetusMainAdChangeBean.class);
                            // Only the first entry of the global ad info is shown, and only when
                            // the list is not empty.
                            if (popBean.ad_layer != null && popBean.ad_layer.info != null && !popBean.ad_layer.info.isEmpty()) {
                                mMianTabDialogManager.createGlobalAdDialog(mActivity, popBean.ad_layer.info.get(0));
                            }
                        } else if (tips != null && type == 3) {
                            popBean.tips = tips.toString();
                        } else if (tips != null && type == 4) {
                            //发现新版本弹窗
                            popBean.upgradeBean = GsonParser.parseStringData(tips.toString(), UpgradeBean.class);
                            if (popBean.upgradeBean != null) {
                                mMianTabDialogManager.createUpgradeDialog(mActivity, popBean.upgradeBean);
                            }
                        } else if (tips != null && type == 5) {
                            //宝宝出生弹窗
                            popBean.baby_born = GsonParser.parseStringData(tips.toString(), PPFetusMainMilePost.class);

                        } else if (tips != null && type == 6) {
                            //孕期邀请码
                            popBean.inviteCodeBean = GsonParser.parseStringData(tips.toString(), PPFetusInviteCodeBean.class);
                        } else if (tips != null && type == 7) {
                            //广告弹窗
                            popBean.ad = GsonParser.parseStringData(tips.toString(), PPFetusMainAdChangeBean.class);
                            if (popBean.ad != null && popBean.ad.info != null && !popBean.ad.info.isEmpty()) {
                                mMianTabDialogManager.createAdDialog(mActivity, popBean.ad.info);
                            }
                        } else if (tips != null && type == 8) {
                            //宝宝期里程碑
                            popBean.milepost = GsonParser.parseStringData(tips.toString(), PPFetusMainMilePost.class);
                            if (popBean.milepost != null) {
                                mMianTabDialogManager.createMilepostDialog(mActivity, popBean.milepost);
                            }
                        } else if (tips != null && type == 9) {
                            //孕期检查结果
                            popBean.checkBean = GsonParser.parseStringData(tips.toString(), PPFrtusMainCheckBean.class);
                            if (popBean.checkBean != null) {
                                mMianTabDialogManager.createCheckDialog(mActivity, popBean.checkBean);
                            }
                        }
                        if (tips != null)//只有有显示内容的时候，才显示
                            popList.add(popBean);
                    }
                    mMianTabDialogManager.dialogList(popList);

                }

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeAutoDialog(BusData busData) {
        if ("dismiss_auto_switch".equals(busData.getId())) {
            mMianTabDialogManager.dismissAutoSwitchBabyDialog();
        }

    }

    /**
     * Kept so onDestroyView can close the dialog if it is still showing.
     */
    private PrivacyDialog privacyDialog;

    private void dialogPrivacy(HomeAbGroupController.HomeAbGroupControllerBean.PrivacyClauseModalBean mPrivacyClauseModalBean) {
        privacyDialog = new PrivacyDialog(mActivity, mPrivacyClauseModalBean);
        // The privacy dialog goes into the manager's queue rather than being shown directly, so it
        // takes its turn with the other popups.
        mMianTabDialogManager.pushIntoDialog(null, privacyDialog);
    }

    //    获取隐私合规配置
    private void getAfterLoginConf() {
        // Only onSuccess acts: a null response is ignored, and the privacy dialog is shown only
        // for the preg client when show is 1.
        HomeAbGroupController.getAfterLoginConf(mActivity, new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.HomeAbGroupControllerBean>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HomeAbGroupController.HomeAbGroupControllerBean response) {
                if (response == null) {
                    return;
                }
                // 隐私弹窗
                if (BaseDefine.isClientFlag("preg") && response.privacy_clause_modal != null && response.privacy_clause_modal.show == 1) {
                    dialogPrivacy(response.privacy_clause_modal);
                }
            }

            @Override
            public void onError(HomeAbGroupController.HomeAbGroupControllerBean response) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 切换宝宝类型引导
     */
    private void babySwitchGuide() {
        // Returns without a request when the preference showBabySwitchGuide is 1. Otherwise it
        // asks the guide endpoint for position 106: show_guide 1 creates the guide dialog, any
        // other value dismisses it, and parse errors are only printed.
        if (PreferenceUtil.getInstance(activity).getInt("showBabySwitchGuide", 0) == 1) {
            return;
        }
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/user-guide/index");
        getRequest.params("mvc", "1", new boolean[0]);
        getRequest.params("position_id", "106", new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(s, JSONObject.class);
                    if (result != null && "0".equals(result.ret)) {
                        show_guide = result.data.optInt("show_guide");
                        if (show_guide == 1) {
                            mMianTabDialogManager.createPregBabySwitchDialog(mActivity);
                            show_guide = 0;
                        } else {
                            mMianTabDialogManager.dismissPregBabySwitchDialog();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Closes the privacy dialog if it is showing, so its window does not outlive the
        // fragment's view.
        super.onDestroyView();
        Log.d("NewPregHomeFragment5300", "onDestroyView");
        if (privacyDialog != null) {
            if (privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            }
        }
    }

    /**
     * Set on the first touch-drag event and cleared when scrolling goes idle.
     */
    private boolean isScroll;
    private BabyIconOnClickReceiver mReceiver;
    private TextView txt_box_text;
    private View v_bg_box;

    private ConstraintLayout mConstraintLayoutTitleLayout;
    View titleLine;
    /**
     * Set in onAttach and used as context by every request and dialog.
     */
    private Activity mActivity;


    /**
     * Listens for five local actions, but only REFRESH_HOME reloads the feed; the other actions
     * arrive and are ignored here.
     */
    private class BabyIconOnClickReceiver extends BroadcastReceiver {
        //事件动作作为识别字符串
        public static final String ACTION_NAME = "com.prirerix.babyicon.onclickchange";

        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新主页
            if (REFRESH_HOME.equals(intent.getAction())) {
                // Goes through getHomeData, so a broadcast during a pending first-screen request
                // clears the state without starting a second request.
                getHomeData();
            }

        }
    }
}
