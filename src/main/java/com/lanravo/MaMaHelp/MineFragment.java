/*
 * Shows the signed-in user's personal page and routes taps on it to the matching screens. When the
 * view is created, initViews looks up and wires every widget and picks the tourist or member
 * header. Each onResume calls requestData, which GETs /user-home/index; MyCallBack parses the
 * reply into mMineDataNew and calls setData, which fills either the member UI (setNormalUIData) or
 * the tourist UI (setTouristUIData). isFirstGetDataWithSuccess is shared between requestData and
 * MyCallBack: until one load succeeds, failures show the full-screen reload overlay, and
 * afterwards they only show a toast. onClick reads mMineDataNew and mUID at tap time, and onScroll
 * fades in the title bar as the page scrolls.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.favorite.MyFavoritesActivity;
import com.lanravo.MaMaHelp.lib_topic.OfflineActiveActivity;
import com.lanravo.MaMaHelp.lib_topic.RecentlyViewedTopicActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.MaMaHelp.model.MineBabyInfo;
import com.lanravo.MaMaHelp.model.MineCheckin;
import com.lanravo.MaMaHelp.model.MineCheckinStatus;
import com.lanravo.MaMaHelp.model.MineData;
import com.lanravo.MaMaHelp.model.MineDataNew;
import com.lanravo.MaMaHelp.model.MineDataVip;
import com.lanravo.MaMaHelp.model.MineStatistics;
import com.lanravo.MaMaHelp.model.MineUserInfoNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.MyTryoutActivity;
import com.lanravo.MaMaHelp.ui.MedalIconListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.draft.DraftListFragment;
import com.lanravo.login.LoginForAuthorizationView;
import com.lanravo.login.LoginFromType;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.MyAlbumActivity;
import com.lanravo.reply.UserReplyAct;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.view.CheckInDialog;
import com.lanravo.widget.HeadZoomScrollView;
import com.lanravo.widget.MineItemView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的
 *
 */
