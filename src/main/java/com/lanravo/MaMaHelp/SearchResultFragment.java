/*
 * Shows the search results for one keyword in five sections (people, labels, videos, articles and
 * topics) and pages in more topics as the user scrolls. onAttach must run first, because
 * onCreateView and every request use the stored activity. onCreateView inflates and injects the
 * views, wires the scroll paging, and starts a search when a "keyword" argument is present.
 * SearchResultController answers through SearchResultComplete, which stores the result and rebinds
 * every section, or through CompleteRequestNoResult. The paging state mPage, topicLoading and
 * noMoreTopic is shared between the scroll handler and these callbacks.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.controller.SearchResultController;
import com.lanravo.MaMaHelp.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.model.LabelKnowledgeVedioItem;
import com.lanravo.MaMaHelp.model.SearchResultInfo;
import com.lanravo.MaMaHelp.ui.observablescrollview.ScrollViewSearchAll;
import com.lanravo.adapter.BangInsideActicleAdapter;
import com.lanravo.adapter.BangInsideVideoAdapter;
import com.lanravo.adapter.PersonShowAdapter;
import com.lanravo.adapter.SearchResultTopicAdapter;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.MyGridView;
import com.lanravo.mallLib.view.MyListView;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.view.FlowLayout;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SearchResultFragment extends BaseFragment implements SearchResultController.SearchResultEvent {
	@ViewInject(R.id.video_rl) private RelativeLayout video_rl;
	@ViewInject(R.id.video_title) private TextView video_title;
	@ViewInject(R.id.video_refresh_imageView) private ImageView video_refresh_imageView;
	@ViewInject(R.id.gv_detail_vedio) private MyGridView gv_detail_vedio;

	@ViewInject(R.id.labels_rl) private RelativeLayout labels_rl;
	@ViewInject(R.id.labels_title) private TextView labels_title;
	@ViewInject(R.id.labels_flowlayout) private FlowLayout labels_flowlayout;

	@ViewInject(R.id.topic_rl) private RelativeLayout topic_rl;
	@ViewInject(R.id.topic_title) private TextView topic_title;
	@ViewInject(R.id.topic_list_lv) private MyListView topic_list_lv;

	@ViewInject(R.id.person_rl) private RelativeLayout person_rl;
	@ViewInject(R.id.person_title) private TextView person_title;
	@ViewInject(R.id.person_gv) private MyGridView person_gv;

	@ViewInject(R.id.article_rl) private LinearLayout article_rl;
	@ViewInject(R.id.acticle_title) private TextView acticle_title;
	@ViewInject(R.id.acticle_myListView) private MyListView acticle_myListView;
	@ViewInject(R.id.acticle_refresh_imageView) private ImageView acticle_refresh_imageView;

	@ViewInject(R.id.foot_layout_no_more) private RelativeLayout foot_layout_no_more;

	@ViewInject(R.id.scroll) private ScrollViewSearchAll scroll;
	@ViewInject(R.id.containlayout) private LinearLayout containlayout;

	@ViewInject(R.id.article_tv) private TextView article_tv;
	@ViewInject(R.id.video_tv) private TextView video_tv;

	/**
	 * Set in onAttach before onCreateView runs; the touch listener also casts it to
	 * SearchOverallAct, so the host activity must be of that type.
	 */
	private BaseActivity mActivity;
	private SearchResultController mController;
	private SearchResultInfo mSearchResultInfo;
	private String mKeyword;
	/**
	 * Starts at 1 and is incremented before each paged request, so the first page the scroll
	 * handler asks for is page 2.
	 */
	private int mPage = 1;
	private final int mPageSize = 15;
	private SearchResultInfo.UserInfo moreUserInfo;
	/**
	 * Sentinel uid of the synthetic "更多" entry that bindSearchResultData appends to the people
	 * grid.
	 */
	public final static String moreUid = "<更多>";
	/**
	 * Set once the controller reports "no-more-topic"; after that, the scroll handler stops
	 * requesting pages.
	 */
	private boolean noMoreTopic = false;
	private PersonShowAdapter mPersonShowAdapter;
	private SearchResultTopicAdapter mTopicAdapter;
	private LayoutInflater mInflater;

	/**
	 * Guards against a second page request while one is in flight; both controller callbacks clear
	 * it.
	 */
	private boolean topicLoading = false;
	/**
	 * Message -1000 carries the scrollY at which the bottom was reached. After the 100 ms delay, a
	 * page loads only if the view has not scrolled back up. For example, bottom reached at 1200
	 * and still at 1200 gives a request for the next page.
	 */
	private Handler scrollHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1000:
				int lastScrollY = Tools.parseSimpleObject(msg.obj, 0);
				int currentScrollY = scroll.getScrollY();
				if(!noMoreTopic && !topicLoading && currentScrollY >= lastScrollY){
					topicLoading = true;
                    mPage += 1;
					requestTopicList(mPage, mPageSize);
				}
				break;
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// The fields live in two layouts, so both are injected before any field is used; the
		// container layout is then placed inside containlayout.
		View view = inflater.inflate(R.layout.search_result, null);
		View container_view = inflater.inflate(R.layout.search_result_container, null);
		ViewInjectUtils.inject(this, view);
		ViewInjectUtils.inject(this, container_view);
		containlayout.addView(container_view);
		video_refresh_imageView.setVisibility(View.GONE);
		video_title.setText("全部");
		acticle_refresh_imageView.setVisibility(View.GONE);
	    acticle_title.setText("全部");
		// Any drag hides the keyboard. The bottom counts as reached when scrollY plus the visible
		// height equals the content height, and scrollY != 0 skips content that never scrolls.
		// Returning false lets the scroll view still handle the move.
		scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					((SearchOverallAct) mActivity).hideKeyboard();
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();
					if (scrollY != 0 && scrollY + height == scrollViewMeasuredHeight) {
						Message msg = new Message();
						msg.what = -1000;
						msg.obj = scrollY;
						scrollHandler.sendMessageDelayed(msg, 100);
					}
					break;
				}
				return false;
			}
		});
		// Dismisses the loading dialog whenever a layout pass leaves the topic list's bottom edge
		// unchanged.
		topic_list_lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if(bottom == oldBottom){
					dismissLoading(mActivity);
				}
			}
		});
		// Built once per view creation and reused, so bindSearchResultData can find and remove it
		// by equality before adding it again.
		moreUserInfo = new SearchResultInfo.UserInfo();
		moreUserInfo.uid = moreUid;
		moreUserInfo.nickname = "更多";
		mController = new SearchResultController(mActivity, executorService, this);
		Bundle mBundle = getArguments();
		if (mBundle != null && mBundle.containsKey("keyword")) {
			mKeyword = mBundle.getString("keyword");
			requestSearchResultData(mKeyword);
		}
		// Tapping the activity's reload screen repeats the search with the last keyword.
		mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				requestSearchResultData(mKeyword);
			}
		});
		// Offsets the activity's content by the header height; nothing is done if the activity has
		// no header view.
		View top = mActivity.findViewById(R.id.header);
		if(top != null){
			mActivity.setMarginTop(top.getHeight());	
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = (BaseActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Hides the results and clears both adapters, so the next bind builds fresh adapters over the
	 * new lists instead of refreshing old ones.
	 */
	public void requestSearchResultData(String keyword) {
		scroll.setVisibility(View.GONE);
		showLoadingDialog(mActivity);
		mActivity.setclickToReloadGone();
		mKeyword = keyword;
		mPersonShowAdapter = null;
		mTopicAdapter = null;
		if(mController == null){
			mController = new SearchResultController(mActivity, executorService, this);
		}
		mController.requestSearchResultData(mKeyword);
	}
	
	/**
	 * Shows the loading dialog and asks the controller for one topic page; the result arrives
	 * through the same two callbacks as the full search.
	 */
	public void requestTopicList(int page, int pagesize) {
		showLoadingDialog(mActivity);
		if(mController == null){
			mController = new SearchResultController(mActivity, executorService, this);
		}
		mController.requestSearchResultTopicData(mKeyword, page, pagesize);
	}

	/**
	 * Marks only the tapped TextView as selected among its siblings; the selected state drives the
	 * tag_text_selector colours. Non-TextView children, such as the expand view, are skipped.
	 */
	private void setTagTextColor(TextView currTextView, ViewGroup view) {
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			if (view.getChildAt(i) instanceof TextView) {
				TextView tv = (TextView) view.getChildAt(i);
				if (currTextView == tv) {
					tv.setSelected(true);
				} else {
					tv.setSelected(false);
				}
			}
		}
	}

	private void initTagView(final ArrayList<SearchResultInfo.TagInfo> tags, final FlowLayout mLayout, boolean isExpand) {
		if (tags == null || tags.size() == 0) {
			mLayout.setVisibility(View.GONE);
			return;
		}
		int maxLines = 2;
		int currLines = 1;
		int screenWidth = Tools.getScreenSize(mActivity).x;
		mLayout.removeAllViews();
		mLayout.setVisibility(View.VISIBLE);
		View moretagview = mInflater.inflate(R.layout.moretag, null);
		ImageView more_tag_imageView = (ImageView) moretagview.findViewById(R.id.more_tag_imageView);
		int padding = Tools.dip2px(mActivity, 12);
		int lineTagWidth = 0;
		int moreWidth = 0;
		int[] locMore = Tools.getLocation(moretagview);
		if (locMore != null && locMore.length > 2) {
			moreWidth = locMore[2];
		}
		for (int i = 0; i < tags.size(); i++) {
			TextView bt = new TextView(mActivity);
			// The search keyword and two text styles are passed, so each label is styled against
			// the keyword.
			SpannableStringBuilder ssb = Tools.parseSpannableString(null, tags.get(i).name,
					mActivity, mActivity.getImageGetter(bt), mKeyword,
					R.style.font_keyword, R.style.font_gray_7);
			bt.setText(ssb);
			// getResources() needs the fragment to be attached, so the colour list is only applied
			// when isAdded() is true.
			if(isAdded()){
				bt.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
			}
			bt.setGravity(Gravity.CENTER);
			bt.setBackgroundResource(R.drawable.bang_tag_button);
			bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			bt.setPadding(padding, 0, padding, 0);
			bt.setTag(tags.get(i));
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTagTextColor((TextView) v, (ViewGroup) v.getParent());
					// Exceptions from analytics or from opening the label page are printed rather
					// than allowed to crash the tap handler.
					try {
						AnalyticsEvent.collectData_V7(mActivity, "10062", "Search_Results_To", "3");
						Tools.collectStringData(mActivity, "10062", " | | |3| ");
						SearchResultInfo.TagInfo itemTagInfo = (SearchResultInfo.TagInfo) v.getTag();
						KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(mActivity, itemTagInfo.id, itemTagInfo.name, "7", mActivity.getClass().getSimpleName());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// If no measurement comes back, the width stays 0 and the tag never adds to the line
			// total.
			int btWidth = 0;
			int[] loc = Tools.getLocation(bt);
			if (loc != null && loc.length > 2) {
				btWidth = loc[2];
				lineTagWidth += btWidth;
			}
			// On overflow the tag begins a new line, so the line total restarts at this tag's
			// width.
			if ((lineTagWidth + moreWidth) > screenWidth) {
				currLines += 1;
				lineTagWidth = btWidth;
				if (currLines > maxLines) {
					if (!isExpand) {
						// Collapsed and with tags still left: add the down-arrow view and stop,
						// leaving later tags out. When the overflowing tag is the last one, it is
						// shown anyway.
						if (i < tags.size() - 1) {
							more_tag_imageView.setImageResource(R.drawable.more_tag_down);
							moretagview.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									initTagView(tags, mLayout, true);
								}
							});
							mLayout.addView(moretagview);
							break;
						} else {
							mLayout.addView(bt);
							continue;
						}
					} else {
						mLayout.addView(bt);
						continue;
					}
				} else {
					mLayout.addView(bt);
				}
			} else {
				mLayout.addView(bt);
			}
		}
		// Expanded mode appends an up-arrow view after all the tags; tapping it rebuilds the
		// collapsed layout and scrolls back to the label block.
		if (isExpand) {
			more_tag_imageView.setImageResource(R.drawable.more_tag_up);
			moretagview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initTagView(tags, mLayout, false);
					scroll.scrollTo((int) mLayout.getX(), (int) mLayout.getY());
				}
			});
			mLayout.addView(moretagview);
		}
	}

	/**
	 * A new adapter is created on every bind; a tap records analytics and opens the tapped video's
	 * detail page. Nothing happens when the grid is null.
	 */
	private void initVedio(final ArrayList<LabelKnowledgeVedioItem> arrayList, MyGridView myGridView) {
		if(myGridView != null){
			BangInsideVideoAdapter adapter = new BangInsideVideoAdapter(arrayList, mActivity, mKeyword);
			myGridView.setAdapter(adapter);
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Tools.dataStatV7(mActivity, "10062", "Search_Results_To", "4", " | | |4| ");
					VideoDetailAct.openAct(mActivity, arrayList.get(position).id, "3");
				}
			});
		}
		
	}

	/**
	 * Replaces the article list's adapter with one over the given list, passing the keyword along.
	 */
	private void initActicleList(ArrayList<LabelKnowledgeArticleItem> list, MyListView myListView) {
		BangInsideActicleAdapter acticleAdapter = new BangInsideActicleAdapter(list, mActivity, mInflater, mKeyword);
		myListView.setAdapter(acticleAdapter);
	}

	/**
	 * True when there is no result at all, or when the user, tag, video, knowledge and topic lists
	 * are all null or empty.
	 */
	private boolean needShowEmpty(){
		boolean needShowEmpty = false;
		if (mSearchResultInfo == null) {
			needShowEmpty = true;
		} else {
			boolean noUser = true;
			if(mSearchResultInfo.user != null && !Tools.isListEmpty(mSearchResultInfo.user.list)){
				noUser = false;
			}
			boolean noTag = true;
			if(mSearchResultInfo.tag != null && !Tools.isListEmpty(mSearchResultInfo.tag.list)){
				noTag = false;
			}
			boolean noVideo = true;
			if(mSearchResultInfo.video != null && !Tools.isListEmpty(mSearchResultInfo.video.list)){
				noVideo = false;
			}
			boolean noKnowledge = true;
			if(mSearchResultInfo.knowledge != null && !Tools.isListEmpty(mSearchResultInfo.knowledge.list)){
				noKnowledge = false;
			}
			boolean noTopic = true;
			if(mSearchResultInfo.topic != null && !Tools.isListEmpty(mSearchResultInfo.topic.list)){
				noTopic = false;
			}
			if(noUser && noTag && noVideo && noKnowledge && noTopic){
				needShowEmpty = true;
			}
		}
		return needShowEmpty;
	}
	/**
	 * Shows the empty message when nothing matched; otherwise each section is shown only when its
	 * list has items, and hidden otherwise.
	 */
	private void bindSearchResultData() {
		if (needShowEmpty()) {
			if(isAdded()){
				mActivity.setLoadDataEmpty(mActivity.getResources().getString(R.string.no_data_search), true);
			}
			scroll.setVisibility(View.GONE);
			dismissLoading(mActivity);
		} else {
			scroll.setVisibility(View.VISIBLE);
			// 人
			if(mSearchResultInfo.user!= null && !Tools.isListEmpty(mSearchResultInfo.user.list)){
				person_rl.setVisibility(View.VISIBLE);
				// The count is formatted through Tools.parseMaxCount with 99 as its limit; the
				// same applies to every section title.
				person_title.setText("相关的人（" + Tools.parseMaxCount(mSearchResultInfo.user.count, 99) + "）");
				// The list may already hold the sentinel from an earlier bind, so it is removed
				// first. The list is then cut to 4 and the sentinel re-added only when the total
				// count exceeds 4. For example, count 12 with 7 items gives 4 people plus "更多",
				// which makes 5 columns.
				while(mSearchResultInfo.user.list.contains(moreUserInfo)){
					mSearchResultInfo.user.list.remove(moreUserInfo);
				}
				while(mSearchResultInfo.user.list.size() > 4){
					mSearchResultInfo.user.list.remove(mSearchResultInfo.user.list.size() - 1);
				}
				int usercount = Tools.parseSimpleObject(mSearchResultInfo.user.count, 0);
				if(usercount > 4){
					mSearchResultInfo.user.list.add(moreUserInfo);
				}
				person_gv.setNumColumns(mSearchResultInfo.user.list.size());
				// Columns are stretched only when there are two or more entries.
				if(mSearchResultInfo.user.list.size() < 2){
					person_gv.setStretchMode(GridView.NO_STRETCH);
				}else{
					person_gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				}
				// An adapter survives only across topic paging, since requestSearchResultData
				// clears it; in that case it is just refreshed with the current keyword.
				if(mPersonShowAdapter == null){
					mPersonShowAdapter = new PersonShowAdapter(mActivity, mSearchResultInfo.user.list, mKeyword);
					person_gv.setAdapter(mPersonShowAdapter);
				}else{
					mPersonShowAdapter.setKeyword(mKeyword);
					mPersonShowAdapter.notifyDataSetChanged();
				}
			}else{
				person_rl.setVisibility(View.GONE);
			}
			// 标签
			if (mSearchResultInfo.tag != null && !Tools.isListEmpty(mSearchResultInfo.tag.list)) {
				labels_rl.setVisibility(View.VISIBLE);
				labels_title.setText("相关标签（" + Tools.parseMaxCount(mSearchResultInfo.tag.count, 99) + "）");
				initTagView(mSearchResultInfo.tag.list, labels_flowlayout, false);
			} else {
				labels_rl.setVisibility(View.GONE);
			}
			// 视频
			if (mSearchResultInfo.video != null && !Tools.isListEmpty(mSearchResultInfo.video.list)) {
				video_rl.setVisibility(View.VISIBLE);
				video_tv.setText("相关视频（" + Tools.parseMaxCount(mSearchResultInfo.video.count, 99) + "）");
				int videocount = Tools.parseSimpleObject(mSearchResultInfo.video.count, 0);
				// The "全部" link appears only when the total exceeds 4 videos; for articles, the
				// threshold is 5.
				if(videocount > 4){
					video_title.setVisibility(View.VISIBLE);
				}else{
					video_title.setVisibility(View.GONE);
				}
				initVedio(mSearchResultInfo.video.list, gv_detail_vedio);
			} else {
				video_rl.setVisibility(View.GONE);
			}
			// 知识
			if (mSearchResultInfo.knowledge != null && !Tools.isListEmpty(mSearchResultInfo.knowledge.list)) {
				article_rl.setVisibility(View.VISIBLE);
				article_tv.setText("相关文章（" + Tools.parseMaxCount(mSearchResultInfo.knowledge.count, 99) + "）");
				int knowledgecount = Tools.parseSimpleObject(mSearchResultInfo.knowledge.count, 0);
				if(knowledgecount > 5){
					acticle_title.setVisibility(View.VISIBLE);
				}else{
					acticle_title.setVisibility(View.GONE);
				}
				initActicleList(mSearchResultInfo.knowledge.list, acticle_myListView);
			} else {
				article_rl.setVisibility(View.GONE);
			}
			// 话题
			if(mSearchResultInfo.topic != null && !Tools.isListEmpty(mSearchResultInfo.topic.list)){
				topic_rl.setVisibility(View.VISIBLE);
				topic_title.setText("相关话题（" + Tools.parseMaxCount(mSearchResultInfo.topic.count, 99) + "）");
				if(mTopicAdapter == null){
					mTopicAdapter = new SearchResultTopicAdapter(mActivity, mSearchResultInfo.topic.list, mKeyword);
					topic_list_lv.setAdapter(mTopicAdapter);					
				}else{
					mTopicAdapter.setKeyword(mKeyword);
					mTopicAdapter.notifyDataSetChanged();
				}
			} else {
				topic_rl.setVisibility(View.GONE);
				dismissLoading(mActivity);
			}
			// Every bound path ends by dismissing the loading dialog.
			dismissLoading(mActivity);
		}
	}
	
	/**
	 * Both click targets are wired through the ViewOnClick annotation; each opens the full video
	 * or article list for the current keyword.
	 */
	@ViewOnClick({
		R.id.change_video_relativeLayout,
		R.id.change_acticle_relativeLayout
	})
	public void onClick(View view){
		if(view != null){
			switch (view.getId()) {
			case R.id.change_video_relativeLayout:
				AnalyticsEvent.collectData_V7(mActivity, "10062", "Search_Results_To", "5");
				Tools.collectStringData(mActivity, "10062", " | | |5| ");
				VideoListAct.openActByKeyword(mActivity, mKeyword);
				break;
			case R.id.change_acticle_relativeLayout:
				KnowledgeArticleActivity.startAct(mActivity, mKeyword);
				break;
			}
		}
	}
	
	@Override
	public void SearchResultComplete(SearchResultInfo searchResultInfo) {
		topicLoading = false;
		mSearchResultInfo = searchResultInfo;
		bindSearchResultData();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissLoading(mActivity);
	}
	
	@Override
	public void CompleteRequestNoResult(String msg) {
		topicLoading = false;
		dismissLoading(mActivity);
		if(!StringUtils.isEmpty(msg)){
			if("no-more-topic".equals(msg)){
				noMoreTopic = true;
				foot_layout_no_more.setVisibility(View.VISIBLE);
			}else{
				mActivity.showShortToast(msg);
			}
		}
		if(needShowEmpty()){
			if(isAdded()){
				mActivity.setLoadDataEmpty(mActivity.getResources().getString(R.string.no_data_search), true);
			}
			scroll.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
