/*
 * Builds the mixed search result list, where each element of mDataList is one section object: an
 * ad, users, topics, rankings, groups, tags, videos or knowledge. getItemViewType maps the
 * element's class to a type number, and getView sends that number to a create* method, which
 * inflates a fresh section. initCommentView gives each section a title showing its capped count
 * and an "all" button that switches the pager of the hosting SearchOverallAct. Sections that show
 * items report their comma-joined ids through collectShowPositionData. Group rows can send a join
 * request on an executor; onStart, onSuccess and onFault then run the loading dialog and clear the
 * shared isRequesting flag.
 */
package com.lanravo.adapter;

import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.AdInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.BangListInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.GroupInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.GroupListInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.KnowledgeListInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.TagInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.TagListInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.TopicListInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.UserInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.UserListInfo;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.VideoListInfo;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.mallLib.base.view.MyListView;
import com.lanravo.skin.SkinUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 搜索的综合适配
 */
@Deprecated
public class ResultAllAdapter extends SearchBaseResultAdapter implements LmbRequestCallBack {
	/**
	 * Section objects in display order; each element's runtime class alone decides its view type
	 * and which create* method renders it.
	 */
	public ArrayList<Object> mDataList = new ArrayList<Object>();
	private LmbBaseActivity mActivity;

	/**
	 * The activity is used for inflating, skinning, requests and callbacks, and several methods
	 * cast it to SearchOverallAct to read mKeyword or switch pages, so at runtime it must be that
	 * activity.
	 */
	public ResultAllAdapter(LmbBaseActivity activity) {
		super();
		this.mActivity = activity;
	}

	/**
	 * Null or empty input is ignored; otherwise the sections are appended after the existing ones
	 * and the list refreshes at once.
	 */
	public void addList(ArrayList<Object> dataLst) {
		if (dataLst == null || dataLst.isEmpty()) {
			return;
		}
		mDataList.addAll(dataLst);
		notifyDataSetChanged();
	}

	/**
	 * Unlike addList this does not call notifyDataSetChanged, so callers adding several sections
	 * must refresh the list themselves afterwards.
	 */
	public void addData(Object data) {
		if (data == null) {
			return;
		}
		mDataList.add(data);
	}

	/**
	 * Clears this adapter's sections first and then lets the base class reset its own state; no
	 * refresh is triggered here.
	 */
	public void clearAllData() {
		mDataList.clear();
		super.clearAllData();
	}

