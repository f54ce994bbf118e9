/*
 * Shows a user's profile screen: a header with avatar, counts and identity details above a
 * pageable list of that user's activity entries, loaded from the user-detail endpoint. onCreate
 * registers three broadcast receivers, injects the views, builds the header and starts the first
 * request. Each network reply comes back through onSuccess or onFault with the request code it was
 * started with. A DATA_TYPE_NORMAL reply replaces mMineData, decides mType and rebuilds the header
 * and adapter, while a DATA_TYPE_PAGE reply appends rows. mType then decides which header controls
 * are wired and which analytics code each click sends. Follow, unfollow and blacklist replies
 * update flags on mMineData and redraw the attention button, and scrolling restyles the title bar
 * and slides the bottom follow/chat bar.
 */
package com.lanravo.MaMaHelp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.favorite.MyFavoritesActivity;
import com.lanravo.MaMaHelp.model.AttentionRecommendList;
import com.lanravo.MaMaHelp.model.MineData;
import com.lanravo.MaMaHelp.model.MineUserInfo;
import com.lanravo.MaMaHelp.model.MineUserLocus;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.InfirmSelectDialog;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.GaussianBlurUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.reply.UserReplyAct;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, network callbacks, list refresh and load-more,
 * reload taps, follow buttons in the recommend list, list scrolling and photo picking, so most
 * control flow returns into methods of this class.
 */
@SuppressLint("ClickableViewAccessibility")
public class MineActivity extends MineBaseActivity implements View.OnClickListener, LmbRequestCallBack, LMBPullToRefreshListView.OnLoadingMoreListener, ClickScreenToReload.Reload, LMBPullToRefreshListView.OnRefreshListener, MineCenterRecommendAdapter.AttentionBtnClickListener, AbsListView.OnScrollListener, PhotoReadyHandler {
    /**
     * Request codes handed to LmbRequestRunabel and returned as req in onSuccess and onFault,
     * where they pick the branch that handles the reply.
     */
    private final static int DATA_TYPE_NORMAL = 10001;
    private final static int DATA_TYPE_PAGE = 10002;
    private final static int DATA_TYPE_ATTENTION_SURE = 10005;
    private final static int DATA_TYPE_ATTENTION_CANCEL = 10006;
    private final static int DATA_TYPE_RECOMMEND_ATTENTION_SURE = 10007;
    private final static int DATA_TYPE_RECOMMEND_ATTENTION_CANCEL = 10008;

    /**
     * Values for mPhotoType; onPhotoReady branches on them to decide whether a picked image
     * becomes the avatar or the header background.
     */
    private final static int PICK_TYPE_FACE = 101;
    private final static int PICK_TYPE_BACKGROUND = 102;

    /**
     * Animation length in milliseconds, shared by the header hide/show animations and the bottom
     * bar slide.
     */
    private final static int DURATION = 300;

    /**
     * Broadcast actions handled by ItemChangeReceiver; the first two trigger a reload only when
     * the deleted id matches a loaded entry, the third reloads unconditionally.
     */
    public static final String MINE_CENTER_DELETE_MICRO_DIARY_ACTOIN = "com.lanravo.mine_center_delete_diary";
    public static final String MINE_CENTER_DELETE_FRESH_DIARY_ACTOIN = "com.lanravo.mine_center_delete_fresh_news";
    public static final String MINE_CENTER_FRESH_DIARY_ACTOIN = "com.lanravo.mine_center_fresh";

    /**
     * Passed to setResult after a follow or unfollow reply succeeds, so the caller receives
     * whichever of the two happened last.
     */
    public final static int FOLLOW_RESULT_CODE = 111;
    public final static int CANCEL_FOLLOW_RESULT_CODE = 112;

    /**
     * 自己
     */
    protected static final int TYPE_MINE = 0;

    /**
     * 他人
     */
    public static final int TYPE_HIM = 1;

    /**
     * 专家
     */
    protected static final int TYPE_EXPERT = 2;

    /**
     * 小编
     */
    protected static final int TYPE_EDITOR = 3;

    /**
     * Slid out by hideHeader and back by showHeader; onScroll also hides it while the header is
     * pulled below the top.
     */
    @ViewInject(R.id.mine_center_frg_chil_mine_title_bar)
    private View mTitleBar;


    /**
     * Its touch listener returns mIsInterceptionTouch, so the view consumes touches only while
     * that flag is true.
     */
    @ViewInject(R.id.mine_center_frg_chil_mine_empty)
    private View mEmpty;

    @ViewInject(R.id.mine_center_frg_chil_mine_set)
    private ImageView mSet;
    @ViewInject(R.id.mine_center_frg_chil_mine_sign_in)
    private ImageView mSignIn;
    @ViewInject(R.id.mSignPoint)
    private ImageView mSignUnread;
    @ViewInject(R.id.mine_center_frg_chil_mine_title)
    private TextView mTitle;

    @ViewInject(R.id.mine_center_frg_chil_mine_chat_layout)
    private RelativeLayout mChatLayout;
    @ViewInject(R.id.mine_center_frg_chil_mine_chat_text)
    private TextView chat_text;
    @ViewInject(R.id.mine_center_frg_chil_mine_attention_text)
    private TextView mAttention;
    /**
     * Pull-to-refresh list that holds mHeader as a header view and the activity entries from
     * mMineData as rows.
     */
    @ViewInject(R.id.mine_center_frg_chil_mine_list)
    private LMBPullToRefreshListView mCurrentList;
    @ViewInject(R.id.mine_center_frg_chil_mine_attention_layout)
    private RelativeLayout mAttentionLayout;
    /**
     * Bottom follow/chat bar; it is hidden for the user's own profile and slid in and out on
     * scroll for others.
     */
    @ViewInject(R.id.mine_center_frg_chil_mine_attention_chat_layout)
    private RelativeLayout mAttentionChatLayout;
    private MineHeaderView mHeader = null;

    private ClickScreenToReload mClickScreenToReload;

    /**
     * Profile kind used across click handling and header layout; it stays TYPE_MINE until a
     * DATA_TYPE_NORMAL reply classifies the user.
     */
    private int mType = TYPE_MINE;

    /**
     * Null until the first successful full load; onFault uses the null case to show the reload
     * screen, and the click handlers read its flags and user info.
     */
    private MineData mMineData = null;

    private InfirmSelectDialog infirmSelectDialog;
    private MineCenterAdapter mAdapter = null;

    /**
     * Page number sent as the "p" parameter. Full reloads reset it to 1 and each successful reply
     * increments it, so the first load sends 1 and the next load-more sends 2.
     */
    private int mPageIndex = 1;

    private UserInfoChangeReceiver mUerInfoReceiver;
    private ItemChangeReceiver mItemChangeReceiver;

    /**
     * Visible header height computed by hideHeader and reused by showHeader to reverse the same
     * distance; while it is still zero, showHeader does nothing.
     */
    private float mHeaderShowHeight = 0;

    private int mPhotoType = 0;
    private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();

    /**
     * Guards pull-to-refresh: onRefresh starts a request only while this is true and flips it to
     * false, and onSuccess or onFault set it back, so pulls made during an in-flight refresh send
     * no second request.
     */
    private boolean mIsOnRefreshing = true;

    /**
     * Row index of the last follow tap in the recommend list, kept until the reply arrives so the
     * matching row can change its state.
     */
    private int mPotion = -1;

    private boolean mIsInterceptionTouch = false;
    private TextView mTopText;
    public SkinBroadCast skinBroadCast = new SkinBroadCast();

    @ViewInject(R.id.status_bar)
    private View mStatusBarView;
    @ViewInject(R.id.title_bg)
    private RelativeLayout mTitleBg;
    @ViewInject(R.id.title_head_img)
    private ImageView mTitleHeadImgView;
    @ViewInject(R.id.title_card_line)
    private View title_card_line;

    /**
     * Crop settings for header background images: 15:14 aspect and 600 by 600 output, created once
     * on the first onResume.
     */
    private CropOption mSelectBgOption = null;

    /**
     * firstVisibleItem from the previous onScroll call; comparing against it gives the scroll
     * direction and detects section changes.
     */
    private int mListViewFirstItem = 0;

    /**
     * Whether the bottom bar is meant to be shown; onScrollDirectionChanged flips it before
     * animating, and the listener below applies it when the slide ends.
     */
    private boolean isShow = true;
    /**
     * A fillAfter translate only moves the drawing, so when the slide ends this sets real VISIBLE
     * or GONE visibility on the bar to match isShow.
     */
    private Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The bar is animated only for other users' profiles, so the own profile keeps the
            // GONE state set when its data loads.
            if (mType != TYPE_MINE) {
                mAttentionChatLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    };
    /**
     * True while the title bar uses its transparent style at the top of the list;
     * changeTitleBarView restyles only when this flag and the scroll position disagree.
     */
    private boolean isTransBar = false;
    /**
     * Recommend panel stub, inflated the first time showRecommendDialog runs after a successful
     * follow.
     */
    @ViewInject(R.id.viewstub_mine_center_frg_chil_mine_recommend_bg)
    private ViewStub mRecommendViewStub;
    private RelativeLayout mRecommendBg;
    private MineCenterRecommendAdapter mRecommendAdapter = null;
    /**
     * Set when a head_change broadcast carries a local image path; while true, setHeaderData skips
     * loading the remote avatar so the reload it triggers does not replace the picked image.
     */
    private boolean isShowLocalImage = false;
    private ViewStub mGuideViewStub;

