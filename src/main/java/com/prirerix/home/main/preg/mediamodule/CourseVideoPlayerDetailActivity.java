/*
 * Plays one course video and shows its details, favourite button, feedback block and comments,
 * then reports to the server when the video counts as watched. onCreate reads the album and video
 * ids from the launching Intent and calls getVideoInfo. On success, fillUiData pushes the parsed
 * CourseDetailInfoBean into the player control and the other views. The player calls back into
 * playProgress, which drives playTime, and once enough play time has passed conplete sends a
 * completion request, guarded by isUpdataing. Picking an album item, asking for the next video or
 * receiving the reply-topic broadcast each replace albumId/videoId and call getVideoInfo again,
 * and fillUiData then resets the play counters.
 */
package com.prirerix.home.main.preg.mediamodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.CourseDetailInfoBean;
import com.prirerix.home.main.article.AlbumItemView;
import com.prirerix.home.main.article.EvaluateItemView;
import com.prirerix.home.main.article.IAlbum;
import com.prirerix.home.main.article.PgcCommentItemView;
import com.prirerix.home.main.article.PgcSendCommentButtonView;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalCourseListActivity;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.mediamodule.PiliVideoPlayerControl;
import com.lanravo.MaMaHelp.base.mediamodule.VideoMediaPlayerParams;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_share.utils.ShareCommonMenu;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: 视频播放界面
 */