	@Override
	public int getCount() {
		// Guards against a null list, although the field is initialised at declaration.
		if (mDataList != null) {
			return mDataList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataList != null) {
			return mDataList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Android requires every value from getItemViewType to be below this count, so the base class
	 * fallback must also return a value from 0 to 7.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	/**
	 * Example: a TagListInfo at position 3 yields type 5, and getView then calls createTagView(3);
	 * the numbers here must stay in step with the switch in getView.
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj = mDataList.get(position);
		int type = 0;
		if (obj instanceof AdInfo) {
			// 顶部广告
			type = 0;
		} else if (obj instanceof UserListInfo) {
			// 用户--横向
			type = 1;
		} else if (obj instanceof TopicListInfo) {
			// 话题--垂直
			type = 2;
		} else if (obj instanceof BangListInfo) {
			// 榜单--垂直
			type = 3;
		} else if (obj instanceof GroupListInfo) {
			// 群
			type = 4;
		} else if (obj instanceof TagListInfo) {
			// 标签云
			type = 5;
		} else if (obj instanceof VideoListInfo) {
			// 视频--横向
			type = 6;
		} else if (obj instanceof KnowledgeListInfo) {
			// 知识--垂直
			type = 7;
		} else {
			// Objects of any other class take the base class's type, which getView then leaves
			// unrendered through its default branch.
			type = super.getItemViewType(position);
		}
		return type;
	}

	/**
	 * Every call builds a new view through a create* method instead of reusing convertView;
	 * convertView is returned only for unmatched types, or when building throws before result is
	 * reassigned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View result = convertView;
		try {
			// The exception handler covers the ClassCastException from create* methods that cast
			// the activity to SearchOverallAct or read list fields.
			switch (getItemViewType(position)) {
				case 0:
					result = createAdView(position);
					break;
				case 1:
					result = createUserView(position);
					break;
				case 2:
					result = createTopicView(position);
					break;
				case 3:
					result = createBangView(position);
					break;
				case 4:
					result = createGroupView(position);
					break;
				case 5:
					result = createTagView(position);
					break;
				case 6:
					result = createVideoView(position);
					
					break;
				case 7:
					result = createKnowledgeView(position);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 广告视图
	 * 
	 * @param position
	 * @return
	 */
	private View createAdView(int position) {
		// The ad pager is set up only when the ad object is present and is_show equals 1; any
		// other value collapses the row.
		AdInfo adInfo = (AdInfo) mDataList.get(position);
		View res = LayoutInflater.from(mActivity).inflate(R.layout.search_result_lay_ad_info, null);
		if (adInfo != null && 1 == adInfo.is_show) {
			AdvPagerView ad_view = (AdvPagerView) res.findViewById(R.id.ad_view);
			ad_view.setAdSize(2);
			ad_view.setDotAlign(2);
			ad_view.hasClose(false);
			// A LinkedHashMap keeps the query parameters in insertion order: mvc, pid, then
			// ext_data.
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("mvc", "1");
			params.put("pid", adInfo.ad_id + "");
			// 统计信息: ext_data={"keyword":"..."}
			try{
				// The keyword is wrapped as a JSON object and then URL-encoded, so the keyword ab
				// becomes %7B%22keyword%22%3A%22ab%22%7D; if encoding throws, ext_data is left out
				// and the ad still loads.
				params.put("ext_data",
						URLEncoder.encode("{\"keyword\":\"" + ((SearchOverallAct)mActivity).mKeyword + "\"}", "utf-8"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			ad_view.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
		} else {
			// GONE keeps the hidden ad row from taking any space in the list.
			res.setVisibility(View.GONE);
		}

		return res;
	}

	/**
	 * Shared click handler for group rows; the tag is the GroupInfo set in createGroupView.
	 */
	private OnClickListener onItemClick=new OnClickListener() {
		@Override
		public void onClick(View view) {
			GroupInfo tag = (GroupInfo) view.getTag();
			// isJoin "0" opens the group member detail page with the gid in an Intent; any other
			// value opens the group chat directly and records an extra statistics entry.
			if("0".equals(tag.isJoin)){
				Intent intent = new Intent();
				intent.putExtra("gid", tag.gid);
				AppManagerWrapper.getInstance().getAppManger()
						.startGroupChatDetailMemberNew(mActivity, intent);
			}else{
				AppManagerWrapper.getInstance().getAppManger()
						.startGroupChatActivity(mActivity, tag.gid, "", "");
				BaseTools.collectStringData(mActivity, "10088", " | | |11| ");
			}

			// Both branches report the same statistics event for a click on a group result.
			BaseTools.dataStatV7(mActivity, "10062",
					"Search_Results_To",
					"13", " | | |13| ");
		}
	};

	/**
	 * Set while a join request is in flight and cleared in onSuccess or onFault; a single flag for
	 * the whole adapter, so while one request runs, join taps on every group row are ignored.
	 */
	private boolean isRequesting = false ;

	/**
	 * Shared handler for the join buttons; the button's tag is the GroupInfo of its row.
	 */
	private OnClickListener onJoninClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isRequesting) {
				// A tourist account is sent to login for a result with request code 1, and no join
				// request is made.
				if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
					isRequesting = false ;
					AppManagerWrapper.getInstance().getAppManger().startLoginForResult(mActivity, null, 1);
					return;
				} else {
					// The flag is set before the request starts, so repeated taps are dropped
					// until a callback resets it.
					isRequesting = true ;
					GroupInfo groupInfo = (GroupInfo) v.getTag();
					joinGroup(groupInfo.gid);
					BaseTools.dataStatV7(mActivity,"10062",
							"Search_Results_To",
							"18",
							" | | |18| ");
				}
			}
		}
	};
	
	
	
	/**
	 * 用户视图
	 * 
	 * @param position
	 * @return
	 */
	private View createUserView(int position) {
		// Lays user cards side by side in one LinearLayout and records the shown uids.
		UserListInfo userListInfo = (UserListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_horizontal_info, userListInfo);
		LinearLayout.LayoutParams lp;
		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		// A null or empty user list hides the whole section, so no ids are collected and nothing
		// is reported.
		if ("0".equals(userListInfo.count) || userListInfo.list == null || userListInfo.list.size() == 0) {
			// Item为空时
			res.setVisibility(View.GONE);
		} else {
			LinearLayout lay = (LinearLayout) res.findViewById(R.id.lay_info_item);
			lay.removeAllViews();
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every card gets a 15dp right margin, which spaces the cards apart.
			lp.rightMargin = BaseTools.dip2px(mActivity, 15);
			for (int i = 0; i < userListInfo.list.size(); i++) {
				UserInfo userInfo = userListInfo.list.get(i);
				View lay_item = LayoutInflater.from(mActivity).inflate(R.layout.item_result_user, null);
				// The uid is stored as the card's tag so the shared-style click listener below can
				// read it without capturing userInfo.
				lay_item.setTag(userInfo.uid);
				lay.addView(lay_item, lp);
				// After the last card a 15dp square spacer view is appended, adding more trailing
				// space at the end of the row.
				if (i == userListInfo.list.size() - 1) {
					// 增加最右边的空隙
					int space = BaseTools.dip2px(mActivity, 15);
					View final_lay = new View(mActivity);
					LinearLayout.LayoutParams l_p = new LinearLayout.LayoutParams(space, space);
					final_lay.setLayoutParams(l_p);
					lay.addView(final_lay);
				}

				// 动态内容
				ImageView iv_user_head = (ImageView) lay_item.findViewById(R.id.iv_user_head);// 头像
				TextView tv_name = (TextView) lay_item.findViewById(R.id.tv_name);// 显示名称
				tv_name.setTextColor(SkinUtil.getColorByName("gray_2"));
				ImageLoader.getInstance().displayImage(userInfo.face, iv_user_head, OptionsManager.options565);
				int keywordStyleID;
				// The client flag chooses which style highlights the keyword; createGroupView and
				// initTagView repeat the same choice.
				if (BaseDefine.isClientFlag("lmbang")) {
					keywordStyleID = R.style.font_keyword;
				} else {
					keywordStyleID = R.style.preg_font_keyword;
				}
				// The nickname is styled with the current search keyword from SearchOverallAct and
				// the chosen keyword style, with font_gray_3 as the other style.
				tv_name.setText(BaseTools.parseSpannableString(null, userInfo.nickname, mActivity, mActivity.getImageGetter(tv_name), ((SearchOverallAct) mActivity).mKeyword,
						keywordStyleID, R.style.font_gray_3));

				// lay_item参数设置
				lay_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String uid = (String) v.getTag();
							AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, uid, 11);
							BaseTools.dataStatV7(mActivity, "10062",
									"Search_Results_To",
									"10",
									" | | |10| ");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// 收集对应ID
				itemIds.append(userInfo.uid);
				if (i < userListInfo.list.size() - 1) {
					itemIds.append(",");
				}
			}
		}

		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.setBackground(res.findViewById(R.id.search_ll_01), "bg_white");
		SkinUtil.injectSkin(res);

		// 收集对应的ID
		String ids = itemIds.toString();
		// Reports only when at least one id was collected; the third argument differs per section:
		// 2 users, 3 topics, 4 rankings, 5 groups, 6 tags, 7 videos, 8 knowledge.
		if (!TextUtil.isEmpty(ids)) {
			// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
			collectShowPositionData(mActivity, 1, 2, ids);
		}

		return res;
	}
	

