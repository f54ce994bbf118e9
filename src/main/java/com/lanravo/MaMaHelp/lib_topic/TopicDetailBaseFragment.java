/*
 * Shows one topic with its comment floors in a pull-to-refresh list, and is the shared base for
 * the all-floors, lord-only and picture-only tabs. The concrete subclass decides how reqTopicData
 * asks for a page, and the class name it runs as sets the isfloor and ispic parameters. Every
 * network reply comes back through onSuccess, which sends it to onReqSuccess by an integer request
 * type. The first page of a detail reply builds the header once, based on the topic typeid, and
 * fills it with the post, its jump card, its vote, its tags and its banner. Later pages append 20
 * floors at a time. Paging, the page popup, jumping to a saved or replied floor and saving the
 * read position all share mCurrPage, mTotalPage and mLastReadFloorNum.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.base.model.TopicDetailAttrInfoItem;
import com.lanravo.MaMaHelp.base.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.base.model.TopicItem;
import com.lanravo.MaMaHelp.base.model.VoteDataInfo;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicRoamController;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailADItem;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailBangItem;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailContainerItem;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailHelpSolutionItem;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailRecommendItem;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailTagItem;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicWebView;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailCommentsAdapter;
import com.lanravo.lib_topic.db.TbTopicR2PositionManager;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.lib_topic.widget.VoteProgressBar;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 有以下几种类型的tab 1.全部叠楼 2.楼主叠楼 3.只看图
 */
public abstract class TopicDetailBaseFragment extends TabBaseFragment implements LmbRequestCallBack, OnClickListener {
	/**
	 * The pull-to-refresh list holds the header (added once by initHeadView), the comment rows and
	 * the recommendation footer. Throughout the class, comment index i is treated as list position
	 * i + 2, as in recordPositionInTb and setLvSelection.
	 */
	protected LMBPullToRefreshListView lvAllTopicFragment;
	protected LmbBaseActivity mActivity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list shared with allCommentsAdapter. It is cleared when page 1 loads and when the
	 * popup jumps to another page, and addAll appends to it.
	 */
	protected List<TopicDetailCommentsItem> allCommentsList = new ArrayList<TopicDetailCommentsItem>();
	protected TopicDetailCommentsAdapter allCommentsAdapter;

	/**
	 * Topic id read from the "tid" argument in initData. It is sent with every detail, page, vote,
	 * like, report and favorite request.
	 */
	protected String tid;
	protected String from;
	private String source_from;
	protected String bid;
	protected String bName;
	protected String bPic;
	/**
	 * Adapter count captured before a popup-driven load-more; -1 means no scroll is pending.
	 * setLvSelection scrolls to the first newly appended row once the adapter has grown past it,
	 * then resets this to -1.
	 */
	private int mNextSelectPageNum = -1;
	/**
	 * Set in onAttach when the concrete class is TopicDetailLordFragment, and sent as isfloor=1 on
	 * detail and page requests.
	 */
	private boolean mIsLord = false;
	/**
	 * Set in onAttach when the concrete class is TopicDetailPicFragment, and sent as ispic=1.
	 */
	private boolean mIsPic = false;
	/**
	 * The next page to request, counted from 1. Each successful parse increments it, so after page
	 * 1 is shown it holds 2. reqTopicPage sets it directly before a jump.
	 */
	protected int mCurrPage = 1;
	/**
	 * Page size for paging arithmetic. Several places also use the literal 20 (the "ps" parameter,
	 * page counts, the scroll listener), so those must change together with this value.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * Number of pages, computed in parseTopicDetail by rounding comment_count / 20 up. It bounds
	 * the page popup and the new-reply polling.
	 */
	private int mTotalPage = 1;
	private TopicDetailContainerItem containerItem;
	private ImageView ivPage;
	private ImageView ivCollection;
	/**
	 * Floor to scroll to. It comes from the "floorNum" argument, from the saved position table, or
	 * from a reply refresh. It is converted to a page and a list position in jumpToRecordPosition
	 * and setLvSelection.
	 */
	private int mLastReadFloorNum = 0;
	/**
	 * A pending scroll to mLastReadFloorNum, made after a saved position or a reply refresh.
	 * setLvSelection clears it once the target page is loaded.
	 */
	private boolean goToPosition = false;
	/**
	 * True when the screen was opened with floorNum > 0. setLvSelection then looks for the loaded
	 * floor nearest to the target instead of using the exact offset.
	 */
	private boolean goToReplyFloorNum = false;

