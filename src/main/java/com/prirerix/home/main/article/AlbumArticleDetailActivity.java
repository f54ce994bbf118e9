/*
 * Shows one article of an album. On creation it reads the album and article ids from the launching
 * intent, fetches the article info from the server, and fills the article body, feedback block,
 * album list, comments, share data and favorite icon from the parsed bean. Picking another album
 * entry, tapping reload, or a local reply-topic broadcast runs the same fetch again. The fields
 * albumid, articleId, isLoadOther and albumArticleInfoBean carry state between these fetches and
 * the click handlers. Scroll and direction callbacks from the scroll view mark the article
 * completed once its bottom is on screen, and slide the title bar and comment button in or out.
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
import com.prirerix.home.main.hospital.HospitalCourseListActivity;
import com.prirerix.home.main.preg.mediamodule.CommentTopicController;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Views and helpers such as ivBack, ivShare, ivCollection, shareBase, favoriteController,
 * clickScreenToReload, mLoginDialog, complete() and the show/hide animations are not declared in
 * this class, so they come from the superclass chain.
 */
public class AlbumArticleDetailActivity extends ArticleDetailBaseActivity implements SuspendScrollView.OnScrollListener, SuspendScrollView.OrientationListener {
    private ArticleInfoItemView aiivDetail;
    private EvaluateItemView eivFeedback;
    private AlbumItemView aivAlbumList;
    private PgcCommentItemView pgcAlbumCommentItem;
    private PgcSendCommentButtonView mPgcAlbumSendComment;
    private SuspendScrollView suspendScrollView;
    private RelativeLayout rlTbar;
    private TitleHeaderBar tbTitle;
    /**
     * Starts as the intent extra and is replaced when another album entry is picked; sent as the
     * albumid request parameter.
     */
    private String albumid;
    /**
     * Starts as the intent extra, is replaced by an album pick, and is overwritten with the
     * server's detail id after each successful load. Later comment creation therefore uses the id
     * the server returned.
     */
    private String articleId;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private RefreshAlbumArticleData mRefreshData;
    /**
     * Holds the most recent parsed response and is read by every click handler at click time. It
     * is reassigned even when parsing returns null, so the handlers guard for null.
     */
    private AlbumArticleInfoBean albumArticleInfoBean;
    /**
     * Selects the loading UI for the next fetch: false uses the full-screen reload view, true uses
     * a dialog over the current content. The broadcast receiver leaves it unchanged, so a refresh
     * reuses the last mode.
     */
    private boolean isLoadOther = false;
    /**
     * Puts the ids under the keys "albumId" and "Id", which onCreate reads back. An empty or null
     * Id makes getData omit the id parameter.
     */
    public static void startAlbumDetailActivity(Context context, String albumId, String Id) {
        Intent intent = new Intent(context, AlbumArticleDetailActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("Id", Id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_article_detail_activity);
        albumid = getIntent().getStringExtra("albumId");
        articleId = getIntent().getStringExtra("Id");
        aiivDetail = (ArticleInfoItemView) findViewById(R.id.aiiv_detail);
        eivFeedback = (EvaluateItemView) findViewById(R.id.eiv_feedback);
        aivAlbumList = (AlbumItemView) findViewById(R.id.aiv_album_list);
        ivBack = (ImageView) findViewById(R.id.txtBack);
        ivShare = (ImageView) findViewById(R.id.iv_video_share);
        ivCollection = (ImageView) findViewById(R.id.iv_video_collection);
        suspendScrollView = (SuspendScrollView) findViewById(R.id.ssl);
        rlTbar = (RelativeLayout) findViewById(R.id.rl_title_layout);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        pgcAlbumCommentItem = (PgcCommentItemView) findViewById(R.id.pgc_video_album_article_commentItemView);
        mPgcAlbumSendComment = (PgcSendCommentButtonView) findViewById(R.id.pgc_send_comment_album_article_button_view);
        pgcAlbumCommentItem.setMoreTextColor(-11480890);
        pgcAlbumCommentItem.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
        pgcAlbumCommentItem.setMoreTextSize(14);
        suspendScrollView.setOnScrollListener(this);
        suspendScrollView.setOrientationListener(this);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        // The favorite icon is shown only when the client flag "preg" is set. Otherwise it is
        // GONE, although onCollection can still run if the base class calls it.
        if (BaseDefine.isClientFlag("preg")) {
            ivCollection.setVisibility(View.VISIBLE);
        } else {
            ivCollection.setVisibility(View.GONE);
        }
        mRefreshData = new RefreshAlbumArticleData();
        IntentFilter filter = new IntentFilter("com.lanravo.MaMaHelp.replyTopic");
        // Registered before the first fetch, so a reply broadcast that arrives at any time during
        // the activity's life triggers a reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshData, filter);
        // A retry after a failure always returns to the full-screen loading mode.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                isLoadOther = false;
                getData();
            }
        });
        getData();
        aivAlbumList.setRightTitleVisibility(View.GONE);
        // Picking an entry loads that article in place instead of opening a new activity. Both ids
        // are replaced before getData reads them.
        aivAlbumList.setOnCollectClickClickListener(new AlbumItemView.OnCollectClick() {
            @Override
            public void onAlbumItemOnClickListener(IAlbum iAlbum) {
                isLoadOther = true;
                articleId = iAlbum.getId();
                albumid = iAlbum.getAlbumId();
                getData();
            }

            @Override
            public void moreAlbum() {
                // Opens the course list with an empty string argument.
                HospitalCourseListActivity.startActivity(AlbumArticleDetailActivity.this, "");
            }

            @Override
            public void onClollect() {

            }
        });
        BaseTools.collectStringData(this, "21313", "3| | | | ");
    }

    @Override
    protected void onShare() {
        if (shareBase != null) {
            ToolCollecteData.collectStringData(this, "21455", "3| | | | ");
            shareBase.showDialog();
        }
    }

    /**
     * Share id and link both come from the url; concatenating with "" yields a String, so a null
     * url becomes the text "null" in shareId.
     */
    private void setShareData(ShareInfoBean shareInfo) {
        shareBase.shareId = shareInfo.url + "";
        shareBase.shareLink = shareInfo.url;
        shareBase.shareThumb = shareInfo.thumb;
        shareBase.shareTitle = shareInfo.title;
        shareBase.shareContent = shareInfo.content;
    }

    /**
     * Runs only when the bean, its detail and its album_info are all present. The favorite targets
     * the album id, not the article id. Local state and the icon change only when the callback
     * data equals "0"; any other value, or onFail, shows a toast and leaves is_fav unchanged.
     */
    @Override
    protected void onCollection() {
        if (albumArticleInfoBean == null || albumArticleInfoBean.detail == null || albumArticleInfoBean.album_info == null)
            return;
        BaseTools.collectStringData(this, "21321", "3|" + albumArticleInfoBean.album_info.albumid + "| | | ");
        ToolCollecteData.collectStringData(this, "21456", "3| | | | ");
        // is_fav 0 means not yet favorited, so the tap adds; any other value removes.
        if (albumArticleInfoBean.album_info.is_fav == 0) {
            favoriteController.favoriteAddNew(albumArticleInfoBean.album_info.albumid, albumArticleInfoBean.album_info.title, albumArticleInfoBean.album_info.picture, "25",
                    "", new FavoriteController.FavoriteControllerCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {
                            if ("0".equals(data)) {
                                albumArticleInfoBean.album_info.is_fav = 1;
                                ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                                // The animation plays only on add; removal just swaps the icon
                                // back.
                                FavoriteController.runAnimi(ivCollection);
                            } else {
                                Toast.makeText(AlbumArticleDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String data) {
                            Toast.makeText(AlbumArticleDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            favoriteController.removeFavorite(albumArticleInfoBean.album_info.albumid, "25",
                    new FavoriteController.FavoriteControllerCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {
                            if ("0".equals(data)) {
                                albumArticleInfoBean.album_info.is_fav = 0;
                                ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                            } else {
                                Toast.makeText(AlbumArticleDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String data) {
                            Toast.makeText(AlbumArticleDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Setting is_completed to 1 stops the repeated complete() calls from onScroll and from the
     * delayed check in getData.
     */
    @Override
    protected void onComplete() {
        if (albumArticleInfoBean != null && albumArticleInfoBean.detail != null)
            albumArticleInfoBean.detail.is_completed = 1;
    }

    /**
     * Issues a GET with mvc=1, albumid and, when articleId is non-empty, id. Loading state is
     * shown in onBefore. A response whose ret is "0" is parsed and rendered. A non-"0" ret or a
     * transport error shows the fail state, and a null parse shows the empty state.
     */
    private void getData() {
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-album/articleInfo");
        getRequest.params("mvc", "1");
        getRequest.params("albumid", albumid);
        if (!StringUtils.isEmpty(articleId))
            getRequest.params("id", articleId);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Keeps the existing page visible when switching articles, instead of covering it
                // with the reload view.
                if (isLoadOther) {
                    showLoadingDialog();
                } else {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                // Success requires a parsed result with ret equal to "0"; a null result takes the
                // fail branch.
                if (result != null && "0".equals(result.ret)) {
                    // New content replaces the old in the same scroll view, so it is reset to the
                    // top before the views are filled.
                    suspendScrollView.scrollTo(0, 0);
                    if (isLoadOther)
                        dismissLoadingDialog();
                    clickScreenToReload.setVisibility(View.GONE);
                    // The base title bar is hidden on success and shown again in both failure
                    // branches and in onError.
                    getTitleHeaderBar().setVisibility(View.GONE);
                    albumArticleInfoBean = AlbumArticleInfoBean.paseJsonData((JSONObject) result.data);
                    if (albumArticleInfoBean != null) {
                        if (albumArticleInfoBean.detail != null) {
                            aiivDetail.setVisibility(View.VISIBLE);
                            aiivDetail.setiArticleInfo(albumArticleInfoBean.detail);
                            articleId = albumArticleInfoBean.detail.id;
                        } else {
                            aiivDetail.setVisibility(View.GONE);
                        }
                        // onScroll only fires when the user scrolls, so a short article that fits
                        // on screen would never be marked completed. After 3000 ms this checks
                        // once whether the detail view's bottom is above the screen height. For
                        // example, with a 1920 px screen and a detail bottom at 1500, complete()
                        // is called.
                        aiivDetail.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int screenHeight = LocalDisplay.SCREEN_HEIGHT_PIXELS;
                                if (screenHeight > aiivDetail.getBottom() && albumArticleInfoBean != null && albumArticleInfoBean.detail != null && albumArticleInfoBean.detail.is_completed != 1
                                        && albumArticleInfoBean.album_info != null) {
                                    complete(albumArticleInfoBean.detail.id, albumArticleInfoBean.album_info.albumid);
                                }
                            }
                        }, 3000);
                        // The block is shown when is_show is 1. Its data is bound only if detail
                        // and album_info also exist, but it is made visible either way.
                        if (albumArticleInfoBean.feed_back != null && albumArticleInfoBean.feed_back.is_show == 1) {
                            eivFeedback.setTitle("这篇文章对你有帮助么？");
                            if (albumArticleInfoBean.detail != null&&albumArticleInfoBean.album_info != null) {
                                eivFeedback.setFeedBackBeen(albumArticleInfoBean.feed_back.data, albumArticleInfoBean.detail.id,albumArticleInfoBean.album_info.albumid,"3");
                            }
                            eivFeedback.setVisibility(View.VISIBLE);
                        } else {
                            eivFeedback.setVisibility(View.GONE);
                        }
                        if (albumArticleInfoBean.share_info != null) {
                            setShareData(albumArticleInfoBean.share_info);
                        }
                        // The icon follows the server's is_fav, so the visible state matches
                        // whatever onCollection last changed on the server.
                        if (albumArticleInfoBean.album_info != null && albumArticleInfoBean.album_info.is_fav == 1) {
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                        } else {
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                        }
                        // When the album title is missing or empty, a fixed placeholder title is
                        // used.
                        if (albumArticleInfoBean.album_info != null && !TextUtils.isEmpty(albumArticleInfoBean.album_info.title)) {
                            aivAlbumList.setTitle(albumArticleInfoBean.album_info.title);
                        } else {
                            aivAlbumList.setTitle("专辑名称");
                        }
                        if (albumArticleInfoBean.extend != null && albumArticleInfoBean.extend.size() > 0) {
                            aivAlbumList.setVisibility(View.VISIBLE);
                            // Marks the list entry whose id equals the loaded article's id as
                            // current, before the list is handed to the view.
                            for (IAlbum ialbum:albumArticleInfoBean.extend) {
                                if (albumArticleInfoBean.detail != null&&albumArticleInfoBean.detail.id.equals(ialbum.getId()))
                                    ialbum.setIsCurrent(true);
                            }
                            aivAlbumList.setContentList(albumArticleInfoBean.extend);
                        } else {
                            aivAlbumList.setVisibility(View.GONE);
                        }
                        // The comment section appears only when there is at least one comment. A
                        // keyword together with a title selects the keyword title form, a title
                        // alone the plain form, and no title leaves the view's existing title.
                        if (albumArticleInfoBean.comment_list != null && albumArticleInfoBean.comment_list.list != null && albumArticleInfoBean.comment_list.list.size() > 0) {
                            pgcAlbumCommentItem.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(albumArticleInfoBean.comment_list.title)) {
                                if (!TextUtils.isEmpty(albumArticleInfoBean.comment_list.keyword))
                                    pgcAlbumCommentItem.setKeywordTitle(albumArticleInfoBean.comment_list.keyword, albumArticleInfoBean.comment_list.title);
                                else
                                    pgcAlbumCommentItem.setTitle(albumArticleInfoBean.comment_list.title);
                            }
                            // The "more" link appears only when is_show_other is 1. Its tap logs
                            // events and opens the topic detail only when a tid exists; otherwise
                            // it does nothing beyond logging.
                            if (1 == albumArticleInfoBean.comment_list.is_show_other) {
                                pgcAlbumCommentItem.setShowtMoreVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(albumArticleInfoBean.comment_list.other_words)) {
                                    pgcAlbumCommentItem.setMoreText(albumArticleInfoBean.comment_list.other_words);
                                }
                                String tid = "";
                                if (albumArticleInfoBean.comment_list.floor_host_info != null && !TextUtils.isEmpty(albumArticleInfoBean.comment_list.floor_host_info.tid)) {
                                    tid = albumArticleInfoBean.comment_list.floor_host_info.tid;
                                }
                                // The anonymous listener needs a final copy of the tid chosen
                                // above.
                                final String finalTid = tid;
                                pgcAlbumCommentItem.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {
                                    @Override
                                    public void moreOnClickListener() {
                                        BaseTools.collectStringData(AlbumArticleDetailActivity.this, "21381", "2| | | | ");
                                        ToolCollecteData.collectStringData(AlbumArticleDetailActivity.this, "21454", "3| | | | ");
                                        if (!TextUtils.isEmpty(finalTid)) {
                                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(AlbumArticleDetailActivity.this, finalTid, -1);
                                        }
                                    }
                                });
                            } else {
                                pgcAlbumCommentItem.setShowtMoreVisibility(View.GONE);
                            }
                            pgcAlbumCommentItem.setContentList(albumArticleInfoBean.comment_list.list, "2");

                        } else {
                            pgcAlbumCommentItem.setVisibility(View.GONE);
                        }
                        if (albumArticleInfoBean.comment_list != null && !TextUtils.isEmpty(albumArticleInfoBean.comment_list.button_name)) {
                            mPgcAlbumSendComment.setSendBtnText(albumArticleInfoBean.comment_list.button_name);
                        }
                        // The listener reads albumArticleInfoBean when it is clicked, not the bean
                        // at the time it was set, so it acts on the latest loaded data.
                        if (albumArticleInfoBean.comment_list != null) {
                            mPgcAlbumSendComment.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
                                @Override
                                public void pgcSendCommentClick() {
                                    BaseTools.collectStringData(AlbumArticleDetailActivity.this, "21382", "2| | | | ");
                                    ToolCollecteData.collectStringData(AlbumArticleDetailActivity.this, "21453", "3| | | | ");
                                    // The analytics events above are recorded even for taps that
                                    // this guard then rejects.
                                    if (BaseTools.isFastDoubleClick()) {
                                        return;
                                    }
                                    // Guest users get the login dialog of type 73, and no comment
                                    // is started.
                                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(AlbumArticleDetailActivity.this)) {
                                        mLoginDialog.setType(73).showDialog();
                                        return;
                                    }
                                    // When a topic already exists with both a tid and a nickname,
                                    // the reply screen opens directly with request code 12.
                                    // Otherwise a topic is created first.
                                    if (1 == albumArticleInfoBean.comment_list.has_topic && albumArticleInfoBean.comment_list.floor_host_info != null &&
                                            !TextUtils.isEmpty(albumArticleInfoBean.comment_list.floor_host_info.tid) &&
                                            !TextUtils.isEmpty(albumArticleInfoBean.comment_list.floor_host_info.nickname)) {
                                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(AlbumArticleDetailActivity.this, albumArticleInfoBean.comment_list.floor_host_info.tid,
                                                "", "", "", albumArticleInfoBean.comment_list.floor_host_info.nickname, "", "0", albumArticleInfoBean.comment_list.floor_host_info.nickname, "", "", -1, 12);
                                    } else {
                                        // Creates the topic with the current articleId, the fixed
                                        // type "108", attr_type converted to a String, and
                                        // albumid.
                                        CommentTopicController.commentTopic(articleId, "108", albumArticleInfoBean.comment_list.attr_type + "", "", "", albumid, new CommentTopicController.CommentTopicControllerInterface() {
                                            @Override
                                            public void onStart() {
                                                showLoadingDialog();
                                            }

                                            @Override
                                            public void onSuccess(JSONObject data) {
                                                dismissLoadingDialog();
                                                PgcCommentListBean.FloorHostInfo  floorHostInfo = PgcCommentListBean.FloorHostInfo.paseJsonData2(data);
                                                if (floorHostInfo != null) {
                                                    // Storing the new host info and setting has_topic to
                                                    // 1 makes the next tap take the direct branch
                                                    // instead of creating another topic.
                                                    albumArticleInfoBean.comment_list.has_topic = 1;
                                                    albumArticleInfoBean.comment_list.floor_host_info = floorHostInfo;
                                                    AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(AlbumArticleDetailActivity.this, floorHostInfo.tid,
                                                            "", "", "", floorHostInfo.nickname, "", "0",floorHostInfo.nickname, "", "", -1, 12);
                                                } else {
                                                    // A null parse of the server data is treated like a
                                                    // failure: same toast, and no reply screen.
                                                    showShortToast("无法评论，请检查你的网络");
                                                }
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                dismissLoadingDialog();
                                                showShortToast("无法评论，请检查你的网络");
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        // ret was "0" but the data did not parse into a bean, so the empty state
                        // is shown.
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty();
                        getTitleHeaderBar().setVisibility(View.VISIBLE);
                    }
                } else {
                    // A missing result or a non-"0" ret shows the fail state, whose reload click
                    // resets isLoadOther.
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                    getTitleHeaderBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
                getTitleHeaderBar().setVisibility(View.VISIBLE);
                if (isLoadOther)
                    dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so no broadcast calls getData after the
        // activity is destroyed.
        if (mRefreshData != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshData);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        int screenHeight = LocalDisplay.SCREEN_HEIGHT_PIXELS;
        if (screenHeight + scrollY > aiivDetail.getBottom() && albumArticleInfoBean != null && albumArticleInfoBean.detail != null && albumArticleInfoBean.detail.is_completed != 1
                && albumArticleInfoBean.album_info != null) {
            complete(albumArticleInfoBean.detail.id, albumArticleInfoBean.album_info.albumid);
        }
        // getChildAt(0) is null before the content is inflated, so the check is skipped then.
        if (suspendScrollView.getChildAt(0) != null && scrollY + suspendScrollView.getHeight() >= (suspendScrollView.getChildAt(0).getHeight())) {
            // The visibility checks keep the animation from restarting on every scroll event while
            // the bar is already shown.
            if (tbTitle.getVisibility() == View.GONE) {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }
            if (mPgcAlbumSendComment.getVisibility() == View.GONE) {
                mPgcAlbumSendComment.startAnimation(mShowActionButton);
                mPgcAlbumSendComment.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void oritention(int orititaion) {
        if (orititaion == 1) {
            if (tbTitle.getVisibility() == View.VISIBLE) {
                tbTitle.startAnimation(mHiddenAction);
                tbTitle.setVisibility(View.GONE);
            }
            if (mPgcAlbumSendComment.getVisibility() == View.VISIBLE) {
                mPgcAlbumSendComment.startAnimation(mHiddenActionButton);
                mPgcAlbumSendComment.setVisibility(View.GONE);
            }
        } else {
            if (tbTitle.getVisibility() == View.GONE) {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }
            if (mPgcAlbumSendComment.getVisibility() == View.GONE) {
                mPgcAlbumSendComment.startAnimation(mShowActionButton);
                mPgcAlbumSendComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads the page when a local reply-topic broadcast arrives, for example after a reply made
     * from the screen opened by the comment button.
     */
    private class RefreshAlbumArticleData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, and this check also rejects a null intent or
            // any other action.
            if (intent != null && "com.lanravo.MaMaHelp.replyTopic".equals(intent.getAction())) {
                getData();
            }
        }
    }
}
