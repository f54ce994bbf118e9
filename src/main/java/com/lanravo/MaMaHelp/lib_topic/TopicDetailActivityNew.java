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

/**
 * 新版帖子详情
 */

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {

    public static final int REPLY_TOPIC_REQ_CODE = 12;
    public static final int HEAD_VIEW_COUNT = 2;
    /**
     * Fixed once when the class loads: screen width minus 30dp. For example, 1080px at density 3
     * gives 1080 - 90 = 990px. It is not recomputed if the display changes later.
     */
    private static final int PIC_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30.0F);

    private static int PAGE_SIZE = 20;

    /**
     * Tells apart why a load was started: first open, refresh, load more, sort change, page change
     * or new comment.
     */
    private static final int TYPY_FIRST_LOAD = 0, TYPY_REFRESH = 1, TYPY_LOAD_MORE = 2, TYPY_CHANGE_SORT = 3, TYPY_CHANGE_PAGE = 4, TYPY_NEW_COMMENT = 5;

    /**
     * Static, so the flag is shared by every open instance of this screen, not held per topic.
     */
    public static boolean isRefreshActiveWebView = false;

    private LMBPullToRefreshListView mPtrListView;
    /**
     * 分享列表
     */
    private LinearLayout llShareModule, llShareList;
    private TextView tvShareText;
    private ShareTopicMenu mShareTopicMenu;

    /**
     * 标题
     */
    private TextView mTopicTitle;
    /**
     * 发布时间
     */
    private TextView mTopicPublishTime;
    private LinearLayout mTipsLayout;

    /**
     * 长图片tag
     */
    private ImageView mTopicLongImgTag;
    private ImageView mOldSingleImg;
    private LinearLayout llNewLayout, llOldLayout;


    /**
     * 标签
     */
    private FlowLayout tag_FlowLayout;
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

    private TopicDetailLamaLikeAdapter tdLikeAdapter;


    /**
     * 排序布局
     */
    private LinearLayout mSortLayout1, mSortLayout2;
    /**
     * 排序 1 2
     */
    private TextView mSortText1, mSortText2;
    private TopicTabView mTopicTabView1, mTopicTabView2;

    private View mSuspensionView;
    private boolean isShowSortView = false;

    private ViewStub mQiangJiFenStub;
    private LinearLayout mQiangJiFenLayout;

    private WrapContentListView likeListView;
    private ImageView ivPage;

    /**
     * 点击屏幕重新加载
     */
    private ClickScreenToReload mClickScreenToReload;

    private LayoutInflater mInflater;

    private TextView etReply;
    private LinearLayout etReplyLayout;
    /**
     * 收藏图片
     */
    private ImageView ivCollection, ivActivityTopic;
    private TextView tvCollectionNum, reply_num_desc;

    private RelativeLayout mTitleLikeLayout, rlCollection, rlAdBrush;
    private ImageView mTitleLikeIcon;
    private TextView mTitleLikeNum;
    private LinearLayout mTitleCenterParent;
    private ImageView mTitleMoreImg;
    private ImageView mReturnView;
    private LinearLayout mFromBangLayout;
    private TextView mFromBangText;
    private TopicPopupWindow mSortPopupWindow, mActionPopupWindow;
    private ReportManager reportManager;

    public TopicRoamController mRoamController;

    private Handler handler;

    /**
     * 分页相关
     */
    private int mMaxPage = 1, mPageStart = 1, mCurrPage = 1, showGuideCount = -1;

    private ViewStub mLamaLikeStub;
    private TopicDetailModel.LamaLike mGuess_like = null;

    /**
     * The default sort type is 1 until the user picks another.
     */
    private int mSortType = 1, floorNum;

    /**
     * 标识是否没有更多了
     */
    private boolean mIsNoMore = false;

    private String mTid;

    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    private TopicDetailAdapter mAdapter;
    private View mHeadView, mFootView;
    private RelativeLayout mReplyLayout;

    private int mSelectedPosition = 0;

    private float mFirstY;
    private float mCurrentY;

    private boolean isNeedReadRecordShow = false;
    // 历史阅读记录的楼层位置
    private int readFloorRecord = 0;

    private ReadTopicTimeRecordUtil readTopicTimeRecordUtil;

    private boolean isDelededCommentShow = true;

    private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

    private AdvPagerView adViewPager = null;

    public ImageView ivRoleimg, ivTitleImg, ivVipMark;
    public TextView tvTitleName;
    /**
     * 来源，从 Intent 读取
     */
    private String source_from;
    private boolean recommend = false;

    private RelativeLayout rlCoin;
    private TextView tvCoin;
    private int mSortPopupLocatoin_X = 0;

    private TopicDetailHeaderPlugin mExpertPlugin;
    private ViewStub mExpertStub;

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
    private TopicWebView webView;
    private SuNingAdPagerView mSuNingAdLayout;
    private TopicContentView topicContentView;
    private LinearLayout mCommentEmptyLayouyt;

    private boolean isAddedSolvedIcon = false;
    private boolean isNoShowAskAgain = false;
    private boolean isAskInit = false;

    private LinearLayout tab_bottom;
    private boolean isFrom0CommentList = false;
    private boolean collectIsFirstLoad = true;

    private ArrayList<String> mVoteSelectItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the setting is already in place while the base activity
        // runs its own creation.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_new);

        mInflater = LayoutInflater.from(this);
        mTid = getIntent().getStringExtra("tid");
        source_from = getIntent().getStringExtra("source_from");
        // Defaults to 0 when the caller passes no floor.
        floorNum = getIntent().getIntExtra("floorNum", 0);
        if (getIntent().hasExtra("recommend")) {
            recommend = getIntent().getBooleanExtra("recommend", false);
        }
        // -1 is the default when no "from" extra is present, so only values of 0 or more are
        // reported.
        int from = getIntent().getIntExtra("from", -1);
        if (from >= 0) {
            TopicUtils.collectTopicFromData(this, mTid, from);

        }

        if (getIntent().hasExtra("pushtime")) {
            // The field layout is pushtime|2|tid| | with the last two slots left as spaces.
            ToolCollecteData.collectStringData(this, "10140",
                    getIntent().getStringExtra("pushtime") + "|2|" + mTid + "| | ");
        }
        // Views must exist before the first load, because the load fills them.
        initViews();

        // A value above 0 means a reading position was stored for this topic, so the last-read
        // hint is shown. 0 means no history.
        readFloorRecord = TopicUtils.readPositionFromTb(this, mTid);
        isNeedReadRecordShow = readFloorRecord > 0;

        getTopicDetailFirst();
        BrushAd.getInstance().actionInterface(this, rlAdBrush, "topic");
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("action_modify_group_info");
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        // This receiver handles both group join or quit changes and screen off, which submits the
        // reading record at once.
        registerReceiver(mGroupAddOrQuitReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("action_update_topic_like_info");
        filter2.addAction("com.lanravo.MaMaHelp.user_reply");
        registerReceiver(mDataReceiver, filter2);

        IntentFilter skinFilter = new IntentFilter("com.lanravo.skinchange");
        registerReceiver(skinBroadCast, skinFilter);

        IntentFilter joinFilter = new IntentFilter("com.lanravo.MaMaHelp.joinActivity");
        // This receiver is registered with LocalBroadcastManager, so it only hears broadcasts sent
        // through that manager. It must also be unregistered there, not with unregisterReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mJoinBroadcast, joinFilter);
        isDelededCommentShow = SharePersistent.getInstance().getTopicShowOrDel(TopicDetailActivityNew.this);

        ToolCollecteData.collectStringData(this, "21247", BaseDefine.CLIENT_FLAG + "| | | | ");

        if (BaseDefine.isClientFlag("preg")) {
            AppManagerWrapper.getInstance().getAppManger().startPPAppraiseDialogActivity(this, 4);
        }
        RxBus.getDefault().registerLifeOwner(this,this);

        handler = new Handler();
        /**
         *  前后台切换
         */
        AppManagerWrapper.getInstance().getmApplication().setEnvironmentMonitor(new BaseApplication.APPEnvironmentMonitor() {
            @Override
            public void foreground(boolean isForeground) {
                if (!isForeground && null != readTopicTimeRecordUtil) {
                    // 切后台 立即提交阅读记录
                    readTopicTimeRecordUtil.immediatelyRecord();
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        // A new touch cancels the pending submit, so it never fires during a gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacksAndMessages(null);
        }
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
        // When opened from a group page without an explicit bid, that page's bid is used. The
        // second putExtra writes the same key, so the later value wins.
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
        int taskScene = 0;
        // A null, non-numeric or out-of-int-range tid throws NumberFormatException, which leaves
        // taskScene at 0. For example, "12345" gives 12345.
        try {
            //需要将mTid转化为int值
            taskScene = Integer.parseInt(mTid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        refreshActiveWV();
        PrivateTaskManager.getInstance().showTaskUI(this, 6, taskScene);
        // Starts the reading timer on every resume. It is paired with onStop below.
        if (null != readTopicTimeRecordUtil) {
            readTopicTimeRecordUtil.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != readTopicTimeRecordUtil) {
            readTopicTimeRecordUtil.onStop();
        }
    }

    /**
     * Reloads the whole detail when the activity a user joined belongs to this topic. Broadcasts
     * for other tids are ignored.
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

    private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_modify_group_info".equals(action)) {
                boolean isJoin = intent.getBooleanExtra("isJoin", false);
                String gid = intent.getStringExtra("gid");

                // An event without a group id cannot be matched and is dropped.
                if (StringUtils.isEmpty(gid)) {
                    return;
                }

                if (null != mTopicDetailModel && null != mTopicDetailModel.topic) {
                    // The topic's typeid is a string converted to int. Only types 4, 7 and 8 carry
                    // group info whose join state is synced. is_join is kept as "1" or "0".
                    final int typeId = StringUtils.toInt(mTopicDetailModel.topic.typeid);
                    if (null != mTopicDetailModel.topic.attr_info
                            && (typeId == 4 || typeId == 7
                            || typeId == 8)) {
                        if (gid.equals(mTopicDetailModel.topic.attr_info.gid)) {
                            mTopicDetailModel.topic.attr_info.is_join = isJoin ? "1" : "0";
                        }
                    }
                }

                // mAdapter is checked on every pass, so a null adapter simply skips the loop. Rows
                // that are not comments, such as other list items, are skipped.
                for (int i = 0; null != mAdapter && i < mAdapter.getCount(); i++) {
                    final Object item = mAdapter.getItem(i);
                    if (null == item || !(item instanceof TopicDetailModel.TopicCommentsItem)) {
                        continue;
                    }

                    final TopicDetailModel.TopicCommentsItem data = (TopicDetailModel.TopicCommentsItem) item;
                    // A comment without attr_info gets type 0, so attr_info is only read for types
                    // 4, 7 and 8.
                    final int typeId = null == data.attr_info ? 0 : data.attr_info.typeid;

                    if (typeId == 4 || typeId == 7 || typeId == 8) {
                        if (gid.equals(data.attr_info.gid)) {
                            data.attr_info.is_join = isJoin ? "1" : "0";
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) && readTopicTimeRecordUtil != null) {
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

            if ("action_update_topic_like_info".equals(action)) {

                String tid = intent.getStringExtra("tid");
                String cid = intent.getStringExtra("cid");
                String like_num_desc = intent.getStringExtra("like_num_desc");
                String likeNum = intent.getStringExtra("likeNum");
                int isLike = intent.getIntExtra("isLike", 0);
                String userListStr = intent.getStringExtra("userListStr");

                // Only like changes for the topic shown here are applied.
                if (StringUtils.isEmpty(tid) || !mTid.equals(tid)) {
                    return;
                }

                // A cid of "0" refers to the topic itself. Any other non-empty cid refers to a
                // comment.
                if ("0".equals(cid)) {//帖子本身的赞

                    if (mTopicDetailModel == null || mTopicDetailModel.topic == null)
                        return;

                    mTopicDetailModel.topic.is_like = isLike;
                    mTopicDetailModel.topic.like_num = likeNum;
                    mTopicDetailModel.topic.like_num_desc = like_num_desc;

                    // A null user list clears the newest likers. A string that fails to parse
                    // passes null on to paseJsonArray.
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
                    // The header like area is redrawn only after the model holds the new state.
                    setHeadZanData();

                    // Re-sends the topic's like state under another action so other screens can
                    // update.
                    Intent likeIntent = new Intent("com.lanravo.topic.likeAction");
                    likeIntent.putExtra("tid", mTopicDetailModel.topic.id);
                    likeIntent.putExtra("islike", mTopicDetailModel.topic.is_like);
                    sendBroadcast(likeIntent);
                } else {//评论的赞
                    if (!StringUtils.isEmpty(cid)) {

                        mCommentDataContoller.syncZanState(cid,
                                isLike == 1,
                                likeNum,
                                mTopicDetailModel.hot_comment_list);
                        if (mTopicDetailModel != null && mTopicDetailModel.hot_comment_list != null) {
                            // Only the first comment with a matching id is updated, then the loop
                            // stops.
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

                        // The refresh runs even if no matching comment was found.
                        if (null != mAdapter) {
                            //刷新适配器
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("com.lanravo.MaMaHelp.user_reply".equals(action)) {
                // A reply made elsewhere is handed to afterComment with its full intent.
                afterComment(intent);
            }
        }
    };

    /**
     * 换肤广播
     */
    private SkinBroadCast skinBroadCast = new SkinBroadCast();


}
