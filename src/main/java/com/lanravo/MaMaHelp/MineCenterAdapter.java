/*
 * Turns one user-profile data object into a mixed ListView of five row kinds: a horizontal strip
 * for a List item, a live-stream entry, timeline entries (MineUserLocus), year headers, and a
 * single empty placeholder. The constructor fills mData in a fixed order: the doyen list, then
 * liveInfo, then either the timeline entries or one null. updateByAdd appends later pages.
 * getItemViewType classifies each item by its runtime class, and getView hands the row to a
 * matching creator, which reuses recycled views through holders stored in the view tag. mType only
 * chooses which analytics events row clicks send.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.model.MineData;
import com.lanravo.MaMaHelp.model.MineUserLiveInfo;
import com.lanravo.MaMaHelp.model.MineUserLocus;
import com.lanravo.MaMaHelp.model.MineUserLocusInfo;
import com.lanravo.MaMaHelp.model.MineUserLocusInfoPicture;
import com.lanravo.MaMaHelp.model.MineUserLocusInfoTopic;
import com.lanravo.adapter.DoyenAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.view.TitleAndContentLayout;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.PictureCustomGridView;
import com.lanravo.widget.RecordItemLayout;

import java.util.ArrayList;
import java.util.List;

class MineCenterAdapter extends BaseAdapter {
	/**
	 * Static, so it is computed by the first adapter created in the process and then shared by
	 * every later instance.
	 */
	private static int gridItemHeight = 0;
	private MineActivity mContext;
	/**
	 * Holds items of different classes in display order; a null entry is valid and means the
	 * empty-page row.
	 */
	private java.util.List<Object> mData = new java.util.ArrayList<>();
	private LayoutInflater mInflater = null;
	/**
	 * Chooses which analytics call a click makes. Only 0 to 3 are handled; any other value sends
	 * nothing and only navigates.
	 */
	private int mType;
	private MineData mMineData;
	/**
	 * The view type values are consecutive from 0 to 4, so getViewTypeCount can return the last
	 * one plus one.
	 */
	private static final int ITEM_TYPE_NORMAL = 0;
	private static final int ITEM_TYPE_NULL = ITEM_TYPE_NORMAL + 1;
	private static final int ITEM_TYPE_DOYEN = ITEM_TYPE_NULL + 1;
	private static final int ITEM_TYPE_LIVE = ITEM_TYPE_DOYEN + 1;
	private static final int ITEM_TYPE_YEAR = ITEM_TYPE_LIVE + 1;

	MineCenterAdapter(MineActivity context, MineData mineData, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mMineData = mineData;
		mType = type;
		// The whole doyen list goes in as one item, and getItemViewType later turns it into a
		// single horizontal-strip row. When show_doyen is 1, doyen must be non-null because size()
		// is called on it.
		if (mineData.show_doyen == 1 && mineData.doyen.size() > 0) {
			mData.add(mineData.doyen);
		}
		if (mineData.liveInfo != null)
			mData.add(mineData.liveInfo);
		if (mineData.user_locus_data != null && mineData.user_locus_data.size() > 0) {
			mData.addAll(mineData.user_locus_data);
		} else {
			// With no timeline entries, one null is added so the list still has a row to show as
			// the empty page.
			mData.add(null);
		}
		// Computed only once. Example: a 1080px-wide screen at density 3 gives 300px of padding,
		// so the height is (1080 - 300) / 4 = 195.
		if (gridItemHeight == 0) {
			int padding = Tools.dip2px(context, 100.0F);//列表list左右的padding值
			gridItemHeight = (Tools.getScreenSize(context).x - padding) / 4;
		}
	}

	/**
	 * Null or empty input changes nothing and skips notifyDataSetChanged. A String equal to one
	 * already in mData is skipped, so the same year header appears only once. Every other item is
	 * appended, duplicates included.
	 */
	void updateByAdd(List<Object> _data) {
		if (_data != null && !_data.isEmpty()) {
			for (Object _mn : _data) {
				if ((_mn instanceof String) && mData.contains(_mn)) {
				} else {
					mData.add(_mn);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Returns 5. The ListView recycler indexes its pools by view type, so this must be above
		// every value getItemViewType returns.
		return ITEM_TYPE_YEAR + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// null is checked first so the placeholder gets its own type. Anything that is not a List,
		// MineUserLocus or MineUserLiveInfo falls through to the year type.
		Object item = getItem(position);
		if (item == null)
			return ITEM_TYPE_NULL;
		if (item instanceof List)
			return ITEM_TYPE_DOYEN;
		if (item instanceof MineUserLocus) {
			return ITEM_TYPE_NORMAL;
		} else if (item instanceof MineUserLiveInfo) {
			return ITEM_TYPE_LIVE;
		} else {
			return ITEM_TYPE_YEAR;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ListView only offers a convertView from the same type pool, so each creator may cast
		// or reuse what it receives.
		int type = getItemViewType(position);
		if (type == ITEM_TYPE_NULL) {
			// The empty row is inflated fresh on every call and never reuses convertView.
			View empty = mInflater.inflate(R.layout.mine_center_empty, parent, false);
			//设置皮肤
			SkinUtil.setImageSrc((ImageView) empty.findViewById(R.id.error_page_iv), "error_null_bg");
			SkinUtil.setTextColor(empty.findViewById(R.id.error_show_tv), "gray_9");
			SkinUtil.setBackgroundSelector(empty, "skin_bg_white_selector", "bg_white", "click_press");
			convertView = empty;
		} else if (type == ITEM_TYPE_NORMAL) {
			convertView = createNormalItem(position, convertView, parent);
		} else if (type == ITEM_TYPE_DOYEN) {
			convertView = createDoyenView(position, convertView, parent);
		} else if (type == ITEM_TYPE_LIVE) {
			convertView = createLiveItem(position, convertView, parent);
		} else {
			convertView = createYearView(position, convertView, parent);
		}
		//设置皮肤
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * 创建年份-item
	 *
	 * @param position   item位置
	 * @param convertView
	 * @param parent
	 */
	private View createYearView(int position, View convertView, ViewGroup parent) {
		// For this row kind the tag holds the TextView itself rather than a holder object.
		TextView yearTv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_year, parent, false);
			yearTv = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(yearTv);
		} else {
			yearTv = (TextView) convertView.getTag();
		}
		// The separator above the header is hidden only when the header is the first row.
		convertView.findViewById(R.id.yearLine).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		Object obj = getItem(position);
		// A String s becomes s followed by 年, and an empty string shows nothing. A non-String item
		// leaves whatever text the recycled view already had.
		if (obj instanceof String) {
			String year = (String) obj;
			CharSequence str = "";
			if (!TextUtils.isEmpty(year)) {
				StringBuilder sb = new StringBuilder(year);
				sb.append("年");
				str = sb;
			}
			yearTv.setText(str);
		}

		//设置皮肤
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * 创建达人专享-item
	 *
	 * @param position   item位置
	 * @param convertView
	 * @param parent
	 */
	private View createDoyenView(int position, View convertView, ViewGroup parent) {
		// Everything is built only on first inflation. A recycled view is returned as is, keeping
		// the DoyenAdapter created from the list that was at its position then.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.horizontal_listview, parent, false);
			HorizontalListView horizontal_list = (HorizontalListView) convertView.findViewById(R.id.horizontal_list);
			final DoyenAdapter mDoyenAdapter = new DoyenAdapter(mContext, (List) getItem(position));
			horizontal_list.setAdapter(mDoyenAdapter);
			horizontal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(mContext, WebActivity.class);
					intent.putExtra("type", mMineData.userinfo.uid.equals(mMineData.login_uid) ? "我的达人勋章" : "她的达人勋章");
					// The uid is appended with '&', so it joins whatever query doyen_url already
					// carries.
					String url = Define.doyen_url + "&uid=" + mMineData.userinfo.uid;
					intent.putExtra("url", url);
					intent.putExtra("title", mMineData.userinfo.uid.equals(mMineData.login_uid) ? "我的达人勋章" : "她的达人勋章");
					mContext.startActivity(intent);
					if (mMineData.userinfo.uid.equals(mMineData.login_uid)) {
						// 用户中心达人横条的统计
						AnalyticsEvent.collectUserCenterClick(mContext, "13");
					} else {
						// 其他用户页面的统计
						AnalyticsEvent.collectOtherPageClick(mContext, "16");
					}
				}
			});

			//设置皮肤
			SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
			SkinUtil.injectSkin(convertView);
		}
		return convertView;
	}

	/**
	 * 创建妈妈足迹
	 *
	 * @param position   item位置
	 * @param convertView
	 * @param parent
	 */
	private View createNormalItem(final int position, View convertView, ViewGroup parent) {
		MineItemHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_center_frg_child_mine_list_item_normal, parent, false);
			holder = new MineItemHolder(convertView);

			//设置皮肤
			SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.content_layout), "skin_bg_white_selector", "bg_white", "click_press");

			convertView.setTag(holder);

			SkinUtil.injectSkin(convertView);
		} else {
			// A recycled view without a MineItemHolder tag cannot be bound here.
			if (convertView.getTag() != null && convertView.getTag() instanceof MineItemHolder) {
				holder = (MineItemHolder) convertView.getTag();
			} else {
				// Calls getView again with no convertView. That re-dispatches the same type and
				// inflates a new normal row, so the recursion ends after one level.
				return getView(position, null, parent);
			}
		}

		showNormalItem(holder, position, convertView);
		return convertView;
	}

	private View createLiveItem(int position, View convertView, ViewGroup parent) {
		final LiveHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_center_frg_child_mine_list_item_live, parent, false);
			holder = new LiveHolder(convertView);

			//设置皮肤
			SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");

			convertView.setTag(holder);
		} else {
			// This cast relies on live rows always carrying a LiveHolder, which is true because
			// the pool only returns views of this type.
			holder = (LiveHolder) convertView.getTag();
		}
		final MineUserLiveInfo mineUserLiveInfo = (MineUserLiveInfo) getItem(position);
		holder.userLiveTitleTv.setText(mineUserLiveInfo.live_title);
		SkinUtil.setTextColor(holder.userLiveTitleTv, "gray_2");


		holder.userLiveTimeTv.setText(mineUserLiveInfo.start_time);
		SkinUtil.setTextColor(holder.userLiveTimeTv, "gray_9");

		holder.backplayNumTv.setText(mineUserLiveInfo.live_count);
		SkinUtil.setTextColor(holder.backplayNumTv, "gray_9");

		SkinUtil.setBackground(holder.ivZhiboIcon, "grzy_zhibo_icon");

		SkinUtil.setImageSrc(holder.ivJump, "jump_30_30");

		// status "0" means replay and "1" means preview. Any other value, null included, counts as
		// live now, and only live now shows the icon. Replay takes its background from the skin,
		// while the other two use a fixed drawable.
		if ("0".equals(mineUserLiveInfo.status)) { //0表示直播回放
			holder.ivZhiboIcon.setVisibility(View.GONE);
			holder.userLiveStatusTv.setText("直播回放");
			SkinUtil.setTextColor(holder.userLiveStatusTv, "gray_9");
			SkinUtil.setBackground(holder.rl1, "grzy_zhibohuifang_butten");
		} else if ("1".equals(mineUserLiveInfo.status)) { // 1表示直播预告
			holder.ivZhiboIcon.setVisibility(View.GONE);
			holder.userLiveStatusTv.setText("直播预告");
			SkinUtil.setTextColor(holder.userLiveStatusTv, "red_1");
			holder.rl1.setBackgroundResource(R.drawable.grzy_zhibo_butten);
		} else { // 标识直播中
			holder.ivZhiboIcon.setVisibility(View.VISIBLE);
			holder.userLiveStatusTv.setText("直播中");
			SkinUtil.setTextColor(holder.userLiveStatusTv, "red_1");
			holder.rl1.setBackgroundResource(R.drawable.grzy_zhibo_butten);
		}
		//点击直播item跳转到直播列表
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mType == 0) {
					ToolCollecteData.collectStringData(mContext, "10048", " | | | |17");
				} else if (1 == mType) {
					ToolCollecteData.collectStringData(mContext, "10103", "20| | | | ");
				} else if (2 == mType) {
					ToolCollecteData.collectStringData(mContext, "10104", "10| | | | ");
				} else if (3 == mType) {
					ToolCollecteData.collectStringData(mContext, "10105", "8| | | | ");
				}

				// Appending "" turns uid into the string the live list expects, whatever uid's
				// declared type is.
				AppManagerWrapper.getInstance().getAppManger().startLiveMineListActivity(mContext, mineUserLiveInfo.uid + "");
			}
		});

		//设置皮肤
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * Binds a timeline row in three steps. It first resets visibility to a default state, because
	 * the holder's views may still carry another entry's state. It then fills the fields by
	 * bean.type. Last, it attaches the click handler for the same type.
	 */
	private void showNormalItem(final MineItemHolder holder, int position, View convertView) {
		final MineUserLocus bean = (MineUserLocus) getItem(position);
		holder.mMonth.setText(TextUtils.isEmpty(bean.create_month) ? "" : bean.create_month);
		holder.mDay.setText(TextUtils.isEmpty(bean.create_day) ? "" : bean.create_day);

		// The defaults are: review and content visible; pictures, record images, face, status and
		// private marker hidden. Each case below turns on only what it needs.
		holder.mReview.setVisibility(View.VISIBLE);
		holder.mPictures.setVisibility(View.GONE);
		holder.mContent.setVisibility(View.VISIBLE);
		holder.recordImgLayout.setVisibility(View.GONE);
		holder.mFace.setVisibility(View.GONE);
		holder.mStatus.setVisibility(View.GONE);
		holder.privateText.setVisibility(View.GONE);

		// 不能保证title必不为null，所以不能统一赋值
		final MineUserLocusInfo info = bean.info;
		final int type = bean.type;
		// Topic rows with a title set it here as well as in case 1 below.
		if (info != null && 1 == type) {
			if (!Tools.isEmpty(info.title))
				mContext.setEmojiTextView(holder.mTitle, info.title);
		}

		if (holder.mTitle != null) {
			// Type 3 allows two title lines and every other type allows one. mTitle is used
			// without a null check in the cases below.
			holder.mTitle.setMaxLines(type == 3 ? 2 : 1);//微日记title显示2行
		}

		//最后一个ITEM及年份前的ITEM不显示分割线
		final boolean isLast = (getCount() - 1) == position;
		if (isLast || getItemViewType(position + 1) == ITEM_TYPE_YEAR)
			holder.divider0.setVisibility(View.GONE);
		else
			holder.divider0.setVisibility(View.VISIBLE);

		// Types 1 to 6 are handled. Any other type keeps only the reset state above, and its click
		// does nothing.
		switch (type) {
			case 1://话题
				// Missing fields fall back to "" for the name and "0" for the counters, so
				// recycled text never shows through.
				holder.bang_name.setText(null != info && null != info.b_title ? info.b_title : "");
				holder.star_num.setText(null != info && null != info.favorites ? info.favorites : "0");
				holder.mReview.setText(null != info && !Tools.isEmpty(info.comments) ? info.comments : "0");
				holder.tv_like_num.setText(null != info && !Tools.isEmpty(info.likenum) ? info.likenum : "0");
				holder.bang_name.setVisibility(View.VISIBLE);
				holder.star_num.setVisibility(View.VISIBLE);
				holder.mReview.setVisibility(View.VISIBLE);
				holder.tv_like_num.setVisibility(View.VISIBLE);

				//标题
				if (null != info && !Tools.isEmpty(info.title)) {
					holder.mTitle.setVisibility(View.VISIBLE);
					mContext.setEmojiTextView(holder.mTitle, info.title);
					//添加标签
					List<Integer> tips = ToolSource.getTopicTags(info.choice == 1, info.recom == 1, info.is_ques_yz == 1,
							info.typeid == 17, info.typeid == 1, bean.vote_show == 1, info.is_solve == 1,
							info.typeid == 21, info.typeid == 20, info.is_active == 1, false);
					ToolString.addTagText(holder.mTitle, tips);//添加tag
				}

				//详情
				holder.mContent.setVisibility(View.VISIBLE);
				mContext.setEmojiTextView(holder.mContent, null != info ? info.detail : "");
				// Measures title and content together. Cases 2, 3 and 6 pass nulls because their
				// content view is hidden.
				holder.titleAndContentLayout.setMesasureChildren(holder.mTitle, holder.mContent);
				// The pics list wins over the single topic_picture. Only thumbnails are passed;
				// the original-size list is null.
				if (null != info && null != info.pics && !info.pics.isEmpty()) {
					holder.mPictures.setVisibility(View.VISIBLE);
					java.util.List<String> _urls = new java.util.ArrayList<>();
					for (MineUserLocusInfoPicture locusInfoPicture : info.pics) {
						_urls.add(locusInfoPicture.picture);
					}
					holder.mPictures.setmImgUrls(_urls, null);
				} else if (null != info && info.topic_picture != null && !TextUtils.isEmpty(info.topic_picture)) {
					holder.mPictures.setVisibility(View.VISIBLE);
					java.util.List<String> _urls = new java.util.ArrayList<>();
					_urls.add(info.topic_picture);
					holder.mPictures.setmImgUrls(_urls, null);
				}
				break;
			case 2://附近新鲜事
				holder.bang_name.setText("附近新鲜事");
				holder.tv_like_num.setText(null != info && null != info.likenum ? info.likenum : "0");
				holder.mReview.setText(null != info && !Tools.isEmpty(info.comments) ? info.comments : "0");

				holder.bang_name.setVisibility(View.VISIBLE);
				holder.star_num.setVisibility(View.GONE);
				holder.mReview.setVisibility(View.VISIBLE);
				holder.tv_like_num.setVisibility(View.VISIBLE);
				//内容
				if (null != info && !Tools.isEmpty(info.content)) {
					holder.mTitle.setVisibility(View.VISIBLE);
					mContext.setEmojiTextView(holder.mTitle, info.content);
				} else {
					holder.mTitle.setVisibility(View.GONE);
				}
				holder.mContent.setVisibility(View.GONE);
				holder.titleAndContentLayout.setMesasureChildren(null, null);

				//图片
				if (null != info && info.picture != null && info.picture.size() > 0) {
					holder.mPictures.setVisibility(View.VISIBLE);
					java.util.List<String> _urls = new java.util.ArrayList<>();
					java.util.List<String> _urls2 = new java.util.ArrayList<>();
					if (info.picture != null) {
						for (MineUserLocusInfoPicture locusInfoPicture : info.picture) {
							_urls.add(locusInfoPicture.picture);
							_urls2.add(locusInfoPicture.original_picture);
						}
					}
					holder.mPictures.setmImgUrls(_urls, _urls2);
				}
				break;
			case 3://微日记
				holder.bang_name.setText("微日记");
				holder.tv_like_num.setText(null != info && null != info.like_num ? info.like_num : "0");
				holder.mReview.setText(null != info && !Tools.isEmpty(info.comments) ? info.comments : "0");

				holder.bang_name.setVisibility(View.VISIBLE);
				holder.tv_like_num.setVisibility(View.VISIBLE);
				holder.star_num.setVisibility(View.GONE);
				holder.mReview.setVisibility(View.VISIBLE);

				//内容
				if (null != info && info.text != null && !Tools.isEmpty(info.text)) {
					holder.mTitle.setVisibility(View.VISIBLE);
					mContext.setEmojiTextView(holder.mTitle, info.text);
				} else {
					holder.mTitle.setVisibility(View.GONE);
				}
				holder.mContent.setVisibility(View.GONE);
				holder.titleAndContentLayout.setMesasureChildren(null, null);

				//图片
				if (null != info && null != info.pics && info.pics.size() > 0) {
					holder.mPictures.setVisibility(View.VISIBLE);
					java.util.List<String> _urls = new java.util.ArrayList<>();
					java.util.List<String> _urls2 = new java.util.ArrayList<>();
					if (info.pics != null) {
						for (MineUserLocusInfoPicture locusInfoPicture : info.pics) {
							_urls.add(locusInfoPicture.picture);
							_urls2.add(locusInfoPicture.original_picture);
						}
					}
					holder.mPictures.setmImgUrls(_urls, _urls2);
				}
				break;
			case 4:
				// Type 4 hides all counters and the name and shows only the content text in the
				// title. Title visibility stays as a recycled view left it.
				holder.star_num.setVisibility(View.GONE);
				holder.bang_name.setVisibility(View.GONE);
				holder.mReview.setVisibility(View.GONE);
				holder.tv_like_num.setVisibility(View.GONE);
				if (null != info)
					mContext.setEmojiTextView(holder.mTitle, info.content);
				break;
			case 5://爆料
				// Reads the topic again through getItem, so it requires bean.info and its topic to
				// be non-null.
				MineUserLocusInfoTopic mulit = ((MineUserLocus) getItem(position)).info.topic;
				//爆光文章的title
				if (!Tools.isEmpty(mulit.title)) {
					holder.mTitle.setVisibility(View.VISIBLE);
					mContext.setEmojiTextView(holder.mTitle, mulit.title);
				} else {
					holder.mTitle.setVisibility(View.GONE);
				}
				//爆光文章的详情
				if (!Tools.isEmpty(mulit.detail))
					mContext.setEmojiTextView(holder.mContent, mulit.detail);
				holder.titleAndContentLayout.setMesasureChildren(holder.mTitle, holder.mContent);

				//爆光文章的发布者名字
				if (!Tools.isEmpty(mulit.user_nickname))
					holder.bang_name.setText(mulit.user_nickname);

				if (!Tools.isEmpty(mulit.user_bbtype_describe)) {
					holder.mStatus.setText(mulit.user_bbtype_describe);
					holder.mStatus.setVisibility(View.VISIBLE);
				}

				//爆光文章的评论数
				if (!Tools.isEmpty(mulit.comments)) {
					holder.mReview.setText(String.valueOf(mulit.comments));
				} else {
					holder.mReview.setText("0");
				}
				//爆光文章的点赞数
				if (!Tools.isEmpty(mulit.likenum)) {
					holder.tv_like_num.setText(String.valueOf(mulit.likenum));
				} else {
					holder.tv_like_num.setText("0");
				}
				//爆光文章的发布者头像
				if (!Tools.isEmpty(mulit.user_face)) {
					imageLoader.displayImage(mulit.user_face, holder.mFace, OptionsManager.roundedOptions);
					holder.mFace.setVisibility(View.VISIBLE);
				}

				//爆光文章的照片详情
				if (mulit.topic_picture != null && !TextUtils.isEmpty(mulit.topic_picture)) {
					holder.mPictures.setVisibility(View.VISIBLE);
					java.util.List<String> _urls = new java.util.ArrayList<>();
					if (mulit.topic_picture != null) {
						_urls.add(mulit.topic_picture);
					}
					java.util.List<String> _urls2 = new java.util.ArrayList<>();
					if (mulit.topic_picture != null) {
						_urls2.add(mulit.original_picture);
					}
					holder.mPictures.setmImgUrls(_urls, _urls2);
				}
				break;
			case 6://自由记录
				// An entry without info leaves the method here, after the reset, and no click
				// listener is attached in this call.
				if (info == null) {
					return;
				}
				holder.mTitle.setVisibility(TextUtils.isEmpty(info.content) ? View.GONE : View.VISIBLE);
				mContext.setEmojiTextView(holder.mTitle, info.content);
				holder.bang_name.setText(info.b_title != null ? info.b_title : "");
				holder.star_num.setVisibility(View.GONE);
				holder.mReview.setText(!Tools.isEmpty(info.comments) ? info.comments : "0");
				holder.tv_like_num.setText(!Tools.isEmpty(info.likenum) ? info.likenum : "0");

				holder.bang_name.setVisibility(View.VISIBLE);
				holder.mReview.setVisibility(View.VISIBLE);
				holder.tv_like_num.setVisibility(View.VISIBLE);
				holder.mContent.setVisibility(View.GONE);
				holder.titleAndContentLayout.setMesasureChildren(null, null);
				//分类名
				holder.bang_name.setText(TextUtils.isEmpty(info.b_title) ? "" : info.b_title);

				//隐私设置 0:不公开
				if (info.is_open == 0) {
					holder.privateText.setVisibility(View.VISIBLE); // 不公开
				}
				//图片
				if (info.pics != null) {
					holder.recordImgLayout.setVisibility(View.VISIBLE);
					java.util.List<String> _urls = new ArrayList<>();
					for (MineUserLocusInfoPicture locusInfoPicture : info.pics) {
						_urls.add(locusInfoPicture.picture);
					}
					holder.recordImgLayout.setDatas(_urls, info.pic_total_nums);
				}
				break;
		}
		// The listener captures the bean, info and type of this bind, so a recycled view opens the
		// entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
					case 1://话题
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, String.valueOf(bean.original_id), 5);
						if (mType == 0) {
							AnalyticsEvent.collectUserCenterClick(mContext, "8");
						} else if (1 == mType) {
							AnalyticsEvent.collectOtherPageClick(mContext, "8");
						} else if (2 == mType) {
							AnalyticsEvent.collectExpertPageClick(mContext, "7");
						} else if (3 == mType) {
							AnalyticsEvent.collectEditorPageClick(mContext, "5");
						}
						break;
					case 2:
						//附近新鲜事
						DynamicBean freshDetailVO = new DynamicBean();
						freshDetailVO.id = bean.original_id;
						freshDetailVO.content = bean.info == null ? "" : bean.info.content;
						AnalyticsEvent.dynamicCollect(mContext, "9");
						Intent intent = new Intent(mContext, FreshDetailActivity.class);
						intent.putExtra("freshDetailVO", freshDetailVO);
						intent.putExtra("title", "附近新鲜事");
						// NEW_TASK is set on this launch only; the other launches in this listener
						// use default flags.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						if (mType == 0) {
							AnalyticsEvent.collectUserCenterClick(mContext, "9");
						} else if (1 == mType) {
							AnalyticsEvent.collectOtherPageClick(mContext, "9");
						}
						break;

					case 3://微日记
						// Example: a diary with 3 pictures opens the details page, while one with
						// exactly 1 picture opens the big-photo page with flag "3". Null info also
						// takes the big-photo path.
						if (null != info && info.pics.size() != 1) {
							Intent intent2 = new Intent(mContext, MicroDiaryDetailsActivity.class);
							intent2.putExtra("diary_id", String.valueOf(bean.original_id));
							mContext.startActivity(intent2);

						} else {
							Intent intent3 = new Intent(mContext, MicroDiaryPhotoBigActivity.class);
							intent3.putExtra("diary_id", String.valueOf(bean.original_id));
							if (null != info) {
								intent3.putExtra("text", info.text);
							}
							intent3.putExtra("flag", "3");
							mContext.startActivity(intent3);
						}

						if (mType == 0) {
							AnalyticsEvent.collectUserCenterClick(mContext, "10");
						} else if (1 == mType) {
							AnalyticsEvent.collectOtherPageClick(mContext, "10");
						}
						break;
					case 4:
						break;
					case 5://爆光文章
						// Like topics, this opens the topic detail with original_id, but it always
						// logs the expert-page event, whatever mType is.
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, String.valueOf(bean.original_id), 5);
						AnalyticsEvent.collectExpertPageClick(mContext, "7");
						break;
					case 6://自由记录
						// record_id is turned into a string by concatenation before it is passed
						// to the record page.
						AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(mContext, info.record_id + "", null, 15);
						break;
				}
			}
		});
	}

	/**
	 * Looks up each view of a normal row once at inflation and applies its fixed skin colours and
	 * left icons. showNormalItem only changes text and visibility afterwards.
	 */
	private static class MineItemHolder {
		TextView mDay;
		TextView mMonth;
		TextView mTitle;
		TextView mContent;
		TextView mReview;
		TextView bang_name;
		TextView star_num;
		TextView tv_like_num;
		PictureCustomGridView mPictures;
		TextView mStatus;
		ImageView mFace;
		LinearLayout tag_icon_ll;
		RecordItemLayout recordImgLayout; // 自由记录的图片ITEM
		TextView privateText; // 不公开ICON
		View divider0;
		TitleAndContentLayout titleAndContentLayout;

		MineItemHolder(View view) {
			mDay = view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_day);
			mMonth = view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_month);
			mTitle = view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_title);
			tag_icon_ll = view.findViewById(R.id.tag_icon_ll);
			mContent = view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_content);
			mPictures = view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_pictures);
			mReview = view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_review);
			bang_name = view.findViewById(R.id.bang_name);
			star_num = view.findViewById(R.id.star_num);
			tv_like_num = view.findViewById(R.id.tv_like_num);
			mFace = view.findViewById(R.id.mine_center_frg_child_mine_list_item_expert_face);
			mStatus = view.findViewById(R.id.mine_center_frg_child_mine_list_item_expert_status);
			privateText = view.findViewById(R.id.tv_open_or_private);
			divider0 = view.findViewById(R.id.divider0);
			recordImgLayout = view.findViewById(R.id.record_img);
			titleAndContentLayout = view.findViewById(R.id.measureLayout);

			//设置皮肤
			SkinUtil.setTextColor(mDay, "gray_2");
			SkinUtil.setTextColor(mMonth, "gray_9");

			SkinUtil.setTextColor(view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_title), "gray_2");
			SkinUtil.setTextColor(view.findViewById(R.id.mine_center_frg_child_mine_list_item_normal_content), "gray_5");
			SkinUtil.setTextColor(view.findViewById(R.id.bang_name), "gray_9");
			SkinUtil.setDrawableLeftAndColor(star_num, "lmb_7300_sc", 3, "gray_9");
			SkinUtil.setDrawableLeftAndColor(mReview, "lmb_7_2_02_huifu", 3, "gray_9");
			SkinUtil.setDrawableLeftAndColor(tv_like_num, "lmb_7_2_02_zan", 3, "gray_9");
			SkinUtil.setDrawableLeftAndColor(privateText, "lmb_7520_jl_icon_sm", 2, "gray_9");
		}
	}

	//直播入口ITEM的ViewHolder
	private static class LiveHolder {
		ImageView userHeadIv;
		TextView userLiveTitleTv;
		TextView userLiveStatusTv;
		TextView backplayNumTv;
		TextView userLiveTimeTv;
		ImageView ivZhiboIcon;
		ImageView ivJump;
		RelativeLayout rl1;

		/**
		 * Looks up each view of a live row once. createLiveItem reads them from the tag and sets
		 * their text, colours and backgrounds on every bind.
		 */
		LiveHolder(View view) {
			userHeadIv = (ImageView) view.findViewById(R.id.user_head_iv);
			userLiveTitleTv = (TextView) view.findViewById(R.id.user_live_title_tv);
			userLiveStatusTv = (TextView) view.findViewById(R.id.user_live_status_tv);
			backplayNumTv = (TextView) view.findViewById(R.id.backplay_num_tv);
			userLiveTimeTv = (TextView) view.findViewById(R.id.user_live_time_tv);
			ivZhiboIcon = view.findViewById(R.id.iv_zhibo_icon);
			ivJump = view.findViewById(R.id.iv_jt);
			rl1 = view.findViewById(R.id.rl);
		}
	}
}
