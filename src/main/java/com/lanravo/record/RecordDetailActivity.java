/*
 * Shows one record's detail page: two GET requests run side by side, one for the record body
 * (/topic/interface/content) and one for a page of its replies (/topic/interface/comment), and
 * their results meet in mTopicDetailModel, while mCommentDetaiModel holds replies that arrive
 * before the body. The list header, footer and adapter are filled from that model, and the bottom
 * bar, the fading title and the more-actions dialog start the like, reply, share, report, delete
 * and visibility requests. Successful like, reply and visibility changes set isCurrPageReq and can
 * send an EventManager event, and receiveEvent uses that flag to skip one incoming event, so the
 * page's own change does not reload it, while matching events from elsewhere trigger a full
 * reload. mCurrPage holds the next reply page to fetch and is reset to 1 before every full reload.
 */
package com.lanravo.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.detail.ListFooterView;
import com.lanravo.record.detail.ListHeadView;
import com.lanravo.record.detail.RecDetailMoreDialog;
import com.lanravo.record.detail.RecordDetailAdapter;
import com.lanravo.record.entity.RecordEventBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.record.views.RecordInputPopupwindow;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.CustomDialog;
import com.lanravo.widget.IToast;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers itself as an EventManager observer in onCreate and unregisters in onDestroy, so
 * receiveEvent runs only while the activity is alive.
 */
public class RecordDetailActivity extends LmbBaseActivity implements EventManager.Observer {

    public static final int HEAD_VIEW_COUNT = 2;
    /**
     * Request kinds passed to reqRecordDetail, getCommentList and their callbacks. They decide how
     * a response is merged into the list and how a failure is shown: FIRST_LOAD and REFRESH bring
     * up the reload screen, and every other kind only marks load-more as failed.
     */
    private static final int TYPY_FIRST_LOAD = 0;
    private static final int TYPY_REFRESH = 1;
    private static final int TYPY_LOAD_MORE = 2;
    private static final int TYPY_NEW_COMMENT = 5;

    private LMBPullToRefreshListView mPtrListView;
    private ListHeadView mHoldHeadView;
    private ListFooterView mHoldFootView;
    /**
     * Current detail model. reqRecordDetail sets it to null at the start of every request, so
     * handlers that read it must allow for null until the detail response arrives.
     */
    private TopicDetailModel mTopicDetailModel;
    /**
     * Reply page that getCommentList received while mTopicDetailModel was still null. The next
     * successful detail response merges it into comment_list.
     */
    private TopicDetailModel mCommentDetaiModel;
    /**
     * Adapter for the reply rows. The record itself lives in the list header view, not in the
     * adapter.
     */
    private RecordDetailAdapter mAdapter;

    /**
     * Id of the shown record. Every request on this page sends it as "tid", and onNewIntent
     * compares against it to tell whether a new intent targets the same record.
     */
    private String mTid = "";

    /**
     * Request code used when opening RecordBangListActivity after a record is made public.
     */
    private static final int SELECT_BANG_REQ_CODE = 2;

    /**
     * Next reply page to request. getCommentList sets it to the answered page plus one, so after
     * page 1 succeeds it is 2, and the code uses mCurrPage == 2 to mean only the first page has
     * loaded.
     */
    private int mCurrPage = 1;