	/**
	 * Topic rows are drawn by a SearchResultAllTopicAdapter inside a MyListView; this method only
	 * adds the title bar, skin and id reporting.
	 */
	private View createTopicView(int position) {
		TopicListInfo topicListInfo = (TopicListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_my_lv_info, topicListInfo);
		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		if ("0".equals(topicListInfo.count) || topicListInfo.list == null || topicListInfo.list.size() == 0) {
			// Item为空时
			res.setVisibility(View.GONE);
		} else {
			MyListView my_lv = (MyListView) res.findViewById(R.id.my_lv);
			SearchResultAllTopicAdapter adapter = new SearchResultAllTopicAdapter(mActivity, "14");
			adapter.addData(topicListInfo.list);
			my_lv.setAdapter(adapter);
		}

		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.setBackground(res.findViewById(R.id.search_ll_01), "bg_white");
		SkinUtil.injectSkin(res);

		// Ids are gathered after skinning and read topicListInfo.list directly, so this loop does
		// not depend on the emptiness check above.
		for (int i = 0; i < topicListInfo.list.size(); i++) {
			itemIds.append(topicListInfo.list.get(i).id);
			if (i < topicListInfo.list.size() - 1) {
				itemIds.append(",");
			}
		}

		// 收集对应的ID
		String ids = itemIds.toString();
		if (!TextUtil.isEmpty(ids)) {
			// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
			collectShowPositionData(mActivity, 1, 3, ids);
		}

		return res;
	}

