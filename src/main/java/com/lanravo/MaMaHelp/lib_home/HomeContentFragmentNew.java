/*
 * Runs the home feed screen: a pull-to-refresh list whose header holds category tags, a horizontal
 * circle row, a banner pager and optional stub sections, and whose body is a paged feed. On start
 * it binds cached header and feed data from disk, then fires the header request
 * (/bang-main/default) and the page-1 feed request (/bang-main/dynamic). Both go through
 * MyStringCallback, which branches on the FLG_* request id it was built with. A scroll listener
 * rebuilds the scroll offset from row heights; that offset slides the title bar, toggles the
 * back-to-top refresh button and triggers load-more near the bottom. HomeContentHandler runs the
 * delayed work: unread-count polling, swinging the floating image to the edge, the red dot, scene
 * recommendations and the failed-draft notice. Receivers registered in initViews and onChangSkin
 * are unregistered in onDestroy.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.Animator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.LoaderListener;
import com.bratenix.SimpleLoaderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.LmbFiveYears;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.MaMaHelp.base.model.RecordSceneBean;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.robot.RobotEntranceEnanleListener;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_home.model.HomeBean;
import com.lanravo.MaMaHelp.lib_home.model.HomeDynamicList;
import com.lanravo.MaMaHelp.lib_topic.hot.HotTopicRankAct;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.maindialog.MainDialogManager;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.db.TbTopicReadDBhandle;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.BannerLists;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.guide.GuideManager;
import com.lanravo.lib_adv.domain.PrivateTaskInfo;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_home.R;
import com.lanravo.lib_home.adapter_new.DynamicAdapterNew;
import com.lanravo.lib_home.domain.BangCategory;
import com.lanravo.lib_home.domain.Top5;
import com.lanravo.login.wx.Login;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.RecommendCloseSceneController;
import com.lanravo.record.analy.img.LocalAnalyImgUpDBManager;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolFile;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.view.MianNetworkFailView;
import com.lanravo.view.RecordRecommendHeaderView;
import com.lanravo.view.RobotEntranceView;
import com.lanravo.view.Top5HolderView;
import com.lanravo.widget.StatusBarEmptyView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 新
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeContentFragmentNew extends HomeBaseFragment implements OnClickListener, RobotEntranceEnanleListener, CustomDataObservable.CustomObserver {

	/**
	 * Coordinates read from preferences in onCreate and sent as "long"/"lat" (or "jingdu"/"weidu")
	 * with every home request. They are static, so every instance of this fragment shares the last
	 * values read.
	 */
	public static String lat;
	public static String lon;

	// 布局
	private View rootView;

	private LinearLayout btnLeft_tv;
	private TextView mAllBangTitle = null;
	private ImageView btnRight_tv;
	private LMBPullToRefreshListView_mainpage2 mListView;
	private View mFootView;
	private RelativeLayout rlFootNoMoreParent;
	private LinearLayout llFootLoadingParent;
	private TextView tvFootRetry;
	private ViewStub mStartStub;
	private ViewStub mRecordStub;
	private ViewStub mTop5ViewStub;
	private RobotEntranceView head_robot_img;

	private FrameLayout refresh_bt;
	private ImageView refresh_txt;
	private RelativeLayout tbLmbHome;
	// 未读提示
	private TextView promp_text;
	private TextView update_tip;

	// 悬浮创意
	private ImageView floatadv_img;

	private ImageView checkInIv;

	private View headerView;

	/**
	 * Title bar height in pixels. On API 19 and above it includes LocalDisplay.STATUS_BAR_HEIGHT.
	 * showTitle uses it both as the slide distance and, times four, as the scroll depth below
	 * which the bar stays pinned.
	 */
	private int titleHeight;
	/**
	 * Scaled touch slop from ViewConfiguration. The floating image's touch handler swallows an UP
	 * whose local x (or y) coordinate is below this value without acting on it.
	 */
	private int mSlop;

	// 头部
	private LinearLayout mTopTagLL;
	private LinearLayout llCategory;
	private LinearLayout mBangLL;
	private ViewStub mMianNetworkFailViewStub;
	private MianNetworkFailView mMnfView;

	/**
	 * Maps adapter position to the last measured row height in pixels. onScrollChanged fills it
	 * for visible rows and reads it back to add up rows that scrolled past between two scroll
	 * callbacks.
	 */
	private SparseIntArray mChildrenHeights;
	// 页码
	private int page = 1;
	/**
	 * Set on every onScroll when the last adapter item is on screen. It is read when scrolling
	 * goes idle to decide whether to request the next page.
	 */
	private boolean isScrollToLastItem = false;
	/**
	 * True when the visible range reaches within five items of the end and the list holds more
	 * than 12 items. This lets load-more start slightly before the very bottom.
	 */
	private boolean isScrollToLastFive = false;
	/**
	 * Skips the header refresh on the first onResume, because onCreateView has already scheduled
	 * the initial requests.
	 */
	private boolean isFirst = true;
	/**
	 * Marks a user-visible refresh in progress. setOnRefreshComplete only closes the list's
	 * refresh header while this is set, and the pull listener ignores a new pull while it is set.
	 */
	protected boolean isPullToRefresh = false;
	/**
	 * Guards against overlapping feed-page requests. requesetDynamicDetail sets it; only the
	 * FLG_INDEX_MORE success branch (when a body arrived) and the FLG_INDEX_MORE error branch
	 * clear it.
	 */
	private boolean isRequestData = false; // 是否正在加载数据
	/**
	 * Whether another feed page may be requested. It becomes false once the server flags the last
	 * page or a header response fails to parse, and it is saved across instance-state restores.
	 */
	private boolean hasMoreInfo = false; //是否有更多数
	/**
	 * Backing list handed to DynamicAdapterNew. It is mutated in place (clear, addAll, insert) and
	 * followed by notifyDataSetChanged, so it must never be replaced with a new list object.
	 */
	private ArrayList<DynamicBean> dynamicarrayList = new ArrayList<>();
	/**
	 * Copy of the most recent non-empty page-1 feed. It is restored into dynamicarrayList when a
	 * later response carries no items.
	 */
	private ArrayList<DynamicBean> firstPageData = new ArrayList<>();//第一页数据

	private DynamicAdapterNew mAdapter;
	private RecommendCloseSceneController controller;
	private LocalAnalyImgUpDBManager analyImgUpDBManager;
	/**
	 * True while the title bar slide animation runs. showTitle returns early during that time so
	 * two animations never fight over the translation.
	 */
	private boolean isRunAnim = false;

	// 悬浮框动画是否在执行
	private boolean isRunningAnim = false;
	/**
	 * Set when a touch starts while the floating image is still swinging. The following UP or
	 * CANCEL is then treated as a click on the image, whatever its rotation.
	 */
	private boolean isIntercept = false;
	// 是否手动下拉刷新
	private boolean isPullByHand = false;
	/**
	 * Ensures only one delayed swing-to-edge message is posted per touch-scroll gesture. It is
	 * reset when scrolling goes idle.
	 */
	private boolean isScroll = false;
	/**
	 * Number of new items the latest page-1 feed response reported. It drives the "updated n
	 * items" tip and the index of the divider row inserted after a manual refresh.
	 */
	private int new_count;

	/**
	 * Direction derived by comparing the previous and current computed scrollY. UP means scrollY
	 * grew, i.e. the content moved up toward later items.
	 */
	private ScrollState mScrollState;
	/**
	 * Running total, in pixels, of the heights of all rows above the current first visible row.
	 * scrollY is this value minus the first child's top.
	 */
	private int mPrevScrolledChildrenHeight;
	private int mPrevFirstVisiblePosition;
	/**
	 * Starts at -1 so the first forward move does not add a real height. onScrollChanged clamps it
	 * to 0 after the first update.
	 */
	private int mPrevFirstVisibleChildHeight = -1;
	private int mPrevScrollY;
	private ClickScreenToReload mClickScreenToReload;
	/**
	 * Wall-clock time of the last onPause, or 0. onResume compares it with the current time to
	 * decide on an automatic refresh and then resets it.
	 */
	private long mLeaveTime = 0;
	/**
	 * Set when the user taps the close icon on the unread prompt. While set, dealBangRefresh stops
	 * showing the prompt again.
	 */
	private boolean isPromptClosed = false;
	/**
	 * Unread-poll interval in minutes. It defaults to 60 and is replaced by the server's
	 * dynamic_time_out when that value is positive.
	 */
	private int refresh_bang_rate = 60;

	private TextView mTxt_content_send_fail;

	/**
	 * True while the list is fling- or touch-scrolling. Ad-brush reporting in onScroll runs only
	 * when this is false.
	 */
	private boolean isScrollStatus = false;

	/**
	 * Visible range last reported to mAdapter.brushAd. A report is sent only when the first or
	 * last visible position differs from these values.
	 */
	private int firstVisiblePosition = 0;

	private int lastVisiblePosition = 0;
	private TbTopicReadDBhandle tbTopicReadDBhandle;

	/**
	 * Minutes until the home red dot is shown, parsed from the header response's
	 * refresh_frequency.number. startCount schedules message 4 with it.
	 */
	private int refresh_number = 0;
	/**
	 * Whether the refresh hint popup may still appear. onCreate loads it from preferences and
	 * writes false back, so only a session that started with the stored value true can show it,
	 * and at most once.
	 */
	private boolean isRefreshPopupEnable = true;

	/**
	 * 推荐关闭的动态ID
	 */
	public StringBuilder stringIdBuilder = new StringBuilder();

	/**
	 * Values sent as the "from" parameter. MyStringCallback reads it back to suppress the
	 * "updated" tip and the divider row for the init and awake triggers.
	 */
	private static final String R_FROM_MANUAL = "manual"; //手动刷新
	private static final String R_FROM_AWAKE = "awake"; //长时间离开后返回刷新
	private static final String R_FROM_REDDOT = "reddot"; //点击未读提示刷新
	private static final String R_FROM_INIT = "init"; //初始化刷新
	private static final String R_FROM_REFRESH = "refresh"; //点击刷新

	/**
	 * 发帖选择话题
	 */
	protected static final int SELECT_TOPIC = 26;

	/**
	 * Request ids passed to MyStringCallback. FLG_BANG_REFRESH and DYNAMIC_BAYBSTATUS are both 9,
	 * so unread-poll responses from requesetRefreshUnreadData take the dealBangRefresh branch.
	 * onActivityResult also compares the result code against the same 9.
	 */
	private static final int FLG_INDEX = 1;
	private static final int FLG_INDEX_MORE = 3;
	private static final int FLG_INDEX_PULL = 4;
	private static final int FLG_INDEX_RELOAD = 5;
	private static final int FLG_INDEX_PULL_1 = 10;
	private static final int FLG_BANG_REFRESH = 9;
	protected static final int DYNAMIC_BAYBSTATUS = 9;


	/**
	 * Image config for the floating image: a 50dp square target, crop type 0 and source-level disk
	 * caching, used when the picture is a GIF.
	 */
	private ImageLoadConfig imageGifLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig()).setCropType(0).
			setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.dp2px(50), LocalDisplay.dp2px(50))).
			setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).
			build();


	/**
	 * Reads saved coordinates and registers with RobotManager and CustomDataObservable; onDestroy
	 * removes both registrations. The handler is created here, before any view exists, so later
	 * code can post to it from background threads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lat = SharePersistent.getInstance().getPerference(activity, "lat");
		lon = SharePersistent.getInstance().getPerference(activity, "lon");
		RobotManager.getInstance().addListener(this);
		if (BaseDefine.isClientFlag("lmbang")) {
			// Runs off the main thread. It captures the current popup flag into the field,
			// increments the persisted home-entry counter and stores false for the flag. Example:
			// with the flag absent, the field becomes true for this session and the stored flag
			// becomes false.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
					isRefreshPopupEnable = p.getBoolean("isRefreshPopupEnable", true);
					long enterHomeTimes = p.getLong("enter_home_times", 0);
					enterHomeTimes ++;
					SharedPreferences.Editor editor = p.edit();
					editor.putLong("enter_home_times", enterHomeTimes);
					editor.putBoolean("isRefreshPopupEnable", false);
					editor.apply();
				}
			});
		}

		mHomeHandler = new HomeContentHandler(this);
		CustomDataObservable.getEventManager().registerObserver(this);

	}

	/**
	 * Restores hasMoreInfo first, then builds the views. onChangSkin must run after initViews
	 * because it sets the divider on mListView. The initial header and feed requests are posted
	 * from initViews with a one-second delay.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		restoreData(savedInstanceState);

		tbTopicReadDBhandle = new TbTopicReadDBhandle(activity);
		int layoutId = R.layout.tab_home_new;
		rootView = inflater.inflate(layoutId, container, false);
		initViews();
		onChangSkin();
		SkinUtil.injectSkin(rootView);

		requestPullDownAd();

		//获取用户分析和推荐数据
		getRecordSceneIndex();


		// On builds of this client flag, the robot entrance appears when the stored entry counter
		// is at least 2 and RobotManager reports the robot as enabled. The main dialog queue is
		// requested here as well.
		if (BaseDefine.isClientFlag("preg")) {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
			long enterHomeTimes = p.getLong("enter_home_times", 0);
			if (enterHomeTimes >= 2 && RobotManager.getInstance().isRobotEnable()) {
				robotEntanceEnable();
			}

			reqPgreOrderDialog();
		}
		return rootView;
	}

	/**
	 * 拉取 广告
	 */
	private void requestPullDownAd() {
		// Requests the pull-down ad; the pid depends on the client flag. Any non-zero ret, missing
		// "ad" array, empty array, null first element or finished activity disables the jump-to-ad
		// gesture on the list.
		OkGo.get(BaseDefine.host + "/ad-lmb/adshow")
				.params("mvc", "1")
				.params("pid", BaseDefine.isClientFlag("lmbang") ? "284" : "295")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult<JSONObject> result = null;
						try {
							result = ToolOthers.getJsonResult(s, JSONObject.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A body that fails to parse returns without touching the jump flag,
						// leaving the list's current setting as it was.
						if (result == null) {
							return;
						}
						if (!"0".equals(result.ret) || result.data == null || !result.data.has("ad") || !ToolIntent.isActivityRuning(activity)) {
							mListView.setJumpAdEnable(false);
							return;
						}
						JSONArray adArray = result.data.optJSONArray("ad");
						if (adArray == null || adArray.length() == 0) {
							mListView.setJumpAdEnable(false);
							return;
						}
						JSONObject ad = adArray.optJSONObject(0);
						if (ad == null) {
							mListView.setJumpAdEnable(false);
							return;
						}
						// Only the first element of the "ad" array is used. Missing keys yield
						// optString's empty string or optInt's 0.
						final String pic = ad.optString("pic");
						final String url = ad.optString("url");
						final int showtime = ad.optInt("showtime");
						final String brushurl = ad.optString("brushurl");
						final String exposureurl = ad.optString("exposureurl");

						// Extra prompt texts are optional. When ad_ext_data is absent, all four
						// stay null and are passed to setAdPtrUI as null.
						JSONObject ext_data = ad.optJSONObject("ad_ext_data");
						String pull_come_text = null;
						String index_pull_text = null;
						String pull_index_ad_word1 = null;
						String pull_index_ad_word2 = null;
						if (ext_data != null) {
							pull_come_text = ext_data.optString("pull_come_text");
							index_pull_text = ext_data.optString("index_pull_text");
							pull_index_ad_word1 = ext_data.optString("pull_index_ad_word1");
							pull_index_ad_word2 = ext_data.optString("pull_index_ad_word2");
						}

						final Banner banner = Banner.paseJsonData(ad);

						// The exposure URL is reported when the list's prompt animation starts.
						// When that animation ends, the guide view is repositioned because the
						// header has moved.
						mListView.setPromptAnimListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
								//曝光
								AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, exposureurl);
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								//出现提示的位置修改
								AppManagerWrapper.getInstance().getAppManger().updateGuideViewLocation();
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						});

						mListView.setJumpListener(new LMBPullToRefreshListView_mainpage2.jumpListener() {
							@Override
							public void jump(String msg) {
								// The brush URL is reported before the fast-double-click check, so
								// a quickly repeated jump is still reported even though it opens
								// nothing.
								AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(activity, brushurl);
								if (ToolOthers.isFastDoubleClick()) {
									return;
								}
								if (ToolIntent.isActivityRuning(activity)) {
									AppManagerWrapper.getInstance().getAppManger().startjumpAD(getContext(), banner, null, null);
									// Overrides the transition with the same top_in animation for
									// both enter and exit, so the ad page slides in from the top.
									activity.overridePendingTransition(R.anim.top_in, R.anim.top_in);
								}
							}
						});

						//UI 处理
						mListView.setJumpAdEnable(true);
						mListView.setAdPtrUI(pic, url, showtime, pull_come_text, index_pull_text, pull_index_ad_word1, pull_index_ad_word2);

						//是否展示广告
						if (getShowAdState()) {
							mListView.showPromp();
						}
					}
				});
	}

	/**
	 * Ignores fast double clicks. It dispatches either by comparing the view reference or by
	 * comparing its id, depending on the control.
	 */
	@Override
	public void onClick(View v) {
		if (ToolOthers.isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (v == btnLeft_tv) {
			ToolCollecteData.collectStringData(v.getContext(), "21123", "2| | | | ");
			AppManagerWrapper.getInstance().getAppManger().startSearchOverallAct(activity,"2");
		} else if (id == R.id.btnRight_tv) {

			collectPregStringData("21122");

			if (BaseDefine.isClientFlag("lmbang")) {
				ToolCollecteData.collectStringData(activity, "10179");
			}

			startSelectTopic();
		} else if (id == R.id.refresh_bt) {
			onRefreshBtnClick();
		} else if (v == mAllBangTitle) {
			AppManagerWrapper.getInstance().getAppManger().startAllBangTabAct(activity, true,1);
		} else if (v == checkInIv) {
			ToolCollecteData.collectStringData(activity, "10453");
			if (AppManagerWrapper.getInstance().getAppManger().isLogin(activity)) {
				// The tag holds the "h5" URL stored by getCheckInStatus. Before that request
				// succeeds the tag is null, so the fixed check-in key is opened instead.
				String url = (String) checkInIv.getTag();
				if (StringUtils.isEmpty(url)) {
					AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, BaseDefine.checkin_key);
				} else {
					AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, url);
				}

			} else {
				startActivity(new Intent(activity, Login.class));
			}
		}
	}

	/**
	 * Scrolls to the top, hides the button, marks a refresh in progress and shows the refreshing
	 * header when the list is in state 3. It then reloads the header (as FLG_INDEX_PULL_1) and
	 * page 1 of the feed, and refreshes the check-in icon.
	 */
	public void onRefreshBtnClick() {
		mListView.setSelection(0);
		refresh_bt.setVisibility(View.GONE);
		isPullToRefresh = true;
		if (mListView.state == 3) {
			mListView.showRefreshingView();
		}
		requesetHomeDetail(FLG_INDEX_PULL_1, R_FROM_REFRESH);
		requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
		getCheckInStatus();
	}

	/**
	 * Tourist accounts get the login dialog of type 1 instead of topic selection. onActivityResult
	 * calls this again after RESULT_OK for SELECT_TOPIC.
	 */
	private void startSelectTopic() {
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) {
			((LmbBaseActivity) activity).mLoginDialog.setType(1).showDialog();
		} else {
			AppManagerWrapper.getInstance().getAppManger().selectSendTopicTypeActivity(activity);
		}
	}

	/**
	 * 首页数据
	 *
	 * @param requestId
	 * @param mFrom
	 */
	private void requesetHomeDetail(final int requestId, String mFrom) {
		// Recorded before the request is sent. The FLG_INDEX_MORE branch reads it for the page-1
		// divider row, so only the manual pull trigger can produce that row.
		isPullByHand = R_FROM_MANUAL.equals(mFrom);
		OkGo.post(BaseDefine.host + "/bang-main/default")
				.params("mvc", "1")
				.params("long", lon)
				.params("lat", lat)
				.params("from", mFrom)
				.execute(new MyStringCallback(requestId));
	}

	/**
	 * 请求刷新未读条数走的接口
	 *
	 * @param flg
	 */
	private void requesetRefreshUnreadData(final int flg) {
		// Polls the unread count. The id it is given (FLG_BANG_REFRESH, 9) routes the response to
		// dealBangRefresh, which also reschedules the next poll.
		OkGo.post(BaseDefine.host + "/dynamic-dlist/getUnlook")
				.params("mvc", "1")
				.params("long", lon)
				.params("lat", lat)
				.execute(new MyStringCallback(flg));
	}

	/**
	 * Reloads only the circle row, used after returning to the screen or after joining circles. It
	 * passes null categories so the tag row is left as it is, and writes the list cache on the
	 * executor.
	 */
	private void requestHomeHeader() {
		OkGo.post(BaseDefine.host + "/bang-main/mybang")
				.params("mvc", "1")
				.params("long", lon)
				.params("lat", lat)
				.execute(new StringCallback() {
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
							// Prepends two synthetic entries: bid "-1" (button text and image)
							// only when the list is non-empty and both button fields are set, and
							// bid "-2" (diagnose text) at index 1 only in that same case. Their
							// daily_topics of -1 keeps them out of the new-post counting in
							// bindHeaderView.
							final HomeBean hb = HomeBean.parseJsonData(result.data);
							if (hb.bang_list != null && hb.bang_list.size() > 0
									&& !TextUtils.isEmpty(hb.button_text)
									&& !TextUtils.isEmpty(hb.button_img)
							) {
								BangInfo bangInfoRecommend = new BangInfo();
								bangInfoRecommend.bname = hb.button_text;
								bangInfoRecommend.bpic = hb.button_img;
								bangInfoRecommend.bid = "-1";
								bangInfoRecommend.daily_topics = -1;
								hb.bang_list.add(0, bangInfoRecommend);
								if (!StringUtils.isEmpty(hb.diagnose_text)) {
									BangInfo bangInfoBory = new BangInfo();
									bangInfoBory.bname = hb.diagnose_text;
									bangInfoBory.bpic = hb.diagnose_img;
									bangInfoBory.bid = "-2";
									bangInfoBory.daily_topics = -1;
									hb.bang_list.add(1, bangInfoBory);
								}
							}
							executorService.execute(new Runnable() {
								@Override
								public void run() {
									String uid = AppManagerWrapper.getInstance().getAppManger().getUid(activity);
									ToolFile.saveDataToSd(activity, hb.bang_list, "Bbanglist.data" + uid);
								}
							});
							ArrayList<Top5> top5List = null;
							if (hb.dynamic != null) {
								top5List = hb.dynamic.top5;
							}
							// The category argument is null, so bindHeaderView skips the tag row
							// and only rebuilds the circles and the optional top-five section.
							bindHeaderView(null, hb.bang_list, top5List);
						}
					}
				});
	}

	/**
	 * 获取首页列表数据
	 *
	 * @param requestId
	 */
	private void requesetDynamicDetail(final int requestId, int mPage, String mFrom) {
		// Set before the request is sent, so scroll-idle and retry clicks cannot queue a second
		// page while this one is pending.
		isRequestData = true;
		OkGo.post(BaseDefine.host + "/bang-main/dynamic")
				.params("mvc", "1")
				.params("long", lon)
				.params("lat", lat)
				.params("page", mPage + "")
				.params("from", mFrom)
				.execute(new MyStringCallback(requestId));
	}

	/**
	 * 获取悬浮广告
	 */
	private void requestOperatePosition() {
		// Picks the floating ad pid from CLIENT_FLAG. Only the first banner of a successful
		// response is shown, through initFloat.
		String pid = BaseDefine.CLIENT_FLAG.equals("preg") ? "217" : "216";
		OkGo.get(BaseDefine.host + "/ad-lmb/adshow")
				.params("mvc", "1")
				.params("pid", pid)
				.params("jingdu", lon)
				.params("weidu", lat)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult<JSONObject> result = null;
						try {
							result = ToolOthers.getJsonResult(s, JSONObject.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result != null && "0".equals(result.ret) && result.data != null) {
							BannerLists lists = BannerLists.paseJsonData(result.data);
							if (lists.ad != null && lists.ad.size() > 0) {
								Banner adBanner = lists.ad.get(0);
								initFloat(adBanner.type, adBanner.pic, adBanner);
							}
						}
					}
				});
	}


	/**
	 * Refreshes the check-in icon and forwards the lifecycle to the adapter. Except on the first
	 * resume, it restarts the unread poll timer and reloads the circle row.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getCheckInStatus();
		if (this.mAdapter != null) {
			mAdapter.onResume();
		}
		if (isFirst) {
			isFirst = false;
		} else {
			sendBangRefresh();//重新开启定时任务
			requestHomeHeader();//每次刷新，避免删除和退出圈子。更新头部
		}
		// 60 * 60 * 1000 = 3,600,000 ms. Example: after 61 minutes away the list shows the
		// refreshing header and, one second later, scrolls to the top and reloads the header
		// (awake), page 1 and the scene recommendations.
		if (mLeaveTime != 0 && Long.valueOf(System.currentTimeMillis()) - mLeaveTime > 60 * 60 * 1000) {
			mListView.showRefreshingView();
			isPullToRefresh = true;
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setSelection(0);
					requesetHomeDetail(FLG_INDEX_PULL, R_FROM_AWAKE);
					requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
					getRecordSceneIndex();
				}
			}, 1000);
		}
		// Cleared so that a later resume without an intervening pause cannot trigger the
		// long-absence refresh again.
		mLeaveTime = 0;
	}

	/**
	 * Stops the unread poll and stamps mLeaveTime for the check in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (this.mAdapter != null) {
			mAdapter.onPause();
		}
		cancelBangRefresh();
		mLeaveTime = System.currentTimeMillis();
	}

	/**
	 * 初始化信息
	 */
	protected void initViews() {
		// Uses the skin's top_background drawable for the title bar when the skin provides one,
		// otherwise the bar_bg_color drawable.
		tbLmbHome = (RelativeLayout) rootView.findViewById(R.id.tb_lmb_home);
		if (SkinUtil.getdrawableByName("top_background") != null) {
			SkinUtil.setBackground(tbLmbHome, "top_background");
		} else {
			SkinUtil.setBackground(tbLmbHome, "bar_bg_color");
		}
		mListView = (LMBPullToRefreshListView_mainpage2) rootView
				.findViewById(R.id.listView);

		SkinUtil.setBackground((StatusBarEmptyView) rootView.findViewById(R.id.status_bar),
				SkinUtil.hasDrawableWithName("top_background") ? "top_background" : "bar_bg_color");

		mClickScreenToReload = (ClickScreenToReload) rootView
				.findViewById(R.id.clickScreenToReload);
		refresh_bt = (FrameLayout) rootView.findViewById(R.id.refresh_bt);
		refresh_txt = (ImageView) rootView.findViewById(R.id.refresh_txt);
		promp_text = (TextView) rootView.findViewById(R.id.promp_text);
		update_tip = (TextView) rootView.findViewById(R.id.update_tip);
		floatadv_img = (ImageView) rootView.findViewById(R.id.floatadv_img);

		checkInIv = (ImageView) rootView.findViewById(R.id.check_in_iv);
		ImageLoaderNew.loadResId(checkInIv, R.drawable.lmb_7720_sy_qd,  DefaultImageLoadConfig.getConfigFromDefGif(R.drawable.lmb_7720_sy_qd) , null);

		TextView searchView = (TextView) rootView.findViewById(R.id.search_layout_content_tv);
		SkinUtil.setDrawableLeftAndColor(searchView, "lmb_7510_home_icon_search",
				LocalDisplay.dp2px(3), "gray_9");
		if (!ToolString.isEmpty(PublicData.search_marked_words)) {
			searchView.setText(PublicData.search_marked_words);
		}
		btnLeft_tv = (LinearLayout) rootView.findViewById(R.id.btnLeft_tv);
		btnRight_tv = (ImageView) rootView.findViewById(R.id.btnRight_tv);

		checkInIv.setOnClickListener(this);
		btnLeft_tv.setOnClickListener(this);
		btnRight_tv.setOnClickListener(this);
		refresh_bt.setOnClickListener(this);

		mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		mChildrenHeights = new SparseIntArray();
		// From API 19 the bar height used for sliding includes the status bar, matching the
		// StatusBarEmptyView placed above the title.
		if(Build.VERSION.SDK_INT >= 19 ){
			titleHeight = getResources().getDimensionPixelSize(
					R.dimen.home_title_height) + LocalDisplay.STATUS_BAR_HEIGHT;
		}else {
			titleHeight = getResources().getDimensionPixelSize(
					R.dimen.home_title_height);
		}

		// The header is added before setAdapter below, the order ListView requires for header
		// views on older platform versions.
		initHeaderView();

		// 缓存数据
		ArrayList<DynamicBean> data_list = null;
		// Caches are per-user files named by suffixing the uid, so switching accounts does not
		// show another account's feed.
		String uid = AppManagerWrapper.getInstance().getAppManger().getUid(activity);
		try {
			data_list = (ArrayList<DynamicBean>) ToolFile.getDataFromSd(
					activity, "Bdynamiclist.data" + uid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data_list != null && data_list.size() > 0) {
			dynamicarrayList.addAll(data_list);
		}
		// Marks cached items as read on a background thread before the first draw, then notifies
		// the adapter.
		updateReadData(dynamicarrayList);
		mAdapter = new DynamicAdapterNew(dynamicarrayList, activity, activity.getLayoutInflater());
		mListView.setAdapter(mAdapter);
		// A pull that arrives while a feed page is loading is closed at once. Otherwise it starts
		// a manual refresh of the header, page 1, scene recommendations and check-in state, unless
		// one is already in progress.
		mListView.setonRefreshListener(new LMBPullToRefreshListView_mainpage2.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isRequestData) {
					setOnRefreshComplete();
					return;
				}
				if (!isPullToRefresh) {
					ToolCollecteData.collectStringData(activity, "10289", " | | | | ");
					isPullToRefresh = true;
					requesetHomeDetail(FLG_INDEX_PULL, R_FROM_MANUAL);
					requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
					getRecordSceneIndex();
					getCheckInStatus();
				}
			}
		});

		mListView.setOnScrollListener(customScrollListener);
		// Footer with three states (loading, no more, retry), driven through setFootVisible. It
		// starts hidden.
		mFootView = activity.getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, mListView, false);
		rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
		tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
		SkinUtil.setTextColor(tvFootRetry, "gray_2");
		SkinUtil.setTextColor(mFootView.findViewById(R.id.tv_being_loaded), "gray_2");
		mFootView.setVisibility(View.GONE);
		SkinUtil.injectSkin(mFootView);
		mListView.addFooterView(mFootView);
		tvFootRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry footer reloads the current page number, which was not advanced by the
				// failed request.
				if (hasMoreInfo && !isRequestData) {
					isRequestData = true;
					setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
					requesetDynamicDetail(FLG_INDEX_MORE, page, "");
				}
			}
		});
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {

			}
		});

		// The initial load is delayed one second, and the refreshing header is shown when the list
		// is in state 3.
		mClickScreenToReload.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListView.state == 3) {
					mListView.showRefreshingView();
				}
				requesetHomeDetail(FLG_INDEX, R_FROM_INIT);
				requesetDynamicDetail(FLG_INDEX_MORE,  page = 1, "");
			}
		}, 1000);
		promp_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 右边图标绘制的范围
					final boolean res = event.getX() > promp_text.getWidth()
							- promp_text.getTotalPaddingRight() && event.getX() < promp_text.getWidth()
							- promp_text.getPaddingRight();
					if (res) {
						isPromptClosed = true;
						promp_text.setVisibility(View.GONE);
					} else {
						// Any other tap on the prompt scrolls to the top and, after 500 ms,
						// reloads the header (reddot), page 1 and the scene recommendations.
						if (mListView.getCount() > 0) {
							mListView.setSelection(0);
						}
						mListView.showRefreshingView();
						isPullToRefresh = true;
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								requesetHomeDetail(FLG_INDEX_PULL, R_FROM_REDDOT);
								requesetDynamicDetail(
										FLG_INDEX_MORE, page = 1, "");
								getRecordSceneIndex();
							}
						}, 500);
					}
				}
				// Consumes every event, so the prompt reacts only through this listener and never
				// through a click listener.
				return true;
			}
		});

		head_robot_img = (RobotEntranceView) rootView.findViewById(R.id.head_robot_img);
		head_robot_img.setShowPromptLayout(false);
		// 接收home 任务
		IntentFilter filter = new IntentFilter(HomeActivity.HOME_TASK);
		// The receivers registered here and in onChangSkin are unregistered in onDestroy.
		// homeFloatTask is a field initializer, so it already exists when this runs.
		activity.registerReceiver(homeFloatTask, filter);
		mLoginBroadCast = new LoginBroadCast();
		IntentFilter loginfilter = new IntentFilter("login_success");
		activity.registerReceiver(mLoginBroadCast, loginfilter);

		mRefreshBroadCast = new RefreshBroadCast();
		IntentFilter refreshFilter = new IntentFilter("double_click_refresh");
		activity.registerReceiver(mRefreshBroadCast, refreshFilter);

		//获取悬浮广告
		this.requestOperatePosition();

		IntentFilter sceneFilter = new IntentFilter();
		sceneFilter.addAction("refresh_scene_recommend");
		sceneFilter.addAction("refresh_fail_record_topic_data");
		sceneReceiver = new RefreshSceneReceiver();
		// Scene and failed-draft refreshes arrive through LocalBroadcastManager, so they are
		// unregistered through it as well.
		LocalBroadcastManager.getInstance(activity).registerReceiver(sceneReceiver, sceneFilter);
	}

	/**
	 * Marks items as read using the read-topic table on the executor thread, then posts
	 * notifyDataSetChanged to the UI thread. Callers pass the live adapter list, so the marking
	 * changes what the adapter shows.
	 */
	public void updateReadData(final ArrayList<DynamicBean> data_list) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (data_list != null) {
					TbTopicReadDBhandle.transform(data_list, tbTopicReadDBhandle.getTopicReadList(activity));
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Within 4 * titleHeight of the top (e.g. 600 px for a 150 px bar), the bar is snapped back to
	 * 0 if it was hidden. Beyond that depth, scrolling UP slides it to -titleHeight and scrolling
	 * DOWN slides it back to 0 over 200 ms.
	 */
	private void showTitle(int scrollY) {
		final float ty = ViewHelper.getTranslationY(tbLmbHome);
		//显示过几个视图的位置就在被隐藏的时候上移几次
		if (scrollY <= titleHeight * 4) {
			if (ty < 0) {
				ViewHelper.setTranslationY(tbLmbHome, 0);
				ViewHelper.setTranslationY(update_tip, 0);
				hiddenBangRefreshTip();
			}
			return;
		}
		if (isRunAnim) {
			return;
		}

		float dy = 0;
		if (mScrollState == ScrollState.DOWN) {
			// Nothing to do when scrolling toward the top while the bar is already fully shown.
			if (ty >= 0) {
				return;
			}
		} else if (mScrollState == ScrollState.UP) {
			// Nothing to do when scrolling deeper while the bar is already fully hidden.
			if (!(ty > -titleHeight)) {
				return;
			}
			dy = -titleHeight;
			hiddenBangRefreshTip();
		} else {
			return;
		}

		ValueAnimator va = ValueAnimator.ofFloat(ty, dy).setDuration(200);

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float y = (float) animation.getAnimatedValue();

				ViewHelper.setTranslationY(tbLmbHome, y);
				// The update tip moves with the bar so it stays attached just below it.
				ViewHelper.setTranslationY(update_tip, y);
			}
		});
		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isRunAnim = false;
				// ty is the translation captured before the animation. A value of 0 means the bar
				// was fully shown and has just been hidden, so any guide view attached to it is
				// removed.
				if (ty == 0) {
					AppManagerWrapper.getInstance().getAppManger().cleanUpGuidView();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				isRunAnim = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isRunAnim = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		va.start();
	}

	/**
	 * 根据滚动更新标题栏和刷新按钮
	 */
	private boolean mFirstScroll;

	/**
	 * The refresh-to-top button appears only after more than eight rows have scrolled past, and
	 * only while moving back toward the top (DOWN). It is hidden on any move deeper.
	 */
	private ObservableScrollViewCallbacks mCallbacks = new ObservableScrollViewCallbacks() {
		@Override
		public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
			showTitle(scrollY);
			if (mPrevFirstVisiblePosition > 8) {
				if (mScrollState == ScrollState.DOWN) {
					refresh_bt.setVisibility(View.VISIBLE);
				} else if (mScrollState == ScrollState.UP) {
					refresh_bt.setVisibility(View.GONE);
				}
			} else {
				refresh_bt.setVisibility(View.GONE);
			}

		}

		@Override
		public void onDownMotionEvent() {

		}

		@Override
		public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		}
	};

	private OnScrollListener customScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			switch (scrollState) {
				// A fling keeps ad-brush reporting paused until scrolling goes idle.
				case OnScrollListener.SCROLL_STATE_FLING:
					isScrollStatus = true;
					break;

				case OnScrollListener.SCROLL_STATE_IDLE:
					isScroll = false;
					isScrollStatus = false;
					// When scrolling stops near or at the end, more pages are allowed and no
					// request is pending, this shows the loading footer and requests the current
					// page.
					if ((isScrollToLastItem || isScrollToLastFive) && hasMoreInfo && !isRequestData) {

						ToolCollecteData.collectStringData(activity, "10290", " | | | | ");
						isRequestData = true;
						setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
						requesetDynamicDetail(FLG_INDEX_MORE, page, "");
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (!isScroll) {
						// Posts message 2 at most once per gesture, one second out. The handler
						// then tilts the floating image to the edge.
						mHomeHandler.sendEmptyMessageDelayed(HomeContentHandler.HOME_MESSAGE_WHAT_2, 1000);
						isScroll = true;
					}
					isScrollStatus = true;
					break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Closes any open swipe rows and forwards the visible range to the adapter before the
			// derived flags are recomputed.
			mAdapter.closeAll();
			mAdapter.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
			try {
				// Example: first 20, visible 5, total 25 sets both flags. With total 30, 20 + 5 =
				// 25 >= 25 and 30 > 12, so only the near-end flag is set.
				isScrollToLastItem = (firstVisibleItem + visibleItemCount) == totalItemCount;
				isScrollToLastFive = ((firstVisibleItem + visibleItemCount) >= totalItemCount - 5)
						&& totalItemCount > 12;
				onScrollChanged();
				if (!isScrollStatus) {
					// Reports the visible range for ad brushing only when not scrolling, when the
					// list's state is neither 0 nor 1, and when the range actually changed since
					// the last report.
					if (mListView.getState() != 0
							&& mListView.getState() != 1) {

						if (firstVisiblePosition != firstVisibleItem || lastVisiblePosition != mListView.getLastVisiblePosition()) {
							firstVisiblePosition = firstVisibleItem;
							lastVisiblePosition = mListView.getLastVisiblePosition();
							mAdapter.brushAd(isScrollStatus, new int[]{firstVisiblePosition, lastVisiblePosition});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Rebuilds a pixel scroll offset for a ListView, which does not provide one. It does this by
	 * adding up cached heights of rows above the first visible row.
	 */
	private void onScrollChanged() {
		if (mListView.getChildCount() > 0) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			// Records or updates the height of each visible row, keyed by adapter position. Child
			// index j runs alongside position i.
			for (int i = mListView.getFirstVisiblePosition(), j = 0; i <= mListView.getLastVisiblePosition(); i++, j++) {
				if (mChildrenHeights.indexOfKey(i) < 0
						|| (mListView.getChildAt(j).getHeight() != mChildrenHeights.get(i))) {
					mChildrenHeights.put(i, mListView.getChildAt(j).getHeight());
				}
			}
			final View firstVisibleChild = mListView.getChildAt(0);
			if (firstVisibleChild != null) {
				// Moving deeper: the previous first row's height, plus any rows skipped in
				// between, is added to the running total. Example: previous first 3 with height
				// 200, now first 6, cached rows 4 and 5 of 150 each give +500.
				if (mPrevFirstVisiblePosition < firstVisiblePosition) {
					// scroll down
					int skippedChildrenHeight = 0;
					if (firstVisiblePosition - mPrevFirstVisiblePosition != 1) {
						for (int i = firstVisiblePosition - 1; i > mPrevFirstVisiblePosition; i--) {
							if (0 < mChildrenHeights.indexOfKey(i)) {
								// Skipped rows without a cached height are estimated with the
								// current first child's height.
								skippedChildrenHeight += mChildrenHeights.get(i);
							} else {
								// Approximate each item's height to the first visible child.
								// It may be incorrect, but it will be better than 0.
								skippedChildrenHeight += firstVisibleChild.getHeight();
							}
						}
					}
					mPrevScrolledChildrenHeight += mPrevFirstVisibleChildHeight + skippedChildrenHeight;
					mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
				} else if (firstVisiblePosition < mPrevFirstVisiblePosition) {
					// scroll up
					int skippedChildrenHeight = 0;
					if (mPrevFirstVisiblePosition - firstVisiblePosition != 1) {
						for (int i = mPrevFirstVisiblePosition - 1; i > firstVisiblePosition; i--) {
							if (0 < mChildrenHeights.indexOfKey(i)) {
								skippedChildrenHeight += mChildrenHeights.get(i);
							} else {
								// Approximate each item's height to the first visible child.
								// It may be incorrect, but it will be better than 0.
								skippedChildrenHeight += firstVisibleChild.getHeight();
							}
						}
					}
					// Moving back up subtracts the current first row's height plus any rows
					// skipped between the two positions.
					mPrevScrolledChildrenHeight -= firstVisibleChild.getHeight() + skippedChildrenHeight;
					mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
				} else if (firstVisiblePosition == 0) {
					// At position 0 with no position change, only the first-row height is
					// refreshed, so the next forward move adds a current value.
					mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
				}
				if (mPrevFirstVisibleChildHeight < 0) {
					mPrevFirstVisibleChildHeight = 0;
				}
				// Example: 500 px accumulated above the first row and its top at -40 gives scrollY
				// 540.
				int scrollY = mPrevScrolledChildrenHeight - firstVisibleChild.getTop();
				mPrevFirstVisiblePosition = firstVisiblePosition;

				if (mCallbacks != null) {
					// The callback runs before mScrollState is updated below. showTitle and the
					// refresh button therefore see the direction computed on the previous scroll
					// event.
					mCallbacks.onScrollChanged(scrollY, mFirstScroll, false);
					if (mFirstScroll) {
						mFirstScroll = false;
					}
				}

				if (mPrevScrollY < scrollY) {
					//noinspection ResourceType
					mScrollState = ScrollState.UP;
				} else if (scrollY < mPrevScrollY) {
					//noinspection ResourceType
					mScrollState = ScrollState.DOWN;
				} else {
					//noinspection ResourceType
					mScrollState = ScrollState.STOP;
				}
				mPrevScrollY = scrollY;
			}
		}
	}

	/**
	 * Closes the list's refresh header only for refreshes this fragment started, and clears the
	 * flag so a later pull is accepted.
	 */
	protected void setOnRefreshComplete() {
		if (isPullToRefresh) {
			isPullToRefresh = false;
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 底部视具的显示
	 *
	 * @param footParentVisible     footParent
	 * @param noMoreVisible         没有更多
	 * @param loadingMoreVisible    loading
	 * @param tryAgainLoadingVisible 重试
	 */
	private void setFootVisible(int footParentVisible,
								int noMoreVisible, int loadingMoreVisible, int tryAgainLoadingVisible) {
		// Combinations used: (VISIBLE, GONE, VISIBLE, GONE) loading; (VISIBLE, VISIBLE, GONE,
		// GONE) no more; (VISIBLE, GONE, GONE, VISIBLE) retry. The argument order differs from the
		// order the views are set below.
		mFootView.setVisibility(footParentVisible);
		tvFootRetry.setVisibility(tryAgainLoadingVisible);
		rlFootNoMoreParent.setVisibility(noMoreVisible);
		llFootLoadingParent.setVisibility(loadingMoreVisible);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 9 resets paging, shows the loading overlay and reloads the header (as
		// FLG_INDEX_RELOAD) and page 1.
		if (resultCode == DYNAMIC_BAYBSTATUS) {
			page = 1;
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setLoading();
			requesetHomeDetail(FLG_INDEX_RELOAD, "");
			requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
		}

		switch (resultCode) {
			case Activity.RESULT_OK:
				if (SELECT_TOPIC == requestCode) {
					startSelectTopic();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * One callback class serves every home request. type is the FLG_* id it was created with;
	 * mFrom is captured from the outgoing request's "from" parameter so success handling can tell
	 * which trigger produced a page-1 response.
	 */
	private class MyStringCallback extends StringCallback {
		private String mFrom = "";
		private int type;

		private MyStringCallback(int requestId) {
			this.type = requestId;
		}

		@Override
		public void onBefore(BaseRequest request) {
			super.onBefore(request);
			mFrom = request.getUrlParam("from");
			// Pull refreshes and unread polls (id 9) hide the unread prompt before sending. For a
			// poll, dealBangRefresh may show it again when five or more items are unread.
			if (FLG_INDEX_PULL == type || DYNAMIC_BAYBSTATUS == type || FLG_INDEX_PULL_1 == type) {
				promp_text.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSuccess(String s, Call call, Response response) {
			// Any success hides the reload overlay, including responses whose body fails to parse.
			mClickScreenToReload.setVisibility(View.GONE);
			LmbRequestResult<JSONObject> result = null;
			try {
				result = ToolOthers.getJsonResult(s, JSONObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Only the initial header load handles these ret codes. It logs a stat id derived
				// from the stored loginType, shows the server message, opens login and returns
				// before anything else runs.
				if (type == FLG_INDEX) {
					if (mListView.state == 2) {
						mListView.onRefreshComplete();
					}
					if (result != null) {
						if ("10001".equals(result.ret) || "111102".equals(result.ret) || "111105".equals(result.ret)
								|| "111103".equals(result.ret) || "111104".equals(result.ret)
								|| "111411".equals(result.ret) || "111404".equals(result.ret) || "111413".equals(result.ret) || "2".equals(result.ret) || "1".equals(result.ret)) {
							String statId = "1";
							// Maps loginType 1, 6, 4 and 2 to stat ids "1" to "4". Any other
							// stored type keeps the default "1".
							switch (PreferenceManager.getDefaultSharedPreferences(activity).getInt("loginType", 1)) {
								case 1:
									statId = "1";
									break;
								case 6:
									statId = "2";
									break;
								case 4:
									statId = "3";
									break;
								case 2:
									statId = "4";
									break;
							}
							ToolCollecteData.collectStringData(activity, "10216", statId + "|2| | | ");

							showShortToast(result.msg);
							AppManagerWrapper.getInstance().getAppManger().startLogin(activity, null);
							setOnRefreshComplete();
							return;

						}
					}
				}

				// 重新规则缓存名，增加用户id
				String uid = AppManagerWrapper.getInstance().getAppManger().getUid(activity);
				if (DYNAMIC_BAYBSTATUS == type) {
					// Unread-poll responses update the badge and interval without the green tip.
					dealBangRefresh(result, false);
				} else if (FLG_INDEX == type || FLG_INDEX_RELOAD == type || FLG_INDEX_PULL == type || FLG_INDEX_PULL_1 == type) {
					// A null body on an initial or reload request shows the network-failure view.
					// On the pull variants it just closes the refresh header.
					if (s == null) {
						if (FLG_INDEX == type || FLG_INDEX_RELOAD == type) {
							setNetFailVisiable(true);
							if (mListView.getState() != 5) {
								mListView.onRefreshComplete();
							}
						} else {
							setOnRefreshComplete();
						}
						return;
					}
					// A response arrived, so the unread poll timer is restarted from now.
					sendBangRefresh();
					if (mListView.getState() != 5) {
						setOnRefreshComplete();
					}
					// An unparseable body also disables further paging.
					if (result == null) {
						if (FLG_INDEX == type || FLG_INDEX_RELOAD == type) {
							setNetFailVisiable(true);
						}
						hasMoreInfo = false;
						return;
					}
					if ("0".equals(result.ret)) {
						// Refreshes the post button before rebuilding the header. The synthetic
						// "-1"/"-2" entries are added under the same conditions as in
						// requestHomeHeader.
						refreshSendRight();
						final HomeBean hb = HomeBean.parseJsonData(result.data);
						if (hb.bang_list != null && hb.bang_list.size() > 0
								&& !TextUtils.isEmpty(hb.button_text)
								&& !TextUtils.isEmpty(hb.button_img)
						) {
							BangInfo bangInfoRecommend = new BangInfo();
							bangInfoRecommend.bname = hb.button_text;
							bangInfoRecommend.bpic = hb.button_img;
							bangInfoRecommend.bid = "-1";
							bangInfoRecommend.daily_topics = -1;
							hb.bang_list.add(0, bangInfoRecommend);
							if (!StringUtils.isEmpty(hb.diagnose_text)) {
								BangInfo bangInfoBory = new BangInfo();
								bangInfoBory.bname = hb.diagnose_text;
								bangInfoBory.bpic = hb.diagnose_img;
								bangInfoBory.bid = "-2";
								bangInfoBory.daily_topics = -1;
								hb.bang_list.add(1, bangInfoBory);
							}
						}
						// Unlike requestHomeHeader, both caches are written on the calling thread.
						ToolFile.saveDataToSd(activity, hb.bang_category, "Bcategory.data" + uid);
						ToolFile.saveDataToSd(activity, hb.bang_list, "Bbanglist.data" + uid);

						ArrayList<Top5> top5List = null;
						if (hb.dynamic != null) {
							top5List = hb.dynamic.top5;
						}
						bindHeaderView(hb.bang_category, hb.bang_list, top5List);
						// Hides the red dot, then schedules it again after refresh_number minutes.
						// A non-numeric value keeps the previous refresh_number and schedules
						// nothing new.
						AppManagerWrapper.getInstance().getAppManger().setHomeRedPointVisibility(View.GONE);
						if (hb.refresh_frequency != null) {
							try {
								refresh_number = Integer.parseInt(hb.refresh_frequency.number);
								startCount();
							} catch (NumberFormatException e) {
								if(BaseDefine.DEBUG){
									e.printStackTrace();
								}
							}
						}
					}
					// For these ret codes, on builds whose CLIENT_FLAG differs from the one
					// excluded here, the app is sent back to login and this activity is finished.
					if (("111103".equals(result.ret) || "111104".equals(result.ret) ||
							"10001".equals(result.ret)) && !"preg".equals(BaseDefine.CLIENT_FLAG) &&
									activity != null) {
						activity.sendBroadcast(new Intent("Back_To_Login_Activity"));
						activity.finish();
					}

				} else if (FLG_INDEX_MORE == type && s != null) {
					isRequestData = false;
					if (result == null) {
						return;
					}
					final HomeDynamicList dat = HomeDynamicList.parseJsonData(result.data);
					// Page 1 alone overwrites the on-disk feed cache, and only when it has items.
					// The start view is shown for gray groups B and C.
					if (page == 1 && dat != null) {
						if (dat.dynamic != null && dat.dynamic.list != null && !dat.dynamic.list.isEmpty()) {
							ToolFile.saveDataToSd(activity, dat.dynamic.list, "Bdynamiclist.data" + uid);
						}
						if ("B".equals(HomeAbGroupController.GRAY_GROUP) || "C".equals(HomeAbGroupController.GRAY_GROUP)) {
							showContentStartView(dat.dynamic_desc);
						}
					}

					if (dat != null && dat.dynamic != null && dat.dynamic.list != null && dat.dynamic.list.size() > 0) {
						new_count = dat.dynamic.new_count;
						// Page 1 replaces the whole list. The "updated" tip appears for every
						// trigger except init and awake.
						if (page == 1) {
							firstPageData.clear();
							firstPageData.addAll(dat.dynamic.list);
							dynamicarrayList.clear();
							if (!R_FROM_INIT.equals(mFrom) && !R_FROM_AWAKE.equals(mFrom)) {//初始化和返回刷新不做提示
								showBangRefreshTip(new_count);
							}
							mAdapter.notifyDataSetChanged();
						}
						dynamicarrayList.addAll(dat.dynamic.list);
						//手动刷新+新动态跨越了第二页首行
						if (page == 1 && isPullByHand && new_count > 0 && new_count <= dynamicarrayList.size() && !R_FROM_INIT.equals(mFrom) && !R_FROM_AWAKE.equals(mFrom)) {
							DynamicBean maxD = new DynamicBean();
							maxD.dtype = 8888;
							dynamicarrayList.add(new_count, maxD);
							new_count = 0;
						}

						hasMoreInfo = true;

						// Page is 3 when the third page arrives (1 to 2 to 3), so the hint popup
						// shows then, once per session. It is dismissed after 5000 ms if still
						// showing.
						if (isRefreshPopupEnable && page == 3) {
							final RefreshPopup popup = RefreshPopup.createRefreshPopup(getContext());
							popup.setFocusable(true);
							popup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.START, 0, 0);
							isRefreshPopupEnable = false;
							if (getView() != null) {
								getView().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (activity != null) {
											if (popup.isShowing()){
												// isAttachedToWindow exists only from API 19, so
												// older versions dismiss without that check.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
													if (popup.getContentView().isAttachedToWindow()) {
														popup.dismissPopWindow();
													}
												}else {
													popup.dismissPopWindow();
												}
											}
										}
									}
								}, 5000);
							}
						}

						page++;
						updateReadData(dynamicarrayList);
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page falls back to the last good first page. It still allows
						// more loading and advances the page number.
						if (!firstPageData.isEmpty()) {
							dynamicarrayList.clear();
							dynamicarrayList.addAll(firstPageData);
						}
						hasMoreInfo = true;
						page++;
						updateReadData(dynamicarrayList);
						mAdapter.notifyDataSetChanged();
					}
					// When the list was already near the end as page 1 landed (page is now 2), an
					// idle event is simulated to fetch page 2 at once. A response marked as the
					// last page shows the no-more footer and stops paging.
					if (dat != null && dat.is_last_page != 1) {
						//不是最后一页，第一页加载完时若已滑到底部则继续加载更多
						if ((isScrollToLastFive || isScrollToLastItem) && page == 2 && customScrollListener != null) {
							customScrollListener.onScrollStateChanged(mListView, OnScrollListener.SCROLL_STATE_IDLE);
						}
					} else {
						setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
						hasMoreInfo = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Feed-page errors clear the pending flag and show the retry footer. Initial and pull
		 * header errors show the failure view only when the adapter is empty. Any other id just
		 * closes a refresh in progress.
		 */
		@Override
		public void onError(Call call, Response response, Exception error) {
			super.onError(call, response, error);
			mClickScreenToReload.setVisibility(View.GONE);
			if (FLG_INDEX_MORE == this.type) {
				isRequestData = false;
				setFootVisible(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
			} else if (FLG_INDEX == this.type || FLG_INDEX_PULL == this.type) {
				mListView.onRefreshComplete();
			    setNetFailVisiable(mAdapter.getCount() == 0);
			    isPullToRefresh = false;
	        } else {
	            if (isPullToRefresh) {
	                isPullToRefresh = false;
	                mListView.onRefreshComplete();
	            }
	        }
			// Every failed request re-checks for failed drafts on the executor.
			isVisibilitySendFail();
		}

	}

	/**
	 * 下载失败，显示网络错误布局
	 *
	 * @param isShow
	 */
	private void setNetFailVisiable(boolean isShow) {
		// The stub is inflated on first show; the inflated view is then found inside the header
		// and its retry button is wired once.
		if (isShow) {
			mMianNetworkFailViewStub.setVisibility(View.VISIBLE);
			if (mMnfView == null) {
				mMnfView = (MianNetworkFailView) headerView
						.findViewById(R.id.netfailview);
				mMnfView.setOnBtnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry hides the failure view and performs a full pull refresh, sending
						// "init" as the trigger.
						setNetFailVisiable(false);
						if (mListView.state == 3) {
							mListView.showRefreshingView();
						}
						isPullToRefresh = true;
						requesetHomeDetail(FLG_INDEX_PULL, R_FROM_INIT);
						requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
						getRecordSceneIndex();
						getCheckInStatus();
					}
				});
			}
		} else {
			mMianNetworkFailViewStub.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the list header: the banner pager, tag and circle containers and lazy stubs. It then
	 * binds cached categories and circles from disk, without a top-five list, until the network
	 * responses arrive.
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(activity).inflate(
				R.layout.tab_home_header, mListView, false);

		AdvPagerView bannerRl = (AdvPagerView) headerView
				.findViewById(R.id.banner_rl);
		mAllBangTitle = (TextView) headerView.findViewById(R.id.all_bang);
		mTopTagLL = (LinearLayout) headerView.findViewById(R.id.home_top_tag_ll);
		llCategory = (LinearLayout) headerView.findViewById(R.id.ll_category);
		mBangLL = (LinearLayout) headerView.findViewById(R.id.home_bang_ll);

		mMianNetworkFailViewStub = (ViewStub) headerView.findViewById(R.id.netfailviewStub);
		mTxt_content_send_fail = (TextView) headerView.findViewById(R.id.txt_content_send_fail);
		mTop5ViewStub = (ViewStub) headerView.findViewById(R.id.top5ViewStub);
		mStartStub = (ViewStub) headerView.findViewById(R.id.contentStartStub);
		mRecordStub = (ViewStub) headerView.findViewById(R.id.contentRecordStub);

		analyImgUpDBManager = new LocalAnalyImgUpDBManager(activity);
		controller = new RecommendCloseSceneController();

		mListView.addHeaderView(headerView);

		mAllBangTitle.setOnClickListener(this);
		LmbFiveYears.setTextView(mAllBangTitle);

		// pid is picked by client flag, identical to the local pid used in the banner stats below.
		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		para.put("mvc", "1");
		if (BaseDefine.isClientFlag("lmbang")) {
			para.put("pid", "6");
		} else {
			para.put("pid", "184");
		}

		bannerRl.setAdSize(1);
		bannerRl.setDotAlign(2);
		final String pid;
		if (BaseDefine.isClientFlag("lmbang")) {
			pid = "6";
		}else {
			pid = "184";
		}
		bannerRl.setAdListener(new AdvPagerView.AdListener() {
			@Override
			public void onClick(int position, Banner banner) {
				// The stat value is position + 2. Example: the first banner (position 0) is
				// reported as "2".
				collectPregStringData("21115", String.valueOf(position+1+1));
				ToolCollecteData.collectStringData(activity, "10292", position+1 + "|" + pid + "|" + banner.id + "| | ");
			}

			@Override
			public void onExposure(int position, Banner banner) {
				// Exposure stats are sent only while the static visibility flag on
				// HomePregFragment is true.
				if (HomePregFragment.isVisibleToUser)
					ToolCollecteData.collectStringData(activity, "10291", position+1 + "|" + pid + "|" + banner.id + "| | ");
			}
		});

        bannerRl.setTopicFrom(19);
        //url要加上拼装的字符
        bannerRl.setUrl(BaseDefine.host + "/ad-lmb/adshow", para);
		String uid = AppManagerWrapper.getInstance().getAppManger()
				.getUid(activity);
		// 取缓存数据
		ArrayList<BangCategory> bang_category = null;
		ArrayList<BangInfo> bang_list = null;
		try {
			//缓存首页的分类
			Object obj = ToolFile.getDataFromSd(activity, "Bcategory.data" + uid);
			if (obj != null) {
				bang_category = (ArrayList<BangCategory>) obj;
			}
			Object obj2 = ToolFile.getDataFromSd(activity, "Bbanglist.data" + uid);
			if (obj2 != null) {
				bang_list = (ArrayList<BangInfo>) obj2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindHeaderView(bang_category, bang_list,null);
	}

	/**
	 * Loads the task picture into the floating image, as GIF or static by file name, and starts a
	 * swing when loading succeeds. The touch handler below opens the task through
	 * PrivateTaskManager.
	 */
	public void initFloatTask(final PrivateTaskInfo info) {
		if (ToolString.isGif(info.picture)) {
			ImageLoaderNew.loadGif(floatadv_img, info.picture, imageGifLoadConfig, new SimpleLoaderListener() {
				@Override
				public void onSuccess(Object loader, Object o) {
					floatAnimiSwing();
				}
			});
		}else {
			ImageLoaderNew.loadStringRes(floatadv_img, info.picture, new SimpleLoaderListener() {
				@Override
				public void onSuccess(Object loader, Object o) {
					super.onSuccess(loader, o);
					floatAnimiSwing();
				}
			});
		}
		floatadv_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN during a swing arms isIntercept, so the following UP opens the task.
				// Otherwise DOWN cancels the pending swing-to-edge message. MOVE is consumed.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (isRunningAnim) {
							isIntercept = true;
							return true;
						}
						mHomeHandler.removeMessages(2);
						break;

					case MotionEvent.ACTION_MOVE:
						if (isIntercept) {
							return true;
						}
						return true;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (isIntercept) {
							isIntercept = false;
							PrivateTaskManager.taskJump(activity, info);
							return true;
						}
						float dy = floatadv_img.getRotation();
						if (Math.abs((int) event.getX()) < mSlop || Math.abs((int) event.getX()) < mSlop) {
							return true;
						}
						// Rotation 0 means the image rests upright, so a tap opens the task. A
						// tilted image (left at the edge by floatAnimToEdge) swings back out
						// instead.
						if (dy == 0) {
							PrivateTaskManager.taskJump(activity, info);
						} else {
							floatAnimToOut();
						}
						break;
				}
				return true;
			}
		});
	}

	//悬浮框 红包广告
	private void initFloat(String type, String pic, final Banner adBanner) {

		// Needs both a picture and a type. GIF pictures report exposure right after loading
		// starts; static pictures report it only in the load-success callback.
		if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(type)) {
			return;
		} else {
			if (ToolString.isGif(pic)) {
				ImageLoaderNew.loadGif(floatadv_img, pic, imageGifLoadConfig, new SimpleLoaderListener() {
					@Override
					public void onSuccess(Object loader, Object o) {
						floatAnimiSwing();
					}
				});
				BrushAd.expoSureUrl(activity, adBanner.exposureurls);
				String pId = BaseDefine.isClientFlag("lmbang") ? "216" : "217";
				ToolCollecteData.collectStringData(activity, "10291", 1 + "|" + pId + "|" + adBanner.id + "| | ");
			}else {
				ImageLoaderNew.loadStringRes(floatadv_img, pic, new SimpleLoaderListener() {
					@Override
					public void onSuccess(Object loader, Object o) {
						super.onSuccess(loader, o);
						BrushAd.expoSureUrl(activity, adBanner.exposureurls);
						String pId = BaseDefine.isClientFlag("lmbang") ? "216" : "217";
						ToolCollecteData.collectStringData(activity, "10291", 1 + "|" + pId + "|" + adBanner.id + "| | ");
						floatAnimiSwing();
					}
				});
			}

		}

		floatadv_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (isRunningAnim) {
							isIntercept = true;
							return true;
						}
						mHomeHandler.removeMessages(2);
						break;

					case MotionEvent.ACTION_MOVE:
						if (isIntercept) {
							return true;
						}
						return true;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// A tap armed during a swing reports the brush URLs, logs the click stat
						// and opens the ad.
						if (isIntercept) {
							isIntercept = false;
							BrushAd.expoSureUrl(activity, adBanner.brushurls);
							String pId = BaseDefine.isClientFlag("lmbang") ? "216" : "217";
							ToolCollecteData.collectStringData(activity, "10292", 1+"|"+pId+"|" + adBanner.id + "| | ");
							AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, adBanner, null, null);
							return true;
						}
						float dy = floatadv_img.getRotation();
						if (Math.abs((int) event.getX()) < mSlop || Math.abs((int) event.getY()) < mSlop) {
							return true;
						}
						if (dy == 0) {
							// A normal tap on an upright image reports the brush URLs and opens
							// the ad, without the click stat sent on the armed path.
							BrushAd.expoSureUrl(activity, adBanner.brushurls);
							AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, adBanner, null, null);
						} else {
							floatAnimToOut();
						}
						break;
				}
				return true;
			}
		});
	}

	private void floatAnimiSwing() {
		// Rotation keyframes decay from 15 to 0 degrees over 2 s around a pivot 50 px right and 30
		// px above the view's top. isRunningAnim stays true until the animation ends.
		ObjectAnimator floatRotate2 = ObjectAnimator.ofFloat(floatadv_img, "rotation", new float[]{0, 15, -15, 10, -10, 5, -5, 0});
		floatRotate2.setDuration(2000);//旋转速率
		floatadv_img.setPivotX(50);//旋转的中心点x轴坐标
		floatadv_img.setPivotY(-30);//旋转的中心点y轴坐标
		floatRotate2.cancel();
		floatRotate2.start();
		isRunningAnim = true;
		floatRotate2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isRunningAnim = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	private void floatAnimToEdge() {
		// A single target value rotates from the current angle to -45 degrees over 500 ms. That
		// tilt is what later touches detect as non-zero rotation.
		ObjectAnimator floatRotate = ObjectAnimator.ofFloat(floatadv_img, "rotation", new float[]{-45});
		floatRotate.setDuration(500);
		floatRotate.cancel();
		floatRotate.start();
		isRunningAnim = true;
		floatRotate.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isRunningAnim = false;
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	private void floatAnimToOut() {
		// Starts from the -45 degree tilt and swings back to 0 over 2 s, blocking taps as clicks
		// until it ends.
		ObjectAnimator floatRotate2 = ObjectAnimator.ofFloat(floatadv_img, "rotation", new float[]{-45, 15, -15, 10, -10, 5, -5, 0});
		floatRotate2.setDuration(2000);//旋转速率
		isRunningAnim = true;
		floatRotate2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isRunningAnim = false;
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		floatRotate2.cancel();
		floatRotate2.start();
	}

	/**
	 * Rebuilds the header rows. A null category list leaves the tag row untouched, and a non-empty
	 * one gets an extra "更多" entry with id -1 appended in place (the caller's list grows).
	 * Synchronized because network callbacks and initHeaderView both call it.
	 */
	private synchronized void bindHeaderView(ArrayList<BangCategory> category,
											 ArrayList<BangInfo> bangs, ArrayList<Top5> top5List) {
		if (category != null) {
			llCategory.setVisibility(View.VISIBLE);
			mTopTagLL.removeAllViews();
			if (category != null && category.size() > 0) {
				BangCategory bc = new BangCategory();
				bc.name = "更多";
				bc.id = -1;
				category.add(bc);
			}
			int margin = LocalDisplay.dp2px(6);
			for (final BangCategory bc : category) {
				TextView tv = new TextView(activity);

				String tc = "gray_5";
				SkinUtil.setTextColor(tv, tc);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setText(bc.name);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = margin;
				params.rightMargin = margin;
				SkinUtil.injectSkin(tv);
				mTopTagLL.addView(tv, params);
				tv.setTag(bc);
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						BangCategory bc = (BangCategory) v.getTag();
						if (bc.id == -1) {
							collectPregStringData("21120");
							AppManagerWrapper.getInstance().getAppManger().startAllBangTabAct(activity, true,1);
						} else {
							AppManagerWrapper.getInstance().getAppManger().startAllBangTabAct(activity, false,bc.id);
						}

						// Tags and one-pixel separators alternate, so tags sit at even child
						// indices. Example: three categories plus "更多" give children 0 to 6, with
						// "更多" at index 6 and stat id "5".
						int index = mTopTagLL.indexOfChild(v);
						String statId = "";
						switch (index) {
							case 0:
								statId = "2";
								collectPregStringData("21117");
								break;
							case 2:
								statId = "3";
								collectPregStringData("21118");
								break;
							case 4:
								statId = "4";
								collectPregStringData("21119");
								break;
							case 6:
								statId = "5";
								collectPregStringData("21116");
								break;
						}

						ToolCollecteData.dataStatV7(activity, "10042", "HomeBangTap", statId, " | | |" + statId + "| ");
					}
				});

				// Adds a separator after every tag except the last. indexOf finds the first equal
				// element in the list.
				if (category.indexOf(bc) != category.size() - 1) {
					View sperate = new View(activity);
					LinearLayout.LayoutParams sperateParams = new LinearLayout.LayoutParams(1, getResources().getDimensionPixelSize(R.dimen.bang_detail_tag_sperate));
					SkinUtil.setBackground(sperate, "card_line_v");
					mTopTagLL.addView(sperate, sperateParams);
				}

			}

			SkinUtil.injectSkin(mTopTagLL);
		}

		if (bangs != null && bangs.size() > 0) {
			mBangLL.setVisibility(View.VISIBLE);
			mBangLL.removeAllViews();
			int margin = LocalDisplay.dp2px(4);
			// Counts only regular circles showing a new-post count and tags each with count + 5
			// for stats. Example: the third such circle is reported as 8. Synthetic entries have
			// daily_topics -1 and are not counted.
			int realCount = 0;//重点：不包含“全部”的个数
			for (int i = 0; i < bangs.size(); i++) {
				final BangInfo bang = bangs.get(i);
				View bang_item = LayoutInflater.from(activity).inflate(R.layout.tab_home_bang_item, mBangLL, false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				params.leftMargin = margin;
				params.rightMargin = margin;
				params.bottomMargin = params.topMargin = margin * 2;

				// The first item gets a 15dp left margin and the last a 15dp right margin; inner
				// gaps are 4dp.
				if (i == 0) {
					params.leftMargin = LocalDisplay.dp2px(15);
				} else if (i == bangs.size() - 1) {
					params.rightMargin = LocalDisplay.dp2px(15);
				}

				// The overlay is hidden for the two special show types ("lamall" and the ad type)
				// and shown for all others.
				if (!"lamall".equals(bang.show_type) && !"suningAd".equals(bang.show_type)) {
					bang_item.findViewById(R.id.meng).setVisibility(View.VISIBLE);
				} else {
					bang_item.findViewById(R.id.meng).setVisibility(View.GONE);
				}

				if (BaseDefine.isClientFlag("preg")) {
					Drawable meng_drawable = ToolSource.getBorder(Color.TRANSPARENT, 8, Color.TRANSPARENT, Color.parseColor("#55000000"), 0f, 0f);
					ToolSource.setBackground(bang_item.findViewById(R.id.meng), meng_drawable);
				}

				mBangLL.addView(bang_item, params);

				ImageView iv = (ImageView) bang_item.findViewById(R.id.bang_pic);
				if (!TextUtils.isEmpty(bang.bpic)) {
					if (BaseDefine.isClientFlag("lmbang")) {
						ImageLoaderNew.loadStringRes(iv, bang.bpic, DefaultImageLoadConfig.options());
					} else if (BaseDefine.isClientFlag("preg")) {
						if (!TextUtils.isEmpty(bang.preg_small_pic)) {
							ImageLoaderNew.loadStringRes(iv, bang.preg_small_pic,  DefaultImageLoadConfig.getRoundedOptionsPic(SkinUtil.getdrawableByName("pp_defualt_pic_new_small"), 8));
						} else {
							ImageLoaderNew.loadStringRes(iv, bang.bpic,  DefaultImageLoadConfig.getRoundedOptionsPic(SkinUtil.getdrawableByName("pp_defualt_pic_new_small"), 8));
						}
					}
				}

				TextView tv = (TextView) bang_item.findViewById(R.id.bang_name);
				String tc = "gray_f1";
				SkinUtil.setTextColor(tv, tc);
				SkinUtil.injectSkin(tv);
				if (!TextUtils.isEmpty(bang.bname)) {
					tv.setText(bang.bname);
					if (BaseDefine.isClientFlag("preg") && !TextUtils.isEmpty(bang.preg_title)) {
						tv.setText(bang.preg_title);
					}
				} else if ("suningAd".equals(bang.show_type)) {
					tv.setText("广告");
				} else {
					tv.setText("未知");
				}

				// Regular circles show "n新帖". The ad type hides its count area. "lamall" hides the
				// info row. The "-2" entry hides image, line and count. Everything else, including
				// "-1", shows the all-circles image.
				if (bang.daily_topics > -1 && !"lamall".equals(bang.show_type)) {

					TextView newPosts = (TextView) bang_item.findViewById(R.id.bang_news);

					if ("suningAd".equals(bang.show_type)) {
						bang_item.findViewById(R.id.bang_ll).setVisibility(View.GONE);
						newPosts.setVisibility(View.GONE);
						bang_item.findViewById(R.id.bang_line).setVisibility(View.GONE);
					} else {
						newPosts.setText(String.valueOf(bang.daily_topics + "新帖"));
						++realCount;
						bang_item.setTag(R.id.bang_news, realCount + 5);

						int color = SkinManager.getInstance().getColorByName("gray_f1");
						newPosts.setTextColor(color);
					}

				} else if ("lamall".equals(bang.show_type)) {
					bang_item.findViewById(R.id.bang_ll).setVisibility(View.GONE);
				} else if ("-2".equals(bang.bid)) {
					bang_item.findViewById(R.id.all_bang_img).setVisibility(View.GONE);
					bang_item.findViewById(R.id.bang_line).setVisibility(View.GONE);
					bang_item.findViewById(R.id.bang_news).setVisibility(View.GONE);


				} else {
					bang_item.findViewById(R.id.bang_ll).setVisibility(View.GONE);
					bang_item.findViewById(R.id.all_bang_img).setVisibility(View.VISIBLE);
					if (SkinManager.getInstance().isNightMode()){
						Drawable allBangdDrawable = SkinUtil.getdrawableByName("home_all_bang");
						ToolSource.setBackground(bang_item.findViewById(R.id.all_bang_img), allBangdDrawable);
					}
				}


				if ("suningAd".equals(bang.show_type)) {
					BrushAd.expoSureUrl(activity, bang.exposureurls);
				}
				bang_item.setTag(bang);
				// Clicks are dispatched by show_type first, then by the synthetic bids "-1" and
				// "-2". Only regular circles read the stat index tag set above.
				bang_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						BangInfo bang = (BangInfo) v.getTag();
						if ("lamall".equals(bang.show_type)) {
							return;
						}
						if ("suningAd".equals(bang.show_type)) {
							WebActivity.startInstance(activity, bang.url);
							BrushAd.expoSureUrl(activity, bang.brushurls);
							return;
						}
						if ("-1".equals(bang.bid)) {
							collectPregStringData("21116");
							AppManagerWrapper.getInstance().getAppManger().startAllBangTabAct(activity, true,1);
						} else if ("-2".equals(bang.bid)) {
							AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(activity,"3");
						} else {
							collectPregStringData("21121");
							AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(activity, bang.bid, "1_1");
							int index = (int) v.getTag(R.id.bang_news);
							ToolCollecteData.dataStatV7(activity, "10042", "HomeBangTap", String.valueOf(index), " | | |" + index + "| ");
						}
					}
				});

			}
		}
		//没有或异常情况下 默认展示一个添加入口
		if (bangs == null || bangs.size() <= 0) {
			// With no circles, the row shows one 86dp add icon that opens the all-circles screen.
			// The skin's drawable is used when present.
			mBangLL.setVisibility(View.VISIBLE);
			mBangLL.removeAllViews();
			int padding = LocalDisplay.dp2px(4);
			int addIconSize = LocalDisplay.dp2px(86);
			ImageView addIcon = new ImageView(activity);
			Drawable ddd = SkinUtil.getdrawableByName("home_add_bang");
			if (ddd != null) {
				addIcon.setImageDrawable(ddd);
			} else {
				addIcon.setImageResource(R.drawable.home_add_bang);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(addIconSize, addIconSize);
			params.rightMargin = padding;
			addIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManagerWrapper.getInstance().getAppManger().startAllBangTabAct(activity, true,1);
					ToolCollecteData.dataStatV7(activity, "10042", "HomeBangTap", "1", " | | |1| ");
				}
			});
			params.leftMargin = padding;
			params.bottomMargin = params.topMargin = padding * 2;
			mBangLL.addView(addIcon, params);

		}

		// Gray groups B and C show the content start view; only C also shows the top-five section,
		// and only when a list is supplied.
		if ("B".equals(HomeAbGroupController.GRAY_GROUP) || "C".equals(HomeAbGroupController.GRAY_GROUP)) {
			showContentStartView(null);
		}
		if ("C".equals(HomeAbGroupController.GRAY_GROUP) && top5List != null && top5List.size() > 0) {
			showTop5(top5List);
		}

		SkinUtil.injectSkin(headerView);
	}

	Top5HolderView top5HolderView;

	private void showTop5(final ArrayList<Top5> list) {
		ToolCollecteData.collectStringData(activity, "10284");
		// The stub must be made visible before the inflated Top5HolderView can be found in the
		// header.
		mTop5ViewStub.setVisibility(View.VISIBLE);
		top5HolderView = (Top5HolderView) headerView.findViewById(R.id.top5HolderView);
		SkinUtil.injectSkin(top5HolderView);
		top5HolderView.bindData(list);
		top5HolderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (v instanceof Top5HolderView) {
					Top5 top5Item = ((Top5HolderView) v).getTop5Item();
					if (top5Item != null) {
						String tid = top5Item.tid;
						HotTopicRankAct.startInstance(activity, tid);
						ToolCollecteData.collectStringData(activity, "10285");
					}
				}
			}
		});
	}

	/**
	 * The info icon opens a popup at x 15dp, placed just below the icon: screen y + icon height -
	 * 12dp. The listener is set only when a description is given.
	 */
	private void showContentStartView(final String dynamic_desc) {
		if (mStartStub==null){
			return;
		}
		mStartStub.setVisibility(View.VISIBLE);
		RelativeLayout contentLayout = (RelativeLayout) headerView.findViewById(R.id.start_layout);
		if (!TextUtils.isEmpty(dynamic_desc)) {
			ImageView imageView = (ImageView) headerView.findViewById(R.id.guanyu);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendPopup mpopwindow = RecommendPopup.createRecommendPopup(activity, dynamic_desc);
					mpopwindow.setFocusable(true);
					int[] location = new int[2];
					// 获取控件在屏幕上的位置
					v.getLocationOnScreen(location);
					int y = location[1];
					mpopwindow.showAtLocation(getView(), Gravity.NO_GRAVITY, LocalDisplay.dp2px(15), y + v.getHeight() - LocalDisplay.dp2px(12));
				}
			});
		}

		SkinUtil.injectSkin(contentLayout);
	}


	/**
	 * 定时刷新
	 */
	private void sendBangRefresh() {
		// Any pending poll is removed first, so only one is ever queued. The delay is
		// refresh_bang_rate * 60 * 1000 ms; e.g. the default 60 gives 3,600,000 ms, and a server
		// value of 5 gives 300,000 ms.
		mHomeHandler.removeMessages(1);
		mHomeHandler.sendEmptyMessageDelayed(1, refresh_bang_rate * 60 * 1000);
	}

	/**
	 * 取消定时刷新
	 */
	private void cancelBangRefresh() {
		try {
			mHomeHandler.removeMessages(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时刷新处理
	 *
	 * @param result 返回数据
	 * @param isShow 显示提示语
	 */
	private void dealBangRefresh(LmbRequestResult<JSONObject> result,
								 boolean isShow) {
		// Applies an unread-poll response. Five or more unread items show the prompt unless it was
		// closed. The refresh badge is visible for any count above zero. The next poll is
		// scheduled from dynamic_time_out, or 60 minutes when that is missing or zero.
		if (result == null) {
			return;
		}
		try {
			if ("0".equals(result.ret) && result.data != null) {

				final int dynamic_time_out = result.data.optInt("dynamic_time_out");
				int un_read_rows = result.data.optInt("unread_num", 0);
				if (!isPromptClosed && un_read_rows >= 5) {
					promp_text.setVisibility(View.VISIBLE);
				}

				if (un_read_rows > 0 && un_read_rows < 100) {
					refresh_txt.setVisibility(View.VISIBLE);
				} else if (un_read_rows >= 100) {
					refresh_txt.setVisibility(View.VISIBLE);
				} else {
					refresh_txt.setVisibility(View.GONE);
				}
				if (isShow) {
					showBangRefreshTip(un_read_rows);
				}
				if (dynamic_time_out > 0) {
					refresh_bang_rate = dynamic_time_out;
				} else {
					refresh_bang_rate = 60;
				}
				sendBangRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AnimatorSet animSet;

	//展示小绿条提示 "已更新n帖子
	private void showBangRefreshTip(final int count) {
		//列表正在刷新时，延后展示
		if (mListView.getState() == 5) {
			update_tip.postDelayed(new Runnable() {
				@Override
				public void run() {
					showBangRefreshTip(count);
				}
			}, 1000);
			return;
		}
		if (count > 0) {
			// Builds the tip text from the count: "已更新n条新内容" for a positive count, "没有更新的内容"
			// otherwise.
			update_tip.setText("已更新" + count + "条新内容");
		} else {
			update_tip.setText("没有更新的内容");
		}
		// Plays in sequence: snap alpha to 1, hold at 1 for 1000 ms, then fade to 0 over 1000 ms.
		// The set is kept so hiddenBangRefreshTip can cancel it.
		animSet = new AnimatorSet();

		ObjectAnimator animator1 = ObjectAnimator.ofFloat(update_tip, "alpha", new float[]{1});
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(update_tip, "alpha", new float[]{1});
		animator2.setDuration(1000);
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(update_tip, "alpha", new float[]{1, 0});
		animator3.setDuration(1000);
		animSet.playSequentially(animator1,animator2,animator3);
		animSet.start();
		isVisibilitySendFail();
	}

	/**
	 * Does nothing when the tip is already fully transparent. Otherwise it cancels the running
	 * sequence and fades out from 0.9 over one second.
	 */
	private void hiddenBangRefreshTip(){
		if (update_tip.getAlpha() == 0) {
			return;
		}
		if (animSet != null) {
			animSet.cancel();
		}
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(update_tip, "alpha", new float[]{0.9f, 0});
		animator3.setDuration(1000);
		animator3.start();
	}

	/**
	 * Static handler holding the fragment weakly, so queued delayed messages do not keep it alive.
	 * onDestroy also removes every message and nulls the field.
	 */
	private static class HomeContentHandler extends Handler {

		/**
		 * 自动刷新数据定时任务
		 */
		private static final int HOME_MESSAGE_WHAT_1 = 1;
		/**
		 * 悬浮框回滚定时任务
		 */
		private static final int HOME_MESSAGE_WHAT_2 = 2;
		/**
		 * 显示首页红点
		 */
		private static final int HOME_MESSAGE_WHAT_4 = 4;
		/**
		 * 记录分析推荐后（推荐成功后）
		 */
		private static final int HOME_MESSAGE_WHAT_5 = 5;
		/**
		 * 发送失败的草稿提示
		 */
		private static final int HOME_MESSAGE_WHAT_6 = 6;

		WeakReference<HomeContentFragmentNew> ref;

		private HomeContentHandler(HomeContentFragmentNew hcf) {
			ref = new WeakReference<>(hcf);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final HomeContentFragmentNew hcf = ref.get();
			switch (msg.what) {
				case HOME_MESSAGE_WHAT_1:
					hcf.requesetRefreshUnreadData(FLG_BANG_REFRESH);
					break;
				case HOME_MESSAGE_WHAT_2:
					// Removes any duplicate swing-to-edge messages before tilting the floating
					// image.
					removeMessages(HOME_MESSAGE_WHAT_2);
					hcf.floatAnimToEdge();
					break;
				case HOME_MESSAGE_WHAT_4:
					AppManagerWrapper.getInstance().getAppManger().setHomeRedPointVisibility(View.VISIBLE);
					break;
				case HOME_MESSAGE_WHAT_5:

					// arg1 and arg2 carry scene_num and show_anto_analyse_set from
					// parseHashDataAsyncTask. An empty filtered list hides the recommendation
					// stub. Collected ids are sent for closing in either case.
					List<RecordSceneBean.RecordSceneBeanListItem> sceneList = (List<RecordSceneBean.RecordSceneBeanListItem>) msg.obj;
					int scene_num = msg.arg1;
					int show_anto_analyse_set = msg.arg2;
					if (sceneList != null && sceneList.size() > 0) {
						hcf.recordRecommemd(scene_num, show_anto_analyse_set, sceneList);
					} else {
						hcf.mRecordStub.setVisibility(View.GONE);
					}
					//自动删除
					hcf.autoDeleteScene();
					break;
				case HOME_MESSAGE_WHAT_6:
					// Keys combine draft id, type, time and uid. The notice shows only when the
					// draft's time is newer than the last acknowledged time and this draft was not
					// yet read.
					Map<String, String> map = (Map<String, String>) msg.obj;
					if (map != null && map.size() > 0) {
						final String db_time = map.get("db_time");
						final String db_id = map.get("db_id");
						final String type = map.get("type");

						boolean isRead = PreferenceUtil.getInstance(hcf.activity).getBoolean("db_id_" + db_id + "_" + type + "_" + db_time + "_" + AppManagerWrapper.getInstance().getAppManger().getUid(hcf.activity), false);

						if (Long.valueOf(PreferenceUtil.getInstance(hcf.activity).getLong("new_db_time_" + AppManagerWrapper.getInstance().getAppManger().getUid(hcf.activity), 0L)) < Long.valueOf(db_time) && !isRead) {
							hcf.mTxt_content_send_fail.setVisibility(View.VISIBLE);
						} else {
							hcf.mTxt_content_send_fail.setVisibility(View.GONE);
						}
						hcf.mTxt_content_send_fail.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping stores the draft time as acknowledged and marks this
								// draft read, then opens the draft list on tab 0 for type "0" and
								// tab 1 otherwise.
								PreferenceUtil.getInstance(hcf.activity).saveLong("new_db_time_" + AppManagerWrapper.getInstance().getAppManger().getUid(hcf.activity), Long.valueOf(db_time));
								PreferenceUtil.getInstance(hcf.activity).saveBoolean("db_id_" + db_id + "_" + type + "_" + db_time + "_" + AppManagerWrapper.getInstance().getAppManger().getUid(hcf.activity), true);
								hcf.mTxt_content_send_fail.setVisibility(View.GONE);
								if ("0".equals(type)) {
									AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(hcf.activity, 0);
								} else {
									AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(hcf.activity, 1);
								}
							}
						});
					} else {
						hcf.mTxt_content_send_fail.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}

		}
	}

	private HomeContentHandler mHomeHandler;

	private LoginBroadCast mLoginBroadCast;
	private RefreshBroadCast mRefreshBroadCast;

	/**
	 * Popup of 300 x 300 dp whose layout depends on the client flag. Any touch or a back-key
	 * release dismisses it. image3 broadcasts double_click_refresh, which RefreshBroadCast turns
	 * into a feed refresh.
	 */
	private static class RefreshPopup extends PopupWindow{
		private static RefreshPopup createRefreshPopup(Context context) {
			View root = null;
			if (BaseDefine.isClientFlag("lmbang")) {
				root = View.inflate(context, R.layout.home_refresh_popup_layout, null);
			}else {
				root = View.inflate(context, R.layout.home_refresh_popup_preg_layout, null);
			}
			return new RefreshPopup(root);
		}

		private RefreshPopup(View contentView) {
			super(contentView, LocalDisplay.dp2px(300), LocalDisplay.dp2px(300));
			contentView.setFocusableInTouchMode(true);
			contentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return dismissPopWindow();
				}
			});
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
						return dismissPopWindow();
					}
					return false;
				}
			});
			contentView.findViewById(R.id.image3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent actionUp = new Intent("double_click_refresh");
					v.getContext().sendBroadcast(actionUp);
					dismiss();
				}
			});
		}

		/**
		 * Returns whether a dismissal happened, which the touch and key listeners pass back as
		 * "consumed".
		 */
		private boolean dismissPopWindow() {
			if (isShowing()) {
				dismiss();
				return true;
			}
			return false;
		}
	}

	/**
	 * Full-screen-width popup, 51dp tall, holding the feed description text (empty when none is
	 * given). Any touch or a back-key release dismisses it.
	 */
	private static class RecommendPopup extends PopupWindow{
		private static RecommendPopup createRecommendPopup(Context context, String content) {
			View root;
			root = View.inflate(context, R.layout.top5_popup, null);
			TextView textView = (TextView) root.findViewById(R.id.content_text);
			textView.setText(TextUtils.isEmpty(content) ? "" : content);
			return new RecommendPopup(root);
		}

		private RecommendPopup(View contentView) {
			super(contentView, LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.dp2px(51));
			contentView.setFocusableInTouchMode(true);
			contentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return dismissPopWindow();
				}
			});
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
						return dismissPopWindow();
					}
					return false;
				}
			});
		}

		private boolean dismissPopWindow() {
			if (isShowing()) {
				dismiss();
				return true;
			}
			return false;
		}
	}

	private class LoginBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("login_success".equals(intent.getAction())) {
				// Same refresh as onRefreshBtnClick, without refreshing the check-in icon.
				mListView.setSelection(0);
				refresh_bt.setVisibility(View.GONE);
				isPullToRefresh = true;
				if (mListView.state == 3) {
					mListView.showRefreshingView();
				}
				requesetHomeDetail(FLG_INDEX_PULL_1, R_FROM_REFRESH);
				requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
			}
		}
	}

	private class RefreshBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("double_click_refresh".equals(intent.getAction())) {

				if (mListView.state == 3) {
					mListView.showRefreshingView();
				}
				isPullToRefresh = true;
				// Shows the refreshing header at once. After 500 ms it scrolls to the top and
				// reloads the header and page 1 with an empty trigger, so the "updated" tip is
				// shown.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(0);
						requesetHomeDetail(FLG_INDEX_PULL, "");
						requesetDynamicDetail(FLG_INDEX_MORE, page = 1, "");
					}
				},500);
			}
		}
	}

	private class HomeFloatTask extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts a floating task only when the intent carries a PrivateTaskInfo under
			// "FloatTask".
			if (intent.getAction().equals(HomeActivity.HOME_TASK)) {
				PrivateTaskInfo model = (PrivateTaskInfo) intent
						.getSerializableExtra("FloatTask");

				if (model != null) {
					initFloatTask(model);
				}
			}
		}
	}

	private class SkinBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Reapplies skin colors and backgrounds to the footer and the list's refresh
				// header after a skin-change broadcast. Failures are logged and ignored.
				if (mFootView != null) {
					tvFootRetry.setTextColor(SkinUtil.getColorByName("gray_2"));
					SkinUtil.setTextColor(mFootView.findViewById(R.id.tv_being_loaded), "gray_2");

					SkinUtil.setBackground(mFootView, "page_backgroud");

					SkinUtil.injectSkin(mFootView);

					SkinUtil.forceChange(getView());
				}

				SkinUtil.setBackground(mListView.getHeadView(), "page_backgroud");

				SkinUtil.injectSkin(mListView.getHeadView());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sets the list divider from the skin and registers the skin-change receiver, which onDestroy
	 * unregisters.
	 */
	private void onChangSkin() {
		SkinUtil.setDivider(mListView, "card_line");
		IntentFilter intentFilter = new IntentFilter("com.lanravo.skinchange");
		activity.registerReceiver(skinBroadCast, intentFilter);
	}

	/**
	 * Created at construction, so initViews can register it before any other receiver field is
	 * set.
	 */
	private HomeFloatTask homeFloatTask = new HomeFloatTask();

	public SkinBroadCast skinBroadCast = new SkinBroadCast();

	/**
	 * Undoes the registrations from onCreate, initViews and onChangSkin. IllegalArgumentException
	 * from unregistering a receiver that is not registered is caught. The handler is nulled last
	 * so late executor tasks, which check for null, post nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CustomDataObservable.getEventManager().unRegisterObserver(this);
		RobotManager.getInstance().removeListener(this);
		if (skinBroadCast != null) {
			try {
				activity.unregisterReceiver(skinBroadCast);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if (homeFloatTask != null) {
			try {
				activity.unregisterReceiver(homeFloatTask);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (mLoginBroadCast != null) {
			try {
				activity.unregisterReceiver(mLoginBroadCast);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (mRefreshBroadCast != null) {
			try {
				activity.unregisterReceiver(mRefreshBroadCast);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (sceneReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(sceneReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (top5HolderView != null){
			if (top5HolderView.mAutoController != null){
				top5HolderView.mAutoController.stop();
			}
		}

		if (mHomeHandler != null) {
			mHomeHandler.removeCallbacksAndMessages(null);
			mHomeHandler = null;
		}
		AppManagerWrapper.getInstance().getAppManger().setHomeRedPointVisibility(View.GONE);
	}

	/**
	 * Stats are collected only on builds of the client flag tested here. The two-argument form
	 * appends "| | | | " to the message.
	 */
	private void collectPregStringData(String alias, String msg) {
		if (BaseDefine.isClientFlag("preg")) {
			ToolCollecteData.collectStringData(activity, alias, msg + "| | | | ");
		}
	}

	private void collectPregStringData(String alias) {
		if (BaseDefine.isClientFlag("preg")) {
			ToolCollecteData.collectStringData(activity, alias);
		}
	}

	/**
	 * Only the paging flag survives recreation. Lists and page number are rebuilt from cache and
	 * fresh requests.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putBoolean("hasMoreInfo", hasMoreInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restoreData(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null && savedInstanceState.containsKey("hasMoreInfo")) {
				hasMoreInfo = savedInstanceState.getBoolean("hasMoreInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The post button is returned as the anchor view for guides shown by the dialog queue.
	 */
	@Override
	public ImageView getHoldeView() {
		return btnRight_tv;
	}

	@Override
	public void robotEntanceEnable() {
		head_robot_img.setVisibility(View.VISIBLE);
		head_robot_img.setDisplayAnim(false);
		head_robot_img.show(1);
		head_robot_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tourists get login dialog type 72. The first click per uid stores a flag and
				// starts the robot message-count request before opening the message screen.
				if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) {
					((LmbBaseActivity) activity).mLoginDialog.setType(72).showDialog();
				} else {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
					boolean hasShowPopup = pref.getBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(activity), false);
					if (!hasShowPopup) {
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(activity), true);
						editor.apply();
						RobotManager.getInstance().startRequestMsgNum();
					}
					RobotManager.getInstance().startSendMsgActivity(activity, BaseDefine.isClientFlag("lmbang") ? "100" : "102");
				}
			}
		});
	}

	/**
	 * 保存当天已展示下拉广告的日期
	 * @param date
	 */
	private void saveShowAdState(String date) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Show_Full_Ad_State", date);
		editor.apply();
	}

	/**
	 * 当天是否还未展示过下拉广告，未展示则记录当天日期
	 */
	private boolean getShowAdState() {
		String currDate = ToolDate.getCurrTime("yyyy-MM-dd");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String date = prefs.getString("Show_Full_Ad_State", "");
		if (currDate.equals(date)) {
			return false;
		} else {
			saveShowAdState(currDate);
			return true;
		}

	}

	/**
	 * 获取签到状态
	 */
	private void getCheckInStatus() {
		// Stores the returned "h5" URL in the icon's tag for onClick. The "checkin_btn" image is
		// loaded as GIF when its URL ends in "gif". A load error or an empty value falls back to
		// loadDefaultCheckIn.
		OkGo.get(BaseDefine.host + "/user/checkin/ischeckin")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult<JSONObject> result = null;
						try {
							result = ToolOthers.getJsonResult(s, JSONObject.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result != null) {
							if ("0".equals(result.ret)) {
								checkInIv.setTag(result.data.optString("h5"));
								String checkinBtn = result.data.optString("checkin_btn");

								if (!StringUtils.isEmpty(checkinBtn)) {
									final LmbRequestResult<JSONObject> finalResultData = result;
									LoaderListener listener = new LoaderListener() {
										@Override
										public void onError(Object loader) {
											loadDefaultCheckIn(finalResultData);
										}

										@Override
										public void onStart(Object loader) {

										}

										@Override
										public void onSuccess(Object loader, Object bitmap) {

										}
									};
									if (checkinBtn.endsWith("gif")) {
										ImageLoaderNew.loadGif(checkInIv, checkinBtn, listener);
									} else {
										ImageLoaderNew.loadStringRes(checkInIv, checkinBtn, DefaultImageLoadConfig.optionsPicNotDef(), listener);
									}
								} else {
									loadDefaultCheckIn(result);
								}

							}
						}
					}
				});
	}

	/**
	 * Posted to the icon so it runs on the UI thread even when called from an image loader error
	 * callback. checkin_status 1 shows the checked-in image; any other value shows the animated
	 * default.
	 */
	private void loadDefaultCheckIn(final LmbRequestResult<JSONObject> finalResultData) {
		checkInIv.post(new Runnable() {
			@Override
			public void run() {
				int checkin_status = finalResultData.data.optInt("checkin_status");
				if (checkin_status == 1) {
					checkInIv.setImageResource(R.drawable.lmb_7720_sy_yqd);
					SkinUtil.setImageSrc(checkInIv, SkinImg.lmb_7720_sy_yqd);
				} else {
					ImageLoaderNew.loadResId(checkInIv, R.drawable.lmb_7720_sy_qd, DefaultImageLoadConfig.getConfigFromDefGif(R.drawable.lmb_7720_sy_qd), null);
				}
			}
		});

	}

	/**
	 * 获取记录场景推荐数据
	 **/
	private void getRecordSceneIndex() {
		// Clears collected ids before each parse. A non-zero ret or empty list hides the
		// recommendation stub. Any exception, including a null parse result, is swallowed and
		// leaves the stub as it was.
		OkGo.get(BaseDefine.host + "/record-scene/index")
				.params("mvc", "1")
				.params("uid", AppManagerWrapper.getInstance().getAppManger().getUid(activity))
				.execute(new StringCallback() {
					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);

					}

					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (stringIdBuilder.length() > 0) {
							stringIdBuilder.delete(0, stringIdBuilder.length());
						}
						try {
							LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
							if ("0".equals(result.ret)) {
								RecordSceneBean recores = RecordSceneBean.paseJsonDataList(result.data);
								if (recores != null
										&& recores.list != null
										&& recores.list.size() > 0) {
									parseHashDataAsyncTask(recores.scene_num, recores.show_anto_analyse_set, recores.list);
								} else {
									mRecordStub.setVisibility(View.GONE);
								}
							} else {
								mRecordStub.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							if (BaseDefine.DEBUG) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);

					}
				});

	}

	/**
	 * 判断是否有发送失败的草稿并显示提示
	 **/
	private void isVisibilitySendFail() {
		// Reads the failed-draft info off the main thread and hands it to the handler as message
		// 6, which updates the notice on the UI thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = AppManagerWrapper.getInstance().getAppManger().getDraftSendFailTpye(activity);
				Message message = new Message();
				message.obj = map;
				message.what = HomeContentHandler.HOME_MESSAGE_WHAT_6;
				if (mHomeHandler != null) {
					mHomeHandler.sendMessage(message);
				}
			}
		});

	}

	/**
	 * 展示记录推荐头部
	 */
	private void recordRecommemd(int scene_num, int show_anto_analyse_set,
								 List<RecordSceneBean.RecordSceneBeanListItem> list) {
		// The stub is inflated on first call; the inflated header view is then found and given the
		// filtered list.
		mRecordStub.setVisibility(View.VISIBLE);
		RecordRecommendHeaderView recordView = (RecordRecommendHeaderView) headerView.findViewById(R.id.rr_header_view);
		recordView.setData(show_anto_analyse_set, list);
		SkinUtil.injectSkin(recordView);
	}

	/**
	 * 分析成功后数据接口
	 **/
	private class RefreshSceneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh_scene_recommend".equals(intent.getAction())) {
				getRecordSceneIndex();
			} else if ("refresh_fail_record_topic_data".equals(intent.getAction())) {
				isVisibilitySendFail();
			}
		}
	}

	private RefreshSceneReceiver sceneReceiver;

	private void autoDeleteScene() {
		// Drops the trailing comma before sending. Example: "12,34," becomes "12,34".
		if (stringIdBuilder.length()==0){
			return;
		}
		String stringIdTemp = stringIdBuilder.substring(0, stringIdBuilder.length() - 1);
		controller.recordSceneClose(stringIdTemp, "1", "1", null);
	}


	/**
	 * 分析推荐数据
	 *
	 * @param scene_num
	 * @param paramsList paramsList
	 */
	public void parseHashDataAsyncTask(final int scene_num, final int show_anto_analyse_set,
									   final List<RecordSceneBean.RecordSceneBeanListItem> paramsList) {
		// Type 1 items need at least three picture hashes that map to existing local files; items
		// that fail are queued for closing by id. Type 2 items are kept as they are, and other
		// types are dropped. The result is always posted when input was non-empty, even if empty.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (paramsList != null && paramsList.size() > 0) {
					List<RecordSceneBean.RecordSceneBeanListItem> list = new ArrayList<>();
					for (RecordSceneBean.RecordSceneBeanListItem item : paramsList) {
						if (item.type == 1) {
							if (item.pic_list != null && item.pic_list.size() >= 3) {
								//原图
								String url = null;
								for (String fileHash : item.pic_list) {
									//原图
									url = analyImgUpDBManager.findImgPathByHash(fileHash);
									if (!TextUtils.isEmpty(url)) {
										if (BaseTools.isFileExist(url)) {
											item.hash_pase_pic_list.add(url);
										}
									}
								}
								if (item.hash_pase_pic_list.size() >= 3) {
									list.add(item);
								} else {
									//获取不到就代表关闭了动态
									stringIdBuilder.append(item.id).append(",");
								}
							} else {
								//获取不到就代表关闭了动态，或者已经被删除了
								stringIdBuilder.append(item.id).append(",");
							}
						} else if (item.type == 2) {
							list.add(item);
						}
					}
					Message message = new Message();
					message.obj = list;
					message.arg1 = scene_num;
					message.arg2 = show_anto_analyse_set;
					message.what = HomeContentHandler.HOME_MESSAGE_WHAT_5;
					mHomeHandler.sendMessage(message);
				}
			}
		});

	}


	@Override
	public void onRobotNewMsg(int msgsSeriesNum, String robotMsg) {

	}

	@Override
	public void onMsgOnClick() {

	}

	/**
	 * Refreshes the post button when another part of the app signals a change in send-topic
	 * rights.
	 */
	@Override
	public void receiveEvent(CustomDataObservable.EventTage eventTage, Object o) {
		if (eventTage == CustomDataObservable.EventTage.UPDATE_HOME_SEND_TOPIC_RIGHT) {
			refreshSendRight();
		}
	}

	private void refreshSendRight(){
		// With a coin config present, the post button shows a 40dp GIF at high priority; otherwise
		// it shows the plain selector.
		if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.add_topic_coin != null) {
			ImageLoadConfig config = new ImageLoadConfig.Builder()
					.setAsGif(true)
					.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
					.setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.dp2px(40), LocalDisplay.dp2px(40)))
					.setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
					.build();
			ImageLoaderNew.loadGif(btnRight_tv, R.drawable.home_right_coin_icon, config, null);
		} else {
			btnRight_tv.setImageResource(R.drawable.button_posts_selector);
		}
	}

	private void startCount() {
		// Only positive values schedule the red dot; any pending dot message is replaced first.
		if (refresh_number > 0) {
			mHomeHandler.removeMessages(4);
			mHomeHandler.sendEmptyMessageDelayed(4, refresh_number * 60 * 1000);
		}
	}

	private void reqPgreOrderDialog() {

		// Handles items from the main dialog queue. Type 8 shows the circle picker, which advances
		// on dismiss. Type 4 advances at once when the guide is not shown, otherwise after 5 s.
		// Type 7 advances after 5 s. A null item advances immediately.
		MainDialogManager.getInstance().reqMainDialog(new MainDialogManager.MainDialogListener() {
			@Override
			public void show(MainDialogItem item) {
				if (item != null) {
					switch (item.type) {
						case 8:
							selectBangList = item.bangList;
							if (selectBangList == null){
								return;
							}
							showSelectBangDialog();
							break;
						case 4:
							if (getHoldeView() != null) {
								if (!GuideManager.getInstance().showTopicGuide(activity, getHoldeView(), 1)) {
									MainDialogManager.getInstance().next();
								} else {
									getHoldeView().postDelayed(sTopicGuideRunnable, 5000);
								}
							}else {
								MainDialogManager.getInstance().next();
							}
							break;
						case 7:
							if (getHoldeView() != null) {
								AppManagerWrapper.getInstance().getAppManger().showGuidView(activity, 110, getHoldeView());
								getHoldeView().postDelayed(sTopicGuideRunnable, 5000);
							}else {
								MainDialogManager.getInstance().next();
							}
							break;
					}
				}else {
					MainDialogManager.getInstance().next();
				}
			}
		});
	}

	/**
	 * Advances the dialog queue after a guide has been visible for five seconds.
	 */
	private Runnable sTopicGuideRunnable = new Runnable() {
		@Override
		public void run() {
			MainDialogManager.getInstance().next();
		}
	};

	/**
	 * Dismissing without confirming joins the default circles and reloads the circle row when that
	 * finishes. A confirmed dismissal reloads it directly. The list is cleared after show so the
	 * dialog is not shown twice.
	 */
	private synchronized void showSelectBangDialog() {
		if (selectBangList != null) {
			final SelectBangDialog selectBangDialog = new SelectBangDialog(getContext(), selectBangList, 1);
			selectBangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!selectBangDialog.isClickSureDismiss()){
						selectBangDialog.joinBangs(selectBangDialog.getDefBangs(), new SelectBangDialog.IRefresh() {
							@Override
							public void onRefresh() {
								requestHomeHeader();
							}
						});
					}else {
						requestHomeHeader();
					}
					MainDialogManager.getInstance().next();
				}
			});
			selectBangDialog.show();
			selectBangList = null;
		}
	}

	private MainDialogItem.SelectBangDialogItem selectBangList = null;
}
