/*
 * Builds and keeps current a pregnancy/baby home feed: three chained GET requests fill one shared
 * PPFetusMainBean (mData), which a PregMainIndexAdapter renders in a pull-to-refresh list. A
 * successful first-screen response starts the next-screen request. A successful next-screen
 * response starts page 1 of the recommend list, and only after page 1 returns can scrolling load
 * more pages. Side requests add a baby headwear decoration, a pull-down ad, a baby-switch guide
 * flag and a privacy dialog. A local broadcast receiver reloads the feed or the decoration when
 * the baby changes, and starts an avatar pick-crop-upload flow whose success is announced by
 * another broadcast. Many response fields are also written to preferences and CommonCache for
 * other screens to read.
 */
package com.prirerix.home.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.nineoldandroids.animation.Animator;

import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.model.PhotoSelectorManager;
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
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PregMainIndexAdapter;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainSpecialSubjectBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.MianTabDialogManager;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.view.LMBPullToRefreshListView_PregMainFragment;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.ui.PrivacyDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PhotoReadyHandler so the shared SelectPhotoManager can hand back a cropped photo
 * path, and CustomObserver so it receives the events it subscribes to in onCreateView and drops in
 * onDestroy.
 */
public class NewPregMainSubFragment extends BaseFragment implements PhotoReadyHandler, CustomDataObservable.CustomObserver {

    /**
     * Local broadcast action registered in onCreate; when received while the user is not in
     * pregnancy state, the receiver opens the avatar photo picker.
     */
    public static final String BABY_ICON_ONCLICK = "com.prirerix.babyicon.onclickchange";
    public static String status = "0";

    /**
     * Shared home data. It stays null until a first-screen request succeeds, is replaced on each
     * success, and is then extended by next-screen, hot-topic, special-subject and decoration
     * data.
     */
    private PPFetusMainBean mData = null;
    private LMBPullToRefreshListView_PregMainFragment mListView;
    private PregMainIndexAdapter mainAdapter;
    private ErrorPagerView mErrorPager = null;
    /**
     * Set only by the pull-down ad response; when true, a first-screen response without an active
     * pull_down_info leaves pull-to-refresh enabled instead of turning it off.
     */
    private boolean isShowBigPullAd = false;
    private String mPictureUrl = "";
    /**
     * Raised by the ChangeBabyAction broadcast and consumed once in onResume, so a baby switch
     * made on another screen reloads the feed when this one comes back.
     */
    private boolean isRefresh = false;
    private BabyIconOnClickReceiver mReceiver;
    private Activity mActivity;
    private MianTabDialogManager mMianTabDialogManager;
    private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
    private CropOption option;
    private ImageView iv_right_switch_bb;
    private ImageView iv_query_icon;
    private TextView txt_box_text;
    private View v_bg_box;
    private TitleHeaderBar tbHome;
    private UserFaceView ufvPic;
    private View title_bottom_line;
    /**
     * Recommend-list page number: reset to 1 by each first-screen request and incremented before
     * each load-more request.
     */
    private int page = 1;
    /**
     * Gate for load-more: false while a first screen reloads, true once any page-1 recommend-list
     * response has parsed without an exception.
     */
    private boolean isThirdScreenData = false;
    /**
     * Filled from the guide endpoint in babySwitchGuide; showDialog shows the baby-switch dialog
     * when it is 1 and then resets it to 0, so the guide appears only once per fetch.
     */
    private int show_guide = 0;
    /**
     * Ensures UPDATE_HOME_INDEX_FLOAT is sent once per touch-scroll gesture; it is cleared when
     * the list goes idle.
     */
    private boolean isScroll = false;

