/*
 * Backs a list that mixes featured-topic rows and date-header rows, both held in the single
 * untyped list mDataList. getItemViewType maps each item's class to a view type, and getView
 * builds a fresh row for that type on every call instead of reusing convertView. Topic rows carry
 * tags: the topic id on the row view, and the author uid on the avatar and name views. The click
 * listeners read these tags back to open the topic or the user page. addList appends items and
 * refreshes the list, while addData appends without refreshing.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.DateInfo;
import com.lanravo.base.domain.EssenceTopicInfo;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 精华帖Adapter
 *
 */
public class EssenceTopicAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Public and reachable by callers; it holds EssenceTopicInfo and DateInfo objects in display
	 * order. getCount and getItem still check for null, returning 0 and null if it has been set to
	 * null.
	 */
	public ArrayList<Object> mDataList = new ArrayList<>();
	private boolean isFromTopic;

	public EssenceTopicAdapter(Context context, boolean isFromTopic) {
		this.mContext = context;
		this.isFromTopic = isFromTopic;
	}

	/**
	 * Appends every element in order and refreshes once at the end; if either list is null,
	 * nothing changes.
	 */
	public void addList(ArrayList<EssenceTopicInfo> dataList) {
		if (mDataList == null || dataList == null) {
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			mDataList.add(dataList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends one item of any type but does not call notifyDataSetChanged, so the caller must
	 * refresh after adding.
	 */
	public void addData(Object object) {
		if (object == null) {
			return;
		}
		mDataList.add(object);
	}

	@Override
	public int getCount() {
		if (mDataList != null) {
			return mDataList.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mDataList != null) {
			return mDataList.get(position);
		}
		
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Two types: 0 for topic rows and 1 for date rows, matching the cases handled in getView.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = mDataList.get(position);

		if (obj instanceof EssenceTopicInfo) {
			return 0;
		} else if (obj instanceof DateInfo) {
			return 1;
		} 

		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 0:
			view = this.createEssenceTopicView(position);
			break;
		case 1:
			view = this.createDateInfoView(position);
			break;
		default:
			break;
		}

		return view;
	}

	private View createEssenceTopicView(int position) {
		// A new row is inflated on every call. All binding below runs inside try, so a failure
		// leaves the row partly filled but it is still returned.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_essence_topic, null);
		try {
			TextView tvTopicTitle = (TextView) view.findViewById(R.id.tv_topic_title);
			ImageView ivTopicPic = (ImageView) view.findViewById(R.id.iv_topic_pic);
			ImageView ivUserHead = (ImageView) view.findViewById(R.id.iv_user_head);
			TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
			TextView tvBangName = (TextView) view.findViewById(R.id.tv_bang_name);
			TextView tvCommentsCount = (TextView) view.findViewById(R.id.tv_comments_count);
			TextView tvLikeCount = (TextView) view.findViewById(R.id.tv_like_name);
			
			// The cast fails unless the item is an EssenceTopicInfo. The emoji call below also
			// requires mContext to be an LmbBaseActivity. Either exception is caught and logged.
			EssenceTopicInfo essenceTopicInfo = (EssenceTopicInfo) mDataList.get(position);
			
			SkinUtil.setTextColor(tvTopicTitle, "gray_2");
			SkinUtil.setTextColor(tvUserName, "gray_9");
			SkinUtil.setTextColor(tvBangName, "gray_9");
			SkinUtil.setDrawableLeftAndColor(tvCommentsCount, "lmb_7_2_02_huifu", 3, "gray_9");
			SkinUtil.setDrawableLeftAndColor(tvLikeCount, "lmb_7_2_02_zan", 3, "gray_9");

			((LmbBaseActivity) mContext).setEmojiTextView(tvTopicTitle, essenceTopicInfo.title);
			String picture = essenceTopicInfo.picture;
			// Rows without a picture collapse the image view; rows with one load it through the
			// shared ImageLoader using the mid-size options.
			if (TextUtils.isEmpty(picture)) {
				ivTopicPic.setVisibility(View.GONE);
			} else {
				ivTopicPic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(picture, ivTopicPic, OptionsManager.optionsPicMidle);
			}

			String face = essenceTopicInfo.face;
			if (TextUtils.isEmpty(face)) {
				// An empty avatar URL shows the bundled default head instead.
				ivUserHead.setImageResource(R.drawable.default_user_head);
			} else {
				ImageLoader.getInstance().displayImage(face, ivUserHead);
			}
			tvUserName.setText(essenceTopicInfo.nickname);
			tvBangName.setText(essenceTopicInfo.bname);
			// Empty counts display as "0" rather than a blank label, and the like count gets the
			// same treatment.
			tvCommentsCount.setText(StringUtils.isEmpty(essenceTopicInfo.comments) ? "0" : essenceTopicInfo.comments);
			tvLikeCount.setText(StringUtils.isEmpty(essenceTopicInfo.likenum) ? "0" : essenceTopicInfo.likenum);
			
			setUserInfoClick(ivUserHead);
			setUserInfoClick(tvUserName);
			
			// The click listeners read these tags: the row's tag is the topic id, and the avatar
			// and name tags are the author uid.
			view.setTag(essenceTopicInfo.id);
			ivUserHead.setTag(essenceTopicInfo.uid);
			tvUserName.setTag(essenceTopicInfo.uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				// The source code passed to the topic screen is 11 by default and 36 when the
				// adapter was built with isFromTopic true. It is kept as a string and parsed to an
				// int for the call.
				String from = "11";
				if (isFromTopic) {
					from = "36";
				}
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, id, Integer.parseInt(from));
			}
		});

		// Skin injection runs on the whole row after binding, including when binding threw.
		SkinUtil.injectSkin(view);
		
		return view;
	}
	
	private View createDateInfoView(int position) {
		// Date rows show only the date text of the DateInfo. Any other item type fails the cast,
		// and the exception is caught, leaving the row empty.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_date_info, null);
		try {
			DateInfo dateInfo = (DateInfo) mDataList.get(position);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
			tvDate.setText(dateInfo.date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * 设置点击头像或者用户名访问用户详情
	 * @param view
	 */
	private void setUserInfoClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The uid comes from the tag set during binding, so one listener shape serves both
				// the avatar and the name.
				String uid = (String) v.getTag();
				AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, uid, 15);
			}
		});
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
