/*
 * Shows a template article detail screen: it loads one content item by id, then fills the header,
 * feedback, recommendation and comment sections from the response. getData is the only loader; it
 * runs on create, on a reload tap, and whenever the local reply-topic broadcast arrives, and each
 * run replaces tempArtiInfoBean. Collection, completion and comment actions all read that shared
 * bean, so they work only after a successful load. Scroll and orientation callbacks from the
 * SuspendScrollView report reading progress through complete(contentId) and slide the title bar
 * and send-comment button in or out.
 */
package com.prirerix.home.main.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.main.preg.mediamodule.CommentTopicController;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Receives scroll offsets and up/down direction from the SuspendScrollView it registers itself
 * with in onCreate.
 */
public class TemplateArticleDetailActivity extends ArticleDetailBaseActivity implements SuspendScrollView.OnScrollListener, SuspendScrollView.OrientationListener {

    private ArticleInfoItemView aiivDetail;//标题、作者等
    private EvaluateItemView eivFeedback;//反馈

    private RecommendItemView rivRecommend;//相关推荐
    private PgcCommentItemView pgcCommentItem;//pgc评论
    private PgcSendCommentButtonView mPgcSendComment;//发评论

    private RelativeLayout rlTbar;
    private TitleHeaderBar tbTitle;
    /**
     * Required key for every request here: sent as content_id by getData, passed to complete and
     * used as the target id when a comment thread is created.
     */
    private String contentId; //内容的id
    /**
     * Optional; null when the one-argument starter was used, and then getData leaves it out of the
     * request.
     */
    private String subjectId; //项目的id
    private String subTitleId; //专辑的id
    /**
     * Result of the latest successful load; stays null until the first one and is read by
     * onCollection, onComplete, the scroll checks and the comment button.
     */
    TemplateArticleInfoBean tempArtiInfoBean;
    SuspendScrollView suspendScrollView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so a reply posted while this screen is
     * alive triggers a fresh getData.
     */
    private RefreshTemplateArticleData mRefreshTemplateArticleData;

    /**
     * Starts the screen with only a content id; subjectId and subTitleId then arrive as null
     * extras and are not sent with the request.
     */
    public static void startTemplateDetailActivity(Context pContext, String contentId) {

        Intent intent = new Intent(pContext, TemplateArticleDetailActivity.class);
        intent.putExtra("contentId", contentId);
        pContext.startActivity(intent);
    }

