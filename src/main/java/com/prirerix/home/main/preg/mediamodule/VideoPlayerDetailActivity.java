/*
 * Shows one video with its title, description, author, feedback buttons, recommendations,
 * comments, share and favorite controls, loaded from one of two detail endpoints. The launch
 * extras choose the mode: an http vid plays at once in landscape, a vid with new_video loads a
 * PregVideoInfo, and anything else loads a TemplateDetailItem by content_id, subject_id and
 * sub_title_id. Either result goes to a matching fillUiData overload, which fills the views and
 * hands VideoMediaPlayerParams to PiliVideoPlayerControl. The player then calls back into this
 * activity for progress, full-screen exit and next-video requests. Fields such as content_id,
 * templateDetailItem, playTiem and isUpdataing are shared between those callbacks, the reply
 * broadcast receiver and the completion report.
 */
package com.prirerix.home.main.preg.mediamodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.prirerix.home.entity.ExpertIntroductionTips;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.ExpertFeedBackBottomDialog;
import com.prirerix.home.main.FeedbackUserFullHelpView;
import com.prirerix.home.main.article.BaikeArticleDetailActivity;
import com.prirerix.home.main.article.IRecommend;
import com.prirerix.home.main.article.PgcCommentItemView;
import com.prirerix.home.main.article.PgcSendCommentButtonView;
import com.prirerix.home.main.article.RecommendItemView;
import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.main.common.genericTemplate.PregVAGListItem;
import com.prirerix.home.main.common.genericTemplate.PregVideoInfo;
import com.prirerix.home.main.common.genericTemplate.TemplateDetailItem;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.mediamodule.PiliVideoPlayerControl;
import com.lanravo.MaMaHelp.base.mediamodule.VideoMediaPlayerParams;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.AdvertisementBean;
import com.lanravo.base.domain.CopyrightBean;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.base.view.CopyrightView;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements the player's VideoControlCallBack so progress ticks, the full-screen button and
 * next-video requests arrive here. It also implements the recommend list's click listener so
 * tapped items open other screens or reload this one.
 */
public class VideoPlayerDetailActivity extends BaseActivity implements PiliVideoPlayerControl.VideoControlCallBack, RecommendItemView.RecommendItemViewItemOnClickListener {

	private ImageView txtBack;
	private ImageView iv_video_share;// 分享
	private ImageView iv_video_collection;// 收藏
	private PiliVideoPlayerControl mVideo_player_control;
	private TextView mTitle_txt;
	// 推荐Item
	private RecommendItemView recommend_item_view;

	private String videoPath = "";
	private String videoTitle = "";
	private String videoId = "";
	private String content_id= "";
	private String subject_id = "";
	private String sub_title_id = "";
	/**
	 * Counts playProgress callbacks while the player is playing, not seconds. The completion
	 * report is sent once it reaches 30, and each fillUiData resets it to 0.
	 */
	private float playTiem = 0;// 视频播放计时

	private RelativeLayout rl_title_layout;

	private ErrorPagerView mError_page_ll;

	// 作者信息控件
	private ImageView mImageFace;
	private TextView mText_name;
	private TextView mText_name_title;

	private String expertId;

	private RelativeLayout rl_author_info;

	private TemplateDetailItem templateDetailItem;

	/**
	 * Stays true from the moment a completion report starts until the next fillUiData. This limits
	 * each loaded video to one report attempt, whatever the outcome.
	 */
	private boolean isUpdataing = false;// 防止上报多次同时执行

	private PregVideoInfo detail;

	// 评论部分
	private PgcCommentItemView mPgc_video_commentItemView;
	private PgcSendCommentButtonView mPgc_send_comment_button_view;

	/**
	 * Set only when the template response has a next_video. requestNextVideo uses it as the new
	 * content_id.
	 */
	private String nextVideoId;

	private TextView mVideo_desc_content_tv;
	// 版权替换
	private TextView txt_coyeright;

	// 反馈
	private FeedbackUserFullHelpView mFeedback_view;

	/**
	 * True when the last getVideoInfo call used the vid/new_video endpoint and parsed a
	 * PregVideoInfo, not a TemplateDetailItem.
	 */
	private boolean isVid = false;
	private String vid = "";
	private String new_video = "";
	// 版权替换
	private CopyrightView cv_copyright_view;
	private AdvertisementView view_advertisement_view;

	private RefreshVideoDetailsData mRefreshData;
	private ShareCommonMenu shareBase;
	private Tencent mTencent;
	private FavoriteController favoriteController;
	/**
	 * Holds 0 or 1 from the server, or from a successful favorite call. A click adds the favorite
	 * when this is 0 and removes it otherwise.
	 */
	private int is_fav;//是否收藏

	/**
	 * True when vid is an http URL played directly. In that mode, leaving full screen or pressing
	 * back in full screen closes the activity instead of rotating to portrait.
	 */
	private boolean isVidHttp = false;
	/**
	 * Entry point for the vid mode. getVideoInfo only uses the vid endpoint when both values are
	 * non-empty, and getVideoDetails plays vid directly if it starts with "http".
	 */
	public static void startVideoPlayerDetailActivity(Context context, String vid,String new_video) {
		Intent dIntent = new Intent(context, VideoPlayerDetailActivity.class);
		dIntent.putExtra("vid", vid);
		dIntent.putExtra("new_video", new_video);
		context.startActivity(dIntent);
	}

