/*
 * Shows one board's topic list as a paged, pull-to-refresh list, with a tag strip, a filter panel
 * and sort chips that narrow the list. Every fetch goes through requestTopicList, which builds the
 * query from page, the selected strip tag (currentKeyTV), a picked city and the selected sort
 * chip, then runs it on executorService. The request flag comes back in onStart, onSuccess or
 * onFault, and those methods decide whether results replace or append rows. The first successful
 * response builds the tag strip, panel and sort chips. Later selections only move the selected
 * state between these views. The shared fields page, hasMore and isRefresh keep refreshes and
 * load-more calls from overlapping.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.manager.entity.TopicDetailInfo;
import com.lanravo.MaMaHelp.ui.AdvPagerView;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservablePullToRefreshListView;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservablePullToRefreshListView.OnLoadingMoreListener;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservablePullToRefreshListView.OnRefreshListener;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.TagInfo;
import com.lanravo.domain.TopicList;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.view.FlowLayout;
import com.lanravo.view.TitleAndContentView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the callback for every request it sends and as the click handler for the filter panel's
 * more toggle and confirm buttons.
 */
public class BangDetailFragment extends TabBaseFragment implements LmbRequestCallBack, OnClickListener {
	/**
	 * Set in onAttach, which runs before onCreateViewComplete, so the inflation and casts there
	 * can rely on it.
	 */
	private Activity activity;
	private View mView = null;
	/**
	 * Strip tag whose TagInfo filters requests. When it is null, requestTopicList sends no tagid
	 * or city.
	 */
	private TextView currentKeyTV = null;
	/**
	 * The synthetic "全部" strip view, kept so a city result of "全部" can fall back to it.
	 */
	private TextView tvTagAll = null;
	private View headerView;
	private ObservablePullToRefreshListView mListView;
	private BangTopicAdapter mAdapter;
	/**刷新**/
	private boolean isRefresh = false;//顶部刷新
	/**
	 * Gate for load-more. It is cleared before each load-more request so scroll events cannot
	 * start a second one, and set again once a page arrives.
	 */
	private boolean hasMore = true;
	private BangDetailActivity mActivity;
	private static final int pageSize = 25;
	/**
	 * Next page number to request. It is reset to 1 before tag and refresh requests and
	 * incremented after each non-empty page.
	 */
	private int page = 1;
	/**
	 * Flags are passed into each request and echoed back to onStart, onSuccess and onFault to pick
	 * the handling path.
	 */
	private static final int FLG_LIST = 1;//初始化request
	private static final int FLG_TAG = 2;//tag状态request
	private static final int FLG_REFRESH_LIST = 3;//顶部下拉刷新
	private static final int FLG_MORE_LIST = 4;//更多request
	