    /**
     * Simple entry point. If tid is empty it shows a toast and returns without starting anything.
     * Otherwise fromType is turned into a source_from value by RecordUtil and sent with every
     * detail and reply request.
     */
    public static void startInstance(Context context, String tid, int fromType) {
        if (StringUtils.isEmpty(tid)) {
            LmbToast.makeText(context, "印迹信息有误,请重新登录！！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, RecordDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("source_from", RecordUtil.getSourceFrom(fromType));
        context.startActivity(intent);
    }

    /**
     * Entry point that also carries the scroll and quote targets. onCreate and onNewIntent read
     * them back, and setScrollToAllReplyTitle acts on them once a first load finishes.
     */
    public static void startInstance(Context context, String tid, boolean scrollReplyPostion, boolean scrollLinkPostion, String revertNickname, String cid, int floorNum, int fromType) {
        if (StringUtils.isEmpty(tid)) {
            LmbToast.makeText(context, "印迹信息有误,请重新登录！！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, RecordDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("scrollReplyPostion", scrollReplyPostion);
        intent.putExtra("scrollLinkPostion", scrollLinkPostion);
        intent.putExtra("revertNickname", revertNickname);
        intent.putExtra("cid", cid);
        intent.putExtra("floorNum", floorNum);
        intent.putExtra("source_from", RecordUtil.getSourceFrom(fromType));
        context.startActivity(intent);
    }

    /**
     * Runs when an existing instance receives a new intent. The extras always replace the scroll
     * and quote targets, but the data is refetched only when the tid differs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            scrollReplyPostion = intent.getBooleanExtra("scrollReplyPostion", false);
            scrollLinkPostion = intent.getBooleanExtra("scrollLinkPostion", false);
            String tid = intent.getStringExtra("tid");
            this.source_from = intent.getStringExtra("source_from");
            this.revertNickname = intent.getStringExtra("revertNickname");
            this.cid = intent.getStringExtra("cid");
            this.floorNum = intent.getIntExtra("floorNum", 0);
            // Same record: the data already loaded is reused, and only the new scroll or quote
            // request is applied right away.
            if (this.mTid.equals(tid)) {
                setScrollToAllReplyTitle();
            }
            // Different record: mTid is switched before the requests because both request methods
            // read it when building their parameters, and reply paging restarts at page 1.
            if (!this.mTid.equals(tid)) {
                this.mTid = tid;
                setLoadingVisiable();
                mCurrPage = 1;
                reqRecordDetail(TYPY_FIRST_LOAD,mCurrPage);
                mCurrPage = 1;
                getCommentList(TYPY_FIRST_LOAD,mCurrPage);
            }
        }
    }

    /**
     * Scroll requests from the intent. setScrollToAllReplyTitle acts on them after the first
     * detail load, and it clears scrollLinkPostion and the plain-scroll case of scrollReplyPostion
     * so that later loads do not jump again.
     */
    private boolean scrollReplyPostion = false;
    private boolean scrollLinkPostion = false;
    private String source_from;
    private String revertNickname;

    /**
     * Reply id and floor number used with revertNickname to prefill a quoted reply. Both default
     * to empty or 0 when the intent does not carry them.
     */
    private String cid;
    private int floorNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base activity is configured before it sets itself
        // up.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail_act);
        // The extras are read before initViews and the first requests because the request
        // parameters use mTid and source_from.
        Intent intent2 = getIntent();
        this.mTid = intent2.getStringExtra("tid");
        this.source_from = intent2.getStringExtra("source_from");
        this.scrollReplyPostion = intent2.getBooleanExtra("scrollReplyPostion", false);
        this.scrollLinkPostion = intent2.getBooleanExtra("scrollLinkPostion", false);
        this.revertNickname = intent2.getStringExtra("revertNickname");
        this.cid = intent2.getStringExtra("cid");
        this.floorNum = intent2.getIntExtra("floorNum", 0);

        initViews();
        // Detail and reply requests start together with page 1. Whichever answers second completes
        // the merge, as described in reqRecordDetail and getCommentList.
        reqRecordDetail(TYPY_FIRST_LOAD,mCurrPage);
        getCommentList(TYPY_LOAD_MORE,mCurrPage);
        EventManager.getEventManager().registerObserver(RecordDetailActivity.this);
    }

    public String getTid() {
        return mTid;
    }

    /**
     * Returns the record id of the loaded detail, or an empty string while no detail is loaded or
     * the id is missing.
     */
    public String getRid() {
        String rid = "";
        if (this.mTopicDetailModel != null && this.mTopicDetailModel.recordDetailBean != null && this.mTopicDetailModel.recordDetailBean.record_id != null) {
            rid = this.mTopicDetailModel.recordDetailBean.record_id;
        }
        return rid;
    }

    public void hiddenListFootView() {
        mPtrListView.hiddenFootView();
    }

    /**
     * Becomes true only through setPromiseComment and is never set back to false in this class.
     */
    boolean isUserCanComment = false;

    public boolean isUserCanComment() {
        return isUserCanComment;
    }

    /**
     * Grants commenting when the server flag equals 1, or when the viewer's uid matches the record
     * author's uid. It reads mTopicDetailModel without a null check, so it is called only right
     * after a detail response has been stored.
     */
    private void setPromiseComment(int is_can_comment) {
        TopicDetailModel.TopicInfo topicInfo = mTopicDetailModel.topic;
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(RecordDetailActivity.this);
        if (1 == is_can_comment) {
            isUserCanComment = true;
        } else {
            if (topicInfo != null && topicInfo.user_info != null && !BaseTools.isEmpty(
                    topicInfo.user_info.uid) && topicInfo.user_info.uid.equals(uid)) {
                isUserCanComment = true;
            }
        }
    }

    @Override
    protected void initViews() {
        mReturnView = ((ImageView) findViewById(R.id.iv_back));
        SkinUtil.setImageSrc(mReturnView,"btn_red_back");
        mReturnView.setOnClickListener(this);
        mRightView = ((ImageView) findViewById(R.id.iv_right_icon));
        mRightView.setOnClickListener(this);
        tvTitleName = ((TextView) findViewById(R.id.tv_title_name));
        this.ivTitleImg = ((ImageView) findViewById(R.id.iv_title_img));
        this.ivRoleImg = ((ImageView) findViewById(R.id.iv_title_role_img));

        mTitleCenterParent = (RelativeLayout) findViewById(R.id.rl_title_center_parent);
        // A skinned top background image is preferred, and the plain bar colour is used when the
        // skin has none.
        if (SkinUtil.getdrawableByName("top_background") != null) {
            SkinUtil.setBackground(findViewById(R.id.rl_title_parent), "top_background");
        } else {
            SkinUtil.setBackground(findViewById(R.id.rl_title_parent), "bar_bg_color");
        }

        // Tapping the reload screen restarts from page 1 and refetches both the detail and the
        // replies.
        setClickToReloadListener(new ClickScreenToReload.Reload(){
            @Override
            public void OnReloadClick(View view) {
                mCurrPage = 1;
                reqRecordDetail(TYPY_FIRST_LOAD, mCurrPage);
                mCurrPage = 1;
                getCommentList(TYPY_FIRST_LOAD, mCurrPage);
            }
        });

        setLoadingVisiable();

        this.mBottomLikeLayout = (LinearLayout) this.findViewById(R.id.bottom_zan_layout);
        mBottomLikeLayout.setOnClickListener(this);
        this.mBottomLikeIcon = (ZanView) this.findViewById(R.id.bottom_zan_icon);
        SkinUtil.setImageSrc(mBottomLikeIcon,"lmb_7520_tzxq_icon_zan");
        this.mBottomLikeNum = (TextView) this.findViewById(R.id.bottom_zan_num);


        ivShare = ((ImageView) findViewById(R.id.iv_share));
        ivShare.setOnClickListener(this);
        SkinUtil.setImageSrc(ivShare,"lmb_7520_jlxq_fenxiang");

        tab_bottom = (LinearLayout) findViewById(R.id.tab_bottom);

        // The bottom tab takes the skin's "tab" drawable when one exists and falls back to the
        // white background colour otherwise.
        if (SkinUtil.getdrawableByName("tab") != null)
        {
            tab_bottom.setBackgroundDrawable(SkinUtil.getdrawableByName("tab"));
            SkinUtil.setBackground(tab_bottom,"tab");
        } else
        {
            tab_bottom.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            SkinUtil.setBackground(tab_bottom,"bg_white");
        }

        etReplyLayout = (LinearLayout) this.findViewById(R.id.reply_layout);
        etReplyLayout.setOnClickListener(this);
        SkinUtil.setBackgroundNinePatch(etReplyLayout,"tzxq_shuruk");

        llReplyIcon = (LinearLayout) findViewById(R.id.bottom_reply_layout);
        llReplyIcon.setOnClickListener(this);
        tvBottomReplyNum = (TextView) findViewById(R.id.bottom_reply_num);

        etReply = ((TextView) findViewById(R.id.bar_reply));
        reply_num_desc = ((TextView) findViewById(R.id.reply_num_desc));
        mPtrListView = ((LMBPullToRefreshListView) findViewById(R.id.listView));
        mAdapter = new RecordDetailAdapter(this);
        mPtrListView.setAdapter(mAdapter);

        // Pull-to-refresh reloads the detail with the REFRESH kind, so on success it stops the
        // pull indicator without the first-load extras, and reloads replies from page 1.
        mPtrListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrPage = 1;
                reqRecordDetail(TYPY_REFRESH,mCurrPage);
                mCurrPage = 1;
                getCommentList(TYPY_FIRST_LOAD,mCurrPage);
            }
        });
        // Load-more asks for mCurrPage, which the previous successful reply response already moved
        // one page ahead.
        mPtrListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int i) {
                getCommentList(TYPY_LOAD_MORE,mCurrPage);
            }
        });

        // The header holds the record body and goes in before any reply rows. getHeaderViewsCount
        // is later used as the index of the first reply.
        View headView = View.inflate(this, R.layout.record_detail_header, null);
        mPtrListView.addHeaderView(headView);
        SkinUtil.injectSkin(headView);
        mHoldHeadView = new ListHeadView(this, headView);

        View footView = View.inflate(this, R.layout.record_detail_foot, null);
        mPtrListView.addFooterView(footView);
        SkinUtil.injectSkin(footView);
        mHoldFootView = new ListFooterView(this, footView);

        // Must run after mHoldHeadView exists, because the scroll listener takes the header's
        // avatar view when it is created.
        setUserPhotoAnim();
        moreDialog = new RecDetailMoreDialog(this);
        moreDialog.setCallBack(new RecDetailMoreDialog.MoreDialogCallBack() {
            @Override
            public void onReply() {
                // Cid "0" with floor 0 means a reply to the record itself. reqReplyRecord then
                // sends source_from "7".
                RecordDetailActivity.this.clickReplyLord("0", 0);
            }

            @Override
            public void onCopy() {
                // mTopicDetailModel is read without a null check here. showMoreDialog refuses to
                // open the dialog while the model is null.
                if (mTopicDetailModel.recordDetailBean != null) {
                    ToolWidget.copyTextToClipboard(RecordDetailActivity.this, mTopicDetailModel.recordDetailBean.content);
                }
            }

            @Override
            public void onReport() {
                // Asks for confirmation before reporting, then reports the whole record with cid
                // and floor both set to "0".
                ToolWidget.showConfirmDialog(RecordDetailActivity.this, "你确定要举报该印迹吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TopicUtils.requestReport(RecordDetailActivity.this,mTid,"0","0");
                    }
                }, false);
            }

            @Override
            public void onDelete() {
                if (mTopicDetailModel.recordDetailBean != null) {
                    showDelDialog(mTopicDetailModel.recordDetailBean.record_id);
                }
            }

            @Override
            public void onSee() {
                // The confirmation text depends on the current visibility: an open record (is_open
                // 1) warns that it will become private, and otherwise that it will become public.
                // On confirmation, reqOpenOrSecret flips the value.
                if (mTopicDetailModel != null && mTopicDetailModel.recordDetailBean != null) {
                    String content = (1 == mTopicDetailModel.recordDetailBean.is_open) ? "更改为私密印迹，将只有自己看到哦~" : "更改为公开印迹，所有人都会看到哦~";
                    ToolWidget.showConfirmDialog(RecordDetailActivity.this, content, R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            reqOpenOrSecret();
                        }
                    }, false);
                }
            }
        });
    }

    private RecDetailMoreDialog moreDialog = null;

    /**
     * Builds a custom delete confirmation. The tag on ivSelect holds 0 or 1 as an on/off checkbox,
     * and its value is passed to RecordUtil.delRecord as isAll.
     */
    private void showDelDialog(String rid) {
        CustomDialog customDialog = new CustomDialog(this);
        View customView = View.inflate(this, R.layout.del_record_dialog, null);
        LinearLayout llRoot = (LinearLayout) customView.findViewById(R.id.ll_root);
        LinearLayout llSelelte = (LinearLayout) customView.findViewById(R.id.ll_selelct);
        TextView tvCancle = (TextView) customView.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) customView.findViewById(R.id.tv_sure);
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        ImageView ivSelect = (ImageView) customView.findViewById(R.id.iv_select);
        // The checkbox starts unchecked, so confirming without touching it sends isAll = 0.
        ivSelect.setTag(0);
        tvTitle.setText("确定要删除印迹吗?");
        llSelelte.setVisibility(View.VISIBLE);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.hide();
            }
        });

        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the tag between 0 and 1 and swaps the icon to match.
                int isSelect = (int) ivSelect.getTag();
                if (isSelect == 1) {
                    ivSelect.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                    ivSelect.setTag(0);
                } else {
                    ivSelect.setImageResource(R.drawable.lam_7520_xzb_g);
                    ivSelect.setTag(1);
                }

            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is hidden before the delete request starts, and the result is handled
                // inside RecordUtil.
                customDialog.hide();
                int isAll = (int) ivSelect.getTag();
                RecordUtil.delRecord(RecordDetailActivity.this, rid, isAll);
            }
        });
        // Rounded white background with a 10dp corner radius for the dialog body.
        llRoot.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(10), 0, SkinUtil.getColorByName("bg_white"), 0, 0));
        customDialog.bindView(customView);
        customDialog.show();
    }

    /**
     * Holds the screen coordinates of the header avatar and is refreshed each time window focus
     * changes.
     */
    int[] userPhotoPos = new int[2];

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen positions are only valid once the window is laid out, which is why they are taken
        // on focus change rather than in onCreate.
        mHoldHeadView.getmLordHeadImg().getLocationOnScreen(userPhotoPos);
    }

    /**
     * Fades the title bar's centre block in when the header avatar scrolls up under the bar, and
     * fades it out when the avatar comes back down. isUp makes each fade run only once for each
     * crossing.
     */
    private void setUserPhotoAnim() {
        mPtrListView.setOnScrollChangedListener1(new LMBPullToRefreshListView.OnScrollChangedListener1() {
            boolean isUp = false;
            int[] currPhotoPos = new int[2];
            final ImageView ivPhoto = mHoldHeadView.getmLordHeadImg();
            // Title bar height of 44dp, turned into pixels, used as the reference for the crossing
            // threshold.
            int titleH = LocalDisplay.dp2px(44);
            int[] centerTitlePos = new int[2];

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ivPhoto.getLocationOnScreen(currPhotoPos);
                ivTitleImg.getLocationOnScreen(centerTitlePos);
                int halfPhoto = ivPhoto.getHeight() / 2;
                // Threshold = title height minus half the avatar height. For example, with a 132px
                // bar and a 90px avatar the threshold is 87, so the fade-in starts when the avatar
                // top comes within 87px of the title image top.
                if ((currPhotoPos[1] - centerTitlePos[1]) <= (titleH - halfPhoto) && !isUp) {
                    isUp = true;
                    ObjectAnimator aniFadeIn = ObjectAnimator.ofFloat(mTitleCenterParent, "alpha", 0f, .1f, .3f, .5f, 1f);
                    aniFadeIn.setDuration(600);
                    aniFadeIn.start();
                    // Title taps are enabled only while the block is visible, so the hidden title
                    // cannot be tapped.
                    tvTitleName.setOnClickListener(RecordDetailActivity.this);
                    ivTitleImg.setOnClickListener(RecordDetailActivity.this);
                } else if ((currPhotoPos[1] - centerTitlePos[1]) >= (titleH - halfPhoto) && isUp) {
                    isUp = false;
                    ObjectAnimator aniFadeOut = ObjectAnimator.ofFloat(mTitleCenterParent, "alpha", 1f, .5f, .3f, .1f, 0f);
                    aniFadeOut.setDuration(600);
                    aniFadeOut.start();
                    // Click listeners are removed only after the fade-out ends, so the title stays
                    // clickable while it is still partly visible.
                    aniFadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            tvTitleName.setOnClickListener(null);
                            ivTitleImg.setOnClickListener(null);
                        }
                    });
                }

            }
        });
    }

    private RelativeLayout mTitleCenterParent;

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. super.onClick runs after every branch, including after
        // finish().
        if (mReturnView == view) {
            finish();
        } else if (mRightView == view) {
            // Type 2 opens the more dialog in the top-right menu mode rather than the long-press
            // mode.
            this.showMoreDialog(2);
        } else if (this.ivShare == view) {
            showShareMenu(this.mTopicDetailModel);
        } else if (this.tvTitleName == view || this.ivTitleImg == view) {
            if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                return;
            }
            if (this.mTopicDetailModel.topic.user_info != null) {
                // Authors with auth_type 2 open the expert home page, and all other authors open
                // the normal user page.
                if (mTopicDetailModel.topic.user_info.auth_type == 2) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(RecordDetailActivity.this, mTopicDetailModel.topic.user_info.uid);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(RecordDetailActivity.this, null, mTopicDetailModel.topic.user_info.uid, -1);
                }
            }
        } else if (this.mBottomLikeLayout == view) {
            // On the client with the "lmbang" flag, tourist users get a login dialog instead of
            // the like request. 76 and 77 pick the dialog variant.
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                mLoginDialog.setType(76).showDialog();
                return;
            }
            // Cid and floor "0" with position -1 mark a like on the record itself. requestLike
            // uses -1 to send an empty floor and to send the RecordLinkOpt event.
            this.requestLike("0", "0", this.mTopicDetailModel.topic.is_like, -1, this.mBottomLikeIcon, zanListener);
        } else if (this.etReplyLayout == view || this.llReplyIcon == view) {
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                mLoginDialog.setType(77).showDialog();
                return;
            }
            if (this.mTopicDetailModel != null && this.mTopicDetailModel.recordDetailBean != null) {
                // The input hint comes from the server's record_comment_desc when a detail is
                // loaded.
                RecordInputPopupwindow.getInstance().setHintText(this, this.mTopicDetailModel.recordDetailBean.record_comment_desc);
            }
            this.clickReplyLord("0", 0);
        }
        super.onClick(view);
    }

    /**
     * Type 1 is the long-press mode and needs non-empty record content. Type 2 is the menu-button
     * mode, and any other type does nothing. No dialog opens while the model is null or a dialog
     * is already showing.
     */
    public void showMoreDialog(int type) {
        if (mTopicDetailModel == null || moreDialog.isShowing()) {
            return;
        }
        if (1 == type) {
            if (mTopicDetailModel.recordDetailBean == null || ToolString.isEmpty(mTopicDetailModel.recordDetailBean.content)) {
                return;
            }
            moreDialog.show();
            moreDialog.setLongPressOperate();
        } else if (2 == type) {
            moreDialog.show();
            moreDialog.setHideOperate();
        }
    }

    /**
     * The input popup is a shared singleton, so this replaces any earlier callback. Empty input is
     * dropped, and cid and floor are passed through unchanged to reqReplyRecord.
     */
    public void clickReplyLord(String cid, final int mFloor) {
        RecordInputPopupwindow.getInstance().setiContentCallback(new RecordInputPopupwindow.IContentCallback() {
            @Override
            public void content(String contentStr) {
                if (ToolString.isEmpty(contentStr)) {
                    return;
                }
                reqReplyRecord(cid, mTid, contentStr, mFloor);
            }
        }).callSoftInput(this);
    }

    /**
     * 分享的入口
     *
     * @param mTopicDetailModel
     */
    private void showShareMenu(TopicDetailModel mTopicDetailModel) {

        // Sharing needs the topic, the record bean and a non-empty share URL. Without them the
        // share button is hidden instead.
        if (mTopicDetailModel != null && mTopicDetailModel.topic != null && mTopicDetailModel.recordDetailBean != null
                && mTopicDetailModel.recordDetailBean.share_info != null && !ToolString.isEmpty(mTopicDetailModel.recordDetailBean.share_info.url)) {
            ivShare.setVisibility(View.VISIBLE);
            // The menu is built only once and then cached, so later taps reuse the share fields
            // filled on the first tap.
            if (mShareRecMenu == null) {
                final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                mShareRecMenu = new ShareCommonMenu(RecordDetailActivity.this, tencent, 1014, mTid);

                TopicDetailModel.ShareInfoBean shareInfo = mTopicDetailModel.recordDetailBean.share_info;
                try {
                    String share_title = shareInfo.title;
                    String share_feed = shareInfo.content;
                    // 分享内容最多取前200个字符
                    if (!TextUtils.isEmpty(share_feed) && share_feed.length() > 200) {
                        // For example, 350 characters of share content become the first 200
                        // characters.
                        share_feed = share_feed.substring(0, 200);
                    }
                    String share_thumb = shareInfo.thumb;
                    String share_from = mTopicDetailModel.topic.bname;
                    /*专属分享的参数*/
                    String share_gift_id = shareInfo.id + "";
                    String shareLink = shareInfo.url;
                    mShareRecMenu.extendShareId = share_gift_id;
                    mShareRecMenu.extendShareType = "56";
                    mShareRecMenu.shareId = share_gift_id;
                    mShareRecMenu.shareLink = shareLink;
                    mShareRecMenu.shareThumb = share_thumb;
                    mShareRecMenu.shareTitle = share_title;
                    mShareRecMenu.shareContent = share_feed;
                    mShareRecMenu.shareFrom = share_from;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A private record (is_open 0) asks for confirmation before the share dialog opens,
            // because the shared page will still be visible to others.
            if (mTopicDetailModel.recordDetailBean.is_open == 0) {
                ToolWidget.showConfirmDialog(RecordDetailActivity.this, "你的这条印迹是私密的,分享出去的页面别人将会看到", "继续分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mShareRecMenu.showDialog();
                    }
                }, true);
            } else {
                mShareRecMenu.showDialog();
            }

        } else {
            ivShare.setVisibility(View.GONE);
        }
    }

    private ShareCommonMenu mShareRecMenu;

    /**
     * Applies a like or unlike response to the page. The local is_like flag is toggled rather than
     * read back from the server, and the count, the count text and the newest likers come from the
     * response JSON. The listener returns early when the response has no data.
     */
    private ZanListener zanListener = new ZanListener() {
        @Override
        public void onLike(int is_like, ImageView icon, int postion, JSONObject json) {
            if (json == null) {
                return;
            }
            TopicDetailModel.TopicInfo topicInfo = mTopicDetailModel.topic;
            // In the unlike branch, a global broadcast carries the topic id and the new flag of 0.
            if (topicInfo.is_like == 0) {
                topicInfo.is_like = 1;
            } else {
                topicInfo.is_like = 0;
                Intent likeIt = new Intent("com.lanravo.topic.likeAction");
                likeIt.putExtra("tid", mTopicDetailModel.topic.id);
                likeIt.putExtra("islike", mTopicDetailModel.topic.is_like);
                sendBroadcast(likeIt);
            }
            topicInfo.like_num = json.optString("likenum");
            mBottomLikeNum.setText(topicInfo.like_num);

            topicInfo.like_num_desc = json.optString("likenum_desc");
            // Refreshes the avatar strip of recent likers that the header shows through
            // setHeadZanData.
            topicInfo.newest_like_user = TopicDetailModel.TopicUserInfoBase.paseJsonArray(json.optJSONArray("newest_like_user"));
            setZanIcon();

            mHoldHeadView.setHeadZanData();

            String message = "";
            JSONObject jsonTips = json.optJSONObject("tips");
            if (jsonTips != null) {
                message = jsonTips.optString("msg");
                // The tip message is shown with the positive animation when the record is now
                // liked, and with the negative one otherwise. An empty message shows nothing.
                if (!StringUtils.isEmpty(message) && topicInfo.is_like == 1) {
                    IToast.showPositiveAnim(RecordDetailActivity.this, message);
                } else if (!StringUtils.isEmpty(message)) {
                    IToast.showNegativeAnim(RecordDetailActivity.this, message);
                }
            }
        }
    };

    /**
     * Callback through which requestLike hands the like response back to the code that asked for
     * it.
     */
    public interface ZanListener {
        void onLike(int is_like, ImageView icon, int postion, JSONObject json);
    }

    public ZanListener getZanListener() {
        return zanListener;
    }

    /**
     * Picks the liked or not-liked icon from mTopicDetailModel.topic.is_like. It uses the skin's
     * drawable when there is one and the bundled resource otherwise, so the topic must be loaded
     * before it is called.
     */
    private void setZanIcon() {
        String source = (this.mTopicDetailModel.topic.is_like == 1) ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan";
        Drawable drawableByName = SkinUtil.getdrawableByName(source);
        if(drawableByName!=null)
        {
            this.mBottomLikeIcon.setImageDrawable(drawableByName);
            final String path = (this.mTopicDetailModel.topic.is_like == 1) ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan";
            SkinUtil.setImageSrc(this.mBottomLikeIcon,path);
        }
        else
        {
            this.mBottomLikeIcon.setImageResource((this.mTopicDetailModel.topic.is_like == 1) ? R.drawable.btn_tzxq_lb_yizan : R.drawable.btn_tzxq_lb_zan);
        }

    }

    private LinearLayout mBottomLikeLayout;
    private ZanView mBottomLikeIcon;
    private TextView mBottomLikeNum;

    private ImageView mReturnView;//返回按钮
    private ImageView mRightView;//更多按钮


    private ImageView ivShare;
    private LinearLayout tab_bottom;
    private LinearLayout etReplyLayout;
    private LinearLayout llReplyIcon;

    public TextView tvTitleName;//记录详情标题文字
    public ImageView ivTitleImg;//记录详情标题图片

    public ImageView ivRoleImg;//记录详情标题图片身份角色小标图标

    /**
     * Shows a one-button dialog whose confirmation closes the page. It is used when the server
     * refuses the record.
     */
    private void finishActivityDialog(String message) {
        BaseTools.showOneButtonDialog(this, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
    }

    /**
     * When a record bean is loaded, the answer comes only from its is_floor_host flag and uid is
     * ignored. Otherwise it is true only when uid equals the topic author's uid. With no model it
     * returns false.
     */
    public boolean isLord(String uid) {
        boolean isLord = false;
        if (mTopicDetailModel != null ? (mTopicDetailModel.recordDetailBean != null) : false) {
            isLord = (mTopicDetailModel.recordDetailBean.is_floor_host == 1);
        } else {
            TopicDetailModel.TopicInfo topic = mTopicDetailModel != null ? mTopicDetailModel.topic : null;
            isLord = (topic == null || topic.user_info == null || uid == null || !uid.equals(topic.user_info.uid)) ? false : true;
        }
        return isLord;
    }

    /**
     * Public full reload. It does nothing while offline, and otherwise shows the loading state and
     * fetches detail and replies from page 1.
     */
    public void reqRecDetailFirst(){
        if (!ToolPhoneInfo.isNetworkAvailable(RecordDetailActivity.this)) {
            return;
        }
        setLoadingVisiable();
        reqRecordDetail(TYPY_FIRST_LOAD,1);
        mCurrPage = 1;
        getCommentList(TYPY_FIRST_LOAD,1);
    }

    /*请求印迹详情*/
    private void reqRecordDetail(final int type,int ca_page) {
        // Both models are cleared first, so a reply page that answers while this request is in
        // flight is held in mCommentDetaiModel instead of being merged into stale data.
        mTopicDetailModel = null;
        mCommentDetaiModel = null;
        // Asks for the record plus its first reply page, PAGE_SIZE (25) rows, with sort_type 2,
        // the same sort that getCommentList uses.
        final GetRequest reqCall = OkGo.get(BaseDefine.host + "/topic/interface/content")
                .params("tid", mTid)
                .params("sort_type", "2")
                .params("source_from", source_from)
                .params("ps",PAGE_SIZE)
                .params("p", String.valueOf(ca_page));
        reqCall.execute(new StringCallback(type) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body, a parse failure or success without data all go through
                // setNetworkFailed with this request's kind.
                if (s == null) {
                    setNetworkFailed(type);
                    return;
                }
                LmbRequestResult<JSONObject> result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    setNetworkFailed(type);
                    return;
                }
                if ("0".equals(result.ret)) {
                    if (result.data == null) {
                        setNetworkFailed(type);
                        return;
                    }
                    TopicDetailModel data = TopicDetailModel.parseJsonData(result.data);
                    // If parsing gives null, the method returns silently with no failure UI.
                    if (data == null) {
                        return;
                    }
                    // NEW_COMMENT updates the last-page flag and merges new replies at the top. It
                    // leaves the main model unchanged.
                    if (type == TYPY_NEW_COMMENT) {
                        mIsNoMore = data.is_last_page == 1;
                        onCommentData(data);
                    } else if (type == TYPY_FIRST_LOAD) {
                        // Only the first load hides the reload screen, sets comment permission,
                        // configures the more dialog and applies the intent's scroll targets.
                        setclickToReloadGone();
                        mTopicDetailModel = data;
                        // 回复列表先于详情返回时,合并已取到的回复
                        if (mCommentDetaiModel != null) {
                            if (mTopicDetailModel.comment_list == null) {
                                mTopicDetailModel.comment_list = mCommentDetaiModel.comment_list;
                            } else if (mTopicDetailModel.comment_list.isEmpty()) {
                                mTopicDetailModel.comment_list.addAll(mCommentDetaiModel.comment_list);
                            }
                        }
                        setLoadingMoreCompelete(mIsNoMore);
                        setPromiseComment(mTopicDetailModel.is_can_comment);
                        mAdapter.addCommentsByFirst(mTopicDetailModel.comment_list);
                        mHoldHeadView.update(mTopicDetailModel);
                        String myUid = "";
                        // Passes the author's uid to the dialog, or an empty string when there is
                        // no author info, so the dialog can tell whether the viewer owns the
                        // record.
                        String uid = (mTopicDetailModel == null ? false : (mTopicDetailModel.topic == null ? false : mTopicDetailModel.topic.user_info != null)) ? mTopicDetailModel.topic.user_info.uid : myUid;
                        moreDialog.setIsMyself(uid);
                        if (mTopicDetailModel.recordDetailBean != null) {
                            moreDialog.setIsOpen(mTopicDetailModel.recordDetailBean.is_open);
                        }
                        setBottomData(mTopicDetailModel);
                        // Runs after the list is filled so that header counts and heights are
                        // final before scrolling.
                        setScrollToAllReplyTitle();
                    } else if (type == TYPY_REFRESH) {
                        // A refresh stops the pull indicator and rebuilds the list and bottom bar.
                        // Permission, the more dialog and the scroll targets stay as they were.
                        mPtrListView.onRefreshComplete();
                        mTopicDetailModel = data;

                        // 回复列表先于详情返回时,合并已取到的回复
                        if (mCommentDetaiModel != null) {
                            if (mTopicDetailModel.comment_list == null) {
                                mTopicDetailModel.comment_list = mCommentDetaiModel.comment_list;
                            } else if (mTopicDetailModel.comment_list.isEmpty()) {
                                mTopicDetailModel.comment_list.addAll(mCommentDetaiModel.comment_list);
                            }
                        }

                        setLoadingMoreCompelete(mIsNoMore);
                        mAdapter.addCommentsByFirst(mTopicDetailModel.comment_list);
                        mHoldHeadView.update(mTopicDetailModel);

                        setBottomData(mTopicDetailModel);
                    }

                } else if ("03".equals(result.ret) || "04".equals(result.ret)) {
                    mPtrListView.setOnLoadingMoreCompelete();
                    finishActivityDialog(result.msg != null ? result.msg : "");
                } else if ("01".equals(result.ret)) {
                    mPtrListView.setOnLoadingMoreCompelete();
                    finishActivityDialog(result.msg != null ? result.msg : "");
                } else {
                    showShortToast(result.msg != null ? result.msg : "");
                    setNetworkFailed(type);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Closes any loading dialog before showing the failure state for this request
                // kind.
                dismissLoading(RecordDetailActivity.this);
                setNetworkFailed(type);
            }
        });
    }


    /**
     * 获取回复列表
     *
     * @param type
     */
    private void getCommentList(final int type,int ca_page) {
        // Same parameters as the detail request except the endpoint, so page p here matches page p
        // of the detail's embedded replies.
        final GetRequest reqCall = OkGo.get(BaseDefine.host + "/topic/interface/comment")
                .params("tid", mTid)
                .params("sort_type", "2")
                .params("source_from", source_from)
                .params("ps",PAGE_SIZE)
                .params("p", String.valueOf(ca_page));

        reqCall.execute(new StringCallback(type) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    setNetworkFailed(type);
                    return;
                }
                LmbRequestResult<JSONObject> result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    setNetworkFailed(type);
                    return;
                }
                if ("0".equals(result.ret)) {
                    if (result.data == null) {
                        setNetworkFailed(type);
                        return;
                    }
                    TopicDetailModel data = TopicDetailModel.parseJsonData(result.data);
                    if (data == null) {
                        return;
                    }

                    // After a reply is posted, the new replies are merged at the top and paging
                    // resumes after the page that was fetched.
                    if (type == TYPY_NEW_COMMENT) {

                        mIsNoMore = data.is_last_page == 1;
                        onCommentData(data);

                        mCurrPage = ca_page;
                        mCurrPage++;

                    } else {
                        // Moves to the next page and treats the list as finished on the last page
                        // or an empty page. For example, page 3 that answers with is_last_page 0
                        // and 25 rows gives mCurrPage 4 and mIsNoMore false.
                        mCurrPage = ca_page;
                        mCurrPage++;
                        mIsNoMore = (data.is_last_page == 1) || (data.comment_list == null) || data.comment_list.isEmpty();
                        boolean listEmpty = ToolOthers.isListEmpty(data.comment_list);
                        // If the detail has not answered yet, the page is held for the merge in
                        // reqRecordDetail. Otherwise it is appended to the adapter at once.
                        if (mTopicDetailModel == null) {
                            // 先于详情返回,暂存回复结果
                            mCommentDetaiModel = data;
                        } else {
                            onLoadMoreData(data);
                            setLoadingMoreCompelete(mIsNoMore);
                        }
                        // Both views are refreshed from mTopicDetailModel even when it is still
                        // null. listEmpty and the first-page test (mCurrPage == 2) let the footer
                        // show its empty-list state.
                        mHoldHeadView.update(mTopicDetailModel);
                        mHoldFootView.update(mTopicDetailModel, listEmpty, mCurrPage == 2);

                    }
                } else if ("03".equals(result.ret) || "04".equals(result.ret)) {
                    mPtrListView.setOnLoadingMoreCompelete();
                    finishActivityDialog(result.msg != null ? result.msg : "");
                } else if ("01".equals(result.ret)) {
                    mPtrListView.setOnLoadingMoreCompelete();
                    finishActivityDialog(result.msg != null ? result.msg : "");
                } else {
                    showShortToast(result.msg != null ? result.msg : "");
                    setNetworkFailed(type);
                }
            }
        });
    }

    /**
     * True once the server reports the last reply page or an empty page. It decides whether
     * load-more stays enabled.
     */
    private boolean mIsNoMore;

    /**
     * Full loads stop the pull indicator, keep the title bar visible and show the reload screen.
     * Paging failures hide the title bar and only mark load-more as failed.
     */
    private void setNetworkFailed(int type) {
        if (type == TYPY_REFRESH || type == TYPY_FIRST_LOAD) {
            mPtrListView.onRefreshComplete();
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            setReloadVisiable();
        } else {
            getTitleHeaderBar().setVisibility(View.GONE);
            mPtrListView.setOnLoadingMoreCompelete(false, true);
        }

    }

    /**
     * When only the first page has loaded and the model has no replies, load-more is marked
     * complete and the footer is hidden. Otherwise the given flag is passed on. It reads
     * mTopicDetailModel, which must be non-null.
     */
    private void setLoadingMoreCompelete(boolean isMore) {
        // 修改加载更多的数据加载完成UI
        if (mCurrPage == 2 && ToolOthers.isListEmpty(mTopicDetailModel.comment_list)) {
            mPtrListView.setOnLoadingMoreCompelete(true);
            mPtrListView.hiddenFootView();
        } else {
            mPtrListView.setOnLoadingMoreCompelete(isMore);
        }
    }


    /**
     * Applies the scroll targets from the intent once. A plain reply request jumps to the first
     * row after the headers and, when there are no replies yet, opens the input at once. A request
     * with both cid and nickname opens a quoted reply instead.
     */
    private void setScrollToAllReplyTitle() {
        if (scrollReplyPostion) {
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(revertNickname)) {
                // The header count is the index of the first reply row, so this lands on the top
                // of the reply list.
                mPtrListView.setSelection(mPtrListView.getHeaderViewsCount());
                scrollReplyPostion = false;
                // With no replies yet, the keyboard opens directly for a reply to the record, sent
                // as cid "0" and floor 0.
                if (mTopicDetailModel.comment_count <= 0) {
                    RecordInputPopupwindow.getInstance().setiContentCallback(new RecordInputPopupwindow.IContentCallback() {
                        @Override
                        public void content(String contentStr) {
                            if (ToolString.isEmpty(contentStr)) {
                                return;
                            }
                            reqReplyRecord("0", mTid, contentStr, 0);
                        }
                    }).callSoftInput(this);
                }
            } else {
                // The nickname is passed in as the floor text, so the hint reads "回复" followed by
                // that nickname.
                replyQuote(cid, revertNickname, floorNum);
            }
        }
        if (scrollLinkPostion) {
            // From API 21, the offset is the height of the likers list in the header, so the jump
            // leaves that list in view. Older versions simply select the first reply.
            if (Build.VERSION.SDK_INT >= 21) {
                mPtrListView.setSelectionFromTop(mPtrListView.getHeaderViewsCount(), (int) mHoldHeadView.getZanUserListHeight());
            } else {
                mPtrListView.setSelection(mPtrListView.getHeaderViewsCount());
            }
            // Cleared so that a later refresh or first load does not scroll again.
            scrollLinkPostion = false;
        }
    }

    private TextView etReply;
    private TextView reply_num_desc;

    private TextView tvBottomReplyNum;


    /**
     * Fills the bottom bar from a model. It does nothing for null. The hint defaults to "回复楼主："
     * when there is no record bean, and the like icon and count are set only when topic info
     * exists.
     */
    private void setBottomData(TopicDetailModel mTopic) {
        if (mTopic == null) {
            return;
        }
        String replyStr = "回复楼主：";
        if (mTopic.recordDetailBean != null) {
            replyStr = mTopic.recordDetailBean.record_comment_desc;
        }
        this.etReply.setText(replyStr);
        RecordInputPopupwindow.getInstance().setHintText(this, replyStr);
        this.reply_num_desc.setVisibility(View.GONE);
        this.tvBottomReplyNum.setText("" + mTopic.comment_count);//底部回复数字
        if (mTopic.topic != null) {
            mBottomLikeNum.setText(mTopic.topic.like_num);
            setZanIcon();
        }
    }


    /**
     * Prefixes "回复" to the given text to make the input hint, for example "X" becomes "回复X", then
     * opens the input for a reply to cid at floor mFloor.
     */
    public void replyQuote(String cid, String floor, int mFloor) {
        String floorBtnTxt = "回复" + floor;
        RecordInputPopupwindow.getInstance().setHintText(this, floorBtnTxt);
        clickReplyLord(cid, mFloor);
    }

    /**
     * 请求回复印迹
     *
     * @param cid
     * @param tid
     * @param content
     */

    public void reqReplyRecord(String cid, String tid, final String content, final int floor) {
        // Posts a new reply. Emoji tags are converted and "<br/>" becomes a newline before
        // sending, and floor 0 (a reply to the record) sends source_from "7" while any other floor
        // sends "8".
        PostRequest reqCall = OkGo.post(BaseDefine.host + "/topic/comment/new");
        reqCall.params("cid", cid);
        reqCall.params("tid", tid);
        reqCall.params("content", EmojiUtils.convertTag4(content, getAssets()).replaceAll("<br/>", "\n"));
        reqCall.params("floor", floor);
        if (floor == 0) {
            reqCall.params("source_from", "7");
        } else {
            reqCall.params("source_from", "8");
        }
        reqCall.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading dialog from onBefore is closed on every response, whether it
                // succeeds or fails.
                dismissLoading(RecordDetailActivity.this);
                LmbRequestResult<JSONObject> res = BaseTools.getJsonResult(s,JSONObject.class);
                if (res != null) {
                    if ("0".equals(res.ret) && res.data != null) {
                        String tid = res.data.optString("tid");
                        Intent intent = new Intent("com.lanravo.MaMaHelp.replyTopic");
                        intent.putExtra("tid", tid);
                        // A local broadcast with the tid from the response, so other screens in
                        // the app can react to the new reply.
                        LocalBroadcastManager.getInstance(RecordDetailActivity.this).sendBroadcast(intent);
                        JSONObject tips = res.data.optJSONObject("tips");
                        IToast.showPositiveAnim(RecordDetailActivity.this, getTipsMsg(tips), new IToast.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                // Only after the tip animation ends is page 1 refetched as
                                // NEW_COMMENT, so the new reply is merged at the top of the list.
                                mCurrPage = 1;
                                getCommentList(TYPY_NEW_COMMENT,mCurrPage);
                            }
                        });
                        // Set before the event is sent so that this page's own receiveEvent
                        // ignores the echo instead of reloading.
                        isCurrPageReq = true;
                        if (mTopicDetailModel.recordDetailBean != null) {
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordRelpyOpt, new RecordEventBean(mTopicDetailModel.recordDetailBean.record_id, 0, 1, content));
                        }
                    } else if ("100001".equals(res.ret)) {
                        showLongToast(res.msg != null ? res.msg : "未登录");
                        AppManagerWrapper.getInstance().getAppManger().startLogin(RecordDetailActivity.this, null);
                    } else {
                        BaseTools.showShortToast(RecordDetailActivity.this, res.ret, res.msg);
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(RecordDetailActivity.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(RecordDetailActivity.this);
            }
        });
    }


    /**
     * 处理新回复的评论数据
     *
     * @param data
     */
    private void onCommentData(TopicDetailModel data) {

        // An empty or missing reply list changes nothing: counts, footer and rows all stay as they
        // were.
        if (data == null || data.comment_list == null || data.comment_list.isEmpty()) {
            return;
        }

        setBottomReplyNum(data);
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count = data.comment_count;
            mTopicDetailModel.comment_count_desc = data.comment_count_desc;
            mTopicDetailModel.comment_guide = data.comment_guide;
            mHoldFootView.update(mTopicDetailModel, false, mCurrPage == 2);
        }
        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);
        TopicDetailModel.TopicCommentsItem firstComment = null;
        // 已经有评论,求得当前第一条评论
        if (mAdapter.getCount() >= 2) {
            firstComment = mAdapter.getItem(1);
        }

        if (firstComment == null) {
            mAdapter.addComments(data.comment_list);
        } else {
            int matchIndex = -1;
            int size = data.comment_list.size();
            for (int i = 0; i < size; i++) {
                TopicDetailModel.TopicCommentsItem commentItem = data.comment_list.get(i);
                // Looks for the current first reply by id in the new page, to find where the
                // already-shown replies begin.
                if (commentItem.id.equals(firstComment.id)) {
                    matchIndex = i;
                    break;
                }
            }
            Logcat.dLog("matchIndex " + matchIndex);
            // The rows before the match are new. For example, with a new page [c9, c8, c7, …] and
            // a current first row c7, matchIndex is 2 and [c9, c8] are inserted at the top. A
            // match at index 0 means nothing is new and the list is left unchanged.
            if (matchIndex > 0) {
                // 待搬到list顶部的部分列表[0-matchIndex)
                data.comment_list = data.comment_list.subList(0, matchIndex);
                // 插入数据到首位
                mAdapter.addComments2First(data.comment_list);
            } else if (matchIndex < 0) {
                // 未找到当前第一条的元素,增加当前
                if (size > 0) {
                    mAdapter.addComments(data.comment_list);
                }
            }
        }

    }

    /**
     * Rows per page, sent as "ps" with both the detail and the reply requests.
     */
    private static int PAGE_SIZE = 25;

    /**
     * 设置底部回复数
     *
     * @param data
     */
    public void setBottomReplyNum(TopicDetailModel data) {
        if (data != null) {
            this.reply_num_desc.setVisibility(View.GONE);
            this.etReply.setText(data.recordDetailBean != null ? data.recordDetailBean.record_comment_desc : "回复楼主：");
            this.tvBottomReplyNum.setText("" + data.comment_count);//底部回复数字
        }
    }

    /**
     * From API 21, positions past 2 are selected with a -1dp top offset. Lower positions and older
     * versions use a plain selection.
     */
    private void setSelection(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pos > 2) {
            mPtrListView.setSelectionFromTop(pos, LocalDisplay.dp2px(-1));
        } else {
            mPtrListView.setSelection(pos);
        }
    }

    /**
     * 加载更多的数据
     *
     * @param data
     */
    private void onLoadMoreData(TopicDetailModel data) {
        // Load-more is marked done before the null check, so the spinner stops even when there is
        // no data.
        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);
        if (data == null) {
            return;
        }
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count = data.comment_count;
            mTopicDetailModel.comment_count_desc = data.comment_count_desc;
        }
        // New rows go after the existing ones. The counts are copied first so the footer shows
        // current totals.
        mAdapter.addComments(data.comment_list);
        // The footer is refreshed only on the last page, where it shows its end state.
        if (mIsNoMore) {
            mHoldFootView.update(mTopicDetailModel, false, mCurrPage == 2);
        }
    }

    /**
     * Flips the record between public and private. It stops early with no model, no record bean or
     * no network.
     */
    private void reqOpenOrSecret() {
        if (mTopicDetailModel == null) {
            return;
        }
        if (mTopicDetailModel.recordDetailBean == null) {
            return;
        }
        if (!ToolPhoneInfo.isNetworkAvailable(RecordDetailActivity.this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        // The value sent is the opposite of the current one: an open record (1) sends 0, and a
        // private one sends 1.
        final int isOpen = (1 == mTopicDetailModel.recordDetailBean.is_open) ? 0 : 1;
        final String rid = mTopicDetailModel.recordDetailBean.record_id;
        GetRequest reqCall = OkGo.get(BaseDefine.host + "/record-add/setopenstatus")
                .params("mvc", 1)
                .params("is_open", isOpen)
                .params("bid", mTopicDetailModel.recordDetailBean.bid)
                .params("record_id", rid);

        reqCall.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    return;
                }
                if ("0".equals(result.ret)) {
                    // Local state, the dialog's menu text and the header badge are updated only
                    // after the server confirms the change.
                    mTopicDetailModel.recordDetailBean.is_open = isOpen;
                    moreDialog.setIsOpen(isOpen);
                    mHoldHeadView.updateBangView(isOpen);
                    if (1 == isOpen) {
                        ToolWidget.showShortToast(RecordDetailActivity.this, "已更改为公开印迹");
                        // When a record becomes public and need_select is 1, the board picker
                        // opens with the first picture's URL, trying picture, then thumb, then
                        // img_gif.
                        if (mTopicDetailModel.recordDetailBean.need_select == 1) {
                            String imgUrl = null;
                            if (mTopicDetailModel.recordDetailBean.pic_list != null && mTopicDetailModel.recordDetailBean.pic_list.size() > 0) {
                                TopicDetailModel.ImageInfoBean image = mTopicDetailModel.recordDetailBean.pic_list.get(0);
                                if (!TextUtils.isEmpty(image.picture)) {
                                    imgUrl = image.picture;
                                } else if (!TextUtils.isEmpty(image.thumb)) {
                                    imgUrl = image.thumb;
                                } else if (!TextUtils.isEmpty(image.img_gif)) {
                                    imgUrl = image.img_gif;
                                }
                            }
                            RecordBangListActivity.startActivityFromResult(RecordDetailActivity.this, imgUrl, Integer.valueOf(mTopicDetailModel.recordDetailBean.record_id), SELECT_BANG_REQ_CODE);
                        }
                        // Going public clears need_select. Going private sets it back to 1, so the
                        // next switch to public asks again.
                        mTopicDetailModel.recordDetailBean.need_select = 0;
                    } else {
                        ToolWidget.showShortToast(RecordDetailActivity.this, "已更改为私密印迹");
                        mTopicDetailModel.recordDetailBean.need_select = 1;
                    }
                    isCurrPageReq = true;
                    EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordStatusChange, rid);
                } else {
                    if (result.msg != null) {
                        showShortToast(result.msg);
                    }
                }
            }
        });
    }

    ////======赞功能======////
    public void requestLike(String cid, String floor, final int is_like, final int postion, final ImageView like, final ZanListener zanListener) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this) && mLoginDialog != null) {
            mLoginDialog.setType(7).showDialog();
            return;
        }
        if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
            return;
        }
        if (!ToolPhoneInfo.isNetworkAvailable(RecordDetailActivity.this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        // is_like is the current state: 0 calls /like/add, and any other value calls /like/unlike.
        String url = is_like == 0 ? "/like/add" : "/like/unlike";
        GetRequest reqCall = OkGo.get(BaseDefine.host + url)
                .params("bid", mTopicDetailModel.topic.bid)
                .params("pid", mTopicDetailModel.topic.id)
                .params("cid", cid)
                .params("floor", postion == -1 ? "" : floor);

        reqCall.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result == null) {
                    return;
                }
                if ("0".equals(result.ret)) {
                    // Set before the event below so that this page ignores its own RecordLinkOpt
                    // event.
                    isCurrPageReq = true;
                    AppManagerWrapper.getInstance().getAppManger().sendRefreshMyLikeReceiver(RecordDetailActivity.this);
                    if (zanListener != null) {
                        zanListener.onLike(is_like, like, postion, result.data);
                        // Only likes on the record itself (position -1) send RecordLinkOpt, with
                        // +1 for a new like and -1 for an unlike.
                        if (postion == -1) {
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordLinkOpt, new RecordEventBean(mTopicDetailModel.recordDetailBean.record_id, is_like == 0 ? 1 : -1, 0, ""));
                        }
                    }

                } else {
                    if (result.msg != null) {
                        showShortToast(result.msg);
                    }
                }
            }
        });

    }


    /**
     * One-shot flag: the next non-delete event that arrives is dropped and the flag is cleared. It
     * is not checked against the event's tag.
     */
    private boolean isCurrPageReq = false;

    public void setIsCurrPageReq(boolean isCurrPageReq) {
        this.isCurrPageReq = isCurrPageReq;
    }

    /**
     * A DelRecord event always closes the page, even while the flag is set. The flag otherwise
     * absorbs one event. Like, reply and status events from elsewhere reload the detail and
     * replies from page 1.
     */
    @Override
    public void receiveEvent(EventManager.EventTage tag, Object data) {
        if (tag == EventManager.EventTage.DelRecord) {
            finish();
        } else if (isCurrPageReq) {
            isCurrPageReq = false;
        } else if (tag == EventManager.EventTage.RecordLinkOpt || tag == EventManager.EventTage.RecordRelpyOpt || tag == EventManager.EventTage.RecordStatusChange) {
            mCurrPage = 1;
            reqRecordDetail(TYPY_FIRST_LOAD,1);
            mCurrPage = 1;
            getCommentList(TYPY_FIRST_LOAD,1);
        }
    }

    /**
     * Adds the header count, so floor 0 is the first reply row.
     */
    public void scrollToFloor(int floor) {
        mPtrListView.setSelection(mPtrListView.getHeaderViewsCount() + floor);

    }

    /**
     * Returns the "msg" of the tips object, or "回复成功" when the tips object is missing or its
     * message is empty.
     */
    private String getTipsMsg(JSONObject jsonObject) {
        String msg;
        if (jsonObject == null) {
            return "回复成功";
        } else {
            msg = jsonObject.optString("msg");
            if (TextUtil.isEmpty(msg)) {
                return "回复成功";
            }
        }
        return msg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventManager so that events sent after this page is destroyed no longer
        // reach it.
        EventManager.getEventManager().unRegisterObserver(RecordDetailActivity.this);
    }
}
