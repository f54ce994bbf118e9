/*
 * Binds search-result topic records into list rows for an Activity. Each row shows the title with
 * the search keyword styled, a set of tag icons chosen from flag fields, the author nickname, a
 * relative time, the reply count and an avatar. Rows are recycled through a ViewHolder stored as
 * the view tag, so skin colors are applied once at inflation while item data is rebound on every
 * call. Tapping the avatar opens the author's profile. Tapping the row opens the topic detail,
 * reports the topic's brushurl and logs a statistics event.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTopicAdapter extends BaseAdapter {

	private static class ViewHolder {
		ImageView head_iv;	
		ImageView topic_img;
		TextView topic_title_tv;
		TextView topic_nickname_tv;
		TextView topic_date_tv;
		TextView topic_reply_tv;
	}
	private ArrayList<SearchResultAllData.TopicInfo> mTopicInfos;
	private String mKeyword;
	private Activity mActivity;

	public SearchResultTopicAdapter(Activity activity,
			ArrayList<SearchResultAllData.TopicInfo> topicInfos, String keyword) {
		this.mActivity = activity;
		this.mTopicInfos = topicInfos;
		this.mKeyword = keyword;

	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list shows nothing instead of failing.
		return BaseTools.isListEmpty(mTopicInfos) ? 0 : mTopicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopicInfos == null ? null : mTopicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay stable when the data changes.
		return mTopicInfos == null ? 0 : position;
	}

	/**
	 * Only rows bound after this call use the new keyword; rows already on screen keep their old
	 * styling until they are rebound.
	 */
	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	public void clear() {
		mTopicInfos.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Skin colors and skin injection run only when a row is inflated; recycled rows keep the
		// colors set at that time.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mActivity, R.layout.topic_show_item, null);
			holder.topic_title_tv = (TextView) convertView.findViewById(R.id.topic_title_tv);
			holder.topic_nickname_tv = (TextView) convertView.findViewById(R.id.topic_nickname_tv);
			holder.topic_date_tv = (TextView) convertView.findViewById(R.id.topic_date_tv);
			holder.topic_reply_tv = (TextView) convertView.findViewById(R.id.topic_reply_tv);
			holder.head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(holder);
			SkinUtil.setTextColor(holder.topic_nickname_tv,"gray_9");
			SkinUtil.setTextColor(holder.topic_date_tv,"gray_9");
			SkinUtil.setTextColor(holder.topic_reply_tv,"gray_9");
			SkinUtil.setTextColor(holder.topic_title_tv,"gray_2");
			SkinManager.getInstance().injectSkin(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchResultAllData.TopicInfo topicInfo = mTopicInfos.get(position);
		if (topicInfo != null) {
			int keywordStyle;
			// The client flag chooses the keyword style, and the rest of the title always uses
			// font_gray_3.
			if (BaseDefine.isClientFlag("lmbang")) {
				keywordStyle = R.style.font_keyword;
			} else {
				keywordStyle = R.style.preg_font_keyword;
			}
			// The cast requires the adapter's Activity to be an LmbBaseActivity, or a
			// ClassCastException is thrown here; the image getter is built for the title view.
			SpannableStringBuilder ssb = BaseTools.parseSpannableString(null, topicInfo.title, mActivity,
					((LmbBaseActivity)mActivity).getImageGetter(holder.topic_title_tv), mKeyword,
					keywordStyle, R.style.font_gray_3);
			holder.topic_title_tv.setText(ssb);

			// Icons are added in a fixed order, one for each matching field, so a topic with
			// choice and recom both 1 gets the essence icon before the recommend icon.
			List<Integer> tagIcons = new ArrayList<Integer>();
			if("17".equals(topicInfo.typeid)){
				tagIcons.add(R.drawable.icon_activity_lmb);
			}
			if(topicInfo.choice==1){
				tagIcons.add(R.drawable.icon_essence_lmb);
			}
			if(topicInfo.recom==1){
				tagIcons.add(R.drawable.icon_recommend_lmb);
			}
			if(topicInfo.is_taobao==1){
				tagIcons.add(R.drawable.icon_wash_lmb);
			}
			if(topicInfo.is_hehua==1){
				tagIcons.add(R.drawable.icon_group_lmb);
			
			}
			if(topicInfo.is_help==1){
				tagIcons.add(R.drawable.icon_recour_lmb);
			
			}
			if(topicInfo.is_ques_yz==1){
				tagIcons.add(R.drawable.icon_excellent_lmb);
			
			}
			// Called after the title text is set, passing the collected icon list, which may be
			// empty.
			BaseTools.addTagText(holder.topic_title_tv, tagIcons);
		
			
			holder.topic_nickname_tv.setText(topicInfo.nickname);
			holder.topic_date_tv.setText(BaseTools
					.getDiffByTimeStampString(topicInfo.dateline));
			holder.topic_reply_tv.setText(topicInfo.comments + "回复");
			if (!TextUtils.isEmpty(topicInfo.face200)) {
				imageLoader.displayImage(topicInfo.face200,
						holder.head_iv, OptionsManager.roundedOptions);
			} else {
				holder.head_iv
						.setImageResource(R.drawable.default_user_head_round);
			}
			// The listener is replaced on every bind so a recycled row opens the current item's
			// author, and it does nothing when uid is empty.
			holder.head_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(topicInfo.uid)) {
						AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity,null,topicInfo.uid);
					}
				}
			});
			// A row click listener is attached only when the topic id is non-empty.
			if (!TextUtil.isEmpty(topicInfo.id)) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Opens the topic detail with source value 4, then reports brushurl and
					    // logs the statistics event, in that order.
					    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity,topicInfo.id,4);
						AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity,topicInfo.brushurl);
						BaseTools.dataStatV7(mActivity, "10062","Search_Results_To","11"," | | |11| ");
					}
				});
			}
		}
		return convertView;
	}
}