public class CourseVideoPlayerDetailActivity extends BaseActivity implements AlbumItemView.OnCollectClick ,
        PiliVideoPlayerControl.VideoControlCallBack{
    private ImageView txtBack;
    private ImageView iv_video_share;
    private ImageView iv_video_collection;
    private PiliVideoPlayerControl mVideo_player_control;
    private TextView mTitle_txt;
    private ImageView mImageFace;
    private TextView mText_name;
    private TextView mText_name_title;
    private TextView mVideo_desc_content_tv;
    private AlbumItemView mAl_item_view;
    private ErrorPagerView mError_page_ll;
    private EvaluateItemView evaluate_item_view;
    private View v_line1_20px;


    private RelativeLayout rl_title_layout;
    private Context mContext;
    /**
     * Last successfully parsed detail, replaced on every successful getVideoInfo; playTime and
     * conplete read its detail.is_completed, content_type and id.
     */
    private CourseDetailInfoBean courseDetailInfoBean;
    protected PreferenceUtil preferenceUtil;
    private RefreshCourseVideoDetailsData mRefreshData;

    /**
     * Set from the current detail in fillUiData and passed to the player params together with
     * videoTitle.
     */
    private String videoPath;
    private String videoTitle;
    /**
     * albumId and videoId are the query ids for the next getVideoInfo call. They start from the
     * Intent and are overwritten by fillUiData, album item clicks and requestNextVideo. albumId is
     * read without a hasExtra check, so it becomes null when the extra is absent.
     */
    private String albumId = "";
    private String videoId = "";
    public ShareCommonMenu shareBase;
    private Tencent mTencent;
    /**
     * 1 when the album is favourited, otherwise 0; onClick adds a favourite when this is 0 and
     * removes it otherwise, and FavoriteAlbumCallBack flips it only on a "0" reply.
     */
    private int isFavAlbum;

    private FavoriteController favoriteController;

    /**
     * Filled only when a response carries next_video; requestNextVideo needs both ids non-empty.
     */
    private String nextAlbumId;
    private String nextVideoId;
    /**
     * Author uid from the detail; tapping the face opens the expert page only when this is
     * non-empty.
     */
    private String expertId;
    /**
     * Set before conplete is called so later playTime ticks do not send the completion request
     * again; only fillUiData sets it back to false.
     */
    private boolean isUpdataing = false;

    /** 收藏的专辑信息 */
    private CourseDetailInfoBean.AlbumInfo albumInfo;
    /** settingbar_sendCommentView */
    private PgcSendCommentButtonView mPgc_course_send_comment_button_view;
    /** PgcCommentItemView */
    private PgcCommentItemView mPcg_couser_commentItemView;
    private RelativeLayout rl_author_info;
    /** 已播放时长（秒） */
    private float playTiem = 0;

    private TextView mTxt_coyeright;
    private static final String TAG = "=====";


    /**
     * Launches the screen with both ids as extras; onCreate reads them back under the same keys
     * "videoId" and "albumId".
     */
    public static void startActivity(Context context,String videoId,String albumId) {
        Intent intent = new Intent(context,CourseVideoPlayerDetailActivity.class);
        intent.putExtra("videoId",videoId);
        intent.putExtra("albumId",albumId);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. It also creates the share menu and the favourite controller, and registers the
     * broadcast receiver that onDestroy unregisters.
     */
    private void initView(){
        /** 页面打点 */
        BaseTools.collectStringData(this,"21315","2| | | | ");
        // The layout has its own title row (rl_title_layout), so the base activity's header bar is
        // hidden.
        getTitleHeaderBar().setVisibility(View.GONE);
        txtBack = (ImageView) findViewById(R.id.txtBack);
        iv_video_share = (ImageView) findViewById(R.id.iv_video_share);
        iv_video_collection = (ImageView) findViewById(R.id.iv_video_collection);
        rl_title_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        mVideo_player_control = (PiliVideoPlayerControl) findViewById(R.id.video_player_control);
        mTitle_txt = (TextView) findViewById(R.id.title_txt);
        mImageFace = (ImageView) findViewById(R.id.imageFace);
        mText_name = (TextView) findViewById(R.id.text_name);
        mText_name_title = (TextView) findViewById(R.id.text_name_title);
        mVideo_desc_content_tv = (TextView) findViewById(R.id.video_desc_content_tv);
        mAl_item_view = (AlbumItemView) findViewById(R.id.al_item_view);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        evaluate_item_view = (EvaluateItemView) findViewById(R.id.evaluate_item_view);
        v_line1_20px = findViewById(R.id.v_line1_20px);

        rl_author_info = (RelativeLayout) findViewById(R.id.rl_author_info);

        mPcg_couser_commentItemView = (PgcCommentItemView) findViewById(R.id.pcg_couser_commentItemView);
        mPgc_course_send_comment_button_view = (PgcSendCommentButtonView) findViewById(R.id.pgc_course_send_comment_button_view);

        // Styles the "more" link of the comment block; the colour is passed as a packed int value.
        mPcg_couser_commentItemView.setMoreTextColor(-11480890);
        mPcg_couser_commentItemView.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
        mPcg_couser_commentItemView.setMoreTextSize(14);

        mTxt_coyeright = (TextView) findViewById(R.id.txt_coyeright);

        mAl_item_view.setRightTitleVisibility(View.GONE);
        evaluate_item_view.setTitle("这段视频对你有帮助么?");

        // The activity is the click listener for all four views, and onClick tells them apart by
        // comparing view references.
        txtBack.setOnClickListener(this);
        iv_video_share.setOnClickListener(this);
        iv_video_collection.setOnClickListener(this);
        mAl_item_view.setOnCollectClickClickListener(this);
        mImageFace.setOnClickListener(this);
        // Registers this activity for the player callbacks implemented below: playProgress,
        // requestNextVideo and fullBtnCallBack.
        mVideo_player_control.setVideoControlCallBack(this);

        favoriteController = new FavoriteController();

        // This Tencent instance is handed to the share menu; onActivityResult forwards activity
        // results to Tencent.onActivityResultData.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent,-1);
        mRefreshData = new RefreshCourseVideoDetailsData();
        // Every local broadcast with this action makes the receiver call getVideoInfo, which
        // reloads the whole detail, comments included.
        IntentFilter intent = new IntentFilter("com.lanravo.MaMaHelp.replyTopic");

        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRefreshData, intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate and setContentView so it applies
        // to the window for the whole playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        preferenceUtil = PreferenceUtil.getInstance(this);
        setTheme(R.style.MyThemeDefault);
        setContentView(R.layout.pp_course_video_player_vertical);
        mContext = this;
        // Any exception while pausing the global audio session is ignored, so onCreate still goes
        // on to build the screen.
        try {
            GlobalAudioManager.getInstance().getMediaBrowserManager().getTransportControls().pause();
        } catch (Exception e) {
        }

        // Background music is also paused before the video starts, so the two do not play at once.
        if (MusicPlayerTotalControl.getInstance(this).isPlaying()) {
            MusicPlayerTotalControl.getInstance(this).pause();
        }
        if (getIntent() != null) {
            albumId = getIntent().getStringExtra("albumId");
        }
        // videoId keeps its "" default unless the extra is present.
        if (getIntent() != null && getIntent().hasExtra("videoId")){
            videoId = getIntent().getStringExtra("videoId");
        }

        initView();

        // Offline, the error page is shown, and its retry button shows the loading dialog and
        // requests again. getVideoInfo's onBefore shows the loading dialog too.
        if (BaseTools.isNetworkAvailable(this)){
            getVideoInfo();
        }else{
            mError_page_ll.setVisibility(View.VISIBLE);
            mError_page_ll.showNotNetWorkError();
            mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    showLoadingDialog();
                    getVideoInfo();
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes the result of an activity started for sharing back to Tencent; exceptions are
            // only printed.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // In full screen, back only requests portrait, and onConfigurationChanged then switches
        // the player to vertical; a second back press leaves the screen.
        if (null != mVideo_player_control && mVideo_player_control.isFullScreen()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
        }

    }

    /**
     * 播放时长计时
     */
    public void playTime() {
        // Runs once per playProgress callback, and a tick counts only while the player reports
        // isPlaying.
        if (null != mVideo_player_control) {
            if (mVideo_player_control.isPlaying()) {
                playTiem ++;
                    /* 判断播放时长是否达到完成要求 */
                Log.d(TAG,"playTiem:" + playTiem);
                // Completion is reached after 30 ticks, or when the count reaches the duration in
                // seconds minus 5. For a 20000 ms video, 20000 / 1000 - 5 = 15, so 15 ticks are
                // enough. For a 600000 ms video the limit is 595, so the 30-tick rule decides.
                if (playTiem >= 30 || playTiem >= mVideo_player_control.getVideoDuratin() / 1000 - 5){
                    if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null) {
                        // 已完成状态为0是没有完成, 为1是完成
                        if (1 != courseDetailInfoBean.detail.is_completed && !isUpdataing) {
                            // The flag is set before the request starts; neither callback of
                            // conplete clears it.
                            isUpdataing = true;
                            conplete();
                        }
                    }
                }
            }
        }
    }

    /** 完成请求 */
    private void conplete() {
        // Does nothing unless a detail is loaded, and it sends content_id, albumid and
        // content_type.
        GetRequest request = OkGo.get(PregDefine.host + PPHttpUrl.TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL);
        if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null) {
            // content_type 为0时按2上报
            if (courseDetailInfoBean.detail.content_type == 0) {
                request.params("content_type", "2");
            } else {
                request.params("content_type", courseDetailInfoBean.detail.content_type + "");
            }
            request.params("content_id", courseDetailInfoBean.detail.id);
            request.params("albumid", albumId);
            // Offline, the detail id is stored against its raw content_type in the default shared
            // preferences through DataController.Utils.saveFailData, and nothing is sent.
            if (!PregHomeTools.isNetworkAvailable(this)) {
                Map<String, String> mUnfinishedArticleItem = new HashMap<>();
                mUnfinishedArticleItem.put(courseDetailInfoBean.detail.id,
                    courseDetailInfoBean.detail.content_type + "");
                DataController.Utils.saveFailData(PreferenceManager.getDefaultSharedPreferences(mContext),
                    mUnfinishedArticleItem);
                return;
            }

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    LmbRequestResult jsonResult = null;
                    try {
                        // An unparsable or null body returns early, and then the CourseUpdate
                        // event below is not fired.
                        jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                        if (jsonResult == null) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    // Only ret "0" with data updates is_completed locally, so a later playTime
                    // tick will not call conplete again for this video.
                    if ("0".equals(jsonResult.ret)) {
                        if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null) {
                            if (jsonResult.data != null) {
                                courseDetailInfoBean.detail.is_completed = ((JSONObject) jsonResult.data).optInt("is_completed");
                            }
                        }
                    }
                    // Fired for any parsed reply, whatever its ret, to tell the hospital home
                    // screen to refresh course state.
                    HospitalEventManage.getEventManage().callBacK(HospitalHomeActivity.CourseUpdate, null);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A network or HTTP error stores the same id-to-content_type record as the
                    // offline path.
                    if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null) {
                        Map<String, String> mUnfinishedArticleItem = new HashMap<>();
                        mUnfinishedArticleItem.put(courseDetailInfoBean.detail.id,
                            courseDetailInfoBean.detail.content_type + "");
                        DataController.Utils.saveFailData(PreferenceManager.getDefaultSharedPreferences(mContext),
                            mUnfinishedArticleItem);
                    }
                }
            });
        }
    }

    protected void onDestroy() {
        if (null != mVideo_player_control) {
            // The player is released before super.onDestroy. The receiver registered in initView
            // is removed afterwards.
            mVideo_player_control.videoOnDestroy();
        }
        super.onDestroy();
        if (mRefreshData != null){

            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshData);
        }
    }

    /**
     * Reloads the page on the reply-topic action; the action is checked again here as well as in
     * the filter.
     */
    private class RefreshCourseVideoDetailsData extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.lanravo.MaMaHelp.replyTopic".equals(intent.getAction())) {
                getVideoInfo();
            }
        }
    }

    private void getVideoInfo() {
        // Loads the detail for the current albumId and videoId, with the fixed parameter mvc=1;
        // the base URL comes from PregDefine.host.
        GetRequest request = OkGo.get(PregDefine.host + "/preg-album/videoInfo").params("mvc", 1);
        request.params("albumid",albumId);
        request.params("id",videoId);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading dialog is hidden and the error page cleared before parsing, so if
                // parsing throws, the method returns with neither shown.
                dismissLoadingDialog();
                mError_page_ll.setVisibility(View.GONE);
                Log.d(TAG, s);
                LmbRequestResult jsonResult;
                try {
                    jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                }catch (Exception e){
                    return;
                }
                // On ret "0" the bean is parsed from data and fillUiData rebuilds the screen. Any
                // other ret shows the server's msg, or a generic retry message when msg is empty.
                if ("0".equals(jsonResult.ret)){
                    courseDetailInfoBean = CourseDetailInfoBean.paseJsonData((JSONObject) jsonResult.data);
                    fillUiData(courseDetailInfoBean);
                }else{
                    if (!TextUtils.isEmpty(jsonResult.msg)) {
                        // Stops the current video so it does not keep playing behind the error
                        // page; the onError path below does the same.
                        if (mVideo_player_control != null && mVideo_player_control.isPlaying()){
                            mVideo_player_control.stopPlay();
                        }
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError(jsonResult.msg);
                    }else{
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError("哎呀,出错了请重试");
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                if (mVideo_player_control != null && mVideo_player_control.isPlaying()) {
                    mVideo_player_control.stopPlay();
                }
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("哎呀,出错了请重试");
            }
        });
    }


    protected void onResume() {
        // The player's resume and pause hooks run before the base class's, mirroring onDestroy.
        if (null != mVideo_player_control) {
            mVideo_player_control.videoOnResume();
        }
        super.onResume();
    }



    @Override
    public void onClollect() {


    }

    @Override
    public void onClick(View view) {
        if (view == txtBack) {
            if (null != mVideo_player_control){
                // Playback is stopped explicitly before finish, rather than left to onDestroy.
                mVideo_player_control.stopPlay();
            }
            finish();
        } else if (view == iv_video_share){

            if(shareBase != null){
                shareBase.showDialog();
            }

        } else if (view == iv_video_collection){

            // albumInfo stays null until a response with album_info arrives, so taps before that
            // do nothing.
            if (albumInfo == null) {
                return;
            }

            // The callback type decides the outcome: 1 sets the "collected" icon, 0 restores the
            // plain one. Both add and remove pass "26" to the favourite controller.
            if(isFavAlbum == 0){
                favoriteController.favoriteAddNew(iv_video_collection, albumInfo.albumid,
                        albumInfo.title, albumInfo.picture, "26", "", new FavoriteAlbumCallBack(1));
            }else{
                favoriteController.removeFavorite(albumInfo.albumid, "26", new FavoriteAlbumCallBack(0));
            }
            /** 视频收藏打点 */
            BaseTools.collectStringData(this,"21319","2|"+albumInfo.albumid+"| | | ");
        } else if (view == mImageFace){
            if (TextUtils.isEmpty(expertId)) {
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(this,expertId);
        }

    }

    private void setShareData(CourseDetailInfoBean.ShareInfoVideoBean mShareInfo){

        // The share url is used both as shareId and as shareLink.
        shareBase.shareId = mShareInfo.url;
        shareBase.shareLink = mShareInfo.url;
        shareBase.shareThumb = mShareInfo.thumb;
        shareBase.shareTitle = mShareInfo.title;
        shareBase.shareContent = mShareInfo.content;
    }

    /**
     * 收藏专辑
     */
    private class FavoriteAlbumCallBack implements FavoriteController.FavoriteControllerCallBack<String> {
        /**
         * 1 for an add request and 0 for a remove; it picks the icon on success and the toast text
         * on failure.
         */
        private int requestType = 0;

        public FavoriteAlbumCallBack(int type){
            this.requestType = type;
        }

        @Override
        public void onSuccess(String data) {
            // Only the reply "0" counts as success; any other string shows the same toast as
            // onFail, and isFavAlbum stays unchanged.
            if ("0".equals(data)) {
                if (1 == requestType) {
                    isFavAlbum = 1;
                    iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                } else {
                    isFavAlbum = 0;
                    iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                }

            } else {
                if (1 == requestType) {
                    Toast.makeText(CourseVideoPlayerDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CourseVideoPlayerDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFail(String erro) {
            if (1 == requestType) {
                Toast.makeText(CourseVideoPlayerDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CourseVideoPlayerDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStart() {

        }
    }

    protected void onPause() {
        if (null != mVideo_player_control) {
            mVideo_player_control.videoOnPause();
        }
        super.onPause();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources. Landscape hides the title row and
        // the comment button while the player goes horizontal, portrait restores them, and any
        // other value changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (null != mVideo_player_control) {
                mVideo_player_control.horizontalVideoPlayer();
            }
            rl_title_layout.setVisibility(View.GONE);
            mPgc_course_send_comment_button_view.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            if (null != mVideo_player_control) {
                mVideo_player_control.verticalVideoPlayer();
            }
            rl_title_layout.setVisibility(View.VISIBLE);
            mPgc_course_send_comment_button_view.setVisibility(View.VISIBLE);
        }
    }

    private void startPPAppraiseDialogActivity(Context context,int from){
        // When the appraisal dialog was started while the player is full screen, the screen is
        // forced back to portrait so the dialog is shown in the vertical layout.
        boolean isTure = AppManagerWrapper.getInstance().getAppManger().startPPAppraiseDialogActivity(context,from);
        if (isTure){
            if (null != mVideo_player_control && mVideo_player_control.isFullScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /** 版权显示 */
    private void showCoyeright(String copr) {

        if (TextUtils.isEmpty(copr)) {
            int spanStart;
            String content = "视频版权归示例出品方所有，未经许可不得转载\n视频内容不代表本公司立场";
            String brandName = "示例出品方";
            spanStart = content.indexOf(brandName);

            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), spanStart,
                    spanStart + brandName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxt_coyeright.setText(ssb);
        } else {
            String content = "视频版权归" + copr + "所有，未经许可不得转载\n视频内容不代表本公司立场";
            int spanStart = content.indexOf(copr);
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), spanStart,
                    spanStart + copr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxt_coyeright.setText(ssb);
        }
    }

    /**
     * 填充UI数据
     * 
     * @param cdInfoBean
     */
    private void fillUiData(final CourseDetailInfoBean cdInfoBean) {

        // Everything that depends on detail is skipped when detail is null; the blocks below read
        // other members of the bean directly.
        if (null != cdInfoBean && null != cdInfoBean.detail) {
            videoPath = cdInfoBean.detail.video;
            videoTitle = cdInfoBean.detail.title;
            videoId = cdInfoBean.detail.id;
            mTitle_txt.setText(cdInfoBean.detail.title);
            showCoyeright(cdInfoBean.detail.copr);
            if (null != mVideo_player_control) {

                // Carries the flag for skipping intro and outro plus their lengths, the path and
                // title, and the next-video flag and title; the player gets all of it in one
                // setVideoMediaPlayerParams call.
                VideoMediaPlayerParams mParams = new VideoMediaPlayerParams();
                mParams.setIs_jump(cdInfoBean.detail.is_jump_title_tail);
                mParams.setTitle_length(cdInfoBean.detail.title_length);
                mParams.setTail_length(cdInfoBean.detail.tail_length);
                mParams.setVideoPath(videoPath);
                mParams.setVideoTitle(videoTitle);
                // The next ids are stored only when next_video is present, and requestNextVideo
                // uses them later.
                if (null != cdInfoBean.next_video){
                    nextAlbumId = cdInfoBean.next_video.album_id;
                    nextVideoId = cdInfoBean.next_video.id;
                    mParams.setNextVideo(true);
                    mParams.setNextVideoTitle(cdInfoBean.next_video.title);
                }
                mVideo_player_control.setVideoMediaPlayerParams(mParams);
            }
            // Without author_info the whole author row is hidden and expertId keeps its earlier
            // value.
            if (null != cdInfoBean.detail.author_info) {
                expertId = cdInfoBean.detail.author_info.uid;
                rl_author_info.setVisibility(View.VISIBLE);
                mText_name.setText(cdInfoBean.detail.author_info.nick_name);
                mText_name_title.setText(cdInfoBean.detail.author_info.personal_description);
                // An empty face URL falls back to the default expert image instead of calling
                // ImageLoader.
                if (!TextUtils.isEmpty(cdInfoBean.detail.author_info.face)) {
                    ImageLoader.getInstance().displayImage(cdInfoBean.detail.author_info.face,
                            mImageFace, PregImageOption.expertFaceOptions);
                } else {
                    mImageFace.setImageResource(R.drawable.default_expert_face);
                }
            }else{
                rl_author_info.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cdInfoBean.detail.introduction)){
                mVideo_desc_content_tv.setVisibility(View.VISIBLE);
                mVideo_desc_content_tv.setText(cdInfoBean.detail.introduction);
            }else{
                mVideo_desc_content_tv.setVisibility(View.GONE);
            }
        }

        // Marks the album entry whose id equals videoId as current; when detail was present,
        // videoId has just been replaced by detail.id above.
        if(cdInfoBean.extend != null){
            for (IAlbum courseAlbumBean : cdInfoBean.extend) {
                    if (videoId.equals(courseAlbumBean.getId())) {
                        courseAlbumBean.setIsCurrent(true);
                    }
            }
            mAl_item_view.setContentList(cdInfoBean.extend);
        }

        // The server's album_info replaces albumId and the favourite state, and supplies albumInfo
        // to the collection button in onClick.
        if(cdInfoBean.album_info != null){
            isFavAlbum = cdInfoBean.album_info.is_fav;
            albumInfo = cdInfoBean.album_info;
            albumId = cdInfoBean.album_info.albumid;
            if(1 == isFavAlbum){
                iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
            }else{
                iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
            }
        }


       /* 分享数据填充 */
       if (cdInfoBean.share_info != null){
           setShareData(cdInfoBean.share_info);
       }
        if (cdInfoBean.album_info != null && !TextUtils.isEmpty(cdInfoBean.album_info.title)){
            // Without an album title the placeholder text is shown.
            mAl_item_view.setTitle(cdInfoBean.album_info.title);
        }else{
            mAl_item_view.setTitle("专辑名称");
        }

        // The feedback block is shown only when is_show is 1, and the divider v_line1_20px is
        // shown exactly when that block is hidden. Feedback items are passed only when the list is
        // non-empty.
        if (cdInfoBean.feed_back != null && 1 == cdInfoBean.feed_back.is_show){
            evaluate_item_view.resetFeedback();
            evaluate_item_view.setVisibility(View.VISIBLE);
            v_line1_20px.setVisibility(View.GONE);
            if (cdInfoBean.feed_back.data != null && cdInfoBean.feed_back.data.size() > 0){
                evaluate_item_view.setFeedBackBeen(cdInfoBean.feed_back.data,videoId,albumId,"5");
            }
        }else{
            v_line1_20px.setVisibility(View.VISIBLE);
            evaluate_item_view.setVisibility(View.GONE);
        }

        /* 评论模块填充 */
        if (null != cdInfoBean.comment_list && null != cdInfoBean.comment_list.list && cdInfoBean.comment_list.list.size() > 0){
            // The comment block is shown only when comment_list has at least one entry. A keyword
            // title uses setKeywordTitle, a plain title setTitle, and an empty title leaves the
            // view's title unchanged.
            mPcg_couser_commentItemView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cdInfoBean.comment_list.title)){
                if (!TextUtils.isEmpty(cdInfoBean.comment_list.keyword)){
                    mPcg_couser_commentItemView.setKeywordTitle(cdInfoBean.comment_list.keyword,cdInfoBean.comment_list.title);
                }else{
                    mPcg_couser_commentItemView.setTitle(cdInfoBean.comment_list.title);
                }
            }
            // is_show_other 1 shows the "more" link. Its target topic id is captured once as a
            // final variable, and an empty tid makes the click show a toast instead of opening a
            // topic.
            if (1 == cdInfoBean.comment_list.is_show_other){
                mPcg_couser_commentItemView.setShowtMoreVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(cdInfoBean.comment_list.other_words)){
                    mPcg_couser_commentItemView.setMoreText(cdInfoBean.comment_list.other_words);
                }
                final String tid;
                if (null != cdInfoBean.comment_list.floor_host_info && !TextUtils.isEmpty(cdInfoBean.comment_list.floor_host_info.tid)){
                    tid = cdInfoBean.comment_list.floor_host_info.tid;
                }else{
                    tid = "";
                }

                mPcg_couser_commentItemView.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {
                    @Override
                    public void moreOnClickListener() {
                        BaseTools.collectStringData(CourseVideoPlayerDetailActivity.this,"21381","4| | | | ");
                        if (!TextUtils.isEmpty(tid)){
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(CourseVideoPlayerDetailActivity.this,tid,-1);
                        }else{
                            showShortToast("帖子ID为空");
                        }
                    }
                });
            }else{
                mPcg_couser_commentItemView.setShowtMoreVisibility(View.GONE);
            }
            // The list is handed over together with the fixed type string "4".
            mPcg_couser_commentItemView.setContentList(cdInfoBean.comment_list.list,"4");
        }else{
            mPcg_couser_commentItemView.setVisibility(View.GONE);
        }

        /* 评论按钮模块填充 */
        if (null != cdInfoBean.comment_list && !TextUtils.isEmpty(cdInfoBean.comment_list.button_name)){
            // An empty button_name keeps the button's existing text.
            mPgc_course_send_comment_button_view.setSendBtnText(cdInfoBean.comment_list.button_name);
        }
        if (null != cdInfoBean.comment_list) {
            // The listener reads cdInfoBean at click time, so it sees the topic info saved by the
            // creation callback below.
            mPgc_course_send_comment_button_view.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
                @Override
                public void pgcSendCommentClick() {
                    BaseTools.collectStringData(CourseVideoPlayerDetailActivity.this,"21382","4| | | | ");
                    // Double taps are dropped, and tourist logins get the login dialog (type 73)
                    // instead of the reply screen.
                    if (BaseTools.isFastDoubleClick()) {
                        return;
                    }
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(CourseVideoPlayerDetailActivity.this)) {
                        mLoginDialog.setType(73).showDialog();
                        return;
                    }

                    // If a topic already exists with a tid and nickname, the reply screen opens
                    // straight away with request code 12. Otherwise a topic is created first
                    // through CommentTopicController, with type "108", videoId and albumId.
                    if(1 == cdInfoBean.comment_list.has_topic && null != cdInfoBean.comment_list.floor_host_info
                            && !TextUtils.isEmpty(cdInfoBean.comment_list.floor_host_info.tid) && !TextUtils.isEmpty(cdInfoBean.comment_list.floor_host_info.nickname)
                            ){
                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(CourseVideoPlayerDetailActivity.this,
                                cdInfoBean.comment_list.floor_host_info.tid,"","","",cdInfoBean.comment_list.floor_host_info.nickname,"",
                                "0",cdInfoBean.comment_list.floor_host_info.nickname,"","",-1, 12);
                    }else{
                        CommentTopicController.commentTopic(videoId, "108", cdInfoBean.comment_list.attr_type + "", "", "",
                                albumId, new CommentTopicController.CommentTopicControllerInterface() {

                            @Override
                            public void onStart() {
                                CourseVideoPlayerDetailActivity.this.showLoadingDialog();
                            }

                            @Override
                            public void onSuccess(JSONObject topicInfo) {
                                CourseVideoPlayerDetailActivity.this.dismissLoadingDialog();
                                PgcCommentListBean.FloorHostInfo mFloorHostInfo = PgcCommentListBean.FloorHostInfo.paseJsonData2(topicInfo);
                                if (null != mFloorHostInfo) {
                                    // The new topic info is stored in the bean, so the next tap
                                    // takes the direct path above instead of creating another
                                    // topic.
                                    cdInfoBean.comment_list.has_topic = 1;
                                    cdInfoBean.comment_list.floor_host_info = mFloorHostInfo;
                                    AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(CourseVideoPlayerDetailActivity.this,
                                            mFloorHostInfo.tid,"","","",mFloorHostInfo.nickname,"",
                                            "0",mFloorHostInfo.nickname,"","",-1, 12);
                                } else {
                                    // A reply that cannot be parsed into floor host info is shown
                                    // as the same network toast as onFail.
                                    showShortToast("无法评论，请检查你的网络");
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                CourseVideoPlayerDetailActivity.this.dismissLoadingDialog();
                                showShortToast("无法评论，请检查你的网络");
                            }
                        });
                    }

                }
            });
        }
        // Reset after every fill, even when detail was null, so each loaded video counts its own
        // play time and can report completion once.
        playTiem = 0;
        isUpdataing = false;
    }

    public void moreAlbum(){
        // Opens the course list with an empty argument.
        HospitalCourseListActivity.startActivity(this,"");
    }

    public void onAlbumItemOnClickListener(IAlbum item) {
        // Tapping the video already playing is ignored; any other item switches both ids and
        // reloads, and fillUiData then updates the player.
        if (videoId.equals(item.getId())){
            return;
        }
        albumId = item.getAlbumId();
        videoId = item.getId();
        getVideoInfo();
    }

    public void requestNextVideo() {
        // Loads the next video only when both stored ids are present, then tries the appraisal
        // dialog with source 3; missing ids show a toast and the current video stays.
        if (!TextUtils.isEmpty(nextAlbumId) && !TextUtils.isEmpty(nextVideoId)){
            albumId = nextAlbumId;
            videoId = nextVideoId;
            getVideoInfo();
            /** 弹出评价框，全屏时跳回竖屏 */
            startPPAppraiseDialogActivity(mContext,3);
        }else{
            showShortToast("专辑ID为空");
        }
    }

    /**
     * The progress value is ignored, and each callback counts as one tick in playTime.
     */
    public void playProgress(int currentProgress) {
        playTime();
    }

    public void fullBtnCallBack() {
        // The player's full-screen button is answered by forcing portrait, and
        // onConfigurationChanged then restores the vertical layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