	/**
	 * 榜单
	 * 
	 * @param position
	 * @return
	 */
	private View createBangView(int position) {
		// Rankings have no emptiness check: the section is always shown and the adapter receives
		// bangListInfo.list as is.
		BangListInfo bangListInfo = (BangListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_my_lv_info, bangListInfo);
		MyListView my_lv = (MyListView) res.findViewById(R.id.my_lv);
		my_lv.setAdapter(new SearchResultAllBangAdapter(mActivity, bangListInfo.list));

		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.setBackground(res.findViewById(R.id.search_ll_01), "bg_white");
		SkinUtil.injectSkin(res);

		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		// Each ranking contributes its bid, joined with commas in the same way as the other
		// sections.
		for (int i = 0; i < bangListInfo.list.size(); i++) {
			itemIds.append(bangListInfo.list.get(i).bid);
			if (i < bangListInfo.list.size() - 1) {
				itemIds.append(",");
			}
		}

		// 收集对应的ID
		String ids = itemIds.toString();
		if (!TextUtil.isEmpty(ids)) {
			// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
			collectShowPositionData(mActivity, 1, 4, ids);
		}

		return res;
	}

	/**
	 * 群
	 * 
	 * @param position
	 * @return
	 */
	private View createGroupView(int position) {
		// Builds one row per group in a vertical LinearLayout, each with name, member count,
		// description, icon and a join button.
		GroupListInfo groupListInfo = (GroupListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_vertical_info, groupListInfo);
		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		if ("0".equals(groupListInfo.count) || groupListInfo.list == null || groupListInfo.list.size() == 0) {
			// Item为空时
			res.setVisibility(View.GONE);
		} else {
			LinearLayout lay = (LinearLayout) res.findViewById(R.id.lay_info_item);
			lay.removeAllViews();
			for (int i = 0; i < groupListInfo.list.size(); i++) {
				GroupInfo groupInfo = groupListInfo.list.get(i);
				View lay_item = LayoutInflater.from(mActivity).inflate(R.layout.search_result_all_group_item, null);
				// The row's tag is the whole GroupInfo, which onItemClick reads to pick between
				// the member page and the chat.
				lay_item.setTag(groupInfo);
				lay.addView(lay_item);

				ImageView group_touXiang = (ImageView) lay_item.findViewById(R.id.group_touXiang);
				TextView group_name_tv = (TextView) lay_item.findViewById(R.id.group_name_tv);
				TextView group_member_tv = (TextView) lay_item.findViewById(R.id.group_member_tv);
				TextView group_desc_tv = (TextView) lay_item.findViewById(R.id.group_desc_tv);
				ImageView is_injoin_tv = (ImageView) lay_item.findViewById(R.id.is_injoin_tv);

				SkinUtil.setTextColor(is_injoin_tv, "red_1");
				group_name_tv.setTextColor(SkinUtil.getColorByName("gray_2"));
				group_member_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
				group_desc_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
				lay_item.findViewById(R.id.member_rl).setBackgroundColor(SkinUtil.getColorByName("bg_white"));


				int keywordStyleID;
				if (BaseDefine.isClientFlag("lmbang")) {
					keywordStyleID = R.style.font_keyword;
				} else {
					keywordStyleID = R.style.preg_font_keyword;
				}

				group_name_tv.setText(BaseTools.parseSpannableString(null, groupInfo.title, mActivity, mActivity.getImageGetter(group_name_tv), ((SearchOverallAct) mActivity).mKeyword,
						keywordStyleID, R.style.font_gray_3));
				// The member count is wrapped in brackets, so members 120 shows "(120人)".
				group_member_tv.setText("(" + groupInfo.members + "人)");
				group_desc_tv.setText(groupInfo.introduction);

				String url = groupInfo.icon;
				// An empty or null icon URL falls back to the bundled group_head drawable instead
				// of loading an image.
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(url, group_touXiang, OptionsManager.roundedGroup_headOptions);
				} else {
					group_touXiang.setImageResource(R.drawable.group_head);
				}

				SkinUtil.setTextColor(is_injoin_tv, "red_1");
				// isJoin "0" selects the button with the red selector, taken from the skin when it
				// supplies one and from resources otherwise; any other value gets the gray
				// selector and is unselected.
				if ("0".equals(groupInfo.isJoin)) {
					is_injoin_tv.setSelected(true);
					if(SkinUtil.getdrawableByName("join_bang_bt_selector_red") != null){
						is_injoin_tv.setBackgroundDrawable(SkinUtil.getdrawableByName("join_bang_bt_selector_red"));
					}else{
						is_injoin_tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.join_bang_bt_selector_red));
					}
				} else {
					is_injoin_tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.join_bang_bt_selector_gray));
					is_injoin_tv.setSelected(false);
				}
				// The join button carries its own GroupInfo tag, so onJoninClick can read the gid
				// without looking at the row.
				is_injoin_tv.setTag(groupInfo);

				is_injoin_tv.setOnClickListener(onJoninClick);

				lay_item.setOnClickListener(onItemClick);

				// 收集对应的ID
				itemIds.append(groupListInfo.list.get(i).gid);
				if (i < groupListInfo.list.size() - 1) {
					itemIds.append(",");
				}
			}

			// 收集对应的ID
			String ids = itemIds.toString();
			// Unlike the user and topic sections, the report happens inside the non-empty branch,
			// so a hidden group section never reaches it.
			if (!TextUtil.isEmpty(ids)) {
				// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
				collectShowPositionData(mActivity, 1, 5, ids);
			}
		}

		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.setBackground(res.findViewById(R.id.search_ll_01), "bg_white");
		SkinUtil.injectSkin(res);

		return res;
	}

	/**
	 * Posts the gid to the group apply endpoint on the shared executor with this adapter as
	 * callback; the params map comes back in onSuccess, which reads gid from it.
	 */
	private void joinGroup(String gid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gid", gid);
		String joinGroup = BaseDefine.group_chat_host + "/user/apply";
		BaseTools.getExecutorService().execute(new LmbRequestRunabel(mActivity,1, joinGroup, 1, params, this));
	}

	/**
	 * 标签云
	 * 
	 * @param position
	 * @return
	 */
	private View createTagView(int position) {
		// Tag sections are hidden when the list is null or empty; otherwise initTagView fills the
		// FlowLayout and reports the ids itself.
		TagListInfo tagListInfo = (TagListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_tag_info, tagListInfo);
		if ("0".equals(tagListInfo.count) || tagListInfo.list == null || tagListInfo.list.size() == 0) {
			// Item为空时
			res.setVisibility(View.GONE);
		} else {
			FlowLayout flowlayout = (FlowLayout) res.findViewById(R.id.labels_flowlayout);
			initTagView(tagListInfo.list, flowlayout, false);
		}
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.injectSkin(res);

		return res;
	}

	/**
	 * Adds tag chips to the flow layout, summing the third element of each chip's location array
	 * into a running width to count rows, and stops after the fourth row would start.
	 */
	private void initTagView(ArrayList<TagInfo> list, FlowLayout flowlayout, boolean is_reset) {
		Point size_point = BaseTools.getScreenSize(mActivity);
		// The available width is the screen width less 30dp, for example 1080 - 90 = 990 pixels at
		// density 3.
		int layoutWidth = size_point.x - BaseTools.dip2px(mActivity, 30);
		// 避免复用
		flowlayout.removeAllViews();

		flowlayout.setVisibility(View.VISIBLE);
		int keywordStyleID;
		if (BaseDefine.isClientFlag("lmbang")) {
			keywordStyleID = R.style.font_keyword;
		} else {
			keywordStyleID = R.style.preg_font_keyword;
		}
		int useWidth = 0;// 使用的总共宽度
		int row = 1;// 第几行
		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.search_result_tag, null);
			TextView text = (TextView) view.findViewById(R.id.tv_tag);
			text.setText(BaseTools.parseSpannableString(null, list.get(i).name, mActivity, mActivity.getImageGetter(text), ((SearchOverallAct) mActivity).mKeyword, keywordStyleID,
					R.style.font_gray_7));
			
			if(SkinUtil.getNinePatchDrawable("tag_button") != null){
				text.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("tag_button"));
			}else{
				text.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tag_button));
			}
			text.setTag(list.get(i));
			text.setTextColor(SkinUtil.getColorByName("gray_2"));
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setTagTextColor((TextView) v, (ViewGroup) v.getParent());
					try {
						TagInfo info = (TagInfo) v.getTag();
						AppManagerWrapper.getInstance().getAppManger()
								.startKnowledgeLabelDetailActivity(mActivity, info.id, info.name, "7", mActivity.getClass().getSimpleName());
						BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "14", " | | |14| ");
						BaseTools.collectStringData(mActivity, "10196", "7| | | | ");

					} catch (Exception e) {e.printStackTrace();
					}
				}
			});
			flowlayout.addView(view);

			// 按标签宽度累计，超过三行则不再添加
			int[] ints = BaseTools.getLocation(text);
			// Only arrays longer than two elements add to the width, so a null or short result
			// leaves useWidth unchanged.
			if (ints != null && ints.length > 2) {
				useWidth += ints[2];
			}
			// useWidth is never reset, so once past layoutWidth each further chip adds a row; with
			// layoutWidth 300 and chips 120 wide, chips 3 and 4 give rows 2 and 3, and chip 5
			// breaks at row 4.
			if (useWidth > layoutWidth) {
				row += 1;
				if (row > 3) {
					// On break the chip just added stays in the layout, but its id is not
					// appended, so it is not reported.
					break;
				}
			}

			// 收集对应的ID
			itemIds.append(list.get(i).id);
			if (i < list.size() - 1) {
				itemIds.append(",");
			}
		}

		// 只有一行时固定高度
		if (row == 1) {
			ViewGroup.LayoutParams lp = flowlayout.getLayoutParams();
			lp.height = BaseTools.dip2px(mActivity, 40);
		}

		// 收集对应的ID
		String ids = itemIds.toString();
		if (!TextUtil.isEmpty(ids)) {
			// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
			collectShowPositionData(mActivity, 1, 6, ids);
		}
	}

	/**
	 * 设置标签云点击状态
	 * 
	 * @param textview
	 * @param flowLayout
	 */
	private void setTagTextColor(TextView textview, ViewGroup flowLayout) {
		// Marks only the tapped TextView as selected among the direct TextView children of the
		// given group; other child types are skipped.
		int count = flowLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (flowLayout.getChildAt(i) instanceof TextView) {
				TextView childTextView = (TextView) flowLayout.getChildAt(i);
				if (textview == childTextView) {
					childTextView.setSelected(true);
				} else {
					childTextView.setSelected(false);
				}
			}
		}
	}

	/**
	 * 视频
	 * 
	 * @param position
	 * @return
	 */
	private View createVideoView(int position) {
		// Videos are shown in a MyGridView through SearchResultAllVideoAdapter; an empty or null
		// list hides the section.
		VideoListInfo videoListInfo = (VideoListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_my_gv_info, videoListInfo);
		if ("0".equals(videoListInfo.count) || videoListInfo.list == null || videoListInfo.list.size() == 0) {
			res.setVisibility(View.GONE);
		} else {
			MyGridView my_gv = (MyGridView) res.findViewById(R.id.my_gv);
			my_gv.setAdapter(new SearchResultAllVideoAdapter(mActivity, videoListInfo.list));
		}
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.injectSkin(res);

		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		// Ids are collected from videoListInfo.list after the section is built, whether or not it
		// was hidden.
		for (int i = 0; i < videoListInfo.list.size(); i++) {
			itemIds.append(videoListInfo.list.get(i).id);
			if (i < videoListInfo.list.size() - 1) {
				itemIds.append(",");
			}
		}

		// 收集对应的ID
		String ids = itemIds.toString();
		if (!TextUtil.isEmpty(ids)) {
			// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
			collectShowPositionData(mActivity, 1, 7, ids);
		}

		return res;
	}

	/**
	 * 知识
	 * 
	 * @param position
	 * @return
	 */
	private View createKnowledgeView(int position) {
		// Knowledge items use the shared list layout with SearchResultAllActicleAdapter; an empty
		// or null list hides the section.
		KnowledgeListInfo knowledgeListInfo = (KnowledgeListInfo) mDataList.get(position);
		View res = initCommentView(R.layout.search_result_lay_my_lv_info, knowledgeListInfo);
		if ("0".equals(knowledgeListInfo.count) || knowledgeListInfo.list == null || knowledgeListInfo.list.size() == 0) {
			res.setVisibility(View.GONE);
		} else {
			MyListView my_lv = (MyListView) res.findViewById(R.id.my_lv);
			my_lv.setAdapter(new SearchResultAllActicleAdapter(mActivity, knowledgeListInfo.list));
		}
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_title), "gray_9");
		SkinUtil.setTextColor(res.findViewById(R.id.tv_bar_all), "gray_9");
		SkinUtil.injectSkin(res);

		StringBuilder itemIds = new StringBuilder();// 创建可变量存储Item均值Ids
		for (int i = 0; i < knowledgeListInfo.list.size(); i++) {
			itemIds.append(knowledgeListInfo.list.get(i).id);
			if (i < knowledgeListInfo.list.size() - 1) {
				itemIds.append(",");
			}
		}

		// 收集对应的ID
		String ids = itemIds.toString();
		if (!TextUtil.isEmpty(ids)) {
			// 埋点：收集页面显示的Ids(需要将收集到的id传过去)
			collectShowPositionData(mActivity, 1, 8, ids);
		}

		return res;
	}

	/**
	 * 按布局创建带标题栏的分组视图
	 * 
	 * @param layoutId
	 * @param obj
	 * @return
	 */
	private View initCommentView(int layoutId, Object obj) {
		// Inflates a section layout that must contain tv_bar_title and tv_bar_all; any failure is
		// printed and an empty View is returned instead.
		View res;
		try {
			res = LayoutInflater.from(mActivity).inflate(layoutId, null);
			// 标题部分
			TextView tv_bar_title = (TextView) res.findViewById(R.id.tv_bar_title);
			setTitleText(tv_bar_title, obj);
			// 全部点击部分
			View tv_bar_all = res.findViewById(R.id.tv_bar_all);
			// The section object is stored as the "all" button's tag so setAllViewClick can choose
			// the pager page from its class.
			tv_bar_all.setTag(obj);
			tv_bar_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setAllViewClick(v);
				}
			});

			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return new View(mActivity);
		}
	}

	/**
	 * 标题数据信息设置
	 * 
	 * @param titleView
	 * @param obj
	 */
	private void setTitleText(TextView titleView, Object obj) {
		// Counts above 99 become "99+" before formatting into the section's string resource, so
		// 150 shows 99+ and 42 shows 42; classes not listed, such as AdInfo, get an empty title.
		String str = "";
		String out = "99+";
		if (obj instanceof UserListInfo) {
			int count = ((UserListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str = String.format(mActivity.getString(R.string.search_result_user), str);
		} else if (obj instanceof TopicListInfo) {
			int count = ((TopicListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str = String.format(mActivity.getString(R.string.search_result_topic), str);
		} else if (obj instanceof BangListInfo) {
			int count = ((BangListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str = String.format(mActivity.getString(R.string.search_result_bang), str);
		} else if (obj instanceof GroupListInfo) {
			int count = ((GroupListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str = String.format(mActivity.getString(R.string.search_result_group), str);
		} else if (obj instanceof TagListInfo) {
			int count = ((TagListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str =  String.format(mActivity.getString(R.string.search_result_tag), str);
		} else if (obj instanceof VideoListInfo) {
			int count = ((VideoListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str =  String.format(mActivity.getString(R.string.search_result_video), str);
		} else if (obj instanceof KnowledgeListInfo) {
			int count = ((KnowledgeListInfo) obj).count;
			str = count <= 99 ? count + "" : out;
			str =  String.format(mActivity.getString(R.string.search_result_knowledge), str);
		}
		titleView.setText(str);
	}

	/**
	 * 设置全部按钮点击事件
	 * 
	 * @param view
	 */
	private void setAllViewClick(View view) {
		// The page index equals the section's view type number, 1 to 7, and any other tag selects
		// page 0.
		Object obj = view.getTag();
		int index = 0;
		// 切换到对应的分页
		if (obj instanceof UserListInfo) { index = 1; } else if (obj instanceof TopicListInfo) { index = 2; }
		else if (obj instanceof BangListInfo) { index = 3; } else if (obj instanceof GroupListInfo) { index = 4; }
		else if (obj instanceof TagListInfo) { index = 5; } else if (obj instanceof VideoListInfo) { index = 6; }
		else if (obj instanceof KnowledgeListInfo) { index = 7; }
		((SearchOverallAct) mActivity).selectPagerIndex(index);
	}

	@Override
	public void onStart(int what) {
		mActivity.showLoadingDialog(mActivity);
	}

	@Override
	public void onSuccess(int what, String url, Map<String,String> params, String result) {
		try{
			mActivity.dismissLoading(mActivity);
			isRequesting=false;
			JSONObject jObject = new JSONObject(result);
			String ret = jObject.optString("ret");
			// Only ret "0" with data.isjoin equal to 1 sends the action_modify_group_info
			// broadcast carrying isJoin true and the requested gid.
			if("0".equals(ret)){
				if(jObject.has("data")){
					JSONObject dataObject = jObject.optJSONObject("data");
					if(dataObject.has("isjoin") && dataObject.optInt("isjoin")==1){
						Intent sendIntent = new Intent();
						sendIntent.setAction("action_modify_group_info");
						sendIntent.putExtra("isJoin",true);
						sendIntent.putExtra("gid",params.get("gid"));
						mActivity.sendBroadcast(sendIntent);
					}
				}
			}

			// The server's msg is shown whatever ret was, as long as the response parsed.
			mActivity.showShortToast(jObject.optString("msg"));

		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void onFault(int what, String url, String result) {
		mActivity.dismissLoading(mActivity);
		isRequesting=false;
	}
}