    /**
     * Starts the screen with subject and album ids too; getData sends each one only when it is not
     * empty.
     */
    public static void startTemplateDetailActivity(Context pContext,String contentId,String subjectId,String subTitleId) {
        Intent intent = new Intent(pContext, TemplateArticleDetailActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("subjectId",subjectId);
        intent.putExtra("subTitleId",subTitleId);
        pContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_article_detail_activity);
        // All three ids are read before getData runs at the end of onCreate, since the request is
        // built from them.
        contentId = getIntent().getStringExtra("contentId");
        subjectId = getIntent().getStringExtra("subjectId");
        subTitleId = getIntent().getStringExtra("subTitleId");
        aiivDetail = (ArticleInfoItemView) findViewById(R.id.aiiv_detail);
        eivFeedback = (EvaluateItemView) findViewById(R.id.eiv_feedback);
        rivRecommend = (RecommendItemView) findViewById(R.id.riv_recommend);
        // ivBack, ivShare, ivCollection and clickScreenToReload are inherited fields that are
        // bound or configured here.
        ivBack = (ImageView) this.findViewById(R.id.txtBack);
        ivShare = (ImageView) this.findViewById(R.id.iv_video_share);
        rlTbar = (RelativeLayout) findViewById(R.id.rl_title_layout);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        ivCollection = (ImageView) this.findViewById(R.id.iv_video_collection);
        suspendScrollView = (SuspendScrollView) this.findViewById(R.id.ssl);
        pgcCommentItem = (PgcCommentItemView) findViewById(R.id.pgc_video_template_article_commentItemView);
        mPgcSendComment = (PgcSendCommentButtonView) findViewById(R.id.pgc_send_comment_template_article_button_view);
        pgcCommentItem.setMoreTextColor(0xFF50D0C6);
        pgcCommentItem.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
        pgcCommentItem.setMoreTextSize(14);

        mRefreshTemplateArticleData = new RefreshTemplateArticleData();
        // The action string must match the one tested in RefreshTemplateArticleData.onReceive, or
        // the receiver will get the broadcast and ignore it.
        IntentFilter filter = new IntentFilter("com.lanravo.MaMaHelp.replyTopic");
        LocalBroadcastManager.getInstance(TemplateArticleDetailActivity.this).registerReceiver(mRefreshTemplateArticleData, filter);

        suspendScrollView.setOnScrollListener(this);
        suspendScrollView.setOrientationListener(this);

        // The activity itself is the click listener for back, share and collection.
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCollection.setOnClickListener(this);

        // A reload tap repeats the whole load, which puts the overlay back into its loading state
        // through onBefore.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        rivRecommend.setRecommendItemViewItemOnClickListener(new RecommendItemView.RecommendItemViewItemOnClickListener() {
            @Override
            public void recommendItemViewOnClickListener(IRecommend recommendBean, int pos) {
                // Opens a target screen by relation type with the item's id; subject and album ids
                // are turned into strings with "" + value before being passed on. Types with no
                // matching branch start nothing, but the click is still recorded.
                if (recommendBean != null) {

                    // Records the 1-based position of the tapped item, so the first item is sent
                    // as "1| | | | ".
                    BaseTools.collectStringData(TemplateArticleDetailActivity.this, "21314", (pos + 1) + "| | | | ");

                    if (1 == recommendBean.getRelType()) {
                        AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(TemplateArticleDetailActivity.this, recommendBean.getId());
                    } else if (2 == recommendBean.getRelType()) {
                        AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(TemplateArticleDetailActivity.this, recommendBean.getId(), "" + recommendBean.getSubjectId(), "" + recommendBean.getSubTitleId());
                    } else if (3 == recommendBean.getRelType()) {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(TemplateArticleDetailActivity.this, recommendBean.getId(), -1);
                    } else if (4 == recommendBean.getRelType()) {
                        VideoPlayerDetailActivity.startVideoPlayerDetailActivity(TemplateArticleDetailActivity.this, recommendBean.getId(), "" + recommendBean.getSubjectId(), "" + recommendBean.getSubTitleId());
                    } else if (5 == recommendBean.getRelType()) {

                    } else if (6 == recommendBean.getRelType()) {

                    } else if (7 == recommendBean.getRelType()) {
                        //网页链接
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(TemplateArticleDetailActivity.this, recommendBean.getLink());
                    }
                }
            }
        });
        // Runs after every listener is attached, so the callbacks that fill the views find them
        // ready.
        getData();

        BaseTools.collectStringData(TemplateArticleDetailActivity.this, "21313", "2| | | | ");

        // The collection button is shown only when the client flag "preg" is set; otherwise it
        // stays hidden and onCollection cannot be reached through it.
        if (BaseDefine.isClientFlag("preg")) {
            ivCollection.setVisibility(View.VISIBLE);
        } else {
            ivCollection.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onShare() {
        // shareBase is filled by setShareData only when the response has share_info; the dialog is
        // opened only when shareBase is not null.
        if (shareBase != null) {

            ToolCollecteData.collectStringData(TemplateArticleDetailActivity.this, "21455", "2| | | | ");

            shareBase.showDialog();
        }
    }

    /*
     * 设置分享数据
     */
    private void setShareData(ShareInfoBean shareInfoBean) {
        // The id is the share url turned into a string with + "", so a null url gives the text
        // "null" here while shareLink stays null.
        shareBase.shareId = shareInfoBean.url + "";
        shareBase.shareLink = shareInfoBean.url;
        shareBase.shareThumb = shareInfoBean.thumb;
        shareBase.shareTitle = shareInfoBean.title;
        shareBase.shareContent = shareInfoBean.content;

    }

    @Override
    protected void onCollection() {
        // Does nothing until a load has produced a detail, because the request needs the detail
        // id, title and picture.
        if (this.tempArtiInfoBean != null && this.tempArtiInfoBean.detail != null) {

            BaseTools.collectStringData(this, "21321", "2|" + tempArtiInfoBean.detail.id + "| | | ");
            ToolCollecteData.collectStringData(this, "21456", "2| | | | ");
            // is_fav decides the direction: 0 adds the item, any other value removes it, and on
            // success the flag and icon are flipped to match.
            if (this.tempArtiInfoBean.is_fav == 0) {
                favoriteController.favoriteAddNew(ivCollection, this.tempArtiInfoBean.detail.id, this.tempArtiInfoBean.detail.title, this.tempArtiInfoBean.detail.picture, "22", "", new FavoriteController.FavoriteControllerCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String code) {
                        dismissLoadingDialog();
                        // Only the code "0" counts as success; any other code keeps the old flag
                        // and icon and shows the failure toast.
                        if ("0".equals(code)) {
                            tempArtiInfoBean.is_fav = 1;
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                        } else {
                            Toast.makeText(TemplateArticleDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                        Toast.makeText(TemplateArticleDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                favoriteController.removeFavorite(this.tempArtiInfoBean.detail.id, "22", new FavoriteController.FavoriteControllerCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String code) {
                        dismissLoadingDialog();
                        if ("0".equals(code)) {
                            // Resetting is_fav to 0 makes the next tap take the add branch again.
                            tempArtiInfoBean.is_fav = 0;
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                        } else {
                            Toast.makeText(TemplateArticleDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                        Toast.makeText(TemplateArticleDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onComplete() {
        // Sets the flag that the scroll and delayed checks test, so once it is 1 they stop calling
        // complete for this content.
        if (tempArtiInfoBean != null && this.tempArtiInfoBean.detail != null) {
            tempArtiInfoBean.detail.is_completed = 1;
        }
    }

    private void getData() {
        // GET request; mvc is always "1", content_id is always sent, and the two optional ids are
        // added only when not empty.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-template/getContentDetailNewData");
        getRequest.params("mvc", "1", new boolean[0]);
        getRequest.params("content_id", contentId, new boolean[0]);
        if (!StringUtils.isEmpty(subjectId)) {
            getRequest.params("subject_id", subjectId, new boolean[0]);
        }
        if (!StringUtils.isEmpty(subTitleId)) {
            getRequest.params("sub_title_id", subTitleId, new boolean[0]);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Covers the page with the loading state before each request, including reloads
                // started by the broadcast.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                // Success needs both a parsed result and ret "0"; any other ret shows the fail
                // state, and a null parse result from paseJsonData shows the empty state.
                if (result != null && "0".equals(result.ret)) {
                    clickScreenToReload.setVisibility(View.GONE);
                    // The header bar is hidden while content is shown and shown again with the
                    // fail, empty or error overlay.
                    getTitleHeaderBar().setVisibility(View.GONE);
                    tempArtiInfoBean = TemplateArticleInfoBean.paseJsonData((JSONObject) result.data);
                    if (tempArtiInfoBean != null) {
                        // Sets the collection icon from the server flag so it matches what
                        // onCollection will do on the next tap.
                        if (tempArtiInfoBean.is_fav == 1) {
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                        } else {
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                        }

                        if (tempArtiInfoBean.detail != null) {
                            aiivDetail.setVisibility(View.VISIBLE);
                            aiivDetail.setiArticleInfo(tempArtiInfoBean.detail);
                        } else {
                            aiivDetail.setVisibility(View.GONE);
                        }
                        // After 3000 ms, if the bottom of the info view is above the screen
                        // height, the article is treated as read without any scroll. For example,
                        // with a 1920-pixel screen and a bottom of 1500, complete runs; with a
                        // bottom of 2500 it waits for onScroll.
                        aiivDetail.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (LocalDisplay.SCREEN_HEIGHT_PIXELS > aiivDetail.getBottom()) {
                                    // Checks the bean again because a reload may have replaced it
                                    // during the delay.
                                    if (tempArtiInfoBean != null && tempArtiInfoBean.detail != null && tempArtiInfoBean.detail.is_completed != 1) {
                                        complete(contentId);
                                    }
                                }
                            }
                        }, 3000);
                        FeedBackBean fb = tempArtiInfoBean.feed_back;
                        // The feedback block is shown whenever is_show is 1, but its data is set
                        // only when a detail exists to supply the id.
                        if (fb != null && tempArtiInfoBean.feed_back.is_show == 1) {
                            eivFeedback.setTitle("这篇文章对你有帮助么？");
                            if (tempArtiInfoBean.detail != null) {
                                eivFeedback.setFeedBackBeen(tempArtiInfoBean.feed_back.data, tempArtiInfoBean.detail.id, "", "2");
                            }
                            eivFeedback.setVisibility(View.VISIBLE);
                        } else {
                            eivFeedback.setVisibility(View.GONE);
                        }

                        // 分享
                        if (tempArtiInfoBean.share_info != null) {
                            setShareData(tempArtiInfoBean.share_info);
                        }
                        // Recommendations are shown only for a non-null, non-empty extend list; an
                        // empty list hides the view.
                        if (tempArtiInfoBean.extend != null && tempArtiInfoBean.extend.size() > 0) {
                            rivRecommend.setVisibility(View.VISIBLE);
                            rivRecommend.setContentList(tempArtiInfoBean.extend, 1);
                        } else {
                            rivRecommend.setVisibility(View.GONE);
                        }

                        // PGC评论
                        if (tempArtiInfoBean.comment_list != null && tempArtiInfoBean.comment_list.list != null && tempArtiInfoBean.comment_list.list.size() > 0) {
                            pgcCommentItem.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(tempArtiInfoBean.comment_list.title)) {
                                if (!TextUtils.isEmpty(tempArtiInfoBean.comment_list.keyword)) {
                                    pgcCommentItem.setKeywordTitle(tempArtiInfoBean.comment_list.keyword, tempArtiInfoBean.comment_list.title);
                                } else {
                                    pgcCommentItem.setTitle(tempArtiInfoBean.comment_list.title);
                                }
                            }
                            // 是否显示更多
                            if (1 == tempArtiInfoBean.comment_list.is_show_other) {
                                pgcCommentItem.setShowtMoreVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(tempArtiInfoBean.comment_list.other_words)) {
                                    pgcCommentItem.setMoreText(tempArtiInfoBean.comment_list.other_words);
                                }
                                // The thread id is read once, when the view is filled, so a thread
                                // created later by the send button is seen by this link only after
                                // the next getData.
                                final String tid = (tempArtiInfoBean.comment_list.floor_host_info != null && !TextUtils.isEmpty(tempArtiInfoBean.comment_list.floor_host_info.tid)) ? tempArtiInfoBean.comment_list.floor_host_info.tid : "";

                                pgcCommentItem.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {
                                    @Override
                                    public void moreOnClickListener() {

                                        BaseTools.collectStringData(TemplateArticleDetailActivity.this, "21381", "1| | | | ");
                                        ToolCollecteData.collectStringData(TemplateArticleDetailActivity.this, "21454", "2| | | | ");
                                        // With an empty tid the tap is only recorded and nothing
                                        // opens.
                                        if (!TextUtils.isEmpty(tid)) {
                                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(TemplateArticleDetailActivity.this, tid, 86);//进话题详情
                                        }
                                    }
                                });
                            } else {
                                pgcCommentItem.setShowtMoreVisibility(View.GONE);
                            }

                            pgcCommentItem.setContentList(tempArtiInfoBean.comment_list.list, "1");
                        } else {
                            pgcCommentItem.setVisibility(View.GONE);
                        }

                        // The button text is replaced only when the server sends a non-empty name,
                        // so an empty name leaves the current text.
                        if (tempArtiInfoBean.comment_list != null && !TextUtils.isEmpty(tempArtiInfoBean.comment_list.button_name)) {
                            mPgcSendComment.setSendBtnText(tempArtiInfoBean.comment_list.button_name);
                        }

                        //准备评论
                        if (tempArtiInfoBean.comment_list != null) {
                            mPgcSendComment.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
                                @Override
                                public void pgcSendCommentClick() {
                                    // Both clicks are recorded before the double-click and login
                                    // checks, so they are counted even for taps that go no
                                    // further.
                                    BaseTools.collectStringData(TemplateArticleDetailActivity.this, "21382", "1| | | | ");
                                    ToolCollecteData.collectStringData(TemplateArticleDetailActivity.this, "21453", "2| | | | ");
                                    if (BaseTools.isFastDoubleClick()) {
                                        return;
                                    }
                                    // Tourist accounts get the login dialog instead of the reply
                                    // screen.
                                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TemplateArticleDetailActivity.this)) {
                                        mLoginDialog.setType(71).showDialog();
                                        return;
                                    }

                                    // The reply screen opens at once only if a thread exists and
                                    // has both a tid and a nickname; if either is empty, a new
                                    // thread is requested first.
                                    if (1 == tempArtiInfoBean.comment_list.has_topic && tempArtiInfoBean.comment_list.floor_host_info != null && !TextUtils.isEmpty(tempArtiInfoBean.comment_list.floor_host_info.tid) && !TextUtils.isEmpty(tempArtiInfoBean.comment_list.floor_host_info.nickname)) {
                                        // 已经有楼主
                                        ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                                        replyTopicParam.tid = tempArtiInfoBean.comment_list.floor_host_info.tid;
                                        replyTopicParam.tTitle = "";
                                        replyTopicParam.tTypeid = "";
                                        replyTopicParam.tPicture = "";
                                        replyTopicParam.tNickName = tempArtiInfoBean.comment_list.floor_host_info.nickname;
                                        replyTopicParam.cUid = "";
                                        replyTopicParam.cid = "0";
                                        replyTopicParam.cNikeName = tempArtiInfoBean.comment_list.floor_host_info.nickname;
                                        replyTopicParam.cContent = "";
                                        replyTopicParam.bid = "";
                                        replyTopicParam.floorNum = -1;
                                        // Request code 12 is shared by both paths that open the
                                        // reply screen.
                                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(TemplateArticleDetailActivity.this, replyTopicParam, 12);
                                    } else {
                                        // 没有楼主，先生成楼主再评论
                                        CommentTopicController.commentTopic(contentId, "108", tempArtiInfoBean.comment_list.attr_type + "", subjectId, subTitleId, "", "25", new CommentTopicController.CommentTopicControllerInterface() {

                                            @Override
                                            public void onSuccess(JSONObject data) {
                                                dismissLoadingDialog();
                                                PgcCommentListBean.FloorHostInfo thisFloorHostInfo = PgcCommentListBean.FloorHostInfo.paseJsonData2(data);
                                                if (thisFloorHostInfo != null) {
                                                    // Storing the new host info and has_topic = 1 in the
                                                    // bean makes the next tap take the direct branch
                                                    // without creating another thread.
                                                    tempArtiInfoBean.comment_list.has_topic = 1;
                                                    tempArtiInfoBean.comment_list.floor_host_info = thisFloorHostInfo;
                                                    ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                                                    replyTopicParam.tid = thisFloorHostInfo.tid;
                                                    replyTopicParam.tTitle = "";
                                                    replyTopicParam.tTypeid = "";
                                                    replyTopicParam.tPicture = "";
                                                    replyTopicParam.tNickName = thisFloorHostInfo.nickname;
                                                    replyTopicParam.cUid = "";
                                                    replyTopicParam.cid = "0";
                                                    replyTopicParam.cNikeName = thisFloorHostInfo.nickname;
                                                    replyTopicParam.cContent = "";
                                                    replyTopicParam.bid = "";
                                                    replyTopicParam.floorNum = -1;
                                                    AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(TemplateArticleDetailActivity.this, replyTopicParam, 12);
                                                } else {
                                                    // A response that paseJsonData2 cannot turn into
                                                    // host info shows the same message as a failed
                                                    // request.
                                                    showShortToast("无法评论，请检查你的网络");
                                                }
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                dismissLoadingDialog();
                                                showShortToast("无法评论，请检查你的网络");
                                            }

                                            @Override
                                            public void onStart() {
                                                showLoadingDialog();
                                            }
                                        });
                                    }
                                }
                            });
                        }

                    } else {
                        // A successful response whose data could not be parsed shows the empty
                        // state, not the fail state.
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty();
                        getTitleHeaderBar().setVisibility(View.VISIBLE);
                    }
                } else {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                    getTitleHeaderBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP errors show the fail state, and a reload tap can then call
                // getData again.
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
                getTitleHeaderBar().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so no reload reaches a destroyed
        // activity.
        if (mRefreshTemplateArticleData != null) {
            LocalBroadcastManager.getInstance(TemplateArticleDetailActivity.this).unregisterReceiver(mRefreshTemplateArticleData);
        }
    }

    @Override
    public void onScroll(int y) {
        //高度足够时，请求完成任务接口
        if (LocalDisplay.SCREEN_HEIGHT_PIXELS + y > aiivDetail.getBottom()) {
            if (tempArtiInfoBean != null && tempArtiInfoBean.detail != null && tempArtiInfoBean.detail.is_completed != 1) {
                complete(contentId);
            }
        }

        // 滚动到底部时，显示标题栏和评论按钮
        if (suspendScrollView.getChildAt(0) != null && y + suspendScrollView.getHeight() >= suspendScrollView.getChildAt(0).getHeight()) {
            // Each bar is animated only when its visibility changes, so repeated scroll events do
            // not restart the animation.
            if (tbTitle.getVisibility() == View.GONE) {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }
            if (mPgcSendComment.getVisibility() == View.GONE) {
                mPgcSendComment.startAnimation(mShowActionButton);
                mPgcSendComment.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void oritention(int at) {
        // Direction 1 hides the title bar and send button; any other value shows them, so only 1
        // counts as the hide direction.
        if (at == 1) {
            // down
            if (tbTitle.getVisibility() == View.VISIBLE) {
                tbTitle.startAnimation(mHiddenAction);
                tbTitle.setVisibility(View.GONE);
            }
            if (mPgcSendComment.getVisibility() == View.VISIBLE) {
                mPgcSendComment.startAnimation(mHiddenActionButton);
                mPgcSendComment.setVisibility(View.GONE);
            }
        } else {
            // up
            if (tbTitle.getVisibility() == View.GONE) {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }
            if (mPgcSendComment.getVisibility() == View.GONE) {
                mPgcSendComment.startAnimation(mShowActionButton);
                mPgcSendComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the page when a reply is posted; the action check ignores null intents and any
     * other action.
     */
    private class RefreshTemplateArticleData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.lanravo.MaMaHelp.replyTopic".equals(intent.getAction())) {
                getData();
            }
        }
    }

}