	/**
	 * Entry point for the template mode. The three ids are sent as query parameters to the
	 * template detail endpoint.
	 */
	public static void startVideoPlayerDetailActivity(Context context, String content_id, String subject_id, String sub_title_id) {
		Intent dIntent = new Intent(context, VideoPlayerDetailActivity.class);
		dIntent.putExtra("content_id", content_id);
		dIntent.putExtra("subject_id", subject_id);
		dIntent.putExtra("sub_title_id", sub_title_id);
		context.startActivity(dIntent);
	}

	/**
	 * Binds the views, wires click listeners and the player callback, and reads the launch extras.
	 * It also registers the reply broadcast receiver, which onDestroy unregisters. It must run
	 * before getVideoDetails, because the requests read the ids and views set here.
	 */
	private void initView() {
		BaseTools.collectStringData(this, "21315", "1| | | | ");
		getTitleHeaderBar().setVisibility(View.GONE);

		txtBack = (ImageView) findViewById(R.id.txtBack);
		view_advertisement_view = (AdvertisementView) findViewById(R.id.view_advertisement_view);

		// 版权替换
		cv_copyright_view = (CopyrightView) findViewById(R.id.cv_copyright_view);
		// 分享
		iv_video_share = (ImageView) findViewById(R.id.iv_video_share);
		// 收藏
		iv_video_collection = (ImageView) findViewById(R.id.iv_video_collection);

		rl_title_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);

		// 错误页面
		mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

		mVideo_player_control = (PiliVideoPlayerControl) findViewById(R.id.video_player_control);
		mTitle_txt = (TextView) findViewById(R.id.title_txt);

		// 作者信息
		mImageFace = (ImageView) findViewById(R.id.imageFace);
		mText_name = (TextView) findViewById(R.id.text_name);
		mText_name_title = (TextView) findViewById(R.id.text_name_title);
		mVideo_desc_content_tv = (TextView) findViewById(R.id.video_desc_content_tv);

		recommend_item_view = (RecommendItemView) findViewById(R.id.recommend_item_view);
		rl_author_info = (RelativeLayout) findViewById(R.id.rl_author_info);

		mPgc_video_commentItemView = (PgcCommentItemView) findViewById(R.id.pgc_video_commentItemView);
		mPgc_send_comment_button_view = (PgcSendCommentButtonView) findViewById(R.id.pgc_send_comment_button_view);

		// Styles the comment block's "more" link: text color as ARGB, arrow drawable and text
		// size.
		mPgc_video_commentItemView.setMoreTextColor(0xFF50D0C6);
		mPgc_video_commentItemView.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
		mPgc_video_commentItemView.setMoreTextSize(14);
		// 版权替换
		txt_coyeright = (TextView) findViewById(R.id.txt_coyeright);

		recommend_item_view.setTitle("其他推荐");
		recommend_item_view.setRecommendItemViewItemOnClickListener(this);

		// 反馈
		mFeedback_view = (FeedbackUserFullHelpView) findViewById(R.id.feedback_view);

		txtBack.setOnClickListener(this);
		iv_video_share.setOnClickListener(this);
		iv_video_collection.setOnClickListener(this);
		mImageFace.setOnClickListener(this);

		mVideo_player_control.setVideoControlCallBack(this);

		favoriteController = new FavoriteController();

