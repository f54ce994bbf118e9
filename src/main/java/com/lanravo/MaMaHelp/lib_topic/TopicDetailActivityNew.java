/*
 * Runs a topic detail screen: a pull-to-refresh list whose header shows the post, author, likes,
 * vote and attachments, and whose rows are pages of comments, with footer tips and
 * recommendations. getTopicDetailFirst requests the content and a guess-you-like list. The content
 * callback fills the header through initData, then getTopicCommentList fetches comments, and its
 * load_type picks the handler that merges the page into the adapter. The paging fields are shared
 * by every handler, and getSortData snapshots them per sort type in mCommentDataContoller so
 * switching sorts can restore a list without refetching. Receivers registered in onCreate are
 * released in onDestroy.
 */
package com.lanravo.MaMaHelp.lib_topic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicCommentDataContoller;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicRoamController;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.SuNingAdPagerView;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicContentView;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseApplication;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.adapter.TopicDetailLamaLikeAdapter;
import com.lanravo.lib_topic.adapter.TopicZanImgAdapter;
import com.lanravo.lib_topic.utils.ReadTopicTimeRecordUtil;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.ReportManager;
import com.yalantis.ucrop.rxbus2.RxBus;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.BigTextActivity;
import com.lanravo.MaMaHelp.base.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.lib_topic.model.SuNingGoods;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.RecordCoin;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.utils.CustomURLSpan;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.view.RecordCoinToastView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.gallery.GalleryImageActivity;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.lib_topic.widget.TopicReplyLimitDialog;
import com.lanravo.lib_topic.widget.VoteProgressBar;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.IToast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.tauth.Tencent;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版帖子详情
 */

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {

    /**
     * Request code of the reply screen. onActivityResult tests the literal 12 and clickDoVote
     * passes 12 to ReplyTopicActivity, so those places have to change together with this value.
     */
    public static final int REPLY_TOPIC_REQ_CODE = 12;
    /**
     * Two-position offset; the selection arithmetic in this class adds it as the literal 2 (or 1 +
     * 1) when turning comment indexes into list positions.
     */
    public static final int HEAD_VIEW_COUNT = 2;
    /**
     * Width given to header pictures, links and videos: screen width minus 30dp. For example, a
     * 1080 px screen at density 3 gives 1080 - 90 = 990 px.
     */
    private static final int PIC_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30.0F);

    /**
     * Comments per request, sent as "ps". Every page/floor conversion divides by it, so page n
     * holds floors (n-1)*20+1 through n*20.
     */
    private static int PAGE_SIZE = 20;

    /**
     * Names for the load_type values getTopicCommentList dispatches on; callers pass the literals
     * 0 to 5 directly, so these must stay in step with that dispatch.
     */
    private static final int TYPY_FIRST_LOAD = 0, TYPY_REFRESH = 1, TYPY_LOAD_MORE = 2, TYPY_CHANGE_SORT = 3, TYPY_CHANGE_PAGE = 4, TYPY_NEW_COMMENT = 5;

    /**
     * Read and cleared by refreshActiveWV on each onResume, which reloads the header web view when
     * it is showing. Being static and public, it is shared by every instance and can be set from
     * outside the activity.
     */
    public static boolean isRefreshActiveWebView = false;

    private LMBPullToRefreshListView mPtrListView;
    /**
     * 分享列表
     */
    private LinearLayout llShareModule, llShareList;
    private TextView tvShareText;
    /**
     * Built by initMoreMenu once content has loaded and nulled in onDestroy; the click handlers
     * that use it check for null first.
     */
    private ShareTopicMenu mShareTopicMenu;

    /**
     * 标题
     */
    private TextView mTopicTitle;
    /**
     * 发布时间
     */
    private TextView mTopicPublishTime;
    /**
     * Looked up lazily by showFirstCommentStub after its stub inflates; a non-null value means the
     * tip text and click listener are already bound.
     */
    private LinearLayout mTipsLayout;

    /**
     * 长图片tag
     */
    private ImageView mTopicLongImgTag;
    /**
     * In a single-choice vote, the option image currently shown as selected, so a new pick can
     * reset it. It is null when nothing is picked.
     */
    private ImageView mOldSingleImg;
    /**
     * setHeadAndBottomData shows one of these at a time: the new layout when topic.content_type is
     * 1, the old one otherwise.
     */
    private LinearLayout llNewLayout, llOldLayout;


    /**
     * 标签
     */
    private FlowLayout tag_FlowLayout;
    /**
     * Whole tag row; initTagsView hides it when no tag has a usable name.
     */
    private LinearLayout tag_layout;

    /**
     * 楼主布局
     */
    private LinearLayout mLordLayout;

    /**
     * 楼主头像图片
     */
    private ImageView mLordHeadImg;
    /**
     * 楼主级别
     */
    private ImageView mLordLevelImg;
    /**
     * Shows the author's auth icon only when no VIP icon applies, because setHeadAndBottomData
     * gives the VIP mark priority.
     */
    private ImageView mLordRoleImg;
    /**
     * 楼主 VIP标识
     */
    private ImageView mLordVipMarkImg;
    /**
     * 楼主昵称
     */
    private TextView mLordNickName;
    private TextView mLordBBText;
    /**
     * 楼主达人用户认证信息
     */
    private TopicDyrenView mLordDyrenView;
    /**
     * 关注 图片
     */
    private ImageView mFocusImg;

    private ImageView mTopicImg;
    private RelativeLayout mTopicImgLayout;
    /**
     * 帖子内容
     */
    private TopicTouchTextView mTopicContent;
    /**
     * 赞 区域布局
     */
    private RelativeLayout mHeadZanLayout;

    /**
     * 赞界面 总的人数
     */
    private TextView mHeadZanNum;
    /**
     * 赞 图标
     */
    private ZanView head_zan_icon;
    /**
     * 赞用户列表 头像
     */
    private HorizontalListView mZanUserList;

    /**
     * 赞列表布局
     */
    private LinearLayout zan_user_layout;

    /**
     * 赞的滑动列表adapter
     */
    private TopicZanImgAdapter mTopicZanImgAdapter;

    /**
     * Guess-you-like adapter, created on the first setRecommendData call that has data and
     * refilled with changeData afterwards.
     */
    private TopicDetailLamaLikeAdapter tdLikeAdapter;


    /**
     * 排序布局
     */
    private LinearLayout mSortLayout1, mSortLayout2;
    /**
     * 排序 1 2
     */
    private TextView mSortText1, mSortText2;
    /**
     * The first tab view lives in the activity layout and the second in the floating layout handed
     * to the adapter. onTopicTabChange mirrors each change onto the other so both show the same
     * tab.
     */
    private TopicTabView mTopicTabView1, mTopicTabView2;

    /**
     * Floating sort bar; onScroll and setSelection show it once the list has scrolled past the
     * header, and past the hot comments in default sort.
     */
    private View mSuspensionView;
    /**
     * Whether the comment area counts as having visible comments. While it is false,
     * calculateReadingFloorNum reports floor 0 and showQiangJiFenStub uses the wider 60dp spacer.
     */
    private boolean isShowSortView = false;

    /**
     * Footer stub shown when guide_icon_type is 2; mQiangJiFenLayout is looked up once it has
     * inflated.
     */
    private ViewStub mQiangJiFenStub;
    private LinearLayout mQiangJiFenLayout;

    /**
     * Looked up lazily in setRecommendData after the guess-you-like stub inflates.
     */
    private WrapContentListView likeListView;
    /**
     * Page-picker button; with mMaxPage at 1 or below, a click only shows a toast.
     */
    private ImageView ivPage;

    /**
     * 点击屏幕重新加载
     */
    private ClickScreenToReload mClickScreenToReload;

    private LayoutInflater mInflater;

    /**
     * Reply bar text. setHeadAndBottomData and afterComment set its hint, and initViews tags it
     * with mTid for the guide shown after 500 ms.
     */
    private TextView etReply;
    private LinearLayout etReplyLayout;
    /**
     * 收藏图片
     */
    private ImageView ivCollection, ivActivityTopic;
    /**
     * tvCollectionNum shows the favorite count, capped as "999+" above 999.
     */
    private TextView tvCollectionNum, reply_num_desc;

    private RelativeLayout mTitleLikeLayout, rlCollection, rlAdBrush;
    private ImageView mTitleLikeIcon;
    private TextView mTitleLikeNum;
    private LinearLayout mTitleCenterParent;
    private ImageView mTitleMoreImg;
    private ImageView mReturnView;
    private LinearLayout mFromBangLayout;
    private TextView mFromBangText;
    /**
     * Both popups are created lazily on first use. Setting mSortPopupWindow to null forces the
     * next showSortPopup to build a fresh one.
     */
    private TopicPopupWindow mSortPopupWindow, mActionPopupWindow;
    /**
     * Created on the first report and reused afterwards.
     */
    private ReportManager reportManager;

    /**
     * Created on the first showRoamController call and reused.
     */
    public TopicRoamController mRoamController;

    /**
     * Schedules the 15-minute reading-record flush. removeCallbacksAndMessages(null) in
     * dispatchTouchEvent and onDestroy cancels every pending post on it, including the one queued
     * after the first content load.
     */
    private Handler handler;

    /**
     * 分页相关
     */
    private int mMaxPage = 1, mPageStart = 1, mCurrPage = 1, showGuideCount = -1;

    /**
     * Footer stub for the guess-you-like list; setRecommendData shows it only when mGuess_like has
     * is_show 1 and a non-empty list.
     */
    private ViewStub mLamaLikeStub;
    /**
     * Last non-null guess-you-like response; getSortData keeps one per sort type.
     */
    private TopicDetailModel.LamaLike mGuess_like = null;

    /**
     * mSortType is the sort of the comments in the adapter: 1 default, 2 newest, 3 hottest (per
     * the popup mapping), 4 the second tab. floorNum is the floor to open at, taken from the
     * intent; refreshes reset it to 0 so they do not jump again.
     */
    private int mSortType = 1, floorNum;

    /**
     * 标识是否没有更多了
     */
    private boolean mIsNoMore = false;

    /**
     * Topic id from the intent. Many handlers call mTid.equals, and startInstance refuses an empty
     * id.
     */
    private String mTid;

    /**
     * Replaced wholesale by each content response; comment responses only copy their paging fields
     * and hot list into it.
     */
    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    private TopicDetailAdapter mAdapter;
    /**
     * Header and footer added to the list in initViews. The header holds the post and its stubs;
     * the footer holds the tips and recommendations.
     */
    private View mHeadView, mFootView;
    private RelativeLayout mReplyLayout;

    /**
     * First visible list position, updated by onScroll and by jumps. getSortData stores it per
     * sort so returning to a sort restores the scroll.
     */
    private int mSelectedPosition = 0;

    /**
     * Y of the last ACTION_DOWN and of the latest move, compared against the touch slop to show or
     * hide the ask view.
     */
    private float mFirstY;
    private float mCurrentY;

    /**
     * True when an earlier reading position was saved; initData then shows the last-read bar once,
     * in default sort.
     */
    private boolean isNeedReadRecordShow = false;
    // 历史阅读记录的楼层位置
    private int readFloorRecord = 0;

    /**
     * Created after the first successful content load; onResume, onStop and the screen-off and
     * background flushes check for null before that.
     */
    private ReadTopicTimeRecordUtil readTopicTimeRecordUtil;

    /**
     * Read from SharePersistent in onCreate. When false, initSortView and isShowHotList count only
     * comments whose visible is 1.
     */
    private boolean isDelededCommentShow = true;

    /**
     * Holds per-sort snapshots of comment lists and paging so switching sort types can skip a
     * request. It is cleared on refresh, after new comments and in onDestroy.
     */
    private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

    /**
     * Header ad pager, looked up by initHeadAd; onDestroy detaches its close listener.
     */
    private AdvPagerView adViewPager = null;

    /**
     * Title-bar author views that setUserPhotoAnim fades in when the header avatar scrolls under
     * the title.
     */
    public ImageView ivRoleimg, ivTitleImg, ivVipMark;
    public TextView tvTitleName;
    /**
     * 来源，从 Intent 读取
     */
    private String source_from;
    /**
     * Read from the intent; when true, onDestroy sends the local select_tab_main_index broadcast.
     */
    private boolean recommend = false;

    private RelativeLayout rlCoin;
    private TextView tvCoin;
    /**
     * Sort popup x, computed once on first display as screen width minus 90dp.
     */
    private int mSortPopupLocatoin_X = 0;

    /**
     * Built only when the content response carries expert_info.
     */
    private TopicDetailHeaderPlugin mExpertPlugin;
    private ViewStub mExpertStub;

    /**
     * Header stubs. Each stays uninflated until set VISIBLE, and setHeadAndBottomData hides them
     * before showing the ones the data calls for.
     */
    private ViewStub mWebViewStub;
    private ViewStub mLinkViewStub;
    private ViewStub mVideoStub;
    private ViewStub mBangLayoutStub;
    private ViewStub mGoodsLayoutStub;
    private ViewStub mSpecialGoodsStub;

    private ViewStub mJoinActivityStub;
    private ViewStub mSolutionViewStub;
    private ViewStub mAdViewStub;
    private ViewStub mAskStub;
    private ViewStub mCommentEmptyStub;
    private ViewStub mFirstCommentStub;
    private ViewStub mVoteViewStub;
    private ViewStub mSuNingAd;
    private ViewStub mMilesEvaCenterViewStub;
    private ViewStub m6Types730VersionStub;
    private ViewStub mTryoutLayoutStub;
    private ViewStub last_read_stub;
    /**
     * The activity web view, kept so onDestroy can release it.
     */
    private TopicWebView webView;
    private SuNingAdPagerView mSuNingAdLayout;
    private TopicContentView topicContentView;
    private LinearLayout mCommentEmptyLayouyt;

    /**
     * Guard so addSolvedIcon adds the seal image to the header only once per activity.
     */
    private boolean isAddedSolvedIcon = false;
    /**
     * isNoShowAskAgain means the user closed the ask view (persisted through TopicUtils);
     * isAskInit means initAskLayout has bound it. showHideAskView and the touch listener do
     * nothing unless it is initialized and not dismissed.
     */
    private boolean isNoShowAskAgain = false;
    private boolean isAskInit = false;

    private LinearLayout tab_bottom;
    /**
     * Set from source_from "59" while the first-comment tip shows; onActivityResult then logs a
     * successful reply from that entry.
     */
    private boolean isFrom0CommentList = false;
    /**
     * True until the first onScroll with visible rows reports exposure. Pull-to-refresh resets it
     * so the refreshed rows are reported again.
     */
    private boolean collectIsFirstLoad = true;

    /**
     * Option values picked in the vote header, in pick order; clickDoVote joins them with commas.
     */
    private ArrayList<String> mVoteSelectItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs; this screen shows its reload view itself in
        // getTopicDetailFirst.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_new);

        mInflater = LayoutInflater.from(this);
        // Launch extras written by startInstance; floorNum defaults to 0, meaning open at the top.
        mTid = getIntent().getStringExtra("tid");
        source_from = getIntent().getStringExtra("source_from");
        floorNum = getIntent().getIntExtra("floorNum", 0);
        if (getIntent().hasExtra("recommend")) {
            recommend = getIntent().getBooleanExtra("recommend", false);
        }
        // The default from of -1 skips the source collection.
        int from = getIntent().getIntExtra("from", -1);
        if (from >= 0) {
            TopicUtils.collectTopicFromData(this, mTid, from);

        }

        // Push launches carry pushtime, which is logged together with the tid.
        if (getIntent().hasExtra("pushtime")) {
            ToolCollecteData.collectStringData(this, "10140",
                    getIntent().getStringExtra("pushtime") + "|2|" + mTid + "| | ");
        }
        // Views must exist before getTopicDetailFirst, which uses mClickScreenToReload, and before
        // the receivers below can touch the adapter.
        initViews();

        // Saved by onDestroy through recordPositionInTb. Any value above 0 queues the last-read
        // bar; the hot-area marker -100 does not.
        readFloorRecord = TopicUtils.readPositionFromTb(this, mTid);
        isNeedReadRecordShow = readFloorRecord > 0;

        getTopicDetailFirst();
        BrushAd.getInstance().actionInterface(this, rlAdBrush, "topic");
        // These four registrations are undone in onDestroy. The join receiver goes through
        // LocalBroadcastManager, so it has to be unregistered there as well.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("action_modify_group_info");
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mGroupAddOrQuitReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("action_update_topic_like_info");
        filter2.addAction("com.lanravo.MaMaHelp.user_reply");
        registerReceiver(mDataReceiver, filter2);

        IntentFilter skinFilter = new IntentFilter("com.lanravo.skinchange");
        registerReceiver(skinBroadCast, skinFilter);

        IntentFilter joinFilter = new IntentFilter("com.lanravo.MaMaHelp.joinActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(mJoinBroadcast, joinFilter);
        isDelededCommentShow = SharePersistent.getInstance().getTopicShowOrDel(TopicDetailActivityNew.this);

        ToolCollecteData.collectStringData(this, "21247", BaseDefine.CLIENT_FLAG + "| | | | ");

        if (BaseDefine.isClientFlag("preg")) {
            AppManagerWrapper.getInstance().getAppManger().startPPAppraiseDialogActivity(this, 4);
        }
        // Registers recordCoinChanged, the @Subscribe method, with RxBus tied to this activity's
        // lifecycle.
        RxBus.getDefault().registerLifeOwner(this,this);

        // Created after the content request has started. The request's callback, which posts to
        // this handler, runs later, and touches only arrive after onCreate, so both find it set.
        handler = new Handler();
        /**
         *  前后台切换
         */
        AppManagerWrapper.getInstance().getmApplication().setEnvironmentMonitor(new BaseApplication.APPEnvironmentMonitor() {
            @Override
            public void foreground(boolean isForeground) {
                // Going to the background flushes the reading record at once. The monitor is
                // installed on the application object, so it outlives this screen's own callbacks.
                if (!isForeground && null != readTopicTimeRecordUtil) {
                    // 切后台 立即提交阅读记录
                    readTopicTimeRecordUtil.immediatelyRecord();
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger-up restarts a 15-minute timer (1000 * 60 * 15 = 900000 ms) that flushes the
        // reading record, and every finger-down cancels it. The flush therefore fires only after
        // 15 minutes without a touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 抬起后15分钟内无操作则强制提交一次阅读记录
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readTopicTimeRecordUtil.immediatelyRecord();
                }
            }, 1000 * 60 * 15);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacksAndMessages(null);
        }
        // The timer bookkeeping never consumes the event; normal dispatch continues.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isDelededCommentShow() {
        return this.isDelededCommentShow;
    }

    public String getTid() {
        return this.mTid;
    }

    public TopicDetailModel.TopicInfo getTopicInfo() {
        return mTopicDetailModel != null ? mTopicDetailModel.topic : null;
    }

    public TopicDetailModel.TopicBangInfo getTopicBang() {
        if (mTopicDetailModel != null) {
            return mTopicDetailModel.bang;
        }
        return null;
    }

    /**
     * 跳转到帖子详情
     */
    public static void startInstance(Context activity, String tid, int floorNum, String source_from, int from) {
        // Overload without a board id; the other startInstance may then take the bid from a
        // launching BangDetailActivity.
        startInstance(activity, tid, floorNum, source_from, from, null);
    }

    /**
     * 跳转到帖子详情
     */
    public static void startInstance(Context activity, String tid, int floorNum, String source_from, int from, String bid) {

        // An empty tid shows a toast and opens nothing.
        if (StringUtils.isEmpty(tid)) {
            LmbToast.makeText(activity, "帖子ID不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, TopicDetailActivityNew.class);
        intent.putExtra("tid", tid);
        intent.putExtra("source_from", source_from);
        intent.putExtra("floorNum", floorNum);
        intent.putExtra("from", from);
        if (!TextUtils.isEmpty(bid)) {//bid
            intent.putExtra("bid", bid);
        }
        // When launched from a BangDetailActivity without a bid, that activity's bid is passed
        // along. setHeadAndBottomData then hides the "from bang" row for the bang the user came
        // from.
        if (activity instanceof BangDetailActivity && TextUtil.isEmpty(bid)) {
            bid = ((BangDetailActivity) activity).bid;
        }
        if (!TextUtils.isEmpty(bid)) {//bid
            intent.putExtra("bid", bid);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A numeric tid becomes the task scene; a non-numeric one logs the exception and uses 0.
        int taskScene = 0;
        try {
            //需要将mTid转化为int值
            taskScene = Integer.parseInt(mTid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Consumes isRefreshActiveWebView before showing the task UI.
        refreshActiveWV();
        PrivateTaskManager.getInstance().showTaskUI(this, 6, taskScene);
        // Null on the first resume; the recorder is started when the content callback creates it.
        if (null != readTopicTimeRecordUtil) {
            readTopicTimeRecordUtil.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses reading-time counting while the screen is not visible; onResume restarts it.
        if (null != readTopicTimeRecordUtil) {
            readTopicTimeRecordUtil.onStop();
        }
    }

    /**
     * Reloads the whole detail when a join broadcast names this topic, so the joined state and
     * counts come fresh from the server.
     */
    private class JoinBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String tid = intent.getStringExtra("tid");
            if ("com.lanravo.MaMaHelp.joinActivity".equals(action) &&
                    mTid.equals(tid)) {//加入的活动属于当前帖子
                getTopicDetailFirst();
            }
        }
    }

    private JoinBroadcast mJoinBroadcast = new JoinBroadcast();

    /**
     * Mirrors a join or quit of group gid into the cached data without a request. The topic's
     * attr_info and each comment's attr_info get is_join "1" or "0" when their type is 4, 7 or 8
     * and the gid matches.
     */
    private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_modify_group_info".equals(action)) {
                boolean isJoin = intent.getBooleanExtra("isJoin", false);
                String gid = intent.getStringExtra("gid");

                if (StringUtils.isEmpty(gid)) {
                    return;
                }

                if (null != mTopicDetailModel && null != mTopicDetailModel.topic) {
                    // The topic type comes from topic.typeid parsed to int, while comment rows
                    // below use their attr_info.typeid directly.
                    final int typeId = StringUtils.toInt(mTopicDetailModel.topic.typeid);
                    if (null != mTopicDetailModel.topic.attr_info
                            && (typeId == 4 || typeId == 7
                            || typeId == 8)) {
                        if (gid.equals(mTopicDetailModel.topic.attr_info.gid)) {
                            mTopicDetailModel.topic.attr_info.is_join = isJoin ? "1" : "0";
                        }
                    }
                }

                // Walks every adapter item, skips items that are not comment rows, and redraws
                // after each match.
                for (int i = 0; null != mAdapter && i < mAdapter.getCount(); i++) {
                    final Object item = mAdapter.getItem(i);
                    if (null == item || !(item instanceof TopicDetailModel.TopicCommentsItem)) {
                        continue;
                    }

                    final TopicDetailModel.TopicCommentsItem data = (TopicDetailModel.TopicCommentsItem) item;
                    final int typeId = null == data.attr_info ? 0 : data.attr_info.typeid;

                    if (typeId == 4 || typeId == 7 || typeId == 8) {
                        if (gid.equals(data.attr_info.gid)) {
                            data.attr_info.is_join = isJoin ? "1" : "0";
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) && readTopicTimeRecordUtil != null) {
                // Screen-off flushes the reading record at once.
                readTopicTimeRecordUtil.immediatelyRecord();
            }
        }
    };

    /**
     * 同步帖子及评论的点赞状态，处理用户回复
     */

    private BroadcastReceiver mDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Like updates for other topics are ignored. A cid of "0" means the topic itself; any
            // other non-empty cid means a comment.
            if ("action_update_topic_like_info".equals(action)) {

                String tid = intent.getStringExtra("tid");
                String cid = intent.getStringExtra("cid");
                String like_num_desc = intent.getStringExtra("like_num_desc");
                String likeNum = intent.getStringExtra("likeNum");
                int isLike = intent.getIntExtra("isLike", 0);
                String userListStr = intent.getStringExtra("userListStr");

                if (StringUtils.isEmpty(tid) || !mTid.equals(tid)) {
                    return;
                }

                if ("0".equals(cid)) {//帖子本身的赞

                    if (mTopicDetailModel == null || mTopicDetailModel.topic == null)
                        return;

                    mTopicDetailModel.topic.is_like = isLike;
                    mTopicDetailModel.topic.like_num = likeNum;
                    mTopicDetailModel.topic.like_num_desc = like_num_desc;

                    // A missing user list clears newest_like_user. A malformed one leaves userList
                    // null, which is still handed to paseJsonArray.
                    if (userListStr != null) {
                        JSONArray userList = null;
                        try {
                            userList = new JSONArray(userListStr);
                        } catch (Exception e) {
                            if (BaseDefine.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                        mTopicDetailModel.topic.newest_like_user = TopicDetailModel.TopicUserInfoBase.paseJsonArray(userList);
                    } else {
                        mTopicDetailModel.topic.newest_like_user = null;
                    }
                    setHeadZanData();

                    // Forwards the new state as com.lanravo.topic.likeAction with tid and islike.
                    Intent likeIntent = new Intent("com.lanravo.topic.likeAction");
                    likeIntent.putExtra("tid", mTopicDetailModel.topic.id);
                    likeIntent.putExtra("islike", mTopicDetailModel.topic.is_like);
                    sendBroadcast(likeIntent);
                } else {//评论的赞
                    if (!StringUtils.isEmpty(cid)) {

                        // Updates the same comment in three places: the controller's cached lists,
                        // the model's hot list and the adapter's current list. Each is matched by
                        // id, and the adapter is redrawn once at the end.
                        mCommentDataContoller.syncZanState(cid,
                                isLike == 1,
                                likeNum,
                                mTopicDetailModel.hot_comment_list);
                        if (mTopicDetailModel != null && mTopicDetailModel.hot_comment_list != null) {
                            for (int i = 0; i < mTopicDetailModel.hot_comment_list.size(); i++) {
                                TopicDetailModel.TopicCommentsItem item = mTopicDetailModel.hot_comment_list.get(i);
                                if (cid.equals(item.id)) {
                                    item.is_like = isLike;
                                    item.likenum = likeNum;
                                    break;
                                }
                            }
                        }

                        // 处理当前帖子数据（更新是否点赞，点赞数目）
                        if (mAdapter != null && mAdapter.getCommentDatas() != null) {
                            List<TopicDetailModel.TopicCommentsItem> mList = mAdapter.getCommentDatas();
                            for (int i = 0; i < mList.size(); i++) {
                                TopicDetailModel.TopicCommentsItem item = mList.get(i);
                                if (cid.equals(item.id)) {
                                    item.is_like = isLike;
                                    item.likenum = likeNum;
                                    break;
                                }

                            }
                        }

                        if (null != mAdapter) {
                            //刷新适配器
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("com.lanravo.MaMaHelp.user_reply".equals(action)) {
                afterComment(intent);
            }
        }
    };

    /**
     * 换肤广播
     */
    private SkinBroadCast skinBroadCast = new SkinBroadCast();


    /*
     * 帖子详情页
     */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);
		// Request 12 is the reply screen. When the topic carries a nonzero task coin, the whole
		// content is reloaded as a refresh so the coin state updates; otherwise only the join text
		// of type 103/104 activities is patched in the header.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			// 回复成功
			boolean needRequest = mTopicDetailModel != null && mTopicDetailModel.task_coin != null && !StringUtils.isEmpty(mTopicDetailModel.task_coin.coin) && !"0".equals(mTopicDetailModel.task_coin.coin);
			if (needRequest) {
				floorNum = 0;
				getTopicContentDetail(1);
				getTopicGuessDetail();
			} else {
				if (mTopicDetailModel != null && mTopicDetailModel.topic != null && mTopicDetailModel.topic.attr_info != null && (mTopicDetailModel.topic.attr_info.typeid == 103
						|| mTopicDetailModel.topic.attr_info.typeid == 104)
						&& date.hasExtra("join_desc")) {
					mTopicDetailModel.topic.attr_info.join_desc = date.getStringExtra("join_desc");
					TextView textView = (TextView) mHeadView.findViewById(R.id.join_count);
					if (textView != null) {
						textView.setText(mTopicDetailModel.topic.attr_info.join_desc);
					}
				}
			}
			// A successful reply means at least one comment exists, so the sort view counts as
			// shown before afterComment merges it.
			setIsShowSortView(true);
			afterComment(date);

			if (isFrom0CommentList) {
				ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10270", "1| | | | ");
			}

		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			// Request 10 comes from GalleryImageActivity, opened by the header picture. It may
			// return a floor to jump to; a missing or negative floornum is ignored.
			if (date == null) {
				return;
			}
			// 选择的楼层继续处理
			int floornum = date.getIntExtra("floornum", -1);
			if (floornum < 0) {
				return;
			}
			jumpToFloorInDefaultSort(floornum);
		} else {
			// Any other result goes to the Tencent SDK for its callbacks; its failures are only
			// logged.
			try {
				Tencent.onActivityResultData(requestCode , resultCode , date , null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 跳转到默认排序中指定楼层
	 * 
	 * @param floorNum 楼层
	 */
	private void jumpToFloorInDefaultSort(int floorNum) {
		// Floors are numbered in default order, so any other sort first switches back: both tabs
		// go to 0, a chosen sort label becomes 默认 while the placeholder 排序 is kept, and
		// getSortData(1) restores or requests the default list.
		if (mSortType != 1) {
			mSortPopupWindow = null;
			mTopicTabView2.setCheckAtPosition(0);
			mTopicTabView1.setCheckAtPosition(0);
			if (!"排序".equals(mSortText1.getText().toString())) {
				if (!"默认".equals(mSortText1.getText().toString())) {
					mSortText1.setText("默认");
				}
			}
			if (!"排序".equals(mSortText2.getText().toString())) {
				if (!"默认".equals(mSortText2.getText().toString())) {
					mSortText2.setText("默认");
				}
			}
			mSortLayout1.setVisibility(View.VISIBLE);
			mSortLayout2.setVisibility(View.VISIBLE);
			getSortData(1);
		}
		// Floor 0 means the post itself: the list scrolls to the top, and after 100 ms the content
		// view runs imageRecycle.
		if (floorNum == 0) {
			setSelection(0);//回复楼主，回到第一条atPosition:0
			if (topicContentView != null) {
				topicContentView.postDelayed(new Runnable() {
					@Override
					public void run() {
						topicContentView.imageRecycle();
					}
				}, 100);
			}
		} else {
			// Pages held run from mPageStart to cachedMaxPage. Example: mPageStart 3 with 45
			// comments gives cachedMaxPage 2 + 1 + 3 - 1 = 5. Floor 67 is on page 4 (67/20 = 3,
			// plus 1 for the remainder), so the list scrolls locally; floor 40 is on page 2 and is
			// fetched instead.
			int size = mAdapter.getCommentDatas().size();
			boolean isMod = size % PAGE_SIZE != 0;
			// 已缓存最大页码
			int cachedMaxPage = size / PAGE_SIZE + (isMod ? 1 : 0) + mPageStart - 1;
			// 跳转至哪页
			int jumpPage = floorNum / PAGE_SIZE + ((floorNum % PAGE_SIZE) == 0 ? 0 : 1);
			// An empty adapter gives cachedMaxPage = mPageStart - 1, which fails the first test,
			// so the page is fetched.
			if (cachedMaxPage - mPageStart >= 0 && jumpPage >= mPageStart && jumpPage <= cachedMaxPage) {
				// 在已缓存的页面中跳转
				int normalCommentStartPosition = (floorNum - (mPageStart - 1) * PAGE_SIZE) + mAdapter.getNormalCommentStartPosition() + 2;
				// For floor 67 with mPageStart 3, 67 - 40 = 27 is added to the adapter's
				// first-comment position and 2; mSelectedPosition is one less than that sum.
				mSelectedPosition = normalCommentStartPosition - 1;
				setSelection(mSelectedPosition);
				// The last-read bar is dismissed once any floor jump happens.
				last_read_stub.setVisibility(View.GONE);
			} else {
				// 未缓存的页面，重新加载，再跳转
				if (!ToolPhoneInfo.isNetworkAvailable(this)) {
					showShortToast(R.string.network_request_faild);
					return;
				}

				last_read_stub.setVisibility(View.GONE);

				// onPageData finishes the scroll when the page arrives, using the floor passed
				// here.
				requestTopicDetailByPage(jumpPage, floorNum);
			}
		}
	}

	private void setSelection(int position) {
		// On API 21+ positions beyond 2 are placed 1dp above the top edge with
		// setSelectionFromTop; lower positions and older devices use plain setSelection.
		if (Build.VERSION.SDK_INT >= 21 && position > 2) {
			mPtrListView.setSelectionFromTop(position, LocalDisplay.dp2px(-1.0F));
		} else {
			mPtrListView.setSelection(position);
		}
		// The floating bar follows the mSelectedPosition field, not the argument.
		mSuspensionView.setVisibility(mSelectedPosition > 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 增加阅读楼层 继续阅读 bar
	 *
	 * @param topicF
	 * @return 正在阅读的楼层：例如：第一楼是楼主不算，返回：0；热评返回：-100
	 */
	private int calculateReadingFloorNum(int topicF) {
		// 收起样式排序，阅读楼层为0
		if (!getIsShowSortView()) {
			return 0;
		}
		// Uses the scroll state of sort topicF: the live list when it is the current sort, its
		// cached snapshot otherwise, or the top of page 1 when neither exists.
		int topPosition = 0;
		int page = 1;
		int hotCommentNum = 0;
		if (topicF == mSortType) {
			topPosition = mPtrListView.getFirstVisiblePosition();
			page = mPageStart;
		} else if (mCommentDataContoller.hasCommentListCached(topicF)) {
			topPosition = mCommentDataContoller.getSelectedPosition(topicF);
			page = mCommentDataContoller.getStartPage(topicF);
		}

		// Hot comments count only in default sort, and only when the model has some.
		if (1 == topicF && mTopicDetailModel != null && mTopicDetailModel.hot_comment_list != null && !mTopicDetailModel.hot_comment_list.isEmpty()) {
			hotCommentNum = mTopicDetailModel.hot_comment_list.size();
		}

		int readingPage = 0;
		// Example with 3 hot comments and page 2: positions 1 to 6 report hot (-100), position 7
		// gives 7-2-4+20 = 21, and position 10 gives 10-2-4+20-1 = 23. Without hot comments,
		// position 10 on page 2 gives 10-2+20 = 28, and positions 1 and 2 give the page's first
		// floor, 21. Position 0 stays 0.
		if (topPosition >= 1) {
			if (topPosition == 1 || topPosition == 2) {
				if (hotCommentNum != 0) {
					readingPage = -100;//用-100代替热评
				} else {
					readingPage = (page - 1) * PAGE_SIZE + 1;
				}
			} else {
				if(hotCommentNum>0){
					// One extra row is counted alongside a non-empty hot list before the
					// comparisons below.
					hotCommentNum ++;
				}
				if (hotCommentNum > 0 && topPosition - 2 <= hotCommentNum) {
					readingPage = -100;
				} else if (hotCommentNum > 0 && topPosition - 2 == hotCommentNum + 1) {
					readingPage = topPosition - 2 - hotCommentNum + (page - 1) * PAGE_SIZE;
				} else if (hotCommentNum > 0 && topPosition - 2 > hotCommentNum + 1) {
					readingPage = topPosition - 2 - hotCommentNum + (page - 1) * PAGE_SIZE - 1;
				} else {
					readingPage = topPosition - 2 + (page - 1) * PAGE_SIZE;
				}
			}
		}

		// DEBUG模式中加入正在阅读楼层的日志打印
		if (BaseDefine.DEBUG) {
			Log.e("-------readingPage:", "正在阅读:" + (readingPage == -100 ? "热评" : (readingPage + "楼")));
		}
		return readingPage;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView!=null){
			webView.release();
		}
		if (mShareTopicMenu != null) {
			mShareTopicMenu.onRemoveJuBaoClickListener();
			mShareTopicMenu = null;
		}

		// collectList is static and de-duplicates exposure reports, including the -2 head marker
		// from setSkipTypeData. Clearing it lets the next topic report again.
		TopicUtils.collectList.clear();

		// Saves the default-sort reading floor for this tid so onCreate can offer the last-read
		// bar next time. A hot-area position saves -100, which onCreate treats as no record.
		TopicUtils.recordPositionInTb(this, mTid, calculateReadingFloorNum(1));

		// 保存当前漫游记录
		try {
			if (mTopicDetailModel != null && mTopicDetailModel.topic != null) {
				TopicRoamController.recordToTbTopic(this, mTopicDetailModel.topic.id, mTopicDetailModel.topic.title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCommentDataContoller.clear();

		// Must mirror the registrations in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mGroupAddOrQuitReceiver);
		unregisterReceiver(mDataReceiver);
		unregisterReceiver(skinBroadCast);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mJoinBroadcast);

		// 是否推荐到话题首页
		if (recommend) {
			// Sent through LocalBroadcastManager, so only local receivers in this app process see
			// it.
			Intent intentIndexTopic = new Intent("select_tab_main_index");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intentIndexTopic);
		}

		// Detaching the listeners removes the callbacks through which the list, adapter and views
		// still reach this activity.
		mPtrListView.setOnScrollChangedListener1(null);
		mPtrListView.setOnScrollListenerExtra(null);
		mPtrListView.setonRefreshListener(null);
		mPtrListView.setLoadingMoreEnable(null);
		mPtrListView.setOnTouchListener(null);
		mAdapter.setOnAdapertEventCallBack(null);

		mJoinBroadcast = null;
		skinBroadCast = null;
		mDataReceiver = null;
		mGroupAddOrQuitReceiver = null;
		topicContentView.setOnEventCallBack(null);
		mClickScreenToReload.setReloadClick(null);
		mTopicImg.setOnClickListener(null);
		if (adViewPager != null) {
			adViewPager.setOnCloseListener(null);
		}
		BrushAd.getInstance().destroyWebView();
		ShareCallBcak.getInstance().setShareCallback(null);

		if (readTopicTimeRecordUtil != null) {
			readTopicTimeRecordUtil.onDestroy();
		}

		// Cancels any pending 15-minute flush so it cannot run against the destroyed recorder.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initViews() {

		getTitleHeaderBar().setVisibility(View.VISIBLE);

		// The title's centre view holds the author name and avatar that setUserPhotoAnim fades in.
		getTitleHeaderBar().setCustomizedCenterView(R.layout.topic_detail_title_center_layout);

		mTitleCenterParent = (LinearLayout) findViewById(R.id.ll_title_center_parent);

		rlAdBrush = (RelativeLayout) findViewById(R.id.rl_ad_brush);

		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		ivTitleImg = (ImageView) findViewById(R.id.iv_title_img);
		ivRoleimg = (ImageView) findViewById(R.id.iv_role_img);
		ivVipMark = (ImageView) findViewById(R.id.iv_vip_mark);

		mReturnView = getTitleHeaderBar().getmLeftImageView();
		SkinUtil.setImageSrc(mReturnView, "btn_red_back");
		mReturnView.setOnClickListener(this);

		// 点击屏幕重新加载
		mClickScreenToReload = getClickToReload();
		// Retrying from the reload view repeats the whole first load.
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				getTopicDetailFirst();
			}
		});

		mTitleLikeLayout = (RelativeLayout) findViewById(R.id.title_zan_layout);
		mTitleLikeLayout.setOnClickListener(this);
		mTitleLikeIcon = (ImageView) findViewById(R.id.title_zan_icon);
		SkinUtil.setImageSrc(mTitleLikeIcon, "lmb_7520_tzxq_icon_zan");
		mTitleLikeNum = (TextView) findViewById(R.id.title_zan_num);

		mTitleMoreImg = getTitleHeaderBar().setRightImage(R.drawable.btn_tzxq_more);
		SkinUtil.setImageSrc(mTitleMoreImg, "btn_tzxq_more");
		mTitleMoreImg.setOnClickListener(this);

		tab_bottom = (LinearLayout) findViewById(R.id.tab_bottom);

		// A skin drawable named "tab" wins; otherwise the bar falls back to the skin's bg_white
		// colour. SkinBroadCast repeats the same choice when the skin changes.
		if (null != SkinUtil.getdrawableByName("tab")) {

			TopicUtils.setBackground(tab_bottom, SkinUtil.getdrawableByName("tab"));
			SkinUtil.setBackground(tab_bottom, "tab");
		} else { // 启用本地皮肤
			tab_bottom.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
			SkinUtil.setBackground(tab_bottom, "bg_white");
		}
		etReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		SkinUtil.setBackgroundNinePatch(etReplyLayout, "tzxq_shuruk");
		etReplyLayout.setOnClickListener(this);
		etReply = (TextView) findViewById(R.id.bar_reply);
		reply_num_desc = (TextView) findViewById(R.id.reply_num_desc);

		ivPage = (ImageView) findViewById(R.id.bar_page);
		SkinUtil.setImageSrc(ivPage, "tzxq_fany");
		ivPage.setOnClickListener(this);

		ivCollection = (ImageView) findViewById(R.id.bar_collection);

		rlCollection = (RelativeLayout) findViewById(R.id.rl_collection);
		ivCollection.setOnClickListener(this);
		rlCollection.setOnClickListener(this);
		tvCollectionNum = (TextView) findViewById(R.id.tv_collection_num);
		SkinUtil.setImageSrc(ivCollection, "tzxq_sc");
		mSuspensionView = findViewById(R.id.suspensionView);
		mSuspensionView.setVisibility(View.GONE);

		// 排序切换及滚动时悬浮排序View
		mTopicTabView1 = (TopicTabView) findViewById(R.id.topicTabView);
		mTopicTabView1.setTabChangeListener(this);
		mSortLayout1 = (LinearLayout) findViewById(R.id.sort_layout);
		mSortLayout1.setOnClickListener(this);
		mSortText1 = (TextView) findViewById(R.id.sort_text);

		ivActivityTopic = (ImageView) findViewById(R.id.iv_activity_topic);
		rlCoin = (RelativeLayout) findViewById(R.id.rl_coin);
		tvCoin = (TextView) findViewById(R.id.tv_coin_num);

		// The floating sort bar is a separate layout handed to the adapter; its tab and sort
		// controls are the second copies kept in sync with those found just above.
		View suspensionLayout = mInflater.inflate(R.layout.topic_suspension_layouot, mPtrListView, false);
		mTopicTabView2 = (TopicTabView) suspensionLayout.findViewById(R.id.topicTabView);
		mTopicTabView2.setTabChangeListener(this);
		mSortLayout2 = (LinearLayout) suspensionLayout.findViewById(R.id.sort_layout);
		mSortLayout2.setOnClickListener(this);
		mSortText2 = (TextView) suspensionLayout.findViewById(R.id.sort_text);

		mPtrListView = (LMBPullToRefreshListView) findViewById(R.id.listView);
		mPtrListView.setOnScrollListenerExtra(this);
		mAdapter = new TopicDetailAdapter(this, suspensionLayout);
		mAdapter.setOnAdapertEventCallBack(new TopicDetailAdapter.OnAdapertEventCallBack() {
			@Override
			public void jumpToFloor(int mFloorNum) {
				jumpToFloorInDefaultSort(mFloorNum);
			}
		});

		mPtrListView.setAdapter(mAdapter);
		// A pull-down drops the sort popup, re-enables first-exposure reporting and reloads the
		// content, which lands on default sort.
		mPtrListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mSortPopupWindow = null;
				collectIsFirstLoad = true;
				getTopicDetailByPullDown();
			}
		});
		// Reaching the bottom fetches mCurrPage in the current sort.
		mPtrListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView absListView, int i) {
				getTopicCommentByLoadMore();
			}
		});

		mAskStub =(ViewStub)findViewById(R.id.ask_stub);
		last_read_stub = (ViewStub)findViewById(R.id.last_read_stub);

		// The header has to be inflated before initHeadView looks up its children and before
		// setUserPhotoAnim captures mLordHeadImg.
		mHeadView = mInflater.inflate(R.layout.topic_detail_header, mPtrListView, false);
		mPtrListView.addHeaderView(mHeadView);
		SkinUtil.injectSkin(mHeadView);
		initHeadView();
		setUserPhotoAnim();

		mFootView = mInflater.inflate(R.layout.topic_detail_foot, mPtrListView, false);
		mPtrListView.addFooterView(mFootView);
		SkinUtil.injectSkin(mFootView);

        // Footer stubs; each of the three tip show methods makes its own tip visible and hides the
        // other two.
        mFirstCommentStub = (ViewStub)mFootView.findViewById(R.id.first_comment_tips);

		mCommentEmptyStub = (ViewStub)mFootView.findViewById(R.id.comment_empty);

        mQiangJiFenStub = (ViewStub) mFootView.findViewById(R.id.qiang_jifen_tips);

        mSuNingAd = (ViewStub) mFootView.findViewById(R.id.topic_detail_foot_suning_ad);

		mLamaLikeStub = (ViewStub) mFootView.findViewById(R.id.mama_like_layout);

		//问小码提示框处理
		final int mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		mPtrListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isNoShowAskAgain || !isAskInit){
					return false;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mCurrentY = mFirstY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						mCurrentY = event.getY();
						//向下滑动
						if(mCurrentY  - mFirstY > mTouchSlop) {
							showHideAskView(false);
						}else if(mFirstY - mCurrentY  > mTouchSlop){
							//向上滑动
							showHideAskView(true);
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		
		// After 500 ms the guide view 104 is offered over the reply bar, whose tag carries mTid.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				etReply.setTag(mTid);
				AppManagerWrapper.getInstance().getAppManger().showGuidView( TopicDetailActivityNew.this, 104 , etReply);
			}		
		}, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The guide view is cleared on pause so it does not stay over the screen.
		AppManagerWrapper.getInstance().getAppManger().cleanUpGuidView();
	}

    private void initHeadView() {
        // Binds header views and stub references; no stub is inflated here, and each waits for
        // data that needs it.
        mFromBangLayout = (LinearLayout) mHeadView.findViewById(R.id.from_layout);
        mFromBangLayout.setOnClickListener(this);
        mFromBangText = (TextView) mHeadView.findViewById(R.id.from_text);

        mReplyLayout = (RelativeLayout) mHeadView.findViewById(R.id.reply_limit_lauyout);
        mReplyLayout.setOnClickListener(this);

        mLordLayout = (LinearLayout) mHeadView.findViewById(R.id.lord_layout);
        mLordHeadImg = (ImageView) mHeadView.findViewById(R.id.headImageView);
        mLordHeadImg.setOnClickListener(this);
        mLordRoleImg = (ImageView) mHeadView.findViewById(R.id.role_img);
        //V标
        mLordVipMarkImg = (ImageView) mHeadView.findViewById(R.id.iv_vip_mark);

        mLordNickName = (TextView)mHeadView.findViewById(R.id.name_text);
        mLordNickName.setOnClickListener(this);
        mLordBBText = (TextView) mHeadView.findViewById(R.id.baby_text);
        mLordBBText.setOnClickListener(this);
        //等级标
        mLordLevelImg = (ImageView) mHeadView.findViewById(R.id.iv_detail_level);

        mLordDyrenView=(TopicDyrenView) mHeadView.findViewById(R.id.dyrenView);
        mLordDyrenView.setOnClickListener(this);

        mFocusImg = (ImageView) mHeadView.findViewById(R.id.focus_btn);
        mFocusImg.setOnClickListener(this);
        mTopicTitle = (TextView)mHeadView.findViewById(R.id.topic_title_text);
        mTopicContent = (TopicTouchTextView) mHeadView.findViewById(R.id.topic_content_text);
        mTopicContent.setOnClickListener(this);

        mTopicImgLayout = (RelativeLayout)mHeadView.findViewById(R.id.topic_pic_layout);
        mTopicImg = (ImageView) mHeadView.findViewById(R.id.picture_view);
        mTopicLongImgTag = (ImageView) mHeadView.findViewById(R.id.iv_topic_long_pic_tip);

        mTopicPublishTime = (TextView) mHeadView.findViewById(R.id.publish_time);
        mHeadView.findViewById(R.id.lord_icon).setVisibility(View.VISIBLE);

        mHeadZanLayout = (RelativeLayout)mHeadView.findViewById(R.id.dianzan_layout);
        mHeadZanLayout.setOnClickListener(this);
        mZanUserList = (HorizontalListView) mHeadView.findViewById(R.id.horizontal_list);
        mZanUserList.setOnClickListener(this);
        zan_user_layout = (LinearLayout) mHeadView.findViewById(R.id.zan_user_layout);
        zan_user_layout.setOnClickListener(this);
        mHeadZanNum = (TextView)mHeadView.findViewById(R.id.zan_text);
        head_zan_icon = (ZanView) mHeadView.findViewById(R.id.head_zan_icon);
        tag_layout= (LinearLayout) mHeadView.findViewById(R.id.tag_layout);
        tag_FlowLayout= (FlowLayout) mHeadView.findViewById(R.id.tags_flowlayout);

        mLinkViewStub = (ViewStub) mHeadView.findViewById(R.id.linkViewStub);
        mWebViewStub = (ViewStub) mHeadView.findViewById(R.id.webViewStub);
        mGoodsLayoutStub = (ViewStub) mHeadView.findViewById(R.id.goodsStub);
        mBangLayoutStub = (ViewStub) mHeadView.findViewById(R.id.bangStub);
        mTryoutLayoutStub = (ViewStub) mHeadView.findViewById(R.id.tryoutStub);
        mSpecialGoodsStub = (ViewStub)mHeadView.findViewById(R.id.specialGoodsStub);
        mVideoStub = (ViewStub) mHeadView.findViewById(R.id.videoStub);
        mAdViewStub = (ViewStub) mHeadView.findViewById(R.id.ad_stub);
        mSolutionViewStub = (ViewStub)mHeadView.findViewById(R.id.solution_stub);
        mVoteViewStub = (ViewStub)mHeadView.findViewById(R.id.voteStub);
        mJoinActivityStub = (ViewStub)mHeadView.findViewById(R.id.join_activity);
        mExpertStub = (ViewStub)mHeadView.findViewById(R.id.topic_detail_header_expert_stub);
        m6Types730VersionStub = (ViewStub)mHeadView.findViewById(R.id.types_6_stub);
        mMilesEvaCenterViewStub = (ViewStub)mHeadView.findViewById(R.id.mile_evacenter_stub);

        topicContentView = (TopicContentView) mHeadView.findViewById(R.id.tcv_topic_content);
        llNewLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_new_layout);
        llOldLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_old_layout);
        llShareModule = (LinearLayout) mHeadView.findViewById(R.id.ll_share_module);
        llShareList = (LinearLayout) mHeadView.findViewById(R.id.ll_share_list);
        tvShareText = (TextView) mHeadView.findViewById(R.id.tv_share_text);
    }

	private void showSortPopup(View anchor) {
        // Built once. Item SORT_NEW gives sort 2 and SORT_HOT sort 3, and anything else is default
        // sort 1; both sort labels take the chosen name.
        if (null == mSortPopupWindow) {
            mSortPopupWindow = TopicPopupWindow.createSortPopup(mInflater, new TopicPopupWindow.OnPopupItemClickListener() {
                @Override
                public void onSorItemClick(TopicPopupWindow.ItemClickPosition position) {
                    //1 默认 2 最新 3 最热
                    int sort_type = 1;
                    if (position == TopicPopupWindow.ItemClickPosition.SORT_NEW) {
                        sort_type = 2;
                        mSortText1.setText("最新");
                        mSortText2.setText("最新");
                        ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10205", "3| | | | ");
                    }else if (position == TopicPopupWindow.ItemClickPosition.SORT_HOT){
                        sort_type = 3;
                        mSortText1.setText("最热");
                        mSortText2.setText("最热");
                        ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10205", "2| | | | ");
                    }else {
                        mSortText1.setText("默认");
                        mSortText2.setText("默认");
                        ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10205", "4| | | | ");
                    }
                    // Remembering the pick lets the first tab return to it after the second tab,
                    // since onTopicTabChange reads getCurrentAllType.
                    mCommentDataContoller.setmCurrentAllType(sort_type);
                    //请求评论获取评论列表数据
                    getSortData(sort_type);
                }
            });
        }
        // A second tap while the popup is open does nothing.
        if (mSortPopupWindow.isShowing()) {
            return;
        }
        if (0 == mSortPopupLocatoin_X) {
            mSortPopupLocatoin_X = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(90);
        }
        mSortPopupWindow.setFocusable(true);
        int[] location = new int[2] ;
        anchor.getLocationOnScreen(location);
        int popupLocatoin_Y = location[1];
        // The popup opens below the anchor when it fits, otherwise above it with the flipped
        // background and animation. Example: anchor top 2000 px, anchor height 100, popup height
        // 300 and screen 2200 gives 2400 > 2200, so y becomes 2000 - 300 + 6dp.
        int mEnoughHeight = popupLocatoin_Y + anchor.getHeight() + TopicPopupWindow.SORT_POPUP_HETIGHT;
        if (mEnoughHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS) {
            popupLocatoin_Y = popupLocatoin_Y - TopicPopupWindow.SORT_POPUP_HETIGHT + LocalDisplay.dp2px(6);
            mSortPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_paixu_2);
            mSortPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown2);
        }else {
            popupLocatoin_Y = popupLocatoin_Y + anchor.getHeight() - LocalDisplay.dp2px(6);
            mSortPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_paixu);
            mSortPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
        }

        mSortPopupWindow.showAtLocation(getContentContainer(), Gravity.NO_GRAVITY, mSortPopupLocatoin_X, popupLocatoin_Y);
    }
	
	private void addSolvedIcon() {
        // Adds a seal image to the header's jiejueLayout, right-aligned with a 25dp top and a 75dp
        // right margin; the flag prevents a second copy on refresh.
        if (null != mHeadView && !isAddedSolvedIcon) {
            RelativeLayout mTopicSolvedIconLayout = (RelativeLayout) mHeadView.findViewById(R.id.jiejueLayout);
        	ImageView mTopicSolvedIcon = new ImageView(this);
            RelativeLayout.LayoutParams mSolvedIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSolvedIconParams.setMargins(0, LocalDisplay.dp2px(25), LocalDisplay.dp2px(75), 0);
            mSolvedIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTopicSolvedIcon.setLayoutParams(mSolvedIconParams);
            mTopicSolvedIconLayout.addView(mTopicSolvedIcon);
            mTopicSolvedIcon.setImageResource(R.drawable.tzxq_wd_seal_lmb);
        	isAddedSolvedIcon = true;
		}
	}

    /**
     * 初始化问专家区域
     * @param ask
     */
    private void initAskLayout(String ask){
        // The ask area appears only when the server sets is_show_quick_response to 1, the user has
        // not dismissed it, and it is not already set up.
        if(1 != mTopicDetailModel.is_show_quick_response){
            mAskStub.setVisibility(View.GONE);
            return;
        }
        isNoShowAskAgain = TopicUtils.getIsNoShowAskAgain(this);
        if(isNoShowAskAgain || isAskInit)
            return;
        // Making the stub visible inflates it, so the findViewById calls below can reach its
        // buttons.
        mAskStub.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_ask_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游客需先登录
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                    // Tourists get login dialog type 3 instead of the expert list.
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(3).showDialog();
                    }
                    return;
                }
                AppManagerWrapper.getInstance().getAppManger().startExpertList(TopicDetailActivityNew.this, -1, "", "20");
            }
        });
        findViewById(R.id.iv_ask_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the view and persists the dismissal through
                // TopicUtils.setDateNoShowAsk, which getIsNoShowAskAgain reads on later screens.
                mAskStub.setVisibility(View.GONE);
                isNoShowAskAgain = true;
                TopicUtils.setDateNoShowAsk(TopicDetailActivityNew.this);
            }
        });
        // Set before hiding so showHideAskView does not return early; the view then starts hidden
        // until an upward drag.
        isAskInit = true;
        showHideAskView(false);
    }

    /**
     * 显示or隐藏 求问区域
     * @param display
     */
    public void showHideAskView(boolean display){
        if(isNoShowAskAgain || !isAskInit){
            return;
        }
        Log.e("mAskStub.setVisibility","-----------------:" + display);
        mAskStub.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the guess list and the three tip stubs before a sort switch or refresh, so footer
     * content from the previous list does not linger.
     */
    private void hideAllFootTipsView() {
        //妈辣和你一样还喜欢
        mLamaLikeStub.setVisibility(View.GONE);
        //楼主还没评论
        mCommentEmptyStub.setVisibility(View.GONE);
        //第一次评论
        mFirstCommentStub.setVisibility(View.GONE);
        //抢积分
        mQiangJiFenStub.setVisibility(View.GONE);
    }

    private void showFootByType(){
        // guide_icon_type comes from the model: 0 hides the tips, 1 shows the first-comment tip
        // and 2 the points tip. Any other value leaves the footer as it is.
        int guide_icon_type = 0;
        if(mTopicDetailModel!=null){
            guide_icon_type = mTopicDetailModel.guide_icon_type;
        }
        if(guide_icon_type == 0){
            //隐藏引导提示
            mCommentEmptyStub.setVisibility(View.GONE);
            mFirstCommentStub.setVisibility(View.GONE);
            mQiangJiFenStub.setVisibility(View.GONE);
        }else if(guide_icon_type == 1){//第一次评论提示
            showFirstCommentStub();
        }else if(guide_icon_type == 2){//抢积分评论提示
            showQiangJiFenStub();
        }
    }

    /**
     * 第一次评论提示
     */
    private void showFirstCommentStub() {
        // Making the stub visible inflates it on first use.
        mFirstCommentStub.setVisibility(View.VISIBLE);
        // The text and listener are bound only the first time, so a later guide_icon_desc does not
        // replace the text already shown.
        if(mTipsLayout == null){
            mTipsLayout = (LinearLayout) mFootView.findViewById(R.id.tips_layout);
            TextView text = (TextView) mTipsLayout.findViewById(R.id.first_comment_tips_text);
            String guideDesc = "";
            if (mTopicDetailModel != null && !StringUtils.isEmpty(mTopicDetailModel.guide_icon_desc)) {
                guideDesc = mTopicDetailModel.guide_icon_desc;
            }
            text.setText(guideDesc);
            SkinUtil.setBackgroundNinePatch(mTipsLayout, "tzxq_qjf_bg");
            SkinUtil.injectSkin(mTipsLayout);
            mTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users open the reply screen with the attr guide text; tourists, or
                    // a missing topic, get login dialog type 6.
                    String guide = mTopicDetailModel != null && mTopicDetailModel.topic != null &&
                            mTopicDetailModel.topic.attr_info != null ? mTopicDetailModel.topic.attr_info.guide : null;
                    if(!AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)
                            && mTopicDetailModel!=null && mTopicDetailModel.topic!=null){
                        TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel, guide);
                    }else if (mLoginDialog != null){
                        mLoginDialog.setType(6).showDialog();
                    }
                }
            });
        }
        // Re-evaluated each time the tip shows; onActivityResult reads it after a successful
        // reply.
        isFrom0CommentList = "59".equals(source_from);
        mCommentEmptyStub.setVisibility(View.GONE);
        mQiangJiFenStub.setVisibility(View.GONE);
        // Hides the list's own load-more footer so the tip stands in its place.
        mPtrListView.hiddenFootView();
        SkinUtil.injectSkin(mTipsLayout);
    }

    /**
     * 抢积分评论提示
     */
    private void showQiangJiFenStub() {
        mQiangJiFenStub.setVisibility(View.VISIBLE);
        if(mQiangJiFenLayout == null){//抢积分提示view
            mQiangJiFenLayout = (LinearLayout) mFootView.findViewById(R.id.qiangjifen_layout);
            TextView text=(TextView) mQiangJiFenLayout.findViewById(R.id.qiangjifen_text);
            String guideDesc = "";
            if (mTopicDetailModel != null && !StringUtils.isEmpty(mTopicDetailModel.guide_icon_desc)) {
                guideDesc = mTopicDetailModel.guide_icon_desc;
            }
            text.setText(guideDesc);
            SkinUtil.setBackgroundNinePatch(mQiangJiFenLayout, "tzxq_qjf_bg");
            SkinUtil.injectSkin(mQiangJiFenLayout);
            mQiangJiFenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String guide = mTopicDetailModel != null && mTopicDetailModel.topic != null &&
                            mTopicDetailModel.topic.attr_info != null ? mTopicDetailModel.topic.attr_info.guide : null;
                    if(!AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)
                            && mTopicDetailModel!=null && mTopicDetailModel.topic!=null){
                        TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel, guide);
                    }else if (mLoginDialog != null){
                        mLoginDialog.setType(6).showDialog();
                    }
                }
            });
        }
        // The right spacer is 10dp while the sort view is shown and 60dp otherwise.
        View rightView = mFootView.findViewById(R.id.right_view);
        ViewGroup.LayoutParams params = rightView.getLayoutParams();
        if(getIsShowSortView()){
            params.width = LocalDisplay.dp2px(10);
        }else {
            params.width = LocalDisplay.dp2px(60);
        }
        rightView.setLayoutParams(params);
        mCommentEmptyStub.setVisibility(View.GONE);
        mFirstCommentStub.setVisibility(View.GONE);
        mPtrListView.hiddenFootView();
        SkinUtil.injectSkin(mQiangJiFenLayout);
    }

    /**
     * 楼主还没评论
     */
    private void showLordCommentEmpty() {
        // Shown when sort 4 has no comments; like the other tips, it hides its two siblings and
        // the list footer.
        mCommentEmptyStub.setVisibility(View.VISIBLE);
        if(mCommentEmptyLayouyt == null ){
            mCommentEmptyLayouyt = (LinearLayout) mFootView.findViewById(R.id.comment_empty_layout);
            SkinUtil.injectSkin(mCommentEmptyLayouyt);
        }
        mFirstCommentStub.setVisibility(View.GONE);
        mQiangJiFenStub.setVisibility(View.GONE);
        mPtrListView.hiddenFootView();
    }

    private void showHostTextActionDialog(TopicTouchTextView view) {
        // Built once. The actions are sign, copy, enlarge, delete and report, and each is logged
        // before it acts.
        if (mActionPopupWindow == null) {
            mActionPopupWindow = TopicPopupWindow.createTextActoinPopup(mInflater, new TopicPopupWindow.OnPopupItemClickListener() {
                @Override
                public void onSorItemClick(TopicPopupWindow.ItemClickPosition position) {
                    if (position == TopicPopupWindow.ItemClickPosition.ACTION_SIGN) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "23");
                        if (TopicUtils.isJumpLoginAct(TopicDetailActivityNew.this)) {
                            return;
                        }
                        // Signing needs a logged-in account; isJumpLoginAct handles the redirect
                        // and stops here when it does.
                        TopicUtils.requestSign(TopicDetailActivityNew.this, "0", mTopicDetailModel.topic.id, "0");
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_COPY) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "22");
                        ToolWidget.copyTextToClipboard(TopicDetailActivityNew.this, mTopicDetailModel.topic.content);
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_ENLARGE) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "41");
                        BigTextActivity.startBigTextAct(TopicDetailActivityNew.this, mTopicDetailModel.topic.content, 20);
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_DELETE) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "36");
                        // Only the "lmbang" client flag asks whether to delete stored images, and
                        // only when the content has an "image" part; other clients pass delete_oss
                        // true.
                        boolean isHasPic = false;
                        if (BaseDefine.isClientFlag("lmbang") && mTopicDetailModel != null && mTopicDetailModel.topic != null && mTopicDetailModel.topic.topic_content != null) {
                            for (TopicDetailModel.TopicContentBean topicContentBean : mTopicDetailModel.topic.topic_content) {
                                if ("image".equals(topicContentBean.type)) {
                                    isHasPic = true;
                                    break;
                                }
                            }
                        }
                        ToolWidget.showDeleteTopicDialog(TopicDetailActivityNew.this, 0, isHasPic, new ToolWidget.CustomDialog.OnTopicDeleteCallBack() {
                            @Override
                            public void onTopicDeleteClick(boolean deleteoss) {
                                boolean delete_oss = !BaseDefine.isClientFlag("lmbang") || deleteoss;
                                TopicUtils.deleteTopic(TopicDetailActivityNew.this, mTid, delete_oss);
                            }
                        });
                    } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_REPORT) {
                        report();
                    }
                }
            });
        }
        if (mActionPopupWindow.isShowing()) {
            mActionPopupWindow.dismiss();
        }
        View contentView = mActionPopupWindow.getContentView();
        if (contentView != null) {
            TextView delete = (TextView) contentView.findViewById(R.id.delete);
            TextView report = (TextView) contentView.findViewById(R.id.report);
            String mid = "";
            if (mTopicDetailModel.topic.user_info != null) {
                mid = mTopicDetailModel.topic.user_info.uid;
            }

            // Delete is offered only to the author, and report only to other users.
            if (delete != null) {
                delete.setVisibility(TopicUtils.isMyself(this, mid) ? View.VISIBLE : View.GONE);
            }
            if (report != null) {
                report.setVisibility(!TopicUtils.isMyself(this, mid) ? View.VISIBLE : View.GONE);
            }

        }
        mActionPopupWindow.setFocusable(true);
        int[] pointPosition = new int[2];
        view.getLocationOnScreen(pointPosition);
        // The popup is centred on x, then clamped to 15dp from either screen edge. Example with a
        // 300 px popup, a 1080 px screen and 15dp = 45 px: x = 100 gives 100 - 150 < 45, so newX =
        // 45.
        int x = pointPosition[0] + (int) view.getX();
        int y = pointPosition[1];
        int newX, newY;
        if (x - TopicPopupWindow.ACTION_POPUP_WIDTH / 2 < LocalDisplay.dp2px(15)) {
            newX = LocalDisplay.dp2px(15);
        } else if (x + TopicPopupWindow.ACTION_POPUP_WIDTH / 2 > LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15)) {
            newX = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15) - TopicPopupWindow.ACTION_POPUP_WIDTH;
        } else {
            newX = x - TopicPopupWindow.ACTION_POPUP_WIDTH / 2;
        }
        // Below the top third of the screen the popup opens above the text; higher up it opens at
        // the text.
        if (y + (int) view.getY() > LocalDisplay.SCREEN_HEIGHT_PIXELS / 3) {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown2);
            newY = y + (int) view.getY() - TopicPopupWindow.ACTION_POPUP_HETIGHT;
        } else {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_2);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
            newY = y + (int) view.getY();
        }
        mActionPopupWindow.showAtLocation((View) findViewById(R.id.content_frame_content), Gravity.NO_GRAVITY, newX, newY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast double taps are dropped before any branch runs.
        if (!ToolOthers.isFastDoubleClick()) {
            if (v == mReturnView) {
                finish();
            } else if (tvTitleName == v || ivTitleImg == v) {
                if (mTopicDetailModel != null && mTopicDetailModel.topic != null
                        && mTopicDetailModel.topic.user_info != null) {
                    if (mTopicDetailModel.topic.user_info.auth_type == 2) {//马达人
                        AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(this,
                                mTopicDetailModel.topic.user_info.uid);
                    } else {//非马达人
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(this,
                                null, mTopicDetailModel.topic.user_info.uid, 1);
                    }
                }
            } else if (v == mTopicContent) {
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                showHostTextActionDialog(mTopicContent);
            } else if (v == mTitleLikeLayout) {
                //点赞
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "34");
                // Tourists, or a missing topic, get login dialog type 7.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(7).showDialog();
                    }
                    return;
                }
                if(!ToolPhoneInfo.isNetworkAvailable(this)){
                    showShortToast(R.string.network_request_faild);
                    return;
                }
                // Liking plays the animation first and sends the request when it ends, while
                // unliking sends at once. requestLike picks the endpoint from the current is_like,
                // and its onAfter restores the icon from the resulting state.
                if (mTopicDetailModel.topic.is_like != 1) {
                    ToolCollecteData.collectStringData(this, "10206", mTid + "|0|2| | ");
                    if (SkinUtil.getdrawableByName("lmb_7520_tzxq_icon_yizan") != null) {
                        mTitleLikeIcon.setImageDrawable(
                                SkinUtil.getdrawableByName("lmb_7520_tzxq_icon_yizan"));

                    } else {
                        if (BaseDefine.isClientFlag("preg")) {
                            mTitleLikeIcon.setImageResource(R.drawable.lmb_7520_tzxq_icon_yizan);

                        } else {
                            mTitleLikeIcon.setImageResource(R.drawable.lmb_7520_tzxq_icon_yizan);
                        }
                    }
                    ValueAnimator va = TopicUtils.getBigImageLikeAnimation2(mTitleLikeIcon);
                    va.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,
                                    mTitleLikeIcon);
                        }
                    });
                    va.start();
                } else {
                    requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,mTitleLikeIcon);
                }

            } else if (v == mHeadZanLayout) {//点赞
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "40");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(7).showDialog();
                    }
                    return;
                }

                if(!ToolPhoneInfo.isNetworkAvailable(this)){
                    showShortToast(R.string.network_request_faild);
                    return;
                }
                // Same flow for the header like button, using ZanView's own animation.
                if (mTopicDetailModel.topic.is_like != 1) {
                    ToolCollecteData.collectStringData(this, "10206", mTid + "|0|2| | ");

                    if(SkinUtil.getdrawableByName("lord_like22") != null){
                        head_zan_icon.setImageDrawable(SkinUtil
                                .getdrawableByName("lord_like22"));
                    }else{
                        head_zan_icon.setImageResource(R.drawable.lord_like22);
                    }
                    head_zan_icon.zan(new ZanView.AnimEnd() {
                        @Override
                        public void onEnd() {
                            requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,head_zan_icon);

                        }
                    });
                } else {
                    requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,head_zan_icon);
                }
            } else if (v == mTitleMoreImg) {
                if(mTopicDetailModel == null){
                    return;
                }
                // The share menu exists only after initMoreMenu has run.
                if (mShareTopicMenu != null) {
                    mShareTopicMenu.show();
                }
                ToolCollecteData.collectStringData(this, "21565", mTid + "| | | | ");

            } else if (v == mReplyLayout) {
                // Lets the author reopen replies to all users through modifyReplyLimit after the
                // dialog's confirm.
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                //开启或关闭回复
                TopicReplyLimitDialog.showTopicReplyLimitDialog(this,
                        new TopicReplyLimitDialog.OnAllUserCanReplyClickListener() {
                            @Override
                            public void OnAllUserCanReplyClick() {
                                ToolCollecteData.collectStringData(TopicDetailActivityNew.this,
                                        "10069");
                                modifyReplyLimit(mTopicDetailModel.topic.id);
                            }
                        });

            } else if (v == mFocusImg) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "39");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null
                        || mTopicDetailModel.topic.user_info == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(9).showDialog();
                    }
                    return;
                }

                if (TopicUtils.isJumpLoginAct(this)) {
                    return;
                }
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "2");

                if(!ToolPhoneInfo.isNetworkAvailable(this)){
                    showShortToast(R.string.network_request_faild);
                    return;
                }

                final TopicDetailModel.TopicUserInfo userInfo = mTopicDetailModel.topic.user_info;
                // Unfollowing asks for confirmation and passes 1. Following passes is_focused,
                // here not 1, and requestFocus picks the endpoint from that value.
                if (userInfo.is_focused == 1) {
                    ToolWidget.showConfirmDialog(this, "确定取消关注" + userInfo.nickname + "吗?",
                            R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestFocus(userInfo.uid, 1);
                                }
                            }, false);
                } else {
                    requestFocus(userInfo.uid, userInfo.is_focused);
                }
            } else if (v == mFromBangLayout) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "14");
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                AppManagerWrapper.getInstance().getAppManger()
                        .startBangDetailActivity(this, mTopicDetailModel.topic.bid, "3_10");
            } else if (v == mSortLayout1 || v == mSortLayout2) {
                showSortPopup(v);

            } else if (v == mLordHeadImg || v == mLordBBText || v == mLordNickName) {
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                if (mTopicDetailModel.topic.user_info != null) {
                    if (mTopicDetailModel.topic.user_info.auth_type == 2) {//马达人
                        AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(
                                this, mTopicDetailModel.topic.user_info.uid);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger()
                                .startUserActivity(this, null,
                                        mTopicDetailModel.topic.user_info.uid, 1);
                    }
                }
            } else if (v == mLordDyrenView) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "37");
                String title = "";
                // The badge page title depends on whether the viewer is the author; the URL
                // appends the author's uid.
                if(TopicUtils.isMyself(this,mTopicDetailModel.uid)){
                    title = "我的达人勋章";
                }else{
                    title = "她的达人勋章";
                }
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("type", title);
                intent.putExtra("url", TopicDefine.doyen_url+"&uid=" + mTopicDetailModel.uid);
                intent.putExtra("title", title);
                startActivity(intent);
            } else if (v == etReplyLayout) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "4");
                String guide = null;
                if (mTopicDetailModel != null && mTopicDetailModel.topic != null
                        && mTopicDetailModel.topic.attr_info != null
                        && mTopicDetailModel.topic.attr_info.typeid == 104) {
                    guide = mTopicDetailModel.topic.attr_info.guide;
                }

                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(6).showDialog();
                    }
                    return;
                }

                TopicUtils.jumpReply(this, mTopicDetailModel, guide, "1");
            } else if (v == ivPage) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "3");
                // With a single page there is nothing to pick.
                if(mMaxPage <= 1){
                    LmbToast.makeText(this, "只有一页", Toast.LENGTH_SHORT).show();
                    return;
                }
                int page = 0;
                // The picker's current page comes from the reading floor. Example: floor 45 gives
                // 45/20 = 2, plus 1, which is page 3; floor 40 gives page 2; hot (-100) or 0
                // leaves page 0.
                int readfloor = calculateReadingFloorNum(mSortType);
                if(readfloor > 0){
                    int extra = readfloor%PAGE_SIZE == 0 ? 0 : 1;
                    page = readfloor/PAGE_SIZE + extra;
                }
                TopicPopupWindow.showPagePopup(v, mInflater, mMaxPage,
                        page, new TopicPopupWindow.OnPopupItemClickListener2() {
                            @Override
                            public void onPageItemClick(int selectedPage) {
                                // 显示指定的页数据
                                // 1、当前已有数据里面有，直接选中显示此页;显示规则：20条分一页
                                // 2、如果当前没有数据，发请求获取
                                int commentDataCount = mAdapter.getCommentDatas().size();
                                // Pages held run from mPageStart to lastPageStart. Example:
                                // mPageStart 1 with 50 comments holds pages 1 to 3; picking page 3
                                // scrolls to first-comment position + 1 + 40 + 1, and picking page
                                // 5 fetches it.
                                int extraCommentPageCount = commentDataCount%PAGE_SIZE == 0 ? 0 : 1;
                                int mLastCommentPageShow = commentDataCount/PAGE_SIZE + extraCommentPageCount;
                                int lastPageStart = mPageStart + mLastCommentPageShow - 1;

                                if (selectedPage >= mPageStart && selectedPage <= lastPageStart) {
                                    mSelectedPosition = mAdapter.getNormalCommentStartPosition()
                                            + 1 + (selectedPage - mPageStart) * PAGE_SIZE + 1;
                                    setSelection(mSelectedPosition);
                                } else {
                                    requestTopicDetailByPage(selectedPage, -1);
                                }
                            }
                        });

            } else if (v == ivCollection || v == rlCollection) {
                // 收藏
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null
                        ) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(8).showDialog();
                    }
                    return;
                }
                reqChangeFavorite();
            } else if (v == zan_user_layout || v == mZanUserList) {
                // Either the avatar strip or its row opens the full like list.
                TopicZanListActivity.startActivity(this, mTid);
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "42");
            }

        }
    }

    //init share dialog
    private void initMoreMenu(final TopicDetailModel model) {
        // The share menu gets a Tencent SDK instance, a report hook and the tid.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShareTopicMenu = new ShareTopicMenu(this, mTencent,
                new ShareTopicMenu.OnJuBaoClickListener() {
                    @Override
                    public void onJuBaoClick() {
                        report();

                    }
                }, 1001, mTid);
        mShareTopicMenu.setOnShareCallBack(new ShareTopicMenu.OnShareCallBack() {
            @Override
            public void callback(String shareType, String msg) {
                // Only the two in-app channels with a result message of "0" report the share. When
                // the response has a task_info, a coin toast shows under the title bar.
                if(!shareType.equals("lamaqun") && !shareType.equals("lamaFriend")){
                    return;
                }
                if(!"0".equals(msg)){
                    return;
                }

                if("lamaFriend".equals(shareType) ||"lamaqun".equals(shareType) ){

                    // 上报分享帖子，返回的task_info用于显示浮层
                    OkGo.get(BaseDefine.host + "/preg-growthfund/share")
                            .params("mvc", "1")
                            .params("type", "2")
                            .params("content", mTid)
                            .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String res, Call call, Response response) {
                            LmbRequestResult  result = null;
                            try {
                                result = ToolOthers.getJsonResult(res, JSONObject.class);
                            } catch (Exception e1) {
                                return;
                            }

                            if ("0".equals(result.ret)) {
                                JSONObject jsonObject = (JSONObject) result.data;
                                JSONObject task_info = jsonObject.optJSONObject("task_info");
                                if (task_info != null) {
                                    new RecordCoinToastView(TopicDetailActivityNew.this)
                                            .show(getTitleHeaderBar(), task_info,-1);
                                }

                            }
                        }
                    });
                }
            }
        });
        try {
            String tid = mTid;
            String title = model.topic.title;
            String content = model.topic.content;
            // Shared content is cut to its first 200 characters, and the image falls back to the
            // long picture when picture is empty.
            if (!TextUtils.isEmpty(content) && content.length() > 200) {
                content = content.substring(0, 200);
            }
            String imgurl = model.topic.picture;
            if (TextUtils.isEmpty(imgurl)) {
                imgurl = model.topic.long_picture;
            }
            String bname = model.topic.bname;
            String cid = model.topic.id;
            String url = "";
            // The share link format differs for the "preg" client flag; both forms use floor 0,
            // the post itself.
            if (BaseDefine.isClientFlag("preg")) {
                url = "http://www.topic-share.example/topic/id-" + mTid + ".html?" + "cid=" + cid + "&floor=" + 0 + "&fromto="
                        + "preg";
            } else {
                url = "http://app.topic-share.example/topic/detail?pid=" + mTid + "&cid=" + cid + "&floor=" + 0;
            }
            mShareTopicMenu.setShareData(tid, title, content, imgurl, bname, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void report() {
        if(reportManager == null){
            reportManager = new ReportManager();
        }
        // The picked reason is reported against this topic with cid and floor both "0".
        reportManager.setiDataCallBack(new ReportManager.IDataCallBack() {
            @Override
            public void onReasonId(String reason) {
                TopicUtils.requestReport(TopicDetailActivityNew.this, mTid, "0","0",reason);
            }
        });
        reportManager.showSelectLayout(this);
    }


    private void requestFocus(String uid, final int isFollowed) {//关注或取消关注

        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        // isFollowed 0 follows through /haoyou/new with "uid"; 1 cancels through /haoyou/cancel
        // with "fuid". The loading dialog opens in onBefore and closes on success or error.
        GetRequest request = OkGo.get(BaseDefine.host + (isFollowed == 0 ? "/haoyou/new" : "/haoyou/cancel"));
        request.params(isFollowed != 1 ? "uid" : "fuid", uid).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(TopicDetailActivityNew.this);
                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    // The local state flips on success without re-reading the server: following
                    // sets is_focused to 1 and cancelling to 0. The button then gets the matching
                    // selector, preferring skin drawables over built-in ones.
                    mTopicDetailModel.topic.user_info.is_focused = isFollowed == 1 ? 0 : 1;
                    if (isFollowed == 1) {
                        Drawable loseFol = SkinUtil.getdrawableByName("btn_tzxq_gz");
                        if (loseFol == null) {
                            loseFol = getResources().getDrawable(R.drawable.btn_tzxq_gz);
                        }
                        Drawable loseFolPre = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
                        if (loseFolPre == null) {
                            loseFolPre = getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
                        }
                        loseFol = ToolSource.getSelectorDrawable(loseFol, loseFolPre);
                        mFocusImg.setImageDrawable(loseFol);
                        SkinUtil.setSrcSelector(mFocusImg, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");
                    } else {
                        Drawable followMe = SkinUtil.getdrawableByName("btn_tzxq_ygz");
                        if (followMe == null)
                            followMe = getResources().getDrawable(R.drawable.btn_tzxq_ygz);
                        Drawable followMePre = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
                        if (followMePre == null)
                            followMePre = getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
                        followMe = ToolSource.getSelectorDrawable(followMe, followMePre);
                        mFocusImg.setImageDrawable(followMe);
                        SkinUtil.setSrcSelector(mFocusImg, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");
                    }

                    if (isFollowed != 1) {
                        showShortToast("关注成功");
                    } else {
                        showShortToast("取消关注成功");
                    }

                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(TopicDetailActivityNew.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TopicDetailActivityNew.this);
            }
        });
    }

    public void reqChangeFavorite() {

        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        // A favorited topic is removed with favid and any other is added with foreignid; both
        // requests send foreigntype 0 and the topic id.
        final boolean isFav = mTopicDetailModel.isfav == 1 ? true : false;
        GetRequest request = OkGo.get(BaseDefine.host + (isFav ? "/favorite/remove" : "/favorite/new"))
                .params("foreigntype", "0");
        request.params(isFav ? "favid" : "foreignid", mTopicDetailModel.topic.id).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(TopicDetailActivityNew.this);
                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    // Other screens are told to refresh their favorites list.
                    AppManagerWrapper.getInstance().getAppManger().sendRefreshMyFavReceiver(TopicDetailActivityNew.this);
                    mTopicDetailModel.isfav = !isFav ? 1 : 0;
                    setFavImg(mTopicDetailModel.isfav == 1);

                    if (!isFav) {
                        String desc = ScoreConfigUtil.getAddFav(TopicDetailActivityNew.this);
                        IToast.showPositiveAnim(TopicDetailActivityNew.this, desc);
                        if (null != mTopicDetailModel && null != mTopicDetailModel.topic) {
                            try {
                                // The count is adjusted locally by one. Example: "1200" becomes
                                // "1201" and shows "999+". A non-numeric count throws
                                // NumberFormatException, which is caught and leaves the text as it
                                // was.
                                int originNum = Integer.parseInt(mTopicDetailModel.topic.favorites);
                                mTopicDetailModel.topic.favorites = "" + (originNum + 1);
                                if (originNum > 999) {
                                    tvCollectionNum.setText(new StringBuilder("999+"));
                                } else {
                                    tvCollectionNum.setText(mTopicDetailModel.topic.favorites);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String desc = ScoreConfigUtil.getCancelFav(TopicDetailActivityNew.this);
                        IToast.showNegativeAnim(TopicDetailActivityNew.this, desc);
                        if (null != mTopicDetailModel && null != mTopicDetailModel.topic) {
                            try {
                                int originNum = Integer.parseInt(mTopicDetailModel.topic.favorites);
                                mTopicDetailModel.topic.favorites = "" + (originNum - 1);
                                if (originNum > 999) {
                                    tvCollectionNum.setText(new StringBuilder("999+"));
                                } else {
                                    tvCollectionNum.setText(mTopicDetailModel.topic.favorites);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(TopicDetailActivityNew.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TopicDetailActivityNew.this);
            }
        });
    }

    public void requestLike(String id, String floor, final int status, final int position, final ImageView tmpIv) {
        // status is the current is_like: 0 sends /like/add and any other value /like/unlike. A
        // position of -1 means the topic itself and sends an empty floor; otherwise position is an
        // adapter index.
        GetRequest request = OkGo.get(BaseDefine.host + (status == 0 ? "/like/add" : "/like/unlike"));
        request.params("bid", mTopicDetailModel.topic.bid);
        request.params("pid", mTopicDetailModel.topic.id);
        request.params("cid", id);
        request.params("floor", position == -1 ? "" : floor).execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    AppManagerWrapper.getInstance().getAppManger().sendRefreshMyLikeReceiver(TopicDetailActivityNew.this);
                    // On success the local like flag is toggled rather than read from the
                    // response; the counts and recent likers then come from data when it is
                    // present.
                    if (position == -1) { // 表示是点的楼主
                        TopicDetailModel.TopicInfo topic = mTopicDetailModel.topic;
                        if (topic.is_like == 0) {
                            topic.is_like = 1;
                        } else {
                            topic.is_like = 0;
                            // Here, only unliking the topic broadcasts likeAction.
                            Intent tidIntent = new Intent("com.lanravo.topic.likeAction");
                            tidIntent.putExtra("tid", mTopicDetailModel.topic.id);
                            tidIntent.putExtra("islike", mTopicDetailModel.topic.is_like);
                            sendBroadcast(tidIntent);
                        }
                        if (null == json.data) {
                            return;
                        }
                        topic.like_num = json.data.optString("likenum");
                        topic.like_num_desc = json.data.optString("likenum_desc");
                        topic.newest_like_user = TopicDetailModel.TopicUserInfoBase.paseJsonArray(json.data.optJSONArray("newest_like_user"));
                        setHeadZanData();
                        // A tips message shows the positive animation after a like and the
                        // negative one after an unlike.
                        JSONObject tips = json.data.optJSONObject("tips");
                        if (tips != null) {
                            String msg = tips.optString("msg");
                            if (!StringUtils.isEmpty(msg) && topic.is_like == 1) {
                                IToast.showPositiveAnim(TopicDetailActivityNew.this, msg);
                            } else if (!StringUtils.isEmpty(msg)) {
                                IToast.showNegativeAnim(TopicDetailActivityNew.this, msg);
                            }
                        }

                    } else { // 表示数点赞列表中某个楼层
                        if (null == mAdapter) return;
                        // The list may have changed while the request ran, so an out-of-range
                        // index is dropped.
                        if (position >= mAdapter.getCount()) return;
                        Object obj = mAdapter.getItem(position);
                        if (null != obj && obj instanceof TopicDetailModel.TopicCommentsItem) {
                            TopicDetailModel.TopicCommentsItem comment = (TopicDetailModel.TopicCommentsItem) obj;
                            if (comment.is_like != 1) {
                                comment.is_like = 1;
                            } else {
                                comment.is_like = 0;
                            }
                            if (null == json.data) {
                                return;
                            }
                            comment.likenum = json.data.optString("likenum");
                            JSONObject tips = json.data.optJSONObject("tips");
                            if (tips != null) {
                                String msg = tips.optString("msg");
                                if (!StringUtils.isEmpty(msg) && comment.is_like == 1) {
                                    IToast.showPositiveAnim(TopicDetailActivityNew.this, msg);
                                } else if (!StringUtils.isEmpty(msg)) {
                                    IToast.showNegativeAnim(TopicDetailActivityNew.this, msg);
                                }
                            }

                            // Keeps the hot list's copy of this comment in step with the row that
                            // was tapped.
                            if (null != mTopicDetailModel) {
                                boolean isLiked = comment.is_like == 1;
                                //同步热门回复列表中同一评论的点赞状态
                                mCommentDataContoller.syncZanState(comment.id, isLiked, comment.likenum, mTopicDetailModel.hot_comment_list);
                            }
                            mAdapter.syncZanState(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs after success or failure and redraws the tapped icon from the
                // current state. After a failed request this restores the icon that the tap
                // animation had switched.
                if (position == -1) {
                    head_zan_icon.setImageResource(mTopicDetailModel.topic.is_like == 1 ? R.drawable.lord_like22 : R.drawable.lord_unlike25);
                    Drawable likeDrawable = SkinUtil.getdrawableByName(mTopicDetailModel.topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
                    if (likeDrawable != null) {
                        mTitleLikeIcon.setImageDrawable(likeDrawable);
                        SkinUtil.setImageSrc(mTitleLikeIcon, mTopicDetailModel.topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
                    } else {
                        if (BaseDefine.isClientFlag("preg")) {
                            mTitleLikeIcon.setImageResource(mTopicDetailModel.topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
                        } else {
                            mTitleLikeIcon.setImageResource(mTopicDetailModel.topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
                        }
                    }
                } else {
                    Object obj = mAdapter.getItem(position);
                    if (null != obj && obj instanceof TopicDetailModel.TopicCommentsItem) {
                        TopicDetailModel.TopicCommentsItem comment = (TopicDetailModel.TopicCommentsItem) obj;
                        Drawable likeDrawable = SkinUtil.getdrawableByName(comment.is_like == 1 ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
                        if (likeDrawable != null) {
                            tmpIv.setImageDrawable(likeDrawable);
                            SkinUtil.setImageSrc(tmpIv, comment.is_like == 1 ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
                        } else {
                            // Without a skin drawable, the built-in image is set and clearSkin
                            // drops any skin binding on the view.
                            tmpIv.setImageResource(comment.is_like == 1 ? R.drawable.btn_tzxq_lb_yizan : R.drawable.btn_tzxq_lb_zan);
                            SkinUtil.clearSkin(tmpIv);
                        }
                    }
                }
            }
        });
    }

    private void modifyReplyLimit(String tid) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        // Sends status 0 for this tid. On success it hides the limit row and marks the model as
        // open to comments.
        GetRequest request = OkGo.get(BaseDefine.host + "/topic-detail/selfcomment");
        request.params("status", "0").params("tid", tid).params("mvc", "1").execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(TopicDetailActivityNew.this);
                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    showShortToast("成功设置所有人可回复");
                    mReplyLayout.setVisibility(View.GONE);
                    mTopicDetailModel.is_can_comment = 1;
                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(TopicDetailActivityNew.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TopicDetailActivityNew.this);
            }
        });

    }

    @Override
    public void onTopicTabChange(TopicTabView view, int index) {
        // Tab 0 shows all comments in the last sort picked in the popup; tab 1 requests sort 4 and
        // hides the sort controls. The other tab view is set to match.
        if (index == 0) {
            if (view == mTopicTabView1) {
                mTopicTabView2.setCheckAtPosition(0);
            } else {
                mTopicTabView1.setCheckAtPosition(0);
            }
            mSortLayout1.setVisibility(View.VISIBLE);
            mSortLayout2.setVisibility(View.VISIBLE);
            getSortData(mCommentDataContoller.getCurrentAllType());
            ToolCollecteData.collectStringData(this, "10205", "4| | | | ");//记录事件 回复
        } else {
            if (view == mTopicTabView1) {
                mTopicTabView2.setCheckAtPosition(1);
            } else {
                mTopicTabView1.setCheckAtPosition(1);
            }
            mSortLayout1.setVisibility(View.GONE);
            mSortLayout2.setVisibility(View.GONE);
            getSortData(4);
            ToolCollecteData.collectStringData(this, "10205", "1| | | | ");//记录事件 晒聊
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the rows on screen are reported for exposure with header rows
        // subtracted; the first display is reported in onScroll instead.
        if (scrollState == SCROLL_STATE_IDLE && !collectIsFirstLoad) {
            TopicUtils.collect730Type6DataExposure(this,
                    mPtrListView.getFirstVisiblePosition() - mPtrListView.getHeaderViewsCount(),
                    mPtrListView.getLastVisiblePosition() - mPtrListView.getHeaderViewsCount(),
                    mAdapter);
        }
        // Lets the content view react to scroll state, passed through unchanged.
        if (topicContentView != null) {
            topicContentView.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (null != mAdapter && mAdapter.getCount() > 0) {
            int count = 0;
            // In default sort with hot comments, the floating bar also waits for the hot block.
            // Example: 3 hot comments give count 4, so the bar appears from first visible position
            // 6; with none it appears from 2.
            if (mSortType == 1 && null != this.getHotList() && this.getHotList().size() > 0) {
                count = this.getHotList().size() + 1;
            }
            mSuspensionView.setVisibility(firstVisibleItem >= (count + 2) ? View.VISIBLE : View.GONE);
            // The first scroll callback with visible rows reports their exposure once;
            // collectIsFirstLoad then stays false until a pull-to-refresh.
            if (collectIsFirstLoad && visibleItemCount != 0) {
                collectIsFirstLoad = false;
                //首次显示时上报可见条目的曝光
                int firstPosition = firstVisibleItem - mPtrListView.getHeaderViewsCount();
                TopicUtils.collect730Type6DataExposure(this,
                        firstPosition,
                        firstPosition + visibleItemCount,
                        mAdapter);
            }
        }

        // Every scroll records the first visible position, which getSortData saves and
        // setSelection reads.
        mSelectedPosition = firstVisibleItem;
    }

	/********下面是数据请求方法************************/
	/**
	 * 获取贴子内容
	 */
	private void getTopicContentDetail(final int load_type) {
		// load_type is 0 for the first load and 1 for a refresh, and it is passed on to the
		// comment request.
		GetRequest request = OkGo.get(BaseDefine.host + "/topic/interface/content")
				.params("source_from", source_from)
				.params("tid", mTid);

		request.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {

			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				// Ends the pull-down indicator on every successful response, even one that later
				// fails to parse.
				mPtrListView.onRefreshComplete();
				if (response == null) {
					return;
				}
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				if (!"0".equals(result.ret)) {
					// Codes 03, 04 and 01 show a dialog whose button finishes the activity; other
					// error codes return silently.
					if ("03".equals(result.ret) || "04".equals(result.ret)) {
						mPtrListView.setOnLoadingMoreCompelete();
						mPtrListView.setOnLoadingMoreCompelete();
						finishActivityDialog(result.msg != null ? result.msg : "");
					} else if ("01".equals(result.ret)) {
						mPtrListView.setOnLoadingMoreCompelete();
						mPtrListView.setOnLoadingMoreCompelete();
						finishActivityDialog(result.msg != null ? result.msg : "");
					}
					return;
				}

				if (result.data == null) {
					return;
				}
				AppManagerWrapper.getInstance().getAppManger().showGuidView(TopicDetailActivityNew.this,114,findViewById(R.id.position));

				TopicDetailModel topicDetailModel = TopicDetailModel.parseJsonData((JSONObject) result.data);
				mClickScreenToReload.setVisibility(View.GONE);
				getTitleHeaderBar().getRightContainer().setVisibility(View.VISIBLE);
				// The old model, including comment paging copied into it, is replaced; the comment
				// request below fills those fields again.
				mTopicDetailModel = topicDetailModel;
				if (topicDetailModel != null) {
					mAdapter.setTopicInfo(topicDetailModel.topic);
					mAdapter.setPromiseComment(topicDetailModel.is_can_comment);

					// The expert header is built fresh on each content load that carries
					// expert_info and hidden otherwise.
					if(topicDetailModel.expert_info != null){
						mExpertStub.setVisibility(View.VISIBLE);
						mExpertPlugin = new TopicDetailHeaderPlugin(TopicDetailActivityNew.this);
						mExpertPlugin.showData(topicDetailModel.expert_info);
					}else{
						mExpertStub.setVisibility(View.GONE);
					}
				}
				initData(topicDetailModel);
				// The reading recorder is created once per activity, started here, and given a
				// first 15-minute flush; later flushes come from dispatchTouchEvent.
				if(readTopicTimeRecordUtil == null){
					readTopicTimeRecordUtil = new ReadTopicTimeRecordUtil(TopicDetailActivityNew.this,mTid);
					readTopicTimeRecordUtil.onStart();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							readTopicTimeRecordUtil.immediatelyRecord();
						}
					},1000*60*15);
				}
				// A launch floor jumps in default sort, which fetches that floor's page; otherwise
				// page 1 of default sort is loaded with this load_type.
				if(floorNum>0){
					jumpToFloorInDefaultSort(floorNum);
				}else{
					getTopicCommentList(1, 1, load_type, 0);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	/**
	 * 跟帖列表请求
	 */
	private void getTopicCommentList(final int page, final int sort_type, final int load_type, final int selectFloor) {
		// Every comment fetch goes through here: page and sort_type are sent with PAGE_SIZE,
		// load_type picks the merge handler, and selectFloor is the floor a page jump should land
		// on.
		GetRequest request = OkGo.get(BaseDefine.host + "/topic/interface/comment")
				.params("source_from", source_from)
				.params("tid", mTid)
				.params("sort_type", "" + sort_type)
				.params("p", "" + page)
				.params("ps", PAGE_SIZE);

		request.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				// A non-zero ret marks load-more as finished with no more data and shows the
				// footer tip.
				if (!"0".equals(result.ret)) {
					mPtrListView.setOnLoadingMoreCompelete(true);
					showFootByType();
					return;
				}

				// Refreshes do not advance the guide counter. It starts at -1, so the guide
				// appears when it reaches 2, on the third non-refresh load.
				if(load_type != 1){
					showGuideCount++;
					if(showGuideCount == 2){
						AppManagerWrapper.getInstance().getAppManger().showGuidView(TopicDetailActivityNew.this,103,findViewById(R.id.position));
					}
				}

				TopicDetailModel commentList = TopicDetailModel.parseJsonData((JSONObject) result.data);

				if (commentList != null) {
					// mCurrPage becomes the page after the one just loaded, which load-more
					// requests next. Sort 4 is not stored as the "all" type, so the first tab
					// keeps the popup's choice. The list counts as ended when the server says so
					// or the page is empty.
					mCurrPage = page;
					mCurrPage++;
					mMaxPage = commentList.max_page;
					mSortType = sort_type;
					if(mSortType != 4){
						mCommentDataContoller.setmCurrentAllType(mSortType);
					}
					mIsNoMore = commentList.is_last_page == 1 || commentList.comment_list == null || commentList.comment_list.isEmpty();
					mTopicDetailModel.max_page = commentList.max_page;
					mTopicDetailModel.is_last_page = commentList.is_last_page;
					mTopicDetailModel.hot_comment_list = commentList.hot_comment_list;
				}

				// Each handler merges commentList into the adapter its own way, and each keeps or
				// moves mPageStart, the page number of the first comment the adapter holds.
				if (load_type == 0) {//初始化页面获取帖子列表

					initCommentList(commentList);

				} else if (load_type == 2) {//获取更多帖子列表

					onLoadMoreData(commentList);

				} else if (load_type == 3) {//以排序方式获取帖子列表

					onSortData(commentList);

				} else if (load_type == 4) {//根据楼层号获取列表

					onPageData(commentList, selectFloor);

				} else if (load_type == 5) {

					onCommentData(commentList);

				} else if (load_type == 1) {//刷新获取列表

					onRefreshDatas(commentList);
				}else {//其他请求类型，提示
					// Reached only for a load_type outside 0 to 5.
					showShortToast(result.msg != null ? result.msg : "");
					if(load_type == 3 && sort_type == 4){
						mTopicTabView1.setCheckAtPosition(0);
						mTopicTabView2.setCheckAtPosition(0);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				try {
					// A failed sort-4 request puts both tab views back on tab 0.
					dismissLoading(TopicDetailActivityNew.this);
					if(load_type == 3 && sort_type == 4){
						mTopicTabView1.setCheckAtPosition(0);
						mTopicTabView2.setCheckAtPosition(0);
					}
				} catch (Exception e2) {
					if (BaseDefine.DEBUG) {
						e2.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 猜你喜欢接口
	 */
	private void getTopicGuessDetail() {
		GetRequest request = OkGo.get(BaseDefine.host + "/topic/interface/guess")
				.params("source_from", source_from)
				.params("tid", mTid);

		request.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {

			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				// A null parse keeps the previous list. The list is shown only when the comments
				// run out, through setRecommendData.
				TopicDetailModel.LamaLike guess_like = TopicDetailModel.parseJsonLamaLikeData((JSONObject) result.data);
				if (guess_like != null) {
					mGuess_like = guess_like;
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	public void getTopicDetailFirst() {
		// The reload view covers the screen in its loading state until the content callback hides
		// it. Without a network it switches to its failure state and nothing is requested.
		mClickScreenToReload.setVisibility(View.VISIBLE);
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			mClickScreenToReload.setloadfail();
			return;
		}
		mClickScreenToReload.setLoading();
		getTopicContentDetail(0);
		getTopicGuessDetail();
	}

	private void getTopicDetailByPullDown(){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			mPtrListView.onRefreshComplete();
			return;
		}
		// Cleared so the refreshed content does not jump to the launch floor again.
		floorNum = 0;
		getTopicContentDetail(1);
		getTopicGuessDetail();
	}

	/**
	 * 请求苏宁商品数据
	 */
	private void getSuNingAdData() {
		// Requests goods ads for this tid. The footer ad shows only when at least one item parses,
		// and a parse or network failure hides it; setRecommendData calls this each time the
		// comment list reaches its end.
		GetRequest request = OkGo.get(BaseDefine.host + "/ad-suning/goods")
				.params("mvc", "1")
				.params("tid", mTid);

		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String response, Call call, Response response2) {
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				if (!"0".equals(result.ret)) {
					return;
				}

				if (result.data == null) {
					return;
				}

				JSONObject data = (JSONObject) result.data;

				try {
					List<SuNingGoods> suNingGoods = SuNingGoods.parseJsonData(data);
					if (suNingGoods.size() > 0) {
						mSuNingAd.setVisibility(View.VISIBLE);
						showSuNingData(suNingGoods);
					}

				} catch (JSONException e) {
					//JSON解析失败，隐藏广告位，正常返回
					mSuNingAd.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				//未请求到数据，隐藏广告位，正常返回
				mSuNingAd.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载苏宁ad数据
	 *
	 * @param suningInfoList
	 */
	private void showSuNingData(List<SuNingGoods> suningInfoList) {
		// Looked up once the stub has inflated; ad size 1 and dot alignment 2 are passed to the
		// pager as they are.
		if (mSuNingAdLayout == null) {
			mSuNingAdLayout = (SuNingAdPagerView) mFootView.findViewById(R.id.topic_detail_foot_suning_ad_layout);
		}
		mSuNingAdLayout.setAdSize(1);
		mSuNingAdLayout.setDotAlign(2);
		mSuNingAdLayout.bindData(suningInfoList,mTid);
		SkinUtil.injectSkin((LinearLayout) mFootView.findViewById(R.id.topic_detail_foot_suning_ad_root));
	}

	/***********************排序请求相关****************************/
	private void getSortData(int sortType) {
		// The current sort's list, paging, guess list and scroll are saved under mSortType before
		// anything changes it; saving after the switch would file them under the wrong sort.
		mCommentDataContoller.setCommentList(mSortType,mAdapter.getCommentDatas());
		mCommentDataContoller.setIsNoMore(mSortType,mIsNoMore);
		mCommentDataContoller.setGuess_like(mSortType,mGuess_like);
		mCommentDataContoller.setSelectedPosition(mSortType,mSelectedPosition);
		mCommentDataContoller.setCurrentPage(mSortType,mCurrPage);
		mCommentDataContoller.setStartPage(mSortType,mPageStart);
		mCommentDataContoller.setMaxPage(mSortType,mMaxPage);
		hideAllFootTipsView();

		// A cached target is restored without a request; otherwise it is fetched and onSortData
		// applies it.
		if(mCommentDataContoller.hasCommentListCached(sortType)){
			mAdapter.changeCommentsData(sortType,mCommentDataContoller.getCommentList(sortType));
			mCurrPage = mCommentDataContoller.getCurrentPage(sortType);
			mPageStart = mCommentDataContoller.getStartPage(sortType);
			mMaxPage = mCommentDataContoller.getMaxPage(sortType);
			mGuess_like = mCommentDataContoller.getGuess_like(sortType);
			mSortType = sortType;

			mSelectedPosition = mCommentDataContoller.getSelectedPosition(sortType);
			// A restored scroll is never above position 2; for example, a saved 0 becomes 2.
			if(mSelectedPosition < 2){
				mSelectedPosition = 2;
			}
			setSelection(mSelectedPosition);
			boolean noCache = !mCommentDataContoller.hasCommentListCached(sortType) && !mCommentDataContoller.getCommentList(sortType).isEmpty();
			mIsNoMore = mCommentDataContoller.getIsNoMore(sortType) || noCache;
			mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);

			if(mIsNoMore){
				setRecommendData();
			}

			// 判断楼主身份存在排序空页面
			if(sortType == 4 && mAdapter.isCommentEmpty()){
				// Sort 4 with no comments shows the empty tip and skips the other footer tips.
				showLordCommentEmpty();
				return;
			}

			if(mIsNoMore){
				showFootByType();
			}
		}else{
			requestTopicDetailBySort(sortType);
		}
	}

	/**
	 * 请求排序数据
	 * @param sortType
	 */
	private void requestTopicDetailBySort(int sortType){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		showLoadingDialog(this);
		// The loading dialog stays until onSortData or onError closes it.
		getTopicCommentList(1,sortType,3,0);
	}

	private void requestTopicDetailAfterComment(int page){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		showLoadingDialog(this);
		// Load type 5 routes the page to onCommentData, which merges it around the new comment.
		getTopicCommentList(page,mSortType,5,0);
	}

	/***********************按楼层跳转头部及尾部相关****************************/
	/**
	 * 楼层跳转页面回调
	 */
	private void requestTopicDetailByPage(int page,int floor){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		showLoadingDialog(this);
		// floor is -1 from the page picker, which onPageData treats as the top of the page.
		getTopicCommentList(page,mSortType, 4,floor);
	}

	/***********************加载更多****************************/
	private void getTopicCommentByLoadMore() {
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			mPtrListView.setOnLoadingMoreCompelete();
			return;
		}
		// mCurrPage already points past the last loaded page.
		getTopicCommentList(mCurrPage, mSortType, 2, 0);
	}

	/**************  右上角菜单、咨询、加精、收藏布局   ****************/
	private void initData(TopicDetailModel contentData) {
		if(contentData == null){
			return;
		}

		if(contentData.topic != null){
			initAskLayout(contentData.topic.bid);
		}

		initMoreMenu(mTopicDetailModel);
		setHeadAndBottomData(contentData);

		//上次浏览记录
		if(isNeedReadRecordShow && mSortType== 1){
			// The last-read bar is offered once, and only while default sort is active.
			initLastReadView();
		}

		if(contentData.topic != null){
			try{
				// Counts above 999 show "999+", and a non-numeric count is shown as it came.
				int favorites = Integer.parseInt(contentData.topic.favorites);
				if(favorites>999){
					tvCollectionNum.setText(new StringBuilder("999+"));
				}else{
					tvCollectionNum.setText(contentData.topic.favorites);
				}
			}catch (Exception e){
				e.printStackTrace();
				tvCollectionNum.setText(contentData.topic.favorites);
			}
		}
	}

	/**
	 * 初始化其他视图
	 * @param contentData
	 */
	private void initSortView(TopicDetailModel contentData) {
		//评论为空时不显示排序
		if(contentData.comment_list == null || contentData.comment_list.isEmpty()){
			// No comments means no sort view.
			setIsShowSortView(false);
			return;
		}

		// When deleted comments are hidden, the sort view counts only if some comment has visible
		// 1.
		if(!isDelededCommentShow){
			boolean isExistVisibleComment = false;
			for(TopicDetailModel.TopicCommentsItem item:contentData.comment_list){
				if(item.visible == 1){
					isExistVisibleComment = true;
					break;
				}
			}

			setIsShowSortView(isExistVisibleComment);
		}else{
			setIsShowSortView(true);
		}
	}

	/**
	 * 加载跟帖列表
	 * @param commentData
	 */
	private void initCommentList(TopicDetailModel commentData) {
		if (commentData == null) {
			return;
		}

		// A zero or negative comment count hides the count label.
		if(mTopicDetailModel != null && mTopicDetailModel.comment_count <= 0){
			reply_num_desc.setVisibility(View.GONE);
		}

		mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);

		initSortView(commentData);

		//构造列表展示数据
		mAdapter.changeCommentsData(mSortType,commentData.comment_list);

		// Once the last page is in, the recommendations and the footer tip follow the list.
		if(mIsNoMore){
			setRecommendData();
			showFootByType();
		}
	}

	/**
	 * 刷新帖子详情及列表
	 * @param commentList
	 */
	private void onRefreshDatas(TopicDetailModel commentList) {
		// A refresh lands on default sort, so the tabs, labels, cached sorts and mPageStart are
		// reset before the new first page is applied.
		hideAllFootTipsView();
		mLamaLikeStub.setVisibility(View.GONE);

		mTopicTabView1.setCheckAtPosition(0);
		mTopicTabView2.setCheckAtPosition(0);
		mSortLayout1.setVisibility(View.VISIBLE);
		mSortLayout2.setVisibility(View.VISIBLE);

		mSortText1.setText("排序");
		mSortText2.setText("排序");
		mCommentDataContoller.clear();
		mPageStart = 1;
		initCommentList(commentList);
	}

	/**
	 * 当加载更多时在底部插入数据
	 * @param commentList
	 */
	private void onLoadMoreData(TopicDetailModel commentList) {
		if (commentList == null) {
			return;
		}

		// The count label follows each page except in sort 4.
		if(mTopicDetailModel != null && mSortType != 4){
			reply_num_desc.setText(!StringUtils.isEmpty(commentList.comment_count_desc)?commentList.comment_count_desc:"");
			mTopicDetailModel.comment_count = commentList.comment_count;
			mTopicDetailModel.comment_count_desc = commentList.comment_count_desc;
		}

		// Appends after the last page held.
		mAdapter.addDatas(commentList.comment_list);
		mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);
		if(mIsNoMore){
			setRecommendData();
			showFootByType();
		}
	}

	/**
	 * 当排序筛选时将列表替换为根据当前选择类型获得到的列表
	 * @param commentList
	 */
	private void onSortData(TopicDetailModel commentList) {
		// A sort response replaces the list with its first page and scrolls to position 2.
		dismissLoading(this);
		if (commentList == null) {
			return;
		}

		mPageStart = 1;

		mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);

		if(mIsNoMore){
			setRecommendData();
		}
		mAdapter.changeCommentsData(mSortType,commentList.comment_list);
		if(mSortType == 4 && mAdapter.isCommentEmpty()){
			showLordCommentEmpty();
		}else{
			if(mIsNoMore){
				showFootByType();
			}
		}
		mSelectedPosition = 2;
		setSelection(mSelectedPosition);
	}


    private void onPageData(TopicDetailModel model, int floor) {
        dismissLoading(this);
        if (model == null) {
            return;
        }
        initSortView(model);
        // 评论条数描述
        reply_num_desc.setText(!StringUtils.isEmpty(model.comment_count_desc) ? model.comment_count_desc : "");
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count = model.comment_count;
            mTopicDetailModel.comment_count_desc = model.comment_count_desc;
        }
        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);//设置加载更多结束
        if (mIsNoMore) {
            setRecommendData();
        } else {
            hideAllFootTipsView();
        }

        // currIndex is the page just loaded. Example: with mPageStart 1 and 40 comments held
        // (lastIndex 2), page 3 is appended; page 5 replaces the list and mPageStart becomes 5.
        int currIndex = mCurrPage - 1;
        int dataSize = mAdapter.getCommentDatas().size();
        int pageCount = dataSize / PAGE_SIZE + (dataSize % PAGE_SIZE == 0 ? 0 : 1);
        int lastIndex = (mPageStart + pageCount - 1); // 最后一条数据的页数
        if (currIndex - lastIndex == 1) { // 紧接在已加载页之后，追加数据
            mAdapter.addDatas(model.comment_list);
        } else {
            mAdapter.changeCommentsData(mSortType, model.comment_list);
            if (mSortType != 4 && mIsNoMore) {
                showFootByType();
            }
            mPageStart = currIndex;
        }
        // Landing position. Example: floor 87 with mPageStart 5 gives 86 - 80 + first-comment
        // position + 2; without a floor it is the first row of the loaded page.
        if (floor > 0) { // 定位到指定楼层
            mSelectedPosition = (floor - 1) - (mPageStart - 1) * PAGE_SIZE + mAdapter.getNormalCommentStartPosition() + 1 + 1;
        } else {
            mSelectedPosition = (currIndex - mPageStart) * PAGE_SIZE + mAdapter.getNormalCommentStartPosition() + 1 + 1;
        }
        setSelection(mSelectedPosition);

        try {
            // When that position lies just past the rows held and more pages exist, the next page
            // is requested at once.
            if (!mIsNoMore && mSelectedPosition == mAdapter.getCount() + 1) {
                getTopicCommentByLoadMore();
            }
        } catch (Exception e) {
            if (BaseDefine.DEBUG){
                e.printStackTrace();
            }
        }

    }

    private void onCommentData(TopicDetailModel model) {

        dismissLoading(this);
        // An empty page changes nothing.
        if (model == null || model.comment_list == null || model.comment_list.isEmpty()) {
            return;
        }

        // 评论条数描述
        reply_num_desc.setText(!StringUtils.isEmpty(model.comment_count_desc) ? model.comment_count_desc : "");
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count = model.comment_count;
            mTopicDetailModel.comment_count_desc = model.comment_count_desc;
        }

        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);//设置加载更多结束
        if (mIsNoMore) {
            setRecommendData();
        }

        List<TopicDetailModel.TopicCommentsItem> srcList = model.comment_list;
        int dataSize = mAdapter.getCommentDatas().size();  //当前数量
        int pageCount = dataSize / PAGE_SIZE + (dataSize % PAGE_SIZE == 0 ? 0 : 1);  //当前页数=总条数/每页数据  多余数据页加1
        int lastIndex = (mPageStart + pageCount - 1);   // 最后一条数据的页数
        // mCurrPage 2 means page 1 was loaded, so the list is replaced and scrolled to its end.
        if (mCurrPage == 2){
            mPageStart = 1;
            mAdapter.changeCommentsData(mSortType, srcList);
            //可以设置选中列表最后一项
            if (!mAdapter.isCommentEmpty()){
                mSelectedPosition = mAdapter.getCount() - 1;
                setSelection(mSelectedPosition);
            }
        }else if (lastIndex == mCurrPage - 1) { // 紧接在已加载页之后，追加数据
            // When the loaded page is the last one already held, its rows are appended and the
            // list scrolls to its end.
            mAdapter.addDatas(srcList);
            //可以设置选中列表最后一项
            mSelectedPosition = mAdapter.getCount() - 1;
            setSelection(mSelectedPosition);
        } else {
            // 从后往前找到与新数据第一条相同的评论，从该位置起覆盖或追加
            TopicDetailModel.TopicCommentsItem overlapItem = srcList.get(0);
            // Otherwise the new page is merged by id. Example: the rows held end with A, B and the
            // page is B, C, D; B is found at the last index and overwritten, then C and D are
            // appended. When nothing matches, the whole page is appended.
            List<TopicDetailModel.TopicCommentsItem> destList = mAdapter.getCommentDatas();
            int overlapIndex = -1;
            for (int i = destList.size() - 1; i >= 0; i--) {
                if (destList.get(i).id.equals(overlapItem.id)) {
                    overlapIndex = i;
                    break;
                }
            }
            if (overlapIndex >= 0) {
                for (int i = 0; i < srcList.size(); i++) {
                    if (destList.size() > overlapIndex + i){
                        destList.set(overlapIndex + i, srcList.get(i));
                    }else{
                        destList.add( srcList.get(i));
                    }
                }
            } else {
                mAdapter.addDatas(srcList);
            }

            mSelectedPosition = mAdapter.getCount() - 1;
            setSelection(mSelectedPosition);
        }
        if (mIsNoMore) {
            showFootByType();
        }
    }

    private void setRecommendData() {

        // Called whenever the list reaches its end. The guess list needs is_show 1 and items, and
        // its adapter is created once.
        getSuNingAdData();
        if (mGuess_like != null && mGuess_like.is_show == 1 && mGuess_like.list != null && !mGuess_like.list.isEmpty()) {
            mLamaLikeStub.setVisibility(View.VISIBLE);
            if (likeListView == null) {
                likeListView = (WrapContentListView) mFootView.findViewById(R.id.lama_like_list);
            }
            if (null == tdLikeAdapter) {
                tdLikeAdapter = new TopicDetailLamaLikeAdapter(this, mGuess_like.list, mTid);
                likeListView.setAdapter(tdLikeAdapter);
            } else {
                tdLikeAdapter.changeData(mGuess_like.list, mTid);
            }
            SkinUtil.injectSkin((LinearLayout) mFootView.findViewById(R.id.lama_like_layout));
        } else {
            mLamaLikeStub.setVisibility(View.GONE);
        }
    }

    private void setHeadAndBottomData(TopicDetailModel model) {
        if (model != null && model.topic != null) {
            String bid = "";
            TopicDetailModel.TopicUserInfo user_info = null;
            TopicDetailModel.TopicInfo topic = model.topic;
            user_info = topic.user_info;
            //问答的话，如果未解决，显示：“问题解决前，仅楼主和专家可回复”
            String BottomCommentGuideDesc = "回复楼主：";
            // For typeid "15" not yet solved, the reply hint says only the author and experts may
            // reply and the count is hidden; otherwise a server comment_guide replaces the default
            // hint.
            if ("15".equals(topic.typeid) && topic.is_solve == 0){
                reply_num_desc.setVisibility(View.GONE);
                BottomCommentGuideDesc = "问题解决前，仅楼主和专家可回复";
            } else if (!StringUtils.isEmpty(model.comment_guide)){
                BottomCommentGuideDesc = model.comment_guide;
                reply_num_desc.setVisibility(View.GONE);
            }
            etReply.setText(BottomCommentGuideDesc);
            // 评论条数描述
           reply_num_desc.setText(!StringUtils.isEmpty(model.comment_count_desc) ? model.comment_count_desc : "");

            // 是否被收藏
            setFavImg(model.isfav == 1);
            // The "from bang" row is hidden when the topic belongs to the bid the caller passed,
            // so it appears only when arriving from elsewhere.
            if (getIntent().hasExtra("bid")) {
                bid = getIntent().getStringExtra("bid");
            } else {
                bid = null;
            }

            if (topic.bname != null && !TextUtils.isEmpty(model.topic.bid) && !model.topic.bid.equals(bid)) {
                mFromBangLayout.setVisibility(View.VISIBLE);
                mFromBangText.setText(topic.bname);
            } else {
                mFromBangLayout.setVisibility(View.GONE);
            }
             //动态内容，设置楼层跳转回调
            if (topic.topic_content != null){
                // Structured content goes to topicContentView; commenting is allowed when
                // is_can_comment is 1 or the viewer is the author.
                topicContentView.bindData(topic,ToolPhoneInfo.isWifi(this));
                topicContentView.setCanComment(mTopicDetailModel.is_can_comment == 1 || TopicUtils.isMyself(this,mTopicDetailModel.uid));
                topicContentView.setOnEventCallBack(new TopicContentView.OnEventCallBack() {
                    @Override
                    public void jumpToFloor(int floorNum){
                        jumpToFloorInDefaultSort(floorNum);
                    }
                });
            }

            // The reply-limit row needs both the server's is_myself flag and a local uid match.
            if (model.is_myself == 1 && TopicUtils.isMyself(this, model.uid)) {
                mReplyLayout.setVisibility(View.VISIBLE);
            } else {
                mReplyLayout.setVisibility(View.GONE);
            }

            // 楼主信息部分
            if (user_info != null) {
                mLordLayout.setVisibility(View.VISIBLE);
                // 用户头像
                imageLoader.displayImage(user_info.face, mLordHeadImg, OptionsManager.roundedOptions);
                imageLoader.displayImage(user_info.face, ivTitleImg, OptionsManager.roundedOptions);
                String vip_icon = user_info.vip_icon;
                String auth_icon = user_info.auth_icon;
                // 是否显示认证标识及Vip标识
                if (user_info.is_vip == 1 && !TextUtils.isEmpty(vip_icon)) {
                    // A VIP icon takes precedence over the auth icon in both the header and the
                    // title bar.
                    mLordRoleImg.setVisibility(View.GONE);
                    ivRoleimg.setVisibility(View.GONE);
                    mLordVipMarkImg.setVisibility(View.VISIBLE);
                    ivVipMark.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(mLordVipMarkImg, vip_icon, DefaultImageLoadConfig.optionsUserLv());
                    ImageLoaderNew.loadStringRes(ivVipMark, vip_icon, DefaultImageLoadConfig.defConfigBuilder().build());
                } else {
                    int visitvisibility = TextUtils.isEmpty(auth_icon) ? View.GONE : View.VISIBLE;
                    mLordRoleImg.setVisibility(visitvisibility);
                    ivRoleimg.setVisibility(visitvisibility);
                    mLordVipMarkImg.setVisibility(View.GONE);
                    ivVipMark.setVisibility(View.GONE);
                    ImageLoaderNew.loadStringRes(mLordRoleImg, auth_icon, DefaultImageLoadConfig.optionsUserLv());
                    ImageLoaderNew.loadStringRes(ivRoleimg, auth_icon, DefaultImageLoadConfig.optionsUserLv());
                }
                //昵称
                String nickname = "";
                if (!StringUtils.isEmpty(user_info.nickname)) {
                    nickname = user_info.nickname;
                }
                setEmojiTextView(mLordNickName, nickname);
                setEmojiTextView(tvTitleName, nickname);

                mLordNickName.requestLayout();
                // 等级图标
                ToolBitmap.displyLvIcon(this, user_info.lvicon, mLordLevelImg);
                // 达人
                mLordDyrenView.setData(imageLoader, user_info.doyen);
                //宝宝信息
                mLordBBText.setText(!StringUtils.isEmpty(user_info.birth_desc) ? user_info.birth_desc : "");
                // 是否是关注
                if (TopicUtils.isMyself(this, mTopicDetailModel.topic.user_info.uid)) {
                    mFocusImg.setVisibility(View.GONE);
                } else {
                    // There is no follow button on one's own topic or for an empty uid. The
                    // selector matches is_focused and prefers skin drawables over built-in ones.
                    mFocusImg.setVisibility(StringUtils.isEmpty(user_info.uid) ? View.GONE : View.VISIBLE);

                    if (user_info.is_focused != 1) {
                        Drawable nomarlDrawable = SkinUtil.getdrawableByName("btn_tzxq_gz");
                        //排除空指针，给一个默认值
                        if (nomarlDrawable == null) {
                            nomarlDrawable = getResources().getDrawable(R.drawable.btn_tzxq_gz);
                        }
                        Drawable pressedDrawable = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
                        if (pressedDrawable == null) {
                            pressedDrawable = getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
                        }
                        Drawable focusDrawa = ToolSource.getSelectorDrawable(nomarlDrawable, pressedDrawable);
                        mFocusImg.setImageDrawable(focusDrawa);

                        SkinUtil.setSrcSelector(mFocusImg, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");
                    } else {
                        Drawable nomarlDrawable = SkinUtil.getdrawableByName("btn_tzxq_ygz");
                        if (nomarlDrawable == null) {
                            nomarlDrawable = getResources().getDrawable(R.drawable.btn_tzxq_ygz);
                        }
                        Drawable pressedDrawable = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
                        if (pressedDrawable == null) {
                            pressedDrawable = getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
                        }
                        Drawable unFocusDrawa = ToolSource.getSelectorDrawable(nomarlDrawable, pressedDrawable);
                        mFocusImg.setImageDrawable(unFocusDrawa);
                        SkinUtil.setSrcSelector(mFocusImg, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");// 已关注
                    }
                }
            } else {
                mLordLayout.setVisibility(View.GONE);
            }

            // Sets the activity button and coin badge; for attr types 103 and 104, setSkipTypeData
            // calls it again in this same pass.
            setActivityInfo(topic.active_info, model.task_coin);
            // 标题
            setEmojiTextView(mTopicTitle, !StringUtils.isEmpty(topic.title) ? topic.title : "");
            if (topic.type_img != null)
                ToolString.addTagText(mTopicTitle, topic.type_img.getTipIcon());
            // 内容
            setEmojiTextView(mTopicContent, !StringUtils.isEmpty(topic.content) ? topic.content : "", false);
            // 图片
            String pictureUrl;
            int pic_width;
            int pic_height;
            // Long pictures use their own URL and size and show a tag; an empty URL hides the
            // picture block.
            if (1 == topic.is_long_pic) {
                mTopicLongImgTag.setVisibility(View.VISIBLE);
                pictureUrl = topic.long_picture;
                pic_width = topic.long_picture_width;
                pic_height = topic.long_picture_height;
            } else {
                mTopicLongImgTag.setVisibility(View.GONE);
                pictureUrl = topic.picture;
                pic_width = topic.width;
                pic_height = topic.height;
            }
            if (ToolString.isEmpty(pictureUrl)) {
                mTopicImgLayout.setVisibility(View.GONE);
            } else {
                mTopicImgLayout.setVisibility(View.VISIBLE);
                TopicUtils.setTopicPicBaseOnParent(imageLoader, pictureUrl, PIC_WIDTH, mTopicImg, pic_width, pic_height);
                // Opens the gallery with request code 10, so a floor chosen there comes back
                // through onActivityResult.
                mTopicImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topic.is_long_pic == 0) {
                            GalleryImageActivity.startActivityForResult(TopicDetailActivityNew.this,
                                    topic.typeid, topic.id, "0", topic.picture, 10,
                                    mTopicDetailModel.comment_guide);
                        } else {
                            GalleryImageActivity.startActivityForResult(TopicDetailActivityNew.this,
                                    topic.typeid, topic.id, "0", topic.long_picture, 10,
                                    mTopicDetailModel.comment_guide);
                        }
                    }
                });
            }

            // content_type 1 selects the new layout; any other value selects the old one.
            if (topic.content_type == 1) {
                llNewLayout.setVisibility(View.VISIBLE);
                llOldLayout.setVisibility(View.GONE);
            } else {
                llNewLayout.setVisibility(View.GONE);
                llOldLayout.setVisibility(View.VISIBLE);
            }

            // Every optional header block is hidden first and shown again only if this model needs
            // it, so a refresh does not leave blocks from old data.
            setSkipTypeData(topic.attr_info);
            mWebViewStub.setVisibility(View.GONE);
            mAdViewStub.setVisibility(View.GONE);
            mSolutionViewStub.setVisibility(View.GONE);
            mVoteViewStub.setVisibility(View.GONE);
            // Only typeids "17" and "18" load the activity web view.
            if ("17".equals(topic.typeid) || "18".equals(topic.typeid)) {
                initHeadWebView(mTopicDetailModel.activity);
            }

            // From here on, bid holds the topic's own bang id, which the ad request uses.
            bid = model.topic.bid;

            // Typeids "21" and "15" show the solved seal and the accepted answers.
            if ("21".equals(topic.typeid) || "15".equals(topic.typeid)) {
                boolean is_solve = topic.is_solve == 1;
                initHeadSolution(is_solve, model.solved_comment);
            }
            initVoteView(topic.voting_info);
            // 广告
            initHeadAd(bid, model.ad_info);
            mTopicPublishTime.setText(!StringUtils.isEmpty(topic.dateline_desc) ? topic.dateline_desc : "");
            //标签
            initTagsView(model.tags);
            setHeadZanData();
            //设置分享列表
            setShareList(model);
        }
    }

    private void setShareList(TopicDetailModel model) {
        // Needs a non-empty channel list; the module is hidden unless isInstallWX or isInstallQQ
        // reports an installed app.
        if (model != null && model.share_info != null && model.share_info.main_floor!= null &&  model.share_info.main_floor.channels!= null && !model.share_info.main_floor.channels.isEmpty() ){
            llShareModule.setVisibility(View.VISIBLE);
            llShareList.removeAllViews();
            tvShareText.setText(model.share_info.main_floor.header);
            if (ToolAppInfo.isInstallWX(this) || ToolAppInfo.isInstallQQ(this)){
                llShareModule.setVisibility(View.VISIBLE);
            }else{
                llShareModule.setVisibility(View.GONE);
            }

            for (int j = 0; j < model.share_info.main_floor.channels.size(); j++) {
                final TopicDetailModel.TopicShareInfoBean.MainFloorBean.ChannelsBean channelsBean = model.share_info.main_floor.channels.get(j);
                // Each item takes a quarter of the module's current width.
                int allW = llShareModule.getWidth();
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(allW / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(this).inflate(R.layout.topic_share_item, llShareList, false);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_share_item_icon);
                TextView tvText = (TextView) view.findViewById(R.id.tv_share_item_name);
                ImageLoaderNew.loadStringRes(ivIcon,channelsBean.icon);
                tvText.setText(channelsBean.text);
                // Channels whose app is missing are inflated but skipped, so they never reach the
                // row.
                if (("wechat_friends".equals(channelsBean.name) || "wechat_moments".equals(channelsBean.name)) && (!ToolAppInfo.isInstallWX(this))){
                    continue;
                }
                if ("qq".equals(channelsBean.name) && (!ToolAppInfo.isInstallQQ(this))){
                    continue;
                }
                // Clicks map channel names to share actions and log 1 to 4 in that order.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("wechat_friends".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.shareToWxFriendImmediate();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|1| | | ");
                        }else if ("wechat_moments".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.shareToWxCircle();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|2| | | ");
                        }else if ("qq".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.shareToQQ();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|3| | | ");
                        }else if ("more".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.show();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|4| | | ");
                        }
                    }
                });
                llShareList.addView(view, childParams);
            }
        }else{
            llShareModule.setVisibility(View.GONE);
        }
    }

    private void setActivityInfo(final TopicDetailModel.ActiveInfoBean activityInfo, TopicDetailModel.TaskCoinBean coinBean) {
        if (activityInfo != null) {
            // Hidden first, so unknown types leave it hidden. Known types show the server icon or
            // a built-in default, and tourists who tap it get login dialog type 10.
            ivActivityTopic.setVisibility(View.GONE);
            // "103" opens publishing in join mode; "104" opens reply with the activity guide;
            // "24", "118" and "119" post a comment through faDongFuifu; "116" and "250" open the
            // record screen.
            if ("103".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                String bid = "";
                if (mTopicDetailModel.topic != null && mTopicDetailModel.topic.bid != null) {
                    bid = mTopicDetailModel.topic.bid;
                }
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                final String finalBid = bid;

                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            if (mTopicDetailModel.topic != null) {
                                PublishNormalTopicAct.startInstanceJoinActivity(TopicDetailActivityNew.this, mTid,
                                        finalBid, activityInfo.titletag, mTopicDetailModel.topic.title, activityInfo.guide);
                            }
                        }
                    }
                });
            } else if ("104".equals(activityInfo.typeid)) {//跳转到回复页面
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel,
                                    activityInfo.guide, "3");
                        }
                    }
                });
            } else if ("24".equals(activityInfo.typeid) || "118".equals(activityInfo.typeid) || "119".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else if ("24".equals(activityInfo.typeid)) {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_gxt);
                } else if ("118".equals(activityInfo.typeid)) {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_yqfd);
                } else if ("119".equals(activityInfo.typeid)) {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_jbb);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            faDongFuifu(activityInfo.typeid);
                        }
                    }
                });
            } else if ("116".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(TopicDetailActivityNew.this, "", "");
                        }
                    }
                });
            } else if ("250".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(TopicDetailActivityNew.this, "", "", 1);
                        }
                    }
                });
            }
        } else {
            ivActivityTopic.setVisibility(View.GONE);
        }
        // The coin badge shows for a non-empty coin other than "0".
        if (coinBean != null && !StringUtils.isEmpty(coinBean.coin) && !"0".equals(coinBean.coin)) {
            rlCoin.setVisibility(View.VISIBLE);
            tvCoin.setText(coinBean.coin);
            ToolCollecteData.collectStringData(this, "21685");
        } else {
            rlCoin.setVisibility(View.GONE);
        }
        // With both badges visible, the coin turns 90° in 900 ms and is then hidden while the
        // activity button turns from -180° to 0 over 1800 ms. The coin alone spins a full turn in
        // 1800 ms.
        if (ivActivityTopic.getVisibility() == View.VISIBLE && rlCoin.getVisibility() == View.VISIBLE) {
            ObjectAnimator animationCoin = ObjectAnimator.ofFloat(rlCoin, "rotationY", new float[]{0.0f, 90.0f});
            animationCoin.setInterpolator(new LinearInterpolator());
            animationCoin.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlCoin.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animationCoin.setDuration(900);
            animationCoin.start();
            ObjectAnimator animationLeft = ObjectAnimator.ofFloat(ivActivityTopic, "rotationY", new float[]{-180.0f, 0.0f});
            animationLeft.setInterpolator(new LinearInterpolator());
            animationLeft.setDuration(1800);
            animationLeft.start();
        } else if (rlCoin.getVisibility() == View.VISIBLE) {
            ObjectAnimator animationCoin = ObjectAnimator.ofFloat(rlCoin, "rotationY", new float[]{0.0f, 360f});
            animationCoin.setInterpolator(new LinearInterpolator());
            animationCoin.setDuration(1800);
            animationCoin.start();
        }
        // A coin click opens reply with source "-1" for logged-in users.
        rlCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21686");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(10).showDialog();
                    }
                } else {
                    TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel, "", "-1");
                }
            }
        });
    }

    private void faDongFuifu(final String activityId) {
        // Posts a comment of the given activity type straight to the topic, with v 4 and f
        // "topic_" plus the type.
        PostRequest postRequest = OkGo.post(BaseDefine.host + "/topic/comment/new")
                .params("v", "4")
                .params("tid", getTid())
                .params("f", "topic_" + activityId)
                .params("typeid", activityId);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("ret");
                    if ("0".equals(code)) {
                        if (jsonObject.optJSONObject("data") != null) {
                            // A floornum of 0 or more is passed to afterComment, which acts only
                            // on values above 0. A missing floornum defaults to -1 and is skipped.
                            int floorNum = jsonObject.optJSONObject("data").optInt("floornum", -1);
                            if (floorNum > -1) {
                                setIsShowSortView(true);
                                Intent intent = new Intent();
                                intent.putExtra("new_floorNum", floorNum);
                                afterComment(intent);
                            }
                            JSONObject obj = jsonObject.optJSONObject("data").optJSONObject("tips");
                            if (obj != null) {
                                String msg = obj.optString("msg", "");
                                if (!TextUtils.isEmpty(msg)) {
                                    showShortToast(msg);
                                }
                            }
                            // The activity type maps to a tips type (24 → 9, 118 → 7, 119 → 8,
                            // otherwise -1), which is broadcast locally with the returned tid.
                            int tipsType = -1;
                            if ("24".equals(activityId)) {
                                tipsType = 9;
                            } else if ("118".equals(activityId)) {
                                tipsType = 7;
                            } else if ("119".equals(activityId)) {
                                tipsType = 8;
                            }
                            int tid = jsonObject.optJSONObject("data").optInt("tid", -1);
                            Intent intent = new Intent("nursing_fa_dong_broadcast");
                            intent.putExtra("type", tipsType);
                            intent.putExtra("tid", tid);
                            LocalBroadcastManager.getInstance(TopicDetailActivityNew.this).sendBroadcast(intent);
                        }
                    } else {
                        String msg = jsonObject.optString("msg", "");
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    // Parse failures are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setFavImg(boolean isFavorite) {
        // A skin drawable is preferred; the built-in image is the fallback.
        if (isFavorite) {
            if (SkinUtil.getdrawableByName("tzxq_ysc") != null) {
                ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_ysc"));
                SkinUtil.setImageSrc(ivCollection, "tzxq_ysc");
            } else {
                ivCollection.setImageResource(R.drawable.tzxq_ysc);
            }
        } else {
            if (SkinUtil.getdrawableByName("tzxq_sc") != null) {
                ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_sc"));
                SkinUtil.setImageSrc(ivCollection, "tzxq_sc");
            } else {
                ivCollection.setImageResource(R.drawable.tzxq_sc);
            }
        }
    }

    private void setSkipTypeData(TopicDetailModel.TopicAttrInfo attrInfo) {
        // Every attachment stub is hidden first, then the typeid chooses which to fill; missing
        // attr_info or an unknown type leaves them all hidden.
        mLinkViewStub.setVisibility(View.GONE);
        mGoodsLayoutStub.setVisibility(View.GONE);
        mTryoutLayoutStub.setVisibility(View.GONE);
        mSpecialGoodsStub.setVisibility(View.GONE);
        mVideoStub.setVisibility(View.GONE);
        mBangLayoutStub.setVisibility(View.GONE);
        mMilesEvaCenterViewStub.setVisibility(View.GONE);
        m6Types730VersionStub.setVisibility(View.GONE);
        mJoinActivityStub.setVisibility(View.GONE);
        if (attrInfo == null) {
            return;
        }
        switch (attrInfo.typeid) {
            case 1:
            case 20:
                TopicUtils.initGoods(this, attrInfo, mHeadView, mGoodsLayoutStub);
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 10:
            case 15:
            case 100:
            case 106:
            case 108:
            case 109:
            case 110:
                mLinkViewStub.setVisibility(View.VISIBLE);
                TopicUtils.initLink(this, attrInfo, mHeadView, PIC_WIDTH);
                break;
            case 4:
            case 7:
            case 8:
                TopicUtils.initBangOrTopicData(this, attrInfo, mHeadView, mBangLayoutStub);
                AnalyticsEvent.collectTopicLinkClick(this, "8");
                break;
            case 9:
                TopicUtils.initVideo(this, attrInfo, mHeadView, mVideoStub, PIC_WIDTH);
                break;
            case 11:
                // Type 11 dispatches again on mall_type: "27"/"28" tryout, "6"/"4" goods, "5"
                // special goods, and anything else a link. An empty mall_type shows nothing.
                String mallType = attrInfo.mall_type;
                if (mallType == null || ToolString.isEmpty(mallType)) {
                    return;
                }
                if ("27".equals(mallType) || "28".equals(mallType)) {
                    TopicUtils.initTryout(this, attrInfo, mHeadView, mTryoutLayoutStub);
                } else if ("6".equals(mallType) || "4".equals(mallType)) {
                    TopicUtils.initGoods(this, attrInfo, mHeadView, mGoodsLayoutStub);
                } else if ("5".equals(mallType)) {
                    TopicUtils.initSpecialGoods(this, attrInfo, mHeadView, mSpecialGoodsStub, PIC_WIDTH);
                } else {
                    mLinkViewStub.setVisibility(View.VISIBLE);
                    TopicUtils.initLink(this, attrInfo, mHeadView, PIC_WIDTH);
                }
                break;
            case 550:
            case 551:
                TopicUtils.initMileEvaCenter(this, attrInfo, mHeadView, mMilesEvaCenterViewStub);
                break;
            case 103:
            case 104:
                // Types 103 and 104 run setActivityInfo again with the current model.
                TopicDetailModel topicDetailModel = mTopicDetailModel;
                if (topicDetailModel != null && topicDetailModel.topic != null) {
                    setActivityInfo(mTopicDetailModel.topic.active_info, mTopicDetailModel.task_coin);
                }
                break;
            case 105:
                TopicUtils.init6Types730Version(this, attrInfo, mHeadView, m6Types730VersionStub);
                // -2 marks the head exposure as already collected
                if (!TopicUtils.collectList.contains(-2)) {
                    // The marker stays in the static collectList until onDestroy clears it, so the
                    // head exposure is reported once per visit.
                    TopicUtils.collectList.add(Integer.valueOf(-2));
                    TopicUtils.collect730Type6ExposureHead(this, attrInfo.feature,
                            attrInfo.cur_tid + "");
                }
                break;
            default:
                break;
        }
    }

    private void initHeadSolution(boolean isHasPopAccept, List<TopicDetailModel.TopicHelpSolutionItem> topicHelpSolutionItemList) {
        //已经采纳
        if (isHasPopAccept) {
            addSolvedIcon();
        }

        // Each accepted answer is inflated into the solution layout, replacing the rows from
        // earlier data.
        if (topicHelpSolutionItemList != null && !topicHelpSolutionItemList.isEmpty()) {
            mSolutionViewStub.setVisibility(View.VISIBLE);
            LinearLayout solutionLayout = (LinearLayout) mHeadView.findViewById(R.id.sulotion_layout);
            solutionLayout.removeAllViews();
            for (TopicDetailModel.TopicHelpSolutionItem item : topicHelpSolutionItemList) {
                View childView = mInflater.inflate(R.layout.topic_accept_recommend_item, solutionLayout, false);

                TextView tvContent = (TextView) childView.findViewById(R.id.tv_solution_content);
                TextView tvName = (TextView) childView.findViewById(R.id.tv_solution_name);
                ImageView ivLevel = (ImageView) childView.findViewById(R.id.iv_solution_level);
                TextView tvDate = (TextView) childView.findViewById(R.id.tv_solution_date);
                TextView tvFloorNum = (TextView) childView.findViewById(R.id.tv_solution_num_page);

                tvContent.setOnClickListener(new BigTextDoubleClickListener(this, item.content));
                ToolEmoji.setEmojiTextViewHtml(tvContent, item.content);
                // Links in the HTML text are swapped for CustomURLSpan copies over the same
                // ranges, so taps go through that span instead of the default URLSpan.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = tvContent.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) tvContent.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    for (URLSpan url : urls) {
                        CustomURLSpan myurlspan = new CustomURLSpan(url.getURL());
                        ssb.setSpan(myurlspan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.removeSpan(url);
                    }
                    tvContent.setText(ssb);
                }
                tvDate.setText(item.dateline_desc);
                imageLoader.displayImage(item.lvicon, ivLevel);
                tvName.setText(item.nickname);
                tvFloorNum.setText("来自" + item.floornum + "楼");
                // solve_type 1 gets one badge, and any other value the other.
                Drawable drawable = 1 == item.solve_type ? getResources().getDrawable(R.drawable.tzxq_qz_xbtj_lmb) : getResources().getDrawable(R.drawable.tzxq_qz_lzcn_lmb);
                TopicUtils.setTextviewLeftIcon(tvName, drawable);
                SkinUtil.injectSkin(childView);
                solutionLayout.addView(childView);
            }
            SkinUtil.injectSkin(solutionLayout);
        }
    }

    private void initLastReadView() {
        // Making the stub visible inflates it, so its views can be found below; the text shows
        // readFloorRecord.
        last_read_stub.setVisibility(View.VISIBLE);
        TextView tvReadPosition = (TextView) findViewById(R.id.tv_read_to_position);
        ImageView ivClose = (ImageView) findViewById(R.id.v_close_position);
        tvReadPosition.setText(String.format(getString(R.string.last_time_read_to_position), String.valueOf(readFloorRecord)));
        tvReadPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mInflater.getContext(), mTid, "33");
                jumpToFloorInDefaultSort(readFloorRecord);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last_read_stub.setVisibility(View.GONE);
            }
        });
        // Cleared so a refresh does not show the bar again.
        isNeedReadRecordShow = false;
    }

    private void initVoteView(TopicDetailModel.TopicVoteDataInfo voting_info) {
        // A vote without options shows nothing. The author, and anyone who has already voted or
        // whose vote has ended, gets the result view; others get the choice view.
        if (voting_info == null || voting_info.options == null) {
            return;
        }
        mVoteViewStub.setVisibility(View.VISIBLE);
        //投票
        AnalyticsEvent.collectTopicLinkClick(this, "11");
        if (mTopicDetailModel.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(this))) {
            initIsVotedView(voting_info);
        } else {
            if (voting_info.isVoted() || voting_info.isOutDate()) {
                initIsVotedView(voting_info);
            } else {
                initNoVotedView(voting_info);
            }
        }
    }


    private void initNoVotedView(final TopicDetailModel.TopicVoteDataInfo voting_info) {
        LinearLayout linearLayout = (LinearLayout) mHeadView.findViewById(R.id.vote_view);
        TextView tvVoteTitle = (TextView) linearLayout.findViewById(R.id.tv_vote_title);
        TextView tvMaxCount = (TextView) linearLayout.findViewById(R.id.tv_max_count);
        TextView tvEndTime = (TextView) linearLayout.findViewById(R.id.tv_end_time);
        TextView tvInTotal = (TextView) linearLayout.findViewById(R.id.tv_in_total);
        final Button mBtnVote = (Button) linearLayout.findViewById(R.id.btn_vote);

        // The button starts greyed out until clickItemSelectVote records a pick.
        mBtnVote.setVisibility(View.VISIBLE);
        if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_wxz") != null) {
            TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_wxz"));
        } else {
            mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_wxz);
        }
        mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
        mBtnVote.setClickable(false);
        mBtnVote.setText("立即投票");
        linearLayout.findViewById(R.id.lay_recent_user).setVisibility(View.GONE);

        if (StringUtils.isEmpty(voting_info.title)) {
            tvVoteTitle.setVisibility(View.GONE);
        } else {
            tvVoteTitle.setVisibility(View.VISIBLE);
            tvVoteTitle.setText(voting_info.title);
        }

        tvMaxCount.setText(voting_info.max_count_text);
        tvEndTime.setText(voting_info.end_time_text);
        tvInTotal.setText(new StringBuilder(voting_info.total).append(" 人参与"));
        if (voting_info.options != null) {
            LinearLayout layVoteChice = (LinearLayout) linearLayout.findViewById(R.id.lay_vote_chice);
            // The rows are rebuilt on every call; each option's val is the tag that
            // clickItemSelectVote collects.
            layVoteChice.removeAllViews();
            for (int i = 0; i < voting_info.options.size(); i++) {
                final TopicDetailModel.TopicVoteDataInfo.Options options = voting_info.options.get(i);
                View view = mInflater.inflate(R.layout.item_vote, layVoteChice, false);
                view.setTag(options);
                layVoteChice.addView(view);

                ImageView ivVotePic = (ImageView) view.findViewById(R.id.iv_vote_pic);
                ImageView ivVoteSelect = (ImageView) view.findViewById(R.id.iv_vote_select);
                TextView tvVoteContent = (TextView) view.findViewById(R.id.tv_vote_content);
                tvVoteContent.setText(options.text);
                if (!TextUtil.isEmpty(options.img)) {
                    ivVotePic.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(options.img, ivVotePic);
                }
                String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
                if (mTopicDetailModel.uid.equals(uid)) {
                    ivVoteSelect.setVisibility(View.GONE);
                } else {
                    ivVoteSelect.setVisibility(View.VISIBLE);
                }
                ivVoteSelect.setTag(options.val);
                ivVoteSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItemSelectVote(mBtnVote, (ImageView) v, voting_info);
                    }
                });
                SkinUtil.setTextColor(view.findViewById(R.id.tv_vote_content), "gray_2");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_count), "gray_9");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_percent), "vote_text");

                SkinUtil.setBackground(view.findViewById(R.id.item_bg), "vote2");

                SkinUtil.injectSkin(view);
            }
        }
        mBtnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDoVote(voting_info);
            }
        });
        SkinUtil.injectSkin(linearLayout);
    }

    private void initIsVotedView(final TopicDetailModel.TopicVoteDataInfo voting_info) {
        LinearLayout linearLayout = (LinearLayout) mHeadView.findViewById(R.id.vote_view);
        TextView tvVoteTitle = (TextView) linearLayout.findViewById(R.id.tv_vote_title);
        TextView tvMaxCount = (TextView) linearLayout.findViewById(R.id.tv_max_count);
        TextView tvEndTime = (TextView) linearLayout.findViewById(R.id.tv_end_time);
        TextView tvInTotal = (TextView) linearLayout.findViewById(R.id.tv_in_total);
        final Button mBtnVote = (Button) linearLayout.findViewById(R.id.btn_vote);
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
        // Button text: the author sees 投票进行中 or 投票已结束; others see 参与讨论 while the vote is open and
        // 投票已结束 after it ends.
        if (mTopicDetailModel.uid.equals(uid)) {
            if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj") != null) {
                TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj"));
            } else {
                mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_bkdj);
            }
            mBtnVote.setTextColor(SkinUtil.getColorByName("gray_9"));
            mBtnVote.setClickable(false);
            if (!voting_info.isOutDate()) {
                mBtnVote.setText("投票进行中");

            } else {
                mBtnVote.setText("投票已结束");
            }
        } else {
            if (!voting_info.isOutDate()) {
                if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_kdj") != null) {
                    TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_kdj"));
                } else {
                    mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_kdj);
                }
                mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
                mBtnVote.setClickable(false);
                mBtnVote.setText("参与讨论");
            } else {
                if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj") != null) {
                    TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj"));
                } else {
                    mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_bkdj);
                }
                mBtnVote.setClickable(false);
                mBtnVote.setTextColor(SkinUtil.getColorByName("gray_9"));
                mBtnVote.setText("投票已结束");
            }
        }

        if (StringUtils.isEmpty(voting_info.title)) {
            tvVoteTitle.setVisibility(View.GONE);
        } else {
            tvVoteTitle.setVisibility(View.VISIBLE);
            tvVoteTitle.setText(voting_info.title);
        }

        tvMaxCount.setText(voting_info.max_count_text);
        tvEndTime.setText(voting_info.end_time_text);
        tvInTotal.setText(new StringBuilder(voting_info.total).append(" 人参与"));
        if (voting_info.options != null) {
            LinearLayout layVoteChice = (LinearLayout) linearLayout.findViewById(R.id.lay_vote_chice);
            layVoteChice.removeAllViews();
            for (int i = 0; i < voting_info.options.size(); i++) {
                TopicDetailModel.TopicVoteDataInfo.Options options = voting_info.options.get(i);
                View view = mInflater.inflate(R.layout.item_vote, layVoteChice, false);
                view.setTag(options);
                layVoteChice.addView(view);

                ImageView ivVotePic = (ImageView) view.findViewById(R.id.iv_vote_pic);
                TextView tvVoteContent = (TextView) view.findViewById(R.id.tv_vote_content);
                view.findViewById(R.id.iv_vote_select).setVisibility(View.GONE);
                VoteProgressBar pbVote = (VoteProgressBar) view.findViewById(R.id.pb_vote);

                view.findViewById(R.id.lay_vote_select_result).setVisibility(View.VISIBLE);
                ImageView ivVoteIsSelect = (ImageView) view.findViewById(R.id.iv_vote_is_select);
                TextView tvOptionCount = (TextView) view.findViewById(R.id.tv_option_count);
                TextView tvOptionPercent = (TextView) view.findViewById(R.id.tv_option_percent);

                tvVoteContent.setText(options.text);
                // Results use the server's percent and count, and the options the viewer chose
                // show the selected mark.
                pbVote.setProgress(options.percent);
                tvOptionCount.setText(new StringBuilder(options.count).append(" 票"));
                tvOptionPercent.setText("" + options.percent + "%");

                if (!TextUtil.isEmpty(options.img)) {
                    ivVotePic.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(options.img, ivVotePic);
                }
                if (1 == options.is_selected) {
                    ivVoteIsSelect.setVisibility(View.VISIBLE);
                }

                SkinUtil.setTextColor(view.findViewById(R.id.tv_vote_content), "gray_2");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_count), "gray_9");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_percent), "vote_text");

                SkinUtil.setBackground(view.findViewById(R.id.item_bg), "vote2");

                SkinUtil.injectSkin(view);
            }

        }
        SkinUtil.injectSkin(linearLayout);

        // A click runs clickDoVote, which opens the reply screen for a voter on an open vote.
        mBtnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDoVote(voting_info);

            }
        });
    }

    private void clickItemSelectVote(Button mBtnVote, ImageView ivVoteSelect, TopicDetailModel.TopicVoteDataInfo voting_info) {
        boolean isSingleSelection = voting_info.isSingleSelection();
        int max_count = voting_info.max_count;
        String max_count_text = voting_info.max_count_text;
        String tag = (String) ivVoteSelect.getTag();
        // Multi-choice toggles the value but refuses a new pick once max_count values are held.
        // Example: with max_count 2 and {a, b} held, tapping c only shows max_count_text.
        if (!isSingleSelection) {
            boolean contain = false;
            for (String item : mVoteSelectItems) {
                if (item.equals(tag)) {
                    contain = true;
                    break;
                }
            }
            if (contain) {
                mVoteSelectItems.remove(tag);
                ivVoteSelect.setImageResource(R.drawable.vote_normal);
            } else {
                if (max_count == mVoteSelectItems.size()) {
                    showShortToast(max_count_text);
                } else {
                    mVoteSelectItems.add(tag);
                    if (SkinUtil.getdrawableByName("vote_select") != null) {
                        ivVoteSelect.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                    } else {
                        ivVoteSelect.setImageResource(R.drawable.vote_select);
                    }
                }
            }
        } else {
            // Single choice: tapping the held option clears it, and tapping another first clears
            // the old image and value, so at most one value is held.
            if (mVoteSelectItems.size() == 1 && tag.equals(mVoteSelectItems.get(0))) {
                mVoteSelectItems.remove(tag);
                ivVoteSelect.setImageResource(R.drawable.vote_normal);
                mOldSingleImg = null;
            } else {
                if (mOldSingleImg != null) {
                    String oldtag = (String) mOldSingleImg.getTag();
                    mVoteSelectItems.remove(oldtag);
                    mOldSingleImg.setImageResource(R.drawable.vote_normal);
                }
                mVoteSelectItems.add(tag);
                if (SkinUtil.getdrawableByName("vote_select") != null) {
                    ivVoteSelect.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                } else {
                    ivVoteSelect.setImageResource(R.drawable.vote_select);
                }
                mOldSingleImg = ivVoteSelect;
            }
        }
        mBtnVote.setText("立即投票");
        mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
        // The vote button is clickable exactly when something is picked.
        if (mVoteSelectItems.isEmpty()) {
            mBtnVote.setClickable(false);
            if (SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_kdj") != null) {
                TopicUtils.setBackground(mBtnVote, SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_wxz"));
            } else {
                mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_wxz);
            }
        } else {
            mBtnVote.setClickable(true);
            if (SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_kdj") != null) {
                TopicUtils.setBackground(mBtnVote, SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_kdj"));
            } else {
                mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_kdj);
            }
        }
    }

    private void clickDoVote(TopicDetailModel.TopicVoteDataInfo voting_info) {
        // Tourists get login dialog type 11.
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
            if (mLoginDialog!=null) {
                mLoginDialog.setType(11).showDialog();
            }
            return;
        }
        if (voting_info == null) {
            return;
        }
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
        // The author's tap does nothing.
        if (mTopicDetailModel.uid.equals(uid)) {
            //是楼主
        } else {
            // A voter on an open vote is sent to the reply screen with the vote's topic_text and
            // request code 12; an ended vote does nothing.
            if (voting_info.isVoted()) {
                if (!voting_info.isOutDate()) {
                    if (mTopicDetailModel != null && mTopicDetailModel.bang != null && mTopicDetailModel.topic != null && mTopicDetailModel.topic.voting_info != null) {
                        String bid = mTopicDetailModel.bang.bid;
                        String tId = mTopicDetailModel.topic.id;
                        String tTitle = mTopicDetailModel.topic.title;
                        String tType = mTopicDetailModel.topic.typeid;
                        String tPic = mTopicDetailModel.topic.picture;
                        String tNick = mTopicDetailModel.topic.user_info != null ? mTopicDetailModel.topic.user_info.nickname : "";
                        ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                        replyTopicParam.setTid(tId).settTitle(tTitle).settTypeid(tType).setcContent(voting_info.topic_text).settPicture(tPic).settNickName(tNick).setBid(bid).setSource_from("4");
                        ReplyTopicActivity.startActForResult(this, replyTopicParam, 12);
                    }
                }
            } else {
                ToolCollecteData.collectStringData(this, "10294", mTid + "| | | | ");
                if (!voting_info.isOutDate()) {
                    // The values are sent comma-joined; for example, picks "2" and "5" give "2,5".
                    if (mVoteSelectItems.size() == 0) {
                        showShortToast("请选择投票选项");
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mVoteSelectItems.size(); i++) {
                            sb.append(mVoteSelectItems.get(i));
                            if (i < mVoteSelectItems.size() - 1) {
                                sb.append(",");
                            }
                        }
                        actionReqVoteResult(uid, mTid, "0", sb.toString());
                    }
                }
            }
        }
    }

    private void actionReqVoteResult(String uid, String tid, String cid, final String options) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }

        // The loading dialog opens in onBefore and closes on success or error.
        OkGo.get(BaseDefine.host + "/topic-vote/result")
                .params("mvc", "1")
                .params("uid", uid)
                .params("tid", tid)
                .params("cid", cid)
                .params("options", options)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog(TopicDetailActivityNew.this);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoading(TopicDetailActivityNew.this);
                        LmbRequestResult data = null;
                        try {
                            data = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data == null) {
                            return;
                        }
                        // ret 0 redraws the header as results. 1004 and 1010 show the message and
                        // redraw the results when data comes back.
                        if ("0".equals(data.ret)) {
                            TopicDetailModel.TopicVoteDataInfo voting_info = TopicDetailModel.TopicVoteDataInfo.pasJsonData((JSONObject) data.data);
                            //投票后
                            initIsVotedView(voting_info);
                        } else if ("1004".equals(data.ret) || "1010".equals(data.ret)) {
                            if (data.msg != null) {
                                showShortToast(data.msg);
                            }
                            if (data.data == null) {
                                return;
                            }
                            TopicDetailModel.TopicVoteDataInfo voting_info = TopicDetailModel.TopicVoteDataInfo.pasJsonData((JSONObject) data.data);
                            //投票后
                            initIsVotedView(voting_info);
                        } else if (data.msg != null) {
                            showShortToast(data.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoading(TopicDetailActivityNew.this);
                    }
                });
    }

    private void initHeadAd(final String bid, final TopicDetailModel.TopicDetailADItem adItem) {
        // The ad shows only when the server sets is_show to 1.
        if (null == adItem || 1 != adItem.is_show) {
            return;
        }
        mAdViewStub.setVisibility(View.VISIBLE);
        final LinearLayout bannerParent = (LinearLayout) mHeadView.findViewById(R.id.rl_banner_parent1);

        adViewPager = (AdvPagerView) mHeadView.findViewById(R.id.vp_topic_detail_ad);
        if (null == adViewPager) {
            return;
        }
        adViewPager.setAdSize(2);
        adViewPager.hasClose(true);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("mvc", "1");
        params.put("pid", "" + adItem.ad_id);
        try {
            // ext_data is JSON with bid inserted as it is (bid 123 gives {"bid":123}), then
            // URL-encoded in UTF-8.
            params.put("ext_data", URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adViewPager.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
        // Closing the ad hides its stub.
        adViewPager.setOnCloseListener(new AdvPagerView.OnCloseListener() {
            @Override
            public void onAdClose() {
                mAdViewStub.setVisibility(View.GONE);
            }
        });
        // Clicks and exposures are logged with the 1-based position, pid and id.
        adViewPager.setAdListener(new AdvPagerView.AdListener() {
            @Override
            public void onClick(int position, Banner banner) {
                ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10292", (position + 1) + "|" + banner.pid + "|" + banner.id + "| | ");
            }

            @Override
            public void onExposure(int position, Banner banner) {
                ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10291", (position + 1) + "|" + banner.pid + "|" + banner.id + "| | ");
            }
        });

        SkinUtil.injectSkin(bannerParent);
    }

    public void refreshActiveWV() {
        // The flag is consumed even when no web view is showing, so a reload request is not
        // carried over to a later resume.
        if (isRefreshActiveWebView) {
            isRefreshActiveWebView = false;
            if (mWebViewStub != null && mWebViewStub.getVisibility() == View.VISIBLE) {
                TopicWebView webView = (TopicWebView) mHeadView.findViewById(R.id.webView);
                webView.reload();
            }
        }
    }

    @JavascriptInterface
    private void initHeadWebView(TopicDetailModel.TopicDetailActive webInfo) {
        // Needs an activity_link; the URL is loaded with cookie parameters added.
        if (null != webInfo && !StringUtils.isEmpty(webInfo.activity_link)) {
            mWebViewStub.setVisibility(View.VISIBLE);
            webView = (TopicWebView) mHeadView.findViewById(R.id.webView);
            String url = FullScreenWebViewActivity.addCookie2Url(this, webInfo.activity_link);
            webView.loadUrl(url);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(true); // 支持缩放
            settings.setTextZoom(100);
            //设置useragent
            settings.setUserAgentString(FullScreenWebViewActivity.getWebViewUserAgent(this));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //游客登录时，拦截登录和注册链接，改为弹出登录框
                    if (!ToolString.isEmpty(url)) {
                        // Tourists tapping links that contain typeid=7001 or typeid=1000 get login
                        // dialogs 12 or 13 instead of the page.
                        if (url.contains("typeid=7001")) {
                            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                                if (mLoginDialog != null) {
                                    mLoginDialog.setType(12).showDialog();
                                }
                                return true;
                            }
                        } else if (url.contains("typeid=1000")) {
                            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                                if (mLoginDialog != null) {
                                    mLoginDialog.setType(13).showDialog();
                                }
                                return true;
                            }
                        }
                    }
                    //处理协议
                    if (FullScreenWebViewActivity.processCustomUrl(TopicDetailActivityNew.this, url)) {
                        // URLs that processCustomUrl handles stop here; other URLs reload in this
                        // view with cookie parameters added.
                        return true;
                    } else {
                        String newUrl = FullScreenWebViewActivity.addCookie2Url(TopicDetailActivityNew.this, url);
                        view.loadUrl(newUrl);
                        if (newUrl.contains("http://taobao//")) {
                            newUrl = newUrl.replace("http://taobao//", "http://");
                        }
                        return super.shouldOverrideUrlLoading(view, newUrl);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

        }
    }

    /**
     * 展示话题的tag标签
     *
     * @param tag_info
     */
    private void initTagsView(List<TopicDetailModel.TopicTagItem> tag_info) {
        if (tag_info == null || tag_info.size() == 0) {
            tag_layout.setVisibility(View.GONE);
        } else {
            tag_FlowLayout.removeAllViews();
            boolean noReal = true;
            for (int i = 0; i < tag_info.size(); i++) {
                final TopicDetailModel.TopicTagItem item = tag_info.get(i);
                // Null or blank names are skipped.
                if (item == null || item.name == null || TextUtils.isEmpty(item.name)) {
                    continue;
                }
                TextView label = (TextView) mInflater.inflate(R.layout.topic_detail_tag_text, tag_FlowLayout, false);
                label.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                label.setText(item.name);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "15");
                        // Bang tags open the bang page; other tags open the knowledge label page
                        // with tagId, title and fromName "topic".
                        if (item.isBangTag) {
                            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(TopicDetailActivityNew.this, item.id, "3_10");
                        } else {
                            Intent in = new Intent();
                            in.putExtra("tagId", item.id);
                            in.putExtra("title", item.name);
                            in.putExtra("fromName", "topic");
                            AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(TopicDetailActivityNew.this, in);
                        }
                    }
                });
                tag_FlowLayout.addView(label);
                noReal = false;
                SkinUtil.injectSkin(label);
            }
            // The row shows only if at least one label was added.
            if (noReal) {
                tag_layout.setVisibility(View.GONE);
            } else {
                tag_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    //同步删除回帖
    public void syncDeleteComment(String cid) {
        // Updates only the controller's cached lists; the adapter's current list is not touched
        // here.
        mCommentDataContoller.syncDeleteComment(cid);
    }

    /**
     * 显示人群漫游
     */
    public void showRoamController() {
        // Created once against the content container and reused.
        if (null == mRoamController) {
            mRoamController = new TopicRoamController(this, getContentContainer());
        }
        mRoamController.show();
    }

    /**
     * 获取热帖
     * @return
     */
    public List<TopicDetailModel.TopicCommentsItem> getHotList() {
        return mTopicDetailModel != null ? mTopicDetailModel.hot_comment_list : null;
    }

    /**
     * 弹窗提示，确定后结束当前页面
     *
     * @param message
     */
    private void finishActivityDialog(String message) {
        // The dialog's single button dismisses it and finishes the activity.
        ToolWidget.showOneButtonDialog(TopicDetailActivityNew.this, message, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
    }

    /**
     * 设置是否展示排序view
     * @param isShowSortView
     */
    public void setIsShowSortView(boolean isShowSortView) {
        this.isShowSortView = isShowSortView;
    }

    public boolean getIsShowSortView() {
        return this.isShowSortView;
    }

    /**
     * 是否展示热帖
     * @return
     */
    public boolean isShowHotList(){
        // When deleted comments are hidden, the hot list counts only if one item has visible 1.
        if(getHotList() == null || getHotList().isEmpty()){
            return false;
        }
        if(!isDelededCommentShow()){
            for(TopicDetailModel.TopicCommentsItem hotItem : getHotList()){
                if(hotItem.visible ==1){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 回帖完毕之后处理帖子信息
     *
     * @param data
     */
    private void afterComment(Intent data) {
        if (mTopicDetailModel != null) {
            // Counts the reply locally: comment_count + 1 and the label "已有N条回复".
            mTopicDetailModel.comment_count += 1;
            mTopicDetailModel.comment_count_desc = "已有" + mTopicDetailModel.comment_count + "条回复";
            reply_num_desc.setText(mTopicDetailModel.comment_count_desc);
            // For an unsolved typeid "15" topic, the restricted hint stays in place.
            if (mTopicDetailModel.topic != null && (!"15".equals(mTopicDetailModel.topic.typeid) || mTopicDetailModel.topic.is_solve == 1)) {
                etReply.setText("回复楼主：");
                if (mTopicDetailModel.comment_count <= 0) {
                    reply_num_desc.setVisibility(View.GONE);
                } else {
                    reply_num_desc.setVisibility(View.VISIBLE);
                }
            }
            // A non-author's reply retires the comment tips: guide_icon_type becomes 0, so
            // showFootByType hides them later.
            if (!TopicUtils.isMyself(this, mTopicDetailModel.uid)) {
                mTopicDetailModel.guide_icon_type = 0;
                if (mFirstCommentStub.getVisibility() == View.VISIBLE) {
                    mFirstCommentStub.setVisibility(View.GONE);
                }
                if (mQiangJiFenStub.getVisibility() == View.VISIBLE) {
                    mQiangJiFenStub.setVisibility(View.GONE);
                }
            }
        }

        if (data != null) {
            // Only a positive new floor triggers a list update.
            int newFloorNum = data.getIntExtra("new_floorNum", 0);
            if (newFloorNum > 0) {
                // The newest sort reloads page 1, and the cached sorts are cleared.
                if (mSortType == 2) {
                    requestTopicDetailAfterComment(1);
                    mCommentDataContoller.clear();
                } else if (mSortType == 4 && !TopicUtils.isMyself(this, mTopicDetailModel.uid)) {
                    // In sort 4 a non-author's comment triggers no fetch; the caches are still
                    // cleared.
                    mCommentDataContoller.clear();
                    if (!mAdapter.isCommentEmpty()) {
                        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);
                    }
                    return;
                } else {
                    // Default sort uses the new floor; other sorts estimate it from comment_count
                    // + 1. Example: mPageStart 1 with 40 held gives currentMaxPage 2; floor 38 is
                    // on page 2 and is fetched, while floor 41 is on page 3, beyond what is held,
                    // so nothing is fetched.
                    int totolFloorNum = newFloorNum;
                    if (mTopicDetailModel != null && mSortType != 1) {
                        totolFloorNum = mTopicDetailModel.comment_count + 1;
                    }
                    int commentSize = mAdapter.getCommentDatas().size();
                    int base = commentSize % PAGE_SIZE == 0 ? 0 : 1;
                    int currentMaxPage = mPageStart + commentSize / PAGE_SIZE + base - 1;
                    int maxPage = totolFloorNum / PAGE_SIZE + (totolFloorNum % PAGE_SIZE != 0 ? 1 : 0);
                    if (currentMaxPage == 0 || (maxPage <= currentMaxPage)) {
                        requestTopicDetailAfterComment(maxPage);
                    }

                    mCommentDataContoller.clear();
                }
            }
        }
    }

    /**
     * 设置头部点赞信息
     */
    private void setHeadZanData() {
        // Without a topic, the like area is hidden entirely.
        if (null == mTopicDetailModel  || mTopicDetailModel.topic == null) {
            zan_user_layout.setVisibility(View.GONE);
            mTitleLikeNum.setVisibility(View.INVISIBLE);
            mTitleLikeLayout.setVisibility(View.GONE);
            zan_user_layout.setVisibility(View.GONE);
            return;
        }else{
            mTitleLikeLayout.setVisibility(View.VISIBLE);
        }

        TopicDetailModel.TopicInfo topic = mTopicDetailModel.topic;
        head_zan_icon.setImageResource(topic.is_like == 1 ? R.drawable.lord_like22 : R.drawable.lord_unlike25);
        Drawable drawable = SkinUtil.getdrawableByName(topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
        if (drawable != null) {
            mTitleLikeIcon.setImageDrawable(drawable);
            SkinUtil.setImageSrc(mTitleLikeIcon, topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
        } else {
            if (BaseDefine.isClientFlag("preg")) {
                mTitleLikeIcon.setImageResource(topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
            } else {
                mTitleLikeIcon.setImageResource(topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
            }
        }

        // Empty or "0" likes hide the count and the avatar row; otherwise the avatar adapter is
        // created once and refilled later.
        if (StringUtils.isEmpty(topic.like_num) || "0".equals(topic.like_num)) { // 无人点赞
            mTitleLikeNum.setVisibility(View.INVISIBLE);
            zan_user_layout.setVisibility(View.GONE);
        } else {
            mTitleLikeNum.setVisibility(View.VISIBLE);
            zan_user_layout.setVisibility(View.VISIBLE);
            mTitleLikeNum.setText(StringUtils.isEmpty(topic.like_num) ? "" : topic.like_num);
            mHeadZanNum.setText(StringUtils.isEmpty(topic.like_num_desc) ? "" : topic.like_num_desc);
            if (null == mTopicZanImgAdapter) {
                mTopicZanImgAdapter = new TopicZanImgAdapter(this, topic.newest_like_user, mTid, mZanUserList);
                mZanUserList.setAdapter(mTopicZanImgAdapter);
            } else {
                mTopicZanImgAdapter.changeDatas(topic.newest_like_user);
            }
        }
    }

    /** 启动用户头像动画 */
    private void setUserPhotoAnim(){
        // Tracks the header avatar against the title image on every scroll; isUp keeps each fade
        // from restarting on later scroll events.
        mPtrListView.setOnScrollChangedListener1(new LMBPullToRefreshListView.OnScrollChangedListener1() {

            boolean isUp = false;
            int[] currPhotoPos = new int[2];
            final ImageView ivPhoto = mLordHeadImg;
            final int titleH = LocalDisplay.dp2px(44);//标题头平时的高度
            int centerTitlePos[] = new int[2];

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ivPhoto.getLocationOnScreen(currPhotoPos);
                ivTitleImg.getLocationOnScreen(centerTitlePos);
                int shrinkImgHeightHalf = ivPhoto.getHeight() / 2; //头像高度的一半
                // Threshold example: a 44dp title at density 3 is 132 px, and a 120 px avatar
                // gives 132 - 60 = 72 px. Once the avatar's top is within 72 px below the title
                // image's top, the title fades in over 600 ms and becomes clickable.
                if (currPhotoPos[1] - centerTitlePos[1] <= (titleH - shrinkImgHeightHalf) && !isUp) {//UP
                    isUp = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleCenterParent, "alpha", 0, 0.1f,0.3f,0.5f,1);
                    animator.setDuration(600);
                    animator.start();

                    tvTitleName.setOnClickListener(TopicDetailActivityNew.this);
                    ivTitleImg.setOnClickListener(TopicDetailActivityNew.this);

                } else if (currPhotoPos[1] - centerTitlePos[1] >= (titleH - shrinkImgHeightHalf) && isUp) {//Down
                    // Scrolling back fades the title out and removes its click listeners when the
                    // fade ends.
                    isUp = false;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleCenterParent, "alpha", 1, 0.5f,0.3f,0.1f,0);
                    animator.setDuration(600);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tvTitleName.setOnClickListener(null);
                            ivTitleImg.setOnClickListener(null);
                        }
                    });
                }

            }
        });
    }

    /** 皮肤切换广播 */
    private class SkinBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies the skin to the header, footer and list, then to the bottom bar with the
            // same fallback as initViews, then to the share menu.
            SkinUtil.forceChange(mHeadView);
            SkinUtil.forceChange(mFootView);
            SkinUtil.forceChange(mPtrListView);

            if(SkinUtil.getdrawableByName("tab") != null){
                TopicUtils.setBackground(tab_bottom, SkinUtil.getdrawableByName("tab"));
                SkinUtil.setBackground(tab_bottom, "tab");
            }else{
                tab_bottom.setBackgroundColor( SkinUtil.getColorByName("bg_white"));
                SkinUtil.setBackground(tab_bottom, "bg_white");
            }

            if (mShareTopicMenu != null) {
                mShareTopicMenu.forceChangeSkin();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recordCoinChanged(final RecordCoin recordCoin) {
        //用户积分变动通知
        if (recordCoin.getType() == 2) {
            // Only type 2 changes show a toast and refresh the coin configuration.
            new RecordCoinToastView(this).show(getTitleHeaderBar(), recordCoin.getTask(), recordCoin.getType());
            getCoinConf();
        }
    }

    /**
     * 请求积分配置，成功后通知首页更新
     */
    private void getCoinConf() {
        HomeAbGroupController.getCoinConf(new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.CoinConfBean>() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onError(HomeAbGroupController.CoinConfBean response) {
            }

            @Override
            public void onSuccess(HomeAbGroupController.CoinConfBean response) {
                // On success, a custom event tells the home screen to update its send-topic
                // corner.
                CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_SEND_TOPIC_RIGHT, null);
            }

            @Override
            public void onAfter() {
            }
        });
    }
}