    /**
     * Lifecycle order matters: receivers are registered, then the annotated fields are injected,
     * then initView wires the list, and only then does the first request run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClickScreenToReload = getClickToReload();
        mTopText = ((TextView) findViewById(R.id.top_text));
        SkinUtil.setBackgroudAndColor(mTopText, "page_backgroud", "gray_2");
        mGuideViewStub = (ViewStub) findViewById(R.id.guid_frame);
        // With no uid passed in, the logged-in user's uid is used, which loads the own profile; a
        // passed uid is recorded as a profile view event first.
        if (Tools.isEmpty(mUid)) {
            mUid = Login.getUid(this);
        } else {
            ToolCollecteData.collectStringData(this, "10233", mUid + "| | | | ");
        }

        mUerInfoReceiver = new UserInfoChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lanravo.MaMaHelp.head_change");
        // Each receiver registered here is unregistered in onDestroy.
        registerReceiver(mUerInfoReceiver, mFilter);


        mItemChangeReceiver = new ItemChangeReceiver();
        IntentFilter mChangeFilter = new IntentFilter();
        mChangeFilter.addAction(MINE_CENTER_DELETE_FRESH_DIARY_ACTOIN);
        mChangeFilter.addAction(MINE_CENTER_DELETE_MICRO_DIARY_ACTOIN);
        mChangeFilter.addAction(MINE_CENTER_FRESH_DIARY_ACTOIN);
        registerReceiver(mItemChangeReceiver, mChangeFilter);
        // Fills every @ViewInject field; initView and the list calls below dereference those
        // fields and depend on this running first.
        ViewInjectUtils.inject(this);
        initView();
        // First full load of page 1 with the loading indicator shown.
        requesetMineDetail(DATA_TYPE_NORMAL, true);
        mClickScreenToReload.setReloadClick(this);
        mCurrentList.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));

        IntentFilter skinFilter = new IntentFilter("com.lanravo.skinchange");
        registerReceiver(skinBroadCast, skinFilter);
        // Starts with remote avatar loading enabled until a head_change broadcast supplies a local
        // file.
        isShowLocalImage = false;

    }

    /**
     * Shows the record guide overlay once: the preference flag is saved before the stub is made
     * visible, so later calls from setHeaderData find it set and return.
     */
    private void showGuid() {
        boolean flag = PreferenceUtil.getInstance(this).getBoolean("isRecordGuidShown", false);
        if (!flag) {
            PreferenceUtil.getInstance(this).saveBoolean("isRecordGuidShown", true);
            mGuideViewStub.setVisibility(View.VISIBLE);
            // clickLayout lives in the guide layout, which exists only after the stub becomes
            // visible, so the lookup must follow setVisibility.
            findViewById(R.id.clickLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideViewStub.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Each receiver is unregistered and nulled under a null check, so a second pass cannot
     * unregister it twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUerInfoReceiver != null) {
            unregisterReceiver(mUerInfoReceiver);
            mUerInfoReceiver = null;
        }
        if (mItemChangeReceiver != null) {
            unregisterReceiver(mItemChangeReceiver);
            mItemChangeReceiver = null;
        }
        if (skinBroadCast != null) {
            unregisterReceiver(skinBroadCast);
            skinBroadCast = null;
        }
        // Clears animations and detaches this activity from the photo manager, which comes from
        // getInstance and would otherwise keep a handler pointing at a destroyed activity.
        mAttentionChatLayout.setAnimation(null);
        mTitleBar.setAnimation(null);
        listener = null;
        selectPhotoManager.setPhotoReadyHandler(null);
        mEmpty.setOnTouchListener(null);
    }

    /**
     * Reclaims the photo manager on every resume, since the instance from getInstance can be given
     * another handler or crop option by other screens while this one is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectPhotoManager.setPhotoReadyHandler(MineActivity.this);
        if (mSelectBgOption == null) {
            mSelectBgOption = new CropOption();
            mSelectBgOption.aspectX = 15;
            mSelectBgOption.aspectY = 14;
            mSelectBgOption.outputX = 600;
            mSelectBgOption.outputY = 600;
        }
        selectPhotoManager.setCropOption(mSelectBgOption);
    }

    /**
     * Adds mHeader before any adapter is set, as ListView requires header views to be added first
     * on older platform versions, and routes refresh, load-more and scroll callbacks here.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        mHeader = new MineHeaderView(this);
        mCurrentList.addHeaderView(mHeader);
        mCurrentList.setLoadingMoreEnable(this);
        mCurrentList.setonRefreshListener(this);
        mCurrentList.setOnScrollListenerExtra(this);

        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its intrinsic minimum size first.
        if (SkinUtil.getdrawableByName("to_chat_with_nor") != null) {
            Drawable img1 = SkinUtil.getdrawableByName("to_chat_with_nor");
            if (img1 != null) {
                img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
                chat_text.setCompoundDrawables(img1, null, null, null);
            }
        }
        SkinUtil.injectSkin(mCurrentList.getFootView());

        // Touch events on the empty view are consumed or passed on depending on
        // mIsInterceptionTouch at the moment of the touch.
        mEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsInterceptionTouch;
            }
        });

        mSet.setOnClickListener(this);
        mSignIn.setOnClickListener(this);
        mChatLayout.setOnClickListener(this);
        mAttentionLayout.setOnClickListener(this);
    }

    /**
     * Builds the user-detail request for mUid and the current mPageIndex and runs it on
     * executorService; the reply comes back through onSuccess or onFault tagged with type. Only
     * hasLoad resets the page to 1 and shows the loading indicator, so callers that pass false for
     * a full reload reset mPageIndex themselves.
     */
    private void requesetMineDetail(int type, boolean hasLoad) {
        if (hasLoad) {
            mPageIndex = 1;
            setLoadingVisiable();
        }

        // LinkedHashMap keeps the parameters in insertion order when the request is built.
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        values.put("mvc", "1");
        values.put("p", String.valueOf(mPageIndex));
        values.put("referer", "my_tab");
        values.put("uid", mUid);

        String url = BaseDefine.host + "/user-detail/index";
        executorService.execute(new LmbRequestRunabel(this, type, url, values, this));
    }

    /**
     * Pull-to-refresh reload of page 1 without the full-screen loading indicator, skipped while a
     * previous refresh is still pending.
     */
    @Override
    public void onRefresh() {
        if (mIsOnRefreshing) {
            mPageIndex = 1;
            requesetMineDetail(DATA_TYPE_NORMAL, false);
            mIsOnRefreshing = !mIsOnRefreshing;
        }
    }

    /**
     * 加载下一页
     */
    @Override
    public void onLoadingMore(AbsListView view, int scrollState) {
        requesetMineDetail(DATA_TYPE_PAGE, false);
    }

    /**
     * Tap on the reload screen shown by onFault; restarts from page 1 with the loading indicator.
     */
    @Override
    public void OnReloadClick(View view) {
        mPageIndex = 1;
        requesetMineDetail(DATA_TYPE_NORMAL, true);
    }

    /**
     * Dispatches on the identity of the tapped view; rapid double taps are dropped first. Most
     * branches also send an analytics code chosen by mType.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (BaseTools.isFastDoubleClick()) {
            return;
        }
        // The left title button closes the screen in every profile kind.
        if (v == mSet) {
            finish();
        } else if (v == mSignIn) {
            // On the own profile the right title button opens the sign-in page; on other profiles
            // it opens the report/blacklist dialog, which is not reopened while already showing.
            if (mType == TYPE_MINE) {
                ToolCollecteData.collectNumberData(this, "10005", "15");
                HashMap<String, String> map = Login.getUserInfoForUM(this);
                map.remove("BAC");
                map.put("DBK", "9");
                MobclickAgent.onEvent(this, "20010", map);

                SignInWebActivity.goSignInWebActivity(this);
                AnalyticsEvent.collectUserCenterClick(this, "6");
            } else {
                if (infirmSelectDialog != null && infirmSelectDialog.isShowing()) {
                    return;
                }

                // The dialog is told whether the user is already blacklisted so it can offer the
                // matching action.
                boolean mIsInBlankList = mMineData.in_black == 1;

                infirmSelectDialog = new InfirmSelectDialog(this, mIsInBlankList, mMineData.userinfo.uid, mType, executorService, this);
                infirmSelectDialog.show();
            }
        } else if (v == mChatLayout) {
            // Guest logins get the login dialog instead of the chat screen.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(MineActivity.this)) {
                mLoginDialog.setType(16).showDialog();
                return;
            }

            // Opens a private message thread with the profiled user, using the nickname from the
            // loaded data.
            SendSecretSmsNew.startInstance(this, mUid, mMineData.userinfo.nickname, "2");

            ToolCollecteData.collectStringData(this, "10194", "2| | | | ");

            if (MineActivity.TYPE_HIM == mType) {
                AnalyticsEvent.collectOtherPageClick(this, "14");
            } else if (TYPE_EXPERT == mType) {
                AnalyticsEvent.collectExpertPageClick(this, "9");
            } else if (TYPE_EDITOR == mType) {
                AnalyticsEvent.collectEditorPageClick(this, "7");
            }
        } else if (v == mAttentionLayout) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(MineActivity.this)) {
                mLoginDialog.setType(15).showDialog();
                return;
            }

            // The attention button has three behaviours: blacklisted users get an unblock request,
            // unfollowed users get a follow request, and followed or mutual users (isfollow 1 or
            // 2) get a confirmation before the unfollow request.
            if (1 == mMineData.in_black) {
                //取消黑名单
                InfirmSelectDialog.clearBlank(this, executorService, this, mMineData.userinfo.uid);
            } else {
                if (mMineData.isfollow == 0) {
                    // auty_type is 1, 2 or 3 for TYPE_HIM, TYPE_EXPERT and TYPE_EDITOR and 4 for
                    // any other mType.
                    String url = BaseDefine.host + "/haoyou/new";
                    LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
                    values.put("uid", mUid);
                    values.put("is_recommend", "1");
                    switch (mType) {
                        case TYPE_HIM:
                            values.put("auty_type", "1");
                            break;

                        case TYPE_EXPERT:
                            values.put("auty_type", "2");
                            break;
                        case TYPE_EDITOR:
                            values.put("auty_type", "3");
                            break;
                        default:
                            values.put("auty_type", "4");
                            break;
                    }
                    executorService.execute(new LmbRequestRunabel(this, DATA_TYPE_ATTENTION_SURE, url, values, this));
                } else if (1 == mMineData.isfollow || 2 == mMineData.isfollow) {
                    // The unfollow request is sent only if the user confirms the dialog.
                    Tools.showConfirmDialog(this, "确定不再关注他了吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = BaseDefine.host + "/haoyou/cancel";
                            LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
                            values.put("fuid", mUid);

                            executorService.execute(new LmbRequestRunabel(MineActivity.this, DATA_TYPE_ATTENTION_CANCEL, url, values, MineActivity.this));
                        }
                    }, false);
                }
            }
            // These analytics codes are sent when the branch runs, even when only the confirmation
            // dialog has been shown.
            if (MineActivity.TYPE_HIM == mType) {
                AnalyticsEvent.collectOtherPageClick(this, "13");
            } else if (TYPE_EXPERT == mType) {
                AnalyticsEvent.collectExpertPageClick(this, "8");
            } else if (TYPE_EDITOR == mType) {
                AnalyticsEvent.collectEditorPageClick(this, "6");
            }
        } else if (v == mHeader.mFace) {
            // The own avatar opens profile editing; another user's avatar opens the full-size
            // image viewer with a one-element picture list positioned at index 0.
            if (mType == TYPE_MINE) {
                startActivity(new Intent(this, PersonInfoActivity.class));
            } else {
                DressUpBean dressUpBean = new DressUpBean();
                dressUpBean.pic = new ArrayList<>();
                dressUpBean.pic.add(mMineData.userinfo.face);

                Intent intent = new Intent(this, DressUpDetailBigImgActivity.class);
                intent.putExtra("dressUpBean", dressUpBean);
                intent.putExtra("currSelectIndex", 0);
                startActivity(intent);
            }

            if (TYPE_MINE == mType) {
                AnalyticsEvent.collectUserCenterClick(this, "1");
            } else if (TYPE_HIM == mType) {
                AnalyticsEvent.collectOtherPageClick(this, "1");
            } else if (TYPE_EXPERT == mType) {
                AnalyticsEvent.collectExpertPageClick(this, "1");
            } else if (TYPE_EDITOR == mType) {
                AnalyticsEvent.collectEditorPageClick(this, "1");
            }
        } else if (v == mHeader) {
            // Tapping the header itself, wired only on the own profile, offers a new background;
            // mPhotoType is set before the album opens so onPhotoReady knows to upload a
            // background.
            Tools.showConfirmDialog(this, "确认更改背景图吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPhotoType = PICK_TYPE_BACKGROUND;
                    selectPhotoManager.startToAlbum(MineActivity.this);

                    AnalyticsEvent.collectUserCenterClick(MineActivity.this, "7");
                }
            }, false);

        } else if (v == mHeader.mFans) {
            // Opens the fans list for this profile's uid; the next branch opens the followed list
            // the same way.
            AppManagerWrapper.getInstance().getAppManger().startFocusAndFansActivity(this, mUid, FocusAndFansEnum.Fans);
            if (TYPE_MINE == mType) {
                AnalyticsEvent.collectUserCenterClick(this, "3");
            } else if (TYPE_HIM == mType) {
                AnalyticsEvent.collectOtherPageClick(this, "3");
            } else if (TYPE_EXPERT == mType) {
                AnalyticsEvent.collectExpertPageClick(this, "3");
            } else if (TYPE_EDITOR == mType) {
                AnalyticsEvent.collectEditorPageClick(this, "3");
            }
        } else if (v == mHeader.mAttention) {
            AppManagerWrapper.getInstance().getAppManger().startFocusAndFansActivity(this, mUid, FocusAndFansEnum.Focus);
            if (TYPE_MINE == mType) {
                AnalyticsEvent.collectUserCenterClick(this, "2");
            } else if (TYPE_HIM == mType) {
                AnalyticsEvent.collectOtherPageClick(this, "2");
            } else if (TYPE_EXPERT == mType) {
                AnalyticsEvent.collectExpertPageClick(this, "2");
            } else if (TYPE_EDITOR == mType) {
                AnalyticsEvent.collectEditorPageClick(this, "2");
            }
        } else if (v == mHeader.mPostNumLayout) {
            AppManagerWrapper.getInstance().getAppManger().startTopicListActivity(this, mUid);
            if (TYPE_MINE == mType) {
                AnalyticsEvent.collectUserCenterClick(this, "14");
            } else {
                AnalyticsEvent.collectOtherPageClick(this, "17");
            }
        } else if (v == mHeader.mCollectionNumLayout) {
            // Other users can hide their favourites with is_hide_fav "1"; the own profile skips
            // the check.
            if (mType != TYPE_MINE && mMineData.userinfo.is_hide_fav.equals("1")) {
                Toast.makeText(this, "该用户暂未公开该部分内容", Toast.LENGTH_SHORT).show();
            } else {
                MyFavoritesActivity.startMyFavoritesActivity(this, mUid);
                if (TYPE_MINE == mType) {
                    AnalyticsEvent.collectUserCenterClick(this, "16");
                } else {
                    AnalyticsEvent.collectOtherPageClick(this, "19");
                }
            }

        } else if (v == mHeader.mReplyNumLayout) {
            // Replies are hidden from others when comment_visible is "0"; the own profile skips
            // the check.
            if (mType != TYPE_MINE && mMineData.userinfo.comment_visible.equals("0")) {
                Toast.makeText(this, "该用户暂未公开该部分内容", Toast.LENGTH_SHORT).show();
            } else {
                UserReplyAct.startUserReplyAct(MineActivity.this, mUid);
                if (TYPE_MINE == mType) {
                    AnalyticsEvent.collectUserCenterClick(this, "15");
                } else {
                    AnalyticsEvent.collectOtherPageClick(this, "18");
                }
            }

        } else if (v == mHeader.mRecordNumLayout) {
            if (TYPE_MINE == mType) {
                AnalyticsEvent.collectUserCenterClick(this, "18");
            } else {
                AnalyticsEvent.collectOtherPageClick(this, "22");
            }

            // The record timeline needs the uid from the loaded data rather than mUid, and a toast
            // is shown instead when it is missing.
            String uid = null;
            if (mMineData != null && mMineData.userinfo != null) {
                uid = mMineData.userinfo.uid;
            }
            if (TextUtils.isEmpty(uid)) {
                showShortToast("UID为空");
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(this, uid);
        } else if (v == mHeader.mLikeNumLayout) {
            MyDianzanActivity.startMyDianzanActivity(MineActivity.this, mUid);
            AnalyticsEvent.collectOtherPageClick(this, "21");
        } else if (v == mHeader.mOpen) {
            // hideHeader animates the header away and then swaps the content after the animation
            // ends.
            hideHeader();
            if (TYPE_MINE == mType) {
                AnalyticsEvent.collectUserCenterClick(this, "5");
                AnalyticsEvent.collectCGdjlyFrom(this, "1");
            } else if (TYPE_HIM == mType) {
                AnalyticsEvent.collectOtherPageClick(this, "5");
                AnalyticsEvent.collectCGdjlyFrom(this, "2");
            }
        } else if (v == mHeader.mExpertQuestionLayout) {
            // Guest logins get the login dialog instead of the expert list.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(MineActivity.this)) {
                mLoginDialog.setType(3).showDialog();
                return;
            }

            AppManagerWrapper.getInstance().getAppManger().startExpertList(MineActivity.this, -1, "", "54");
            AnalyticsEvent.collectExpertPageClick(this, "4");
        } else if (v == mHeader.mExpertOtherLayout) {
            BangDetailActivity.startBangActForMoreExper(this, mMineData.expert_bid, "");
            AnalyticsEvent.collectExpertPageClick(this, "5");
            ToolCollecteData.collectStringData(this, "10114", "2| | | | ");
        } else if (v == mHeader.mEditorReplay) {
            if (mType != TYPE_MINE && mMineData.userinfo.comment_visible.equals("0")) {
                Toast.makeText(this, "该用户暂未公开该部分内容", Toast.LENGTH_SHORT).show();
            } else {
                UserReplyAct.startUserReplyAct(MineActivity.this, mUid);
            }
        } else if (v == mHeader.mSignature) {
            // Toggles the signature between one line and three lines on each tap.
            if (mHeader.mSignature.getMaxLines() > 1) {
                mHeader.mSignature.setMaxLines(1);
            } else {
                mHeader.mSignature.setMaxLines(3);
            }
        }
    }

    /**
     * Follow-button callback from the recommend list: type 0 sends a follow, type 1 sends an
     * unfollow, and any other type sends nothing but still logs analytics. The row index is kept
     * in mPotion so the reply can update that row.
     */
    @Override
    public void attentionClick(int potion, int type, String uid) {
        mPotion = potion;
        String url = "";
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        if (type == 0) {
            url = BaseDefine.host + "/haoyou/new";
            values.put("uid", uid);
            executorService.execute(new LmbRequestRunabel(this, DATA_TYPE_RECOMMEND_ATTENTION_SURE, url, values, this));
        } else if (type == 1) {
            url = BaseDefine.host + "/haoyou/cancel";
            values.put("fuid", uid);
            executorService.execute(new LmbRequestRunabel(this, DATA_TYPE_RECOMMEND_ATTENTION_CANCEL, url, values, this));
        }

        if (TYPE_HIM == mType) {
            AnalyticsEvent.collectOtherPageClick(this, "7");
        } else if (TYPE_EXPERT == mType) {
            AnalyticsEvent.collectExpertPageClick(this, "6");
        } else if (TYPE_EDITOR == mType) {
            AnalyticsEvent.collectEditorPageClick(this, "4");
        }
    }

    /**
     * Slides the title bar up by the visible header height and the bottom bar and list rows down
     * by the rest of the screen, then swaps content once the animation finishes. With a 300 px
     * header scrolled up by 100 px, getY is -100, so the header slides 200 px and, on a 1920 px
     * screen, the rows slide 1720 px. A header scrolled fully out of view gives a height of zero
     * or less and nothing is animated.
     */
    private void hideHeader() {
        mHeaderShowHeight = getResources().getDimension(R.dimen.mine_head) + mHeader.getY();

        // Captured before the early return so showHeader animates the same rows later.
        lastVisiblePosition = mCurrentList.getLastVisiblePosition();

        if (mHeaderShowHeight <= 0)
            return;

        TranslateAnimation mHeaderAnimation = new TranslateAnimation(0, 0, 0, -mHeaderShowHeight);
        mHeaderAnimation.setFillAfter(true);
        mHeaderAnimation.setDuration(DURATION);
        mTitleBar.startAnimation(mHeaderAnimation);

        float translateDistance = Tools.getScreenSize(this).y - mHeaderShowHeight;
        TranslateAnimation mListItemAnimation = new TranslateAnimation(0, 0, 0, translateDistance);
        mListItemAnimation.setFillAfter(true);
        mListItemAnimation.setDuration(DURATION);
        mAttentionChatLayout.startAnimation(mListItemAnimation);

        // Each attached row gets the header animation if it is mHeader and the row animation
        // otherwise; the loop stops once the child index passes lastVisiblePosition.
        for (int i = 0; i < mCurrentList.getChildCount(); i++) {
            if (i > lastVisiblePosition) {
                break;
            }
            if (mCurrentList.getChildAt(i) != null) {
                mCurrentList.getChildAt(i).setAnimation(mHeader == mCurrentList.getChildAt(i) ? mHeaderAnimation : mListItemAnimation);
            }
        }

        // Posted with the same duration so the content swap and cleanup happen as the animations
        // finish; the cleared animations stop the rows from staying at their translated positions.
        mCurrentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeDataFramFragment(0, new Object[]{new Object()});

                for (int i = 0; i < mCurrentList.getChildCount(); i++) {
                    if (i > lastVisiblePosition) {
                        break;
                    }
                    if (mCurrentList.getChildAt(i) != null) {
                        mCurrentList.getChildAt(i).clearAnimation();
                    }
                }
            }
        }, mHeaderAnimation.getDuration());

        // The list background is cleared for the swap; showHeader's delayed task restores the skin
        // page colour.
        mCurrentList.setBackgroundColor(0x0000);

        mHeaderAnimation.start();
        mListItemAnimation.start();
    }

    /**
     * Shared by hideHeader and showHeader so both animate the same number of list children.
     */
    private int lastVisiblePosition;

    /**
     * Base-class hook that reverses hideHeader using the stored mHeaderShowHeight, sliding the
     * title bar and rows back, then restoring the list background and clearing the row animations
     * after DURATION.
     */
    @Override
    public void showHeader() {
        if (mHeaderShowHeight <= 0)
            return;

        TranslateAnimation mHeaderAnimation = new TranslateAnimation(0, 0, -mHeaderShowHeight, 0);
        mHeaderAnimation.setFillAfter(true);
        mHeaderAnimation.setDuration(DURATION);
        mTitleBar.startAnimation(mHeaderAnimation);

        float translateDistance = Tools.getScreenSize(this).y - mHeaderShowHeight;
        TranslateAnimation mListItemAnimation = new TranslateAnimation(0, 0, translateDistance, 0);
        mListItemAnimation.setFillAfter(true);
        mListItemAnimation.setDuration(DURATION);
        mAttentionChatLayout.startAnimation(mListItemAnimation);

        for (int i = 0; i < mCurrentList.getChildCount(); i++) {
            if (i > lastVisiblePosition) {
                break;
            }
            if (mCurrentList.getChildAt(i) != null) {
                mCurrentList.getChildAt(i).setAnimation(mHeader == mCurrentList.getChildAt(i) ? mHeaderAnimation : mListItemAnimation);
            }
        }

        mCurrentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentList.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
                for (int i = 0; i < mCurrentList.getChildCount(); i++) {
                    if (i > lastVisiblePosition) {
                        break;
                    }
                    if (mCurrentList.getChildAt(i) != null) {
                        mCurrentList.getChildAt(i).clearAnimation();
                    }
                }
            }
        }, mHeaderAnimation.getDuration());

        mHeaderAnimation.start();
        mListItemAnimation.start();
    }

    /**
     * Forwards album and crop results to the photo manager, which reports the final image through
     * onPhotoReady because this activity is its registered handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectPhotoManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 请求失败
     */
    @Override
    public void onFault(int req, String errText, String rspType) {
        dismissLoading(this);
        mCurrentList.onRefreshComplete();
        mIsOnRefreshing = true;


        if (mMineData == null) {
            setReloadVisiable();
            mCurrentList.setVisibility(View.GONE);
            mSet.setClickable(false);
            mSignIn.setClickable(false);
        }

        // Ends any pending load-more so the footer stops spinning.
        mCurrentList.setOnLoadingMoreCompelete(false, false);
    }

    /**
     * 请求成功
     */
    @SuppressLint("NewApi")
    @Override
    public void onSuccess(int req, String url, Map<String, String> headers, String succMsg) {
        if (succMsg == null)
            return;
        MineData mData = null;

        // List replies restore the list, buttons and refresh state before parsing, so a reply that
        // fails to parse still ends the loading state.
        if (DATA_TYPE_NORMAL == req || DATA_TYPE_PAGE == req) {
            mCurrentList.setVisibility(View.VISIBLE);
            mSet.setClickable(true);
            mSignIn.setClickable(true);
            dismissLoading(this);
            mClickScreenToReload.setVisibility(View.GONE);
            mIsOnRefreshing = true;
            mCurrentList.onRefreshComplete();
            LmbRequestResult result = null;
            try {
                result = ToolOthers.getJsonResult(succMsg, JSONObject.class);
                // A missing result or a non-zero ret shows a dialog whose button closes the
                // screen, using the server message when there is one.
                if (result == null || !result.ret.equals("0")) {
                    showDialogNoPermission(result != null && result.msg != null ? result.msg : "失败");
                    return;
                }
                mData = MineData.parseResultData((JSONObject) result.data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // No usable data on page 1 shows the empty state; on later pages it marks the list as
            // finished.
            if (mData == null) {
                setLoadingComplete();
                return;
            }

            // A full load replaces mMineData and advances the page, so the next load-more asks for
            // page 2.
            if (DATA_TYPE_NORMAL == req) {
                loadAchiveData();

                mPageIndex++;
                mMineData = mData;
                // The profile is the own one if the server flags is_myself or the uid matches the
                // logged-in uid.
                if (1 == mMineData.is_myself || mMineData.userinfo.uid.equals(Login.getUid(this))) {
                    mType = TYPE_MINE;

                    try {
                        // Stores the server avatar locally when none is stored yet; failures here
                        // are logged only in debug builds.
                        if (Login.getFace(this) == null || TextUtils.isEmpty(Login.getFace(this)))
                            Login.setFace(this, mMineData.userinfo.face);
                    } catch (Exception e) {
                        if (BaseDefine.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                    mSet.setImageResource(R.drawable.mine_center_bar_setting_50_50_selector);
                    mSignIn.setImageResource(R.drawable.mine_center_bar_registration_50_50_selector);
                    mAttentionChatLayout.setVisibility(View.GONE);
                    mSignUnread.setVisibility(View.GONE);
                    // The right title button ends up with the inform icon; the earlier image set
                    // on this button is replaced here.
                    mSignIn.setImageResource(R.drawable.mine_center_inform);
                } else {
                    // user_identity_type "2" means expert and "3" editor; "1", "4", any other
                    // value and null all give TYPE_HIM, and the constant-first equals keeps null
                    // from throwing.
                    if ("1".equals(mMineData.user_identity_type)) {
                        mType = TYPE_HIM;
                    } else if ("2".equals(mMineData.user_identity_type)) {
                        mType = TYPE_EXPERT;
                    } else if ("3".equals(mMineData.user_identity_type)) {
                        mType = TYPE_EDITOR;
                    } else if ("4".equals(mMineData.user_identity_type)) {
                        mType = TYPE_HIM;
                    } else {
                        mType = TYPE_HIM;
                    }
                    mSet.setImageResource(R.drawable.mine_center_bar_return);
                    mSignIn.setImageResource(R.drawable.mine_center_inform);
                    mAttentionChatLayout.setVisibility(View.VISIBLE);
                    setAttentionBtnText();
                }
                // record_gray_user 1 shows the record count in place of the like count.
                setHeaderData(1 == mMineData.record_gray_user, mMineData.userinfo);

                // A new adapter on every full load drops rows from earlier pages.
                mAdapter = new MineCenterAdapter(this, mMineData, mType);
                mCurrentList.setAdapter(mAdapter);
                // The footer is removed when the list holds one entry or none, after the last-page
                // flag has been applied.
                if (mMineData.user_locus_data.size() == 1) {
                    mCurrentList.removeFootView();
                }

                mCurrentList.setOnLoadingMoreCompelete(1 == mData.is_last_page ? true : false);
                if (mData.user_locus_data.size() == 0) {
                    mCurrentList.removeFootView();
                }
            } else {
                // Paged rows go both to the adapter and to mMineData, whose list
                // ItemChangeReceiver scans when matching deleted ids.
                mPageIndex++;
                if (mData.user_locus_data != null) {
                    mAdapter.updateByAdd(mData.user_locus_data);
                    mMineData.user_locus_data.addAll(mData.user_locus_data);
                }
                mCurrentList.setOnLoadingMoreCompelete(1 == mData.is_last_page ? true : false);
            }
        } else if (DATA_TYPE_ATTENTION_SURE == req || DATA_TYPE_RECOMMEND_ATTENTION_SURE == req) {//关注
            LmbRequestResult result = GsonDealWith.parseLmbResult(succMsg, Object.class);

            if (result == null) {
                showShortToast(R.string.network_busy_wait);
            } else if ("0".equals(result.ret)) {
                showRecommendDialog(req, succMsg);
                Intent intent = new Intent("com.lanravo.MaMaHelp.MineActivity.FocusUser");
                intent.putExtra("uid", mMineData.userinfo.uid);
                setResult(FOLLOW_RESULT_CODE);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                showShortToast(result.msg);
            }
        } else if (DATA_TYPE_ATTENTION_CANCEL == req || DATA_TYPE_RECOMMEND_ATTENTION_CANCEL == req) {//取消关注
            LmbRequestResult result = GsonDealWith.parseLmbResult(succMsg, Object.class);

            if (result == null) {
                showShortToast(R.string.network_busy_wait);
            } else if ("0".equals(result.ret)) {
                setResult(CANCEL_FOLLOW_RESULT_CODE);
                if (DATA_TYPE_ATTENTION_CANCEL == req) {
                    mMineData.isfollow = 0;
                    setAttentionBtnText();
                } else {
                    mRecommendAdapter.changeState(mPotion, "0");
                }
            } else {
                showShortToast(result.msg);
            }
        } else if (req == REQ.REQ_ADD_BLANK) {
            LmbRequestResult result = GsonDealWith.parseLmbResult(succMsg, Object.class);
            if ("0".equals(result.ret)) {
                showShortToast("已加入黑名单");
                mMineData.in_black = 1;
                setAttentionBtnText();
            } else {
                showShortToast(result.msg != null ? result.msg : "");
            }
        } else if (req == REQ.REQ_CLEAR_BLANK) {
            // Unblocking also resets isfollow to 0, so the button shows follow afterwards, and
            // closes the dialog if it is open.
            LmbRequestResult result = GsonDealWith.parseLmbResult(succMsg, Object.class);
            if ("0".equals(result.ret)) {
                showShortToast("已解除黑名单");
                if (infirmSelectDialog != null && infirmSelectDialog.isShowing()) {
                    infirmSelectDialog.dismiss();
                }
                mMineData.in_black = 0;
                mMineData.isfollow = 0;
                setAttentionBtnText();
            } else {
                showShortToast(result.msg != null ? result.msg : "解除黑名单失败 ");
            }
        } else if (req == REQ.REQ_JUBAO_USER) {

            LmbRequestResult result = GsonDealWith.parseLmbResult(succMsg, Object.class);
            if ("0".equals(result.ret)) {
                showShortToast("举报成功");
                if (infirmSelectDialog != null && infirmSelectDialog.isShowing()) {
                    infirmSelectDialog.dismiss();
                }
            } else {
                showShortToast(result.msg != null ? result.msg : "举报失败");
            }
        }
    }

    /**
     * Single-button dialog whose button closes the activity, used when the profile cannot be
     * shown.
     */
    private void showDialogNoPermission(String msg) {
        Tools.showOneButtonDialog(this, msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MineActivity.this.finish();
            }
        });
    }

    /**
     * mPageIndex is still 1 when a full load returns no data, because it is incremented only after
     * valid data, so that case shows the empty state.
     */
    private void setLoadingComplete() {
        if (1 == mPageIndex) {
            setLoadDataEmpty();
        } else {
            mCurrentList.setOnLoadingMoreCompelete(true);
        }
    }

    /**
     * 设置头部信息
     */
    private void setHeaderData(boolean recordGrayUser, MineUserInfo mInfo) {
        if (mInfo == null) {
            return;
        }
        if (!Tools.isEmpty(mInfo.background)) {
            // The condition reduces to mType being neither TYPE_EXPERT nor TYPE_EDITOR: own and
            // ordinary profiles load the remote background and blur it off the main thread, the
            // other two use the built-in background.
            if ((mType != TYPE_MINE && TYPE_EXPERT != mType && TYPE_EDITOR != mType) || mType == TYPE_MINE) {
                imageLoader.loadImage(mInfo.background, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        new BoxBlurFilterTask().execute(loadedImage);
                    }
                });
            } else {
                mHeader.mHeadBgImg.setImageResource(R.drawable.mine_center_header_background);
            }
        } else {
            mHeader.mHeadBgImg.setImageResource(R.drawable.mine_center_header_background);
        }
        if (!Tools.isEmpty(mInfo.nickname)) {
            setEmojiTextView(mTitle, mInfo.nickname);
        }

        mHeader.mFace.setVisibility(View.VISIBLE);
        // Skipped while a locally picked avatar is on screen, so this reload does not replace it.
        if (!isShowLocalImage) {
            ImageLoaderNew.loadStringRes(mHeader.mFace, mInfo.face, DefaultImageLoadConfig.roundedOptions());
            ImageLoaderNew.loadStringRes(mTitleHeadImgView, mInfo.face, DefaultImageLoadConfig.roundedOptions());
        }
        // An identity icon takes the level slot; otherwise a non-empty lv is shown as text, for
        // example "5" becomes "LV.5".
        if (!Tools.isEmpty(mInfo.user_identity_icon)) {
            imageLoader.displayImage(mInfo.user_identity_icon, mHeader.mLevel, OptionsManager.optionsUserLv);
            mHeader.mLevel.setVisibility(View.VISIBLE);
            mHeader.mLvText.setVisibility(View.GONE);
        } else {
            mHeader.mLevel.setVisibility(View.GONE);
            if (!Tools.isEmpty(mInfo.lv)) {
                mHeader.mLvText.setText(new StringBuilder("LV.").append(mInfo.lv));
                mHeader.mLvText.setVisibility(View.VISIBLE);
            } else {
                mHeader.mLvText.setVisibility(View.GONE);
            }
        }

        // Count labels put the number on a second line below the caption.
        mHeader.mFans.setText(new StringBuilder("粉丝\n").append(mInfo.fansnum));
        mHeader.mAttention.setText(new StringBuilder("关注\n").append(mInfo.idolnum));

        // One to three baby entries fill that many age and gender slots with dividers between
        // them; a list with more than three entries matches none of these branches.
        if (mInfo.bbaby_list != null && mInfo.bbaby_list.size() > 0) {
            if (mInfo.bbaby_list.size() == 1) {
                mHeader.mAge1.setText(mInfo.bbaby_list.get(0).bbtype_describe);
                imageLoader.displayImage(mInfo.bbaby_list.get(0).sex_icon, mHeader.mGender1, OptionsManager.optionsUserLv);
                mHeader.mGender1.setVisibility(View.VISIBLE);
                mHeader.mAge1.setVisibility(View.VISIBLE);
                mHeader.mGender2.setVisibility(View.GONE);
                mHeader.mAge2.setVisibility(View.GONE);
                mHeader.mGender3.setVisibility(View.GONE);
                mHeader.mAge3.setVisibility(View.GONE);
                mHeader.mDivider1.setVisibility(View.GONE);
                mHeader.mDivider2.setVisibility(View.GONE);
            } else if (mInfo.bbaby_list.size() == 2) {
                mHeader.mAge1.setText(mInfo.bbaby_list.get(0).bbtype_describe);
                imageLoader.displayImage(mInfo.bbaby_list.get(0).sex_icon, mHeader.mGender1, OptionsManager.optionsUserLv);
                mHeader.mAge2.setText(mInfo.bbaby_list.get(1).bbtype_describe);
                imageLoader.displayImage(mInfo.bbaby_list.get(1).sex_icon, mHeader.mGender2, OptionsManager.optionsUserLv);
                mHeader.mGender1.setVisibility(View.VISIBLE);
                mHeader.mAge1.setVisibility(View.VISIBLE);
                mHeader.mGender2.setVisibility(View.VISIBLE);
                mHeader.mAge2.setVisibility(View.VISIBLE);
                mHeader.mGender3.setVisibility(View.GONE);
                mHeader.mAge3.setVisibility(View.GONE);
                mHeader.mDivider1.setVisibility(View.VISIBLE);
                mHeader.mDivider2.setVisibility(View.GONE);
            } else if (mInfo.bbaby_list.size() == 3) {
                mHeader.mAge1.setText(mInfo.bbaby_list.get(0).bbtype_describe);
                imageLoader.displayImage(mInfo.bbaby_list.get(0).sex_icon, mHeader.mGender1, OptionsManager.optionsUserLv);
                mHeader.mAge2.setText(mInfo.bbaby_list.get(1).bbtype_describe);
                imageLoader.displayImage(mInfo.bbaby_list.get(1).sex_icon, mHeader.mGender2, OptionsManager.optionsUserLv);
                mHeader.mAge3.setText(mInfo.bbaby_list.get(2).bbtype_describe);
                imageLoader.displayImage(mInfo.bbaby_list.get(2).sex_icon, mHeader.mGender3, OptionsManager.optionsUserLv);
                mHeader.mGender1.setVisibility(View.VISIBLE);
                mHeader.mAge1.setVisibility(View.VISIBLE);
                mHeader.mGender2.setVisibility(View.VISIBLE);
                mHeader.mAge2.setVisibility(View.VISIBLE);
                mHeader.mGender3.setVisibility(View.VISIBLE);
                mHeader.mAge3.setVisibility(View.VISIBLE);
                mHeader.mDivider1.setVisibility(View.VISIBLE);
                mHeader.mDivider2.setVisibility(View.VISIBLE);
            }
        } else {
            mHeader.mGender1.setVisibility(View.GONE);
            mHeader.mAge1.setVisibility(View.GONE);
            mHeader.mGender2.setVisibility(View.GONE);
            mHeader.mAge2.setVisibility(View.GONE);
            mHeader.mGender3.setVisibility(View.GONE);
            mHeader.mAge3.setVisibility(View.GONE);
        }

        // With more than two babies the city moves to the wrapped second line; with one or two it
        // sits on the first line after a divider; with no babies the city views are left as they
        // were.
        if (!Tools.isEmpty(mInfo.city)) {
            if (mInfo.bbaby_list != null && mInfo.bbaby_list.size() > 0) {
                if (mInfo.bbaby_list.size() > 2) {
                    mHeader.mLocation1.setVisibility(View.GONE);
                    mHeader.mDivider.setVisibility(View.GONE);
                    mHeader.mLocation2.setText(mInfo.city);
                    mHeader.lin_wrap_address_layout.setVisibility(View.VISIBLE);
                    mHeader.mLocation2.setVisibility(View.VISIBLE);
                } else {
                    mHeader.mLocation1.setText(mInfo.city);
                    mHeader.mLocation1.setVisibility(View.VISIBLE);
                    mHeader.mDivider.setVisibility(View.VISIBLE);
                    mHeader.lin_wrap_address_layout.setVisibility(View.GONE);
                }
            }
        } else {
            mHeader.mLocation1.setVisibility(View.GONE);
            mHeader.mDivider.setVisibility(View.GONE);
        }

        // An empty signature gets the default text in its place; either way the signature row is
        // shown.
        if (!Tools.isEmpty(mInfo.signature)) {
            setEmojiTextView(mHeader.mSignature, mInfo.signature);
            mHeader.mSignature.setMaxLines(1);
            mHeader.mSignature.setOnClickListener(this);
            mHeader.mSignatureLayout.setVisibility(View.VISIBLE);
        } else {
            mHeader.mSignature.setText("这个辣妈很神秘，神马都没留下");
            mHeader.mSignatureLayout.setVisibility(View.VISIBLE);
        }
        // Clickability is reset here, and setOnClickListener makes a view clickable again, so only
        // the views wired in the switch below respond to taps.
        mHeader.mFace.setClickable(false);
        mHeader.setClickable(false);
        mHeader.mFans.setOnClickListener(this);
        mHeader.mAttention.setOnClickListener(this);
        switch (mType) {
            case TYPE_MINE:
                // The own baby description is copied into Login's static field.
                Login.bbtype_describe = mInfo.bbtype_describe;
                mHeader.mCommonViewStub.setVisibility(View.VISIBLE);
                mHeader.initNormalView();
                mHeader.mOpen.setVisibility(View.VISIBLE);
                mSignIn.setVisibility(View.GONE);
                mSet.setImageResource(R.drawable.mine_center_bar_return);
                mHeader.mPostNum.setText(mInfo.topics);
                mHeader.mCollectionNum.setText(mInfo.favorites);
                mHeader.mReplyNum.setText(mInfo.reply_topic_num);
                mHeader.mRecordNum.setText(String.valueOf(mInfo.records));
                mHeader.mLikeNumLayout.setOnClickListener(this);
                mHeader.mLikeNum.setText(mInfo.likenum);
                mHeader.mPostNumLayout.setOnClickListener(this);
                mHeader.mCollectionNumLayout.setOnClickListener(this);
                mHeader.mReplyNumLayout.setOnClickListener(this);
                mHeader.mRecordNumLayout.setOnClickListener(this);
                mHeader.mOpen.setOnClickListener(this);
                mHeader.mFace.setOnClickListener(this);
                mHeader.setOnClickListener(this);
                // Record-gray users see the record count in place of the like count and get the
                // one-time guide.
                if (recordGrayUser) {
                    mHeader.mLikeNumLayout.setVisibility(View.GONE);
                    mHeader.mRecordNumLayout.setVisibility(View.VISIBLE);
                    showGuid();
                } else {
                    mHeader.mLikeNumLayout.setVisibility(View.VISIBLE);
                    mHeader.mRecordNumLayout.setVisibility(View.GONE);
                }
                break;

            case TYPE_HIM:
                mHeader.mCommonViewStub.setVisibility(View.VISIBLE);
                mHeader.initNormalView();
                mHeader.mOpen.setVisibility(View.VISIBLE);
                mHeader.mPostNum.setText(mInfo.topics);
                mHeader.mCollectionNum.setText(mInfo.favorites);
                mHeader.mReplyNum.setText(mInfo.reply_topic_num);
                mHeader.mRecordNum.setText(String.valueOf(mInfo.records));
                // like_is_open decides whether the like count is filled and wired; its visibility
                // is then set again by the recordGrayUser check below.
                setLikeLayoutVisiable(mInfo);
                mHeader.mFace.setOnClickListener(this);
                mHeader.mPostNumLayout.setOnClickListener(this);
                mHeader.mCollectionNumLayout.setOnClickListener(this);
                mHeader.mReplyNumLayout.setOnClickListener(this);
                mHeader.mRecordNumLayout.setOnClickListener(this);
                mHeader.mOpen.setOnClickListener(this);
                if (recordGrayUser) {
                    mHeader.mLikeNumLayout.setVisibility(View.GONE);
                    mHeader.mRecordNumLayout.setVisibility(View.VISIBLE);
                    showGuid();
                } else {
                    mHeader.mLikeNumLayout.setVisibility(View.VISIBLE);
                    mHeader.mRecordNumLayout.setVisibility(View.GONE);
                }
                break;
            // Experts reuse the first age slot for their description and hide the baby and address
            // views; question experts get the expert panel and an answered-count line, and the
            // others get a fixed 272 dp header.
            case TYPE_EXPERT:
                mSignIn.setVisibility(View.GONE);
                mHeader.mOpen.setVisibility(View.GONE);
                mHeader.mGender1.setVisibility(View.GONE);
                mHeader.mGender2.setVisibility(View.GONE);
                mHeader.mGender3.setVisibility(View.GONE);
                mHeader.mAge2.setVisibility(View.GONE);
                mHeader.mAge3.setVisibility(View.GONE);
                mHeader.mDivider1.setVisibility(View.GONE);
                mHeader.mDivider2.setVisibility(View.GONE);
                mHeader.lin_wrap_address_layout.setVisibility(View.GONE);
                mHeader.mAge1.setVisibility(View.VISIBLE);

                mHeader.mSignature.setMaxLines(3);
                mHeader.mDivider.setVisibility(View.GONE);

                mHeader.mLocation1.setCompoundDrawables(null, null, null, null);
                mHeader.mLocation1.setVisibility(View.GONE);

                if (!Tools.isEmpty(mInfo.personal_description)) {
                    mHeader.mAge1.setText(mInfo.personal_description);
                }

                mHeader.mFace.setOnClickListener(this);
                if (1 == mInfo.is_question_expert) {
                    mHeader.mExpertViewStub.setVisibility(View.VISIBLE);
                    mHeader.initExpertView();
                    mHeader.mExpertQuestionLayout.setOnClickListener(this);
                    mHeader.mExpertOtherLayout.setOnClickListener(this);
                    if (!Tools.isEmpty(mInfo.reply_topic_num)) {
                        mHeader.mLocation1.setText("已解答" + mInfo.reply_topic_num + "个问题");
                        mHeader.mLocation1.setVisibility(View.VISIBLE);
                        mHeader.mDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHeader.mFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, Tools.dip2px(this, 272)));
                }
                break;
            // Editors get the editor panel, a description in the first age slot and a fixed 340 dp
            // header.
            case TYPE_EDITOR:
                mHeader.mEditorViewStub.setVisibility(View.VISIBLE);
                mHeader.initEditorView();
                mHeader.mOpen.setVisibility(View.INVISIBLE);
                mSignIn.setVisibility(View.GONE);

                mHeader.mGender1.setVisibility(View.GONE);
                mHeader.mGender2.setVisibility(View.GONE);
                mHeader.mGender3.setVisibility(View.GONE);
                mHeader.mAge2.setVisibility(View.GONE);
                mHeader.mAge3.setVisibility(View.GONE);
                mHeader.mDivider1.setVisibility(View.GONE);
                mHeader.mDivider2.setVisibility(View.GONE);

                mHeader.mAge1.setVisibility(View.VISIBLE);
                mHeader.mDivider.setVisibility(View.GONE);
                mHeader.mLocation1.setVisibility(View.GONE);
                mHeader.lin_wrap_address_layout.setVisibility(View.GONE);
                if (!Tools.isEmpty(mInfo.personal_description)) {
                    mHeader.mAge1.setText(mInfo.personal_description);
                }
                mHeader.mFace.setOnClickListener(this);
                mHeader.mEditorReplay.setOnClickListener(this);

                mHeader.mFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, Tools.dip2px(this, 340)));
                break;
            default:
                break;
        }


    }

    /**
     * The like count is shown and tappable only when like_is_open is 1.
     */
    private void setLikeLayoutVisiable(MineUserInfo mInfo) {
        if (1 == mInfo.like_is_open) {
            mHeader.mLikeNumLayout.setVisibility(View.VISIBLE);
            mHeader.mLikeNumLayout.setOnClickListener(this);
            mHeader.mLikeNum.setText(mInfo.likenum);
        } else {
            mHeader.mLikeNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the sticky section label: the list position is shifted by two to reach an adapter
     * index, then the walk goes back to the nearest String item, which is shown as the section
     * title. For position 7 the walk starts at item 5; if item 3 is the nearest String, its text
     * is shown. Positions below 2, or no String found, hide the label.
     */
    private void onFirstItemChange(int firstItem) {
        firstItem = firstItem - 2;
        if (firstItem < 0) {
            mTopText.setVisibility(View.GONE);
            return;
        } else {
            while (firstItem >= 0) {
                if (mAdapter.getItem(firstItem) instanceof String) {
                    mTopText.setVisibility(View.VISIBLE);
                    mTopText.setText((String) mAdapter.getItem(firstItem));
                    return;
                }
                firstItem--;
            }
            mTopText.setVisibility(View.GONE);
        }
    }

    /**
     * Header top from the previous onScroll, used to act only when the header crosses the top
     * edge.
     */
    private float mLastHeadTopY = 0;

    /**
     * Hides the title bar when the header moves below the top, such as during a pull, and shows it
     * again when the header returns; the checks fire only on those crossings.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        final float top = mHeader.getY();
        if (top > 0 && mLastHeadTopY <= 0) {
            mTitleBar.setVisibility(View.INVISIBLE);
        } else if (top <= 0 && mLastHeadTopY > 0) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        mLastHeadTopY = top;

        // No children yet means no reliable positions, so direction and section updates wait.
        if (mCurrentList.getChildCount() <= 0) {
            return;
        }

        // A larger first visible item means the content moved up, which hides the bottom bar; a
        // smaller one shows it again.
        if (firstVisibleItem != mListViewFirstItem) {
            onScrollDirectionChanged(firstVisibleItem > mListViewFirstItem);
        }
        changeTitleBarView(firstVisibleItem);
        if (mListViewFirstItem != firstVisibleItem) {
            onFirstItemChange(firstVisibleItem);
        }
        mListViewFirstItem = firstVisibleItem;
    }

    /**
     * Slides the bottom bar down by its measured height to hide it, or back up to show it, and
     * ignores repeats of the current state. With a 120 px bar, hiding animates from 0 to 120. The
     * isShow flag changes on every profile, but the animation runs only for other users' profiles.
     */
    private void onScrollDirectionChanged(boolean isDown) {
        float start, end;
        if (isDown && isShow) {
            start = 0;
            end = mAttentionChatLayout.getMeasuredHeight();
            isShow = false;
        } else if (!isDown && !isShow) {
            start = mAttentionChatLayout.getMeasuredHeight();
            end = 0;
            isShow = true;
        } else {
            return;
        }
        if (mType != TYPE_MINE) {
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, start, Animation.ABSOLUTE, end);
            myAnimation_Translate.setFillAfter(true);
            myAnimation_Translate.setDuration(DURATION);

            mAttentionChatLayout.startAnimation(myAnimation_Translate);
            myAnimation_Translate.setAnimationListener(listener);
        }
    }

    /**
     * At the top of the list the title bar is transparent with light text and the avatar hidden;
     * further down it gets the skin's bar colours and icons, falling back to built-in drawables
     * when the skin has none.
     */
    private void changeTitleBarView(int firstVisibleItem) {
        if (firstVisibleItem <= 0 && !isTransBar) {
            isTransBar = true;
            mTitle.setTextColor(SkinUtil.getColorByName("gray_f"));
            mTitleBg.setVisibility(View.GONE);
            mStatusBarView.setVisibility(View.INVISIBLE);
            title_card_line.setVisibility(View.GONE);
            mSet.setImageResource(R.drawable.mine_center_bar_return);
            mSignIn.setImageResource(R.drawable.mine_center_inform);
            mTitleHeadImgView.setVisibility(View.GONE);
        } else if (firstVisibleItem > 0 && isTransBar) {
            isTransBar = false;
            mTitleBg.setVisibility(View.VISIBLE);
            mStatusBarView.setVisibility(View.VISIBLE);
            title_card_line.setVisibility(View.VISIBLE);
            mTitleHeadImgView.setVisibility(View.VISIBLE);
            mTitleBg.setBackgroundColor(SkinUtil.getColorByName("bar_bg_color"));
            mStatusBarView.setBackgroundColor(SkinUtil.getColorByName("bar_bg_color"));
            mTitle.setTextColor(SkinUtil.getColorByName("bar_title_color"));
            if (SkinUtil.getdrawableByName("button_back_hig") != null)
                mSet.setImageDrawable(SkinUtil.getdrawableByName("button_back_hig"));
            else
                mSet.setImageDrawable(getResources().getDrawable(R.drawable.button_back_hig));
            if (SkinUtil.getdrawableByName("my_group_more") != null)
                mSignIn.setImageDrawable(SkinUtil.getdrawableByName("my_group_more"));
            else
                mSignIn.setImageDrawable(getResources().getDrawable(R.drawable.my_group_more));
        }
    }

    /**
     * 关注成功后更新按钮，并弹出推荐关注列表
     */
    private void showRecommendDialog(int req, String succMsg) {
        if (mRecommendViewStub != null) {
            mRecommendViewStub.setVisibility(View.VISIBLE);
            mRecommendBg = (RelativeLayout) findViewById(R.id.mine_center_frg_chil_mine_recommend_bg);
            mRecommendBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRecommendDialog();
                }
            });
        }
        if (req == DATA_TYPE_ATTENTION_SURE) {
            mAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mine_center_attention_sure), null, null, null);
            AttentionRecommendList recommendList = null;
            try {
                recommendList = AttentionRecommendList.parseData(succMsg);
                mMineData.isfollow = recommendList != null ? recommendList.is_follow : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setAttentionBtnText();
            if (recommendList == null || recommendList.recommend_user == null || recommendList.recommend_user.size() == 0) {
                return;
            }
            mRecommendBg.setVisibility(View.VISIBLE);
            // The adapter, list binding and skin are set up once and reused by later follows.
            if (mRecommendAdapter == null) {
                mRecommendAdapter = new MineCenterRecommendAdapter(this, null, this);
                ((ListView) mRecommendBg.findViewById(R.id.mine_center_frg_chil_mine_recommend_list)).setAdapter(mRecommendAdapter);
                SkinUtil.setTextColor(mRecommendBg.findViewById(R.id.mine_center_frg_chil_mine_recommend_title), "gray_2");
                SkinUtil.injectSkin(mRecommendBg);
            }
            mRecommendAdapter.changeRecommendList(recommendList.recommend_user);
            float fromY = Tools.dip2px(this, 80) * recommendList.recommend_user.size() * 1.0f + Tools.dip2px(this, 50);
            ValueAnimator animator = ObjectAnimator.ofFloat(mRecommendBg, "translationY", fromY, 0f);
            animator.setDuration(400);
            animator.start();
        } else if (req == DATA_TYPE_RECOMMEND_ATTENTION_SURE) {
            // A recommend-row follow only switches that row to state "1".
            mRecommendAdapter.changeState(mPotion, "1");
        }
    }

    /**
     * Starts a slide down by the same row-based offset, but the panel is set to GONE right after
     * the start, so it disappears at once; any exception, such as from a panel with no adapter
     * yet, is logged only in debug builds.
     */
    private void dismissRecommendDialog() {
        try {
            float toY = Tools.dip2px(this, 80) * mRecommendAdapter.getCount() * 1.0f + Tools.dip2px(this, 50);
            ValueAnimator animator = ObjectAnimator.ofFloat(mRecommendBg, "translationY", 0f, toY);
            animator.setDuration(800);
            animator.start();
            mRecommendBg.setVisibility(View.GONE);
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据黑名单和关注状态设置关注按钮
     */
    private void setAttentionBtnText() {
        if (1 == mMineData.in_black) {
            mAttention.setText("取消黑名单");
            mAttention.setTextColor(SkinUtil.getColorByName("gray_5"));
            if (SkinUtil.getdrawableByName("cancel_blank") != null) {
                Drawable img = SkinUtil.getdrawableByName("cancel_blank");
                if (img != null) {
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mAttention.setCompoundDrawables(img, null, null, null);
                }
            } else {
                mAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cancel_blank), null, null, null);
            }
        } else if (mMineData.isfollow == 0) {
            mAttention.setText("关注");
            mAttention.setTextColor(getResources().getColor(R.color.red_1));
            if (SkinUtil.getdrawableByName("mine_center_attention") != null) {
                Drawable img = SkinUtil.getdrawableByName("mine_center_attention");
                if (img != null) {
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mAttention.setCompoundDrawables(img, null, null, null);
                }
            } else {
                mAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mine_center_attention), null, null, null);
            }
        } else if (1 == mMineData.isfollow) {
            mAttention.setText("取消关注");
            mAttention.setTextColor(SkinUtil.getColorByName("gray_5"));
            if (SkinUtil.getdrawableByName("we_have_been_concerned2") != null) {
                Drawable img = SkinUtil.getdrawableByName("we_have_been_concerned2");
                if (img != null) {
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mAttention.setCompoundDrawables(img, null, null, null);
                }
            } else {
                mAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.we_have_been_concerned2), null, null, null);
            }
        } else if (2 == mMineData.isfollow) {
            mAttention.setText("相互关注");
            mAttention.setTextColor(SkinUtil.getColorByName("gray_5"));
            if (SkinUtil.getdrawableByName("mutual_concern2") != null) {
                Drawable img = SkinUtil.getdrawableByName("mutual_concern2");
                if (img != null) {
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mAttention.setCompoundDrawables(img, null, null, null);
                }
            } else {
                mAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mutual_concern2), null, null, null);
            }
        }
    }

    /**
     * Required by AbsListView.OnScrollListener; scroll state changes need no handling here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /*******************************
     * 接收个人头像更改的刷新广播
     *******************************/
    private class UserInfoChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanravo.MaMaHelp.head_change")) {
                requesetMineDetail(DATA_TYPE_NORMAL, true);

                String url = intent.getStringExtra("grade_img");
                boolean isHeadImgUpload = intent.getBooleanExtra("isHeadImgUpload", false);

                if (!ToolString.isEmpty(url)) {
                    ImageLoaderNew.loadFile(mHeader.mFace, new File(url), DefaultImageLoadConfig.roundedOptions(), null);
                    ImageLoaderNew.loadFile(mTitleHeadImgView, new File(url), DefaultImageLoadConfig.roundedOptions(), null);
                    isShowLocalImage = true;
                } else {
                    if (!isShowLocalImage) {
                        imageLoader.displayImage(Login.getFace200(MineActivity.this), mHeader.mFace, OptionsManager.roundedOptions,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        mHeader.mFace.setImageBitmap(loadedImage);
                                        mTitleHeadImgView.setImageBitmap(loadedImage);
                                        mHeader.mFace.invalidate();
                                    }
                                });
                    } else {
                        isShowLocalImage = false;
                    }
                }

                if (!isHeadImgUpload && !ToolString.isEmpty(url)) {
                    mHeader.updateUserInfoWithFace(url, MineActivity.this);
                }
            }
        }
    }

    /**
     * Reacts to deletions elsewhere by reloading from page 1, but only when the deleted id matches
     * a loaded entry of the matching type (3 for micro diaries, 2 for fresh news); the fresh
     * action reloads unconditionally.
     */
    public class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MINE_CENTER_DELETE_MICRO_DIARY_ACTOIN)) {
                String decorate_id = intent.getStringExtra("id");
                if (StringUtils.isEmpty(decorate_id)) {
                    return;
                }
                if (mMineData == null || mMineData.user_locus_data == null || mMineData.user_locus_data.size() == 0) {
                    return;
                }

                for (int i = 0; i < mMineData.user_locus_data.size(); i++) {
                    Object o = mMineData.user_locus_data.get(i);
                    if (o instanceof MineUserLocus) {
                        MineUserLocus mGroupData = (MineUserLocus) (o);
                        // Concatenating with an empty string turns original_id into a string
                        // whatever its declared type, so it can be compared with the broadcast id.
                        if (decorate_id.equals("" + mGroupData.original_id)) {
                            switch (mGroupData.type) {
                                case 3:
                                    mPageIndex = 1;
                                    requesetMineDetail(DATA_TYPE_NORMAL, true);
                                    return;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals(MINE_CENTER_DELETE_FRESH_DIARY_ACTOIN)) {
                String decorate_id = intent.getStringExtra("id");
                if (StringUtils.isEmpty(decorate_id)) {
                    return;
                }
                if (mMineData == null || mMineData.user_locus_data == null || mMineData.user_locus_data.size() == 0) {
                    return;
                }

                for (int i = 0; i < mMineData.user_locus_data.size(); i++) {
                    Object o = mMineData.user_locus_data.get(i);
                    if (o instanceof MineUserLocus) {
                        MineUserLocus mGroupData = (MineUserLocus) (o);
                        if (decorate_id.equals("" + mGroupData.original_id)) {
                            switch (mGroupData.type) {
                                case 2:
                                    mPageIndex = 1;
                                    requesetMineDetail(DATA_TYPE_NORMAL, true);
                                    return;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals(MINE_CENTER_FRESH_DIARY_ACTOIN)) {
                mPageIndex = 1;
                requesetMineDetail(DATA_TYPE_NORMAL, true);
                return;
            }
        }
    }

    /**
     * Blurs the loaded background off the main thread and falls back to the unblurred bitmap if
     * blurring throws; onPostExecute runs on the main thread and sets the header image.
     */
    private final class BoxBlurFilterTask extends AsyncTask<Bitmap, String, Drawable> {

        @Override
        protected Drawable doInBackground(Bitmap... params) {
            try {
                return GaussianBlurUtil.BoxBlurFilter(params[0]);
            } catch (Exception e) {
                return new BitmapDrawable(getResources(), params[0]);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            mHeader.mHeadBgImg.setImageDrawable(result);
        }
    }

    /**
     * Receives the picked image path. An avatar pick is sent as a head_change broadcast, which
     * UserInfoChangeReceiver draws and uploads. A background pick is uploaded on executorService,
     * and on success a page-1 reload runs on the main thread without the full-screen indicator,
     * since the loading dialog is already up; the dialog is dismissed whether or not the upload
     * succeeded.
     */
    @Override
    public void onPhotoReady(int requestCode, String imgPath) {
        if (mPhotoType == PICK_TYPE_FACE) {
            Intent intent = new Intent();
            intent.setAction("com.lanravo.MaMaHelp.head_change");
            intent.putExtra("grade_img", imgPath);
            sendBroadcast(intent);
        } else if (mPhotoType == PICK_TYPE_BACKGROUND) {
            if (!Tools.isNetworkAvailable(this)) {
                showShortToast(R.string.network_no_available);
            } else {
                showLoadingDialog(this);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isOk = mHeader.updateUserInfoWithBackground(imgPath, MineActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isOk) {
                                    mPageIndex = 1;
                                    requesetMineDetail(DATA_TYPE_NORMAL, false);
                                }
                                dismissLoading(MineActivity.this);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Reapplies skin colours after a skin change. Setting isTransBar first makes
     * changeTitleBarView rerun its opaque branch when the list is scrolled away from the top; at
     * the top that call changes nothing. Exceptions are printed and ignored.
     */
    private class SkinBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mCurrentList.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
                isTransBar = true;
                changeTitleBarView(mListViewFirstItem);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Request-start callback from LmbRequestCallBack, not the activity lifecycle method; nothing
     * is done when a request starts.
     */
    @Override
    public void onStart(int req) {

    }

}
