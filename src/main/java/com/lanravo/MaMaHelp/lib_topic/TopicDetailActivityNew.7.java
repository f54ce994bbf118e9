package com.lanravo.MaMaHelp.lib_topic;

import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicCommentDataContoller;
import com.lanravo.MaMaHelp.lib_topic.model.SuNingGoods;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.SuNingAdPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.utils.ReadTopicTimeRecordUtil;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {
	/**排序1*/
	private LinearLayout mSortLayout1;
	/**排序2*/
	private LinearLayout mSortLayout2;
	private TopicTabView mTopicTabView1;
	private TopicTabView mTopicTabView2;
	private TextView mSortText1;
	private TextView mSortText2;
	private LMBPullToRefreshListView mPtrListView;
	
	private ClickScreenToReload mClickScreenToReload;
	private ViewStub mExpertStub;
	/**专家区*/
	private TopicDetailHeaderPlugin mExpertPlugin;

	private ViewStub mLamaLikeStub;
	private SuNingAdPagerView mSuNingAdLayout;
	private ViewStub mSuNingAd;
	
	/**
	 * Sent as the "ps" page size on every comment request.
	 */
	private static int PAGE_SIZE=20;
	private String mTid;
	private String source_from;
	private int mMaxPage = 1;
	private int mPageStart =1;
	private int mCurrPage = 1; 
	/**
	 * Starts at -1 so that the third counted response reaches 2.
	 */
	private int showGuideCount = -1;

	private TopicDetailModel.LamaLike mGuess_like = null;
	private TextView tvCollectionNum;
	private TextView reply_num_desc;
	/**筛选后的排序方式*/
	private int mSortType = 1;
	private boolean mIsNoMore = false;
	private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
	private View mFootView;

	private TopicDetailAdapter mAdapter;

	private int mSelectedPosition=0;
	/**要跳转的楼层号*/
	private int floorNum;
	/**是否展示阅读记录*/
	private boolean isNeedReadRecordShow = false;
	/**是否显示已删除的跟帖*/
	private boolean isDelededCommentShow = true;
	private Handler handler;
	/********阅读记录*************************/
	private ReadTopicTimeRecordUtil readTopicTimeRecordUtil;

	private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

	/********下面是数据请求方法************************/
	/**
	 * 获取贴子内容
	 */
	private void getTopicContentDetail(final int load_type) {
		GetRequest request = OkGo.get(BaseDefine.host + "/topic/interface/content")
				.params("source_from", source_from)
				.params("tid", mTid);

		request.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {

			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				// The refresh spinner is stopped before any early return, so a bad response cannot
				// leave it spinning.
				mPtrListView.onRefreshComplete();
				if (response == null) {
					return;
				}
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				if (!"0".equals(result.ret)) {
					if ("03".equals(result.ret) || "04".equals(result.ret)) {
						mPtrListView.setOnLoadingMoreCompelete();
						mPtrListView.setOnLoadingMoreCompelete();
						finishActivityDialog(result.msg != null ? result.msg : "");
					} else if ("01".equals(result.ret)) {
						mPtrListView.setOnLoadingMoreCompelete();
						mPtrListView.setOnLoadingMoreCompelete();
						finishActivityDialog(result.msg != null ? result.msg : "");
					}
					return;
				}

				if (result.data == null) {
					return;
				}
				AppManagerWrapper.getInstance().getAppManger().showGuidView(TopicDetailActivityNew.this,114,findViewById(R.id.position));

				// mTopicDetailModel is replaced even when parsing yields null. initData returns
				// early on null, but later paging writes into this field.
				TopicDetailModel topicDetailModel = TopicDetailModel.parseJsonData((JSONObject) result.data);
				mClickScreenToReload.setVisibility(View.GONE);
				getTitleHeaderBar().getRightContainer().setVisibility(View.VISIBLE);
				mTopicDetailModel = topicDetailModel;
				if (topicDetailModel != null) {
					mAdapter.setTopicInfo(topicDetailModel.topic);
					mAdapter.setPromiseComment(topicDetailModel.is_can_comment);

					if(topicDetailModel.expert_info != null){
						mExpertStub.setVisibility(View.VISIBLE);
						mExpertPlugin = new TopicDetailHeaderPlugin(TopicDetailActivityNew.this);
						mExpertPlugin.showData(topicDetailModel.expert_info);
					}else{
						mExpertStub.setVisibility(View.GONE);
					}
				}
				initData(topicDetailModel);
				// The reading-time recorder is created only on the first successful content load,
				// so a pull-down refresh neither restarts it nor queues a second timer. The delay
				// is 1000*60*15 = 900000 ms, which is 15 minutes.
				if(readTopicTimeRecordUtil == null){
					readTopicTimeRecordUtil = new ReadTopicTimeRecordUtil(TopicDetailActivityNew.this,mTid);
					readTopicTimeRecordUtil.onStart();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							readTopicTimeRecordUtil.immediatelyRecord();
						}
					},1000*60*15);
				}
				// A pending floor jump replaces the first-page request. A pull-down sets floorNum
				// to 0 first, so a refresh always loads page 1 in sort 1.
				if(floorNum>0){
					jumpToFloorInDefaultSort(floorNum);
				}else{
					getTopicCommentList(1, 1, load_type, 0);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	/**
	 * 跟帖列表请求
	 */
	private void getTopicCommentList(final int page, final int sort_type, final int load_type, final int selectFloor) {
		GetRequest request = OkGo.get(BaseDefine.host + "/topic/interface/comment")
				.params("source_from", source_from)
				.params("tid", mTid)
				.params("sort_type", "" + sort_type)
				.params("p", "" + page)
				.params("ps", PAGE_SIZE);

		request.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				if (!"0".equals(result.ret)) {
					mPtrListView.setOnLoadingMoreCompelete(true);
					showFootByType();
					return;
				}

				// The counter starts at -1 and only non-refresh responses advance it (-1, 0, 1,
				// 2), so guide 103 appears on the third such successful comment load and never
				// again.
				if(load_type != 1){
					showGuideCount++;
					if(showGuideCount == 2){
						AppManagerWrapper.getInstance().getAppManger().showGuidView(TopicDetailActivityNew.this,103,findViewById(R.id.position));
					}
				}

				TopicDetailModel commentList = TopicDetailModel.parseJsonData((JSONObject) result.data);

				if (commentList != null) {
					// mCurrPage holds the next page to fetch, not the one just shown. For example,
					// after page 3 loads it becomes 4, which load-more then requests.
					mCurrPage = page;
					mCurrPage++;
					mMaxPage = commentList.max_page;
					mSortType = sort_type;
					// Sort type 4 is never recorded as the controller's current "all" type, so
					// that value keeps the last other sort.
					if(mSortType != 4){
						mCommentDataContoller.setmCurrentAllType(mSortType);
					}
					// Paging stops when the server flags the last page or returns a null or empty
					// list, even if max_page is larger.
					mIsNoMore = commentList.is_last_page == 1 || commentList.comment_list == null || commentList.comment_list.isEmpty();
					// Only paging fields and hot comments are copied into the content model, so
					// the topic data from the content request is kept.
					mTopicDetailModel.max_page = commentList.max_page;
					mTopicDetailModel.is_last_page = commentList.is_last_page;
					mTopicDetailModel.hot_comment_list = commentList.hot_comment_list;
				}

				// Load types are 0 for the first load, 1 for a refresh, 2 for more, 3 for a sort
				// switch, 4 for a floor jump and 5 for a reload after commenting.
				if (load_type == 0) {//初始化页面获取帖子列表

					initCommentList(commentList);

				} else if (load_type == 2) {//获取更多帖子列表

					onLoadMoreData(commentList);

				} else if (load_type == 3) {//以排序方式获取帖子列表

					onSortData(commentList);

				} else if (load_type == 4) {//根据楼层号获取列表

					onPageData(commentList, selectFloor);

				} else if (load_type == 5) {

					onCommentData(commentList);

				} else if (load_type == 1) {//刷新获取列表

					onRefreshDatas(commentList);
				}else {//其他请求类型，提示
					showShortToast(result.msg != null ? result.msg : "");
					if(load_type == 3 && sort_type == 4){
						mTopicTabView1.setCheckAtPosition(0);
						mTopicTabView2.setCheckAtPosition(0);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				try {
					dismissLoading(TopicDetailActivityNew.this);
					// A failed request for sort type 4 moves both tab views back to position 0.
					if(load_type == 3 && sort_type == 4){
						mTopicTabView1.setCheckAtPosition(0);
						mTopicTabView2.setCheckAtPosition(0);
					}
				} catch (Exception e2) {
					if (BaseDefine.DEBUG) {
						e2.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 猜你喜欢接口
	 */
	private void getTopicGuessDetail() {
		GetRequest request = OkGo.get(BaseDefine.host + "/topic/interface/guess")
				.params("source_from", source_from)
				.params("tid", mTid);

		request.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {

			}

			@Override
			public void onSuccess(String response, Call call, Response response2) {
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				// A null parse keeps the previously loaded guess-like data.
				TopicDetailModel.LamaLike guess_like = TopicDetailModel.parseJsonLamaLikeData((JSONObject) result.data);
				if (guess_like != null) {
					mGuess_like = guess_like;
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}

	public void getTopicDetailFirst() {
		mClickScreenToReload.setVisibility(View.VISIBLE);
		// With no network, the reload view stays visible in its failed state and no request is
		// sent.
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			mClickScreenToReload.setloadfail();
			return;
		}
		mClickScreenToReload.setLoading();
		getTopicContentDetail(0);
		getTopicGuessDetail();
	}

	private void getTopicDetailByPullDown(){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			mPtrListView.onRefreshComplete();
			return;
		}
		// The floor jump is cleared so the refresh loads page 1 instead of jumping again.
		floorNum = 0;
		getTopicContentDetail(1);
		getTopicGuessDetail();
	}

	/**
	 * 请求苏宁商品数据
	 */
	private void getSuNingAdData() {
		GetRequest request = OkGo.get(BaseDefine.host + "/ad-suning/goods")
				.params("mvc", "1")
				.params("tid", mTid);

		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String response, Call call, Response response2) {
				LmbRequestResult result = null;
				try {
					result = (LmbRequestResult) ToolOthers.getJsonResult(response, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == null) {
					return;
				}
				if (!"0".equals(result.ret)) {
					return;
				}

				if (result.data == null) {
					return;
				}

				JSONObject data = (JSONObject) result.data;

				try {
					List<SuNingGoods> suNingGoods = SuNingGoods.parseJsonData(data);
					// The ad stub is shown only when at least one item parses.
					if (suNingGoods.size() > 0) {
						mSuNingAd.setVisibility(View.VISIBLE);
						showSuNingData(suNingGoods);
					}

				} catch (JSONException e) {
					//JSON解析失败，隐藏广告位，正常返回
					mSuNingAd.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				//未请求到数据，隐藏广告位，正常返回
				mSuNingAd.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载苏宁ad数据
	 *
	 * @param suningInfoList
	 */
	private void showSuNingData(List<SuNingGoods> suningInfoList) {
		// The ad layout is looked up once from the footer view and reused on later calls.
		if (mSuNingAdLayout == null) {
			mSuNingAdLayout = (SuNingAdPagerView) mFootView.findViewById(R.id.topic_detail_foot_suning_ad_layout);
		}
		mSuNingAdLayout.setAdSize(1);
		mSuNingAdLayout.setDotAlign(2);
		mSuNingAdLayout.bindData(suningInfoList,mTid);
		SkinUtil.injectSkin((LinearLayout) mFootView.findViewById(R.id.topic_detail_foot_suning_ad_root));
	}


	/***********************排序请求相关****************************/
	private void getSortData(int sortType) {
		// The state of the sort being left is saved first, so switching back restores its list,
		// page and scroll position without a request.
		mCommentDataContoller.setCommentList(mSortType,mAdapter.getCommentDatas());
		mCommentDataContoller.setIsNoMore(mSortType,mIsNoMore);
		mCommentDataContoller.setGuess_like(mSortType,mGuess_like);
		mCommentDataContoller.setSelectedPosition(mSortType,mSelectedPosition);
		mCommentDataContoller.setCurrentPage(mSortType,mCurrPage);
		mCommentDataContoller.setStartPage(mSortType,mPageStart);
		mCommentDataContoller.setMaxPage(mSortType,mMaxPage);
		hideAllFootTipsView();

		if(mCommentDataContoller.hasCommentListCached(sortType)){
			mAdapter.changeCommentsData(sortType,mCommentDataContoller.getCommentList(sortType));
			mCurrPage = mCommentDataContoller.getCurrentPage(sortType);
			mPageStart = mCommentDataContoller.getStartPage(sortType);
			mMaxPage = mCommentDataContoller.getMaxPage(sortType);
			mGuess_like = mCommentDataContoller.getGuess_like(sortType);
			mSortType = sortType;

			mSelectedPosition = mCommentDataContoller.getSelectedPosition(sortType);
			// A restored position is never below 2, the same row onSortData scrolls to.
			if(mSelectedPosition < 2){
				mSelectedPosition = 2;
			}
			setSelection(mSelectedPosition);
			boolean noCache = !mCommentDataContoller.hasCommentListCached(sortType) && !mCommentDataContoller.getCommentList(sortType).isEmpty();
			mIsNoMore = mCommentDataContoller.getIsNoMore(sortType) || noCache;
			mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);

			if(mIsNoMore){
				setRecommendData();
			}

			// 判断楼主身份存在排序空页面
			if(sortType == 4 && mAdapter.isCommentEmpty()){
				showLordCommentEmpty();
				return;
			}

			if(mIsNoMore){
				showFootByType();
			}
		}else{
			// With no cached list for this sort, page 1 is requested with load type 3.
			requestTopicDetailBySort(sortType);
		}
	}

	/**
	 * 请求排序数据
	 * @param sortType
	 */
	private void requestTopicDetailBySort(int sortType){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		showLoadingDialog(this);
		getTopicCommentList(1,sortType,3,0);
	}

	private void requestTopicDetailAfterComment(int page){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		showLoadingDialog(this);
		// The comment list is reloaded at the given page in the current sort.
		getTopicCommentList(page,mSortType,5,0);
	}


	/***********************按楼层跳转头部及尾部相关****************************/
	/**
	 * 楼层跳转页面回调
	 */
	private void requestTopicDetailByPage(int page,int floor){
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		showLoadingDialog(this);
		getTopicCommentList(page,mSortType, 4,floor);
	}

	/***********************加载更多****************************/
	private void getTopicCommentByLoadMore() {
		// Load-more is marked complete so the footer does not stay in its loading state without
		// network.
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_request_faild);
			mPtrListView.setOnLoadingMoreCompelete();
			return;
		}
		getTopicCommentList(mCurrPage, mSortType, 2, 0);
	}


	/**************  右上角菜单、咨询、加精、收藏布局   ****************/
	private void initData(TopicDetailModel contentData) {
		if(contentData == null){
			return;
		}

		if(contentData.topic != null){
			initAskLayout(contentData.topic.bid);
		}

		initMoreMenu(mTopicDetailModel);
		setHeadAndBottomData(contentData);

		//上次浏览记录
		if(isNeedReadRecordShow && mSortType== 1){
			initLastReadView();
		}

		if(contentData.topic != null){
			try{
				// Counts above 999 show as "999+", so 1200 shows "999+". A non-numeric value is
				// shown unchanged.
				int favorites = Integer.parseInt(contentData.topic.favorites);
				if(favorites>999){
					tvCollectionNum.setText(new StringBuilder("999+"));
				}else{
					tvCollectionNum.setText(contentData.topic.favorites);
				}
			}catch (Exception e){
				e.printStackTrace();
				tvCollectionNum.setText(contentData.topic.favorites);
			}
		}
	}

	/**
	 * 初始化其他视图
	 * @param contentData
	 */
	private void initSortView(TopicDetailModel contentData) {
		//评论为空时不显示排序
		if(contentData.comment_list == null || contentData.comment_list.isEmpty()){
			setIsShowSortView(false);
			return;
		}

		// When deleted comments are hidden, the sort bar appears only if at least one item has
		// visible == 1.
		if(!isDelededCommentShow){
			boolean isExistVisibleComment = false;
			for(TopicDetailModel.TopicCommentsItem item:contentData.comment_list){
				if(item.visible == 1){
					isExistVisibleComment = true;
					break;
				}
			}

			setIsShowSortView(isExistVisibleComment);
		}else{
			setIsShowSortView(true);
		}
	}

	/**
	 * 加载跟帖列表
	 * @param commentData
	 */
	private void initCommentList(TopicDetailModel commentData) {
		if (commentData == null) {
			return;
		}

		// The reply count label is hidden when the topic reports zero or fewer comments.
		if(mTopicDetailModel != null && mTopicDetailModel.comment_count <= 0){
			reply_num_desc.setVisibility(View.GONE);
		}

		mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);

		initSortView(commentData);

		//构造列表展示数据
		mAdapter.changeCommentsData(mSortType,commentData.comment_list);

		if(mIsNoMore){
			setRecommendData();
			showFootByType();
		}
	}

	/**
	 * 刷新帖子详情及列表
	 * @param commentList
	 */
	private void onRefreshDatas(TopicDetailModel commentList) {
		hideAllFootTipsView();
		mLamaLikeStub.setVisibility(View.GONE);

		// A refresh puts both tab views back on the first tab and drops every cached per-sort
		// list, so later sort switches request again.
		mTopicTabView1.setCheckAtPosition(0);
		mTopicTabView2.setCheckAtPosition(0);
		mSortLayout1.setVisibility(View.VISIBLE);
		mSortLayout2.setVisibility(View.VISIBLE);

		mSortText1.setText("排序");
		mSortText2.setText("排序");
		mCommentDataContoller.clear();
		mPageStart = 1;
		initCommentList(commentList);
	}

	/**
	 * 当加载更多时在底部插入数据
	 * @param commentList
	 */
	private void onLoadMoreData(TopicDetailModel commentList) {
		if (commentList == null) {
			return;
		}

		// Sort type 4 pages do not update the total comment count or its label.
		if(mTopicDetailModel != null && mSortType != 4){
			reply_num_desc.setText(!StringUtils.isEmpty(commentList.comment_count_desc)?commentList.comment_count_desc:"");
			mTopicDetailModel.comment_count = commentList.comment_count;
			mTopicDetailModel.comment_count_desc = commentList.comment_count_desc;
		}

		mAdapter.addDatas(commentList.comment_list);
		mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);
		if(mIsNoMore){
			setRecommendData();
			showFootByType();
		}
	}


	/**
	 * 当排序筛选时将列表替换为根据当前选择类型获得到的列表
	 * @param commentList
	 */
	private void onSortData(TopicDetailModel commentList) {
		// The loading dialog is dismissed before the null check, so it also closes when parsing
		// fails.
		dismissLoading(this);
		if (commentList == null) {
			return;
		}

		mPageStart = 1;

		mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);

		if(mIsNoMore){
			setRecommendData();
		}
		mAdapter.changeCommentsData(mSortType,commentList.comment_list);
		if(mSortType == 4 && mAdapter.isCommentEmpty()){
			showLordCommentEmpty();
		}else{
			if(mIsNoMore){
				showFootByType();
			}
		}
		// After a sort switch the list scrolls to row 2, the same row getSortData uses as its
		// lowest restored position.
		mSelectedPosition = 2;
		setSelection(mSelectedPosition);
	}



}