public class MineFragment extends LmbBaseFragment implements
        HeadZoomScrollView.OnScrollListener, View.OnClickListener {
    /**
     * Host activity captured in onAttach; used as the context for every launch, preference read,
     * analytics call and UI-thread post below.
     */
    private Activity mActivity;
    /**
     * Recomputed by setData after each successful load; before the first success it stays false,
     * so checkLoginState sends every gated tap to the Login screen.
     */
    private boolean mIsLogined = false;
    /**
     * Set to true on the first successful response and never cleared here, so later requests use
     * the refresh type and failures no longer replace the page with the reload overlay.
     */
    private boolean isFirstGetDataWithSuccess = false;
    private View mTitleBarBgView;
    private View statusBarView;

    /**
     * Member header container; setData and initViews keep it and mUserTourist mutually exclusive,
     * one VISIBLE and the other GONE.
     */
    private LinearLayout mUseNormal = null;
    private FrameLayout mUserTourist = null;
    private TextView mLoginTV = null;//登录
    private TextView mRegisterTV = null;//注册
    /**
     * Only created on the tourist branch of initViews, so it stays null for members; onDestroy
     * checks for null before unregistering its receiver.
     */
    private LoginForAuthorizationView mAuthorization = null;//授权登录
    private LinearLayout mRegisterLayout;
    private ImageView mSettingImg;
    private ImageView mSettingImg0;
    private ImageView mAchivImg;
    private ImageView mAchivImg0;
    private ImageView mMyDataImg;
    private ImageView mMyDataImg0;
    private ImageView mUserHeadImg;//用户头像
    private TextView mNickNameText;//用户昵称
    private ImageView mUserLevImg;//用户等级图片
    private ImageView mUserRoleImg;//角色图片
    private TextView mDescText;//描述
    private TextView mTopicNumText;//话题个数
    private TextView mReplyNumText;//回复个数
    private TextView mAttentionNumText;//关注个数
    private TextView mFansNumText;//粉丝个数
    private RelativeLayout mTopicLayout;//话题
    private RelativeLayout mReplyLayout;//回复
    private RelativeLayout mAttentionLayout;//关注
    private RelativeLayout mFansLayout;//粉丝
    private MineItemView mFavInfoItem;//收藏信息item
    private MineItemView mZanInfoItem;//点赞信息item
    private MineItemView mTagInfoItem;//标签信息item
    private MineItemView myTry;//我的试用
    private MineItemView mMyAsk;//我的提问
    private LinearLayout mMyRecord;//我的记录
    private MineItemView mMyPhotos;//我的相册
    private MineItemView mDraftInfoItem;//草稿箱
    private MineItemView mFeedBackCenter;//反馈中心
    private MineItemView mMicroInfoItem;//小日记
    private MineItemView mFreshInfoItem;//新鲜事
    private MineItemView mOfflineActiveItem;
    private MineItemView mRecentlyViewed;//最近浏览
    private LinearLayout llRecordImgContainer;//图片容器
    private RelativeLayout mRl_medal;   //达人勋章
    private MedalIconListView medal_img_container;//达人勋章容器
    /**
     * Starts as Login.uid in onCreateView and is replaced in setData by the uid from the response,
     * or "" when the response has no userinfo.
     */
    private String mUID;//用户Uid
    /**
     * Created lazily on the first call to showCheckinDialog and reused afterwards, so later calls
     * show the dialog built with the first picture.
     */
    private CheckInDialog checkInDialog = null;
    private ImageView ivSign;
    /**
     * Passed to MyCallBack for the first load; with this type, loading, empty and failure states
     * use the full-screen overlay.
     */
    private static final int GET_DATE_FIRST_TYPE = 0;
    /**
     * Passed to MyCallBack once a load has succeeded; with this type, failures leave the current
     * content on screen.
     */
    private static final int GET_DATE_REFRESH_TYPE = 1;
    /**
     * Full-screen overlay with loading, empty and failure states; its reload click calls
     * requestData again.
     */
    private ClickScreenToReload mClickScreenToReload;
    private View rootView;
    /**
     * Latest parsed response, replaced only when a request returns ret "0" with data, so after a
     * failed refresh the older data is still used by click handlers.
     */
    private MineDataNew mMineDataNew;//用户信息
    /**
     * Set at the end of onDestroy; the background draft counter in onResume checks it before
     * posting back to the UI thread.
     */
    private boolean isDestroied = false;
    /**
     * One-shot guard for showFavGuide, set on the first scroll after a resume and cleared in
     * onPause, so the guide check runs at most once per visible session.
     */
    private boolean isFavGuideExe = false;

    private RoundAngleImageView ivCard;//vip卡片
    private ImageView head_img;
    private LinearLayout lin_integral;
    private ProgressBar score_progress;
    private TextView txt_progress_text;
    private RelativeLayout rl_course_item;//我的孕育课程
    private TextView txt_course_tag;//我的孕育课程提示

    /**
     * Left half of the wallet row; it gets a click listener only when the response contains
     * gold_coin data.
     */
    private View vMyWalletLeftLayer;
    private ImageView ivMyWallet;
    private TextView tvMyWallet;
    private TextView tvMyWalletUnit;
    private TextView tvMyWalletLabel;
    /**
     * Right half of the wallet row; it gets a click listener only when the response contains
     * wallet data.
     */
    private View vMyWalletRightLayer;

    /**
     * Red dot next to the sign button, shown by setSignState when checkin.is_checkin is 0.
     */
    private ImageView ivCheckRedPoint;
    private ImageView ivMyGold;
    private TextView tvMyGold;
    private TextView tvMyGoldUnit;
    private TextView tvMyGoldMsg;
    private TextView tvMyGoldLabel;

    @Override
    public void onAttach(Activity activity) {
        // The activity reference must be stored here because onCreateView and onResume use
        // mActivity immediately.
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, because the private findViewById helper
        // searches inside it.
        rootView = inflater.inflate(R.layout.main_tab_new, container, false);
        initViews();
        mUID = Login.uid;
        // Reports a fixed analytics event code when the view is built; onResume reports another
        // code under the same event.
        ToolCollecteData.collectStringData(mActivity, "10176", "20| | | | ");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the favourites update tip before reloading, so a tip from the previous visit does
        // not stay if the new response lacks favs_mark.
        mFavInfoItem.setRightUpdateTip(0, "");
        requestData();
        ToolCollecteData.collectStringData(mActivity, "10176", "21| | | | ");
        // Counting drafts touches storage, so it runs on the inherited executorService and only
        // the final label update goes back to the UI thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Adds topic drafts and record drafts, e.g. 3 + 2 gives "5"; a total of 0 becomes
                // "" so the row shows no count.
                int a = DraftListFragment.getDraftCount(mActivity);
                a += RecordDraftDao.getInstance().getCount(mActivity);
                final String c = a == 0 ? "" : String.valueOf(a);
                // Skips the UI update when the fragment was destroyed while the count was running,
                // so no destroyed views are touched.
                if (isDestroied) return;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDraftInfoItem.setRightText(c);
                    }
                });
            }
        });
    }

    /**
     * Looks up views inside rootView only, so it is valid only after onCreateView has inflated the
     * layout.
     */
    private View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Looks up every widget, wires click listeners and skin backgrounds, and picks the initial
     * header for tourist or member; it must run before setData, which writes into these fields.
     */
    protected void initViews() {
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        // The overlay's reload button simply repeats requestData, which again checks the network
        // and picks the request type from isFirstGetDataWithSuccess.
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                requestData();
            }
        });
        HeadZoomScrollView scrollview = (HeadZoomScrollView) findViewById(R.id.headzoomscrollview);
        scrollview.setOnScrollListener(this);
        mUseNormal = (LinearLayout) findViewById(R.id.main_tab_new_normal);
        mUserTourist = (FrameLayout) findViewById(R.id.main_tab_new_tourist);
        head_img = (ImageView) findViewById(R.id.head_img);
        ivCheckRedPoint = (ImageView) findViewById(R.id.iv_check_red_point);
        head_img.setOnClickListener(this);
        lin_integral = (LinearLayout) findViewById(R.id.lin_integral);
        score_progress = (ProgressBar) findViewById(R.id.score_progress);
        txt_progress_text = (TextView) findViewById(R.id.txt_progress_text);
        rl_course_item = (RelativeLayout) findViewById(R.id.rl_course_item);
        txt_course_tag = (TextView) findViewById(R.id.txt_course_tag);
        ivMyGold = (ImageView) findViewById(R.id.iv_my_gold);
        tvMyGold = (TextView) findViewById(R.id.tv_my_gold);
        tvMyGoldUnit = (TextView) findViewById(R.id.tv_my_gold_unit);
        tvMyGoldMsg = (TextView) findViewById(R.id.tv_my_gold_msg);
        tvMyGoldLabel = (TextView) findViewById(R.id.tv_my_gold_label);
        vMyWalletLeftLayer = findViewById(R.id.v_my_wallet_left_layer);
        ivMyWallet = (ImageView) findViewById(R.id.iv_my_wallet);
        tvMyWallet = (TextView) findViewById(R.id.tv_my_wallet);
        tvMyWalletUnit = (TextView) findViewById(R.id.tv_my_wallet_unit);
        tvMyWalletLabel = (TextView) findViewById(R.id.tv_my_wallet_label);
        vMyWalletRightLayer = findViewById(R.id.v_my_wallet_right_layer);
        rl_course_item.setOnClickListener(this);
        lin_integral.setOnClickListener(this);
        // Chooses the header from the app manager's tourist check; setData repeats the same switch
        // using Login.isTouristLogin once data arrives.
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
            mUseNormal.setVisibility(View.GONE);
            mUserTourist.setVisibility(View.VISIBLE);
            head_img.setImageResource(R.drawable.lmb_7500_yk_login_bj);
            mLoginTV = (TextView) findViewById(R.id.main_tab_new_tourist_login);
            mRegisterTV = (TextView) findViewById(R.id.main_tab_new_tourist_register);

            // The authorization view is bound to the third-party login area of the tourist header
            // and restyled in white; it is created only for tourists.
            mAuthorization = new LoginForAuthorizationView(mActivity);
            mAuthorization.initView(findViewById(R.id.login_third_view_plugin));
            mAuthorization.change2WhiteIcon();
            mAuthorization.changeLine2White();
            mAuthorization.setLineTitleColorAndAlpha(Color.WHITE, 0.5f);
            mAuthorization.setLoginFromSource(63);
            // Registers a receiver whose matching unregisterWXReceiver call is in onDestroy; both
            // depend on mAuthorization being non-null.
            mAuthorization.registerWXReceiver();
            mAuthorization.clearSkin();

            mLoginTV.setOnClickListener(this);
            mRegisterTV.setOnClickListener(this);
        } else {
            mUseNormal.setVisibility(View.VISIBLE);
            mUserTourist.setVisibility(View.GONE);
            head_img.setImageResource(R.drawable.grzx_bg);
        }
        // The scroll view zooms head_img on over-scroll, so this runs after the tourist or member
        // background has been set on it.
        scrollview.setZoomView(head_img);
        mSettingImg0 = (ImageView) findViewById(R.id.back_img0);
        mSettingImg0.setOnClickListener(this);
        mSettingImg = (ImageView) findViewById(R.id.back_img);
        mSettingImg.setOnClickListener(this);
        mAchivImg0 = (ImageView) findViewById(R.id.achiv_img0);
        mAchivImg0.setOnClickListener(this);
        mMyDataImg0 = (ImageView) findViewById(R.id.my_data_img0);
        mMyDataImg0.setOnClickListener(this);
        mMyDataImg = (ImageView) findViewById(R.id.my_data_img);
        mMyDataImg.setOnClickListener(this);
        mAchivImg = (ImageView) findViewById(R.id.achiv_img);
        mAchivImg.setOnClickListener(this);
        mTitleBarBgView = findViewById(R.id.title_bar_bg);
        statusBarView = findViewById(R.id.status_bar);
        // Uses the skin's top_background drawable when the current skin has one, otherwise falls
        // back to bar_bg_color, for both the title bar and the status bar.
        String skinName = "bar_bg_color";
        if (SkinUtil.hasDrawableWithName("top_background")) {
            skinName = "top_background";
        }
        SkinUtil.setBackground(mTitleBarBgView, skinName);
        SkinUtil.setBackground(statusBarView, skinName);
        // Both bars start fully transparent; onScroll raises their alpha as the page scrolls and
        // setNullTitle makes them opaque.
        mTitleBarBgView.setAlpha(0f);
        statusBarView.setAlpha(0f);
        mUserHeadImg = (ImageView) findViewById(R.id.user_head_img);
        mNickNameText = (TextView) findViewById(R.id.name_text);
        mUserLevImg = (ImageView) findViewById(R.id.user_level_iv);
        mUserRoleImg = (ImageView) findViewById(R.id.user_role);
        mDescText = (TextView) findViewById(R.id.qian_ming_text);
        mRegisterLayout = (LinearLayout) findViewById(R.id.name_layout);
        mRegisterLayout.setOnClickListener(this);
        ivSign = (ImageView) findViewById(R.id.iv_sign);
        ivSign.setOnClickListener(this);
        mTopicNumText = (TextView) findViewById(R.id.num1);
        mReplyNumText = (TextView) findViewById(R.id.num2);
        mAttentionNumText = (TextView) findViewById(R.id.num3);
        mFansNumText = (TextView) findViewById(R.id.num4);
        mTopicLayout = (RelativeLayout) findViewById(R.id.item_layout1);
        mReplyLayout = (RelativeLayout) findViewById(R.id.item_layout2);
        mAttentionLayout = (RelativeLayout) findViewById(R.id.item_layout3);
        mFansLayout = (RelativeLayout) findViewById(R.id.item_layout4);
        mTopicLayout.setOnClickListener(this);
        mReplyLayout.setOnClickListener(this);
        mAttentionLayout.setOnClickListener(this);
        mFansLayout.setOnClickListener(this);
        //我的记录
        mMyRecord = (LinearLayout) findViewById(R.id.ll_my_record);
        //我的相册
        mMyPhotos = (MineItemView) findViewById(R.id.mMyPhotos);
        mFavInfoItem = (MineItemView) findViewById(R.id.mFavInfoItem);
        mZanInfoItem = (MineItemView) findViewById(R.id.mZanInfoItem);
        mTagInfoItem = (MineItemView) findViewById(R.id.mTagInfoItem);
        //我的试用
        myTry = (MineItemView) findViewById(R.id.mMyTry);
        mMyAsk = (MineItemView) findViewById(R.id.mMyAsk);
        // The tag row is always hidden here, yet it still gets a listener and skin background
        // below, and setTouristUIData clears its text.
        mTagInfoItem.setVisibility(View.GONE);
        mDraftInfoItem = (MineItemView) findViewById(R.id.mDraftInfoItem);
        mFeedBackCenter = (MineItemView) findViewById(R.id.mFeedBackCenter);
        mMicroInfoItem = (MineItemView) findViewById(R.id.mMicroInfoItem);
        mFreshInfoItem = (MineItemView) findViewById(R.id.mFreshInfoItem);
        mRecentlyViewed = (MineItemView) findViewById(R.id.mRecentlyViewed);
        mOfflineActiveItem = (MineItemView) findViewById(R.id.mOfflineActiveItem);
        //最近照片列表
        llRecordImgContainer = (LinearLayout) findViewById(R.id.ll_record_img_container);
        //达人勋章
        mRl_medal = (RelativeLayout) findViewById(R.id.rl_medal);
        medal_img_container = (MedalIconListView) findViewById(R.id.medal_img_container);
        ivCard = (RoundAngleImageView) findViewById(R.id.iv_card_layout);

        mRl_medal.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        mFavInfoItem.setOnClickListener(this);
        mZanInfoItem.setOnClickListener(this);
        mTagInfoItem.setOnClickListener(this);
        mDraftInfoItem.setOnClickListener(this);
        mMicroInfoItem.setOnClickListener(this);
        mFreshInfoItem.setOnClickListener(this);
        mRecentlyViewed.setOnClickListener(this);
        mFeedBackCenter.setOnClickListener(this);
        mOfflineActiveItem.setOnClickListener(this);
        myTry.setOnClickListener(this);
        mMyAsk.setOnClickListener(this);
        mMyRecord.setOnClickListener(this);
        mMyPhotos.setOnClickListener(this);
        //皮肤
        SkinUtil.setBackgroundSelector(mRl_medal, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mFavInfoItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mZanInfoItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mTagInfoItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mDraftInfoItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mMicroInfoItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mFreshInfoItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mRecentlyViewed, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mFeedBackCenter, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mOfflineActiveItem, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mMyPhotos, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(mMyRecord, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(myTry, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(rl_course_item, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(vMyWalletLeftLayer, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(vMyWalletRightLayer, "skin_bg_white_selector", "bg_white", "click_press");
        //头部空白处不点击
        findViewById(R.id.title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //宝宝记录显示相关的变化
        if (1 == PublicData.record_gray_user) {
            mMyPhotos.setVisibility(View.VISIBLE);
            mMyRecord.setVisibility(View.VISIBLE);
            findViewById(R.id.line_record).setVisibility(View.VISIBLE);
            findViewById(R.id.line_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.record_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.gap_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.offline_line).setVisibility(View.GONE);
            mMicroInfoItem.setVisibility(View.GONE);
        } else {
            mMyPhotos.setVisibility(View.GONE);
            mMyRecord.setVisibility(View.GONE);
            findViewById(R.id.line_record).setVisibility(View.GONE);
            findViewById(R.id.line_photo).setVisibility(View.GONE);
            findViewById(R.id.record_photo).setVisibility(View.GONE);
            findViewById(R.id.gap_photo).setVisibility(View.GONE);
            findViewById(R.id.offline_line).setVisibility(View.VISIBLE);
            mMicroInfoItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取我的页面的所有信息
     */
    private void requestData() {
        /*查询网络是否可用*/
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            if (isFirstGetDataWithSuccess) {
                showShortToast(R.string.network_request_faild);
            } else {
                setNullTitle();
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setloadfail();
            }
            return;
        }
        //请求数据
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/user-home/index")
                .params("mvc", "1");
        // Example: on the very first resume isFirstGetDataWithSuccess is false, so
        // GET_DATE_FIRST_TYPE is used and MyCallBack shows the loading overlay.
        getRequest.execute(new MyCallBack(isFirstGetDataWithSuccess ? GET_DATE_REFRESH_TYPE : GET_DATE_FIRST_TYPE));
    }

    /**
     * 配置页面数据
     */
    private void setData() {
        // Stores the check-in page URL globally; onClick uses BaseDefine.checkin_key when the sign
        // button has no URL tag.
        if (mMineDataNew != null && mMineDataNew.checkin != null && !TextUtils.isEmpty(mMineDataNew.checkin.h5_url)) {
            BaseDefine.checkin_key = mMineDataNew.checkin.h5_url;
        }
        // mUID is reset on every successful load, so the topic, reply, fan and favourite screens
        // always receive the uid from the latest response.
        mUID = mMineDataNew != null && mMineDataNew.userinfo != null
                ? mMineDataNew.userinfo.uid : "";
        if (mMineDataNew != null) {
            setSignState(mMineDataNew.checkin, mMineDataNew.checkin_status);
            // Shows the try-out apply text as a pop label on the row, or clears it with "" when
            // the response has no my_try block.
            if (mMineDataNew.my_try != null) {
                myTry.addRightPop(mMineDataNew.my_try.apply_desc);
            } else {
                myTry.addRightPop("");
            }
        }
        // Login state is recomputed after each load, so a user who logged in elsewhere is shown
        // the member UI on the next resume.
        mIsLogined = !Login.isTouristLogin(mActivity);
        if (mIsLogined) {
            setNormalUIData();
            mUseNormal.setVisibility(View.VISIBLE);
            mUserTourist.setVisibility(View.GONE);
            head_img.setImageResource(R.drawable.grzx_bg);
        } else {
            setTouristUIData();
            mUseNormal.setVisibility(View.GONE);
            mUserTourist.setVisibility(View.VISIBLE);
            head_img.setImageResource(R.drawable.lmb_7500_yk_login_bj);
        }
    }

    /**
     * Both arguments must be non-null, otherwise the sign button, its tag and the red dot keep
     * their previous state.
     */
    private void setSignState(MineCheckin checkin, MineCheckinStatus checkin_status) {
        if (checkin == null || checkin_status == null) {
            return;
        }
        // A server-supplied button image wins: URLs ending in "gif" load as animation, anything
        // else as a static picture.
        if (!StringUtils.isEmpty(checkin_status.checkin_btn)) {
            if (checkin_status.checkin_btn.endsWith("gif")) {
                ImageLoaderNew.loadGif(ivSign, checkin_status.checkin_btn, null);
            } else {
                ImageLoaderNew.loadStringRes(ivSign, checkin_status.checkin_btn, DefaultImageLoadConfig.optionsPicNotDef());
            }
        } else {
            // Without a server image the local drawables are used: yiqian when is_checkin is 1,
            // otherwise the qiandao drawable loaded as a GIF.
            if (checkin.is_checkin == 1) {
                ivSign.setImageResource(R.drawable.yiqian);
            } else {
                // The config requests GIF decoding, crop type 1, source disk caching and high
                // priority; Integer.MIN_VALUE for both sides is passed as the override size.
                ImageLoadConfig tag = new ImageLoadConfig.Builder()
                        .setAsGif(true)
                        .setCropType(1)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(new ImageLoadConfig.OverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE))
                        .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                        .build();
                ImageLoaderNew.loadResId(ivSign, R.drawable.qiandao, tag, null);
            }
        }
        // The tag carries the check-in URL to onClick; an empty or null value there makes the tap
        // fall back to BaseDefine.checkin_key.
        ivSign.setTag(checkin.h5_url);
        // The red dot shows only when is_checkin is exactly 0.
        ivCheckRedPoint.setVisibility(checkin.is_checkin == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置正常UI数据
     */
    private void setNormalUIData() {
        //用户信息变量
        MineUserInfoNew userInfo = mMineDataNew != null ? mMineDataNew.userinfo : null;
        // Returns before any view is touched when userinfo is missing, so the course, gold,
        // wallet, medal and VIP sections also keep their previous state.
        if (userInfo == null) {
            return;
        }
        String face = userInfo != null ? userInfo.face : "";
        ImageLoaderNew.loadUri(mUserHeadImg, Uri.parse(face), DefaultImageLoadConfig.roundedOptions(), null);
        String authIcon = userInfo != null ? userInfo.auth_icon : "";
        // VIP users get the VIP icon in the role slot; others get the auth icon, and the slot is
        // hidden when that icon is empty.
        if (userInfo.is_vip == 1) {
            mUserRoleImg.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadUri(mUserRoleImg, Uri.parse(userInfo.vip_icon), DefaultImageLoadConfig.optionsUserLv(), null);
        } else {
            mUserRoleImg.setVisibility(!StringUtils.isEmpty(authIcon) ? View.VISIBLE : View.GONE);
            ImageLoaderNew.loadUri(mUserRoleImg, Uri.parse(authIcon), DefaultImageLoadConfig.optionsUserLv(), null);
        }
        String nickName = userInfo != null && userInfo.nickname != null ? userInfo.nickname : "";
        // Nickname and signature go through EmojiUtils so emoji codes in them render; null values
        // become "".
        EmojiUtils.setEmojiText(mActivity, mNickNameText, nickName);
        mUserLevImg.setVisibility(View.VISIBLE);
        String lvIcon = userInfo != null ? userInfo.lv_icon : "";
        ToolBitmap.displyLvIcon(mActivity, lvIcon, mUserLevImg);
        String desc = userInfo != null && userInfo.signature != null ? userInfo.signature : "";
        EmojiUtils.setEmojiText(mActivity, mDescText, desc);

        MineCheckin checkin = null;
        checkin = mMineDataNew != null ? mMineDataNew.checkin : null;
        if (mMineDataNew != null) {
            // Sets the sign button again with the same data setData already used.
            setSignState(mMineDataNew.checkin, mMineDataNew.checkin_status);
        }
        // The check-in dialog opens only when the user has not checked in and the server sets
        // isshow to 1.
        boolean showCheckInDialog = checkin != null && checkin.is_checkin != 1 && checkin.isshow == 1;
        if (showCheckInDialog) {
            showCheckinDialog(checkin.isshow, checkin.picture);
        }
        // A missing Statistics block shows 0 for all four counters instead of leaving the old
        // numbers.
        MineStatistics statistics = mMineDataNew != null ? mMineDataNew.Statistics : null;
        mTopicNumText.setText(String.valueOf(statistics != null ? statistics.topics : 0));
        mReplyNumText.setText(String.valueOf(statistics != null ? statistics.comments : 0));
        mAttentionNumText.setText(String.valueOf(statistics != null ? statistics.idolnum : 0));
        mFansNumText.setText(String.valueOf(statistics != null ? statistics.fansnum : 0));
        if (userInfo != null) {
            // Example: current_scores 30 and upgrade_scores 100 show "30/100" and a bar with max
            // 100 filled to 30.
            txt_progress_text.setText(userInfo.current_scores + "/" + userInfo.upgrade_scores);
            score_progress.setMax(userInfo.upgrade_scores);
            score_progress.setProgress(userInfo.current_scores);
        }
        // The favourites update tip is changed only when favs_mark is present; onResume already
        // cleared it before the request.
        if (statistics != null && statistics.favs_mark != null) {
            if (statistics.favs_mark.have_update == 1) {
                mFavInfoItem.setRightUpdateTip(R.drawable.liaotian_yd_lmb, "有更新");
            } else {
                mFavInfoItem.setRightUpdateTip(0, "");
            }
        }

        if (statistics != null) {
            setMyRecordImg(statistics.record_list);
        }

        // Guide overlays are requested through the app manager by numeric id; the record-row guide
        // only applies when that row is visible.
        if (1 == PublicData.record_gray_user) {
            AppManagerWrapper.getInstance().getAppManger().showGuidView(mActivity, 112, mMyRecord);//我的记录的引导图
        }
        AppManagerWrapper.getInstance().getAppManger().showGuidView(mActivity, 111, mMyDataImg);
        //是否显示我的孕育课程的提示
        if (mMineDataNew.my_course_tips != null) {
            int couseHeaderTag = PreferenceUtil.getInstance(mActivity).getInt("course_onclick_tag", 0);
            if (couseHeaderTag == 0) {
                if (!TextUtils.isEmpty(mMineDataNew.my_course_tips.desc)) {
                    txt_course_tag.setVisibility(View.VISIBLE);
                    txt_course_tag.setText(mMineDataNew.my_course_tips.desc);
                } else {
                    txt_course_tag.setVisibility(View.GONE);
                }
            } else {
                txt_course_tag.setVisibility(View.GONE);
            }
            if (mMineDataNew.my_course_tips.is_show == 1) {
                rl_course_item.setVisibility(View.VISIBLE);
            } else {
                rl_course_item.setVisibility(View.GONE);
            }
        } else {
            rl_course_item.setVisibility(View.GONE);
        }
        // Gold and wallet blocks are filled only when present; when they are absent the views and
        // click listeners from an earlier load stay in place.
        if (mMineDataNew.gold_coin != null) {
            ImageLoaderNew.loadStringRes(ivMyGold, mMineDataNew.gold_coin.icon, DefaultImageLoadConfig.getConfigFromDef(R.drawable.pp_5530_wode_tw_icon_jinbi));
            tvMyGold.setText(mMineDataNew.gold_coin.account);
            tvMyGoldUnit.setText(mMineDataNew.gold_coin.company);
            tvMyGoldLabel.setText(mMineDataNew.gold_coin.name);
            if (!TextUtils.isEmpty(mMineDataNew.gold_coin.tips)) {
                tvMyGoldMsg.setText(mMineDataNew.gold_coin.tips);
                tvMyGoldMsg.setVisibility(View.VISIBLE);
            } else {
                tvMyGoldMsg.setVisibility(View.GONE);
            }
            // The listener reads mMineDataNew at tap time, so after a later refresh it opens the
            // newest gold_coin.url.
            vMyWalletLeftLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), mMineDataNew.gold_coin.url);
                }
            });
        }
        if (mMineDataNew.wallet != null) {
            ImageLoaderNew.loadStringRes(ivMyWallet, mMineDataNew.wallet.icon, DefaultImageLoadConfig.getConfigFromDef(R.drawable.pp_5530_wode_tw_icon_qianbao));
            tvMyWallet.setText(mMineDataNew.wallet.account);
            tvMyWalletUnit.setText(mMineDataNew.wallet.company);
            tvMyWalletLabel.setText(mMineDataNew.wallet.name);
            // The wallet tap opens wallet.url through the app manager, again reading the field at
            // tap time.
            vMyWalletRightLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(v.getContext(), mMineDataNew.wallet.url);
                }
            });
        }

        // Medals show only for a non-empty list; each icon is sized to 26 dp converted to pixels.
        if (mMineDataNew.my_medal != null && mMineDataNew.my_medal.size() > 0) {
            // 显示勋章信息
            medal_img_container.setVisibility(View.VISIBLE);
            medal_img_container.setIconData(mMineDataNew.my_medal, LocalDisplay.dp2px(26));
        } else {
            medal_img_container.setVisibility(View.GONE);
        }
        // The VIP card is switched last because it also toggles the record_photo view that
        // initViews set from the gray-user flag.
        setVipView(mMineDataNew.vip);
    }

    /**
     * With VIP data the card replaces the record_photo view; without it record_photo is shown
     * again regardless of the gray-user flag set in initViews.
     */
    private void setVipView(MineDataVip vip) {
        if (vip != null) {
            //vip状态
            ivCard.setVisibility(View.VISIBLE);
            findViewById(R.id.record_photo).setVisibility(View.GONE);
            String vipImgUrl = vip.picture;
            // Card URLs ending in "gif" load as animation; any other URL loads as a static image
            // without a default picture.
            if (vipImgUrl.endsWith("gif")) {
                ImageLoaderNew.loadGif(ivCard, vipImgUrl, null);
            } else {
                ImageLoaderNew.loadStringRes(ivCard, vipImgUrl, DefaultImageLoadConfig.optionsPicNotDef());
            }
        } else {
            //普通状态
            findViewById(R.id.record_photo).setVisibility(View.VISIBLE);
            ivCard.setVisibility(View.GONE);
        }
    }

    //设置最近记录图片
    public void setMyRecordImg(ArrayList<MineStatistics.RecordImg> recordList) {
        // For a null or empty list the container is not cleared, so thumbnails from an earlier
        // load remain.
        if (!ToolOthers.isListEmpty(recordList)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LocalDisplay.dp2px(36), LocalDisplay.dp2px(36));
            params.rightMargin = LocalDisplay.dp2px(5);
            llRecordImgContainer.removeAllViews();
            for (MineStatistics.RecordImg recordImg : recordList) {
                String imgUrl = recordImg.pic;
                // Entries with an empty pic URL are skipped, so a list of 4 entries with 1 empty
                // URL adds 3 thumbnails.
                if (!ToolString.isEmpty(imgUrl)) {
                    ImageView recordImv = new ImageView(mActivity);
                    recordImv.setLayoutParams(params);
                    llRecordImgContainer.addView(recordImv);
                    ImageLoaderNew.loadStringRes(recordImv, imgUrl);
                }
            }
        }
    }

    private void showCheckinDialog(int isshow, String picture) {
        // The dialog takes the older MineData.CheckIn model, so the two fields from the new
        // response are copied into one.
        MineData.CheckIn checkin = new MineData.CheckIn();
        checkin.isShow = isshow;
        checkin.picture = picture;
        ToolCollecteData.collectStringData(mActivity, "10136");
        // Any exception while building or showing the dialog is swallowed and printed only in
        // debug builds, so a failure here does not stop the rest of setNormalUIData.
        try {
            if (this.checkInDialog == null) {
                this.checkInDialog = new CheckInDialog(mActivity, checkin, null);
            }
            // Checking isShowing keeps repeated loads from calling show on a dialog that is
            // already open.
            if (!checkInDialog.isShowing()) {
                checkInDialog.show();
            }
        } catch (Exception e1) {
            if (BaseDefine.DEBUG)
                e1.printStackTrace();
        }

    }

    /**
     * 设置游客UI数据
     */
    private void setTouristUIData() {
        mUserHeadImg.setImageResource(R.drawable.default_user_head_round);
        mUserLevImg.setVisibility(View.GONE);
        mUserRoleImg.setVisibility(View.GONE);
        mNickNameText.setText("戳我注册");
        MineUserInfoNew userInfo = mMineDataNew != null ? mMineDataNew.userinfo : null;
        String desc = userInfo != null && userInfo.signature != null ? userInfo.signature : "";
        mDescText.setText(desc);

        mTopicNumText.setText("0");
        mReplyNumText.setText("0");
        mAttentionNumText.setText("0");
        mFansNumText.setText("0");

        mFavInfoItem.setRightText("");
        mZanInfoItem.setRightText("");
        mTagInfoItem.setRightText("");

        // Only topic drafts are counted here, unlike onResume, which also adds record drafts; zero
        // gives "" again.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                int a = DraftListFragment.getDraftCount(mActivity);
                return a == 0 ? "" : String.valueOf(a);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDraftInfoItem.setRightText(StringUtils.isEmpty(result) ? "" : result);
            }

        }.execute();

    }

    /**
     * 检查登录状态
     */
    private boolean checkLoginState() {
        if (!mIsLogined) {
            startActivity(new Intent(mActivity, Login.class));
        }
        return mIsLogined;
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too close after the previous one, so double taps do not open the
        // same screen twice.
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        if (v == head_img) {
            // Opens the user's own home page with -1 as the last argument; the analytics event is
            // sent even when the login screen opens instead.
            if (checkLoginState())
                MineActivity.startInstance(mActivity, Login.getUid(mActivity), -1);
            ToolCollecteData.collectStringData(mActivity, "10176", "4| | | | ");
        } else if (v == mRegisterLayout) {// 注册
            checkLoginState();
        } else if (v == mSettingImg0 || v == mSettingImg) {// 设置
            SetActivity.startActivity(mActivity);
            ToolCollecteData.collectStringData(mActivity, "10176", "1| | | | ");
        } else if (v == mAchivImg0 || v == mAchivImg) {// 成就
            ToolCollecteData.collectStringData(mActivity, "10176", "2| | | | ");
            // checkTourist shows the login dialog with a per-entry type code and stops the action;
            // the analytics event before it is still sent.
            if (checkTourist(48)) {
                return;
            }
            AchiveActivity.startActivity(mActivity);
        } else if (v == ivSign) {// 签到
            if (checkLoginState()) {
                // Uses the URL set by setSignState, falling back to the global check-in URL when
                // the tag is empty or unset.
                String url = (String) ivSign.getTag();
                if (StringUtils.isEmpty(url)) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, BaseDefine.checkin_key);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, url);
                }
                ToolCollecteData.collectStringData(mActivity, "10176", "3| | | | ");
            }
        } else if (v == mTopicLayout) {// 话题
            if (checkLoginState()) {
                AppManagerWrapper.getInstance().getAppManger().startTopicListActivity(mActivity, mUID);
            }
            ToolCollecteData.collectStringData(mActivity, "10176", "5| | | | ");
        } else if (v == mReplyLayout) {// 回复
            if (checkLoginState()) {
                UserReplyAct.startUserReplyAct(mActivity, mUID);
            }
            ToolCollecteData.collectStringData(mActivity, "10176", "6| | | | ");
        } else if (v == mAttentionLayout) {// 关注
            if (checkLoginState()) {
                AppManagerWrapper.getInstance().getAppManger().startFocusAndFansActivity(mActivity, mUID, FocusAndFansEnum.Focus);
            }
            ToolCollecteData.collectStringData(mActivity, "10176", "7| | | | ");
        } else if (v == mFansLayout) {// 粉丝
            if (checkLoginState()) {
                AppManagerWrapper.getInstance().getAppManger().startFocusAndFansActivity(mActivity, mUID, FocusAndFansEnum.Fans);
            }
            ToolCollecteData.collectStringData(mActivity, "10176", "8| | | | ");
        } else if (v == mMyDataImg || v == mMyDataImg0) {// 宝宝信息
            ToolCollecteData.collectStringData(mActivity, "10176", "10| | | | ");
            ToolCollecteData.collectStringData(mActivity, "10176", "28| | | | ");
            if (checkTourist(50)) {
                return;
            }
            // When no baby info has loaded, the screen opens with the literal label 宝宝信息.
            MineBabyInfo babyinfo = mMineDataNew != null ? mMineDataNew.babyinfo : null;
            String baby_describe = babyinfo != null ? babyinfo.baby_describe : "宝宝信息";
            PersonalAndBabyInfoActivity.startActivity(mActivity, baby_describe);
        } else if (v == mRl_medal) {// 达人勋章
            ToolCollecteData.collectStringData(mActivity, "10176", "12| | | | ");
            if (checkTourist(52)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, WebActivity.class);
            intent.putExtra("type", "我的达人勋章");
            // The medal page URL is Define.doyen_url with the current mUID appended as a uid
            // parameter.
            intent.putExtra("url", Define.doyen_url + "&uid=" + mUID);
            intent.putExtra("title", "我的达人勋章");
            startActivity(intent);
        } else if (v == mFavInfoItem) {// 收藏
            ToolCollecteData.collectStringData(mActivity, "10176", "27| | | | ");
            if (checkTourist(55)) {
                return;
            }
            MyFavoritesActivity.startMyFavoritesActivity(mActivity, mUID);
        } else if (v == mZanInfoItem) {// 点赞
            ToolCollecteData.collectStringData(mActivity, "10176", "22| | | | ");
            if (checkTourist(54)) {
                return;
            }
            MyDianzanActivity.startMyDianzanActivity(mActivity, mUID);
        } else if (v == mDraftInfoItem) {// 草稿箱
            ToolCollecteData.collectStringData(mActivity, "10176", "16| | | | ");
            if (checkTourist(57)) {
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(mActivity);
        } else if (v == mFeedBackCenter) {// 意见反馈
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, BaseDefine.HELP_BACKFEED_H5_URL);
            ToolCollecteData.collectStringData(mActivity, "10176", "25| | | | ");
        } else if (v == mMicroInfoItem) {// 小日记
            ToolCollecteData.collectStringData(mActivity, "10176", "18| | | | ");
            if (checkTourist(58)) {
                return;
            }
            Intent intent = new Intent(mActivity, MicroDiaryActivity.class);
            intent.putExtra("uid", mUID);
            intent.putExtra("ref", "diary");
            startActivity(intent);
        } else if (v == mFreshInfoItem) {// 新鲜事
            ToolCollecteData.collectStringData(mActivity, "10176", "19| | | | ");
            if (checkTourist(59)) {
                return;
            }
            startActivity(new Intent(mActivity, FreshNewsActivity.class));
        } else if (v == mRecentlyViewed) {//最近浏览
            ToolCollecteData.collectStringData(mActivity, "10176", "23| | | | ");
            if (checkTourist(56)) {
                return;
            }
            RecentlyViewedTopicActivity.startActivity(mActivity, 1);
        } else if (v == mOfflineActiveItem) {
            ToolCollecteData.collectStringData(mActivity, "10176", "26| | | | ");
            if (checkTourist(60)) {
                return;
            }
            OfflineActiveActivity.startActivity(mActivity);
        } else if (v == mLoginTV) {//登录
            Login.startInstance(mActivity, LoginFromType.LOGIN_FROM_VISITOR.value(), 61);
        } else if (v == mRegisterTV) {//注册
            RegisteActivity.startInstance(mActivity, LoginFromType.REGISTER_FROM_VISITOR.value(), 62);
        } else if (v == mMyRecord) {//我的记录
            ToolCollecteData.collectStringData(mActivity, "10176", "30| | | | ");
            // Only builds with this client flag show the login dialog to tourists here; other
            // builds open the record screen directly.
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {//游客登录
                ((LmbBaseActivity) mActivity).mLoginDialog.setType(79).showDialog();
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mActivity, AppManagerWrapper.getInstance().getAppManger().getUid(mActivity));
        } else if (v == mMyPhotos) {//我的相册
            ToolCollecteData.collectStringData(mActivity, "10176", "29| | | | ");
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {//游客登录
                ((LmbBaseActivity) mActivity).mLoginDialog.setType(80).showDialog();
                return;
            }
            MyAlbumActivity.startActivity(mActivity);
        } else if (v == lin_integral) {
            // The score page URL comes from default shared preferences under score_skip_url and is
            // "" when never saved.
            String skip_url = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("score_skip_url", "");
            HashMap<String, Object> parseHashMap = new HashMap<String, Object>();
            parseHashMap.put("url", skip_url);
            BaseWebView.startBy(mActivity, parseHashMap);
        } else if (v == myTry) {
            Intent myTryIntent = new Intent(mActivity, MyTryoutActivity.class);
            startActivity(myTryIntent);
            // After opening the try-out list, the click is reported with the try id so the server
            // can clear the pop label.
            if (mMineDataNew != null && mMineDataNew.my_try != null) {
                recordMyTry(mMineDataNew.my_try.id);
            }
        } else if (v == mMyAsk) {
            AppManagerWrapper.getInstance().getAppManger().startMineQAActivityNew(mActivity);
        } else if (v == ivCard) {
            // The VIP card does nothing on tap unless the loaded vip block has a non-empty URL.
            if (mMineDataNew != null && mMineDataNew.vip != null && !TextUtils.isEmpty(mMineDataNew.vip.url)) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, mMineDataNew.vip.url);
            }
        } else if (v == rl_course_item) {//我的孕育课程
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {//游客登录
                ((LmbBaseActivity) mActivity).mLoginDialog.setType(82).showDialog();
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startPregLmbStudyActivity(mActivity);
            // Saving 1 under course_onclick_tag hides the course hint now and on every later load,
            // since setNormalUIData checks this flag.
            PreferenceUtil.getInstance(mActivity).saveInt("course_onclick_tag", 1);
            txt_course_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a try-out click; an empty id sends nothing.
     */
    private void recordMyTry(String id) {
        if (StringUtils.isEmpty(id)) return;
        OkGo.get(BaseDefine.host + "/trycenter-goods/reportHomeClick").
                params("mvc", "1").params("try_id", id)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        LmbRequestResult res = null;
                        try {
                            // A reply that cannot be parsed is ignored; a ret of "0" clears the
                            // row's pop label without waiting for the next load.
                            res = ToolOthers.getJsonResult(str, JSONObject.class);
                        } catch (Exception e) {
                            return;
                        }
                        if ("0".equals(res.ret)) {
                            myTry.addRightPop("");
                        }
                    }
                });
    }

    /**
     * Fades the title and status bars in with the scroll offset t and hides the overlay icons once
     * the bar is fully opaque.
     */
    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {

        // Example: t = 51 gives alpha 51 / 255 = 0.2; t = 300 gives 1.0 and hides the three icons;
        // exactly 255 or a negative t matches neither branch and leaves the last state.
        if (t >= 0 && t < 255) {
            mTitleBarBgView.setAlpha((float) t / 255.0f);
            statusBarView.setAlpha((float) t / 255.0f);
            mSettingImg.setVisibility(View.VISIBLE);
            mAchivImg.setVisibility(View.VISIBLE);
            mMyDataImg.setVisibility(View.VISIBLE);
        } else if (t > 255) {
            mTitleBarBgView.setAlpha(1.0f);
            statusBarView.setAlpha(1.0f);
            mSettingImg.setVisibility(View.INVISIBLE);
            mAchivImg.setVisibility(View.INVISIBLE);
            mMyDataImg.setVisibility(View.INVISIBLE);
        }
        // Called on every scroll event, but the isFavGuideExe guard limits it to one check per
        // resume.
        showFavGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the guard lets the favourites guide be checked again after the page returns to
        // the foreground.
        isFavGuideExe = false;
    }

    /**
     * The flag is set before the position check, so if the record row is still low on the first
     * scroll the guide is not tried again until the next resume.
     */
    private void showFavGuide() {
        if (isFavGuideExe) return;
        isFavGuideExe = true;
        int[] locs = new int[2];
        mMyRecord.getLocationOnScreen(locs);
        // Example: on a 1920 px tall screen the guide is requested only when the record row's top
        // is above 1440 px.
        if (locs[1] < LocalDisplay.SCREEN_HEIGHT_PIXELS * 0.75) {
            AppManagerWrapper.getInstance().getAppManger().showGuidView(mActivity, 109, mFavInfoItem);
        }
    }

    /**
     * Used on every load failure before the first success; for builds without the checked client
     * flag it makes the title bar opaque and hides the settings and achievement icons.
     */
    private void setNullTitle() {
        if (!BaseDefine.isClientFlag("lmbang")) {
            mTitleBarBgView.setAlpha(1.0f);
            statusBarView.setAlpha(1.0f);
            mSettingImg.setVisibility(View.INVISIBLE);
            mAchivImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes registerWXReceiver from initViews; mAuthorization exists only when the tourist
        // header was built.
        if (mAuthorization != null) {
            mAuthorization.unregisterWXReceiver();
        }
        // Removes the reload callback and clears guide views before the base teardown; isDestroied
        // is set last and stops pending draft-count posts.
        mClickScreenToReload.setReloadClick(null);
        AppManagerWrapper.getInstance().getAppManger().cleanUpGuidView();
        super.onDestroy();
        isDestroied = true;
    }

    /**
     * 判断是否是游客身份
     *
     * @param code 跳转码
     * @return 是游客时返回true
     */
    public boolean checkTourist(int code) {//游客登录
        // Shows the login dialog with the given type code for tourists and returns true so the
        // caller stops; returns false for members.
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
            ((LmbBaseActivity) mActivity).mLoginDialog.setType(code).showDialog();
            return true;
        }
        return false;
    }

    /**
     * Handles the /user-home/index reply; type records whether this was the first load, which
     * decides if failures replace the page or leave current content.
     */
    private class MyCallBack extends StringCallback {
        private int type; // 请求数据类型

        private MyCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onBefore(BaseRequest request) {
            // The loading overlay appears only on the first load; refreshes run without any
            // visible indicator.
            if (type == GET_DATE_FIRST_TYPE) {
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
            }
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (s != null) {
                LmbRequestResult lmbRequestResult = null;
                try {
                    // A parse failure leaves lmbRequestResult null and is handled below like an
                    // empty reply.
                    lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that does not parse shows the empty overlay on the first load and is
                // ignored on refresh.
                if (lmbRequestResult == null) {
                    if (type == GET_DATE_FIRST_TYPE) {
                        setNullTitle();
                        mClickScreenToReload.setVisibility(View.VISIBLE);
                        mClickScreenToReload.setloadEmpty();
                    }
                    return;
                }
                // Only ret "0" with non-null data counts as success: it marks success, replaces
                // mMineDataNew, refreshes the UI and hides the overlay.
                if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                    isFirstGetDataWithSuccess = true;
                    mMineDataNew = MineDataNew.parsJsonData((JSONObject) lmbRequestResult.data);
                    setData();
                    mClickScreenToReload.setVisibility(View.GONE);
                } else {
                    // Any other ret shows the server message as a toast; on the first load the
                    // empty overlay appears as well.
                    ToolWidget.showShortToast(mActivity, lmbRequestResult.ret, lmbRequestResult.msg);
                    if (type == GET_DATE_FIRST_TYPE) {
                        setNullTitle();
                        mClickScreenToReload.setVisibility(View.VISIBLE);
                        mClickScreenToReload.setloadEmpty();
                    }
                }
            } else {
                // A null body is treated like an empty reply.
                if (type == GET_DATE_FIRST_TYPE) {
                    setNullTitle();
                    mClickScreenToReload.setVisibility(View.VISIBLE);
                    mClickScreenToReload.setloadEmpty();
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            // Network errors show the empty overlay only on the first load; refresh failures keep
            // the current page without a message.
            super.onError(call, response, e);
            if (type == GET_DATE_FIRST_TYPE) {
                setNullTitle();
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setloadEmpty();
            }
        }
    }
}
