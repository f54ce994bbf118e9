/*
 * Shows one forum topic with its paged replies, as an abstract fragment whose subclasses decide
 * when to fetch through reqTopicData. onCreateViewComplete binds views, reads the topic id and an
 * optional floor from the arguments, requests data and registers a broadcast receiver. Every
 * server reply comes back through onSuccess, which checks the result code and hands off to
 * onReqSuccess by request-type constant. A page-1 detail reply builds the type-specific header
 * once, clears and refills the comment list and computes the page count; later replies append, and
 * page-popup jumps replace the list. mCurrPage always holds the next page to request, and the
 * last-read floor is stored in a local table when the fragment is destroyed and offered again on
 * the next visit.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.controller.TopicRoamController;
import com.lanravo.MaMaHelp.model.TopicDetailADItem;
import com.lanravo.MaMaHelp.model.TopicDetailAttrInfoItem;
import com.lanravo.MaMaHelp.model.TopicDetailBangItem;
import com.lanravo.MaMaHelp.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.model.TopicDetailContainerItem;
import com.lanravo.MaMaHelp.model.TopicDetailHelpSolutionItem;
import com.lanravo.MaMaHelp.model.TopicDetailRecommendItem;
import com.lanravo.MaMaHelp.model.TopicDetailTagItem;
import com.lanravo.MaMaHelp.model.TopicItem;
import com.lanravo.MaMaHelp.tryout.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailSecondGrabAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity;
import com.lanravo.MaMaHelp.ui.AdvPagerView;
import com.lanravo.MaMaHelp.ui.view.TopicWebView;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.adapter.TopicDetailCommentsAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.db.SharePersistent;
import com.lanravo.db.TbTopicR2PositionManager;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.ShareTopicMenu;
import com.lanravo.view.FlowLayout;
import com.lanravo.widget.ClickScreenToReload;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 专家回复界面、问题区贴模板、活动模板
 */
public abstract class TopicDetailBaseFragment extends TabBaseFragment implements LmbRequestCallBack, OnClickListener {

	/**
	 * Holds the header view, the comment rows and the recommendation footer. Code below treats the
	 * first two list positions as rows before the first comment, so list position p maps to
	 * adapter index p - 2.
	 */
	protected PullToRefreshListView lvAllTopicFragment;

	/**
	 * Backing list shared with allCommentsAdapter: page-1 detail replies clear it before adding,
	 * load-more replies append, and page-change replies replace it with one page.
	 */
	protected List<TopicDetailCommentsItem> allCommentsList = new ArrayList<TopicDetailCommentsItem>();

	protected TopicDetailCommentsAdapter allCommentsAdapter;

	/**
	 * Topic id read from the "tid" argument; sent with every detail, favorite, report, like and
	 * mark request.
	 */
	protected String tid;

	protected BaseActivity mActivity;

	/**
	 * Floating score-tip banners; scoreTipsAnim shows one for the length of an animation and then
	 * hides it.
	 */
	private View mTsAddView,mTsCancelView;

	private TextView mTsAddTv,mTsCancelTv;

	// popipwindow
	private PopupWindow mPagePw;
	/**
	 * Built once by createPagePw and reused; its list shows one row per page.
	 */
	private PwAdapter mPwAdapter;
	/**
	 * Adapter count to scroll to once the next page has been appended; -1 means no pending scroll.
	 * Set by loadDetailByPageNo and consumed by setLvSelection.
	 */
	private int mNextSelectPageNum = -1;
	private ListView mPageListView;

	// 是否是楼主或者图片
	private boolean mIsLord = false;
	/**
	 * Set in onAttach from the runtime class and sent as the isfloor / ispic request flags.
	 */
	private boolean mIsPic = false;

	// 当前页
	protected int mCurrPage = 1;
	/**
	 * Must agree with the literal "15" sent as the ps parameter and with the literal 15 used by
	 * jumpToRecordPosition and setLvSelection.
	 */
	private final int PAGE_SIZE = 15;// 列表接口每页条数
	private TopicRoamController mRoamController;
	/**
	 * mTotalPage is comment_count divided by 15 rounded up; mLastReadFloorNum is the floor to
	 * scroll to, from the arguments, the local table or a reply.
	 */
	private int mTotalPage = 1, mLastReadFloorNum = 0;
	/**
	 * goToPosition asks setLvSelection to scroll to mLastReadFloorNum after the next load;
	 * goToReplyFloorNum asks it to scroll to the nearest loaded floor.
	 */
	private boolean goToPosition = false, goToReplyFloorNum = false;// goToReplyFloorNum:从回复的楼层进入


	/**
	 * Set only to true, by setPromiseComment, when the viewer owns the topic or the server allows
	 * replies; reqTopicReply reads it.
	 */
	private boolean isPromiseComment = false;
	/**
	 * hasRecommendData delays showing the recommendation footer until the last page is reached;
	 * isLoadAllData is set once no more pages arrive and gates the jump in
	 * reqRefreshDataAfterReply.
	 */
	private boolean hasRecommendData = false, isLoadAllData = false;
	protected String from;

	/**
	 * header view+head+actionbar
	 */
	private ImageView ivUserHeadPic, ivTopicPic, ivIdentifyPic,ivTopicLongPicIcon, ivUserLevel;
	private TextView tvUserNickName, tvUserBabyAge, tvTopicTitle,
			tvTopicContent, tvTopicPublishTime, tvTopicLike, tvTopicReply;
	private FlowLayout flowLayoutTag;
	private LinearLayout llHelpSolutionContainer, llRecommendContainer, llFootParent;
	private ImageView ivTopicReport,ivCollection, ivPage;
	private RelativeLayout rlTopicLongPicParent;
	protected String bid,bName,bPic;// 所属版块
	private TopicWebView mWebViewTopic;
	private ImageView ivAnswer;
	private RelativeLayout rlOnlySelfSeeParent;

	private Dialog longPressDialog,onlyMeReplyDialog;

	private View vRecordPosition;
	private TextView tvLastPosition;

	private AdvPagerView adViewPager;
	private RelativeLayout rlBannerParent;

	/**
	 * Static, so every instance shares it; changeIvFavorite mirrors it into the collection icon
	 * and its tag.
	 */
	private static int isfav = 0;// 1表示已经收藏，0表示没有收藏

	private View viewSkipItemParent;
	/**
	 * One listener for all mall cards; it reads the TopicDetailAttrInfoItem stored as the clicked
	 * view's tag by initMallListener.
	 */
	private MallComponentListener mallSkipComponentListener = new MallComponentListener();
	private RelativeLayout rlSkipGoodsBuyParent;
	private TextView tvSkipGoodsBuyPrice,tvSkipGoodsBuyDesc;
	private ImageView ivSkipGoodsPic;

	private RelativeLayout rlSkipGroupOrTopicParent;
	private ImageView ivSkipGroupOrTopicPic;
	private TextView tvSkipGroupOrTopicTitle,tvSkipGroupOrTopicAct,tvSkipGroupOrTopicName;

	private RelativeLayout rlSkipTryoutParent;
	private ImageView ivSkipTryoutPic;
	private TextView tvSkipTryoutName,tvSkipTryoutNums,tvSkipTryoutPrice,tvSkipTryoutEndTime;

	private RelativeLayout rlSkipMallEspecialParent;
	private ImageView ivSkipMallPic;
	private TextView tvSkipMallEspecialName,tvSkipMallEspecialEndTime;

	private RelativeLayout rlSkipVedioParent;
	private ImageView ivSkipVedioPic;
	private TextView tvSkipLinkText;

