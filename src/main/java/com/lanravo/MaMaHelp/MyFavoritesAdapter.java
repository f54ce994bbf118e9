/*
 * Feeds a list with favorited topics, one row per item, showing title with badge icons, content,
 * reply count, board name, favorite count, time and pictures. The list is a private copy: the
 * constructor and update methods copy entries in, and removeItem takes one out by tid. A tap on a
 * row opens the topic detail page, and a long press hands the tid to OnDelTopicListener, which
 * decides what deletion means. Skin colors are applied when a row is first inflated, and the skin
 * is injected again on every bind.
 */
package com.lanravo.MaMaHelp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitationList;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.PictureCustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesAdapter extends BaseAdapter {
	private LmbBaseActivity mContext = null;
	/**
	 * Own copy of the data; the caller's list is never held, so changes to it do not reach the
	 * adapter.
	 */
	private List<MineCollectionInvitationList> mList = new ArrayList<MineCollectionInvitationList>();
	private OnDelTopicListener delTopicListener;

	public MyFavoritesAdapter(LmbBaseActivity context, List<MineCollectionInvitationList> list, OnDelTopicListener delTopicListener) {
		mContext = context;
		this.delTopicListener = delTopicListener;
		if (list != null) {
			mList.addAll(list);
		}
	}

	/**
	 * A null list keeps the current items and skips the refresh; any other list replaces all
	 * items.
	 */
	public void updateByChange(List<MineCollectionInvitationList> list) {
		if (list != null) {
			mList.clear();
			updateByAdd(list);
		}
	}

	public void updateByAdd(List<MineCollectionInvitationList> list) {
		if (list != null) {
			mList.addAll(list);
		}
		// Refreshes even when list is null.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * tid must be non-null. Only the first matching item is removed; the break also avoids
	 * iterating a list that was just changed.
	 */
	public boolean removeItem(String tid) {
		boolean isDel = false;
		for (MineCollectionInvitationList topicItem : mList) {
			if (tid.equals(topicItem.tid)) {
				mList.remove(topicItem);
				notifyDataSetChanged();
				isDel = true;
				break;
			}
		}
		return isDel;
	}

	@Override
	public MineCollectionInvitationList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InvitationViewHolder holder;
		// Text colors are set only when a row is inflated, because recycled rows already have
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_collection_invitation_list_item, parent, false);
			holder = new InvitationViewHolder(convertView);
			convertView.setTag(holder);

			SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_title), "gray_2");
			SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_content), "gray_5");
			SkinUtil.setTextColor(convertView.findViewById(R.id.bang_name), "gray_9");
			SkinUtil.setTextColor(convertView.findViewById(R.id.star_num), "gray_9");
			SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_review), "gray_9");
			SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_time), "gray_9");

		} else {
			holder = (InvitationViewHolder) convertView.getTag();
		}

		final MineCollectionInvitationList item = this.getItem(position);
		if (!Tools.isEmpty(item.title)) {
			mContext.setEmojiTextView(holder.mTitle, item.title);
			// Badges are added only when a title exists, after the emoji text is set.
			BaseTools.addTagText(holder.mTitle, getTags(item));
		}

		if (!Tools.isEmpty(item.content)) {
			mContext.setEmojiTextView(holder.mContent, item.content);
		}

		if (!Tools.isEmpty(item.comments)) {
			holder.mReview.setText(item.comments + " " + "回复");
		}

		// A null board name or favorite count shows as empty text instead of "null".
		holder.bang_name.setText(item.bname != null ? item.bname : "");
		holder.star_num.setText((item.fav_num != null ? item.fav_num : "") + " " + "收藏");

		if (!Tools.isEmpty(item.time)) {
			holder.mTime.setText(item.time);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The item is captured per bind, so a recycled row always opens the topic it now
				// shows.
				TopicDetailActivity.startTopicDetailAct(mContext, item.tid,32);
			}
		});

		View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				delTopicListener.onDelTopic(item.tid);
				// Returning true consumes the long press, so the row's click does not also fire.
				return true;
			}
		};
		convertView.setOnLongClickListener(longClickListener);
		holder.mPicturesGrid.setmImgUrls(item.picture,item.original_picture,null);

		SkinManager.getInstance().injectSkin(convertView);
		return convertView;
	}

	/**
	 * Badges are appended in a fixed order; for example choice 1 with typeid 20 gives the essence
	 * icon, then the group icon.
	 */
	private List<Integer> getTags(MineCollectionInvitationList item){

		List<Integer> tags = new ArrayList<>();
		if(item.choice == 1){
			tags.add(R.drawable.icon_essence);
		}
		if(item.recom == 1){
			tags.add(R.drawable.icon_recommend);
		}
		if(item.is_solve == 1){
			tags.add(R.drawable.icon_solved_lmb);
		}

		if(item.typeid==1){
			tags.add(R.drawable.icon_wash_lmb);
		}
		if(1==item.is_ques_yz){
			tags.add(R.drawable.icon_excellent_lmb);
		}

		// Typeids 17, 20 and 21 each add at most one badge; typeid 1 is handled separately above.
		if (item.typeid == 17) {
			tags.add(R.drawable.icon_activity_lmb);
		} else if (item.typeid == 20) {
			tags.add(R.drawable.icon_group_lmb);
		} else if (item.typeid == 21) {
			tags.add(R.drawable.icon_recour_lmb);
		}
		return  tags;
	}


	private class InvitationViewHolder {

		@ViewInject(R.id.mine_collectin_invitation_title)
		public TextView mTitle;
		@ViewInject(R.id.mine_collectin_invitation_content)
		public TextView mContent;
		@ViewInject(R.id.mine_collectin_invitation_pictures)
		public PictureCustomGridView mPicturesGrid;
		@ViewInject(R.id.star_num)
		public TextView star_num;
		@ViewInject(R.id.bang_name)
		public TextView bang_name;
		@ViewInject(R.id.mine_collectin_invitation_time)
		public TextView mTime;
		@ViewInject(R.id.mine_collectin_invitation_review)
		public TextView mReview;

		public InvitationViewHolder(View rootView) {
			// Fills the annotated fields from rootView by their ViewInject ids.
			ViewInjectUtils.inject(this, rootView);
		}

	}

	// 删除回调
	public interface OnDelTopicListener {
		void onDelTopic(String tid);
	}

}