    // 宝宝头饰相关数据
    private String mBabyHat;
    /**
     * Decoration fields are cached here by getDecorate, independent of mData, so each newly loaded
     * first screen can copy them into preg_info.
     */
    private String mBabyTips = null;
    /**
     * Stays -1 until a decoration response arrives; reports map values 1 to 3 to code 1 and
     * anything else, including -1, to code 2.
     */
    private int mDayType = -1;
    private String mBabyHatId = null;
    private PrivacyDialog privacyDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        if (!BaseDefine.CLIENT_FLAG.equals("preg")) {
            NewPregMainSubFragment.this.decorateFromReceiver = true;
        }
        getDecorate(false);
    }

    public static NewPregMainSubFragment getInstance() {
        // Creates a fresh instance on each call, with no arguments bundle.
        NewPregMainSubFragment fragment = new NewPregMainSubFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields, such as mData and page, across configuration
        // changes.
        setRetainInstance(true);
        // Records creation time as the last refresh, so the six-hour staleness check in onResume
        // starts counting from here.
        preferenceUtil.saveLong(WeightPreferenceKeys.Preg_Main_refresh, System.currentTimeMillis());
        mMianTabDialogManager = new MianTabDialogManager();
        mReceiver = new BabyIconOnClickReceiver();
        // The receiver listens for four actions: avatar click, baby change, baby change with home
        // refresh, and decoration change. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BABY_ICON_ONCLICK);
        filter.addAction(PPBabyListActivity.ChangeBabyAction);
        filter.addAction(PPBabyListChangeActivity.ChangeBabyAndRefreshHome);
        filter.addAction(ChangeBabyDecorate);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);


    }

    /**
     * Reads the entry counter from default shared preferences, adds one and writes it back
     * synchronously with commit; the first call stores 1.
     */
    public void plusEnterHomeNum() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        long enter_home_num = prefs.getLong("enter_home_times", 0);
        enter_home_num++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("enter_home_times", enter_home_num);
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the requests below, because requestFirstScreenData touches
        // mListView and the switch button as soon as it is called.
        View view = inflater.inflate(R.layout.pp_main_fragment_new, null);
        initView(view);
        if (BaseDefine.isClientFlag("lmbang")) {
            // For "lmbang" clients the dialog manager is flagged visible, and the switch-guide
            // flag is fetched for showDialog to use later.
            MianTabDialogManager.isVisibleToUser = true;
            babySwitchGuide();  //跳转到宝宝列表页引导
        }
        requestFirstScreenData();
        robotConfig();
        requestPullDownAd();
        mMianTabDialogManager.checkApkUpgrade(mActivity);
        // The handler is created here and used only by getDecorate once the adapter exists;
        // onDestroy clears its messages.
        mHandler = new FloatMainSubHandler(this);
        CustomDataObservable.getEventManager().registerObserver(this);
        return view;
    }

    /**
     * Only "preg" clients fetch the after-login config, which may queue the privacy dialog.
     */
    private void robotConfig() {
        // PP版 隐私弹窗
        if (BaseDefine.isClientFlag("preg")) {
            getAfterLoginConf();
        }
    }

    /**
     * Delivers the delayed adapter refresh after a decoration update; it holds the fragment only
     * weakly, so a pending message does not keep the fragment alive.
     */
    private FloatMainSubHandler mHandler;

    private void initView(View view) {

        // A square 1:1 crop with 200 x 200 output is set on the SelectPhotoManager, and this
        // fragment is registered as its photo handler; onResume registers it again.
        option = new CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        option.outputX = 200;
        option.outputY = 200;
        selectPhotoManager.setCropOption(option);
        selectPhotoManager.setPhotoReadyHandler(this);

        mErrorPager = view.findViewById(R.id.pp_main_fragment_error_layout);
        iv_right_switch_bb = view.findViewById(R.id.iv_right_switch_bb);
        iv_query_icon = view.findViewById(R.id.iv_query_icon);
        txt_box_text = view.findViewById(R.id.txt_box_text);
        v_bg_box = view.findViewById(R.id.v_bg_box);

        iv_right_switch_bb.setOnClickListener(this);
        // The error page's retry button reruns the whole first-screen chain.
        mErrorPager.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestFirstScreenData();
            }
        });

        mListView = (LMBPullToRefreshListView_PregMainFragment) view.findViewById(R.id.listView);
        title_bottom_line = (View) view.findViewById(R.id.title_bottom_line);
        tbHome = view.findViewById(R.id.tb_home);
        tbHome.setBackgroundColor(getResources().getColor(R.color.gray_f));
        tbHome.getBackground().setAlpha(0);

        ufvPic = (UserFaceView) view.findViewById(R.id.ufv_pic);
        ufvPic.setShowPop(true);
        ufvPic.setFrom("1");
        ufvPic.setSupportSwingAnim(true);

        mListView.setOnScrollListenerExtra(new LMBPullToRefreshListView_PregMainFragment.OnScrollHeightListener(new LMBPullToRefreshListView_PregMainFragment.OnScrollHeightListener.OnHeightChange() {
            @Override
            public void onHeight(int hiddenHeight) {
                // Crossing 500dp of hidden height sends one dismiss notification for the avatar
                // pop. popFlag suppresses repeats until the list scrolls back above that height,
                // so scrolling 480 to 520 to 600dp notifies once, and going back to 400 and down
                // again notifies again.
                if (hiddenHeight >= SizeUtils.dp2px(500)) {
                    if (!popFlag) {
                        UserFaceView.sendDismissPopNotify();
                    }
                    popFlag = true;
                } else {
                    popFlag = false;
                }
            }

            boolean popFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScroll = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (!isScroll) {
                            CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_INDEX_FLOAT, null);
                            isScroll = true;
                        }
                        break;
                }
            }
        }));

        // Load-more runs only after page 1 of the recommend list has loaded. page is incremented
        // first, so from page 1 the request asks for page 2.
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView_PregMainFragment.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int state) {
                if (isThirdScreenData) {
                    page++;
                    reuqestThirdScreenData();
                }
            }
        });


        mListView.setOnPullListener(new LMBPullToRefreshListView_PregMainFragment.OnPullListener() {
            @Override
            public void onPullHeight(int pullHeight) {
                // The title bar follows the pull by setting its top margin to the pull height, and
                // its text switches to white while pulling.
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tbHome.getLayoutParams();
                params2.topMargin = pullHeight;
                ufvPic.setTextColor(Color.WHITE);
            }
        });

        mListView.setRefreshStateChangeListener(new LMBPullToRefreshListView_PregMainFragment.RefreshStateChange() {
            @Override
            public void onRefreshStateChangeListener(int state) {
            }

            @Override
            public void onTitleAlphaChange(float alpha) {
                // Alpha 0 to 1 maps to background alpha 0 to 255, so 0.5 gives 127. Below full
                // opacity the header uses white text and light icons over the content; at 1 it
                // switches to dark text and icons and shows the bottom divider.
                tbHome.getBackground().setAlpha((int) (255 * alpha));
                if (alpha < 1) {
                    title_bottom_line.setVisibility(View.INVISIBLE);
                    ufvPic.setTextColor(Color.WHITE);

                    iv_right_switch_bb.setImageResource(R.drawable.pp_5700_home_top_qhbb1);
                    iv_query_icon.setImageResource(R.drawable.pp_5700_home_top_icon_ss1);
                    txt_box_text.setTextColor(Color.WHITE);
                    v_bg_box.setBackgroundResource(R.drawable.ffffff4d_bg_r360);
                } else {
                    ufvPic.setTextColor(0xff555555);
                    txt_box_text.setTextColor(0xff999999);

                    iv_right_switch_bb.setImageResource(R.drawable.pp_5700_home_top_qhbb2);
                    iv_query_icon.setImageResource(R.drawable.pp_5700_home_top_icon_ss2);
                    v_bg_box.setBackgroundResource(R.drawable.f0f0f0_bg_r360);
                    title_bottom_line.setVisibility(View.VISIBLE);
                }
            }
        });

        v_bg_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the search-box click with state 1 in pregnancy and 2 otherwise, then
                // opens the global search with source "1".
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

    /**
     * 是否是从创建宝宝列表发送的广播过来的刷新， 首页头像不需要请求
     */
    public boolean decorateFromReceiver = false;

    @Override
    public void onClick(View v) {
        if (v == iv_right_switch_bb) {
            ToolCollecteData.collectStringData(mActivity, "21384", "4| | | | ");
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                if (mActivity instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) mActivity).mLoginDialog.setType(27).showDialog();
                    return;
                }
            }
            AppManagerWrapper.getInstance().getAppManger().startSwitchBabyList(mActivity, mData.baby_count);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The photo handler is registered again on each resume.
        if (selectPhotoManager != null) {
            selectPhotoManager.setPhotoReadyHandler(this);
        }
        //打开登陆态的首页次数统计
        if (BaseDefine.isClientFlag("preg") && MianTabDialogManager.isVisibleToUser) {
            plusEnterHomeNum();
        }

        long when = preferenceUtil.getLong(WeightPreferenceKeys.Preg_Main_refresh, 0);
        // Reloads when another screen flagged the home or the last refresh is over 3600 * 6 * 1000
        // = 21,600,000 ms (six hours) old; the flag is then cleared.
        if (WeightActivityManager.getInstance(mActivity).isRefreshHome() || System.currentTimeMillis() - when > 3600 * 6 * 1000) {
            requestFirstScreenData();
            WeightActivityManager.getInstance(mActivity).refreshHome(false);
        }
        boolean temp = isRefresh;
        // Applies any reload requested by a baby-change broadcast received while the fragment was
        // away.
        babyHaveChangedAndRefreshMainData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Consumes the isRefresh flag: at most one reload per flag raise.
     */
    public void babyHaveChangedAndRefreshMainData() {
        if (isRefresh) {
            requestFirstScreenData();
            isRefresh = false;
        }
    }

    /**
     * Reports decoration exposure only when a hat value is cached, using the same day-type mapping
     * as getDecorate, for example day_type 2 to "1|id...", and 0 or 5 to "2|id...".
     */
    public void exposureDecorate() {
        if (!ToolString.isEmpty(mBabyHat)) {
            ToolCollecteData.collectStringData(mActivity, "21465", (mDayType > 3 || mDayType < 1 ? 2 : 1) + "|" + mBabyHatId + "| | | ");
        }
    }

    /**
     * 获取宝宝头饰数据
     */
    public void getDecorateForMainTab() {
        // One call is skipped after a flag raise, because the broadcast or onAttach has already
        // requested the decoration.
        if (!decorateFromReceiver) {
            getDecorate(true);
        }
        decorateFromReceiver = false;
    }

    /**
     * 获取宝宝头饰数据
     */
    public void getDecorate(boolean isShowPic) {
        // Fetches the decoration with mvc=1 and typeid=0. Fields are cached even before the feed
        // has loaded. Parse errors are printed, and network errors are ignored.
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + PPHttpUrl.Baby_Icon_Decorate);
        getRequest.params("mvc", "1").params("typeid", "0");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        mBabyHat = data.optString("baby_hat");
                        mBabyTips = data.optString("baby_tips");

                        mBabyHatId = data.optString("baby_hat_id");
                        mDayType = data.optInt("day_type");

                        // The exposure report is sent for every response with a non-empty hat,
                        // whether or not isShowPic is set.
                        if (!ToolString.isEmpty(mBabyHat)) {
                            ToolCollecteData.collectStringData(mActivity, "21465", (mDayType > 3 || mDayType < 1 ? 2 : 1) + "|" + mBabyHatId + "| | | ");
                        }

                        // Without a loaded adapter and data, nothing more is done here, because a
                        // later first-screen success copies the cached fields itself.
                        if (mainAdapter != null && mData != null) {
                            if (isShowPic) {
                                mData.preg_info.baby_tips = mBabyTips;
                                mData.preg_info.baby_face_decorate = mBabyHat;
                                mData.preg_info.baby_face_decorate_id = mBabyHatId;
                                mData.preg_info.dayType = mDayType;
                                // Message 0 after 1000 ms makes FloatMainSubHandler call
                                // mainAdapter.changeData, so the new headwear appears a second
                                // later.
                                mHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    /**
     * 接口请求，接口现在有先后的顺序，不能同时请求
     */
    private void requestFirstScreenData() {
        // Resets recommend paging and disables load-more, because the hot-topic list will be
        // rebuilt from page 1 after the next-screen call.
        page = 1;
        isThirdScreenData = false;
        mListView.setOnLoadingMoreCompelete(true);
        mListView.hiddenFootView();
        // Blocks baby switching until the next-screen response succeeds.
        iv_right_switch_bb.setClickable(false);

        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/newindex/firstScreen");

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The response can arrive after the fragment is detached; without this guard the
                // code below would touch views and resources of a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // Stores the refresh time and clears the external refresh flag, so onResume does
                // not reload again at once.
                preferenceUtil.saveLong(WeightPreferenceKeys.Preg_Main_refresh, System.currentTimeMillis());
                WeightActivityManager.getInstance(mActivity).refreshHome(false);
                LmbRequestResult<PPFetusMainBean> requestResult = GsonParser.parseLmbResult(s, PPFetusMainBean.class);
                // A non-zero ret ends processing: 100001 opens the login screen, and any other
                // code shows the network-error page with the server message.
                if (!"0".equals(requestResult.ret)) {
                    if ("100001".equals(requestResult.ret)) {
                        AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
                        return;
                    }
                    mErrorPager.showNotNetWorkError(requestResult.msg);
                    return;
                }

                mData = requestResult.data;
                if (mData != null && mData.preg_info != null) {
                    if (mData.xmly != null)
                        PreferenceUtil.getInstance(mActivity).saveInt("xmly_icon", mData.xmly.icon);
                    if (mData.preg_info != null) {
                        PreferenceUtil.getInstance(mActivity).saveInt("baby_status", mData.preg_info.baby_status);
                    }
                    // The next-screen request starts as soon as first-screen data with preg_info
                    // is present; its merge uses the mData set above.
                    reuqestSecondScreenData();

                    mErrorPager.hideErrorPage();

                    if (mActivity != null) {
                        if (mData.smartscale_info != null && mData.smartscale_info.baseData != null) {
                            PrefWeightBaseData prefWeightBaseData = new PrefWeightBaseData();
                            prefWeightBaseData.buyDesc = mData.smartscale_info.baseData.buyDesc;
                            prefWeightBaseData.buyTitle = mData.smartscale_info.baseData.buyTitle;
                            prefWeightBaseData.disturbNum = mData.smartscale_info.baseData.disturbNum;
                            prefWeightBaseData.disturbTip = mData.smartscale_info.baseData.disturbTip;
                            preferenceUtil.saveObject(mActivity, "BASEDATA", prefWeightBaseData);
                        }
                        if (mData.smartscale_info != null && mData.smartscale_info.h5Url != null) {
                            PrefWeightHomeH5url prefWeightHomeH5url = new PrefWeightHomeH5url();
                            prefWeightHomeH5url.smartscale_buy = mData.smartscale_info.h5Url.smartscale_buy;
                            prefWeightHomeH5url.smartscale_exchange = mData.smartscale_info.h5Url.smartscale_exchange;
                            prefWeightHomeH5url.smartscale_protocol = mData.smartscale_info.h5Url.smartscale_protocol;
                            prefWeightHomeH5url.smartscale_explain = mData.smartscale_info.h5Url.smartscale_explain;
                            preferenceUtil.saveObject(mActivity, "WEIGHTH5", prefWeightHomeH5url);
                        }
                    }

                    if (mData.smartscale_info != null && mData.smartscale_info.motherData != null) {
                        CommonCache.isWeightToday = "1".equals(mData.smartscale_info.motherData.isWeightToday);
                    }

                    // bbtype 2 is the pregnancy case and any other value is the baby case; the
                    // themeStyle written here is written again with the same value in the branches
                    // below.
                    if ((2 == mData.preg_info.bbtype)) {
                        //孕妈
                        AppManagerWrapper.getInstance().getAppManger().setType(mActivity, "" + mData.preg_info.bbtype);
                        preferenceUtil.saveString("themeStyle", "preg");
                    } else {
                        //宝宝
                        AppManagerWrapper.getInstance().getAppManger().setType(mActivity, "" + mData.preg_info.bbtype);
                        preferenceUtil.saveString("themeStyle", "baby");
                    }

                    preferenceUtil.saveString("loginUser_bbid", mData.preg_info.bbid);
                    preferenceUtil.saveString(WeightPreferenceKeys.PP_AB_Test, mData.weight_abtest);
                    //是否显示宝宝切换按钮
                    if (mData.is_show_switch_btn == 1) {
                        iv_right_switch_bb.setVisibility(View.VISIBLE);
                        preferenceUtil.saveBoolean(WeightPreferenceKeys.PP_Show_Switch_btn, true);
                    } else {
                        iv_right_switch_bb.setVisibility(View.GONE);
                        preferenceUtil.saveBoolean(WeightPreferenceKeys.PP_Show_Switch_btn, false);
                    }
                    if (BaseDefine.isClientFlag("lmbang")) {
                        iv_right_switch_bb.setVisibility(View.VISIBLE);
                    }

                    if (2 == mData.preg_info.bbtype) {
                        if (mData.smartscale_info != null && mData.smartscale_info.motherData != null) {
                            String isAntenatalData = mData.smartscale_info.motherData.isAntenatalData;
                            preferenceUtil.saveBoolean(WeightPreferenceKeys.WeightHaveRecord, !"0".equals(isAntenatalData));
                        }
                        preferenceUtil.saveString(WeightPreferenceKeys.Weight_Baby_Time, String.valueOf(mData.preg_info.conceivedDate));
                        preferenceUtil.saveString(WeightPreferenceKeys.Weight_Have_Baby_Week, mData.preg_info.cur_preg);

                        CommonCache.fetusWeeks = mData.preg_info.week;

                        // Below 37 weeks of pregnancy, the uterine window is switched off when it
                        // was showing. The week string must be numeric for this parse.
                        if (Integer.valueOf(CommonCache.fetusWeeks) < 37 && AppManagerWrapper.getInstance().getAppManger().getUterineWindowisShow()) {
                            AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(false);
                        }

                        collectHomeState("YQ10200", "21001", "1");

                        preferenceUtil.saveString("themeStyle", "preg");
                        if (TextUtil.isEmpty(mData.preg_info.bbbirthday)) {
                            // Without a birthday, the due date is conceivedDate plus 40 weeks in
                            // seconds, 40 * 7 * 24 * 3600 = 24,192,000; a conceivedDate of
                            // 1,600,000,000 stores 1,624,192,000.
                            preferenceUtil.saveString("loginUser_bbbirthday", String.valueOf(mData.preg_info.conceivedDate + 40L * 7 * 24 * 3600));
                        } else {
                            preferenceUtil.saveString("loginUser_bbbirthday", String.valueOf(mData.preg_info.bbbirthday));
                        }


                    } else {
                        collectHomeState("YQ10200", "21001", "2");
                        //宝宝
                        preferenceUtil.saveString("themeStyle", "baby");

                        if (!TextUtil.isEmpty(mData.preg_info.bbbirthday)) {
                            preferenceUtil.saveString("loginUser_bbbirthday", String.valueOf(mData.preg_info.bbbirthday));
                            preferenceUtil.saveString(WeightPreferenceKeys.Weight_Baby_Time, String.valueOf(mData.preg_info.bbbirthday));
                        } else {
                            // A baby with no birthday stores "0" and leaves Weight_Baby_Time
                            // unchanged.
                            preferenceUtil.saveString("loginUser_bbbirthday", "0");
                        }

                        CommonCache.babyWeeks = mData.preg_info.week;
                    }

                    if (mData.coins_array != null){
                        UserFaceView.sendPopNotify(mData.coins_array);
                    }
                     WeightActivityManager.getInstance(activity).weightPic = mData.weight_pic;
                     WeightActivityManager.getInstance(activity).lastWeight = mData.last_weight;

                    // Each successful first screen builds a new adapter. The selection callback
                    // shifts the position by one, so adapter position 0 selects list row 1.
                    mainAdapter = new PregMainIndexAdapter(mActivity);
                    mainAdapter.setListViewSeletionListener(new PregMainIndexAdapter.ListViewSeletionListener() {
                        @Override
                        public void setSelection(int position) {
                            mListView.setSelection(position + 1);
                        }
                    });
                    // Copies the cached decoration into the new data, so headwear fetched before
                    // or between reloads is kept.
                    mData.preg_info.baby_tips = mBabyTips;
                    mData.preg_info.baby_face_decorate = mBabyHat;
                    mData.preg_info.baby_face_decorate_id = mBabyHatId;
                    mData.preg_info.dayType = mDayType;

                    mListView.setAdapter(mainAdapter);
                    dismissLoadingDialog();

                    mListView.setonRefreshListener(new LMBPullToRefreshListView_PregMainFragment.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onDirectJump() {
                            if (mData != null && null != mData.preg_info) {
                                // Opens baby info with the stored bbid, the due date computed as
                                // conceivedDate plus 24,192,000 seconds, and the day count,
                                // sliding in from the top.
                                IPregManager.launcher().startSetBabyInfo(mActivity, PreferenceUtil.getInstance(mActivity).getString("loginUser_bbid", ""), "", (40L * 7 * 24 * 3600) + mData.preg_info.conceivedDate, mData.preg_info.days);
                                mActivity.overridePendingTransition(R.anim.slide_in_down, 0);
                                ToolCollecteData.collectStringData(mActivity, "21473", "1| | | | ");
                                //预产期点击统计
                                ToolCollecteData.collectStringData(mActivity, "21003", "2|" + preferenceUtil.getString("loginUser_bbid", "0") + "| | | ");
                            }
                        }
                    });

                    // Both is_pull and type must be 1. The prompt is then shown at most once per
                    // calendar day: the yyyyMMdd string is stored, and a later load on the same
                    // day finds it equal and skips the prompt.
                    if (mData.pull_down_info != null && 1 == mData.pull_down_info.is_pull && 1 == mData.pull_down_info.type) {
                        mListView.setPregStateSwitch();
                        String time = ToolDate.getDate(System.currentTimeMillis(), "yyyyMMdd");
                        if (!preferenceUtil.getString("AUTO_SHOW_DOWN_PULL", "").equals(time)) {
                            mListView.showPromp();
                            preferenceUtil.saveString("AUTO_SHOW_DOWN_PULL", time);
                        }
                    } else if (!isShowBigPullAd) {
                        mListView.setRefreshable(false);
                    }

                    if (mListView.getState() != 5) {
                        mListView.onRefreshComplete();
                    }
                } else {
                    // A zero ret with no data or no preg_info shows the empty-content page.
                    mErrorPager.showNoContentError(requestResult.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure shows the error page, whose retry button calls this method
                // again.
                dismissLoadingDialog();
                mErrorPager.showNotNetWorkError();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Merges the second screen into mData and starts the recommend list. It depends on mData and
     * mainAdapter having been set by the first-screen success that started it.
     */
    private void reuqestSecondScreenData() {
        mListView.setOnLoadingMoreCompelete(true);
        mListView.hiddenFootView();

        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/newindex/nextScreen");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!isAdded()) {
                    return;
                }
                preferenceUtil.saveLong(WeightPreferenceKeys.Preg_Main_refresh, System.currentTimeMillis());
                WeightActivityManager.getInstance(mActivity).refreshHome(false);
                LmbRequestResult<PPFetusMainBean> requestResult = GsonParser.parseLmbResult(s, PPFetusMainBean.class);
                if ("0".equals(requestResult.ret)) {
                    if (requestResult.data != null) {
                        // If no first screen is held, the response becomes the whole data;
                        // otherwise it is merged in, and api_is_ok records 1 when xmly_list has
                        // entries and 0 when it is null or empty.
                        if (mData == null) {
                            mData = requestResult.data;
                        } else {
                            mData.setNextData(requestResult.data);
                            if (requestResult.data.xmly_list == null || requestResult.data.xmly_list.size() == 0) {
                                PreferenceUtil.getInstance(mActivity).saveInt("api_is_ok", 0);
                            } else {
                                PreferenceUtil.getInstance(mActivity).saveInt("api_is_ok", 1);
                            }
                        }

                        if (mData != null && mData.preg_mother_change != null)
                            preferenceUtil.saveInt("realPregDays", mData.preg_mother_change.realPregDays);

                        // Starts the recommend list at the page reset to 1 by the first-screen
                        // request.
                        reuqestThirdScreenData();
                        mainAdapter.changeData(mData);

                        // The switch button becomes clickable again only here, so onClick sees
                        // non-null mData.
                        iv_right_switch_bb.setClickable(true);
                        if (BaseDefine.isClientFlag("lmbang")) {
                            iv_right_switch_bb.setVisibility(View.VISIBLE);
                        }

                        if (mActivity != null) {
                            showDialog();
                        }
                    } else {
                        // A zero ret with no data sends the same request again.
                        reuqestSecondScreenData();
                    }
                } else {
                    mErrorPager.showNotNetWorkError(requestResult.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Each popup is created when its data is present and dismissed otherwise, so stale dialogs
     * from an earlier load are cleared; dialogList is called after every decision has been made.
     */
    private void showDialog() {
        if (isShowMilepost()) {
            mMianTabDialogManager.createMilepostDialog(mActivity, mData.pop.milepost);
        } else {
            mMianTabDialogManager.dismissMilepostDialog();
        }

        if (mData != null && mData.pop != null && mData.pop.ad_layer != null && mData.pop.ad_layer.info != null && mData.pop.ad_layer.info.size() > 0) {
            mMianTabDialogManager.createGlobalAdDialog(mActivity, mData.pop.ad_layer.info.get(0));
        } else {
            mMianTabDialogManager.dismissGlobalAdDialog();
        }

        if (mData != null && mData.pop != null && mData.pop.ad != null && mData.pop.ad.info != null && mData.pop.ad.info.size() > 0) {
            mMianTabDialogManager.createAdDialog(mActivity, mData.pop.ad.info);
        } else {
            mMianTabDialogManager.dismissAdDialog();
        }

        if (mData.preg_pop_tips != null && mData.preg_pop_tips.pop_tips_title != null && mData.preg_info != null) {
            mMianTabDialogManager.createBBChangeBirthDate(mActivity, mData.preg_info, mData.preg_pop_tips.pop_tips_title);
        } else {
            mMianTabDialogManager.dismissBBChangeBirthDate();
        }

        // The switch guide is consumed here, so a later showDialog call dismisses it unless a new
        // fetch sets it again.
        if (show_guide == 1) {
            mMianTabDialogManager.createPregBabySwitchDialog(mActivity);
            show_guide = 0;
        } else {
            mMianTabDialogManager.dismissPregBabySwitchDialog();
        }

        if (mData != null && mData.pop != null && mData.pop.baby_born != null) {
            mMianTabDialogManager.createBabyBornDialog(mActivity, mData.pop.baby_born);
        } else {
            mMianTabDialogManager.dismissBabyBornDialog();
        }

        PPFetusMainBean data = getFetusMainData();
        // The invite-code dialog needs both the hospital-binding timing rule and an invite_code in
        // the data.
        if (isHospitaBinding() && data != null && data.invite_code != null) {
            mMianTabDialogManager.createPPInviteCodeDialog(mActivity, data.invite_code);
        } else {
            mMianTabDialogManager.dismissPPInviteCodeDialog();
        }

        mMianTabDialogManager.dialogList();
    }

    private void reuqestThirdScreenData() {

        // Requests 15 items per page. Page 1 replaces the hot-topic list held in mData, and later
        // pages are appended through the adapter. Parse exceptions are swallowed.
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/newindex/getRecommendList");
        getRequest.params("page", page);
        getRequest.params("page_size", "15");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    com.lanravo.base.jsons.LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                    if ("0".equals(result.ret)) {
                        MainHotTopicBean bean = MainHotTopicBean.paseJsonData((JSONObject) result.data);
                        if (bean != null && bean.data != null && bean.data.size() > 0) {

                            if (1 == page) {
                                mData.setHotTopicListData(bean);
                                mainAdapter.changeData(mData);
                            } else {
                                mainAdapter.addMoreHotData(bean);
                            }

                            // is_last_page 1, or an empty page, stops load-more and hides the
                            // footer; otherwise the next scroll to the end may load again.
                            if (1 == bean.is_last_page) {
                                mListView.setOnLoadingMoreCompelete(true);
                                mListView.hiddenFootView();
                            } else {
                                mListView.setOnLoadingMoreCompelete(false);
                            }

                            homeHotTopicCollect(bean, page);

                        } else {
                            mListView.setOnLoadingMoreCompelete(true);
                            mListView.hiddenFootView();
                        }
                    }

                    // Any page-1 response that parsed enables load-more, even when ret is
                    // non-zero.
                    if (1 == page) {
                        isThirdScreenData = true;
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });

    }

    /**
     * Reports each hot-topic item of a page with "(page-1)|page|param|", where param is " " when
     * the item has no data. On page 2, a type 5 item with id 42 gives 1|2|{"5":"42"}.
     */
    private void homeHotTopicCollect(MainHotTopicBean bean, int page) {

        if (bean == null) {
            return;
        }

        List<MainHotTopicBean.DataListHeadLine> hotDatas = bean.data;
        if (hotDatas == null) {
            return;
        }

        MainHotTopicBean.DataListHeadLine dataListHeadLine;
        for (int i = 0; i < hotDatas.size(); i++) {
            dataListHeadLine = hotDatas.get(i);
            String param = " ";
            // Type 3 joins the ids of its bang entries; bids 5 and 8 give {"3":"5,8"}, and an
            // empty list gives {"3":""}.
            if (dataListHeadLine.type == 3) {
                if (dataListHeadLine.dataBang != null) {
                    StringBuffer buffers = new StringBuffer();
                    for (int j = 0; j < dataListHeadLine.dataBang.size(); j++) {
                        buffers.append(dataListHeadLine.dataBang.get(j).bid);
                        buffers.append(",");
                    }
                    if (buffers.length() > 0) {
                        buffers.deleteCharAt(buffers.length() - 1);
                    }
                    param = "{\"" + dataListHeadLine.type + "\":\"" + buffers.toString() + "\"}";
                }
            } else if (dataListHeadLine.type == 6 || dataListHeadLine.type == 7) {
                if (dataListHeadLine.data != null) {
                    param = "{\"" + dataListHeadLine.type + "\":\"" + dataListHeadLine.data.course_id + "\"}";
                }
            } else {
                if (dataListHeadLine.data != null) {
                    param = "{\"" + dataListHeadLine.type + "\":\"" + dataListHeadLine.data.id + "\"}";
                }
            }
            ToolCollecteData.collectStringData(getContext(), "21873", (page - 1) + "|" + page + "|" + param + "| | ");
        }

    }

    /**
     * True when a milepost exists, its id differs from the stored miles_store_id, and either the
     * bbid or the uid differs from the stored pair. The unequal default strings make missing
     * values count as different, so with nothing stored the check passes.
     */
    private boolean isShowMilepost() {
        return null != mData && null != mData.pop && null != mData.pop.milepost
                && !preferenceUtil.getString("miles_store_id", "").equals("" + mData.pop.milepost.id)
                && (!preferenceUtil.getString("loginUser_bbid", "login_bbid").equals(preferenceUtil.getString("miles_store_bbid", "miles_bbid"))
                || !preferenceUtil.getString("loginUser_uid", "login_uid").equals(preferenceUtil.getString("miles_store_uid", "miles_uid")));
    }

    /**
     * Pregnancy (bbtype 2): days are turned into weeks, so 90 days is 12 weeks and passes the
     * 12-week gate. An empty hospital id or one at most 0 counts as unbound, and only an unbound
     * user qualifies, at most once every 86,400,000 ms (24 hours) per bbid. For bbtype 3 only the
     * 24-hour check applies.
     */
    private boolean isHospitaBinding() {
        if (mData != null && mData.preg_info != null && 2 == mData.preg_info.bbtype) {
            int realDays = 0;
            try {
                // A missing or non-numeric day count leaves 0, which is 0 weeks, so the 12-week
                // check fails.
                realDays = Integer.valueOf(mData.preg_mother_change.realPregDays);
            } catch (Exception e) {
            }
            int weeks = realDays / 7;
            int days = realDays % 7;
            if (mData.pop != null && mData.pop.hospital != null) {
                boolean isHospitalbinding = (mData.pop.hospital.id.equals("") || Integer.valueOf(mData.pop.hospital.id) <= 0) ? false : true;
                if (isHospitalbinding) {
                    return false;
                } else {
                    if (weeks >= 12) {
                        String mBbid = preferenceUtil.getString("loginUser_bbid", "");
                        long lastShowTime = preferenceUtil.getLong("last_set_hospital_dialog_showtime_" + mBbid, 0);
                        if (System.currentTimeMillis() - lastShowTime >= 86400000) {
                            return true;
                        }
                    }
                }
            }
        } else if (mData != null && mData.preg_info != null && 3 == mData.preg_info.bbtype) {
            String mBbid = preferenceUtil.getString("loginUser_bbid", "");
            long lastShowTime = preferenceUtil.getLong("last_set_hospital_dialog_showtime_" + mBbid, 0);
            if (System.currentTimeMillis() - lastShowTime >= 86400000) {
                return true;
            }
        }
        return false;
    }


    /**
     * Loads the pull-down ad with mvc=1 and pid=290; "lmbang" clients skip it. An ad wires
     * exposure reporting, jump handling and the header UI, and turns pulling on.
     */
    private void requestPullDownAd() {
        if (BaseDefine.isClientFlag("lmbang")) {
            return;
        }
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/ad-lmb/adshow").params("mvc", "1").params("pid", "290");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                com.lanravo.base.jsons.LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result == null) {
                    return;
                }
                // Cleared before parsing, so a response without a usable ad leaves the pull ad
                // off.
                isShowBigPullAd = false;
                // The ad is applied only when ret is 0, the data has an "ad" key and the host
                // activity is still running.
                if ("0".equals(result.ret) && result.data != null && ((JSONObject) result.data).has("ad") && ToolIntent.isActivityRuning(activity)) {
                    JSONArray hotadArray = ((JSONObject) result.data).optJSONArray("ad");
                    if (hotadArray == null || hotadArray.length() == 0) {
                        return;
                    }

                    String title = null, pic = null, url = null, pull_come_text = null, index_pull_text = null, pull_index_ad_word1 = null, pull_index_ad_word2 = null;
                    JSONObject jsonObject = hotadArray.optJSONObject(0);
                    if (jsonObject == null) {
                        mListView.setJumpAdEnable(false);
                        isShowBigPullAd = false;
                        return;
                    } else {
                        title = jsonObject.optString("title");
                        pic = jsonObject.optString("pic");
                        url = jsonObject.optString("url");
                        final int showtime = jsonObject.optInt("showtime");
                        final String brushurl = jsonObject.optString("brushurl");
                        final String exposureurl = jsonObject.optString("exposureurl");
                        JSONObject ad_ext_data = jsonObject.optJSONObject("ad_ext_data");
                        if (ad_ext_data != null) {
                            pull_come_text = ad_ext_data.optString("pull_come_text");
                            index_pull_text = ad_ext_data.optString("index_pull_text");
                            pull_index_ad_word1 = ad_ext_data.optString("pull_index_ad_word1");
                            pull_index_ad_word2 = ad_ext_data.optString("pull_index_ad_word2");
                        }
                        final Banner mbanner = Banner.paseJsonData(jsonObject);
                        mListView.setPromptAnimListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The exposure url is reported each time the prompt animation
                                // starts, and the guide view is repositioned when it ends.
                                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, exposureurl);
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

                        mListView.setJumpListener(new LMBPullToRefreshListView_PregMainFragment.jumpListener() {
                            @Override
                            public void jump(String jumpTag) {
                                // The brush url is reported before the double-click check, so a
                                // fast repeat tap is still reported but does not jump twice.
                                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, brushurl);
                                if (BaseTools.isFastDoubleClick()) {
                                    return;
                                }
                                if (BaseTools.isActivityRuning(activity)) {
                                    AppManagerWrapper.getInstance().getAppManger().startjumpAD(mActivity, mbanner, null, null);
                                    activity.overridePendingTransition(R.anim.top_in, R.anim.top_in);
                                }
                            }
                        });

                        mListView.setJumpAdEnable(true);
                        mListView.setRefreshable(true);
                        isShowBigPullAd = true;
                        // An empty pull_index_ad_word1 falls back to a fixed default caption.
                        title = TextUtils.isEmpty(pull_index_ad_word1) ? "下拉有惊喜" : pull_index_ad_word1;
                        mListView.setAdPtrUI(pic, url, showtime, pull_come_text, index_pull_text, title, pull_index_ad_word2);
                        ToolCollecteData.collectStringData(mActivity, "21424");
                    }
                    mListView.showPromp();
                } else {
                    mListView.setJumpAdEnable(false);
                }
            }
        });
    }

    /**
     * Runs only for "lmbang" clients. It returns at once when the stored showBabySwitchGuide
     * preference is 1; otherwise it stores the server's show_guide value for the next showDialog
     * call.
     */
    private void babySwitchGuide() {
        int showBabySwitchGuide = PreferenceUtil.getInstance(activity).getInt("showBabySwitchGuide", 0);
        if (showBabySwitchGuide == 1) {
            return;
        }
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/user-guide/index");
        getRequest.params("mvc", "1").params("position_id", "106");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String data, Call call, Response response) {

                try {
                    com.lanravo.base.jsons.LmbRequestResult result = BaseTools.getJsonResult(data, JSONObject.class);
                    if (result != null && "0".equals(result.ret)) {
                        show_guide = ((JSONObject) result.data).optInt("show_guide");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPhotoReady(int dataType, String path) {
        mPictureUrl = path;
        upload(mPictureUrl);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The receiver, the pending delayed adapter refresh and the observer are all released
        // here, so none of them can reach the fragment after destruction.
        dismissLoadingDialog();
        if (null != mReceiver) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        CustomDataObservable.getEventManager().unRegisterObserver(this);
        super.onDestroy();
    }

    /**
     * 获取首页数据
     */
    public PPFetusMainBean getFetusMainData() {
        return mData;
    }

    /**
     * 上报当前状态：1孕妈，2宝宝
     */
    private void collectHomeState(String statId, String sdk, String state) {
        if (PregHomeTools.isEmpty(state)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("preg_type", state);
        AnalyticsEvent.onEvent(mActivity, statId, hashMap);
        List<String> map = new ArrayList<>();
        map.add(state);
        PregHomeTools.collectSDkStringData(mActivity, sdk, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with request codes 241 to 243 are forwarded to SelectPhotoManager; all
        // others are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 241:
            case 242:
            case 243:
                selectPhotoManager.onActivityResult(activity, requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dispatches the four registered actions. isDestroyed exists from API 17 onward, so older
     * devices check isFinishing instead.
     */
    private class BabyIconOnClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mActivity == null || mActivity.isDestroyed()) {
                    return;
                }
            } else {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
            }
            if (PPBabyListActivity.ChangeBabyAction.equals(intent.getAction())) {
                // A baby change raises the reload flag for onResume and suppresses the next tab
                // decoration request. For "preg" clients with stored bbtype "2" it stops there;
                // otherwise it fetches the decoration and shows it.
                isRefresh = true;
                decorateFromReceiver = true;
                if (BaseDefine.CLIENT_FLAG.equals("preg")) {
                    if ("2".equals(preferenceUtil.getString("loginUser_bbtype", ""))) {
                        return;
                    }
                    getDecorate(true);
                }
            } else if (PPBabyListChangeActivity.ChangeBabyAndRefreshHome.equals(intent.getAction())) {
                // The refresh-home action reloads at once, but only for lmb clients.
                if (BaseDefine.isLmbClient()) {
                    requestFirstScreenData();
                }
            } else if (ChangeBabyDecorate.equals(intent.getAction())) {
                getDecorateForMainTab();
            }
            // In pregnancy state the method stops here, so the avatar picker is reachable only in
            // the baby state.
            if (PregHomeTools.isStateOfPregnancy(mActivity)) {
                return;
            }
            if (intent.getAction().equals(BABY_ICON_ONCLICK)) {
                // Opens a single-photo picker with a circular 200 x 200 crop, no GIFs and no
                // compression; only the first result's cropped path is uploaded.
                PhotoSelectorManager.getInstance()
                        .setEnableCrop(true)// 是否裁剪
                        .setCircularCut(true)// 裁剪显示为圆形
                        .setCropH(200)
                        .setCropW(200)
                        .supportGif(false)
                        .setCompress(false)
                        .setCropMode(11)
                        .selectPhoto(mActivity, 1, new PhotoSelectorManager.OnResultCallback() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result != null && !result.isEmpty()) {
                                    String cutPath = result.get(0).getCutPath();
                                    if (!StringUtils.isEmpty(cutPath)) {
                                        mPictureUrl = cutPath;
                                        upload(mPictureUrl);
                                    }
                                }
                            }
                        });
            }
        }
    }

    public static String ChangeBabyDecorate = "com.prirerix.ChangeDecorate";

    private ArrayList<String> pictureList = new ArrayList<String>();

    /**
     * Uploads the file in the "file_name" field with category "preg" on the executorService. On
     * ret 0 the server's msg holds the uploaded picture reference, which becomes the only
     * pictureList entry before addAlbumPhoto is posted; any other ret shows msg as a toast.
     */
    private void upload(String pathUrl) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("category", "preg");
        LmbRequestRunabel runable = new LmbRequestRunabel(mActivity, 1, PregDefine.host + PPHttpUrl.PP_Upload_Image,
                params, "file_name", pathUrl, null, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, String url, Map<String, String> headers, String response) {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(ret)) {
                        pictureList.clear();
                        pictureList.add(msg);

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                addAlbumPhoto();
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(int requestCode, String url, String errorResponse) {
            }
        });
        executorService.execute(runable);
    }

    /**
     * Registers the uploaded picture as a head icon. week_id "0" is sent as "1". On success it
     * reports the day type, sends the global BABY_ICON_ONCLICK_SUCCESS broadcast with the returned
     * icon url and the response's "bbid" header, and shows the server's toast.
     */
    private void addAlbumPhoto() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("week_id", "0".equals(CommonCache.babyWeeks) ? "1" : CommonCache.babyWeeks);
        params.put("description", "nothing");
        params.put("pictures", initDate().toString());
        params.put("is_head_icon", "1");
        LmbRequestRunabel runable = new LmbRequestRunabel(mActivity, 1,
                PregDefine.host + "/preg/albumbirthout/addPhoto", 1, params, new LmbRequestCallBack() {

            @Override
            public void onStart(int arg0) {

            }

            @Override
            public void onSuccess(int arg0, String arg1, Map<String, String> arg2, String arg3) {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(arg3);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(ret)) {
                        ToolCollecteData.collectStringData(mActivity, "21467", (mDayType > 3 || mDayType < 1 ? 2 : 1) + "| | | | ");
                        JSONObject data = jsonObject.optJSONObject("data");
                        Intent intent = new Intent(BABY_ICON_ONCLICK_SUCCESS);
                        intent.putExtra("pic_url", data.optString("icon"));
                        intent.putExtra("bbid", arg2.get("bbid"));
                        mActivity.sendBroadcast(intent);
                        PregHomeTools.showIToast(mActivity, arg3);
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(int arg0, String arg1, String arg2) {
                showShortToast(R.string.request_failed);
            }
        });
        executorService.execute(runable);
    }

    private static final String BABY_ICON_ONCLICK_SUCCESS = "com.prirerix.update.babyicon";

    /**
     * Builds {"list":[{"pic","width","height"}]} from pictureList. The width and height come from
     * decoding the local file at mPictureUrl, and an entry is skipped when that file does not
     * decode.
     */
    private JSONObject initDate() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < pictureList.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(mPictureUrl);
                if (bitmap == null) {
                    continue;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                JSONObject obj = new JSONObject();
                obj.put("pic", pictureList.get(i));
                obj.put("width", width);
                obj.put("height", height);
                jsonArray.put(i, obj);
            }
            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void dialogPrivacy(HomeAbGroupController.HomeAbGroupControllerBean.PrivacyClauseModalBean bean) {
        // The privacy dialog is queued in the dialog manager rather than shown directly;
        // onDestroyView dismisses it if it is still showing.
        privacyDialog = new PrivacyDialog(mActivity, bean);
        mMianTabDialogManager.pushIntoDialog(null, privacyDialog);
    }

    @Override
    public void onDestroyView() {
        // Dismissing a showing dialog here keeps it from outliving its window when the view goes
        // away.
        super.onDestroyView();
        Log.d("NewPregMainSubFragment", "onDestroyView");
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    private void getAfterLoginConf() {
        HomeAbGroupController.getAfterLoginConf(mActivity, new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.HomeAbGroupControllerBean>() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess(HomeAbGroupController.HomeAbGroupControllerBean homeAbGroupControllerBean) {
                if (homeAbGroupControllerBean == null) {
                    return;
                }
                // The privacy dialog is queued only for "preg" clients when show is 1. Afterwards
                // the error page is hidden and, 200 ms later, removed from its parent; a removal
                // failure is only printed.
                if (BaseDefine.isClientFlag("preg") && homeAbGroupControllerBean.privacy_clause_modal != null && homeAbGroupControllerBean.privacy_clause_modal.show == 1) {
                    dialogPrivacy(homeAbGroupControllerBean.privacy_clause_modal);
                }
                if (mActivity.isFinishing()) {
                    return;
                }
                mErrorPager.hideErrorPage();
                mErrorPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mErrorPager == null)
                            return;
                        try {
                            ((ViewGroup) mErrorPager.getParent()).removeView(mErrorPager);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }

            @Override
            public void onError(HomeAbGroupController.HomeAbGroupControllerBean homeAbGroupControllerBean) {

            }

            @Override
            public void onAfter() {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (BaseDefine.isClientFlag("preg") && !hidden) {
            plusEnterHomeNum();
        }
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage tag, Object ojb) {
        if (tag == CustomDataObservable.EventTage.UPDATE_HOME_INDEX_SELECT_TYPE) {
            refreshSpecialSubjectList();
        }
    }

    /**
     * Ignores msg.what: any message refreshes the adapter from the fragment's current mData, if
     * the fragment is still reachable.
     */
    private static class FloatMainSubHandler extends Handler {
        WeakReference<NewPregMainSubFragment> mAct;

        public FloatMainSubHandler(NewPregMainSubFragment mFragment) {
            mAct = new WeakReference<>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewPregMainSubFragment fragment = mAct.get();
            if (fragment != null) {
                fragment.mainAdapter.changeData(fragment.mData);
            }
        }
    }

    /**
     * Replaces special_subject only when the response has ret 0 and a non-empty list and a feed is
     * held; any other result keeps the old list. The loading dialog is closed on both success and
     * error.
     */
    private void refreshSpecialSubjectList() {
        OkGo.get(BaseDefine.host + "/preg/newindex/getSpecialSubjectList").execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String t, Call call, Response response) {
                dismissLoadingDialog();
                LmbRequestResult<List<PPFetusMainSpecialSubjectBean>> requestResult = GsonParser.parseListResult(t, PPFetusMainSpecialSubjectBean.class);
                if ("0".equals(requestResult.ret) && requestResult.data != null && requestResult.data.size() > 0 && mData != null) {
                    mData.special_subject = requestResult.data;
                    mainAdapter.changeData(mData);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

}