	/**
	 * RGB_565 decoding uses two bytes per pixel and drops alpha; the same placeholder is shown for
	 * an empty URI, while loading and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options_565 = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_normal_pic)
			.showImageOnLoading(R.drawable.default_normal_pic)
			.showImageOnFail(R.drawable.default_normal_pic)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();


	/**
	 * Same settings as options_565 but with the goods placeholder, used for goods, group and
	 * tryout thumbnails.
	 */
	private DisplayImageOptions options_goods_565 = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.topic_goods_pic)
			.showImageOnLoading(R.drawable.topic_goods_pic)
			.showImageOnFail(R.drawable.topic_goods_pic)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

	/**
	 * Last parsed server reply; replaced by every detail and page-change reply, and read by click
	 * handlers and initTagView.
	 */
	private TopicDetailContainerItem containerItem;

	/**
	 * Widest an inline image may be drawn: screen width less 30 dp. setTopicPicture and
	 * setBigImageView scale wider images down to it, keeping the aspect ratio.
	 */
	private int picMaxWidth = Tools.getScreenSize(mActivity).x - Tools.dip2px(mActivity, 30);

	/**
	 * Request code passed to the reply screen when it is started for a result.
	 */
	public static final int REPLY_TOPIC_REQ_CODE = 12;

	/**
	 * Request types that onReqSuccess switches on; report, like and only-me-reply requests use the
	 * literal types 1, 4 and 6 through requestNetWork.
	 */
	private static final int REQ_TYPE_DETAIL = 10;
	private static final int REQ_TYPE_CHANGE_PAGE = 11;
	private static final int REQ_TYPE_FAVORITE = 100;
	private static final int REQ_TYPE_REMOVE_FAVORITE = 101;
	public static final int REQ_TYPE_MARK_ITEM = 30;

	/**
	 * True from a pull-to-refresh until setRefreshComplete; while set, load-more requests are
	 * skipped and reqTopicDetail shows no loading dialog.
	 */
	private boolean isRefreshing;

	/**
	 * Casts the host to BaseActivity, so any other activity type throws here. The class-name
	 * comparison is exact, so only those two classes set their flags and a further subclass would
	 * not.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		String cls_name = this.getClass().getName();
		if (TopicDetailLordFragment.class.getName().equals(cls_name)) {
			mIsLord = true;
		} else if (TopicDetailPicFragment.class.getName().equals(cls_name)) {
			mIsPic = true;
		}
	}

	/**
	 * The order matters: views must exist before listeners are attached, and initData must read
	 * tid and create the adapter before reqTopicData sends the first request. The receiver
	 * registered last is unregistered in onDestroyView.
	 */
	@Override
	public View onCreateViewComplete(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topic_detail_all_fragment, null);
		mRoamController = new TopicRoamController(mActivity, view.findViewById(R.id.lay_detail));
		initView(view);
		initListener();
		initFootView();
		initData();
		reqTopicData();
		registerLikeReceiver();
		return view;
	}

	/**
	 * Only the activity-template header (typeid "17") creates the web view; reloading it on each
	 * resume refreshes that page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mWebViewTopic != null)
			mWebViewTopic.reload();
	}

	/**
	 * Pairs with registerLikeReceiver in onCreateViewComplete.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterReceiver(mLikeAnimReceiver);
	}

	protected void initView(View view) {
		lvAllTopicFragment = (PullToRefreshListView) view
				.findViewById(R.id.lv_all_fragment);
		mTsAddView = view.findViewById(R.id.lay_ts_add);
		mTsCancelView = view.findViewById(R.id.lay_ts_cancel);
		mTsAddTv = (TextView) view.findViewById(R.id.tv_ts_add);
		mTsCancelTv = (TextView) view.findViewById(R.id.tv_ts_cancel);
		// The four bottom-bar buttons all go to onClick, which routes them by view id.
		view.findViewById(R.id.bar_roaming).setOnClickListener(this);
		ivCollection = (ImageView) view.findViewById(R.id.bar_collection);
		ivCollection.setOnClickListener(this);
		ivPage = (ImageView) view.findViewById(R.id.bar_page);
		ivPage.setOnClickListener(this);
		view.findViewById(R.id.bar_reply).setOnClickListener(this);
		initRecordPage(view);
	}

	/**
	 * The bar offering "continue from floor N" stays hidden until readPositionFromTb finds a
	 * stored floor.
	 */
	private void initRecordPage(View view) {
		vRecordPosition = view.findViewById(R.id.lay_record_position);
		tvLastPosition = (TextView) view.findViewById(R.id.tv_read_to_position);
		tvLastPosition.setOnClickListener(this);
		view.findViewById(R.id.v_close_position).setOnClickListener(this);
	}

	private void initListener() {
		setReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				reqTopicData();
			}
		});
		// Load-more is ignored during a pull-to-refresh so that two requests do not advance
		// mCurrPage at the same time.
		lvAllTopicFragment.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				if (!isRefreshing) {
					reqTopicData();
				}
			}
		});
		lvAllTopicFragment.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is set before the request; onSuccess and onFault clear it through
				// setRefreshComplete.
				if (!isRefreshing) {
					isRefreshing = true;
					reqFirstPageTopic();
				}
			}
		});
		// When scrolling stops, estimates the visible page so the page popup can highlight it.
		lvAllTopicFragment.setOnScrollStateChangedListener(new PullToRefreshListView.OnScrollStateChangedListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						// Adds the page offset of the first loaded comment to the page of the
						// first visible row. Example: adapter item 1 at floor 31 gives form 2;
						// first visible position 20 gives 20 / 15 + 1 + 2 = 4.
						if(allCommentsAdapter!=null&&allCommentsAdapter.getCount()>=2){
							TopicDetailCommentsItem item = allCommentsAdapter.getItem(1);
							int form = item.floornum/PAGE_SIZE;
							int position = view.getFirstVisiblePosition();
							mPageListSelect = position/PAGE_SIZE+1+form;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Does nothing unless a refresh is pending, so the callbacks can call it on every reply.
	 */
	private void setRefreshComplete() {
		if (isRefreshing) {
			isRefreshing = false;
			lvAllTopicFragment.onRefreshComplete();
		}
	}

	/**
	 * The footer carries the recommendation block; updateCommonFootViewData fills it and
	 * setLoadingComplete reveals it only after the last page.
	 */
	private void initFootView() {
		View footView = View.inflate(mActivity,
				R.layout.topic_detail_item_container_foot, null);
		initCommonFootView(footView);
		lvAllTopicFragment.addFooterView(footView);
	}

	private void initData() {
		Bundle argsBundle = getArguments();
		if (argsBundle != null) {
			tid = argsBundle.getString("tid");
			mLastReadFloorNum = argsBundle.getInt("floorNum", 0);
			// A positive floor means the screen was opened from a reply; parseTopicDetail then
			// jumps to that floor instead of offering the stored position.
			if (mLastReadFloorNum > 0) {
				goToReplyFloorNum = true;
			}
		}
		// adoptListener lets the adapter force a reload from page 1.
		allCommentsAdapter = new TopicDetailCommentsAdapter(mActivity,allCommentsList,adoptListener);
		lvAllTopicFragment.setAdapter(allCommentsAdapter);
	}

	/**
	 * Binds the footer's parent container, whose visibility is toggled, and the inner container
	 * that recommendation rows are added to.
	 */
	public void initCommonFootView(View footView) {
		llFootParent = (LinearLayout) footView.findViewById(R.id.ll_recommended_container_parent);
		llRecommendContainer = (LinearLayout) footView.findViewById(R.id.ll_recommend_container);
	}

	/**
	 * Must run after initCommonHeadView has bound these views; onClick tells them apart by
	 * identity.
	 */
	private void initCommonHeadViewListener() {
		ivTopicReport.setOnClickListener(this);
		tvTopicLike.setOnClickListener(this);
		tvTopicReply.setOnClickListener(this);
		ivUserHeadPic.setOnClickListener(this);
		tvUserNickName.setOnClickListener(this);
	}

	/**
	 * Sends "1" when the only-me reply panel is shown and "2" otherwise, both to the string
	 * collector and to the map-based analytics call.
	 */
	private void collectTopicOnlyMeReplyData(String replyStatus){
		Tools.collectStringData(mActivity, "10068", " | | |"+replyStatus+"| ");//统计帖子客户端拉取“只有自己可见回复开启”数据
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("onlyme_reply", replyStatus);
		AnalyticsEvent.collectData_V7(mActivity, "10068", analyMap);
	}
	
	/**
	 * Fills the shared header views from a parsed reply. It needs initCommonHeadView to have run,
	 * which initHeadView does on the first page-1 reply.
	 */
	protected void updateCommonHeadViewData(TopicDetailContainerItem containerItem) {
		if(containerItem!=null&&containerItem.topic!=null){
			setOnlyMeReplyVisiable(containerItem.is_myself, containerItem.uid);
			final TopicItem topicItem = containerItem.topic;
			setTopicPicture(topicItem);
			if (topicItem.user_info != null) {
				imageLoader.displayImage(topicItem.user_info.face, ivUserHeadPic,
						options_565);
				ivIdentifyPic.setVisibility(View.GONE);
				if (!Tools.isEmpty(topicItem.user_info.auth_icon)) {
					ivIdentifyPic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topicItem.user_info.auth_icon, ivIdentifyPic);
				}
				imageLoader.displayImage(topicItem.user_info.lvicon, ivUserLevel);
				tvUserNickName.setText(topicItem.user_info.nickname);
				tvUserBabyAge.setText(topicItem.user_info.birth_desc);
			}
			// The TopicItem stored as this tag is read back by reqTopicReply and by the like
			// response, which flips its is_like.
			tvTopicLike.setTag(topicItem);
			tvTopicLike.setText(topicItem.like_num + "");
			tvTopicReply.setText(topicItem.comments);
			mActivity.setEmojiTextView(tvTopicTitle, topicItem.title);
			// An empty body hides the content view; otherwise it gets emoji rendering, a click
			// listener built from the text and the long-press menu.
			if (Tools.isEmpty(topicItem.content)) {
				tvTopicContent.setVisibility(View.GONE);
			} else {
				tvTopicContent.setVisibility(View.VISIBLE);
				mActivity.setEmojiTextView(tvTopicContent, topicItem.content);
				tvTopicContent.setOnClickListener(new BigTextDoubleClickListener(mActivity, topicItem.content));
				setOnlongListener(tvTopicContent, topicItem);
			}
			tvTopicPublishTime.setText(topicItem.dateline_desc);
			// The filled icon marks a topic the viewer already likes.
			if (1 == topicItem.is_like) {
				setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_high_lmb);

			} else {
				setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_lmb);
			}

			// setAdInfo sends bid in its ad request, so setBangData must have run first, as
			// parseTopicDetail does.
			setAdInfo(containerItem.ad_info);
			initTagView(containerItem.tags, flowLayoutTag);
			setSkipTypeData(containerItem);
		}
	}

	/**
	 * onLongClick returns false, so the long click is reported as not consumed after the menu is
	 * shown.
	 */
	private void setOnlongListener(View v,final TopicItem topicItem){
		v.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showLongPressDialog(topicItem);
				return false;
			}
		});
	}

	/**
	 * The dialog object is created once, but its content view is inflated again on each press so
	 * the buttons bind to the current topic. It opens at the bottom at full width and closes on
	 * back or an outside touch.
	 */
	private void showLongPressDialog(TopicItem topicItem){
		if(longPressDialog==null){
			longPressDialog = new Dialog(mActivity,R.style.dialog);
		}
		View dialogview = View.inflate(mActivity, R.layout.topic_detail_item_dialog, null);
		longPressDialog.setContentView(dialogview);
		Window window = longPressDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		lp.alpha = 1.0f;
		
		longPressDialog.setCancelable(true);
		longPressDialog.setCanceledOnTouchOutside(true);
		longPressDialog.show();
		
		initDialogView(dialogview,topicItem);
	}
	
	/**
	 * Every button closes the dialog first. Copy puts the topic content on the clipboard as plain
	 * text with an empty label and shows a toast for success or failure; mark sends reqMarkItem.
	 */
	private void initDialogView(View dialogview,final TopicItem topicItem){
		if(dialogview!=null){
			Button btnCopy = (Button) dialogview.findViewById(R.id.btn_copy);
			Button btnMark = (Button) dialogview.findViewById(R.id.btn_mark);
			Button btnCancel = (Button) dialogview.findViewById(R.id.btn_cancel);
			
			btnCopy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					longPressDialog.cancel();
					try {
						ClipboardManager cbm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData cData = ClipData.newPlainText("", topicItem.content);
						cbm.setPrimaryClip(cData);
						Toast.makeText_2(mActivity, "已经拷贝到剪切版", 0).show();
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText_2(mActivity, "拷贝失败", 0).show();
					}
				}
			});
			btnMark.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					longPressDialog.cancel();
					reqMarkItem();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					longPressDialog.cancel();
				}
			});
		}
	}

	/**
	 * The adapter builds the parameters from tid; onStart shows a loading dialog for this request
	 * type and onReqSuccess shows the server message.
	 */
	private void reqMarkItem(){
		String url = Define.host + "/user/mark/comment";
		LinkedHashMap<String, String> params = allCommentsAdapter.getMarkTopicHashMap(tid,"",0);
		executorService.execute(new LmbRequestRunabel(mActivity, REQ_TYPE_MARK_ITEM, url, params, this));
	}

	/**
	 * The panel appears only when the server says is_myself is 1 and the topic owner uid equals
	 * the logged-in uid. The panel is bound only by the typeid "21" and default headers, so for
	 * "15" and "17" it stays null and "2" is reported.
	 */
	private void setOnlyMeReplyVisiable(int is_myself, String uid) {
		if (rlOnlySelfSeeParent != null && 1 == is_myself && !Tools.isEmpty(uid) && uid.equals(Login.getUid(mActivity))) {
			rlOnlySelfSeeParent.setVisibility(View.VISIBLE);
			setOnlyMeReplyListener(rlOnlySelfSeeParent);
			collectTopicOnlyMeReplyData("1");
		} else {
			collectTopicOnlyMeReplyData("2");
		}
	}

	/**
	 * Uses the long picture and its size when is_long_pic is 1, otherwise the normal picture; an
	 * empty URL hides the image and the long-picture badge.
	 */
	private void setTopicPicture(TopicItem topicItem) {
		String picUrl;
		int picWidth,picHeight;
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

		if (Tools.isEmpty(picUrl)) {
			ivTopicPic.setVisibility(View.GONE);
			ivTopicLongPicIcon.setVisibility(View.GONE);
		} else {
			ivTopicPic.setVisibility(View.VISIBLE);
			// With a known size the view is sized before loading. Example: picMaxWidth 1000 and a
			// 2000 x 1500 picture give a 1000 x 750 view; a narrower picture keeps its own size.
			// Without a size, setBigImageView sizes the view after the bitmap arrives.
			if (picWidth > 0 && picHeight > 0) {// 优化加载本地高宽数据好的时候
				ViewGroup.LayoutParams params = ivTopicPic.getLayoutParams();
				ViewGroup.LayoutParams parentParams = rlTopicLongPicParent.getLayoutParams();
				if(picWidth>picMaxWidth){
					params.height = picMaxWidth*picHeight/picWidth;
					params.width = picMaxWidth;

					parentParams.width = picMaxWidth;
				}else {
					params.width = picWidth;
					params.height = picHeight;

					parentParams.width = picWidth;
				}
				imageLoader.displayImage(picUrl, ivTopicPic, options_565);
			} else {
				setBigImageView(picUrl, ivTopicPic);
			}
			// The full-screen viewer always opens the normal picture URL, even when a long picture
			// is shown inline.
			final String bigPicUrl = topicItem.picture;
			ivTopicPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewImage.startViewImage(mActivity, bigPicUrl);
				}
			});
		}
	}

	/**
	 * Hides every link block first so a reload with another type leaves no stale card, then shows
	 * one block chosen by the numeric typeid. A non-numeric typeid throws NumberFormatException
	 * from Integer.valueOf.
	 */
	private void setSkipTypeData(final TopicDetailContainerItem containerItem) {
		rlSkipGoodsBuyParent.setVisibility(View.GONE);
		rlSkipGroupOrTopicParent.setVisibility(View.GONE);
		rlSkipMallEspecialParent.setVisibility(View.GONE);
		rlSkipTryoutParent.setVisibility(View.GONE);
		rlSkipVedioParent.setVisibility(View.GONE);
		tvSkipLinkText.setVisibility(View.GONE);
		viewSkipItemParent.setVisibility(View.GONE);
		if (containerItem != null && containerItem.topic.attr_info != null) {
			if (!Tools.isEmpty(containerItem.topic.typeid)) {
				final int typeId = Integer.valueOf(containerItem.topic.typeid);
				viewSkipItemParent.setVisibility(View.VISIBLE);
				// An id with no case leaves the outer container visible with every inner block
				// hidden.
				switch (typeId) {
				case 1:
				case 20://20表示合话类型
					initTaoBaoOrHehuaData(containerItem.topic.attr_info);
					break;
				case 2://链接
				case 3://链接
				case 5://团购
				case 6://链接
				case 10:
					initLinkTextViewData(containerItem.topic.attr_info,typeId);
					break;
				case 4://帖子
				case 7:
				case 8://群聊
					initBangOrTopicData(containerItem.topic.attr_info,typeId);
					break;
				case 9://视频
					rlSkipVedioParent.setVisibility(View.VISIBLE);
					setBigImageView(containerItem.topic.attr_info.picture, ivSkipVedioPic);
					// Opens the video detail screen when a vid exists, otherwise plays the raw
					// video value directly.
					rlSkipVedioParent.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(!Tools.isEmpty(containerItem.topic.attr_info.vid)){
								VideoDetailAct.openAct(mActivity, containerItem.topic.attr_info.vid,"6");
							}else {
								VideoPlayerAct.startVideoPlayer(mActivity, containerItem.topic.attr_info.video);
							}
						}
					});
					break;
				case 11://11 商城
					initMallData(containerItem.topic.attr_info);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Type 4 shows the author nickname and opens the linked topic at its floor; types 7 and 8 show
	 * the member count and open the group screen by gid.
	 */
	private void initBangOrTopicData(final TopicDetailAttrInfoItem attrInfoItem,final int typeId) {
		if (attrInfoItem != null) {
			rlSkipGroupOrTopicParent.setVisibility(View.VISIBLE);
			tvSkipGroupOrTopicAct.setText("进入");
			if(4==typeId){
				tvSkipGroupOrTopicName.setText(attrInfoItem.nickname);
			}else{
				tvSkipGroupOrTopicName.setText(attrInfoItem.members+"人");
			}
			mActivity.setEmojiTextView(
					tvSkipGroupOrTopicTitle, attrInfoItem.title);
			imageLoader.displayImage(
					attrInfoItem.picture,
					ivSkipGroupOrTopicPic, options_goods_565);
			rlSkipGroupOrTopicParent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (typeId) {
					case 4:
						TopicDetailActivity.startTopicDetailAct(mActivity, attrInfoItem.tid+"", attrInfoItem.floor, "3");
						break;
					case 7:
					case 8:
						GroupChatDetailMemberNew.startInstanceFroResult(mActivity, attrInfoItem.gid, 0);
						break;
					default:
						break;
					}

				}
			});
		}
	}

	/**
	 * Type 10 shows group_text and every other type shows text. The click opens the web screen for
	 * 2 and 3, the group-buying screen for 5 and the system URI viewer for 6; type 10 matches no
	 * case.
	 */
	private void initLinkTextViewData(final TopicDetailAttrInfoItem attrInfoItem,final int typeId) {
		if (attrInfoItem != null) {
			tvSkipLinkText.setVisibility(View.VISIBLE);
			if(10==typeId){
				tvSkipLinkText.setText(attrInfoItem.group_text);
			}else{
				tvSkipLinkText.setText(attrInfoItem.text);
			}
			tvSkipLinkText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (typeId) {
					case 2:
					{
						Intent intent = new Intent(mActivity,WebActivity.class);
						intent.putExtra("url", attrInfoItem.url);
						mActivity.startActivity(intent);
					}
					break;
					case 3:
					{
						Intent intent = new Intent(mActivity,WebActivity.class);
						intent.putExtra("url", attrInfoItem.url);
						mActivity.startActivity(intent);
					}
					break;
					case 5: {
						// 启动团购详情
						Intent intent = new Intent();
						intent.putExtra("group_buying_id", attrInfoItem.grouponid);
						intent.putExtra("from_class", "topic");
						intent.setClass(mActivity, GroupBuyingConfirmNewsActivity.class);
						mActivity.startActivity(intent);
					}
					break;
					case 6:
					{
						Tools.viewUri(mActivity, attrInfoItem.url);
					}
					break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * mall_type "27" and "28" fill the tryout card, "6" the goods card, "5" the promotion card
	 * only when is_promote is "1", and any other value a plain text link. Each card's click goes
	 * to MallComponentListener, which chooses the target screen from mall_type.
	 */
	private void initMallData(TopicDetailAttrInfoItem attrInfoItem) {
		try {
			String mallType = attrInfoItem.mall_type;
			if (mallType != null && !Tools.isEmpty(mallType)) {
				if ("27".equals(mallType)||"28".equals(mallType)) {
					rlSkipTryoutParent.setVisibility(View.VISIBLE);
					mActivity.setEmojiTextView(tvSkipTryoutName, attrInfoItem.goods_name);
					setEndTime(attrInfoItem.currtime, attrInfoItem.goods_endtime,tvSkipTryoutEndTime);
					tvSkipTryoutNums.setText("限量"+ attrInfoItem.goods_amount+"份");
					tvSkipTryoutPrice.setText("￥" + attrInfoItem.goods_price);
					imageLoader.displayImage(attrInfoItem.picture, ivSkipTryoutPic,options_goods_565);
					initMallListener(rlSkipTryoutParent, attrInfoItem);
				} else if ("6".equals(mallType)) {
					rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
					tvSkipGoodsBuyPrice.setText("\u00a5" + attrInfoItem.goods_price);
					mActivity.setEmojiTextView(tvSkipGoodsBuyDesc, attrInfoItem.goods_name);
					imageLoader.displayImage(attrInfoItem.goods_thumb, ivSkipGoodsPic,options_goods_565);
					initMallListener(rlSkipGoodsBuyParent, attrInfoItem);
				} else if ("5".equals(mallType)) {
					if("1".equals(attrInfoItem.is_promote)){
						rlSkipMallEspecialParent.setVisibility(View.VISIBLE);
						mActivity.setEmojiTextView(tvSkipMallEspecialName,attrInfoItem.goods_name);
						setEndTime(attrInfoItem.currtime, attrInfoItem.goods_endtime,tvSkipMallEspecialEndTime);

						setBigImageView(attrInfoItem.goods_thumb,ivSkipMallPic);
						initMallListener(rlSkipMallEspecialParent, attrInfoItem);
					}else {
						rlSkipMallEspecialParent.setVisibility(View.GONE);
					}
				} else {
					tvSkipLinkText.setVisibility(View.VISIBLE);
					tvSkipLinkText.setText(attrInfoItem.text);
					initMallListener(tvSkipLinkText, attrInfoItem);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows "已结束" (ended) when the end time is not after currtime; otherwise builds "距离结束:" plus
	 * the parts from the library helpers. A zero day count drops the day, and empty hour or minute
	 * strings are filled with "00". Example: day 0, empty hour, minute m, second s give "00:" + m
	 * + ":" + s.
	 */
	private void setEndTime(long currtime, long goods_endtime,TextView tvSkipTryoutEndTime) {
		long timeStamp = goods_endtime-currtime;
		if(0>=timeStamp){
			tvSkipTryoutEndTime.setText("已结束");
		}else {
			long day = com.lanravo.mallLib.MaMaHelp.utils.Tools.calDay(timeStamp);
			String hour = com.lanravo.mallLib.MaMaHelp.utils.Tools.calHour(timeStamp);
			String minute = com.lanravo.mallLib.MaMaHelp.utils.Tools.calMinute(timeStamp);
			String sec = com.lanravo.mallLib.MaMaHelp.utils.Tools.calSecond(timeStamp);
			String text = "距离结束:";
			if(0!=day){
				text += day+"天"+hour+":"+minute+":"+sec;
			}else {
				if(!Tools.isEmpty(hour)){
					text += hour+":"+minute+":"+sec;
				}else {
					if (!Tools.isEmpty(minute)) {
						text += "00:"+ minute + ":" + sec;
					} else {
						if(!Tools.isEmpty(sec)){
							text += "00:00:" + sec;
						}
					}
				}

			}
			tvSkipTryoutEndTime.setText(text);
		}
	}

	/**
	 * The tag carries the item to the shared listener, so one listener instance serves every mall
	 * card.
	 */
	private void initMallListener(View view, TopicDetailAttrInfoItem mallAttrInfoItem) {
		view.setTag(mallAttrInfoItem);
		view.setOnClickListener(mallSkipComponentListener);
	}

	/**
	 * After loading, a bitmap wider than picMaxWidth shrinks the view to that width and scales the
	 * height. Example: picMaxWidth 1000 and a 2000 x 3000 bitmap give 1000 x 1500. On success the
	 * background is cleared; a null bitmap or a failure shows the default picture as the
	 * background.
	 */
	@Override
	protected void setBigImageView(String picUrl, final ImageView ivPic) {
		imageLoader.displayImage(picUrl, ivPic, options_565, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (null != loadedImage) {
					int bmWidth = loadedImage.getWidth();
					int bmHeight = loadedImage.getHeight();
					if (picMaxWidth < (bmWidth)) {
						ViewGroup.LayoutParams params = ivPic.getLayoutParams();
						params.height = picMaxWidth * bmHeight / bmWidth;
						params.width = picMaxWidth;
						ivPic.setImageDrawable(new BitmapDrawable(loadedImage));
					}
					ivPic.setBackgroundDrawable(null);
				} else {
					ivPic.setImageDrawable(null);
					ivPic.setBackgroundResource(R.drawable.default_normal_pic);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ivPic.setImageDrawable(null);
				ivPic.setBackgroundResource(R.drawable.default_normal_pic);
			}
		});
	}
	/**
	 * is_show 1 shows the banner and points the pager at the ad endpoint. ext_data is the JSON
	 * object holding bid, URL-encoded as UTF-8; any other value hides the banner, and exceptions
	 * are only logged.
	 */
	private void setAdInfo(TopicDetailADItem ad_info) {
		try {
			if(null!=ad_info&&1==ad_info.is_show){
				rlBannerParent.setVisibility(View.VISIBLE);
				adViewPager.setAdSize(2);
				adViewPager.hasClose(true);
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("mvc", "1");
				params.put("pid", "93");// 广告位id
				params.put("ext_data", URLEncoder.encode("{\"bid\":" + bid+ "}", "utf-8"));
				adViewPager.setUrl(Define.host + "/ad-lmb/adshow", params);
			}else {
				rlBannerParent.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The footer is hidden here even when recommendations exist; hasRecommendData records that
	 * they do so setLoadingComplete can show the footer after the last page.
	 */
	protected void updateCommonFootViewData(TopicDetailContainerItem containerItem) {
		llFootParent.setVisibility(View.GONE);
		if(containerItem!=null&&containerItem.recommend!=null&&1==containerItem.recommend.has_data){
			hasRecommendData = true;
			addRecommendTopic(containerItem.recommend.list);
		}
	}
	
	/**
	 * Rebuilds the rows each time. Each row is screen width less 50 dp wide and opens its own
	 * topic by id, captured per row in a final local.
	 */
	private void addRecommendTopic(List<TopicDetailRecommendItem> recommendList) {
		int size = recommendList.size();
		llRecommendContainer.removeAllViews();
		int itemWidth = Tools.getScreenSize(mActivity).x - Tools.dip2px(mActivity, 50);
		BaseActivity baseActivity = mActivity;
		for (int i = 0; i < size; i++) {
			TopicDetailRecommendItem recommendItem = recommendList.get(i);
			View view = View.inflate(mActivity, R.layout.topic_detail_item_list_foot, null);
			TextView tvRecommendTitle = (TextView) view.findViewById(R.id.tv_recommend_topic_title);
			TextView tvRecommendContent = (TextView) view.findViewById(R.id.tv_recommend_topic_content);
			ImageView ivRecommendPic = (ImageView) view.findViewById(R.id.iv_recommend_topic_pic);
			baseActivity.setEmojiTextView(tvRecommendTitle, recommendItem.title);
			baseActivity.setEmojiTextView(tvRecommendContent, recommendItem.content);
			imageLoader.displayImage(recommendItem.picture,ivRecommendPic, options_565);
			final String tid = recommendItem.id;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicDetailActivity.startTopicDetailAct(mActivity, tid, "3");
				}
			});
			view.findViewById(R.id.ll_recommended_topic_parent).getLayoutParams().width = itemWidth;
			llRecommendContainer.addView(view);
		}
	}
	
	/**
	 * When the reply has a board, a tag for it is inserted at index 0 of the server list, which is
	 * changed in place. Each page-1 reply brings a fresh list, so the board tag appears once.
	 */
	private void initTagView(List<TopicDetailTagItem> tags, FlowLayout flowLayoutTag) {
		if(!containerItem.isBangEmpty()){
			if(tags==null){
				tags = new ArrayList<TopicDetailTagItem>();
			}
			TopicDetailTagItem tagItem = new TopicDetailTagItem();
			tagItem.id = containerItem.bang.bid;
			tagItem.name = containerItem.bang.title;
			tagItem.isBangTag = true;
			tags.add(0, tagItem);
		}
		if (Tools.isListEmpty(tags)) {
			flowLayoutTag.setVisibility(View.GONE);
		} else {
			flowLayoutTag.removeAllViews();
			flowLayoutTag.setVisibility(View.VISIBLE);
			int padding = Tools.dip2px(mActivity, 12);
			for (int i = 0; i < tags.size(); i++) {
				final TopicDetailTagItem tagItem = tags.get(i);
				TextView bt = new TextView(mActivity);
				// A null tag name shows "未知" (unknown).
				bt.setText(((tags.get(i).name != null) ? tagItem.name
						: "未知"));
				bt.setTextColor(getResources().getColor(R.color.gray_9));
				bt.setGravity(Gravity.CENTER);
				bt.setBackgroundResource(R.drawable.tzxq_label);
				bt.setTextSize(13f);
				bt.setPadding(padding, 0, padding, 0);
				bt.setTag(tagItem);
				bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Board tags open the board screen; other tags open the knowledge-label
						// screen with the tag's id and name.
						TopicDetailTagItem tagItem = (TopicDetailTagItem) v.getTag();
						if (tagItem.isBangTag) {
							BangDetailActivity.startBangAct(mActivity, tagItem.id);
						} else {
							KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(mActivity, tagItem.id,tagItem.name, "1", "topic");
						}

					}
				});
				flowLayoutTag.addView(bt);
			}
		}
	}

	/**
	 * Never sets false, so once the owner check or is_can_comment 1 has allowed replies they stay
	 * allowed for this fragment.
	 */
	private void setPromiseComment(int is_can_comment, String uid) {
		if (!Tools.isEmpty(uid) && uid.equals(Login.getUid(mActivity))) {
			isPromiseComment = true;
		} else if (1 == is_can_comment) {
			isPromiseComment = true;
		}
	}

	/**
	 * A tourist account starts login with request code 123 and returns true, so callers stop the
	 * guarded action.
	 */
	private boolean isJumpLoginAct() {
		boolean flag = false;
		if (Login.isTouristLogin(mActivity)) {
			Login.startLoginForResult(mActivity, 123);
			flag = true;
		}
		return flag;
	}

	/**
	 * Header views are matched by identity before the id switch; all exceptions, including those
	 * from the actions, are logged and swallowed.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v == ivTopicReport) {
				reportDialog();
			} else if (v == tvTopicLike) {
				if (!isJumpLoginAct()) {
					if (null != containerItem && null != containerItem.topic) {
						requestLike(bid,tid,"0","0",containerItem.topic.is_like);
					}
				}
			} else if (v == ivUserHeadPic || v == tvUserNickName) {
				MineActivity.startInstance(mActivity,containerItem.uid);
			}else {
				switch (v.getId()) {
					// The first and last buttons in the page popup also update mPageListSelect so
					// the highlighted row follows the jump.
					case R.id.first_page:
						loadDetailByPageNo(1);
						mPageListSelect = 1;
						dismissPopWindow();
						break;
					case R.id.last_page:
						loadDetailByPageNo(mTotalPage);
						mPageListSelect = mTotalPage;
						dismissPopWindow();
						break;
					case R.id.bar_roaming:
						mRoamController.show();
						AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "1");
						break;
					case R.id.bar_collection:// 反向收藏
						if (!isJumpLoginAct()) {
							reqChangeFavorite();
							AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "2");
						}
						break;
					// The page list is 0-based while mPageListSelect is 1-based, hence the minus
					// one.
					case R.id.bar_page:
						changePage();
						if (null != mPageListView&&mPageListSelect-1<=mTotalPage) {
							mPageListView.setSelection(mPageListSelect-1);
						}
						AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "3");
						break;
					// The bottom bar calls reqTopicReply straight away, which does its own login
					// check; the header reply button checks login first and logs a different
					// analytics code.
					case R.id.bar_reply:
						reqTopicReply();
						AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "4");
						break;
					case R.id.tv_detail_item_reply:
						if (!isJumpLoginAct()) {
							reqTopicReply();
							AnalyticsEvent.collectTopicDetailClick(mActivity, tid, "5");
						}
						break;
					case R.id.v_close_position: {
						closeRecordPosition();
					}
					break;
					case R.id.tv_read_to_position: {
						jumpToRecordPosition();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the topic from the like view's tag. For typeid "15", an unsolved topic without reply
	 * permission shows a waiting hint; otherwise permission opens the reply screen for a result,
	 * and no permission shows the "replies closed" toast.
	 */
	private void reqTopicReply() {
		if (!isJumpLoginAct()) {
			TopicItem topicItem = null;
			if (null != tvTopicLike&& null != tvTopicLike.getTag()) {
				topicItem = (TopicItem) tvTopicLike.getTag();
			}
			if ("15".equals(topicItem.typeid)&&0==topicItem.is_solve&&!isPromiseComment) {
				showShortToast("专家回复解决问题后，妈妈们可参与讨论");
			} else{
				if(isPromiseComment){
					ReplyTopicActivity.startActForResult(mActivity,topicItem, bid, bName, bPic, "11",0,REPLY_TOPIC_REQ_CODE);
				}else{
					showShortToast("楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。");
				}
			}
		}
	}

	/**
	 * Only a confirmed dialog sends the report; the thanks toast comes from onReqSuccess type 1.
	 */
	private void reportDialog(){
		Tools.showConfirmDialog(mActivity,"你确定要举报该楼层吗？",R.string.dialog_confirm,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestReport(tid);
			}
		},false);
	}

	/**
	 * Called after a reply with a positive new floor. With fewer than 15 comments it reloads page
	 * 1 and returns to the first visible position; otherwise, once all pages are loaded, it jumps
	 * to the replied floor or, for floorNum 0, to the floor of the first visible comment.
	 */
	public void reqRefreshDataAfterReply(int floorNum,int new_floorNum){
		if(new_floorNum>0){
			try {
				int position = lvAllTopicFragment.getFirstVisiblePosition();
				if(StringUtils.toInt(allCommentsAdapter.topicItem.comments,0)<PAGE_SIZE){
					mLastReadFloorNum = position;
					goToPosition = true;
					reqFirstPageTopic();
				}else {
					if(isLoadAllData){
						if(floorNum==0){
							int current_floornum = position;
							if(position>2){
								// List position minus two gives the adapter index of the first
								// visible comment, and its floornum becomes the target.
								TopicDetailCommentsItem item = allCommentsAdapter.getItem(position-2);
								current_floornum = item.floornum;
							}
							mLastReadFloorNum = current_floornum;
						}else {
							mLastReadFloorNum = floorNum;
						}
						jumpToRecordPosition();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets paging so the page-1 parse clears the list and rebuilds it.
	 */
	private void reqFirstPageTopic() {

		mCurrPage = 1;

		mPageListSelect = 1;

		reqTopicData();
	}

	/**
	 * Subclasses choose how to fetch; they are expected to send the request through reqTopicDetail
	 * so the reply returns to parseTopicDetail.
	 */
	protected abstract void reqTopicData();

	/**
	 * The loading dialog is skipped for the first page of TopicDetailAllFragment, during a
	 * pull-to-refresh, and while the reload prompt is showing. The request asks for page mCurrPage
	 * of size 15 and sets bi so the reply carries board data.
	 */
	protected void reqTopicDetail(String needBangInfo,String from) {
		if ((!(1 == mCurrPage) || !(this instanceof TopicDetailAllFragment))&& !isRefreshing && !clickToReload.isShown()) {
			showLoadingDialog(mActivity);
		}
		String url = Define.host + "/topic/info/index";

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("isfloor", (mIsLord) ? "1" : "0");
		params.put("ispic", (mIsPic) ? "1" : "0");
		//带版块信息
		params.put("bi", "1");
		params.put("tid", tid);
		params.put("p", String.valueOf(mCurrPage));
		params.put("ps", "15");
		executorService.execute(new LmbRequestRunabel(mActivity,REQ_TYPE_DETAIL, url, params, this));
	}

	@Override
	public void onStart(int type) {
		// Only the mark request shows a dialog here; other requests show theirs before being sent.
		if(type==REQ_TYPE_MARK_ITEM){
			showLoadingDialog(mActivity);
		}
	}

	/**
	 * A failure on a later page ends load-more in its error state and sets isLoadAllData; a
	 * failure on page 1 shows the reload prompt.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(mActivity);
		setRefreshComplete();
		if (mCurrPage > 1) {
			lvAllTopicFragment.setOnLoadingMoreCompelete(false, true);
			isLoadAllData = true;
		} else {
			setReloadVisiable();
		}
	}

	/**
	 * Final so every subclass handles replies through onReqSuccess. Only ret "0" is dispatched;
	 * for detail requests "02", "03" and "04" show a dialog that closes the activity, and other
	 * codes toast the message. A parse or handler exception shows the reload prompt, and the
	 * finally block always ends the refresh and the loading dialog.
	 */
	@Override
	public final void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		LmbRequestResult retData;
		try {
			retData = GsonDealWith.parseReqRetData(mActivity, result, true);
			if ("0".equals(retData.ret)) {
				onReqSuccess(type, url,params,result,retData);
			}else if(REQ_TYPE_DETAIL==type&&("03".equals(retData.ret)||"04".equals(retData.ret))){
				finishActivityDialog(retData.msg);
			}else if(REQ_TYPE_DETAIL==type&&("02".equals(retData.ret))){
				finishActivityDialog(retData.msg);
			}else {
				showShortToast(retData.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setReloadVisiable();
		}finally{
			setRefreshComplete();
			dismissLoading(mActivity);
		}
	}

	/**
	 * The only button both dismisses the dialog and finishes the host activity.
	 */
	private void finishActivityDialog(String msg){
		Tools.showOneButtonDialog(mActivity,msg,R.string.dialog_confirm,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mActivity.finish();
			}
		});
	}

	/**
	 * Protected so subclasses can handle more request types, falling back to this switch.
	 */
	protected void onReqSuccess(int type, String url,
			Map<String, String> params, String result, LmbRequestResult retData) throws Exception {
		switch (type) {
		case REQ_TYPE_DETAIL:
			parseTopicDetail(result);
			break;
		case REQ_TYPE_CHANGE_PAGE:
			respChangePageDetail(result);
			break;
		case REQ_TYPE_FAVORITE:
			respFavorite(retData);
			break;
		case REQ_TYPE_REMOVE_FAVORITE:
			respReomveFavorite(retData);
			break;
		case 1:
			Toast.makeText_2(mActivity, "感谢您的举报，我们会核实情况后做出严肃处理",
					0).show();
			break;
		case 4:
			// Flips is_like on the TopicItem stored as the like view's tag and changes the shown
			// count by one. Example: text "12" becomes "13" on like and "11" on unlike; a
			// non-numeric count throws and is only logged.
			TopicItem topicItem = (TopicItem) tvTopicLike.getTag();
			try {
				if (0 == topicItem.is_like) {
					topicItem.is_like = 1;
					tvTopicLike.setText((Integer.valueOf(tvTopicLike.getText().toString()) + 1) + "");
					setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_high_lmb);
					showLikeAnim(true);
				} else {
					topicItem.is_like = 0;
					tvTopicLike.setText((Integer.valueOf(tvTopicLike.getText().toString()) - 1) + "");
					setTextviewLeftIcon(tvTopicLike, R.drawable.tzxq_praise_lmb);
					showLikeAnim(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQ_TYPE_MARK_ITEM:
			showShortToast(retData.msg);
			break;
		case 6:
			Toast.makeText_2(mActivity, "成功设置所有人可回复",0).show();
			rlOnlySelfSeeParent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The tip text comes from default shared preferences, with a built-in fallback when the key is
	 * absent.
	 */
	private void showLikeAnim(boolean is_like){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		if(is_like){
			mTsAddTv.setText(sp.getString("add_like", "点赞成功 +1"));
			scoreTipsAnim(mTsAddView);
		}else{
			mTsCancelTv.setText(sp.getString("cancel_like", "取消成功 -1"));
			scoreTipsAnim(mTsCancelView);
		}
	}

	/**
	 * A null reply with nothing on screen shows the empty state. For page 1 with a topic, the list
	 * is cleared, history and share data are recorded, the header is created once from the first
	 * typeid and then updated, and the page count is computed. Example: comment_count 31 gives 3
	 * pages and 30 gives 2.
	 */
	private void parseTopicDetail(String result) {
		containerItem = TopicDetailContainerItem.respData(result);
		boolean isCommentListEmpty = true;
		if (null != containerItem) {
			setBangData(containerItem.bang);
			if (1 == mCurrPage) {
				if (null != containerItem.topic) {
					setShareTopicMenu(containerItem);//设置分享菜单
					// 防止重复进入加载出现2页数据
					allCommentsList.clear();
					mRoamController.recordToTbTopic(mActivity, containerItem.topic.id, containerItem.topic.title);
					mRoamController.addAboutListData(containerItem.recommend.list);//记录本帖推荐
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
					setPromiseComment(containerItem.is_can_comment,containerItem.uid);
					int comment_count = containerItem.comment_count;
					mTotalPage = (comment_count % PAGE_SIZE == 0) ? comment_count/ PAGE_SIZE : (comment_count/ PAGE_SIZE) + 1;
					updateCommonFootViewData(containerItem);
					isfav = containerItem.isfav;
					changeIvFavorite();
					setClickToReloadGone();

				}
			}
			isCommentListEmpty = addCommentList();
			if (1 == mCurrPage) {
				// After page 1 has been added, an entry from a reply floor jumps straight there;
				// otherwise the stored reading position is offered, unless a position jump is
				// already pending.
				if(mLastReadFloorNum>0&&goToReplyFloorNum){//跳转到回复的楼层
					jumpToRecordPosition();
				}else if(!goToPosition){
					readPositionFromTb(tid);
				}
			}
			// Incremented before setLvSelection, which compares mCurrPage - 1 with the page just
			// loaded.
			mCurrPage++;
			setLvSelection();
		} else if (allCommentsList.size() == 0) {
			setLoadDataEmpty();
		}
		setLoadingComplete(isCommentListEmpty);
	}

	/**
	 * Returns true when this reply added no rows. For typeid "15" it adds the expert answers and
	 * then the extra answers, flagging the first extra answer of page 1; other types add
	 * comment_list only.
	 */
	private boolean addCommentList(){
		boolean isCommentListEmpty = true;
		if(Tools.isEmpty(allCommentsAdapter.topicTypeId)&&containerItem.topic!=null){
			allCommentsAdapter.topicTypeId = containerItem.topic.typeid;
		}
		if(allCommentsAdapter.topicTypeId!=null&&"15".equals(allCommentsAdapter.topicTypeId)){
			isCommentListEmpty = true;

			if (!Tools.isListEmpty(containerItem.comment_list)) {
				isCommentListEmpty = false;
				addAll(containerItem.comment_list);
			}

			// 问题区贴，加专家回复不足时小编补充文案
			if (!Tools.isListEmpty(containerItem.quest_other_comment)) {
				isCommentListEmpty = false;
				if (1 == mCurrPage) {
					containerItem.quest_other_comment.get(0).isOtherAnsShow = true;
				}
				addAll(containerItem.quest_other_comment);
			}

			if (!isCommentListEmpty) {
				allCommentsAdapter.notifyDataSetChanged();
			}
		}else{
			if (!Tools.isListEmpty(containerItem.comment_list)){
				addAll(containerItem.comment_list);
				allCommentsAdapter.notifyDataSetChanged();
				isCommentListEmpty = false;
			}else{
				isCommentListEmpty = true;
			}
		}
		return  isCommentListEmpty;
	}

	/**
	 * When the preference getTopicShowOrDel is false, comments whose visible field is 0 are
	 * skipped; otherwise every comment is added.
	 */
	private void addAll(List<TopicDetailCommentsItem> commentList ){
		if(SharePersistent.getInstance().getTopicShowOrDel(mActivity)){
			allCommentsList.addAll(commentList);
		}else{
			for (TopicDetailCommentsItem commentsItem:commentList){
				if(commentsItem.visible!=0){
					allCommentsList.add(commentsItem);
				}
			}
		}
	}

	/**
	 * Marks every comment in the given list as an answer for the adapter.
	 */
	private void setQuestionCommentTag(List<TopicDetailCommentsItem> questionCommentList){
		for (TopicDetailCommentsItem questionComment : questionCommentList) {
			questionComment.isAnswerTag = true;
		}
	}

	/**
	 * Replaces the list with exactly the requested page; an empty page leaves the current rows on
	 * screen. loadDetailByPageNo set mCurrPage to that page, so the selection below sees it before
	 * the increment, which then makes load-more fetch the following page.
	 */
	private void respChangePageDetail(String result) {
		containerItem = TopicDetailContainerItem.respData(result);
		boolean isCommentListEmpty = true;
		if (null != containerItem) {
			if (!Tools.isListEmpty(containerItem.comment_list)) {
				allCommentsList.clear();
				addAll(containerItem.comment_list);

				allCommentsAdapter.notifyDataSetChanged();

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
	 * Callers increment mCurrPage first after a parsed reply, so the page-1 empty state is reached
	 * only when the reply did not parse. An empty later page marks the end: the recommendation
	 * footer appears if any exists, and isLoadAllData is set.
	 */
	private void setLoadingComplete(boolean isCommentListEmpty){
		setClickToReloadGone();
		if (isCommentListEmpty) {
			if (1 == mCurrPage) {
				setLoadDataEmpty();
			} else {
				if(hasRecommendData){
					llFootParent.setVisibility(View.VISIBLE);
				}
				lvAllTopicFragment.setOnLoadingMoreCompelete(true);
				lvAllTopicFragment.setNoMoreTextColor(this.activity.getResources().getColor(R.color.gray_c));
				isLoadAllData = true;
			}
		} else {
			lvAllTopicFragment.setOnLoadingMoreCompelete();
		}
	}
	
	/**
	 * The icon's tag mirrors isfav: 1 sends a remove request keyed by favid, anything else an add
	 * request keyed by foreignid. With no network only a toast is shown.
	 */
	private void reqChangeFavorite() {
		if (!Tools.isNetworkAvailable(mActivity)) {
			showShortToast(R.string.network_no_available);
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String url;
			int requset_type;
			params.put("foreigntype", "0");
			int c = 0;
			if (ivCollection.getTag() != null) {
				c = (Integer) ivCollection.getTag();
			}
			if (c == 1) {
				url = Define.host + "/favorite/remove";
				requset_type = REQ_TYPE_REMOVE_FAVORITE;
				params.put("favid", tid);
			} else {
				url = Define.host + "/favorite/new";
				requset_type = REQ_TYPE_FAVORITE;
				params.put("foreignid", tid);
			}
			showLoadingDialog(mActivity);
			executorService.execute(new LmbRequestRunabel(mActivity,requset_type, url, params, this));
		}
	}
	
	/**
	 * On success, shows the score tip, stores the favorite state and updates the icon. "100001" is
	 * treated as an expired login: it opens the login screen and finishes the host.
	 */
	private void respFavorite(LmbRequestResult retData) {
		try {
			if ("0".equals(retData.ret)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
				mTsAddTv.setText(sp.getString("add_fav", "收藏成功 +2"));
				scoreTipsAnim(mTsAddView);
				isfav = 1;
				changeIvFavorite();
			} else if ("100001".equals(retData.ret)) {
				showLongToast(R.string.network_not_log_or_log_timeout);
				startActivity(new Intent(mActivity, Login.class));
				mActivity.finish();
			} else {
				showLongToast(retData.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of respFavorite for removal: it clears the state and uses the cancel tip.
	 */
	private void respReomveFavorite(LmbRequestResult retData) {
		try {
			if ("0".equals(retData.ret)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
				mTsCancelTv.setText(sp.getString("cancel_fav", "取消收藏 -2"));
				scoreTipsAnim(mTsCancelView);
				isfav = 0;
				changeIvFavorite();
			} else if ("100001".equals(retData.ret)) {
				showLongToast(R.string.network_not_log_or_log_timeout);
				startActivity(new Intent(mActivity, Login.class));
				mActivity.finish();
			} else {
				showLongToast(retData.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The view is made visible when the animation starts and hidden again when it ends.
	 */
	private void scoreTipsAnim(final View view) {
		Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.score_tips_topic);
		view.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Also stores isfav as the icon's tag, which reqChangeFavorite reads to choose add or remove.
	 */
	public void changeIvFavorite(){
		if (ivCollection != null) {
			if (1 == isfav) {
				ivCollection.setImageResource(R.drawable.tzxq_already_collected_1_lmb);
			} else {
				ivCollection.setImageResource(R.drawable.tzxq_collection_lmb);
			}
			ivCollection.setTag(Integer.valueOf(isfav));
		}
	}

	/**
	 * One page only shows a toast. The popup height grows with the page count from 2 to 6 pages,
	 * and 7 or more use the largest height.
	 */
	private void changePage() {
		int height;
		if (mTotalPage <= 1) {
			Toast.makeText_2(mActivity, "只有一页", 0).show();
		} else {
			switch (mTotalPage) {
			case 2:
				height = Tools.dip2px(mActivity, 199);
				break;
			case 3:
				height = Tools.dip2px(mActivity, 239);
				break;
			case 4:
				height = Tools.dip2px(mActivity, 279);
				break;
			case 5:
				height = Tools.dip2px(mActivity, 309);
				break;
			case 6:
				height = Tools.dip2px(mActivity, 329);
				break;
			default:
				height = Tools.dip2px(mActivity, 361);
				break;
			}
			showPagePw(height);
		}
	}

	/**
	 * The popup is built on the first call only, so its height comes from the page count at that
	 * time; later calls close it if it is showing and show it again under the page button.
	 */
	private void showPagePw(int height) {
		if(mPagePw == null) {
			createPagePw(height);
		}else{
			dismissPopWindow();
		}
		mPagePw.showAsDropDown(ivPage, 0, 10);
	}

	
	/**
	 * A focusable popup; a touch on its root view and the back key on release close it, and each
	 * handler consumes the event only when a popup was actually closed.
	 */
	private void createPagePw(int height) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.page_popupwindow, null);
		int pw_width = getResources().getDimensionPixelSize(R.dimen.page_pw_width);
		mPagePw = new PopupWindow(view, pw_width, height, true);
		mPagePw.setAnimationStyle(R.style.dialog_animation_style);
		mPagePw.update();
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return dismissPopWindow();
			}
		});
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return dismissPopWindow();
					}
				}
				return false;
			}
		});
		initPagePwView(view);
	}

	/**
	 * 1-based page highlighted in the popup; updated by popup clicks, page-list jumps and the
	 * scroll estimate.
	 */
	private int mPageListSelect = 1;
	private void initPagePwView(View view) {
		mPageListView = (ListView) view.findViewById(R.id.listview);
		view.findViewById(R.id.first_page).setOnClickListener(this);
		view.findViewById(R.id.last_page).setOnClickListener(this);
		mPwAdapter = new PwAdapter(mActivity);
		mPageListView.setAdapter(mPwAdapter);
		mPageListView.setSelection(mPageListSelect);
		mPageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				loadDetailByPageNo(position + 1);
				mPageListSelect = position+1;
				mPageListView.setSelection(mPageListSelect);
				dismissPopWindow();
			}
		});
	}

	/**
	 * Returns true only when it closed a showing popup.
	 */
	private boolean dismissPopWindow() {
		boolean flag = false;
		if ((mPagePw != null) && (mPagePw.isShowing())) {
			mPagePw.dismiss();
			flag = true;
		}
		return flag;
	}

	/**
	 * Three cases. When the loaded list is within 2 of comment_count, it just scrolls: page n
	 * selects (n - 1) * 15 + 1, so page 3 selects 31. When the page is the next to be fetched, it
	 * appends through reqTopicData and scrolls to the old end. Otherwise it fetches that page
	 * alone as a page-change request.
	 */
	private void loadDetailByPageNo(int page_no) {
		// Negative page numbers are ignored.
		if (page_no >= 0) {
			if (null != containerItem
					&& null != (allCommentsList)
					&& null != lvAllTopicFragment
					&& Math.abs(containerItem.comment_count
							- allCommentsList.size()) < 3) {
				if (page_no == 1) {
					lvAllTopicFragment.setSelection(1);
				} else {
					int select_item = (page_no - 1) * PAGE_SIZE;
					lvAllTopicFragment.setSelection(select_item + 1);
				}
			} else if (page_no == mCurrPage) {// 要显示的页面就是当前已经请求到的页面
				mNextSelectPageNum = allCommentsAdapter.getCount();// 要显示的是当前页的页尾
				reqTopicData();
			} else {
				try {
					if (!Tools.isNetworkAvailable(mActivity)) {
						showShortToast(R.string.network_no_available);
					} else {
						String url = Define.host + "/topic/info/index";
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						// Set before the request so respChangePageDetail knows which page arrived.
						mCurrPage = page_no;
						params.put("isfloor", (mIsLord) ? "1" : "0");
						params.put("ispic", (mIsPic) ? "1" : "0");
						params.put("bi", "1");
						params.put("tid", tid);
						params.put("p", String.valueOf(mCurrPage));
						params.put("ps", "15");
						showLoadingDialog(mActivity);
						executorService.execute(new LmbRequestRunabel(mActivity,REQ_TYPE_CHANGE_PAGE, url, params, this));
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					showShortToast(R.string.network_request_faild);
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast(R.string.network_request_faild);
				}
			}
		}

	}

	/**
	 * A null board keeps the previous values.
	 */
	private void setBangData(TopicDetailBangItem bang) {
		if (null != bang) {
			bid = bang.bid;
			bName = bang.title;
			bPic = bang.bpic;
		}
	}

	/**
	 * Labels "1" to n are built at construction from mTotalPage; the row equal to mPageListSelect
	 * gets the highlight colour and 18 sp text, the others 15 sp. A new row view is inflated on
	 * every call.
	 */
	private class PwAdapter extends BaseAdapter {

		String[] strArr = new String[mTotalPage];
		LayoutInflater mInflater;

		public PwAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			for (int i = 0; i < mTotalPage; i++) {
				strArr[i] = (i + 1) + "";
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
			tv.setText(strArr[position]);
			int text_size ;
			if ((position + 1) == mPageListSelect) {
				view.setBackgroundColor(getResources().getColor(R.color.bg_topic_page_select));
				text_size = 18;
			} else {
				view.setBackgroundColor(getResources().getColor(
						R.color.red_1));
				text_size = 15;
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			return view;
		}
	}

	/**
	 * Requires the host to be TopicDetailActivity; any failure, including the cast, is only
	 * logged. Content longer than 200 chars is cut to 200, the thumbnail falls back from picture
	 * to long picture to the author face, and the link carries tid, the topic id and floor 0.
	 */
	private void setShareTopicMenu(TopicDetailContainerItem containerItem) {
		try {
			ShareTopicMenu topicMenu = ((TopicDetailActivity) mActivity).topicMenu;
			topicMenu.shareId = tid;
			topicMenu.shareTitle = containerItem.topic.title;
			topicMenu.shareContent = containerItem.topic.content;
			if (!TextUtils.isEmpty(topicMenu.shareContent) && topicMenu.shareContent.length() > 200) {
				topicMenu.shareContent = topicMenu.shareContent.substring(0,200);
			}
			final String cid = containerItem.topic.id;
			final int lou = 0;
			String thumb = containerItem.topic.picture;
			if(TextUtils.isEmpty(thumb)){
				thumb = containerItem.topic.long_picture;
				if (TextUtils.isEmpty(thumb)) {
					thumb = containerItem.topic.user_info.face;
				}
			}
			topicMenu.shareThumb = thumb;
			topicMenu.shareFrom = containerItem.bang.title;
			String raw_url = "http://app.topicsite.example/topic/detail" + "?pid=" + tid + "&cid="+ cid + "&floor=" + lou;
			topicMenu.shareLink = raw_url;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only an activity block with a non-empty link creates the web view. The URL passes through
	 * addCookie2Url before loading, and JavaScript, wide viewport, overview mode and zoom are
	 * turned on.
	 */
	private void initActiviyView(View headView) {
		if (null != containerItem && null != containerItem.activity&& !TextUtils.isEmpty(containerItem.activity.activity_link)) {
			mWebViewTopic = (TopicWebView) headView.findViewById(R.id.webView);
			mWebViewTopic.setVisibility(View.VISIBLE);
			String activityUrl = containerItem.activity.activity_link;
			activityUrl = FullScreenWebViewActivity.addCookie2Url(mActivity,activityUrl);
			mWebViewTopic.loadUrl(activityUrl);
			WebSettings settings = mWebViewTopic.getSettings();
			// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
			settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
			settings.setBuiltInZoomControls(true);//是否启用内置缩放机制
			settings.setSupportZoom(true);

			mWebViewTopic.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean handled = false;
					if (!FullScreenWebViewActivity.processCustomUrl(getActivity(),url)) {
						String s = FullScreenWebViewActivity.addCookie2Url(mActivity,url);
						view.loadUrl(s);
						// 处理淘宝链接传过来的数据
						if (s.contains("http://taobao//")) {
							s = s.replace("http://taobao//", "http://");
						}
						handled = super.shouldOverrideUrlLoading(view, s);
					} else {
						handled = true;
					}
					return handled;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
		}
	}

	/**
	 * Binds the views shared by every header layout and hides the accept button.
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
		View acceptView = headView.findViewById(R.id.tv_detail_item_accept);
		acceptView.setVisibility(View.GONE);
		tvTopicLike = (TextView) headView.findViewById(R.id.tv_detail_item_like);
		tvTopicReply = (TextView) headView.findViewById(R.id.tv_detail_item_reply);
		adViewPager = (AdvPagerView) headView.findViewById(R.id.vp_topic_detail_ad);
		rlBannerParent = (RelativeLayout) headView.findViewById(R.id.rl_banner_parent);

		initSkipView(headView);
		initCommonHeadViewListener();
	}

	/**
	 * Binds every link-block view; setSkipTypeData later shows at most one of them.
	 */
	private void initSkipView(View headView) {
		viewSkipItemParent = headView.findViewById(R.id.include_skip_types_item);

		rlSkipGoodsBuyParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_goods_buy_parent);
		ivSkipGoodsPic = (ImageView) headView.findViewById(R.id.iv_skip_goods_pic);
		tvSkipGoodsBuyDesc = (TextView) headView.findViewById(R.id.tv_skip_goods_buy_desc);
		tvSkipGoodsBuyPrice = (TextView) headView.findViewById(R.id.tv_skip_goods_buy_price);

		rlSkipGroupOrTopicParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_group_parent);
		ivSkipGroupOrTopicPic = (ImageView) headView.findViewById(R.id.iv_skip_group_pic);
		tvSkipGroupOrTopicTitle = (TextView) headView.findViewById(R.id.tv_skip_group_title);
		tvSkipGroupOrTopicAct = (TextView) headView.findViewById(R.id.tv_skip_group_act);
		tvSkipGroupOrTopicName = (TextView) headView.findViewById(R.id.tv_skip_group_name);

		rlSkipTryoutParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_tryout_parent);
		ivSkipTryoutPic = (ImageView) headView.findViewById(R.id.iv_skip_tryout_pic);
		tvSkipTryoutName = (TextView) headView.findViewById(R.id.tv_skip_tryout_name);
		tvSkipTryoutNums = (TextView) headView.findViewById(R.id.tv_skip_tryout_nums);
		tvSkipTryoutPrice = (TextView) headView.findViewById(R.id.tv_skip_tryout_price);
		tvSkipTryoutEndTime = (TextView) headView.findViewById(R.id.tv_skip_tryout_end_time);


		rlSkipMallEspecialParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_mall_parent);
		ivSkipMallPic = (ImageView) headView.findViewById(R.id.iv_skip_mall_pic);
		tvSkipMallEspecialName = (TextView) headView.findViewById(R.id.tv_skip_mall_name);
		tvSkipMallEspecialEndTime = (TextView) headView.findViewById(R.id.tv_skip_mall_end_time);

		rlSkipVedioParent = (RelativeLayout) headView.findViewById(R.id.rl_skip_vedio_parent);
		ivSkipVedioPic = (ImageView) headView.findViewById(R.id.iv_skip_vedio_pic);

		tvSkipLinkText = (TextView) headView.findViewById(R.id.tv_skip_link_text);
	}

	/**
	 * The header is added to the list once per view; later page-1 replies only refresh its data.
	 */
	private boolean hadInitHeadView = false;
	/**
	 * typeid "17" uses the activity header with a web view, "15" the help header, "21" the help
	 * header plus the only-me reply panel, and any other value the standard header with that
	 * panel. The panel starts hidden.
	 */
	private void initHeadView(String typeid) {
		View headView;
		if ("17".equals(typeid)) {
			headView = View.inflate(mActivity,
					R.layout.topic_detail_active_head, null);
			initActiviyView(headView);
		} else if ("15".equals(typeid)) {
			headView = View.inflate(mActivity,
					R.layout.topic_detail_help_or_answer_head, null);
			llHelpSolutionContainer = (LinearLayout) headView.findViewById(R.id.ll_help_solution_container);
			ivAnswer = (ImageView) headView.findViewById(R.id.iv_answer);
		} else if ("21".equals(typeid)) {
			headView = View.inflate(mActivity,
					R.layout.topic_detail_help_or_answer_head, null);
			llHelpSolutionContainer = (LinearLayout) headView.findViewById(R.id.ll_help_solution_container);
			ivAnswer = (ImageView) headView.findViewById(R.id.iv_answer);
			rlOnlySelfSeeParent = (RelativeLayout) headView.findViewById(R.id.rl_only_self_see_parent);
			rlOnlySelfSeeParent.setVisibility(View.GONE);
		}  else{
			headView = View.inflate(mActivity,
					R.layout.topic_detail_mine_head, null);
			rlOnlySelfSeeParent = (RelativeLayout) headView.findViewById(R.id.rl_only_self_see_parent);
			rlOnlySelfSeeParent.setVisibility(View.GONE);
		} 

		initCommonHeadView(headView);
		lvAllTopicFragment.addHeaderView(headView);
	}

	/**
	 * llHelpSolutionContainer and ivAnswer exist only for typeid "15" and "21" headers, which is
	 * why they are touched only for those types.
	 */
	private void updateHeadViewData(String typeid) {
		if ("21".equals(typeid) || "15".equals(typeid)) {
			if (containerItem.topic != null
					&& containerItem.topic.is_solve != 0) {
				ivAnswer.setVisibility(View.VISIBLE);
			} else {
				ivAnswer.setVisibility(View.GONE);
			}
			addHelpSulutionData(containerItem.solved_comment);
		}
		updateCommonHeadViewData(containerItem);
	}

	/**
	 * One row per solved answer, showing its source floor; solve_type 1 gets one icon and any
	 * other value another. An empty list hides the block.
	 */
	private void addHelpSulutionData(List<TopicDetailHelpSolutionItem> solvedCommentList) {
		if (!Tools.isListEmpty(solvedCommentList) ) {
			llHelpSolutionContainer.setVisibility(View.VISIBLE);
			llHelpSolutionContainer.removeAllViews();
			for (TopicDetailHelpSolutionItem solutionItem : solvedCommentList) {
				View solvedView = View.inflate(mActivity,R.layout.topic_detail_item_accept_recommend, null);
				TextView tvContent = (TextView) solvedView.findViewById(R.id.tv_solution_content);
				TextView tvName = (TextView) solvedView.findViewById(R.id.tv_solution_name);
				ImageView ivLevel = (ImageView) solvedView.findViewById(R.id.iv_solution_level);
				TextView tvDate = (TextView) solvedView.findViewById(R.id.tv_solution_date);
				TextView tvPageNum = (TextView) solvedView.findViewById(R.id.tv_solution_num_page);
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
				llHelpSolutionContainer.addView(solvedView);
			}
		}else{
			llHelpSolutionContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows price, text and picture; the click opens url when present, otherwise an item page URL
	 * built from product_id.
	 */
	private void initTaoBaoOrHehuaData(final TopicDetailAttrInfoItem attrInfoItem) {
		rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
		tvSkipGoodsBuyPrice.setText("\u00a5" + attrInfoItem.price);
		mActivity.setEmojiTextView(tvSkipGoodsBuyDesc, attrInfoItem.text);
		imageLoader.displayImage(attrInfoItem.picture, ivSkipGoodsPic,options_goods_565);
		rlSkipGoodsBuyParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(attrInfoItem.url)) {
					Tools.viewUri(mActivity, attrInfoItem.url);
				}else {
					String tao_url = "http://item.taobao.com/item.htm?id="+attrInfoItem.product_id;
					Tools.viewUri(mActivity, tao_url);
				}
			}
		});
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
	 * size first.
	 */
	private void setTextviewLeftIcon(TextView textView, int drawableResId) {
		Drawable drawable = mActivity.getResources().getDrawable(drawableResId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());// 设置边界
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Resets paging to page 1 and reloads, so the page-1 parse clears and rebuilds the list.
	 */
	private OnClickListener adoptListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mCurrPage = 1;
			reqTopicData();
		}
	};

	/**
	 * Sends status 0 for this topic; the type-6 reply shows a toast and hides the panel.
	 */
	private void requestSettingOnlyMeReply(String tid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("status", "0");
		params.put("tid", tid);
		params.put("mvc", "1");
		requestNetWork(Define.host + "/topic-detail/selfcomment", params, 6, false);
	}

	/**
	 * cid 0 and floor 0 report the topic itself rather than a reply; the type-1 reply shows the
	 * thanks toast.
	 */
	private void requestReport(String tid){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("tid", tid);
		params.put("cid", "0");
		params.put("floor", "0");
		requestNetWork(Define.host + "/topic/report", params, 1, false);
	}


	/**
	 * isLike 0 sends the add request, anything else unlike. floor is sent empty when cid is empty
	 * or "0"; the type-4 reply toggles the like state on screen.
	 */
	private void requestLike(String bid,String tid, String cid, String floor,
			int isLike) {
		String url;
		if (isLike == 0) {
			url = Define.host + "/like/add";
		} else {
			url = Define.host + "/like/unlike";
		}

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("bid", bid);
		hashMap.put("pid", tid);
		hashMap.put("cid", cid);
		if(TextUtils.isEmpty(cid) || "0".equals(cid)){
			hashMap.put("floor", "");
		}else{
			hashMap.put("floor", floor);
		}
		requestNetWork(url, hashMap, 4, true);
	}

	
	/**
	 * With no network only a toast is shown and nothing is sent.
	 */
	private void requestNetWork(String url, LinkedHashMap<String, String> params,int flag, boolean isUseOldInterface) {
		if (!Tools.isNetworkAvailable(mActivity)) {
			Toast.makeText_3(mActivity, R.string.network_no_available,0).show();
		} else {
			executorService.execute(new LmbRequestRunabel(mActivity,flag, url, params, this, isUseOldInterface));
		}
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
	 * Only TopicDetailAllFragment saves. It takes the first visible row's comment, list position
	 * minus two, and stores its floor when that floor is above 1.
	 */
	private void recordPositionInTb() {
		try {
			String cls = this.getClass().getName();
			if (cls.equals(TopicDetailAllFragment.class.getName())) {
				int floornum = 0;
				int position = lvAllTopicFragment.getFirstVisiblePosition();
				if (position >= 2) {
					TopicDetailCommentsItem item = allCommentsAdapter.getItem(position - 2);
					floornum = item.floornum;
					if (floornum > 1) {
						TbTopicR2PositionManager manager = new TbTopicR2PositionManager(getActivity());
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
	 * Stores -1, which fails the positive check in readPositionFromTb, so the prompt is hidden on
	 * later visits.
	 */
	private void closeRecordPosition() {
		try {
			vRecordPosition.setVisibility(View.GONE);
			TbTopicR2PositionManager manager = new TbTopicR2PositionManager(getActivity());
			manager.openDataBase();
			manager.recordInTable(tid, -1);
			manager.closeDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only TopicDetailAllFragment reads. A stored floor above 0 shows the bar with the formatted
	 * floor number.
	 */
	private void readPositionFromTb(String tid) {
		try {
			String cls = this.getClass().getName();
			if (cls.equals(TopicDetailAllFragment.class.getName())) {
				TbTopicR2PositionManager manager = new TbTopicR2PositionManager(getActivity());
				manager.openDataBase();
				mLastReadFloorNum = manager.readPositionById(tid);
				manager.closeDataBase();
				if (mLastReadFloorNum > 0) {
					vRecordPosition.setVisibility(View.VISIBLE);
					String position_text = String.format(getString(R.string.last_time_read_to_position),mLastReadFloorNum);
					tvLastPosition.setText(position_text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the page holding mLastReadFloorNum. Example: floor 31 gives 31 / 15 = 2 with remainder
	 * 1, so page 3; floor 30 gives page 2, moved to 3 only when mCurrPage is 3. Page 1 scrolls at
	 * once; later pages load first.
	 */
	private void jumpToRecordPosition() {
		try {
			vRecordPosition.setVisibility(View.GONE);
			int page_no = mLastReadFloorNum/15;
			if(mLastReadFloorNum%15>0||mCurrPage==page_no+1){
				page_no+=1;
			}
			// A reply-floor jump keeps its own flag and does not set goToPosition.
			if(!goToReplyFloorNum){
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
	 * Called after each parsed reply and from jumpToRecordPosition; each branch clears its own
	 * flag once it has scrolled.
	 */
	private void setLvSelection(){
		try {
			if(goToPosition){//正常在帖子详情回复楼层再返回
				// mCurrPage - 1 is the page just parsed. If the target floor is on another page
				// and the adapter ends on a full page of 15, another page is requested and this
				// runs again after it arrives.
				boolean is_not_curr_page = mLastReadFloorNum/15+1!=mCurrPage-1;
				boolean is_end_position = allCommentsAdapter.getCount()%15==0;
				if (is_not_curr_page&&is_end_position) {
					reqTopicData();
				}else {
					// When all floors up to the target are loaded, the floor number plus one for
					// the header is the row. Otherwise the offset within the page is used.
					// Example: floor 37 with only page 3 loaded gives 37 % 15 = 7, so row 8.
					if(allCommentsAdapter.getCount()>=mLastReadFloorNum){
						lvAllTopicFragment.setSelection(mLastReadFloorNum+1);
					}else {
						int p = mLastReadFloorNum%15==0? 1 :mLastReadFloorNum%15;
						lvAllTopicFragment.setSelection(p+1);
					}
					goToPosition = false;
				}
			}else if(goToReplyFloorNum){//从回复进入时加载非第一页的情况
				int num=allCommentsAdapter.getItem(0).floornum;
				// Searches loaded comments for the floor closest to the target, starting at a
				// tolerance of 15. Example: target 40 with floors 31 to 45 loaded stops at index 9
				// and selects row 11, two more than the index.
				if(mCurrPage==1||mLastReadFloorNum-num<=15){
					int go_index = 0;//要跳转的楼层的下标
					int diff_value = 15;//跳转楼层和实际楼层的差值
					for(int i=0;i<allCommentsAdapter.getCount();i++){
						int floornum = allCommentsAdapter.getItem(i).floornum;
						int value = Math.abs(mLastReadFloorNum-floornum);
						if(value<diff_value){
							diff_value = value;
							go_index = i;
							if(value==0){
								break;
							}
						}
					}
					lvAllTopicFragment.setSelection(go_index+1+1);
					goToReplyFloorNum = false;
					return;
				}
			}else if (mNextSelectPageNum != -1
					&& allCommentsAdapter.getCount() >= mNextSelectPageNum) {
				lvAllTopicFragment.setSelection(mNextSelectPageNum + 1);
				mNextSelectPageNum = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attached only when setOnlyMeReplyVisiable shows the panel.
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
	 * Built like the long-press dialog: one reused Dialog with freshly inflated content, shown at
	 * the bottom at full width.
	 */
	private void showOnlyMeReplyDialog() {
		if(onlyMeReplyDialog==null){
			onlyMeReplyDialog = new Dialog(mActivity,R.style.dialog);
		}
		View dialogview = View.inflate(mActivity, R.layout.topic_detail_head_dialog, null);
		onlyMeReplyDialog.setContentView(dialogview);
		Window window = onlyMeReplyDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		lp.alpha = 1.0f;
		onlyMeReplyDialog.setCancelable(true);
		onlyMeReplyDialog.setCanceledOnTouchOutside(true);
		onlyMeReplyDialog.show();
		
		initDialogView(dialogview);
	}
	
	/**
	 * Relabels the action button "所有人可回复" (everyone may reply); it closes the dialog and sends the
	 * request that turns only-me replies off.
	 */
	private void initDialogView(View dialogview) {
		if(dialogview!=null){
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
	 * Action names shared by the static send methods and this fragment's receiver.
	 */
	private static String ACTION_LIKE_ANIM_ADD = "action_like_anim_add";
	private static String ACTION_LIKE_ANIM_CANCEL = "action_like_anim_cancel";
	private static String ACTION_DELETE_COMMENT_ANIM = "action_delete_comment_anim_cancel";
	
	/**
	 * Registered on the host activity in onCreateViewComplete and removed in onDestroyView.
	 */
	private void registerLikeReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LIKE_ANIM_ADD);
		filter.addAction(ACTION_LIKE_ANIM_CANCEL);
		filter.addAction(ACTION_DELETE_COMMENT_ANIM);
		mActivity.registerReceiver(mLikeAnimReceiver, filter);
	}
	
	/**
	 * Lets other screens trigger the like, unlike or delete tips here; it only plays the tip and
	 * leaves the like count and icon unchanged.
	 */
	private BroadcastReceiver mLikeAnimReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_LIKE_ANIM_ADD.equals(action)){
				showLikeAnim(true);
			}else if(ACTION_LIKE_ANIM_CANCEL.equals(action)){
				showLikeAnim(false);
			}else if(ACTION_DELETE_COMMENT_ANIM.equals(action)){
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
				mTsCancelTv.setText(sp.getString("delete_comment", "删除成功 -2"));
				scoreTipsAnim(mTsCancelView);
			}
		}
	};
	
	/**
	 * Sends the like or unlike tip broadcast to any registered instance of this fragment.
	 */
	public static void sendLikeAnimBroadcast(Context context,boolean is_like){
		Intent intent = new Intent();
		if(is_like){
			intent.setAction(ACTION_LIKE_ANIM_ADD);
		}else{
			intent.setAction(ACTION_LIKE_ANIM_CANCEL);
		}
		context.sendBroadcast(intent);
	}
	
	/**
	 * Triggers the delete-comment tip, whose text comes from the "delete_comment" preference with
	 * a fallback.
	 */
	public static void sendDeleteCommentAnimBroadcast(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION_DELETE_COMMENT_ANIM);
		context.sendBroadcast(intent);
	}

	/**
	 * Opens a target screen chosen by mall_type, passing goods_id and, where needed, the seckill
	 * or tryout ids. An unknown type or a missing tag does nothing, and exceptions are only
	 * logged.
	 */
	private class MallComponentListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				TopicDetailAttrInfoItem attrInfoItem = (TopicDetailAttrInfoItem) v.getTag();
				if (attrInfoItem != null && attrInfoItem.mall_type != null) {
					if ("1".equals(attrInfoItem.mall_type)) {
						Intent intent = new Intent();
						intent.setClass(mActivity, MallMainActivity.class);
						intent.putExtra("JumpMallRefer", "Topic");
						mActivity.startActivity(intent);
					} else if ("2".equals(attrInfoItem.mall_type)) {
						Intent intent = new Intent();
						intent.setClass(mActivity, MallSpecialStore.class);
						intent.putExtra("special_id", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					} else if ("3".equals(attrInfoItem.mall_type)) {
						Intent intent = new Intent();
						intent.setClass(mActivity, GoodsListActivity.class);
						Action action = new Action();
						action.put("id", attrInfoItem.goods_id);
						intent.putExtra("android.intent.extra.TITLE_NAME",
								mActivity.getResources().getString(R.string.goodslist_please_input_keyword));
						intent.putExtra("android.intent.extra.ACTION", action);
						mActivity.startActivity(intent);
					} else if ("4".equals(attrInfoItem.mall_type)) {
						Intent intent = new Intent();
						intent.setClass(mActivity, GoodsDetailActivity.class);
						intent.putExtra("mallrefer", "topic");
						intent.putExtra("goodsId", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					} else if ("5".equals(attrInfoItem.mall_type)) {
						Intent intent = new Intent(mActivity,SpecialListActivity.class);
						intent.putExtra("id", attrInfoItem.goods_id);
						intent.putExtra("mallrefer", "topic");
						mActivity.startActivity(intent);
					} else if ("6".equals(attrInfoItem.mall_type)) {
						Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
						intent.putExtra("refId", attrInfoItem.skill_id + "");
						intent.putExtra("goodsId", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					}else if ("22".equals(attrInfoItem.mall_type)){//试用详情
						Intent intent = new Intent(mActivity, TryOutGoodsDetailActivity.class);
						intent.putExtra("tryId", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					}else if ("23".equals(attrInfoItem.mall_type)){//试用首页
						Intent intent = new Intent(mActivity, TryoutIndexActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mActivity.startActivity(intent);
					}else if ("25".equals(attrInfoItem.mall_type)){//二次抢
						Intent intent = new Intent(mActivity, TryoutSecGrabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mActivity.startActivity(intent);
					}else if ("26".equals(attrInfoItem.mall_type)){//申请列表
						Intent intent = new Intent(mActivity, TryoutApplyListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mActivity.startActivity(intent);
					}else if ("27".equals(attrInfoItem.mall_type)){//二次抢详情
						Intent intent = new Intent(mActivity, TryOutGoodsDetailSecondGrabAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("goodsid", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					}else if ("28".equals(attrInfoItem.mall_type)){//申请详情页
						Intent intent = new Intent(mActivity, TryOutGoodsDetailApplyTryOutAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("tryId", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					}else if ("29".equals(attrInfoItem.mall_type)){//精华区
						TryoutEssenceActivity.launchActivity(mActivity);
					}else if ("30".equals(attrInfoItem.mall_type)){//试用报告列表
						TryoutReportListActivity.startIntance(mActivity,attrInfoItem.trycenter_id, attrInfoItem.trycenter_typeid + "");
					}else if ("31".equals(attrInfoItem.mall_type)){//积分秒杀
						Intent intent = new Intent(mActivity, IntegralPointSeckill.class);
						intent.putExtra("seckillId", attrInfoItem.skill_id);
						intent.putExtra("goods_id", attrInfoItem.goods_id);
						mActivity.startActivity(intent);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