	/**
	 * Request code for a city picker opened from the filter panel's confirm button.
	 */
	public static final int SELECT_CITY_RESULT = 10009;
	/**
	 * Request code for a city picker opened by tapping a strip tag directly.
	 */
	public static final int SELECT_CITY_RESULT1 = 10010;
	/**
	 * Last picked city. It is sent only while the current tag has tagid "10004".
	 */
	private String city = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setClickToReloadEnable(false);
	}

	@Override
	public View onCreateViewComplete(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and cached, so recreating the view reuses it and does not send a
		// second initial request.
		if(mView == null) {
			mView = LayoutInflater.from(activity).inflate(R.layout.bang_detail_fragment, null);
			
			mListView = (ObservablePullToRefreshListView) mView.findViewById(R.id.scroll);
			mListView.setScrollViewCallbacks((BangDetailActivity) activity);
			// Lets the list hand touch events to the activity's container view, which works
			// together with the scroll callbacks set on the line above.
			mListView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));
			// Pauses image loading while the list scrolls or flings (both flags true), so rows do
			// not start downloads mid-scroll.
			mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
			mActivity = (BangDetailActivity) activity;
			// Fills the @ViewInject fields below. These fields are null until this runs, so the
			// listener setup on the following lines must stay after it.
			ViewInjectUtils.inject(this, mView);
			mListView.setLoadingMoreEnable(mLoadingMoreListener);
			mListView.setonRefreshListener(mRefreshListener);
			// First page load. No tag views exist yet, so the request carries only board, page and
			// size, plus the forced tag for the special boards.
			requestTopicList(FLG_LIST);
			
			bang_more.setOnClickListener(this);
			bang_sure.setOnClickListener(this);
		}
		return mView;
	}
	
	@ViewInject(R.id.bang_selector) private LinearLayout bang_selector;
	@ViewInject(R.id.bang_selector_title) private TextView bang_selector_title;
	@ViewInject(R.id.bang_screening) private FlowLayout bang_screening;
	@ViewInject(R.id.bang_tag_container) private LinearLayout bang_tag_container;
	@ViewInject(R.id.bang_tag_scroll) private HorizontalScrollView bang_tag_scroll;
	@ViewInject(R.id.bang_more) private LinearLayout bang_more;
	@ViewInject(R.id.bang_more_ck) private CheckBox bang_more_ck;
	@ViewInject(R.id.bang_sure) private TextView bang_sure;
	@ViewInject(R.id.bang_tag_ll) private View bang_tag_ll;
	@ViewInject(R.id.sperate_0) private View sperate_0;
	@ViewInject(R.id.sperate_1) private View sperate_1;
	@ViewInject(R.id.empty_fl) private FrameLayout empty_fl;
	@ViewInject(R.id.bang_order) private FlowLayout bang_order;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	/**
	 * Scrolls to the first row only when the adapter holds rows.
	 */
	public void setSelectionTop() {
		if(mAdapter != null && mAdapter.getCount() > 0) {
			mListView.setSelection(0);
		}
	}
	
	/**
	 * Row adapter for topics. Clicks on a row open the topic, and clicks on the avatar open the
	 * poster's profile.
	 */
	private class BangTopicAdapter extends BaseAdapter implements OnClickListener {
		private BangDetailActivity mActivity;
		private LayoutInflater mInflater;
		private ArrayList<TopicDetailInfo> mDatas;
		public DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_normal_pic)//空地址时显示图片id
		.showImageOnLoading(R.drawable.default_normal_pic)//下载中
		.showImageOnFail(R.drawable.default_normal_pic)//下载失败
		.build();
		
		public DisplayImageOptions options_user_head = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_user_head)//空地址时显示图片id
		.showImageOnLoading(R.drawable.default_user_head)//下载中
		.showImageOnFail(R.drawable.default_user_head)//下载失败
		.build();

		/**
		 * Keeps a reference to the given list rather than copying it, so later addTopic and clear
		 * calls change that same list.
		 */
		public BangTopicAdapter(BangDetailActivity activity, ArrayList<TopicDetailInfo> datas) {
			mDatas = datas;
			mActivity = activity;
			mInflater = LayoutInflater.from(mActivity);
		}
		
		/**
		 * Appends a page of topics. If the adapter has no list yet, it adopts the given list
		 * instead.
		 */
		public void addTopic(ArrayList<TopicDetailInfo> list) {
			if(mDatas == null) {
				mDatas = list;
			} else {
				this.mDatas.addAll(list);
			}
			notifyDataSetChanged();
		}
		
		public void clear() {
			this.mDatas.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mDatas!=null ? mDatas.size() : 0;
		}

		@Override
		public TopicDetailInfo getItem(int position) {
			return mDatas!=null ? mDatas.get(position) : null;
		}
		

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				TopicHolder holder;
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.bang_detail_item, null);
					holder = new TopicHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (TopicHolder) convertView.getTag();
				}
				// Any exception while binding is printed, and the recycled or new row is returned
				// in whatever state it reached.
				TopicDetailInfo tdi = (TopicDetailInfo) mDatas.get(position);
				convertView.setTag(R.layout.bang_detail_item, tdi);
				holder.titleAndContent.setText(mActivity, tdi.title, tdi.content, getTipIcon(tdi));
				Tools.setTextView(holder.nickname_tv, tdi.nickname);
				Tools.setTextView(holder.time_tv, Tools.getDiffByTimeStampString(tdi.dateline));
				Tools.setTextView(holder.comment_count_tv, tdi.comments + "回复");
				if(!TextUtils.isEmpty(tdi.picture)) {
					holder.pic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(tdi.picture, holder.pic, options);
				} else {
					holder.pic.setVisibility(View.GONE);
				}
				// Shows a badge for usertype 2, 5 or 3, and hides it for every other value.
				if(tdi.usertype ==2){
					holder.identity_img.setVisibility(View.VISIBLE);
					holder.identity_img.setImageResource(R.drawable.mine_center_level_expor);
				} else if(tdi.usertype ==5){
					holder.identity_img.setVisibility(View.VISIBLE);
					holder.identity_img.setImageResource(R.drawable.icon_geek);
				}else if(tdi.usertype ==3){
					holder.identity_img.setVisibility(View.VISIBLE);
					holder.identity_img.setImageResource(R.drawable.mine_center_level_editor);
				}else{
					holder.identity_img.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(tdi.face)) {
					imageLoader.displayImage(tdi.face, holder.head_iv, roundedOptions);
				} else {
					holder.head_iv.setImageResource(R.drawable.default_user_head_round);
				}
				
				// The avatar carries the poster's uid as its tag, which onClick reads as a String.
				holder.head_iv.setTag(tdi.uid);
				holder.head_iv.setOnClickListener(this);
				// Each row's plain tag is its holder, so row clicks always pass the non-null tag
				// check in onClick.
				convertView.setOnClickListener(this);
			}catch(Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		

		/**
		 * Returns badge drawables in a fixed order, one for each flag that equals 1. For example,
		 * choice=1 and is_help=1 gives [essence, recour].
		 */
		private List<Integer> getTipIcon(TopicDetailInfo tdi) {
			List<Integer> ids = new ArrayList<Integer>();
			if(tdi.choice == 1) {
				ids.add(R.drawable.icon_essence);
			}
			if(tdi.recom == 1) {
				ids.add(R.drawable.icon_recommend);
			}
			if(tdi.is_ques_yz == 1) {
				ids.add(R.drawable.icon_excellent_lmb);
			}
			if(tdi.is_city_activity == 1) {
				ids.add(R.drawable.icon_activity_lmb);
			}
			if(tdi.is_ques_solve == 1) {
				ids.add(R.drawable.icon_solved_lmb);
			}
			if(tdi.is_taobao == 1) {
				ids.add(R.drawable.icon_wash_lmb);
			}
			if(tdi.is_hehua == 1) {
				ids.add(R.drawable.icon_group_lmb);
			}
			if(tdi.is_help == 1) {
				ids.add(R.drawable.icon_recour_lmb);
			}
			return ids;
		}
		
		/**
		 * Reuses the child at the given index and makes it visible. If the layout has too few
		 * children, it appends a new ImageView with a 3dp left margin.
		 */
		private ImageView getTagImage(LinearLayout tag_icon_ll, int index) {
			ImageView mImg;
			if(tag_icon_ll.getChildCount() > index) {
				mImg = (ImageView) tag_icon_ll.getChildAt(index);
				mImg.setVisibility(View.VISIBLE);
			} else {
				mImg = new ImageView(mActivity);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.leftMargin = Tools.dip2px(mActivity, 3);
				tag_icon_ll.addView(mImg, llp);
			}
			return mImg;
		}

		@Override
		public void onClick(View v) {
			if(v.getTag() != null) {
				// The avatar's tag is the uid string. Any other clicked view is treated as a row
				// and reads its topic from the layout id key.
				if(v.getId() == R.id.head_iv) {
					String uid = (String) v.getTag();
					if(!TextUtils.isEmpty(uid)) {
						MineActivity.startInstance(activity, uid);
					}
				} else {
					TopicDetailInfo tdi = (TopicDetailInfo) v.getTag(R.layout.bang_detail_item);
					TopicDetailActivity.startTopicDetailAct(activity, tdi.id, "2");
				}
			}
		}
		
	}
	
	/**
	 * Caches the row's child views so getView looks them up only once per inflated row.
	 */
	private class TopicHolder {
		public TitleAndContentView titleAndContent;
		public ImageView pic, head_iv, identity_img;
		public TextView nickname_tv, time_tv, comment_count_tv;
		public TopicHolder(View view) {
			titleAndContent = (TitleAndContentView) view.findViewById(R.id.title_content);
			pic = (ImageView) view.findViewById(R.id.pic);
			nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			head_iv = (ImageView) view.findViewById(R.id.head_iv);
			comment_count_tv = (TextView) view.findViewById(R.id.comment_count_tv);
			identity_img = (ImageView) view.findViewById(R.id.identity_img);
		}
	}
	
	/**
	 * Builds the list query in insertion order: bid, mvc, p, ps, and then optional tagid, city and
	 * order.
	 */
	public void requestTopicList(int flag) {
		String url = Define.host + "/bang-index/list";
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("bid", mActivity.bid);
		hashMap.put("mvc", "1");
		hashMap.put("p", page + "");
		hashMap.put("ps", pageSize + "");
		if (currentKeyTV != null) {
			TagInfo ti = (TagInfo) currentKeyTV.getTag();
			// The synthetic "全部" tag has no tagid, so choosing it sends no tagid parameter.
			if (!TextUtils.isEmpty(ti.tagid)) {
				hashMap.put("tagid", ti.tagid);
			}
			if (!TextUtils.isEmpty(ti.tagid) && "10004".equals(ti.tagid)) {
				if (!TextUtils.isEmpty(city)) {
					hashMap.put("city", city);
				}
			}
		}
		// For boards "8304" and "8310", when opened with no from value, the initial request forces
		// tagid "10003". This replaces any tag set above, and matches the strip selection made in
		// onSuccess.
		if(("8304".equals(mActivity.bid) || "8310".equals(mActivity.bid)) && FLG_LIST == flag && mActivity.from == null) {
			hashMap.put("tagid", "10003");
		}
		// Sends the tagid of the selected sort chip. Before the chips exist, no order is sent.
		TagInfo orderInfo = getSelectedTextView(bang_order);
		if(orderInfo != null) {
			hashMap.put("order", orderInfo.tagid);
		}
		// Sent as a request on executorService, with this fragment as the callback and flag echoed
		// back to it.
		executorService.execute(new LmbRequestRunabel(activity, flag, url, 1, hashMap, BangDetailFragment.this));
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.bang_more:
				// The checkbox tracks whether the panel is open. The branch reads the old state,
				// and the line after the branch flips it.
				if(bang_more_ck.isChecked()) {
					bang_selector.setVisibility(View.GONE);
					bang_selector_title.setVisibility(View.GONE);
					((BangDetailActivity)activity).bang_edit.setVisibility(View.VISIBLE);
				} else {
					bang_selector.setVisibility(View.VISIBLE);
					bang_selector_title.setVisibility(View.VISIBLE);
					((BangDetailActivity)activity).bang_edit.setVisibility(View.GONE);
					// When the panel opens, its selection is synced to the strip's current tag.
					// The panel shares the same TagInfo objects as the strip, so matching by
					// identity works.
					if(currentKeyTV != null)
					setTagTextColor((TagInfo) currentKeyTV.getTag(), bang_screening);
				}
				bang_more_ck.setChecked(!bang_more_ck.isChecked());
				break;
			case R.id.bang_sure:
				bang_selector.setVisibility(View.GONE);
				bang_selector_title.setVisibility(View.GONE);
				// Flips the open flag back, since the panel is closing.
				bang_more_ck.setChecked(!bang_more_ck.isChecked());
				((BangDetailActivity)activity).bang_edit.setVisibility(View.VISIBLE);
				TagInfo tagInfo = getSelectedTextView(bang_screening);
				// Tag "10004" needs a city first. onActivityResult then syncs the strip and sends
				// the request, so this path makes no request here.
				if (tagInfo != null && "10004".equals(tagInfo.tagid)) {
					Intent cityIntent = new Intent();
					cityIntent.setClass(activity, SelectCity.class);
					startActivityForResult(cityIntent, SELECT_CITY_RESULT);
				} else {
					moveTagTextView();
					page = 1;
		    		requestTopicList(FLG_TAG);
				}
				Tools.dataStatV7(mActivity, "10064", "Tiefilter", "2", " | | |2| ");
				break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A value of -1 is Activity.RESULT_OK.
		if (resultCode == -1) {
			switch (requestCode) {
			case 500:
				mActivity.bang_edit();
				break;
			case SELECT_CITY_RESULT:
			case SELECT_CITY_RESULT1:
				city = data.getStringExtra("select_city_name");
				if ("全部".equals(city)) {
					currentKeyTV = tvTagAll;
				}
				// When the picker was opened from the panel, the strip selection is moved to match
				// the panel. When it was opened from the strip, currentKeyTV already holds the
				// tapped view.
				if (SELECT_CITY_RESULT1 != requestCode) {
					moveTagTextView();
				}
				setTagTextColor(currentKeyTV, bang_tag_container);
				page = 1;
				requestTopicList(FLG_TAG);
				break;
			}
		} else if (requestCode == SELECT_CITY_RESULT1) {
			currentKeyTV = null;
		}
	}
	
	public OnRefreshListener mRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// isRefresh ignores repeated pull gestures until onSuccess or onFault clears it.
			if(!isRefresh) {
		    	page = 1;
		    	requestTopicList(FLG_REFRESH_LIST);
		    	isRefresh = true;
			}
		}
	};
	
	public OnLoadingMoreListener mLoadingMoreListener = new OnLoadingMoreListener() {
		
		@Override
		public void onLoadingMore(AbsListView view, int scrollState) {
			if (hasMore) {
				hasMore = false;
				requestTopicList(FLG_MORE_LIST);
			}
		}
	};
	
	/**
	 * Selects the strip view whose TagInfo is the same object as the panel's selection. If one
	 * matches, it becomes currentKeyTV and is scrolled into view.
	 */
	private void moveTagTextView() {
		TagInfo tagInfo = getSelectedTextView(bang_screening);
		int childCount = bang_tag_container.getChildCount();
		TextView selectView = null;
		for (int i = 0; i < childCount; i++) {
			View childView = bang_tag_container.getChildAt(i);
			if (childView instanceof TextView) {
				TextView temp = (TextView) childView;
				TagInfo tag = (TagInfo) childView.getTag();
				if (tag == tagInfo) {
					selectView = temp;
					temp.setSelected(true);
				} else {
					temp.setSelected(false);
				}
			}
		}
		if (selectView != null) {
			currentKeyTV = selectView;
			boolean isShowAll = false;
			int gap = Tools.dip2px(activity, 10);
			// The tag counts as fully visible when it fits, with a 10dp gap on each side, between
			// scrollX and scrollX plus the scroll view's right. For example, with gap 30px, left
			// 900, right 1100, scrollX 0 and right edge 1080: 1130 > 1080, so it scrolls to 870.
			if ((selectView.getLeft() - gap) >= bang_tag_scroll.getScrollX() && (selectView.getRight() + gap) <= (bang_tag_scroll.getScrollX() + bang_tag_scroll.getRight())) {
				isShowAll = true;
			}
			if (selectView != null && !isShowAll) {
				bang_tag_scroll.scrollTo(selectView.getLeft() - gap, 0);
			}
		}
	}
	
	/**
	 * Returns the TagInfo of the first selected TextView child, or null when none is selected or
	 * the group is empty.
	 */
	private TagInfo getSelectedTextView(ViewGroup view) {
		TagInfo tag = null;
		for(int i = 0; i < view.getChildCount(); i++) {
			View childView = view.getChildAt(i);
			if(childView instanceof TextView && childView.isSelected()) {
				tag = (TagInfo) childView.getTag();
				break;
			}
		}
		return tag;
	}
	
	/**
	 * Builds single-select chips in the given FlowLayout. An empty or null list hides the layout
	 * instead.
	 */
	private void initTagView(ArrayList<TagInfo> tags, FlowLayout mLayout) {
		if(tags == null || tags.size() == 0) {
			mLayout.setVisibility(View.GONE);
		} else {
			mLayout.removeAllViews();
			mLayout.setVisibility(View.VISIBLE);
			for(int i = 0; i < tags.size(); i++) {
				TextView bt = new TextView(mActivity);
				// Uses "未知" as the label when a tag has no text.
				bt.setText(tags.get(i).tag != null ? tags.get(i).tag : "未知");
				bt.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
				bt.setGravity(Gravity.CENTER);
				bt.setBackgroundResource(R.drawable.bang_tag_button);
				bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				bt.setTag(tags.get(i));
				bt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a chip selects it and deselects its siblings in the same parent.
						// It does not send a request by itself.
						setTagTextColor((TextView) v, (ViewGroup) v.getParent());
					}
				});
				mLayout.addView(bt);
				bt.setTag(tags.get(i));
			}
		}
	}
	
	/**
	 * Selects the child whose tagid equals the given id and returns it, or returns null. tagid
	 * must be non-null, and the last match wins.
	 */
	private TextView resetTagView(String tagid, ViewGroup group) {
		TextView view = null;
		int count = group.getChildCount();
		if (count >= 1) {
			for (int i = 0; i < count; i++) {
				if (group.getChildAt(i) instanceof TextView) {
					TextView tv = (TextView) group.getChildAt(i);
					TagInfo tag = (TagInfo) tv.getTag();
					if (tagid.equals(tag.tagid)) {
						tv.setSelected(true);
						view = tv;
					} else {
						tv.setSelected(false);
					}
				}
			}
		}
		return view;
	}
	
	/**
	 * Selects the sort chip with tagid "4", which is the default sort. Every child is cast to
	 * TextView, so bang_order must hold only chips.
	 */
	private void resetOrderTagView() {
		int count = bang_order.getChildCount();
		if (count >= 1) {
			for (int i = 0; i < count; i++) {
				TextView tv = (TextView) bang_order.getChildAt(i);
				TagInfo tag = (TagInfo) tv.getTag();
				if ("4".equals(tag.tagid)) {
					tv.setSelected(true);
				} else {
					tv.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Does nothing when the list is empty. Otherwise it scrolls to the top and resends an
	 * initial-list request.
	 */
	public void resetData() {
		if(mAdapter !=null && mAdapter.getCount() > 0){
			mListView.setSelection(0);
			requestTopicList(FLG_LIST);
		}
	}
	
	/**
	 * Fills the strip and inserts a synthetic "全部" TagInfo at index 0 of the given list. The panel
	 * is built from this same list afterwards, so it gets the same entry and the same objects.
	 */
	private void initTagView(ArrayList<TagInfo> tag_list) {
		if(tag_list == null || tag_list.size() == 0) {
			tag_list = new ArrayList<TagInfo>();
		}
		bang_tag_container.removeAllViews();
		TagInfo tag = new TagInfo();
		tag.tag = "全部";
		tag.type = 1;
		tag_list.add(0, tag);
		int padding = Tools.dip2px(activity, 14);
		for(int i = 0; i < tag_list.size(); i++) {
			TagInfo tag1 = tag_list.get(i);
			TextView tv = new TextView(activity);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setText(tag1.tag);
			tv.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
			tv.setTag(tag1);
			tv.setPadding(padding, padding/2, padding, padding/2);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bang_tag_container.addView(tv, llp);
			// A 1px separator goes between tags but not after the last one, so n tags give n-1
			// separators. This is why other strip loops check instanceof TextView.
			if(i < tag_list.size() - 1) {
				View view = new View(activity);
				LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(1, getResources().getDimensionPixelSize(R.dimen.bang_detail_tag_sperate));
				view.setBackgroundColor(getResources().getColor(R.color.card_line));
				bang_tag_container.addView(view, llp1);
			}
			if("全部".equals(tag1.tag)) {
				currentKeyTV = tv;
				tvTagAll = tv;
				tv.setSelected(true);
			}
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TagInfo tagInfo = (TagInfo) v.getTag();
					// Picking a strip tag resets sorting to the default chip before the request is
					// sent.
					currentKeyTV = (TextView) v;
					resetOrderTagView();
					// Tag "10004" defers both highlighting and the request to onActivityResult
					// with SELECT_CITY_RESULT1.
					if ("10004".equals(tagInfo.tagid)) {
						Intent cityIntent = new Intent();
						cityIntent.setClass(activity, SelectCity.class);
						startActivityForResult(cityIntent, SELECT_CITY_RESULT1);
					} else {
						setTagTextColor(currentKeyTV, bang_tag_container);
						page = 1;
			    		requestTopicList(FLG_TAG);
					}
					Tools.dataStatV7(mActivity, "10064", "Tiefilter", "1", " | | |1| ");
				}
			});
		}
	}
	
	/**
	 * Selects the child that is the same view object as the given one and deselects the rest.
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
	
	/**
	 * Same as the view version, but matches children by TagInfo identity.
	 */
	private void setTagTextColor(TagInfo tagInfo, ViewGroup view) {
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			if (view.getChildAt(i) instanceof TextView) {
				TextView tv = (TextView) view.getChildAt(i);
				if (tagInfo == tv.getTag()) {
					tv.setSelected(true);
				} else {
					tv.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Loops over ids 0 to 4, skips 2 and 3, and keeps 0, 1 and 4. It then reverses them, so the
	 * chips read in order 4, 1, 0, with the default sort first.
	 */
	private ArrayList<TagInfo> createOrderData() {
		ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
		for(int i = 0; i < 5; i++) {
			if(i != 2 && i != 3) {
				TagInfo tag = new TagInfo();
				tag.order = true;
				tag.tagid = String.valueOf(i);
				switch(i) {
				case 0:tag.tag = "最后回复";break;
				case 1:tag.tag = "最新发表";break;
				case 4:tag.tag = "综合排序";break;
				}
				tags.add(tag);
			}
		}
		Collections.reverse(tags);
		return tags;
	}
	
	private OnClickListener tipsClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TagInfo tips = (TagInfo) v.getTag();
			switch(v.getId()) {
				case R.id.bang_tips_rl:
					// Passes the current strip tag's label along with the tip's tagid to the label
					// detail screen.
					String str = currentKeyTV.getText().toString();
					KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(activity, tips.tagid, str, "5", null);
					break;
				case R.id.bang_tips_close:
					// Closing the tip only hides the row. The next tag change calls initTips and
					// can show it again.
					headerView.findViewById(R.id.bang_tips_rl).setVisibility(View.GONE);
					break;
			}
		}
	};
	
	/**
	 * Creates the list header on first use, with an ad pager and the board id as ext_data, and
	 * then shows the tip row only when tips exist, have text and is_show is 1.
	 */
	private void initTips(TagInfo tips) {
		if(headerView == null) {
			headerView = LayoutInflater.from(activity).inflate(R.layout.bang_detail_header, null);
			AdvPagerView apv = (AdvPagerView) headerView.findViewById(R.id.bang_detail_ad);
			apv.setAdSize(2);
			apv.hasClose(true);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
			params.put("pid", "10");
			try {
				// Builds ext_data by string concatenation, so bid is written unquoted.
				params.put("ext_data", URLEncoder.encode("{\"bid\":" + mActivity.bid + "}", "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			apv.setUrl(Define.host + "/ad-lmb/adshow", params);
			mListView.addHeaderView2(headerView);
		}
		if(tips != null && !TextUtils.isEmpty(tips.tips) && tips.is_show == 1) {
			headerView.findViewById(R.id.bang_tips_rl).setVisibility(View.VISIBLE);
			TextView tv = (TextView) headerView.findViewById(R.id.bang_tips_tv);
			tv.setText(tips.tips);
			headerView.findViewById(R.id.bang_tips_rl).setTag(tips);
			headerView.findViewById(R.id.bang_tips_rl).setOnClickListener(tipsClickListener);
			headerView.findViewById(R.id.bang_tips_close).setOnClickListener(tipsClickListener);
			headerView.findViewById(R.id.bang_tips_close).setTag(tips);
		} else {
			headerView.findViewById(R.id.bang_tips_rl).setVisibility(View.GONE);
		}
	}
	
	private void initTopTopicView(ArrayList<TopicDetailInfo> top_list) {
		// Uses the same lazy header setup as initTips, whichever runs first. The header is added
		// to the list only once, because later calls see headerView already set.
		if(headerView == null) {
			headerView = LayoutInflater.from(activity).inflate(R.layout.bang_detail_header, null);
			AdvPagerView apv = (AdvPagerView) headerView.findViewById(R.id.bang_detail_ad);
			apv.setAdSize(2);
			apv.hasClose(true);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
			params.put("pid", "10");
			JSONObject obj = new JSONObject();
			try {
				obj.put("bid", mActivity.bid);
				// JSONObject writes bid as a quoted string value before URL encoding.
				params.put("ext_data", URLEncoder.encode(obj.toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			apv.setUrl(Define.host + "/ad-lmb/adshow", params);
			mListView.addHeaderView2(headerView);
		}
		LinearLayout ll = (LinearLayout)headerView.findViewById(R.id.bang_top_container);
		// Pinned topics are rebuilt from scratch on each call, so stale entries never stay behind.
		ll.removeAllViews();
		if(top_list == null || top_list.size() == 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
			for(int i = 0; i < top_list.size(); i++) {
				TextView tv = new TextView(mActivity);
				mActivity.setEmojiTextView(tv, top_list.get(i).title, 18);
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				Drawable db = getResources().getDrawable(R.drawable.bang_top_lmb);
				db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
				tv.setCompoundDrawables(db, null, null, null);
				tv.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setTextColor(getResources().getColor(R.color.gray_3));
				tv.setTag(top_list.get(i));
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TopicDetailInfo t = (TopicDetailInfo) v.getTag();
						TopicDetailActivity.startTopicDetailAct(mActivity, t.id, "21");
					}
				});
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.topMargin = margin;
				llp.bottomMargin = margin;
				ll.addView(tv, llp);
				// Adds a 1px divider after every pinned topic except the last.
				if(i != top_list.size() - 1) {
					View lineView = new View(mActivity);
					LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					lineView.setBackgroundColor(getResources().getColor(R.color.card_line));
					ll.addView(lineView, llp1);
				}
			}
			// Asks the list to measure again, since the header's height changed after rows were
			// added.
			mListView.requestLayout();
		}
	}
	
	private void initTopicView(ArrayList<TopicDetailInfo> data_list) {
		// The first page becomes the adapter's backing list. Later pages are appended through
		// addTopic.
		if(mAdapter == null) {
			mAdapter = new BangTopicAdapter(mActivity, data_list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.addTopic(data_list);
		}
	}

	@Override
	public void onStart(int flag) {
		// Only tag changes show a blocking loading dialog. Refresh and load-more rely on the
		// list's own indicators.
		if(flag == FLG_TAG)
			mActivity.showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int flag, String url,
			Map<String, String> hashMap, String result) {
		// The loading dialog is dismissed for every flag, including flags that never showed it.
		mActivity.dismissLoading(activity);
		try {
			Gson gson = new Gson();
			if (flag == FLG_REFRESH_LIST) {// 下拉刷新
				isRefresh = false;
				mListView.onRefreshComplete();
				hasMore = true;
			} else if(flag == FLG_TAG) {
				// A tag change restarts paging and hides the load-more footer.
				page = 1;
				hasMore = true;
				mListView.setFootVisiable(0, View.GONE, View.GONE);
				String str = currentKeyTV.getText().toString();
				if(!TextUtils.isEmpty(str)) {
					// The ad banner shows only under the "全部" tag, and only when it has ads to
					// show.
					if(!"全部".equals(str)) {
						headerView.findViewById(R.id.bang_detail_ad).setVisibility(View.GONE);
					} else {
						AdvPagerView av = (AdvPagerView) headerView.findViewById(R.id.bang_detail_ad);
						if(av.getAdvCount() > 0) {
							av.setVisibility(View.VISIBLE);
						} else {
							av.setVisibility(View.GONE);
						}
					}
				}
			}
			Type clazz = new TypeToken<LmbRequestResult<TopicList>>() {
			}.getType();
			LmbRequestResult lr = gson.fromJson(result, clazz);
			// The server marks success with ret "0". Any other value shows the server's msg as a
			// toast.
			if ("0".equals(lr.ret)) {
				if(lr.data != null) {
					TopicList tl = (TopicList) lr.data;
					// An empty strip means this is the first good response, so the strip, panel
					// and sort chips are built now. The strip must be built first because it
					// inserts "全部" into the shared tag list.
					if(bang_tag_container.getChildCount() == 0) {//初始化
						initTagView(tl.tag_list);
						initTagView(tl.tag_list, bang_screening);
						// Matches the forced "10003" tagid that requestTopicList sends for these
						// boards.
						if(("8304".equals(mActivity.bid) || "8310".equals(mActivity.bid)) && TextUtils.isEmpty(mActivity.from)) {
							TextView tv = resetTagView("10003", bang_tag_container);
							if(tv != null) {
								currentKeyTV = tv;
							}
						}
						initTagView(createOrderData(), bang_order);
						resetOrderTagView();
					}
					if(flag != FLG_MORE_LIST) {//不请求更多时 初始化置顶帖子
						initTopTopicView(tl.top_list);
					}
					if(flag == FLG_TAG)
						initTips(tl.tips);//初始化提示语
					if(tl.data_list != null && tl.data_list.size() > 0) {
						hiddenEmpty();
						// Tag and refresh results replace the rows. Initial and load-more results
						// are appended.
						if((flag == FLG_TAG || flag == FLG_REFRESH_LIST) && mAdapter != null) {
							mAdapter.clear();
						}
						initTopicView(tl.data_list);
						// Moves page forward for the next load-more. For example, 25 rows on p=1
						// set page to 2, and a load-more then asks for p=2.
						page++;
						if(flag == FLG_MORE_LIST) {
							hasMore = true;
							mListView.setOnLoadingMoreCompelete(false);
						} else if(flag == FLG_TAG && mAdapter.getCount() > 0){
							mListView.setSelection(0);
						}
					} else {
						// An empty load-more page marks the end of the list. An empty result for
						// any other flag clears the rows and shows the empty view.
						if(flag == FLG_MORE_LIST) {
							mListView.setOnLoadingMoreCompelete(true);
							hasMore = false;
						} else if(flag == FLG_TAG || flag == FLG_REFRESH_LIST || flag == FLG_LIST){
							if(mAdapter != null) {
								mAdapter.clear();
							}
							hasMore = false;
							showEmpty();
						}
					}
				} else {
					// A success with no data still ends the load-more footer, so it does not keep
					// spinning.
					if(flag == FLG_MORE_LIST)
						mListView.setOnLoadingMoreCompelete(true);
				}
			} else {
				showShortToast(lr.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hiddenEmpty() {
		empty_fl.setVisibility(View.GONE);
	}
	
	private void showEmpty() {
		empty_fl.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onFault(int flag, String url, String result) {
		mActivity.dismissLoading(activity);
		// Clears the refresh gate so a later pull can refresh again.
		if(flag == FLG_REFRESH_LIST) {
			isRefresh = false; //取消刷新
			mListView.onRefreshComplete();
		} else if(flag == FLG_MORE_LIST) {
			mListView.setOnLoadingMoreCompelete(false, false);
		}
		showShortToast("服务器请求异常");
	}
	
}
