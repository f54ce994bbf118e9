package com.lanravo.MaMaHelp.lib_topic;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicCommentDataContoller;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicRoamController;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicContentView;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.utils.ReadTopicTimeRecordUtil;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;

/**
 * 帖子详情页
 */
public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {
	/**
	 * All page and floor arithmetic assumes 20 comments per page.
	 */
	private static int PAGE_SIZE = 20;

	private LayoutInflater mInflater;

	private View mSuspensionView, mHeadView, mFootView;
	private ImageView mReturnView;

	private TopicTabView mTopicTabView1, mTopicTabView2;

	private TextView mSortText1, mSortText2;
	private LinearLayout mSortLayout1, mSortLayout2;
	public ImageView ivRoleimg;
	public ImageView ivVipMark;

	/** 标题后的图标 */
	public ImageView ivTitleImg;
	/** 标题 */
	public TextView tvTitleName;
	private String mTid;
	private ViewStub mFirstCommentStub;
	private ViewStub mSuNingAd;
	private ViewStub mLamaLikeStub;
	private ViewStub mAskStub;
	private ViewStub last_read_stub;

	private ShareTopicMenu mShareTopicMenu;

	private int floorNum;

	private LinearLayout mTitleCenterParent;
	private RelativeLayout mTitleLikeLayout;
	private ImageView mTitleLikeIcon, mTitleMoreImg;
	private TextView mTitleLikeNum;
	private ViewStub mQiangJiFenStub;
	private ImageView mTopicImg;

	private LinearLayout tab_bottom;
	private TextView etReply;
	private TextView reply_num_desc;
	private LinearLayout etReplyLayout;
	private ImageView ivPage;
	private ImageView ivCollection;
	private TextView tvCollectionNum;

	// 整个页面
	private LMBPullToRefreshListView mPtrListView;
	private TopicDetailAdapter mAdapter;
	/**
	 * First loaded page, 1-based. Cached comments start at this page.
	 */
	private int mPageStart = 1;
	/**
	 * Sort type 1 is the default sort that floor jumps and reading floors rely on.
	 */
	private int mSortType = 1;
	private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
	private TopicPopupWindow mSortPopupWindow;
	private int mSelectedPosition = 0;
	private ImageView ivActivityTopic;
	private RelativeLayout rlCollection;
	/** 是否是从0评论列表过来 */
	private boolean isFrom0CommentList;
	private RelativeLayout rlAdBrush;
	//加载失败布局
	private ClickScreenToReload mClickScreenToReload;
	private ViewStub mCommentEmptyStub;
	private Handler handler;

	private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

	private TopicWebView webView;

	private TopicContentView topicContentView;
	private AdvPagerView adViewPager = null;

	/** 本帖是否已被推荐入首页：true-已推荐；false-未推荐 */
	private boolean recommend = false;
	private RelativeLayout rlCoin;
	private TextView tvCoin;

	/** 阅读时长记录 */
	private ReadTopicTimeRecordUtil readTopicTimeRecordUtil;

	/**
	 * 判断用户是否手动关闭问小码提示框
	 */
	private boolean isNoShowAskAgain = false;
	/** 问小妈提示框第一次展示 */
	private boolean isAskInit = false;
	private float mFirstY;
	private float mCurrentY;
	/** 是否是刚进入话题的时候，收藏第一次的加载 */
	private boolean collectIsFirstLoad = true;

	private JoinBroadcast mJoinBroadcast = new JoinBroadcast();
	private TopicDetailActivityNew.SkinBroadCast skinBroadCast = new TopicDetailActivityNew.SkinBroadCast();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);
		// Request 12 is a finished reply. A non-zero coin reward reloads the content from page 1
		// and the guess data. Otherwise only the join count of type 103/104 topics is updated from
		// the returned extra.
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
			setIsShowSortView(true);
			afterComment(date);

			if (isFrom0CommentList) {
				ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10270", "1| | | | ");
			}

		} else if (requestCode == 10 && resultCode == RESULT_OK) {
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
			// All other results go to the Tencent SDK. Its exceptions are caught so result
			// handling cannot crash the page.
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
		// Floor numbers only make sense in sort type 1. Any other sort is switched back: the popup
		// is dropped, both tab views move to the first tab, and labels change to "默认" unless they
		// show the "排序" placeholder.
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
		// Floor 0 is the topic owner, so the list returns to the top. Images are recycled after
		// 100 ms, once the scroll has been applied.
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
			int size = mAdapter.getCommentDatas().size();
			boolean isMod = size % PAGE_SIZE != 0;
			// 已缓存最大页码
			int cachedMaxPage = size / PAGE_SIZE + (isMod ? 1 : 0) + mPageStart - 1;
			// 跳转至哪页
			int jumpPage = floorNum / PAGE_SIZE + ((floorNum % PAGE_SIZE) == 0 ? 0 : 1);
			// Jump locally only when at least one page is cached and the target page lies inside
			// it. Otherwise that page is requested again with the floor to jump to.
			if (cachedMaxPage - mPageStart >= 0 && jumpPage >= mPageStart && jumpPage <= cachedMaxPage) {
				// 在已缓存的页面中跳转
				int normalCommentStartPosition = (floorNum - (mPageStart - 1) * PAGE_SIZE) + mAdapter.getNormalCommentStartPosition() + 2;
				mSelectedPosition = normalCommentStartPosition - 1;
				setSelection(mSelectedPosition);
				last_read_stub.setVisibility(View.GONE);
			} else {
				// 未缓存的页面，重新加载，再跳转
				if (!ToolPhoneInfo.isNetworkAvailable(this)) {
					showShortToast(R.string.network_request_faild);
					return;
				}

				last_read_stub.setVisibility(View.GONE);

				requestTopicDetailByPage(jumpPage, floorNum);
			}
		}
	}

	private void setSelection(int position) {
		// From API 21, positions past the headers are placed 1 dp above the top edge. Lower
		// positions and older versions use a plain selection.
		if (Build.VERSION.SDK_INT >= 21 && position > 2) {
			mPtrListView.setSelectionFromTop(position, LocalDisplay.dp2px(-1.0F));
		} else {
			mPtrListView.setSelection(position);
		}
		// Visibility follows the field mSelectedPosition, not the position argument.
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

		// Hot comments only shift positions in sort type 1.
		if (1 == topicF && mTopicDetailModel != null && mTopicDetailModel.hot_comment_list != null && !mTopicDetailModel.hot_comment_list.isEmpty()) {
			hotCommentNum = mTopicDetailModel.hot_comment_list.size();
		}

		int readingPage = 0;
		if (topPosition >= 1) {
			if (topPosition == 1 || topPosition == 2) {
				if (hotCommentNum != 0) {
					readingPage = -100;//用-100代替热评
				} else {
					readingPage = (page - 1) * PAGE_SIZE + 1;
				}
			} else {
				if(hotCommentNum>0){
					// With hot comments, one extra row is counted beside them.
					hotCommentNum ++;
				}
				if (hotCommentNum > 0 && topPosition - 2 <= hotCommentNum) {
					readingPage = -100;
				} else if (hotCommentNum > 0 && topPosition - 2 == hotCommentNum + 1) {
					// Example: 3 hot comments (counted as 4), page 2, topPosition 7: 7 - 2 - 4 +
					// 20 = 21.
					readingPage = topPosition - 2 - hotCommentNum + (page - 1) * PAGE_SIZE;
				} else if (hotCommentNum > 0 && topPosition - 2 > hotCommentNum + 1) {
					// Example: 3 hot comments, page 2, topPosition 10: 10 - 2 - 4 + 20 - 1 = 23.
					readingPage = topPosition - 2 - hotCommentNum + (page - 1) * PAGE_SIZE - 1;
				} else {
					// Without hot comments: topPosition 10 on page 2 gives 10 - 2 + 20 = 28.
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

		// collectList is static and shared, so it is emptied when this page closes.
		TopicUtils.collectList.clear();

		// Must run before mCommentDataContoller.clear(), because the calculation reads the cached
		// position and page of a sort type that is not being viewed.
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

		// Each receiver is unregistered before its field is nulled further down.
		unregisterReceiver(mGroupAddOrQuitReceiver);
		unregisterReceiver(mDataReceiver);
		unregisterReceiver(skinBroadCast);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mJoinBroadcast);

		// 是否推荐到话题首页
		if (recommend) {
			Intent intentIndexTopic = new Intent("select_tab_main_index");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intentIndexTopic);
		}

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

		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initViews() {

		getTitleHeaderBar().setVisibility(View.VISIBLE);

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

		// Uses the skin's "tab" drawable when present, otherwise a plain white background.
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

		// The second tab view and sort label live in this layout, which is handed to the adapter.
		// Both sets of controls are updated together.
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
		mPtrListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh drops the sort popup and treats the collection state as a
				// first load again.
				mSortPopupWindow = null;
				collectIsFirstLoad = true;
				getTopicDetailByPullDown();
			}
		});
		mPtrListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView absListView, int i) {
				getTopicCommentByLoadMore();
			}
		});


		mAskStub =(ViewStub)findViewById(R.id.ask_stub);
		last_read_stub = (ViewStub)findViewById(R.id.last_read_stub);

		mHeadView = mInflater.inflate(R.layout.topic_detail_header, mPtrListView, false);
		mPtrListView.addHeaderView(mHeadView);
		SkinUtil.injectSkin(mHeadView);
		initHeadView();
		setUserPhotoAnim();

		mFootView = mInflater.inflate(R.layout.topic_detail_foot, mPtrListView, false);
		mPtrListView.addFooterView(mFootView);
		SkinUtil.injectSkin(mFootView);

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
				// Touches are ignored until the ask prompt has first been shown, and after the
				// user closes it. The listener always returns false, so the list still scrolls.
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
		
		// The guide is shown 500 ms later with the topic id tagged on the reply box. onPause
		// removes it again.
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
		AppManagerWrapper.getInstance().getAppManger().cleanUpGuidView();
	}
}