		//分享
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// The share menu keeps this Tencent instance. onActivityResult forwards results through
		// Tencent so share callbacks complete.
		shareBase = new ShareCommonMenu(this, mTencent, -1);
		// Reads the template-mode ids without checking that the extras exist, so a vid-mode launch
		// leaves them null, as getStringExtra returns for missing keys.
		if (getIntent() != null) {
			content_id = getIntent().getStringExtra("content_id");
			subject_id = getIntent().getStringExtra("subject_id");
			sub_title_id = getIntent().getStringExtra("sub_title_id");
		}
		if(getIntent() != null){
			// vid and new_video are taken only as a pair. If either extra is missing, both keep
			// their empty defaults and the activity falls back to template mode.
			if (getIntent().hasExtra("vid") && getIntent().hasExtra("new_video")){
				vid = getIntent().getStringExtra("vid");//云视频id,和new_video一起用
				new_video = getIntent().getStringExtra("new_video");
			}
		}
		//注册回复话题后刷新的广播
		mRefreshData = new RefreshVideoDetailsData();
		// The action string must match the one checked in RefreshVideoDetailsData.onReceive.
		// Otherwise replies posted from the reply screen won't trigger a reload.
		IntentFilter dynamicFilter = new IntentFilter(
				"com.lanravo.MaMaHelp.replyTopic");
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshData,
				dynamicFilter);
		// The favorite button is hidden under one client flag and shown otherwise. The click
		// handler still exists, but it cannot be reached while the button is hidden.
		if(BaseDefine.isClientFlag("lmbang")){
			iv_video_collection.setVisibility(View.GONE);
		}else {
			iv_video_collection.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are added before super.onCreate and setContentView, so the screen stays on
		// while the video plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyThemeDefault);
		setContentView(R.layout.pp_video_player_vertical);
		// Pauses the global audio session before video starts. Any exception here is swallowed, so
		// a missing media browser connection does not stop the activity from opening.
		try {//视频播放，直接停止音频的播放
			GlobalAudioManager.getInstance().getMediaBrowserManager().getTransportControls().pause();
		}catch (Exception ef){
		}

		// Also stops the music player if it is playing, so two audio sources don't overlap.
		if(MusicPlayerTotalControl.getInstance(this).isPlaying()){
			MusicPlayerTotalControl.getInstance(this).pause();
		}
		initView();

		// Without a network, no request is made. The error page's button then retries through
		// getVideoDetails, which repeats the mode choice.
		if (BaseTools.isNetworkAvailable(this)) {
			getVideoDetails();

		} else {
			mError_page_ll.setVisibility(View.VISIBLE);
			mError_page_ll.showNotNetWorkError();
			mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
				@Override
				public void onButtonClickListener() {
					getVideoDetails();
				}
			});
		}

	}

	private void getVideoDetails() {
		if (!TextUtils.isEmpty(vid) && vid.startsWith("http")){
			isVidHttp = true;
			playVidHttpUrl();
		}else {
			isVidHttp = false;
			getVideoInfo();
		}
	}

	/**
	 * vid为http播放地址时直接横屏播放
	 */
	private void playVidHttpUrl() {
		// Forces landscape only when the player is not already full screen. The URL itself is
		// passed as the video path, with "0" for the other ids and no next video.
		if(null!= mVideo_player_control){
			if(!mVideo_player_control.isFullScreen()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			mVideo_player_control.setVideoMediaPlayerParams(new VideoMediaPlayerParams("0", "0", "0", vid, videoTitle, false, ""));
		}
	}

	@Override
	public void onBackPressed() {
		// In full screen, back either closes the activity (http vid mode) or rotates to portrait
		// and stays. A second back press then leaves through the non-full-screen branch.
		if(mVideo_player_control.isFullScreen()){
			if(isVidHttp){
				finish();
				super.onBackPressed();
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Passes a null listener, so share results are only handed to the SDK. Any exception
			// is printed and ignored.
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs on each playProgress callback. Worked example: on the 30th callback while playing, if
	 * the loaded template detail is not yet completed and no report is in flight, isUpdataing
	 * becomes true and conplete runs once.
	 */
	public void playTime(){
		if(mVideo_player_control!= null && mVideo_player_control.isPlaying()){
			playTiem++;
			if(playTiem>= 30) {
				// Requires templateDetailItem, which only the TemplateDetailItem overload of
				// fillUiData assigns. So PregVideoInfo loads report nothing unless an earlier
				// template load set it.
				if (templateDetailItem != null&&templateDetailItem.detail!=null&& 1!= templateDetailItem.detail.is_completed&&!isUpdataing){
					isUpdataing = true;
					conplete();
				}
			}
		}

	}

	/**
	 * Reports that the current template video was watched. The report is keyed by detail.id and
	 * content_type, and content_type defaults to "2" when empty. When it cannot reach the server,
	 * the id and type go into default SharedPreferences through DataController.Utils.saveFailData.
	 */
	private void conplete() {
		GetRequest getRequest = OkGo.get(PregDefine.host + PPHttpUrl.TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL);
		if (templateDetailItem != null&&templateDetailItem.detail!=null) {
			if(StringUtils.isEmpty(templateDetailItem.content_type)){
				getRequest.params("content_type", "2");
			}else {
				getRequest.params("content_type", "" + templateDetailItem.content_type);
			}

			getRequest.params("content_id", templateDetailItem.detail.id);
			// The offline check runs after the parameters are built but before execute. An offline
			// report is stored for later and never sent here, and isUpdataing stays true.
			if (!PregHomeTools.isNetworkAvailable(this)) {
				HashMap<String, String> failMap = new HashMap<>();
				failMap.put(templateDetailItem.detail.id, "" + templateDetailItem.content_type);
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(this);
				DataController.Utils.saveFailData(pref,
						failMap);
				return;
			}

			// On a parsed success, is_completed is copied from the response, so later playTime
			// checks stop for this item. The hospital home course event fires whenever the body
			// parses, even when ret is not "0".
			getRequest.execute(new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					LmbRequestResult requestResult;
					try {
						requestResult = BaseTools.getJsonResult(s, JSONObject.class);
						if(null == requestResult){
							return;
						}
					}catch (Exception e){
						return;
					}
					if ("0".equals(requestResult.ret)){
						if(null!=templateDetailItem&&null!=templateDetailItem.detail&& requestResult.data!=null){
							templateDetailItem.detail.is_completed = ((JSONObject)requestResult.data).optInt("is_completed");
						}
					}
					HospitalEventManage.getEventManage().callBacK(
							HospitalHomeActivity.CourseUpdate, null);
				}
				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					// A network or HTTP error stores the same id-to-content_type entry as the
					// offline path, so the report can be retried elsewhere.
					if (templateDetailItem != null&&templateDetailItem.detail!=null) {
						HashMap<String, String> failMap = new HashMap<>();
						failMap.put(templateDetailItem.detail.id, "" + templateDetailItem.content_type);
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VideoPlayerDetailActivity.this);

						DataController.Utils.saveFailData(pref,failMap);
					}
				}
			});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and then removes the reply receiver. mRefreshData is always created
		// in initView, so the check only guards an early failure.
		if (mVideo_player_control != null) {
			mVideo_player_control.videoOnDestroy();
		}
		//取消广播注册
		if (mRefreshData != null) {
			LocalBroadcastManager
					.getInstance(this)
					.unregisterReceiver(mRefreshData);
		}
	}

	// 视频详情请求接口
	private void getVideoInfo() {
		// Chooses the endpoint: vid and new_video both non-empty selects the video detail call,
		// otherwise the template call. The same choice decides which parser and which fillUiData
		// overload onSuccess uses.
		String url;
		if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(new_video)){
			isVid = true;
			url = PregDefine.host + "/topic/info/getVideoDetail";
		}else {
			isVid = false;
			url = PregDefine.host + "/preg-template/getVedioContentDetailData";
		}
		GetRequest gethuoquarchived = OkGo.get(url);
		// Template requests also send mvc=1. Vid requests send only vid and new_video.
		if(isVid){
			gethuoquarchived.params("vid", vid);
			gethuoquarchived.params("new_video", new_video);
		}else {
			gethuoquarchived.params("content_id", content_id);
			gethuoquarchived.params("subject_id", subject_id);
			gethuoquarchived.params("sub_title_id", sub_title_id);
			gethuoquarchived.params("mvc", "1");
		}

		gethuoquarchived.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				showLoadingDialog();
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				dismissLoadingDialog();
				// Branches on isVid as it is when the response arrives. The response must match
				// the endpoint chosen at request time.
				if(isVid){
					com.prirerix.home.gsonParser.LmbRequestResult requestResult2 = GsonParser.parseLmbResult(s, PregVideoInfo.class);
					if (requestResult2.ret.equals("0")) {
						fillUiData((PregVideoInfo) requestResult2.data);
					} else {
						if (mVideo_player_control != null) {
							if(mVideo_player_control.isPlaying()) {
								mVideo_player_control.stopPlay();
							}
						}
						mError_page_ll.setVisibility(View.VISIBLE);
						mError_page_ll
								.showNoContentError("哎呀,出错了请重试");
					}
				}else {
					try {
						// A ret other than "0" stops any playback and shows the retry error page.
						// A parse exception is caught silently, so after the dialog is dismissed
						// no error page appears.
						LmbRequestResult requestResult2 = BaseTools.getJsonResult(s, JSONObject.class);
						if ("0".equals(requestResult2.ret) ) {
							TemplateDetailItem  templateDetailItem= TemplateDetailItem.paseJsonData((JSONObject) requestResult2.data);
							fillUiData(templateDetailItem);
						} else {
							if (mVideo_player_control != null) {
								if(mVideo_player_control.isPlaying()) {
									mVideo_player_control.stopPlay();
								}
							}
							mError_page_ll.setVisibility(View.VISIBLE);
							mError_page_ll.showNoContentError("哎呀,出错了请重试");
						}
					}catch (Exception e){

					}

				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				dismissLoadingDialog();
				if (mVideo_player_control != null) {
					if(mVideo_player_control.isPlaying()) {
						mVideo_player_control.stopPlay();
					}
				}
				mError_page_ll.setVisibility(View.VISIBLE);
				mError_page_ll.showNoContentError("哎呀,出错了请重试");
			}
		});

	}

	@Override
	protected void onResume() {
		// The player resumes before super.onResume. onPause pauses it after super.onPause.
		if (mVideo_player_control != null) {
			mVideo_player_control.videoOnResume();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == txtBack) {
			if (mVideo_player_control != null) {
				mVideo_player_control.stopPlay();
			}
			this.finish();
		} else if (v == iv_video_share) {
			if (null != shareBase) {
				shareBase.showDialog();
			}
		} else if (v == iv_video_collection) {
			// Toggles the favorite from is_fav. Adding passes callback type 1 and removing passes
			// 0, and FavoriteTemplateVideoCallBack uses that type to set is_fav and the icon when
			// the server answers.
			if (is_fav == 0) {
				favoriteController.favoriteAddNew(
						iv_video_collection, videoId, videoTitle, "",
						"23", "",
						new FavoriteTemplateVideoCallBack(1));
			}else {
				favoriteController.removeFavorite(videoId, "23", new FavoriteTemplateVideoCallBack(0));
			}
			// Sends a tracking record with the current videoId on every favorite tap, whether or
			// not the request succeeds.
			BaseTools.collectStringData(this, "21319", "1|"+videoId+"| | | ");
		} else if (v == mImageFace) {
			// expertId is set only when the template detail has author_info. Tapping the face does
			// nothing before that or in vid mode.
			if(TextUtils.isEmpty(expertId)){
				return;
			}
			AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(this,expertId);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (mVideo_player_control != null) {
			mVideo_player_control.videoOnPause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the activity's current configuration, not newConfig. Landscape hides the title bar
		// and the comment button and puts the player in horizontal mode; portrait restores them.
		if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			if (mVideo_player_control != null) {
				mVideo_player_control.horizontalVideoPlayer();
			}
			rl_title_layout.setVisibility(View.GONE);
			mPgc_send_comment_button_view.setVisibility(View.GONE);
		} else if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			if (mVideo_player_control != null) {
				mVideo_player_control.verticalVideoPlayer();
			}
			rl_title_layout.setVisibility(View.VISIBLE);
			mPgc_send_comment_button_view.setVisibility(View.VISIBLE);
		}
	}

	private void startPPAppraiseDialogActivity(Context context, int type) {
		// The app manager returns whether it started the appraisal dialog. Only then, and only in
		// full screen, is the orientation forced back to portrait.
		if(AppManagerWrapper.getInstance().getAppManger().startPPAppraiseDialogActivity(context,type)) {
			// 横屏控制
			if (null != mVideo_player_control && mVideo_player_control.isFullScreen()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	// 设置版权显示
	private void showCoyeright(String coyeright) {
		String color = "222222";
		if (TextUtils.isEmpty(coyeright)) {
			String url = "示例文化传媒集团";
			String copyright = "视频版权归示例文化传媒集团所有，未经许可不得转载\n视频内容不代表本公司立场";
			int start = copyright.indexOf(url);
			int end = start + url.length();

			SpannableStringBuilder styles = new SpannableStringBuilder(copyright);
			styles.setSpan(new ForegroundColorSpan(Color.parseColor("#" + color)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			txt_coyeright.setText(styles);
		} else {
			String url = coyeright;
			String copyright = "视频版权归" + coyeright + "所有，未经许可不得转载\n视频内容不代表本公司立场";
			// Worked example: coyeright "ABC" gives the text "视频版权归ABC所有…", indexOf returns 5
			// because the fixed prefix is five characters, and end is 8, so only "ABC" is colored.
			int start = copyright.indexOf(url);
			int end = start + url.length();

			SpannableStringBuilder styles = new SpannableStringBuilder(copyright);
			styles.setSpan(new ForegroundColorSpan(Color.parseColor("#" + color)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			txt_coyeright.setText(styles);
		}

	}

	/**
	 * 弹出反馈选项对话框，选择后提交反馈
	 */
	private void showItemDialogChose(final String type,
									 List<ExpertIntroductionTips.TagsBean> tagsBeanList, String tips) {
		// The dialog returns two lists. Their selections are flattened and sent as a feedback
		// vote, and then an event tagged with the button id updates the expert feedback icon
		// elsewhere.
		ExpertFeedBackBottomDialog expertFeedBackBottomDialog = new ExpertFeedBackBottomDialog(this, new ExpertFeedBackBottomDialog.ItemOnChoseClickView() {
			@Override
			public void chose(List<String> chose, List<String> oneholderDigg) {
				// List.toString gives "[a, b]", and stripping the brackets leaves "a, b". An empty
				// list becomes "".
				String str1 = chose.toString().replace("[", "").replace("]", "");
				String str2 = oneholderDigg.toString().replace("[", "").replace("]", "");
				// The first argument is passed as the digg value, so the tag dialog's votes are
				// sent as "2", the same id as the button that opened it.
				tipsHelp("2", str1, str2);
				CustomDataObservable.getEventManager().sendEvent(
						CustomDataObservable.EventTage.UPDATE_EXPERT_FEED_BACK_ICON, type);
			}
		});
		expertFeedBackBottomDialog.setItems(tagsBeanList,tips);
		expertFeedBackBottomDialog.show();
	}

	/**
	 * 专家介绍底部反馈
	 */
	private void tipsHelp(final String type, final String str1, final String str2) {

		// Sends the feedback vote for content_id with content_type fixed at "2". str1 becomes
		// tag_remark, and str2 is used only in the tracking record.
		GetRequest gethuoquarchived = (GetRequest) OkGo
				.<String>get(PregDefine.host + "/preg/expert/adddigg")
				.params("id", content_id)
				.params("content_type", "2")
				.params("digg", type)
				.params("tag_remark", str1);
		gethuoquarchived.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
			}

			@Override
			public void onSuccess(String response, Call call, okhttp3.Response response1) {
				// Tracking runs only after a successful request, with str2 included when it is
				// non-empty. Failures are ignored apart from the superclass handling.
				if (!TextUtils.isEmpty(str2)) {
					ToolCollecteData.collectStringData(VideoPlayerDetailActivity.this, "21619", "2|" + type + "|" + str2 + "| | ");
				} else {
					ToolCollecteData.collectStringData(VideoPlayerDetailActivity.this, "21619", "2|" + type + "| | | ");
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				super.onError(call, response, e);
			}
		});

	}

	private void fillUiData(final TemplateDetailItem templateDetail) {
		// Stores the item so playTime and conplete can read detail.id, is_completed and
		// content_type. Everything that uses detail is skipped when detail is null.
		this.templateDetailItem = templateDetail;
		if (templateDetail.detail != null) {

			// 设置版权显示
			showCoyeright(templateDetail.detail.copr);
			videoPath = templateDetail.detail.video;
			videoTitle = templateDetail.detail.title;
			videoId = templateDetail.detail.id;
			if (mVideo_player_control != null) {
				// Passes the skip-title/tail flag and the two lengths with the path and title.
				// next_video turns on the player's next-video option, and that option leads back
				// to requestNextVideo.
				VideoMediaPlayerParams videoPlayerParams=new VideoMediaPlayerParams();
				videoPlayerParams.setIs_jump(templateDetail.detail.is_jump_title_tail);
				videoPlayerParams.setTitle_length(templateDetail.detail.title_length);
				videoPlayerParams.setTail_length(templateDetail.detail.tail_length);
				videoPlayerParams.setVideoPath(videoPath);
				videoPlayerParams.setVideoTitle(videoTitle);
				if(null!= templateDetail.next_video){
					nextVideoId = templateDetail.next_video.id;
					videoPlayerParams.setNextVideo(true);
					videoPlayerParams.setNextVideoTitle(templateDetail.next_video.title);
				}
				mVideo_player_control.setVideoMediaPlayerParams(videoPlayerParams);
			}

			mTitle_txt.setText(templateDetail.detail.title);

			if(!TextUtils.isEmpty(templateDetail.detail.introduction)){
				mVideo_desc_content_tv.setVisibility(View.VISIBLE);
				mVideo_desc_content_tv.setText(templateDetail.detail.introduction);
			}else {
				mVideo_desc_content_tv.setVisibility(View.GONE);
			}
			// The favorite state comes from the server on every load. This replaces any value set
			// by an earlier favorite toggle.
			is_fav = templateDetail.detail.is_fav;
			if (1 == templateDetail.detail.is_fav.intValue()) {
				iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
			} else {
				iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
			}
			// Casts detail to PregVAGListItem to reach author_info. The author block is shown only
			// when author_info is present, and a missing face URL falls back to the default
			// drawable.
			if (((PregVAGListItem)templateDetail.detail).author_info != null) {
				expertId = ((PregVAGListItem)templateDetail.detail).author_info.uid;
				rl_author_info.setVisibility(View.VISIBLE);
				mText_name.setText(((PregVAGListItem)templateDetail.detail).author_info.nick_name);
				mText_name_title.setText(((PregVAGListItem)templateDetail.detail).author_info.personal_description);
				if (!TextUtils.isEmpty(((PregVAGListItem)templateDetail.detail).author_info.face)) {
					ImageLoader.getInstance().displayImage(
							((PregVAGListItem)templateDetail.detail).author_info.face,
							mImageFace,
							PregImageOption.expertFaceOptions);

				} else {
					mImageFace.setImageResource(R.drawable.default_expert_face);
				}
			} else {
				rl_author_info.setVisibility(View.GONE);
			}
		}

		// The feedback view appears only with tips that have at least one button. Left and right
		// buttons behave the same: id 2 opens the tag dialog with the tips' tags and message, and
		// any other id submits that id directly.
		if (templateDetail.tips != null) {
			mFeedback_view.setVisibility(View.VISIBLE);
			if (templateDetail.tips.btns != null
					&& templateDetail.tips.btns.size() > 0) {
				mFeedback_view.setVisibility(View.VISIBLE);
				mFeedback_view.setData(templateDetail.tips.btns);
				mFeedback_view
						.setLeftRightOnClicklpm(new FeedbackUserFullHelpView.LeftRightOnClicklpm() {
							@Override
							public void onLeft(ExpertIntroductionTips.BtnsTips btnsTips) {
								if (btnsTips.id == 2) {
									showItemDialogChose("" + btnsTips.id,templateDetail.tips.tag, templateDetail.tips.msg);
								} else {
									tipsHelp("" + btnsTips.id, "", "");
								}
							}

							@Override
							public void onRight(ExpertIntroductionTips.BtnsTips btnsTips) {

								if (btnsTips.id == 2) {
									showItemDialogChose("" + btnsTips.id,templateDetail.tips.tag, templateDetail.tips.msg);
								} else {
									tipsHelp("" + btnsTips.id, "", "");
								}
							}
						});
			} else {
				mFeedback_view.setVisibility(View.GONE);
			}
		} else {
			mFeedback_view.setVisibility(View.GONE);
		}



		// Recommendations are shown only for a non-empty list. Taps come back through
		// recommendItemViewOnClickListener.
		if (templateDetail.list != null && templateDetail.list.size() > 0) {
			recommend_item_view.setVisibility(View.VISIBLE);
			recommend_item_view
					.setContentList(templateDetail.list, 1);
		} else {
			recommend_item_view.setVisibility(View.GONE);
		}

		//分享数据
		if (templateDetail.shareInfo != null){
			setShareData(templateDetail.shareInfo);
		}
		//版权广告
		setupTools(templateDetail.tools);
		// Comments are shown only for a non-empty comment list. The title takes the keyword form
		// when both keyword and title are present.
		if (templateDetail.comment_list != null &&  templateDetail.comment_list.list !=null && templateDetail.comment_list.list.size() > 0){
			mPgc_video_commentItemView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(templateDetail.comment_list.title)){
				if(!TextUtils.isEmpty(templateDetail.comment_list.keyword)){
					mPgc_video_commentItemView.setKeywordTitle(templateDetail.comment_list.keyword,templateDetail.comment_list.title);
				}else {
					mPgc_video_commentItemView.setTitle(templateDetail.comment_list.title);
				}
			}
			if (1 == templateDetail.comment_list.is_show_other){
				mPgc_video_commentItemView.setShowtMoreVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(templateDetail.comment_list.other_words)){
					mPgc_video_commentItemView.setMoreText(templateDetail.comment_list.other_words);
				}

				final String tid;
				// Captures the topic id once here. A missing floor host or tid gives "", and then
				// the "more" link shows a toast instead of opening the topic.
				if (null == templateDetail.comment_list.floor_host_info || TextUtils.isEmpty(templateDetail.comment_list.floor_host_info.tid)){
					tid = "";
				}else {
					tid = templateDetail.comment_list.floor_host_info.tid;
				}
				mPgc_video_commentItemView.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {
					@Override public void moreOnClickListener() {
						//  查看更多
						BaseTools.collectStringData(VideoPlayerDetailActivity.this, "21381", "3| | | | ");
						if (!TextUtils.isEmpty(tid)){
							AppManagerWrapper.getInstance().getAppManger().startTopicDetail(VideoPlayerDetailActivity.this,tid, 85);
						}else {
							showShortToast("帖子ID为空");
						}
					}
				});
			}else {
				mPgc_video_commentItemView.setShowtMoreVisibility(View.GONE);
			}
			mPgc_video_commentItemView.setContentList(templateDetail.comment_list.list,"3");
		}else {
			mPgc_video_commentItemView.setVisibility(View.GONE);
		}
		if (templateDetail.comment_list != null && !TextUtils.isEmpty(templateDetail.comment_list.button_name)){
			mPgc_send_comment_button_view.setSendBtnText(templateDetail.comment_list.button_name);
		}
		// The send button's listener is attached only when comment_list exists. Without one, the
		// button keeps whatever listener it had before.
		if (null != templateDetail.comment_list){
			mPgc_send_comment_button_view.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
				@Override public void pgcSendCommentClick() {
					BaseTools.collectStringData(VideoPlayerDetailActivity.this, "21382", "3| | | | ");
					// Ignores fast double taps. Tourist users get the login dialog instead of the
					// reply flow.
					if (BaseTools.isFastDoubleClick()){
						return;
					}
					if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(VideoPlayerDetailActivity.this)){
							mLoginDialog.setType(73).showDialog();
						return;
					}

					// With an existing topic, its tid and nickname go straight to the reply screen
					// with request code 12. Otherwise a topic is first created through
					// CommentTopicController.
					if(1 == templateDetail.comment_list.has_topic
							&&null!=templateDetail.comment_list.floor_host_info
							&& !TextUtils.isEmpty(templateDetail.comment_list.floor_host_info.tid)
							&& !TextUtils.isEmpty(templateDetail.comment_list.floor_host_info.nickname)){
						//has_topic为1时直接跳到回复话题
						//弹出评论框
						ReplyTopicParam replyTopicIntoStatus = new ReplyTopicParam();
						replyTopicIntoStatus.tid = templateDetail.comment_list.floor_host_info.tid;
						replyTopicIntoStatus.tTitle = "";
						replyTopicIntoStatus.tTypeid = "";
						replyTopicIntoStatus.tPicture = "";
						replyTopicIntoStatus.tNickName = templateDetail.comment_list.floor_host_info.nickname;
						replyTopicIntoStatus.cUid = "";
						replyTopicIntoStatus.cid = "0";
						replyTopicIntoStatus.cNikeName = templateDetail.comment_list.floor_host_info.nickname;
						replyTopicIntoStatus.cContent = "";
						replyTopicIntoStatus.bid = "";
						replyTopicIntoStatus.floorNum = -1;
						AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(VideoPlayerDetailActivity.this, replyTopicIntoStatus,
								12);

					}else {
						// Creates the comment topic for content_id with the comment list's
						// attr_type and both subject ids.
						CommentTopicController.commentTopic(content_id,
								"108", "" + templateDetail.comment_list.attr_type, subject_id, sub_title_id, "", "24", new CommentTopicController.CommentTopicControllerInterface() {
									@Override
									public void onStart() {
										showLoadingDialog();
									}

									@Override
									public void onSuccess(JSONObject object) {
										dismissLoadingDialog();
										PgcCommentListBean.FloorHostInfo floorHostInfo = PgcCommentListBean.FloorHostInfo.paseJsonData2(object);
										if (null != floorHostInfo) {
											// On success, the new floor host is stored and
											// has_topic set to 1 on the same templateDetail. The
											// next tap then takes the direct reply branch without
											// creating another topic.
											templateDetail.comment_list.has_topic = 1;
											templateDetail.comment_list.floor_host_info= floorHostInfo;
											//弹出评论框
											ReplyTopicParam replyTopicIntoStatus = new ReplyTopicParam();
											replyTopicIntoStatus.tid = floorHostInfo.tid;
											replyTopicIntoStatus.tTitle = "";
											replyTopicIntoStatus.tTypeid = "";
											replyTopicIntoStatus.tPicture = "";
											replyTopicIntoStatus.tNickName = floorHostInfo.nickname;
											replyTopicIntoStatus.cUid = "";
											replyTopicIntoStatus.cid = "0";
											replyTopicIntoStatus.cNikeName = floorHostInfo.nickname;
											replyTopicIntoStatus.cContent = "";
											replyTopicIntoStatus.bid = "";
											replyTopicIntoStatus.floorNum = -1;
											AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(VideoPlayerDetailActivity.this, replyTopicIntoStatus,
													12);

										} else {
											showShortToast("无法评论，请检查你的网络");
										}
									}

									@Override
									public void onFail(String message) {
										dismissLoadingDialog();
										showShortToast("无法评论，请检查你的网络");
									}
								});

						}
				}
			});

		}

		// Resets the watch counter and the report flag, so each newly loaded video needs its own
		// 30 playing callbacks before a completion report.
		playTiem = 0;
		isUpdataing = false;
	}

	private void setupTools(ToolsBean tools){
		//版权
		if (tools != null){
			List<AdvertisementBean> lists = tools.ads;
			if (lists != null && lists.size() > 0) {
				view_advertisement_view.bindData(lists);
				view_advertisement_view.setVisibility(View.VISIBLE);
			}else {
				view_advertisement_view.setVisibility(View.GONE);
			}
			CopyrightBean copyrightBean = tools.partners;
			if(copyrightBean != null){
				cv_copyright_view.bindData(copyrightBean);
				cv_copyright_view.setVisibility(View.VISIBLE);
			}else {
				cv_copyright_view.setVisibility(View.GONE);
			}
		}else {
			cv_copyright_view.setVisibility(View.GONE);
			view_advertisement_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the share fields into the menu. The same url is used as both shareId and shareLink.
	 */
	private void setShareData(CourseDetailInfoBean.ShareInfoVideoBean shareInfoBean){
		shareBase.shareId =shareInfoBean.url;
		shareBase.shareLink = shareInfoBean.url;
		shareBase.shareThumb = shareInfoBean.thumb;
		shareBase.shareTitle = shareInfoBean.title;
		shareBase.shareContent = shareInfoBean.content;
	}

	/**
	 * Fills the simpler vid-mode screen: title, description and player, with the author block
	 * always hidden. A null detail stops playback and shows the error page instead.
	 */
	private void fillUiData(final PregVideoInfo detail) {
		if(detail!=null){
			this.detail = detail;
			mTitle_txt.setText(detail.title);

			videoPath = detail.video;
			videoTitle = detail.title;
			videoId = detail.id;
			if(!TextUtils.isEmpty(detail.introduction)){
				mVideo_desc_content_tv.setVisibility(View.VISIBLE);
				mVideo_desc_content_tv.setText(detail.introduction);
			}else {
				mVideo_desc_content_tv.setVisibility(View.GONE);
			}
			// Vid-mode data has no author, feedback, recommendation or comment sections, so this
			// overload leaves those views as they were.
			rl_author_info.setVisibility(View.GONE);
			if(null!= mVideo_player_control){
				mVideo_player_control.setVideoMediaPlayerParams(new VideoMediaPlayerParams("0","0","0",videoPath,videoTitle,false,""));
			}
			playTiem=0;
			isUpdataing=false;
		}else{
			if (mVideo_player_control != null) {
				if(mVideo_player_control.isPlaying()) {
					mVideo_player_control.stopPlay();
				}
			}
			mError_page_ll.setVisibility(View.VISIBLE);
			mError_page_ll
					.showNoContentError("哎呀,出错了请重试");
		}

	}

	/**
	 * Called by the player for its next-video option. Does nothing until a template load has set
	 * nextVideoId.
	 */
	@Override public void requestNextVideo() {
		if (TextUtils.isEmpty(nextVideoId)){
			return;
		}
		// Only content_id changes, so the next video is requested with the current subject_id and
		// sub_title_id. If vid and new_video are both set, getVideoInfo still uses the vid
		// endpoint.
		content_id = nextVideoId;
		getVideoInfo();
		// Asks the app manager to show appraisal dialog type 3 while the next video loads.
		startPPAppraiseDialogActivity(VideoPlayerDetailActivity.this, 3);

	}

	@Override
	public void playProgress(final int progress) {
		playTime();
	}

	/**
	 * The player's full-screen button closes the activity in http vid mode and otherwise only
	 * rotates back to portrait.
	 */
	@Override public void fullBtnCallBack() {
		if(isVidHttp){
			finish();
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override public void recommendItemViewOnClickListener(IRecommend item, int position) {
		// The tracking record uses a 1-based position.
		BaseTools.collectStringData(this, "21316", (position + 1) + "| | | | ");
		if (null != item){
			// Dispatches on rel type: 1 to 3 open article, template and topic screens, and 7 opens
			// the id in the web activity. Type 4 reloads this activity in place, and types 5 and 6
			// do nothing.
			if (1 == item.getRelType().intValue()){
				BaikeArticleDetailActivity.startBaikeDetailActivity(this, item.getId());
			}else if(2 == item.getRelType().intValue()){
				TemplateArticleDetailActivity.startTemplateDetailActivity(this, item.getId());
			}else if(3 == item.getRelType().intValue()){
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this,item.getId(), 0);
			}else if (4 == item.getRelType().intValue()){
				// Replaces all three template ids and requests the new detail. The new fillUiData
				// then resets the player, the views and the watch counter.
				content_id = item.getId();
				subject_id = item.getSubjectId()+ "";
				sub_title_id = item.getSubTitleId() + "";
				getVideoInfo();
			}else if (5 == item.getRelType().intValue()){

			}else if (6 == item.getRelType().intValue()){

			}else if (7 == item.getRelType().intValue()){
				WebActivity.startInstance(this, item.getId());
			}

		}
	}

	// 刷新
	private class RefreshVideoDetailsData extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the current video on the reply broadcast, so a new comment shows in the
			// comment list.
			if (null != intent) {
				String action = intent.getAction();
				if ("com.lanravo.MaMaHelp.replyTopic"
						.equals(action)) {
					//刷新
					getVideoInfo();

				}
			}
		}

	}

	// 收藏
	private class FavoriteTemplateVideoCallBack implements FavoriteController.FavoriteControllerCallBack<String> {

		/**
		 * 1 means the request was an add and 0 a remove. It chooses the is_fav value, the icon and
		 * the failure message.
		 */
		private int requestType = 0;

		public FavoriteTemplateVideoCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onStart() {
			showLoadingDialog();
		}

		@Override
		public void onSuccess(String data) {
			dismissLoadingDialog();
			// A data value of "0" means the server accepted the change. Any other value leaves
			// is_fav and the icon unchanged and shows the failure toast.
			if("0".equals(data)){
				if(1 == requestType){
					is_fav = 1;
					iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
				}else{
					is_fav = 0;
					iv_video_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
				}
			}else {
				if(1 == requestType){
					Toast.makeText(VideoPlayerDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(VideoPlayerDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Transport failures only dismiss the dialog and show the toast for the current request
		 * type. is_fav is left as it was.
		 */
		@Override
		public void onFail(String message) {
			dismissLoadingDialog();
			if(1 == requestType){
				Toast.makeText(VideoPlayerDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(VideoPlayerDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