	// 投票部分
	/** 是否单选 */
	private boolean isSingleVote = false;
	/** 投票项的最大选项 */
	private int mVoteMaxCount = 1;
	/** 投票项选中集合 */
	private ArrayList<String> mVoteSelectItems = new ArrayList<String>();
	/** 投票项最大选项提示 */
	private String mVoteMaxCountText;
	/**
	 * Display options for the small goods, group and tryout card pictures. They use the same
	 * placeholder for empty, loading and failed URIs, cache in memory and on disk, and decode as
	 * RGB_565, which uses half the bytes per pixel of ARGB_8888.
	 */
	private DisplayImageOptions options_goods_565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.topic_goods_pic)
			.showImageOnLoading(R.drawable.topic_goods_pic).showImageOnFail(R.drawable.topic_goods_pic)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).build();

	/**
	 * Whether the viewer may reply. setPromiseComment only ever sets it to true, either for the
	 * topic author or when is_can_comment is 1. reqTopicReply checks it.
	 */
	private boolean isPromiseComment = false;
	/**
	 * True while a pull-to-refresh request is in flight. It blocks load-more and further pulls,
	 * and setRefreshComplete clears it.
	 */
	private boolean isRefreshing;
	/**
	 * Set once the last page or the newest reply has been reached, or after a load-more failure.
	 * reqRefreshDataAfterReply only fetches new replies when this is true.
	 */
	private boolean isLoadAllData = false;
	private boolean isFrist = true;// 每次进入后，第一次请求完成
	/**
	 * Container for accepted-answer rows. It is bound only when the header was built for typeid 15
	 * or 21.
	 */
	private LinearLayout llHelpSolutionContainer;
	private ImageView ivTopicReport;
	private TextView tvTopicLike;
	private TextView tvTopicReply;
	private ImageView ivTopicPic;
	private ImageView ivIdentifyPic;
	private ImageView ivTopicLongPicIcon;
	private RelativeLayout rlTopicLongPicParent;
	private ImageView ivUserHeadPic;
	private TextView tvUserNickName;
	private ImageView ivUserLevel;
	private TextView tvUserBabyAge;
	private TextView tvTopicTitle;
	private TextView tvTopicPublishTime;
	private TextView tvTopicContent;
	private LinearLayout llFootParent;
	private LinearLayout llRecommendContainer;
	/**
	 * WebView for activity topics (typeid 17). It stays null for other types, so onResume only
	 * reloads it for activity topics.
	 */
	private TopicWebView mWebViewTopic;
	private AdvPagerView adViewPager;
	private RelativeLayout rlBannerParent;
	private FlowLayout flowLayoutTag;

	// skip goods buy
	private RelativeLayout rlSkipGoodsBuyParent;
	private ImageView ivSkipGoodsPic;
	private TextView tvSkipGoodsBuyDesc;
	private TextView tvSkipGoodsBuyPrice;
	private ImageView ivAnswer;
	/**
	 * Page-picker popup. It is created lazily on the first tap of the page button and then reused.
	 */
	private PopupWindow mPagePw;
	private ListView mPageListView;
	private PwAdapter mPwAdapter;
	/**
	 * One listener shared by every mall card; each card carries its attribute item in the view
	 * tag.
	 */
	private final MallComponentListener mallSkipComponentListener = new MallComponentListener();
	/**
	 * Screen width minus 30dp. It caps the display width of the topic picture, video cover and
	 * large images, and sets their height in proportion.
	 */
	private int picMaxWidth = BaseTools.getScreenSize(mActivity).x - BaseTools.dip2px(mActivity, 30);
	// 跳转：拍卖 试用 秒杀
	private RelativeLayout rlSkipTryoutParent;
	private ImageView ivSkipTryoutPic;
	private TextView tvSkipTryoutName;
	private TextView tvSkipTryoutNums;
	private TextView tvSkipTryoutPrice;
	private TextView tvSkipTryoutEndTime;

	// 跳转：指定商品实物礼品
	private RelativeLayout rlSkipMallEspecialParent;
	private ImageView ivSkipMallPic;
	private TextView tvSkipMallEspecialName;
	private TextView tvSkipMallEspecialEndTime;

	/**
	 * Footer with recommended topics. It stays GONE until setLoadingComplete reaches the last
	 * page.
	 */
	private View mFootView;

	// 帮唐和话题
	private TextView tvSkipGroupOrTopicTitle;
	private ImageView ivSkipGroupOrTopicPic;
	private TextView tvSkipGroupOrTopicName;
	private RelativeLayout rlSkipGroupOrTopicParent;
	private TextView tvSkipGroupOrTopicAct;

	// 外链文本
	private TextView tvSkipLinkText;

	// 投票
	private View mVoteView;
	/**
	 * In single-choice votes, the select icon that is currently checked, so that a new choice can
	 * reset its image and remove its value.
	 */
	private ImageView mOldSingleImg;
	private Button mBtnVote;
	// 视频播放部分
	private RelativeLayout rlSkipVedioParent;
	private ImageView ivSkipVedioPic;
	private View viewSkipItemParent;

	/**
	 * Request type codes passed to LmbRequestRunabel and dispatched in onReqSuccess. The literal
	 * types 1 (report), 4 (like) and 6 (open replies to all) come from requestNetWork callers
	 * instead.
	 */
	private final int REQ_TYPE_DETAIL = 10;
	private final int REQ_TYPE_CHANGE_PAGE = 11;
	private final int REQ_TYPE_NEW_REPLAY = 21;
	private final int REQ_TYPE_FAVORITE = 100;
	private final int REQ_TYPE_REMOVE_FAVORITE = 101;
	public final int REQ_TYPE_MARK_ITEM = 30;
	private final int REQ_TYPE_VOTE_RESULT = 150;

	/** 仅楼主回复 */
	private RelativeLayout rlOnlySelfSeeParent;
	/**
	 * Guards initHeadView so the header view is inflated and added only once. Later first-page
	 * reloads only update its data.
	 */
	private boolean hadInitHeadView = false;

	/**
	 * Casts the host to LmbBaseActivity, so attaching to any other activity throws
	 * ClassCastException. The subclass is found by comparing class names: the lord and pic tabs
	 * set their flag, and the all-floors tab leaves both false.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (LmbBaseActivity) activity;
		String cls_name = this.getClass().getName();
		if (TopicDetailLordFragment.class.getName().equals(cls_name)) {
			mIsLord = true;
		} else if (TopicDetailPicFragment.class.getName().equals(cls_name)) {
			mIsPic = true;
		}
	};

	/**
	 * The order of calls matters. initView binds the list before initListener uses it.
	 * initFootView adds the footer before initData sets the adapter, which older ListView versions
	 * require. initData reads tid before reqTopicData sends it. The roam controller is created
	 * first because the bottom bar's roaming button uses it.
	 */
	@Override
	public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topic_detail_all_fragment, null);
		mRoamController = new TopicRoamController(mActivity, view.findViewById(R.id.lay_detail));
		initView(view);
		initListener();
		initFootView();
		initData();
		reqTopicData();
		registerLikeReceiver();
		SkinUtil.setBackground(view, "page_backgroud");
		SkinManager.getInstance().injectSkin(view);
		return view;
	}

	/**
	 * Reloads the activity page each time the fragment resumes, for example after returning from a
	 * screen opened from inside the WebView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mWebViewTopic != null) {
			mWebViewTopic.reload();
		}
	}

	/**
	 * Matches registerLikeReceiver in onCreateViewComplete. The receiver is registered on the
	 * activity, so it has to be removed when this view goes away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterReceiver(mLikeAnimReceiver);
	}

	/**
	 * Binds the bottom bar (roaming, favorite, page, reply) to this fragment's onClick. Skinned
	 * drawables are used when the skin has them, otherwise the bundled defaults.
	 */
	protected void initView(View view) {
		lvAllTopicFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_all_fragment);
		view.findViewById(R.id.bar_roaming).setOnClickListener(this);
		ivCollection = (ImageView) view.findViewById(R.id.bar_collection);
		ivCollection.setOnClickListener(this);
		ivPage = (ImageView) view.findViewById(R.id.bar_page);
		rl_bar_page = (RelativeLayout) view.findViewById(R.id.rl_bar_page);
		ivPage.setOnClickListener(this);
		view.findViewById(R.id.bar_reply).setOnClickListener(this);
		SkinUtil.setImageSrc((ImageView) view.findViewById(R.id.bar_roaming), "tzxq_roaming_1");
		if (SkinUtil.getdrawableByName("tzxq_collection_1") != null) {
			ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_collection_1"));
		} else {
			ivCollection.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tzxq_collection_1));
		}
		SkinUtil.setImageSrc(ivPage, "tzxq_page_1");
		SkinUtil.setImageSrc((ImageView) view.findViewById(R.id.bar_reply), "tzxq_cz_reply_1");
		initRecordPage(view);
	}

	private RelativeLayout rl_bar_page;
	private View vRecordPosition;
	private TextView tvLastPosition;

	/**
	 * Binds the "last read to floor N" banner. Tapping the text jumps to the floor; the close
	 * control clears the saved floor.
	 */
	private void initRecordPage(View view) {
		vRecordPosition = view.findViewById(R.id.lay_record_position);
		tvLastPosition = (TextView) view.findViewById(R.id.tv_read_to_position);
		tvLastPosition.setOnClickListener(this);
		view.findViewById(R.id.v_close_position).setOnClickListener(this);

	}

	/**
	 * Wires three list events. Tapping the reload screen repeats reqTopicData. Load-more is
	 * skipped during a pull refresh. Pull-to-refresh restarts from page 1, but only after the
	 * first load has finished.
	 */
	private void initListener() {
		setReloadListener(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				reqTopicData();
			}
		});
		lvAllTopicFragment.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int first) {
				if (!isRefreshing) {
					reqTopicData();
				}
			}
		});
		lvAllTopicFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 每次刷新都加载第一页.已经加载了的页不重复加载
				if (!isRefreshing && !isFrist) {
					// Set before the request so that load-more and another pull are ignored until
					// setRefreshComplete runs in onSuccess or onFault.
					isRefreshing = true;
					reqFirstPageTopic();
				} else {
					// Finishes the pull at once when a refresh is already running or the first
					// load is not done, so the indicator does not keep spinning.
					lvAllTopicFragment.onRefreshComplete();
				}
			}
		});
		// Keeps mPageListSelect, the page highlighted in the popup, in line with what is on
		// screen. It works from the floor number of adapter item 1, because the list may start at
		// a page other than 1 after a jump.
		lvAllTopicFragment.setOnScrollStateChangedListener(new LMBPullToRefreshListView.OnScrollStateChangedListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && allCommentsAdapter != null && allCommentsAdapter.getCount() >= 2) {
						TopicDetailCommentsItem item = allCommentsAdapter.getItem(1);
						// Example: page 3 was loaded on its own, so item 1 has floornum 42. Then
						// form = 2, and first visible position 5 gives 5 / 20 + 1 + 2 = 3.
						int form = item.floornum / 20;// 之前有几页
						int position = view.getFirstVisiblePosition();
						// 之前有几页+当前第几页
						mPageListSelect = (position / 20) + 1 + form;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 停止加载
	 */
	private void setRefreshComplete() {
		if (isRefreshing) {
			isRefreshing = false;
			lvAllTopicFragment.onRefreshComplete();
		}
	}

	/**
	 * The footer is added hidden. setLoadingComplete shows it only when the last page has been
	 * reached, so recommendations appear after the final floor.
	 */
	private void initFootView() {
		mFootView = View.inflate(mActivity, R.layout.topic_detail_item_container_foot, null);
		initCommonFootView(mFootView);
		lvAllTopicFragment.addFooterView(mFootView);
		mFootView.setVisibility(View.GONE);
		SkinUtil.setTextColor(mFootView.findViewById(R.id.tv_topic_recommend_title), "red_1");
		SkinManager.getInstance().injectSkin(mFootView.findViewById(R.id.foot_view));
	}

	/**
	 * Reads the launch arguments. A positive floorNum switches on nearest-floor scrolling for the
	 * first load. The adapter is built over the shared list, with adoptListener as its callback.
	 */
	private void initData() {
		Bundle argsBundle = getArguments();
		if (argsBundle != null) {
			tid = argsBundle.getString("tid");
			source_from = argsBundle.getString("source_from");
			mLastReadFloorNum = argsBundle.getInt("floorNum", 0);
			if (mLastReadFloorNum > 0) {
				goToReplyFloorNum = true;
			}
		}
		allCommentsAdapter = new TopicDetailCommentsAdapter(mActivity, allCommentsList, adoptListener);
		lvAllTopicFragment.setAdapter(allCommentsAdapter);
	}

	/**
	 * Binds the recommendation container from the footer layout. updateCommonFootViewData fills it
	 * later.
	 */
	public void initCommonFootView(View footView) {
		llFootParent = (LinearLayout) footView.findViewById(R.id.ll_recommended_container_parent);
		llRecommendContainer = (LinearLayout) footView.findViewById(R.id.ll_recommend_container);
	}

	/**
	 * Must run after initCommonHeadView has bound these views. onClick tells these header views
	 * apart by identity.
	 */
	private void initCommonHeadViewListener() {
		ivTopicReport.setOnClickListener(this);
		tvTopicLike.setOnClickListener(this);
		tvTopicReply.setOnClickListener(this);
		ivUserHeadPic.setOnClickListener(this);
		tvUserNickName.setOnClickListener(this);
	}

	/**
	 * Reports whether the open-replies row was shown ("1") or not ("2"), under event id 10068, to
	 * both analytics channels.
	 */
	private void collectTopicOnlyMeReplyData(String replyStatus) {
		BaseTools.collectStringData(mActivity, "10068", " | | |" + replyStatus + "| ");
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("onlyme_reply", replyStatus);
		AnalyticsEvent.collectData_V7(mActivity, "10068", analyMap);
	}

	/**
	 * Fills the shared header parts from the first-page reply. It relies on initHeadView having
	 * bound the views for this topic type. The TopicItem is stored in tvTopicLike's tag, which the
	 * like and reply handlers later read as the current topic state.
	 */
	protected void updateCommonHeadViewData(TopicDetailContainerItem containerItem) {
		if (containerItem != null && containerItem.topic != null) {
			setOnlyMeReplyVisiable(containerItem.is_myself, containerItem.uid);
			TopicItem topicItem = containerItem.topic;
			setTopicPicture(topicItem);
			if (topicItem.user_info != null) {
				imageLoader.displayImage(topicItem.user_info.face, ivUserHeadPic, OptionsManager.options);
				ivIdentifyPic.setVisibility(View.GONE);
				if (!BaseTools.isEmpty(topicItem.user_info.auth_icon)) {
					ivIdentifyPic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topicItem.user_info.auth_icon, ivIdentifyPic);
				}
				imageLoader.displayImage(topicItem.user_info.lvicon, ivUserLevel);
				tvUserNickName.setText(topicItem.user_info.nickname);
				tvUserBabyAge.setText(topicItem.user_info.birth_desc);
			}
			// onClick, onReqSuccess case 4 and reqTopicReply read this tag. A like toggle changes
			// is_like and like_num on this same object.
			tvTopicLike.setTag(topicItem);
			tvTopicLike.setText("" + topicItem.like_num);
			tvTopicReply.setText(topicItem.comments);
			// The type tag icon is added after the emoji title is set, so the tag is added to the
			// text that was just set.
			mActivity.setEmojiTextView(tvTopicTitle, topicItem.title);
			if (topicItem.type_img != null) {
				BaseTools.addTagText(tvTopicTitle, topicItem.type_img.getTipIcon());
			}
			if (BaseTools.isEmpty(topicItem.content)) {
				tvTopicContent.setVisibility(View.GONE);
			} else {
				tvTopicContent.setVisibility(View.VISIBLE);
				mActivity.setEmojiTextView(tvTopicContent, topicItem.content);
				tvTopicContent.setOnClickListener(new BigTextDoubleClickListener(mActivity, topicItem.content));
				// Only a non-empty body gets the double-tap large-text viewer and the long-press
				// copy/mark dialog.
				setOnlongListener(tvTopicContent, topicItem);
			}
			tvTopicPublishTime.setText(topicItem.dateline_desc);
			// 设置喜欢状态
			if (1 == topicItem.is_like) {
				Drawable drawable = SkinUtil.getdrawableByName("tzxq_praise_high_lmb");
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvTopicLike.setCompoundDrawables(drawable, null, null, null);
				} else {
					setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_high_lmb);
				}
			} else {
				Drawable drawable = SkinUtil.getdrawableByName("tzxq_praise_grey");
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvTopicLike.setCompoundDrawables(drawable, null, null, null);
				} else {
					setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_grey);
				}
			}
			// 设置banner数据
			setAdInfo(containerItem.ad_info);
			// 设置标签部分数据
			initTagView(containerItem.tags, flowLayoutTag);
			setSkipTypeData(containerItem);
		}
	}

	/**
	 * Returns false, so the long press is not marked as consumed.
	 */
	private void setOnlongListener(View v, final TopicItem topicItem) {
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongPressDialog(topicItem);
				return false;
			}
		});
	}

	private Dialog longPressDialog;

	/**
	 * Reuses one Dialog but inflates fresh content each time, then binds the buttons for this
	 * topic. The window sits at the bottom of the screen at full width with the slide animation
	 * style.
	 */
	private void showLongPressDialog(final TopicItem topicItem) {
		if (longPressDialog == null) {
			longPressDialog = new Dialog(mActivity, R.style.dialog);
		}
		View dialogview = View.inflate(mActivity, R.layout.topic_detail_item_dialog, null);
		longPressDialog.setContentView(dialogview);
		Window window = longPressDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT; // 宽度
		window.setAttributes(lp);
		lp.alpha = 1.0f; // 透明度
		longPressDialog.setCancelable(true);
		longPressDialog.setCanceledOnTouchOutside(true);
		longPressDialog.show();
		initDialogView(dialogview, topicItem);
	}

	// 初始化长按Diaolog控件
	private void initDialogView(View dialogview, final TopicItem topicItem) {
		if (dialogview != null) {
			Button btnCopy = (Button) dialogview.findViewById(R.id.btn_copy);
			Button btnMark = (Button) dialogview.findViewById(R.id.btn_mark);
			LinearLayout lin_mark = (LinearLayout) dialogview.findViewById(R.id.lin_mark);
			if (!BaseDefine.isClientFlag("lmbang")) {
				lin_mark.setVisibility(View.GONE);
			}
			Button btnCancel = (Button) dialogview.findViewById(R.id.btn_cancel);
			btnCopy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					longPressDialog.cancel();
					// 拷贝到系统剪切版
					try {
						ClipboardManager cbm = (ClipboardManager) mActivity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData cp = ClipData.newPlainText("", topicItem.content);
						cbm.setPrimaryClip(cp);
						// 弹窗提醒用户操作
						LmbToast.makeText(mActivity, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
						AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "22");
					} catch (Exception e) {
						e.printStackTrace();
						LmbToast.makeText(mActivity, "拷贝失败", Toast.LENGTH_SHORT).show();
					}

				}
			});
			btnMark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					longPressDialog.cancel();
					reqMarkItem();
					AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "23");
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					longPressDialog.cancel();
				}
			});
		}
	}

	/**
	 * The adapter builds the parameters from tid with an empty comment id and floor 0. The
	 * REQ_TYPE_MARK_ITEM code makes onStart show a loading dialog and onReqSuccess show the server
	 * message.
	 */
	private void reqMarkItem() {
		String url = BaseDefine.host + "/user/mark/comment";
		LinkedHashMap<String, String> params = allCommentsAdapter.getMarkTopicHashMap(tid, "", 0);
		executorService.execute(new LmbRequestRunabel(mActivity, REQ_TYPE_MARK_ITEM, url, params, this));
	}

	/**
	 * Shows the row only when the server says is_myself is 1 and the topic uid equals the
	 * logged-in uid. The row is null for header types 15 and 17, so the check skips it there.
	 * Analytics are sent in both branches.
	 */
	private void setOnlyMeReplyVisiable(int is_myself, String uid) {
		if (rlOnlySelfSeeParent != null && 1 == is_myself && !BaseTools.isEmpty(uid) && uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))) {
			rlOnlySelfSeeParent.setVisibility(View.VISIBLE);
			setOnlyMeReplyListener(rlOnlySelfSeeParent);
			collectTopicOnlyMeReplyData("1");
		} else {
			collectTopicOnlyMeReplyData("2");
		}
	}

	/** 设置话题图片 */
	private void setTopicPicture(TopicItem topicItem) {
		String picUrl = null;
		int picWidth = 0;
		int picHeight = 0;
		if (1 == topicItem.is_long_pic) {
			ivTopicLongPicIcon.setVisibility(View.VISIBLE);
			picUrl = topicItem.long_picture;
			picWidth = topicItem.long_picture_width;
			picHeight = topicItem.long_picture_height;
		} else {
			ivTopicLongPicIcon.setVisibility(View.GONE);
			picUrl = topicItem.picture;
			picWidth = topicItem.width;
			picHeight = topicItem.height;
		}
		if (BaseTools.isEmpty(picUrl)) {
			ivTopicPic.setVisibility(View.GONE);
			ivTopicLongPicIcon.setVisibility(View.GONE);
		} else {
			ivTopicPic.setVisibility(View.VISIBLE);
			if (picWidth > 0 && picHeight > 0) {
				LayoutParams params = ivTopicPic.getLayoutParams();
				LayoutParams parentParams = rlTopicLongPicParent.getLayoutParams();
				if (picWidth > picMaxWidth) {
					// Multiplying before dividing keeps integer precision. Example: with
					// picMaxWidth 1050 and an image of 2100x1400, height = 1050 * 1400 / 2100 =
					// 700.
					params.height = picMaxWidth * picHeight / picWidth;
					params.width = picMaxWidth;
					parentParams.width = picMaxWidth;
				} else {
					params.width = picWidth;
					params.height = picHeight;
					parentParams.width = picWidth;
				}
				imageLoader.displayImage(picUrl, ivTopicPic, OptionsManager.getDisplayImageOptionsBySize(picWidth, picHeight));
			} else {
				setBigImageView(picUrl, ivTopicPic);
			}
			// Tapping always opens topicItem.picture in the image viewer, even when a long picture
			// is shown. It also tells the activity not to post the stop or update the reading
			// time.
			final String bigPicUrl = topicItem.picture;
			ivTopicPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewImage.startViewImage(mActivity, bigPicUrl);
					TopicDetailActivity.setNotPostStopAndNotUpdateTime(mActivity);
				}
			});
		}
	}

	/**
	 * 设置主楼各种标签需要的数据
	 * 
	 * @param containerItem
	 */
	private void setSkipTypeData(final TopicDetailContainerItem containerItem) {
		// 设置对应类型的数据源
		rlSkipGoodsBuyParent.setVisibility(View.GONE);
		rlSkipGroupOrTopicParent.setVisibility(View.GONE);
		rlSkipMallEspecialParent.setVisibility(View.GONE);
		rlSkipTryoutParent.setVisibility(View.GONE);
		rlSkipVedioParent.setVisibility(View.GONE);
		tvSkipLinkText.setVisibility(View.GONE);
		viewSkipItemParent.setVisibility(View.GONE);
		if (containerItem != null && containerItem.topic.attr_info != null && !BaseTools.isEmpty(containerItem.topic.typeid)) {
			final int typeId = Integer.valueOf(containerItem.topic.typeid);
			viewSkipItemParent.setVisibility(View.VISIBLE);
			switch (typeId) {
				// 商品title+商品标价+商品图片
				case 1:
				case 20:
					initTaoBaoOrHehuaData(containerItem.topic.attr_info);
					break;
				// 外链文本
				case 2:
				case 3:
				case 5:
				case 6:
				case 10:
				case 100:
					initLinkTextViewData(containerItem.topic.attr_info, typeId);
					break;
				case 4:// 话题
				case 7:// 帮堂
				case 8:
					initBangOrTopicData(containerItem.topic.attr_info, typeId);
					break;
				case 9:// 视频播放
					rlSkipVedioParent.setVisibility(View.VISIBLE);
					final ImageView ivPic = ivSkipVedioPic;
					imageLoader.displayImage(containerItem.topic.attr_info.picture, ivPic,
							OptionsManager.optionsPicLarge, new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										int bmWidth = loadedImage.getWidth();
										LayoutParams params = ivPic.getLayoutParams();
										// Scales the cover to picMaxWidth whatever its real width.
										// Example: a 600x400 bitmap with picMaxWidth 1050 gets
										// height 1050 * 400 / 600 = 700.
										params.height = picMaxWidth * loadedImage.getHeight() / bmWidth;
										params.width = picMaxWidth;
										ivPic.setImageDrawable(new BitmapDrawable(loadedImage));
										ivPic.setBackgroundDrawable(null);
									} else {
										ivPic.setImageDrawable(null);
										ivPic.setBackgroundResource(R.drawable.sq_loading_large);
									}
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									ivPic.setImageDrawable(null);
									ivPic.setBackgroundResource(R.drawable.sq_loading_large);
								}
							});
					AnalyticsEvent.collectTopicLinkClick(mActivity, "9");
					rlSkipVedioParent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A video id opens the video detail screen with source "13". Without
							// one, the raw video address goes straight to the player.
							if (!BaseTools.isEmpty(containerItem.topic.attr_info.vid)) {
								AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(mActivity, containerItem.topic.attr_info.vid, "13");
							} else {
								AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(mActivity, containerItem.topic.attr_info.video);
							}
							AnalyticsEvent.collectTopicLinkClick(mActivity, "10");
						}
					});
					break;
				case 11:// 商城
					initMallData(containerItem.topic.attr_info);
					break;
			}
		}
	}

	/**
	 * Typeid 4 (topic) shows the author nickname and opens that topic at attrInfoItem.floor.
	 * Typeids 7 and 8 show the member count and open the group chat detail. Each shown card sends
	 * an impression event: "5" for a topic, "7" for a group.
	 */
	private void initBangOrTopicData(final TopicDetailAttrInfoItem attrInfoItem, final int typeId) {
		if (attrInfoItem != null) {
			rlSkipGroupOrTopicParent.setVisibility(View.VISIBLE);
			tvSkipGroupOrTopicAct.setText("进入");
			if (4 == typeId) {
				tvSkipGroupOrTopicName.setText(attrInfoItem.nickname);
			} else {
				tvSkipGroupOrTopicName.setText(attrInfoItem.members + "人");
			}
			mActivity.setEmojiTextView(tvSkipGroupOrTopicTitle, attrInfoItem.title);
			imageLoader.displayImage(attrInfoItem.picture, ivSkipGroupOrTopicPic, options_goods_565);
			rlSkipGroupOrTopicParent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					switch (typeId) {
						case 4:// 话题:跳入话题详情
							TopicDetailActivity.startTopicDetailAct(mActivity, attrInfoItem.tid + "", attrInfoItem.floor, 3);
							AnalyticsEvent.collectTopicLinkClick(mActivity, "8");
							break;
						case 7:// 帮堂
						case 8:
							AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNewFroResult(mActivity, attrInfoItem.gid, 0);
							AnalyticsEvent.collectTopicLinkClick(mActivity, "8");
							break;
					}
				}
			});
			if (4 == typeId) {
				AnalyticsEvent.collectTopicLinkClick(mActivity, "5");
			} else if (7 == typeId || 8 == typeId) {
				AnalyticsEvent.collectTopicLinkClick(mActivity, "7");
			}
		}
	}

	/**
	 * Typeid 10 shows group_text, the others show text. On a tap, the reading time is posted with
	 * code "9" and the target is chosen by typeid. Typeid 10 has no case in the switch, so a tap
	 * on it only records analytics.
	 */
	private void initLinkTextViewData(final TopicDetailAttrInfoItem attrInfoItem, final int typeId) {
		if (attrInfoItem != null) {
			tvSkipLinkText.setVisibility(View.VISIBLE);
			if (10 == typeId) {
				tvSkipLinkText.setText(attrInfoItem.group_text);
			} else {
				tvSkipLinkText.setText(attrInfoItem.text);
			}
			AnalyticsEvent.collectTopicLinkClick(mActivity, "3");
			tvSkipLinkText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// 统计跳链数据收集
					TopicDetailActivity.postTopicTime(mActivity, "9");
					switch (typeId) {
						case 2: {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("url", attrInfoItem.url);
							AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, params);
						}
							break;
						case 3: {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("url", attrInfoItem.url);
							AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, params);
						}
							break;
						case 5: {
							Intent intent = new Intent();
							intent.putExtra("group_buying_id", attrInfoItem.grouponid);
							intent.putExtra("from_class", "topic");
							AppManagerWrapper.getInstance().getAppManger().startGroupBuyingConfirmNewsActivity(mActivity, intent);
						}
							break;
						case 6:
							BaseTools.viewUri(mActivity, attrInfoItem.url);
							break;
						// Example: value "2:123" splits into jumptype "2" and jumpid "123" and
						// opens the live player with source "topic_" + tid. Any other jumptype
						// does nothing.
						case 100:// 直播，value格式为 跳转类型:id
							if (!TextUtil.isEmpty(attrInfoItem.value) && attrInfoItem.value.contains(":")) {
								String[] array_url = attrInfoItem.value.split(":");
								String jumptype = array_url[0];
								String jumpid = array_url[1];
								if ("1".equals(jumptype)) {
									AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(mActivity, jumpid);
								} else if ("2".equals(jumptype)) {
									AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(mActivity, jumpid, "topic_" + tid);
								} else if ("3".equals(jumptype)) {
									AppManagerWrapper.getInstance().getAppManger().startLivePlaybackActivity(mActivity, jumpid, "topic_" + tid);
								} else if ("4".equals(jumptype)) {
									AppManagerWrapper.getInstance().getAppManger().startActivityPlayerByRoomId(mActivity, jumpid, "topic_" + tid);
								}
							}
							break;
					}
					AnalyticsEvent.collectTopicLinkClick(mActivity, "4");
				}
			});
		}
	}

	/**
	 * mall_type selects the card. "27"/"28" show a tryout card with countdown, amount and price.
	 * "6" shows the goods card. "5" shows the special card only when is_promote is "1". Any other
	 * type becomes a link line. Each card is routed to MallComponentListener through its tag, and
	 * exceptions are only logged.
	 */
	private void initMallData(TopicDetailAttrInfoItem attrInfoItem) {
		try {
			String mallType = attrInfoItem.mall_type;
			if (mallType == null || BaseTools.isEmpty(mallType)) {
				return;
			}
			if ("27".equals(mallType) || "28".equals(mallType)) {
				// 试用商品
				rlSkipTryoutParent.setVisibility(View.VISIBLE);
				mActivity.setEmojiTextView(tvSkipTryoutName, attrInfoItem.goods_name);
				setEndTime(attrInfoItem.currtime, attrInfoItem.goods_endtime, tvSkipTryoutEndTime);
				tvSkipTryoutNums.setText("限量" + attrInfoItem.goods_amount + "份");
				tvSkipTryoutPrice.setText("￥" + attrInfoItem.goods_price);
				imageLoader.displayImage(attrInfoItem.picture, ivSkipTryoutPic, options_goods_565);
				initMallListener(rlSkipTryoutParent, attrInfoItem);
			} else if ("6".equals(mallType)) {
				rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
				tvSkipGoodsBuyPrice.setText("¥" + attrInfoItem.goods_price);
				mActivity.setEmojiTextView(tvSkipGoodsBuyDesc, attrInfoItem.goods_name);
				imageLoader.displayImage(attrInfoItem.goods_thumb, ivSkipGoodsPic, options_goods_565);
				initMallListener(rlSkipGoodsBuyParent, attrInfoItem);
			} else if ("5".equals(mallType)) {
				if ("1".equals(attrInfoItem.is_promote)) {
					rlSkipMallEspecialParent.setVisibility(View.VISIBLE);
					mActivity.setEmojiTextView(tvSkipMallEspecialName, attrInfoItem.goods_name);
					setEndTime(attrInfoItem.currtime, attrInfoItem.goods_endtime, tvSkipMallEspecialEndTime);
					setBigImageView(attrInfoItem.goods_thumb, ivSkipMallPic);
					initMallListener(rlSkipMallEspecialParent, attrInfoItem);
				} else {
					rlSkipMallEspecialParent.setVisibility(View.GONE);
				}
			} else {
				// 其它情况一律做外链连接文本处理
				tvSkipLinkText.setVisibility(View.VISIBLE);
				tvSkipLinkText.setText(attrInfoItem.text);
				initMallListener(tvSkipLinkText, attrInfoItem);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 投票
	 * 
	 * @param voting_info
	 */
	private void initVoteView(VoteDataInfo voting_info) {
		if (voting_info != null && voting_info.options != null) {
			mVoteView.setVisibility(View.VISIBLE);
			AnalyticsEvent.collectTopicLinkClick(mActivity, "11");
			// 投票已结束或者已参与投票
			if (voting_info.isVoted() || voting_info.isOutDate()) {
				initIsVotedView(voting_info);
			} else {
				isSingleVote = voting_info.isSingleSelection();
				mVoteMaxCount = voting_info.max_count;
				mVoteMaxCountText = voting_info.max_count_text;
				TextView tv_vote_title = (TextView) mVoteView.findViewById(R.id.tv_vote_title);
				TextView tv_max_count = (TextView) mVoteView.findViewById(R.id.tv_max_count);
				TextView tv_end_time = (TextView) mVoteView.findViewById(R.id.tv_end_time);
				TextView tv_in_total = (TextView) mVoteView.findViewById(R.id.tv_in_total);
				mBtnVote = (Button) mVoteView.findViewById(R.id.btn_vote);
				mBtnVote.setVisibility(View.VISIBLE);
				mVoteView.findViewById(R.id.lay_recent_user).setVisibility(View.GONE);
				tv_vote_title.setText(voting_info.title);
				tv_max_count.setText(voting_info.max_count_text);
				tv_end_time.setText(voting_info.end_time_text);
				tv_in_total.setText(voting_info.total + " 人参与");
				if (voting_info.options != null) {
					LinearLayout layItemVoteChice = (LinearLayout) mVoteView.findViewById(R.id.lay_vote_chice);
					// Clearing the rows first keeps a header reload from adding the options twice.
					layItemVoteChice.removeAllViews();
					for (int i = 0; i < voting_info.options.size(); i++) {
						VoteDataInfo.Options info = voting_info.options.get(i);
						View item_view = LayoutInflater.from(mActivity).inflate(R.layout.item_vote, null);
						item_view.setTag(info);
						layItemVoteChice.addView(item_view);
						ImageView iv_vote_pic = (ImageView) item_view.findViewById(R.id.iv_vote_pic);
						ImageView iv_vote_select = (ImageView) item_view.findViewById(R.id.iv_vote_select);
						TextView tv_vote_content = (TextView) item_view.findViewById(R.id.tv_vote_content);
						tv_vote_content.setText(info.text);
						if (!TextUtil.isEmpty(info.img)) {
							iv_vote_pic.setVisibility(View.VISIBLE);
							imageLoader.displayImage(info.img, iv_vote_pic);
						}
						iv_vote_select.setTag(info.val);
						iv_vote_select.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								clickItemSelectVote((ImageView) v);
							}
						});
						SkinUtil.setTextColor(item_view.findViewById(R.id.tv_vote_content), "gray_2");
						SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_count), "gray_9");
						SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_percent), "vote_text");
						SkinUtil.setBackground(item_view.findViewById(R.id.item_bg), "vote2");
						SkinManager.getInstance().injectSkin(item_view);
					}
				}
				mBtnVote.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clickDoVote();
					}
				});
			}
		}
	}

	/**
	 * 投票结果界面
	 * 
	 * @param voting_info
	 */
	private void initIsVotedView(VoteDataInfo voting_info) {
		TextView tv_vote_title = (TextView) mVoteView.findViewById(R.id.tv_vote_title);
		TextView tv_max_count = (TextView) mVoteView.findViewById(R.id.tv_max_count);
		TextView tv_end_time = (TextView) mVoteView.findViewById(R.id.tv_end_time);
		TextView tv_in_total = (TextView) mVoteView.findViewById(R.id.tv_in_total);
		mVoteView.findViewById(R.id.btn_vote).setVisibility(View.GONE);
		tv_vote_title.setText(voting_info.title);
		tv_max_count.setText(voting_info.max_count_text);
		tv_end_time.setText(voting_info.end_time_text);
		tv_in_total.setText(voting_info.total + " 人参与");
		// 投票选项
		if (voting_info.options != null) {
			LinearLayout mLayVoteChice = (LinearLayout) mVoteView.findViewById(R.id.lay_vote_chice);
			mLayVoteChice.removeAllViews();
			for (int i = 0; i < voting_info.options.size(); i++) {
				VoteDataInfo.Options info = voting_info.options.get(i);
				View item_view = LayoutInflater.from(mActivity).inflate(R.layout.item_vote, null);
				item_view.setTag(info);
				mLayVoteChice.addView(item_view);
				ImageView iv_vote_pic = (ImageView) item_view.findViewById(R.id.iv_vote_pic);
				TextView tv_vote_content = (TextView) item_view.findViewById(R.id.tv_vote_content);
				item_view.findViewById(R.id.iv_vote_select).setVisibility(View.GONE);
				VoteProgressBar pb_vote = (VoteProgressBar) item_view.findViewById(R.id.pb_vote);
				item_view.findViewById(R.id.lay_vote_select_result).setVisibility(View.VISIBLE);
				ImageView iv_vote_is_select = (ImageView) item_view.findViewById(R.id.iv_vote_is_select);
				TextView tv_option_count = (TextView) item_view.findViewById(R.id.tv_option_count);
				TextView tv_option_percent = (TextView) item_view.findViewById(R.id.tv_option_percent);
				tv_vote_content.setText(info.text);
				pb_vote.setProgress(info.percent);
				tv_option_count.setText(info.count + " 票");
				tv_option_percent.setText(info.percent + "%");
				if (!TextUtil.isEmpty(info.img)) {
					iv_vote_pic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(info.img, iv_vote_pic);
				}
				if (1 == info.is_selected) {
					iv_vote_is_select.setVisibility(View.VISIBLE);
				}
				SkinUtil.setTextColor(item_view.findViewById(R.id.tv_vote_content), "gray_2");
				SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_count), "gray_9");
				SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_percent), "vote_text");
				SkinUtil.setBackground(item_view.findViewById(R.id.item_bg), "vote2");
				SkinManager.getInstance().injectSkin(item_view);
			}
		}
		// 最近投票的用户
		if (voting_info.recently_users != null) {
			LinearLayout mLayRecentlyUser = (LinearLayout) mVoteView.findViewById(R.id.lay_recent_user);
			mLayRecentlyUser.setVisibility(View.VISIBLE);
			mLayRecentlyUser.removeAllViews();
			// The bound i <= 7 shows at most eight recent voter avatars. Example: with 12 recent
			// users, indexes 0 to 7 are added. Each avatar opens that user's profile.
			for (int i = 0; i < voting_info.recently_users.size() && i <= 7; i++) {
				VoteDataInfo.Recently_users info = voting_info.recently_users.get(i);
				View item_view = LayoutInflater.from(mActivity).inflate(R.layout.item_recently_user, null);
				item_view.setTag(info);
				mLayRecentlyUser.addView(item_view);
				ImageView iv_user = (ImageView) item_view.findViewById(R.id.iv_user);
				imageLoader.displayImage(info.face, iv_user, OptionsManager.roundedGroup_headOptions);
				item_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						VoteDataInfo.Recently_users info = (VoteDataInfo.Recently_users) v.getTag();
						AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, "" + info.uid);
						AnalyticsEvent.collectTopicLinkClick(mActivity, "13");
					}
				});
			}
		}
	}

	// 修改选中背景
	private void clickItemSelectVote(ImageView v) {
		String val = (String) v.getTag();
		if (!isSingleVote) {
			boolean is_select = false;
			for (String select_id : mVoteSelectItems) {
				if (select_id.equals(val)) {
					is_select = true;
					break;
				}
			}
			if (is_select) {
				mVoteSelectItems.remove(val);
				v.setImageResource(R.drawable.vote_normal);
			} else {
				if (isSingleVote || mVoteMaxCount != mVoteSelectItems.size()) {
					mVoteSelectItems.add(val);
					if (SkinUtil.getdrawableByName("vote_select") != null) {
						v.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
					} else {
						v.setImageResource(R.drawable.vote_select);

					}
				} else {
					showShortToast(mVoteMaxCountText);
				}
			}
		} else {
			// In single-choice mode, tapping the chosen option again clears it. Tapping another
			// option un-checks the previous icon, removes its value, and records the new icon in
			// mOldSingleImg.
			if (mVoteSelectItems.size() == 1 && val.equals(mVoteSelectItems.get(0))) {
				mVoteSelectItems.remove(val);
				v.setImageResource(R.drawable.vote_normal);
				mOldSingleImg = null;
			} else {
				if (mOldSingleImg != null) {
					String old_val = (String) mOldSingleImg.getTag();
					mVoteSelectItems.remove(old_val);
					mOldSingleImg.setImageResource(R.drawable.vote_normal);
				}
				mVoteSelectItems.add(val);
				if (SkinUtil.getdrawableByName("vote_select") != null) {
					v.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
				} else {
					v.setImageResource(R.drawable.vote_select);
				}
				mOldSingleImg = v;
			}
		}
		if (mVoteSelectItems.isEmpty()) {
			mBtnVote.setClickable(false);
			mBtnVote.setBackgroundResource(R.drawable.btn_vote_gray);
		} else {
			mBtnVote.setClickable(true);
			if (SkinUtil.getdrawableByName("btn_vote_red") != null) {
				mBtnVote.setBackgroundDrawable(SkinUtil.getdrawableByName("btn_vote_red"));
			} else {
				mBtnVote.setBackgroundResource(R.drawable.btn_vote_red);
			}
		}
	}

	// 点击投票
	private void clickDoVote() {
		if (mVoteSelectItems.size() == 0) {
			showShortToast("请选择投票选项");
			return;
		} else {
			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
			StringBuilder option_builder = new StringBuilder();
			for (int i = 0; i < mVoteSelectItems.size(); i++) {
				option_builder.append(mVoteSelectItems.get(i));
				if (i < mVoteSelectItems.size() - 1) {
					option_builder.append(",");
				}
			}
			actionReqVoteResult(uid, tid, "0", option_builder.toString());
			// 点击投票按钮点击量
			AnalyticsEvent.collectTopicLinkClick(mActivity, "12");
		}
	}

	/**
	 * Posts the vote with mvc=1. The REQ_TYPE_VOTE_RESULT reply goes through onSuccess and ends in
	 * respVoteResult.
	 */
	private void actionReqVoteResult(String uid, String tid, String cid, String opition) {
		String url = BaseDefine.host + "/topic-vote/result";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("uid", uid);
		params.put("tid", tid);
		params.put("cid", cid);
		params.put("options", opition);
		executorService.execute(new LmbRequestRunabel(mActivity, REQ_TYPE_VOTE_RESULT, url, params, this));
	}

	// 解析投票结果
	private void respVoteResult(String result) {
		LmbRequestResult<VoteDataInfo> dataResult = GsonDealWith.parseLmbResult(result, VoteDataInfo.class);
		if ("0".equals(dataResult.ret)) {
			initIsVotedView(dataResult.data);
		} else {
			showShortToast(dataResult.msg);
		}
	}

	/**
	 * A difference of zero or less shows the ended text. Otherwise the largest non-zero unit picks
	 * the format. A non-zero day count gives days followed by hour:minute:second. An empty hour
	 * gives a leading "00:". If every part is empty, only the "距离结束:" prefix is shown.
	 */
	private void setEndTime(long currtime, long goods_endtime, TextView tvSkipTryoutEndTime) {
		long timeStamp = goods_endtime - currtime;
		if (0 >= timeStamp) {
			tvSkipTryoutEndTime.setText("已结束");
		} else {
			long day = Tools.calDay(timeStamp);
			String hour = Tools.calHour(timeStamp);
			String minute = Tools.calMinute(timeStamp);
			String sec = Tools.calSecond(timeStamp);
			String text = "距离结束:";
			if (0 != day) {
				text = text + day + "天" + hour + ":" + minute + ":" + sec;
			} else if (!BaseTools.isEmpty(hour)) {
				text = text + hour + ":" + minute + ":" + sec;
			} else if (!BaseTools.isEmpty(minute)) {
				text = text + "00:" + minute + ":" + sec;
			} else if (!BaseTools.isEmpty(sec)) {
				text = text + "00:00:" + sec;
			}
			tvSkipTryoutEndTime.setText(text);
		}
	}

	/**
	 * All mall cards share one listener, and the item travels in the view tag. A view reused for
	 * another card simply gets the new item.
	 */
	private void initMallListener(View view, TopicDetailAttrInfoItem mallAttrInfoItem) {
		view.setTag(mallAttrInfoItem);
		view.setOnClickListener(mallSkipComponentListener);
	}

	/**
	 * Opens a mall screen based on mall_type. The same goods_id extra goes under different keys
	 * for different screens. A type not listed here does nothing, and any failure, such as a wrong
	 * tag type, is only logged.
	 */
	private class MallComponentListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				TopicDetailAttrInfoItem attrInfoItem = (TopicDetailAttrInfoItem) v.getTag();
				if (attrInfoItem == null || attrInfoItem.mall_type == null) {
					return;
				}
				if ("1".equals(attrInfoItem.mall_type)) {
					// 跳转至积分商城首页
					Intent intent = new Intent();
					intent.setClass(mActivity, MallMainActivity.class);
					intent.putExtra("JumpMallRefer", "Topic");
					mActivity.startActivity(intent);
				} else if ("2".equals(attrInfoItem.mall_type)) {
					// 跳转特卖专区
					Intent intent = new Intent();
					intent.setClass(mActivity, MallSpecialStore.class);
					intent.putExtra("special_id", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("3".equals(attrInfoItem.mall_type)) {
					// 跳转普通专区
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsListActivity.class);
					Action action = new Action();
					action.put("id", attrInfoItem.goods_id);
					intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.goodslist_please_input_keyword));
					intent.putExtra("android.intent.extra.ACTION", action);
					mActivity.startActivity(intent);
				} else if ("4".equals(attrInfoItem.mall_type)) {
					// 进入商品详情
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("mallrefer", "topic");
					intent.putExtra("goodsId", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("5".equals(attrInfoItem.mall_type)) {
					// 进入特卖列表
					Intent intent = new Intent(mActivity, SpecialListActivity.class);
					intent.putExtra("id", attrInfoItem.goods_id);
					intent.putExtra("mallrefer", "topic");
					mActivity.startActivity(intent);
				} else if ("6".equals(attrInfoItem.mall_type)) {
					// 进入商品详情页-积分秒杀
					Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
					intent.putExtra("mallrefer", "topic");
					intent.putExtra("secondKill", true);
					intent.putExtra("refId", "" + attrInfoItem.skill_id);
					intent.putExtra("goodsId", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("22".equals(attrInfoItem.mall_type)) {
					AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailActivity(mActivity, attrInfoItem.goods_id);
				} else if ("23".equals(attrInfoItem.mall_type)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(mActivity, intent);
				} else if ("25".equals(attrInfoItem.mall_type)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AppManagerWrapper.getInstance().getAppManger().startTryoutSecGrabActivity(mActivity, intent);
				} else if ("26".equals(attrInfoItem.mall_type)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AppManagerWrapper.getInstance().getAppManger().startTryoutApplyListActivity(mActivity, intent);
				} else if ("27".equals(attrInfoItem.mall_type)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("goodsid", attrInfoItem.goods_id);
					AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailSecondGrabAct(mActivity, intent);
				} else if ("28".equals(attrInfoItem.mall_type)) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("tryId", attrInfoItem.goods_id);
					AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailApplyTryOutAct(mActivity, intent);
				} else if ("29".equals(attrInfoItem.mall_type)) {
					AppManagerWrapper.getInstance().getAppManger().startTryoutEssenceActivity(mActivity, null);
				} else if ("30".equals(attrInfoItem.mall_type)) {
					AppManagerWrapper.getInstance().getAppManger().startTryoutReportListActivity(mActivity, attrInfoItem.trycenter_id, attrInfoItem.trycenter_typeid);
				} else if ("31".equals(attrInfoItem.mall_type)) {
					// 跳转积分秒杀
					Intent intent = new Intent(mActivity, IntegralPointSeckill.class);
					intent.putExtra("seckillId", attrInfoItem.skill_id);
					intent.putExtra("goods_id", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Used when the picture size is not known in advance. Only a bitmap wider than picMaxWidth is
	 * scaled down in proportion. Narrower bitmaps keep the current layout size. A null bitmap or a
	 * failed load falls back to the large loading placeholder as the background.
	 */
	@Override
	protected void setBigImageView(String picUrl, final ImageView ivPic) {
		imageLoader.displayImage(picUrl, ivPic, OptionsManager.optionsPicLarge, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					int bmWidth = loadedImage.getWidth();
					if (picMaxWidth < bmWidth) {
						LayoutParams params = ivPic.getLayoutParams();
						params.height = picMaxWidth * loadedImage.getHeight() / bmWidth;
						params.width = picMaxWidth;
						ivPic.setImageDrawable(new BitmapDrawable(loadedImage));
					}
					ivPic.setBackgroundDrawable(null);
				} else {
					ivPic.setImageDrawable(null);
					ivPic.setBackgroundResource(R.drawable.sq_loading_large);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ivPic.setImageDrawable(null);
				ivPic.setBackgroundResource(R.drawable.sq_loading_large);
			}
		});
	}

	/**
	 * 设置Banner数据
	 */
	private void setAdInfo(TopicDetailADItem ad_info) {
		try {
			if (ad_info != null && 1 == ad_info.is_show) {
				rlBannerParent.setVisibility(View.VISIBLE);
				adViewPager.setAdSize(2);
				adViewPager.hasClose(true);
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("mvc", "1");
				if (BaseDefine.isClientFlag("lmbang")) {
					params.put("pid", "93");
				} else if (BaseDefine.isClientFlag("preg")) {
					params.put("pid", "212");
				}
				params.put("ext_data", URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
				adViewPager.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
			} else {
				rlBannerParent.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置推荐话题
	protected void updateCommonFootViewData(TopicDetailContainerItem containerItem) {
		llFootParent.setVisibility(View.GONE);
		if (containerItem != null && containerItem.recommend != null && 1 == containerItem.recommend.has_data) {
			llFootParent.setVisibility(View.VISIBLE);
			addRecommendTopic(containerItem.recommend.list);
		}
	}

	/**
	 * 添加推荐话题
	 * 
	 * @param recommendList
	 */
	private void addRecommendTopic(List<TopicDetailRecommendItem> recommendList) {
		int size = recommendList.size();
		llRecommendContainer.removeAllViews();
		int itemWidth = BaseTools.getScreenSize(mActivity).x - BaseTools.dip2px(mActivity, 50);
		LmbBaseActivity baseActivity = mActivity;
		for (int i = 0; i < size; i++) {
			final TopicDetailRecommendItem recommendItem = recommendList.get(i);
			View view = View.inflate(mActivity, R.layout.topic_detail_item_list_foot, null);
			TextView tvRecommendTitle = (TextView) view.findViewById(R.id.tv_recommend_topic_title);
			TextView tvRecommendContent = (TextView) view.findViewById(R.id.tv_recommend_topic_content);
			ImageView ivRecommendPic = (ImageView) view.findViewById(R.id.iv_recommend_topic_pic);
			baseActivity.setEmojiTextView(tvRecommendTitle, recommendItem.title);
			baseActivity.setEmojiTextView(tvRecommendContent, recommendItem.content);
			imageLoader.displayImage(recommendItem.picture, ivRecommendPic, OptionsManager.optionsPicMidle);
			final String tid = recommendItem.id;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TopicDetailActivity.startTopicDetailAct(mActivity, tid, 29);
					TopicDetailActivity.postTopicTime(mActivity, "6");
					AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "27");
				}
			});
			view.findViewById(R.id.ll_recommended_topic_parent).getLayoutParams().width = itemWidth;
			llRecommendContainer.addView(view);
			SkinUtil.setTextColor(view.findViewById(R.id.tv_recommend_topic_title), "gray_2");
			SkinUtil.setTextColor(view.findViewById(R.id.tv_recommend_topic_content), "gray_5");
			SkinManager.getInstance().injectSkin(view.findViewById(R.id.rl_recommended_parent));
		}
	}

	/**
	 * 添加标签
	 * 
	 * @param tags
	 * @param flowLayoutTag
	 */
	private void initTagView(List<TopicDetailTagItem> tags, FlowLayout flowLayoutTag) {
		if (!containerItem.isBangEmpty()) {
			if (tags == null) {
				tags = new ArrayList<TopicDetailTagItem>();
			}
			TopicDetailTagItem tagItem = new TopicDetailTagItem();
			tagItem.id = containerItem.bang.bid;
			tagItem.name = containerItem.bang.title;
			tagItem.isBangTag = true;
			tags.add(0, tagItem);
		}
		if (BaseTools.isListEmpty(tags)) {
			flowLayoutTag.setVisibility(View.GONE);
		} else {
			flowLayoutTag.removeAllViews();
			flowLayoutTag.setVisibility(View.VISIBLE);
			final int padding = BaseTools.dip2px(mActivity, 12);
			for (int i = 0; i < tags.size(); i++) {
				TopicDetailTagItem tagItem = tags.get(i);
				TextView bt = new TextView(mActivity);
				// A tag without a name shows "未知".
				bt.setText(tags.get(i).name != null ? tagItem.name : "未知");
				// 单行居中
				bt.setTextColor(SkinUtil.getColorByName("gray_9"));
				bt.setGravity(Gravity.CENTER);
				if (null != SkinUtil.getNinePatchDrawable("tag_button")) {
					SkinUtil.setBackgroundNinePatch(bt, "tag_button");
				} else {
					bt.setBackgroundResource(R.drawable.tag_button);
				}
				SkinUtil.injectSkin(bt);
				bt.setTextSize(13);
				bt.setPadding(padding, 0, padding, 0);
				bt.setTag(tagItem);
				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicDetailTagItem tagItem = (TopicDetailTagItem) v.getTag();
						if (tagItem.isBangTag) {
							AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mActivity, tagItem.id, "3_10");
							// 统计跳链数据收集
							TopicDetailActivity.postTopicTime(mActivity, "2");
							AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "14");
						} else {
							Intent intent = new Intent();
							intent.putExtra("tagId", tagItem.id);
							intent.putExtra("title", tagItem.name);
							intent.putExtra("fromName", "topic");
							AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(mActivity, intent);
							TopicDetailActivity.postTopicTime(mActivity, "3");
							AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "15");
						}
					}
				});
				flowLayoutTag.addView(bt);
			}
		}
	}

	/**
	 * 是否楼主发布回复
	 * 
	 * @param is_can_comment
	 * @param uid
	 *            :帖子的uid
	 */
	private void setPromiseComment(int is_can_comment, String uid) {
		if (!BaseTools.isEmpty(uid) && uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))) {
			isPromiseComment = true;
		} else if (1 == is_can_comment) {
			isPromiseComment = true;
		}
	}

	/**
	 * 是否游客登录
	 * 
	 * @return
	 */
	private boolean isJumpLoginAct() {
		boolean jumped = false;
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
			AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
			jumped = true;
		}
		return jumped;
	}

	/**
	 * Header views are matched by identity and bar or popup views by id. The like and favorite
	 * actions need a real login first. Exceptions from any branch are only logged.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v == ivTopicReport) {
				reportDialog();
			} else if (v == tvTopicLike) {
				if (!isJumpLoginAct()) {
					TopicItem topicItem = (TopicItem) tvTopicLike.getTag();
					requestLike(bid, tid, "0", "0", topicItem.is_like);
					AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "16");
				}
			} else if ((v == ivUserHeadPic) || (v == tvUserNickName)) {
				AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, containerItem.uid);
				// 统计跳链数据收集
				TopicDetailActivity.postTopicTime(mActivity, "4");
				AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "18");
			} else if (v.getId() == R.id.bar_roaming) {
				mRoamController.show();
				AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "1");
			} else if (v.getId() == R.id.bar_collection) {
				if (!isJumpLoginAct()) {
					reqChangeFavorite();
					AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "2");
				}
			} else if (v.getId() == R.id.bar_page) {
				changePage();
				if (mPageListView != null) {
					// Scrolls the popup so the current page shows. Example: on page 4,
					// mPageListSelect is 4 and the list is set to index 3.
					if (mPageListSelect - 1 <= mTotalPage) {
						mPageListView.setSelection(mPageListSelect - 1);
					}
				}
				AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "3");
			} else if (v.getId() == R.id.first_page) {
				// First and last page go through loadDetailByPageNo. The highlight is updated
				// before the popup closes, so it is right when the popup opens again.
				loadDetailByPageNo(1);
				mPageListSelect = 1;
				dismissPopWindow();
			} else if (v.getId() == R.id.last_page) {
				loadDetailByPageNo(mTotalPage);
				mPageListSelect = mTotalPage;
				dismissPopWindow();
			} else if (v.getId() == R.id.tv_detail_item_reply) {
				// Both reply buttons first tell the activity not to post the stop event or update
				// the reading time, because they move to another screen.
				TopicDetailActivity.setNotPostStopAndNotUpdateTime(mActivity);
				if (!isJumpLoginAct()) {
					reqTopicReply();
					AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "5");
				}
			} else if (v.getId() == R.id.bar_reply) {
				TopicDetailActivity.setNotPostStopAndNotUpdateTime(mActivity);
				reqTopicReply();
				AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "4");
			} else if (v.getId() == R.id.tv_read_to_position) {
				jumpToRecordPosition();
			} else if (v.getId() == R.id.v_close_position) {
				closeRecordPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A question topic (typeid 15) that is still unsolved rejects replies from users who cannot
	 * comment. Otherwise users who may reply get the reply screen with request code 12, and the
	 * rest see the "author closed replies" toast.
	 */
	private void reqTopicReply() {
		if (!isJumpLoginAct()) {
			TopicItem topicItem = null;
			if (tvTopicLike != null && tvTopicLike.getTag() != null) {
				topicItem = (TopicItem) tvTopicLike.getTag();
			}
			if ("15".equals(topicItem.typeid) && topicItem.is_solve == 0 && !isPromiseComment) {
				showShortToast("专家回复解决问题后，妈妈们可参与讨论");
			} else {
				if (isPromiseComment) {
					ReplyTopicActivity.startActForResult(mActivity, topicItem, bid, bName, bPic, "11", 0, REPLY_TOPIC_REQ_CODE);
				} else {
					showShortToast("楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。");
				}
			}
		}
	}

	/**
	 * Request code passed to ReplyTopicActivity.startActForResult for the reply screen.
	 */
	public static final int REPLY_TOPIC_REQ_CODE = 12;
	private Dialog onlyMeReplyDialog;

	/**
	 * 举报框
	 */
	private void reportDialog() {
		String msg = "你确定要举报该楼层吗？";
		BaseTools.showConfirmDialog(mActivity, msg, R.string.dialog_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestReport(tid);
				AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "17");
			}
		}, false);
	}

	/**
	 * Called after a reply, with the replied floor and the new floor. Topics with fewer than 20
	 * comments reload page 1 and return to the first visible position. Larger topics act only when
	 * loading had already reached the end. They then either fetch the newest replies or jump to
	 * the remembered floor.
	 */
	public void reqRefreshDataAfterReply(int floorNum, int new_floorNum) {
		if (new_floorNum > 0) {
			try {
				int position = lvAllTopicFragment.getFirstVisiblePosition();
				int comments = StringUtils.toInt(allCommentsAdapter.topicItem.comments, 0);
				if (comments < PAGE_SIZE) {
					mLastReadFloorNum = position;
					goToPosition = true;
					reqFirstPageTopic();
				} else if (isLoadAllData) {
					if (floorNum == 0) {
						// With no replied floor, the target is the floor of the first visible
						// comment, using the position - 2 mapping; positions 0 to 2 are used as
						// they are.
						int current_floornum = position;
						if (position > 2) {
							TopicDetailCommentsItem item = allCommentsAdapter.getItem(position - 2);
							current_floornum = item.floornum;
						}
						mLastReadFloorNum = current_floornum;
					} else {
						mLastReadFloorNum = floorNum;
					}
					boolean isTotalALl = true;
					// Example: mTotalPage 5 gives room for 100 rows. With 85 loaded the gap is 15,
					// so the last page is polled for new replies. With 70 loaded the gap is 30, so
					// the list jumps to the floor instead.
					if (mTotalPage * PAGE_SIZE - allCommentsAdapter.getCount() >= PAGE_SIZE) {
						isTotalALl = false;
					}
					if (isTotalALl) {
						loadNewReply(mTotalPage);
					} else {
						jumpToRecordPosition();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Resets both the request page and the popup highlight before a subclass reloads from the top.
	 */
	private void reqFirstPageTopic() {
		mCurrPage = 1;
		mPageListSelect = 1;
		reqTopicData();
	}

	/**
	 * Each tab sends its page request here. It is called on create, reload, load-more, refresh and
	 * adopt.
	 */
	protected abstract void reqTopicData();

	/**
	 * 加载话题详情
	 */
	protected void reqTopicDetail(String needBangInfo, String from) {
		if ((1 != mCurrPage || !(this instanceof TopicDetailAllFragment)) && !isRefreshing) {
			if (!clickToReload.isShown()) {
				showLoadingDialog(mActivity);
			}
		}
		if (BaseTools.isEmpty(needBangInfo)) {
		}
		String url = BaseDefine.host + "/topic/info/index";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("isfloor", mIsLord ? "1" : "0");
		params.put("ispic", mIsPic ? "1" : "0");
		params.put("bi", "1");
		params.put("source_from", source_from);
		params.put("tid", tid);
		params.put("p", "" + mCurrPage);
		params.put("ps", "20");
		executorService.execute(new LmbRequestRunabel(mActivity, REQ_TYPE_DETAIL, url, params, this));
	}

	/**
	 * Only the mark request shows a loading dialog at start. Other requests show one, if at all,
	 * before they are sent.
	 */
	@Override
	public void onStart(int type) {
		if (type == REQ_TYPE_MARK_ITEM) {
			showLoadingDialog(mActivity);
		}
	}

	/**
	 * A failed later page ends load-more with an error state and sets isLoadAllData so no more
	 * pages are requested. A failed first page shows the reload screen.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading();
		setRefreshComplete();
		if (mCurrPage > 1) {
			lvAllTopicFragment.setOnLoadingMoreCompelete(false, true);
			isLoadAllData = true;
		} else {
			setReloadVisiable();
		}
	}

	/**
	 * final, so every reply is routed the same way. ret "0" goes to onReqSuccess. For detail
	 * requests, "02", "03" and "04" show a dialog that closes the screen. Other codes show the
	 * server message. The finally block always ends the refresh and the loading dialog, even when
	 * parsing throws.
	 */
	@Override
	public final void onSuccess(int type, String url, Map<String, String> params, String result) {
		try {
			LmbRequestResult retData = com.lanravo.domain.GsonDealWith.parseReqRetData(mActivity, result, true);
			if ("0".equals(retData.ret)) {
				onReqSuccess(type, url, params, result, retData);
			} else if (REQ_TYPE_DETAIL == type && ("03".equals(retData.ret) || "04".equals(retData.ret))) {
				finishActivityDialog(retData.msg);
			} else if (REQ_TYPE_DETAIL == type && "02".equals(retData.ret)) {
				finishActivityDialog(retData.msg);
			} else {
				showShortToast(retData.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setReloadVisiable();
		} finally {
			setRefreshComplete();
			dismissLoading();
		}
	}

	/**
	 * The single button dismisses the dialog and finishes the host activity.
	 */
	private void finishActivityDialog(String msg) {
		BaseTools.showOneButtonDialog(mActivity, msg, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mActivity.finish();
			}
		});
	}

	/**
	 * Dispatches successful replies by request type. The literal cases 1, 4 and 6 match the flags
	 * passed to requestNetWork by requestReport, requestLike and requestSettingOnlyMeReply.
	 */
	protected void onReqSuccess(int type, String url, Map<String, String> params, String result, LmbRequestResult retData)
			throws Exception {
		switch (type) {
			case REQ_TYPE_MARK_ITEM: {
				showShortToast(retData.msg);
				break;
			}
			case REQ_TYPE_DETAIL:// 话题详情刷新
			{
				parseTopicDetail(result);
			}
				break;
			case REQ_TYPE_CHANGE_PAGE:// 切换页码刷新数据
			{
				respChangePageDetail(result);
			}
				break;
			case 1:// 举报
			{
				LmbToast.makeText(mActivity, "感谢您的举报，我们会核实情况后做出严肃处理", Toast.LENGTH_SHORT).show();
			}
				break;
			case 4:// 点赞
			{
				// The like result is applied to the TopicItem kept in the view tag. Liking adds
				// one. Unliking subtracts one but never goes below zero. The activity plays the
				// matching animation with the tip text parsed from the reply.
				TopicItem topicItem = (TopicItem) tvTopicLike.getTag();
				try {
					if (topicItem.is_like == 0) {
						topicItem.is_like = 1;
						topicItem.like_num = topicItem.like_num + 1;
						tvTopicLike.setText("" + topicItem.like_num);
						setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_high_lmb);
						((TopicDetailActivity) mActivity).showLikeAnim(true, TipsInfo.getTipsMsg(result));
					} else {
						topicItem.is_like = 0;
						topicItem.like_num = topicItem.like_num > 0 ? topicItem.like_num - 1 : 0;
						tvTopicLike.setText("" + topicItem.like_num);
						Drawable drawable = SkinUtil.getdrawableByName("tzxq_praise_grey");
						if (drawable != null) {
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tvTopicLike.setCompoundDrawables(drawable, null, null, null);
						} else {
							setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_grey);
						}
						((TopicDetailActivity) mActivity).showLikeAnim(false, TipsInfo.getTipsMsg(result));
					}
					tvTopicLike.setTag(topicItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 6:// 设置所有人回复
			{
				LmbToast.makeText(mActivity, "成功设置所有人可回复", Toast.LENGTH_SHORT).show();
				// Once replies are open to everyone, the row that offered the switch is hidden.
				rlOnlySelfSeeParent.setVisibility(View.GONE);
				break;
			}
			case REQ_TYPE_NEW_REPLAY:// 删除或回复后，刷新后续的回复
			{
				respNewReply(result);
				break;
			}
			case REQ_TYPE_FAVORITE:// 收藏
			{
				respFavorite(retData);
				break;
			}
			case REQ_TYPE_REMOVE_FAVORITE:// 取消收藏
			{
				respReomveFavorite(retData);
				break;
			}
			case REQ_TYPE_VOTE_RESULT:// 投票
			{
				respVoteResult(result);
				break;
			}
		}
	}

	/**
	 * 解析第一次请求的详情数据
	 * 
	 * @param result
	 */
	private void parseTopicDetail(String result) {
		containerItem = TopicDetailContainerItem.respData(result);
		boolean isCommentListEmpty = true;
		if (containerItem != null) {
			setBangData(containerItem.bang);
			if (1 == mCurrPage && containerItem.topic != null) {
				setShareTopicMenu(containerItem);
				allCommentsList.clear();
				// Page 1 records the topic in the roaming history and gives the controller the
				// recommendation list.
				mRoamController.recordToTbTopic(mActivity, containerItem.topic.id, containerItem.topic.title);
				mRoamController.addAboutListData(containerItem.recommend.list);
				allCommentsAdapter.topicTypeId = containerItem.topic.typeid;
				if (!hadInitHeadView) {
					hadInitHeadView = true;
					initHeadView(containerItem.topic.typeid);
				}
				updateHeadViewData(containerItem.topic.typeid);
				allCommentsAdapter.topicItem = containerItem.topic;
				allCommentsAdapter.setTopicUid(containerItem.uid);
				allCommentsAdapter.setPromiseComment(containerItem.is_can_comment);
				allCommentsAdapter.setBangId(containerItem.bang.bid);
				setPromiseComment(containerItem.is_can_comment, containerItem.uid);
				int comment_count = containerItem.comment_count;
				// Rounds up. Example: 41 comments gives 41 % 20 = 1, so 2 + 1 = 3 pages; 40
				// comments gives 2 pages.
				mTotalPage = comment_count % 20 == 0 ? comment_count / 20 : (comment_count / 20) + 1;
				updateCommonFootViewData(containerItem);
				isfav = containerItem.isfav;
				changeIvFavorite();
				setClickToReloadGone();
			}
			// 评论数据部分
			isCommentListEmpty = addCommentList();
			// The last page counts as empty, so setLoadingComplete ends load-more and shows the
			// footer even when this page added rows.
			if (1 == containerItem.is_last_page) {
				isCommentListEmpty = true;
			}
			// Position is restored only after page 1. A launch floor has priority; otherwise the
			// saved floor banner is offered, unless a reply refresh already set a target.
			if (1 == mCurrPage) {
				if (mLastReadFloorNum > 0 && goToReplyFloorNum) {
					jumpToRecordPosition();
				} else {
					if (!goToPosition) {
						readPositionFromTb(tid);
					}
				}
			}
			// The increment comes before setLvSelection, which therefore treats mCurrPage - 1 as
			// the page just loaded.
			mCurrPage++;
			isFrist = false;// 第一次完成，改变成false
			setLvSelection();
		} else if (allCommentsList.size() == 0) {
			setLoadDataEmpty();
		}
		setLoadingComplete(isCommentListEmpty);
	}

	/**
	 * 添加评论数据
	 */
	private boolean addCommentList() {
		boolean emptyFlag = false;
		if (BaseTools.isEmpty(allCommentsAdapter.topicTypeId) && containerItem.topic != null) {
			allCommentsAdapter.topicTypeId = containerItem.topic.typeid;
		}
		if (allCommentsAdapter.topicTypeId != null && "15".equals(allCommentsAdapter.topicTypeId)) {
			emptyFlag = true;

			if (!BaseTools.isListEmpty(containerItem.comment_list)) {
				emptyFlag = false;
				addAll(containerItem.comment_list);
			}

			if (!BaseTools.isListEmpty(containerItem.quest_other_comment)) {
				emptyFlag = false;
				if (1 == mCurrPage) {
					containerItem.quest_other_comment.get(0).isOtherAnsShow = true;
				}
				addAll(containerItem.quest_other_comment);
			}

			if (!emptyFlag) {
				allCommentsAdapter.notifyDataSetChanged();
			}
		} else {
			if (!BaseTools.isListEmpty(containerItem.comment_list)) {
				boolean is_add = addAll(containerItem.comment_list);
				allCommentsAdapter.notifyDataSetChanged();
				if (!is_add) {
					emptyFlag = true;
				}
			} else {
				emptyFlag = true;
			}
		}
		return emptyFlag;
	}

	/**
	 * When the saved setting getTopicShowOrDel is on, every comment is added. Otherwise comments
	 * with visible 0 are skipped. The return value tells whether at least one row was appended.
	 */
	private boolean addAll(List<TopicDetailCommentsItem> commentList) {
		boolean is_add = false;
		if (SharePersistent.getInstance().getTopicShowOrDel(mActivity)) {
			is_add = true;
			allCommentsList.addAll(commentList);
		} else {
			for (TopicDetailCommentsItem commentsItem : commentList) {
				if (commentsItem.visible != 0) {
					is_add = true;
					allCommentsList.add(commentsItem);
				}
			}
		}
		return is_add;
	}

	/**
	 * Flags every comment in the list as an answer row.
	 */
	private void setQuestionCommentTag(List<TopicDetailCommentsItem> questionCommentList) {
		for (TopicDetailCommentsItem item : questionCommentList) {
			item.isAnswerTag = true;
		}
	}

	/**
	 * 回复后或者删除后，继续请求后面的楼层
	 * 
	 * @param result
	 */
	private void respNewReply(String result) {
		TopicDetailContainerItem replyContainerItem = TopicDetailContainerItem.respData(result);
		if (replyContainerItem != null) {
			containerItem = replyContainerItem;
			if (!BaseTools.isListEmpty(replyContainerItem.comment_list)) {
				// Floor of the last loaded row. This assumes the adapter already holds at least
				// one comment.
				final int end_floornum = allCommentsAdapter.getItem(allCommentsAdapter.getCount() - 1).floornum;
				if (!isReplyNewPage) {
					isReplyNewPage = true;
					// Example: last floor 57 gives 57 % 20 = 17, so the page is 57 / 20 + 1 = 3.
					mCurrPage = end_floornum % PAGE_SIZE == 0 ? (end_floornum / PAGE_SIZE) : (end_floornum / PAGE_SIZE) + 1;
				}
				List<TopicDetailCommentsItem> replay_new_list = new ArrayList<TopicDetailCommentsItem>();
				int size = replyContainerItem.comment_list.size();
				// The scan goes backwards and stops at the first floor not above end_floornum, so
				// only the newer part of the page is collected. Reversing restores ascending
				// order.
				for (int i = size; i > 0; i--) {
					TopicDetailCommentsItem item = replyContainerItem.comment_list.get(i - 1);
					if (item.floornum <= end_floornum) {
						break;
					} else {
						replay_new_list.add(item);
					}
				}
				if (replay_new_list.isEmpty()) {
					isLoadAllData = false;
				} else {
					isLoadAllData = true;
					Collections.reverse(replay_new_list);
					addAll(replay_new_list);
					allCommentsAdapter.notifyDataSetChanged();
				}
			}
			if (!isLoadAllData) {
				if (mCurrPage <= mTotalPage + 2) {
					loadNewReply(mCurrPage);
					mCurrPage++;
				}
			} else {
				isReplyNewPage = false;
			}
		}
	}

	private boolean isReplyNewPage = false;

	// 解析换页的数据
	private void respChangePageDetail(String result) {
		containerItem = TopicDetailContainerItem.respData(result);
		boolean isCommentListEmpty = true;
		if (containerItem != null) {
			if (!BaseTools.isListEmpty(containerItem.comment_list)) {
				allCommentsList.clear();
				addAll(containerItem.comment_list);
				allCommentsAdapter.notifyDataSetChanged();
				// 设置显示的position
				// 如果是第一页，就显示1，如果不是第一页，就显示2
				if (mCurrPage == 1) {
					lvAllTopicFragment.setSelection(1);
				} else {
					lvAllTopicFragment.setSelection(2);
				}
				isCommentListEmpty = false;
			}
			mCurrPage++;
			setLvSelection();
		}
		setLoadingComplete(isCommentListEmpty);
	}

	/**
	 * Hides the reload screen. An empty result while mCurrPage is still 1 shows the empty state. A
	 * later empty page marks everything loaded and shows the footer. Any rows loaded just end
	 * load-more normally.
	 */
	private void setLoadingComplete(boolean isCommentListEmpty) {
		setClickToReloadGone();
		if (isCommentListEmpty) {
			if (1 == mCurrPage) {
				setLoadDataEmpty();
			} else {
				lvAllTopicFragment.setOnLoadingMoreCompelete(true);
				isLoadAllData = true;
				if (mFootView != null) {
					mFootView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			lvAllTopicFragment.setOnLoadingMoreCompelete();
		}
	}

	/**
	 * 收藏或取消收藏功能
	 */
	private void reqChangeFavorite() {
		if (!BaseTools.isNetworkAvailable(mActivity)) {
			showShortToast(R.string.network_no_available);
			return;
		}
		String url;
		int requset_type;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("foreigntype", "0");
		int c = ivCollection.getTag() != null ? (Integer) ivCollection.getTag() : 0;
		if (c == 1) // 已收藏
		{
			url = BaseDefine.host + "/favorite/remove";
			requset_type = REQ_TYPE_REMOVE_FAVORITE;
			params.put("favid", tid);
		} else {
			url = BaseDefine.host + "/favorite/new";
			requset_type = REQ_TYPE_FAVORITE;
			params.put("foreignid", tid);
		}
		showLoadingDialog(mActivity);
		executorService.execute(new LmbRequestRunabel(mActivity, requset_type, url, params, this));
	}

	/**
	 * Static, so one value is shared by every instance of this fragment in the process. First-page
	 * parses and favorite replies write it, and changeIvFavorite copies it into the icon's tag.
	 */
	private static int isfav = 0;

	/**
	 * 收藏
	 * 
	 * @param retData
	 */
	private void respFavorite(LmbRequestResult retData) {
		try {
			if ("0".equals(retData.ret)) {
				((TopicDetailActivity) mActivity).startAddFavAdinm();
				isfav = 1;
				changeIvFavorite();
			} else if ("100001".equals(retData.ret)) {
				showLongToast(R.string.network_not_log_or_log_timeout);
				AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
				mActivity.finish();
			} else {
				showLongToast(retData.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as respFavorite for removal: plays the cancel animation and shows the icon as not
	 * collected.
	 */
	private void respReomveFavorite(LmbRequestResult retData) {
		try {
			if ("0".equals(retData.ret)) {
				((TopicDetailActivity) mActivity).startCancelFavAdinm();
				isfav = 0;
				changeIvFavorite();
			} else if ("100001".equals(retData.ret)) {
				showLongToast(R.string.network_not_log_or_log_timeout);
				AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
				mActivity.finish();
			} else {
				showLongToast(retData.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the collected or normal icon from isfav, skin first, then the bundled resource. It
	 * stores isfav in the tag that reqChangeFavorite reads.
	 */
	public void changeIvFavorite() {
		if (ivCollection != null) {
			if (1 == isfav) {
				if (SkinUtil.getdrawableByName("tzxq_already_collected_1_lmb") != null) {
					ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_already_collected_1_lmb"));
				} else {
					ivCollection.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tzxq_already_collected_1_lmb));
				}
			} else {
				if (SkinUtil.getdrawableByName("tzxq_collection_1") != null) {
					ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_collection_1"));
				} else {
					ivCollection.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tzxq_collection_1));
				}
			}
			ivCollection.setTag(isfav);
		}
	}

	/** 底部页面显示 */
	private void changePage() {
		if (mTotalPage <= 1) {
			Toast.makeText(mActivity, "只有一页", Toast.LENGTH_SHORT).show();
			return;
		}
		int height;
		switch (mTotalPage) {
			case 2:
				height = BaseTools.dip2px(mActivity, 160 + 39);
				break;
			case 3:
				height = BaseTools.dip2px(mActivity, 200 + 39);
				break;
			case 4:
				height = BaseTools.dip2px(mActivity, 240 + 39);
				break;
			case 5:
				height = BaseTools.dip2px(mActivity, 270 + 39);
				break;
			case 6:
				height = BaseTools.dip2px(mActivity, 290 + 39);
				break;
			default:
				height = BaseTools.dip2px(mActivity, 322 + 39);
				break;
		}
		showPagePw(height);
	}

	/**
	 * The popup is built on first use with the height given then. Later calls dismiss it if it is
	 * showing and show the same instance again, so its height and adapter come from the first
	 * call.
	 */
	private void showPagePw(int height) {
		if (mPagePw == null) {
			createPagePw(height);
		} else {
			dismissPopWindow();
		}
		mPagePw.showAsDropDown(ivPage, 0, 10);
	}

	/**
	 * A focusable popup of fixed width. Any touch on its root view, or releasing the back key,
	 * dismisses it; the handler returns true only when something was dismissed.
	 */
	private void createPagePw(int height) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.page_popupwindow, null);
		int pw_width = getResources().getDimensionPixelSize(R.dimen.page_pw_width);
		mPagePw = new PopupWindow(view, pw_width, height, true);
		mPagePw.setAnimationStyle(R.style.dialog_animation_style);// 动画效果
		mPagePw.update();
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return dismissPopWindow();
			}
		});
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					return dismissPopWindow();
				}
				return false;
			}
		});
		initPagePwView(view);
		SkinUtil.setTextColor(view.findViewById(R.id.first_page), "red_1");
		SkinUtil.setTextColor(view.findViewById(R.id.last_page), "red_1");
		SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.lay_tzxq_fy_bd_lmb), "tzxq_fy_bd_lmb");
		Drawable drawablefirst_page = SkinUtil.getdrawableByName("tzxq_fy_arrow_up");
		Drawable drawablast_page = SkinUtil.getdrawableByName("tzxq_fy_arrow_down");
		TextView first_page = (TextView) view.findViewById(R.id.first_page);
		TextView last_page = (TextView) view.findViewById(R.id.last_page);
		if (drawablefirst_page != null) {
			drawablefirst_page.setBounds(0, 0, drawablefirst_page.getMinimumWidth(),
					drawablefirst_page.getMinimumHeight());
			first_page.setCompoundDrawables(null, null, null, drawablefirst_page);
		}
		if (drawablast_page != null) {
			drawablast_page.setBounds(0, 0, drawablast_page.getMinimumWidth(), drawablast_page.getMinimumHeight());
			last_page.setCompoundDrawables(null, null, null, drawablast_page);
		}
		SkinManager.getInstance().injectSkin(view);
	}

	private int mPageListSelect = 1;

	/**
	 * Popup rows are 0-based and pages 1-based, so row 0 loads page 1. The highlight follows the
	 * chosen page.
	 */
	private void initPagePwView(View view) {
		mPageListView = (ListView) view.findViewById(R.id.listview);
		view.findViewById(R.id.first_page).setOnClickListener(this);
		view.findViewById(R.id.last_page).setOnClickListener(this);
		Drawable d = SkinUtil.getNinePatchDrawable("tzxq_fy_red_lmb");
		if (d != null) {
			mPageListView.setBackgroundDrawable(d);
		}
		mPwAdapter = new PwAdapter(mActivity);
		mPageListView.setAdapter(mPwAdapter);
		mPageListView.setSelection(mPageListSelect);
		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				loadDetailByPageNo(position + 1);
				mPageListSelect = position + 1;
				mPageListView.setSelection(mPageListSelect);
				dismissPopWindow();
			}
		});
	}

	/**
	 * Returns true only when the popup was showing and is now dismissed. The touch and key
	 * handlers use this to decide whether they consumed the event.
	 */
	private boolean dismissPopWindow() {
		boolean z = false;
		if (mPagePw != null && mPagePw.isShowing()) {
			mPagePw.dismiss();
			z = true;
		}
		return z;
	}

	/**
	 * 接口是从1开始的
	 * 
	 * @param page_no
	 */
	private void loadDetailByPageNo(int page_no) {
		if (page_no >= 0) {
			if (containerItem != null && allCommentsList != null && lvAllTopicFragment != null && Math.abs(containerItem.comment_count - allCommentsList.size()) < 3) {
				if (page_no == 1) {
					lvAllTopicFragment.setSelection(1);
				} else {
					int select_item = (page_no - 1) * 20;
					lvAllTopicFragment.setSelection(select_item + 1);
				}
			} else if (page_no == mCurrPage) {
				mNextSelectPageNum = allCommentsAdapter.getCount();
				reqTopicData();
			} else {
				reqTopicPage(page_no, REQ_TYPE_CHANGE_PAGE);
			}
		}
	}

	/**
	 * Sets mCurrPage to the requested page before sending, so the response handlers know which
	 * page arrived. The parameters are the same as in reqTopicDetail, with page size PAGE_SIZE.
	 * Out-of-memory and other errors only show a failure toast.
	 */
	private void reqTopicPage(int page_no, int req_type) {
		try {
			if (!BaseTools.isNetworkAvailable(mActivity)) {
				showShortToast(R.string.network_no_available);
				return;
			}
			String url = BaseDefine.host + "/topic/info/index";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			mCurrPage = page_no;
			params.put("isfloor", mIsLord ? "1" : "0");
			params.put("ispic", mIsPic ? "1" : "0");
			params.put("bi", "1");
			params.put("source_from", source_from);
			params.put("tid", tid);
			params.put("p", "" + mCurrPage);
			params.put("ps", "" + PAGE_SIZE);
			showLoadingDialog(mActivity);
			executorService.execute(new LmbRequestRunabel(mActivity, req_type, url, params, this));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			showShortToast(R.string.network_request_faild);
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast(R.string.network_request_faild);
		}
	}

	/**
	 * 加载最新的数据
	 * 
	 * @param page_no
	 */
	private void loadNewReply(int page_no) {
		reqTopicPage(page_no, REQ_TYPE_NEW_REPLAY);

	}

	/**
	 * Keeps the group id, name and picture for likes, banner ads and the reply screen. A null
	 * group leaves the earlier values in place.
	 */
	private void setBangData(TopicDetailBangItem bang) {
		if (bang != null) {
			bid = bang.bid;
			bName = bang.title;
			bPic = bang.bpic;
		}
	}

	// 初始化分享菜单数据
	private void setShareTopicMenu(TopicDetailContainerItem containerItem) {
		try {
			ShareTopicMenu topicMenu = ((TopicDetailActivity) mActivity).topicMenu;
			topicMenu.shareId = tid;
			topicMenu.shareTitle = containerItem.topic.title;
			topicMenu.shareContent = containerItem.topic.content;
			if (!TextUtils.isEmpty(topicMenu.shareContent) && topicMenu.shareContent.length() > 200) {
				topicMenu.shareContent = topicMenu.shareContent.substring(0, 200);
			}
			String thumb = containerItem.topic.picture;
			if (TextUtils.isEmpty(thumb)) {
				thumb = containerItem.topic.long_picture;
			}
			topicMenu.shareThumb = thumb;
			topicMenu.shareFrom = containerItem.bang.title;
			String cid = containerItem.topic.id;
			int lou = 0;
			String raw_url = "http://app.share-host.example/topic/detail?pid=" + tid + "&cid=" + cid + "&floor=" + lou;
			topicMenu.shareLink = raw_url;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only activity topics with a link get the WebView. Login cookies are added to the URL, and
	 * JavaScript, wide viewport and zoom are on. Custom URLs are handled by the full-screen web
	 * activity helper. Other URLs are reloaded in this WebView with cookies added.
	 */
	private void initActiviyView(View headView) {
		if (containerItem != null && containerItem.activity != null && !TextUtils.isEmpty(containerItem.activity.activity_link)) {
			mWebViewTopic = (TopicWebView) headView.findViewById(R.id.webView);
			mWebViewTopic.setVisibility(View.VISIBLE);
			String activityUrl = containerItem.activity.activity_link;
			activityUrl = FullScreenWebViewActivity.addCookie2Url(mActivity, activityUrl);
			mWebViewTopic.loadUrl(activityUrl);
			WebSettings settings = mWebViewTopic.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setUserAgentString(FullScreenWebViewActivity.getWebViewUserAgent(mActivity));
			mWebViewTopic.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean isHandle = false;
					isHandle = FullScreenWebViewActivity.processCustomUrl(mActivity, url);
					if (!isHandle) {
						String s = FullScreenWebViewActivity.addCookie2Url(mActivity, url);
						view.loadUrl(s);
						if (s.contains("http://taobao//")) {
							s = s.replace("http://taobao//", "http://");
						}
						isHandle = super.shouldOverrideUrlLoading(view, s);
					} else {
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
		}
	}

	/**
	 * Binds the header views shared by every topic type, after initHeadView has inflated the
	 * type-specific layout. It then hides the accept control, sets the report and reply icons, and
	 * binds the jump cards and listeners.
	 */
	protected void initCommonHeadView(View headView) {
		ivUserHeadPic = (ImageView) headView.findViewById(R.id.iv_detail_head_pic);
		ivTopicPic = (ImageView) headView.findViewById(R.id.iv_detail_pic);
		ivIdentifyPic = (ImageView) headView.findViewById(R.id.iv_detail_identify);
		ivTopicLongPicIcon = (ImageView) headView.findViewById(R.id.iv_topic_long_pic_tip);
		rlTopicLongPicParent = (RelativeLayout) headView.findViewById(R.id.rl_detail_pic_long_parent);
		tvUserNickName = (TextView) headView.findViewById(R.id.tv_detail_nickname);
		ivUserLevel = (ImageView) headView.findViewById(R.id.iv_detail_level);
		tvUserBabyAge = (TextView) headView.findViewById(R.id.tv_detail_baby_older);
		tvTopicTitle = (TextView) headView.findViewById(R.id.tv_detail_title);
		flowLayoutTag = (FlowLayout) headView.findViewById(R.id.flowLayout_tag);
		tvTopicContent = (TextView) headView.findViewById(R.id.tv_detail_content);
		tvTopicPublishTime = (TextView) headView.findViewById(R.id.tv_detail_item_publish_time);
		ivTopicReport = (ImageView) headView.findViewById(R.id.iv_detail_item_report);
		headView.findViewById(R.id.tv_detail_item_accept).setVisibility(View.GONE);
		tvTopicLike = (TextView) headView.findViewById(R.id.tv_detail_item_like);
		tvTopicReply = (TextView) headView.findViewById(R.id.tv_detail_item_reply);
		adViewPager = (AdvPagerView) headView.findViewById(R.id.vp_topic_detail_ad);
		rlBannerParent = (RelativeLayout) headView.findViewById(R.id.rl_banner_parent);
		SkinUtil.setImageSrc(ivTopicReport, "tzxq_report");
		Drawable drawable = SkinUtil.getdrawableByName("tzxq_reply");
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTopicReply.setCompoundDrawables(drawable, null, null, null);
		}
		initSkipView(headView);

		initCommonHeadViewListener();

	}

	/**
	 * Binds every jump-card view and the vote block so setSkipTypeData can show any one of them. A
	 * single 1px bordered drawable built from skin colours is the background of both the group
	 * card and the tryout card.
	 */
	private void initSkipView(View headView) {
		Drawable bg_box = BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_edge"), SkinUtil.getColorByName("bg_white"), 0.f, 0.f);

		// 跳转模块总视图
		viewSkipItemParent = headView.findViewById(R.id.include_skip_types_item);

		// 投票
		mVoteView = headView.findViewById(R.id.include_vote_item);

		// 商品购买
		rlSkipGoodsBuyParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_goods_buy_parent);
		ivSkipGoodsPic = (ImageView) headView.findViewById(R.id.iv_skip_goods_pic);
		tvSkipGoodsBuyDesc = (TextView) headView.findViewById(R.id.tv_skip_goods_buy_desc);
		tvSkipGoodsBuyPrice = (TextView) headView.findViewById(R.id.tv_skip_goods_buy_price);
		SkinUtil.setBackground(rlSkipGoodsBuyParent, "bg_3");
		SkinUtil.setTextColor(tvSkipGoodsBuyDesc, "gray_5");
		SkinUtil.setTextColor(tvSkipGoodsBuyPrice, "red_1");
		// 帮唐或话题
		rlSkipGroupOrTopicParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_group_parent);
		ivSkipGroupOrTopicPic = (ImageView) headView.findViewById(R.id.iv_skip_group_pic);
		tvSkipGroupOrTopicTitle = (TextView) headView.findViewById(R.id.tv_skip_group_title);
		tvSkipGroupOrTopicAct = (TextView) headView.findViewById(R.id.tv_skip_group_act);
		tvSkipGroupOrTopicName = (TextView) headView.findViewById(R.id.tv_skip_group_name);
		rlSkipGroupOrTopicParent.setBackgroundDrawable(bg_box);
		SkinUtil.setTextColor(tvSkipGroupOrTopicTitle, "gray_5");
		SkinUtil.setTextColor(tvSkipGroupOrTopicAct, "gray_f");
		// 拍卖试用
		rlSkipTryoutParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_tryout_parent);
		ivSkipTryoutPic = (ImageView) headView.findViewById(R.id.iv_skip_tryout_pic);
		tvSkipTryoutName = (TextView) headView.findViewById(R.id.tv_skip_tryout_name);
		tvSkipTryoutNums = (TextView) headView.findViewById(R.id.tv_skip_tryout_nums);
		tvSkipTryoutPrice = (TextView) headView.findViewById(R.id.tv_skip_tryout_price);
		tvSkipTryoutEndTime = (TextView) headView.findViewById(R.id.tv_skip_tryout_end_time);
		rlSkipTryoutParent.setBackgroundDrawable(bg_box);
		SkinUtil.setTextColor(tvSkipTryoutName, "gray_5");
		SkinUtil.setTextColor(tvSkipTryoutNums, "red_1");
		SkinUtil.setTextColor(tvSkipTryoutPrice, "gray_d5");
		SkinUtil.setTextColor(tvSkipTryoutEndTime, "gray_9");
		// 指定商品实物化礼品
		rlSkipMallEspecialParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_mall_parent);
		ivSkipMallPic = (ImageView) headView.findViewById(R.id.iv_skip_mall_pic);
		tvSkipMallEspecialName = (TextView) headView.findViewById(R.id.tv_skip_mall_name);
		tvSkipMallEspecialEndTime = (TextView) headView.findViewById(R.id.tv_skip_mall_end_time);
		SkinUtil.setBackground(rlSkipMallEspecialParent, "bg_3");
		SkinUtil.setTextColor(tvSkipMallEspecialName, "red_1");
		SkinUtil.setTextColor(tvSkipMallEspecialEndTime, "gray_9");
		// 视频播放
		rlSkipVedioParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_vedio_parent);
		ivSkipVedioPic = (ImageView) headView.findViewById(R.id.iv_skip_vedio_pic);
		// 外链文本
		tvSkipLinkText = (TextView) headView.findViewById(R.id.tv_skip_link_text);
		Drawable drawable = SkinUtil.getdrawableByName("tzxq_link");
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvSkipLinkText.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Chooses the header layout by typeid: "17" is the activity header with the WebView, "15" and
	 * "21" are the question header with the accepted-answer area, and anything else is the
	 * ordinary header. Only "21" and the ordinary header bind the open-replies row. After
	 * initCommonHeadView the header is added to the list exactly once.
	 */
	private void initHeadView(String typeid) {
		View headView = null;
		if ("17".equals(typeid)) {
			// 活动头视图
			headView = View.inflate(mActivity, R.layout.topic_detail_active_head, null);
			initActiviyView(headView);
		} else if ("15".equals(typeid)) {
			headView = View.inflate(mActivity, R.layout.topic_detail_help_or_answer_head, null);
			llHelpSolutionContainer = (LinearLayout) headView.findViewById(R.id.ll_help_solution_container);
			ivAnswer = (ImageView) headView.findViewById(R.id.iv_answer);
			if (SkinUtil.getdrawableByName("tzxq_wd_seal_lmb") != null) {
				SkinUtil.setImageSrc(ivAnswer, "tzxq_wd_seal_lmb");
			}
			SkinUtil.setImageSrc((ImageView) headView.findViewById(R.id.iv_only_self_see_setting), "tzxq_oneself_lock");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_only_self_see_desc), "gray_9");
		} else if ("21".equals(typeid)) {
			headView = View.inflate(mActivity, R.layout.topic_detail_help_or_answer_head, null);
			llHelpSolutionContainer = (LinearLayout) headView.findViewById(R.id.ll_help_solution_container);
			ivAnswer = (ImageView) headView.findViewById(R.id.iv_answer);
			if (SkinUtil.getdrawableByName("tzxq_wd_seal_lmb") != null) {
				SkinUtil.setImageSrc(ivAnswer, "tzxq_wd_seal_lmb");
			}
			rlOnlySelfSeeParent = (RelativeLayout) headView.findViewById(R.id.rl_only_self_see_parent);
			rlOnlySelfSeeParent.setVisibility(View.GONE);
			SkinUtil.setImageSrc((ImageView) headView.findViewById(R.id.iv_only_self_see_setting), "tzxq_oneself_lock");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_only_self_see_desc), "gray_9");
		} else {
			headView = View.inflate(mActivity, R.layout.topic_detail_mine_head, null);
			rlOnlySelfSeeParent = (RelativeLayout) headView.findViewById(R.id.rl_only_self_see_parent);
			rlOnlySelfSeeParent.setVisibility(View.GONE);
			SkinUtil.setImageSrc((ImageView) headView.findViewById(R.id.iv_only_self_see_setting), "tzxq_oneself_lock");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_only_self_see_desc), "gray_9");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_skip_goods_buy_desc), "gray_5");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_skip_goods_buy_price), "red_1");
			SkinUtil.setBackground(headView.findViewById(R.id.include_vote_item), "vote_bg");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_vote_title), "gray_2");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_max_count), "gray_5");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_end_time), "gray_9");
			SkinUtil.setTextColor(headView.findViewById(R.id.tv_in_total), "gray_9");
			((Button) headView.findViewById(R.id.btn_vote)).setTextColor(SkinUtil.getColorByName("bg_white"));
		}
		SkinUtil.setBackgroudAndColor((TextView) headView.findViewById(R.id.tv_detail_lord), "tzxq_lou_bj_lmb", "gray_f");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_nickname), "gray_2");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_baby_older), "gray_9");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_item_publish_time), "gray_9");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_item_reply), "gray_9");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_item_like), "gray_9");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_title), "gray_2");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_content), "gray_2");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_skip_link_text), "red_1");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_detail_item_accept), "red_1");
		initCommonHeadView(headView);
		lvAllTopicFragment.addHeaderView(headView);
		SkinManager.getInstance().injectSkin(headView);
	}

	/**
	 * Question types show the solved seal when is_solve is non-zero and list the accepted answers,
	 * using views that only those header layouts bind. The common data follows, and then the vote
	 * block when the topic has one.
	 */
	private void updateHeadViewData(String typeid) {
		if ("21".equals(typeid) || "15".equals(typeid)) {
			if (containerItem.topic != null && containerItem.topic.is_solve != 0) {
				ivAnswer.setVisibility(View.VISIBLE);
			} else {
				ivAnswer.setVisibility(View.GONE);
			}
			addHelpSulutionData(containerItem.solved_comment);
		}
		updateCommonHeadViewData(containerItem);
		if (containerItem.topic.voting_info != null) {
			initVoteView(containerItem.topic.voting_info);
		}
	}

	// 添加是可回复解决方案
	private void addHelpSulutionData(List<TopicDetailHelpSolutionItem> solvedCommentList) {
		if (!BaseTools.isListEmpty(solvedCommentList)) {
			llHelpSolutionContainer.setVisibility(View.VISIBLE);
			llHelpSolutionContainer.removeAllViews();
			for (TopicDetailHelpSolutionItem solutionItem : solvedCommentList) {
				View solvedView = View.inflate(mActivity, R.layout.topic_detail_item_accept_recommend, null);
				TextView tvContent = (TextView) solvedView.findViewById(R.id.tv_solution_content);
				TextView tvName = (TextView) solvedView.findViewById(R.id.tv_solution_name);
				ImageView ivLevel = (ImageView) solvedView.findViewById(R.id.iv_solution_level);
				TextView tvDate = (TextView) solvedView.findViewById(R.id.tv_solution_date);
				TextView tvPageNum = (TextView) solvedView.findViewById(R.id.tv_solution_num_page);
				SkinUtil.setTextColor(tvContent, "gray_9");
				tvContent.setOnClickListener(new BigTextDoubleClickListener(mActivity, solutionItem.content));
				mActivity.setEmojiTextView(tvContent, solutionItem.content);
				tvDate.setText(solutionItem.dateline_desc);
				imageLoader.displayImage(solutionItem.lvicon, ivLevel);
				tvName.setText(solutionItem.nickname);
				tvPageNum.setText("来自" + solutionItem.floornum + "楼");
				if (1 == solutionItem.solve_type) {
					setTextviewLeftIcon(tvName, R.drawable.tzxq_qz_xbtj_lmb);
				} else {
					setTextviewLeftIcon(tvName, R.drawable.tzxq_qz_lzcn_lmb);
				}
				SkinManager.getInstance().injectSkin(solvedView);
				llHelpSolutionContainer.addView(solvedView);
				SkinUtil.setTextColor(tvContent, "gray_2");
				SkinUtil.setTextColor(tvName, "gray_9");
				SkinUtil.setTextColor(tvDate, "gray_9");
				SkinUtil.setTextColor(tvPageNum, "gray_9");
				SkinManager.getInstance().injectSkin(solvedView);
			}
		} else {
			llHelpSolutionContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置淘宝或和话数据
	 * 
	 * @param attrInfoItem
	 */
	private void initTaoBaoOrHehuaData(final TopicDetailAttrInfoItem attrInfoItem) {
		rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
		tvSkipGoodsBuyPrice.setText("¥" + attrInfoItem.price);
		mActivity.setEmojiTextView(tvSkipGoodsBuyDesc, attrInfoItem.text);
		imageLoader.displayImage(attrInfoItem.picture, ivSkipGoodsPic, options_goods_565);
		AnalyticsEvent.collectTopicLinkClick(mActivity, "1");
		rlSkipGoodsBuyParent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(attrInfoItem.url)) {
					BaseTools.viewUri(mActivity, attrInfoItem.url);
				} else {
					String tao_url = "http://item.taobao.com/item.htm?id=" + attrInfoItem.product_id;
					BaseTools.viewUri(mActivity, tao_url);
				}
				AnalyticsEvent.collectTopicLinkClick(mActivity, "2");
			}
		});
	}

	/**
	 * 设置左侧图标
	 * 
	 * @param textView
	 */
	private void setTextviewLeftIcon(TextView textView, int drawableResId) {
		Drawable drawable = mActivity.getResources().getDrawable(drawableResId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Sends status "0" for the topic. On success, case 6 in onReqSuccess shows the confirmation
	 * and hides the row.
	 */
	private void requestSettingOnlyMeReply(String tid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("status", "0");
		params.put("tid", tid);
		params.put("mvc", "1");
		requestNetWork(BaseDefine.host + "/topic-detail/selfcomment", params, 6, false);
	}

	/**
	 * Reports the topic itself with cid 0 and floor 0, as request type 1.
	 */
	private void requestReport(String tid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("tid", tid);
		params.put("cid", "0");
		params.put("floor", "0");
		requestNetWork(BaseDefine.host + "/topic/report", params, 1, false);
	}

	/**
	 * The current is_like picks the add or unlike endpoint. For the main post (cid empty or "0")
	 * floor is sent empty. The request goes out as type 4 with the old-interface flag on.
	 */
	private void requestLike(String bid, String tid, String cid, String floor, int isLike) {
		String url = "";
		if (isLike == 0) {
			url = BaseDefine.host + "/like/add";
		} else {
			url = BaseDefine.host + "/like/unlike";
		}
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("bid", bid);
		hashMap.put("pid", tid);
		hashMap.put("cid", cid);
		if (TextUtils.isEmpty(cid) || "0".equals(cid)) {
			hashMap.put("floor", "");
		} else {
			hashMap.put("floor", floor);
		}
		requestNetWork(url, hashMap, 4, true);
	}

	/**
	 * Without a network only a toast is shown. Otherwise the flag becomes the request type, and
	 * onReqSuccess switches on it.
	 */
	private void requestNetWork(String url, LinkedHashMap<String, String> params, final int flag, boolean isUseOldInterface) {
		if (!BaseTools.isNetworkAvailable(mActivity)) {
			Toast.makeText(mActivity, R.string.network_no_available, Toast.LENGTH_SHORT).show();
			return;
		}
		executorService.execute(new LmbRequestRunabel(mActivity, flag, url, params, this, isUseOldInterface));
	}

	/**
	 * The position is saved before super.onDestroy, while the list and adapter still exist.
	 */
	@Override
	public void onDestroy() {
		recordPositionInTb();
		super.onDestroy();
	}

	/**
	 * 记录阅读到的位置
	 */
	private void recordPositionInTb() {
		try {
			if (this.getClass().getName().equals(TopicDetailAllFragment.class.getName())) {
				int position = lvAllTopicFragment.getFirstVisiblePosition();
				if (position >= 2) {
					TopicDetailCommentsItem item = allCommentsAdapter.getItem(position - 2);
					int floornum = item.floornum;
					if (floornum > 1) {
						TbTopicR2PositionManager manager = new TbTopicR2PositionManager(mActivity);
						manager.openDataBase();
						manager.recordInTable(tid, floornum);
						manager.closeDataBase();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the banner and stores -1 for the topic, so readPositionFromTb, which needs a positive
	 * floor, stops offering it.
	 */
	private void closeRecordPosition() {
		try {
			vRecordPosition.setVisibility(View.GONE);
			TbTopicR2PositionManager manager = new TbTopicR2PositionManager(mActivity);
			manager.openDataBase();
			manager.recordInTable(tid, -1);
			manager.closeDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库读取位置
	 * 
	 * @param tid
	 */
	private void readPositionFromTb(String tid) {
		try {
			if (this.getClass().getName().equals(TopicDetailAllFragment.class.getName())) {
				TbTopicR2PositionManager manager = new TbTopicR2PositionManager(mActivity);
				manager.openDataBase();
				mLastReadFloorNum = manager.readPositionById(tid);
				manager.closeDataBase();
				if (mLastReadFloorNum > 0) {
					vRecordPosition.setVisibility(View.VISIBLE);
					String position_text = String.format(getString(R.string.last_time_read_to_position), mLastReadFloorNum);
					tvLastPosition.setText(position_text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the target floor into a page. Example: floor 45 gives 45 / 20 = 2 with remainder 5, so
	 * page 3. Floor 40 stays page 2 unless mCurrPage is already 3. A target past page 1 loads its
	 * page; otherwise setLvSelection scrolls within what is loaded.
	 */
	private void jumpToRecordPosition() {
		try {
			vRecordPosition.setVisibility(View.GONE);
			int page_no = mLastReadFloorNum / PAGE_SIZE;
			if (mLastReadFloorNum % PAGE_SIZE > 0 || mCurrPage == page_no + 1) {
				page_no += 1;
			}
			if (!goToReplyFloorNum) {
				goToPosition = true;
			}
			if (page_no > 1) {
				loadDetailByPageNo(page_no);
			} else {
				setLvSelection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles three pending scrolls in turn. A saved-floor target may load one more page first. A
	 * launch floor goes to the nearest loaded floor. A popup load-more goes to its first new row.
	 * Each mode clears its flag once it has scrolled.
	 */
	private void setLvSelection() {
		try {
			if (goToPosition) {
				// Example: target floor 45 is on page 3. When page 2 was just loaded (mCurrPage 3)
				// and the adapter holds exactly 40 rows, the next page is loaded instead of
				// scrolling.
				boolean is_not_curr_page = mLastReadFloorNum / PAGE_SIZE + 1 != mCurrPage - 1;
				boolean is_end_position = allCommentsAdapter.getCount() % PAGE_SIZE == 0;
				if (is_not_curr_page && is_end_position) {
					reqTopicData();
				} else {
					if (allCommentsAdapter.getCount() >= mLastReadFloorNum) {
						lvAllTopicFragment.setSelection(mLastReadFloorNum + 1);
					} else {
						// When fewer rows are loaded than the target floor (the list started at a
						// jumped-to page), the offset within the page is used. Example: floor 45
						// gives offset 5, so position 6; an exact multiple of 20 uses offset 1.
						int diff_num = mLastReadFloorNum % PAGE_SIZE;
						if (diff_num == 0) {
							diff_num = 1;
						}
						int po = diff_num + 1;
						lvAllTopicFragment.setSelection(po);
					}
					goToPosition = false;
				}
			} else if (goToReplyFloorNum) {
				TopicDetailCommentsItem item = allCommentsAdapter.getItem(0);
				int num = item.floornum;
				// 第一页或目标楼层在已加载范围内时，定位到最接近的楼层
				if (mCurrPage == 1 || mLastReadFloorNum - num <= 20) {
					int go_index = 0;
					int count = allCommentsAdapter.getCount();
					int diff_value = 20;
					for (int i = 0; i < count; i++) {
						item = allCommentsAdapter.getItem(i);
						int floornum = item.floornum;
						int value = Math.abs(mLastReadFloorNum - floornum);
						if (value < diff_value) {
							diff_value = value;
							go_index = i;
							if (value == 0) {
								break;
							}
						}
					}
					lvAllTopicFragment.setSelection(go_index + 1 + 1);
					goToReplyFloorNum = false;
					return;
				}
			} else if (mNextSelectPageNum != -1 && allCommentsAdapter.getCount() >= mNextSelectPageNum) {
				lvAllTopicFragment.setSelection(mNextSelectPageNum + 1);
				mNextSelectPageNum = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the dialog for reopening replies to everyone.
	 */
	private void setOnlyMeReplyListener(View v) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOnlyMeReplyDialog();
			}
		});
	}

	/**
	 * Same bottom, full-width dialog setup as showLongPressDialog, reusing one Dialog with freshly
	 * inflated content.
	 */
	private void showOnlyMeReplyDialog() {
		if (onlyMeReplyDialog == null) {
			onlyMeReplyDialog = new Dialog(mActivity, R.style.dialog);
		}
		View dialogview = View.inflate(mActivity, R.layout.topic_detail_head_dialog, null);
		onlyMeReplyDialog.setContentView(dialogview);
		Window window = onlyMeReplyDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT; // 宽度
		window.setAttributes(lp);
		lp.alpha = 1.0f; // 透明度
		onlyMeReplyDialog.setCancelable(true);
		onlyMeReplyDialog.setCanceledOnTouchOutside(true);
		onlyMeReplyDialog.show();
		initDialogView(dialogview);
	}

	// 初始化仅楼主回复Dialog控件
	private void initDialogView(View dialogview) {
		if (dialogview != null) {
			Button btnDismiss = (Button) dialogview.findViewById(R.id.btn_topic_detail_dismiss);
			Button btnOnlyMeReply = (Button) dialogview.findViewById(R.id.btn_topic_detail_set_reply);
			btnOnlyMeReply.setText("所有人可回复");
			btnOnlyMeReply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onlyMeReplyDialog.cancel();
					requestSettingOnlyMeReply(tid);

				}
			});
			btnDismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onlyMeReplyDialog.cancel();
				}
			});
		}
	}

	/**
	 * Given to the comments adapter. It restarts from page 1, and parseTopicDetail then clears and
	 * rebuilds the list.
	 */
	private OnClickListener adoptListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mCurrPage = 1;
			reqTopicData();
		}
	};
	/**
	 * Broadcast actions that let other screens trigger the like or delete-comment animation on the
	 * host activity. They are registered for as long as this view exists.
	 */
	private static String ACTION_LIKE_ANIM_ADD = "action_like_anim_add";
	private static String ACTION_LIKE_ANIM_CANCEL = "action_like_anim_cancel";
	/** 广播调用删除评论ACTION */
	private static String ACTION_DELETE_COMMENT_ANIM = "action_delete_comment_anim_cancel";
	/**
	 * Each action passes its message extra to the matching animation method on the host, which
	 * must be a TopicDetailActivity.
	 */
	private BroadcastReceiver mLikeAnimReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_LIKE_ANIM_ADD.equals(action)) {
				String like_msg = intent.getStringExtra("like_msg");
				((TopicDetailActivity) mActivity).showLikeAnim(true, like_msg);
			} else if (ACTION_LIKE_ANIM_CANCEL.equals(action)) {
				String like_msg = intent.getStringExtra("like_msg");
				((TopicDetailActivity) mActivity).showLikeAnim(false, like_msg);
			} else if (ACTION_DELETE_COMMENT_ANIM.equals(action)) {
				String del_msg = intent.getStringExtra("del_msg");
				((TopicDetailActivity) mActivity).startDeleteCommentAdnim(del_msg);
			}
		}
	};

	/**
	 * Registered on the activity in onCreateViewComplete and removed in onDestroyView. The filter
	 * accepts only the three actions above.
	 */
	private void registerLikeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LIKE_ANIM_ADD);
		filter.addAction(ACTION_LIKE_ANIM_CANCEL);
		filter.addAction(ACTION_DELETE_COMMENT_ANIM);
		mActivity.registerReceiver(mLikeAnimReceiver, filter);
	}

	/**
	 * Static so callers without a reference to this fragment can ask for the like animation.
	 * is_like chooses the add or cancel action, and the message goes in "like_msg".
	 */
	public static void sendLikeAnimBroadcast(Context context, String msg, boolean is_like) {
		Intent intent = new Intent();
		intent.putExtra("like_msg", msg);
		if (is_like) {
			intent.setAction(ACTION_LIKE_ANIM_ADD);
		} else {
			intent.setAction(ACTION_LIKE_ANIM_CANCEL);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Sends the delete action with the message in "del_msg" for the host to animate.
	 */
	public static void sendDeleteCommentAnimBroadcast(Context context, String del_msg) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DELETE_COMMENT_ANIM);
		intent.putExtra("del_msg", del_msg);
		context.sendBroadcast(intent);
	}

	// 页码弹窗的列表适配器
	private class PwAdapter extends BaseAdapter {
		/**
		 * Sized from mTotalPage when the adapter is built. getCount reads the current mTotalPage,
		 * so this array can be shorter than the list.
		 */
		String[] strArr = new String[mTotalPage];
		LayoutInflater mInflater;

		public PwAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			for (int i = 0; i < mTotalPage; i++) {
				strArr[i] = "" + (i + 1);
			}
		}

		@Override
		public int getCount() {
			return mTotalPage;
		}

		@Override
		public Object getItem(int position) {
			return position + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.page_pw_list_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			// Rows past the array length, after the page count has grown, are labelled from the
			// position itself.
			tv.setText(position < strArr.length ? strArr[position] : "" + (position + 1));
			int text_size;
			if (position + 1 == mPageListSelect) {
				SkinUtil.setBackground(view, "red_2");
				text_size = 18;
			} else {
				SkinUtil.setBackground(view, "red_1");
				text_size = 15;
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			SkinManager.getInstance().injectSkin(view);
			return view;
		}
	}

	/**
	 * Created in onCreateViewComplete before initView. It shows the roaming panel from the bottom
	 * bar and takes the topic history and related topics from the first page.
	 */
	private TopicRoamController mRoamController;

}
