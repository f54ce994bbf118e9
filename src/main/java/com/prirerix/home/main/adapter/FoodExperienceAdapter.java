/*
 * Lists user experiences with avatar, nickname, emoji-rendered content, date, like count and an
 * auth badge. Row clicks go back to the hosting FoodExperienceListAct. The like icon calls its
 * like or cancel-like method with the experience id and row position, and the delete icon calls
 * its delete method. Tapping the avatar opens that user's page. The last row takes a bottom
 * background and hides its divider, while the other rows are white.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.bean.PregExperience;
import com.prirerix.home.main.common.genericTemplate.FoodExperienceListAct;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.utils.EmojiLoadTools;

import java.util.ArrayList;

public class FoodExperienceAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes the activity makes to this list show after a refresh.
	 */
	private ArrayList<PregExperience> exp_list;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Receives the like, cancel-like and delete callbacks; it is held apart from the context.
	 */
	private FoodExperienceListAct mActivity;
	

	public FoodExperienceAdapter(ArrayList<PregExperience> exp_list,
			Context context,FoodExperienceListAct mActivity) {
		// The base class takes the context; the imageLoader used below is not declared here, so it
		// comes from that class.
		super(context);
		this.exp_list = exp_list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mActivity=mActivity;
	}

	@Override
	public int getCount() {
		return exp_list.size();
	}

	@Override
	public Object getItem(int position) {
		return exp_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.preg_experience_list_item,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.time_tv.setText(exp_list.get(position).getDateline());
		EmojiLoadTools.getInstance(mContext).setEmojiTextView(
				viewHolder.title_tv, exp_list.get(position).getContent());
		viewHolder.nickname_tv.setText(exp_list.get(position).getNickname());
		viewHolder.zan_num_tv.setText(exp_list.get(position).getLike_num());
		imageLoader.displayImage(exp_list.get(position).getFace(),
				viewHolder.face_iv, PregImageOption.roundedBlueOptions);
		// Final and rebound on each call, so a recycled row's avatar opens the user it shows now.
		final String uid = exp_list.get(position).getUid();
		viewHolder.face_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IPregManager.launcher().startUserAct(mContext, uid);
			}
		});
		PregHomeTools.setAuthBackground(viewHolder.authIv, exp_list.get(position).getLocalauth());
		// The like state is read once when the row is bound. The click below acts on this value,
		// so it changes only after the row is bound again.
		final String is_like = exp_list.get(position).getIs_like();
		// Only "1" counts as liked, giving the zan_ok icon and an orange count; any other value,
		// including null, counts as not liked.
		if ("1".equals(is_like)) {
			viewHolder.zan_iv.setBackgroundResource(R.drawable.zan_ok);
			viewHolder.zan_num_tv.setTextColor(mContext.getResources()
					.getColor(R.color.text_color_orange));
		} else {
			viewHolder.zan_iv.setBackgroundResource(R.drawable.zan_no);
			viewHolder.zan_num_tv.setTextColor(mContext.getResources()
					.getColor(R.color.text_color_mid));
		}
		final String eid = exp_list.get(position).getExperience_id();
		viewHolder.zan_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the opposite of the bound state, so a liked item is unliked and an unliked
				// one liked, each with its position.
				if ("1".equals(is_like)) {
					mActivity.foodExperiencecancleLike(eid, position);
				} else {
					mActivity.foodExperienceLike(eid, position);
				}
			}
		});
		// The delete icon shows only on the user's own items, though its listener is attached on
		// every row.
		if ("1".equals(exp_list.get(position).getIs_myself()))
			viewHolder.delete_iv.setVisibility(View.VISIBLE);
		else
			viewHolder.delete_iv.setVisibility(View.GONE);

		viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.pregExperienceDelect(eid, position);
			}
		});

		// The last row hides the divider but keeps its space and uses the bottom background. Other
		// rows reset to white, since a recycled view may still carry the bottom one.
		if (position == exp_list.size() - 1) {
			viewHolder.slip_view.setVisibility(View.INVISIBLE);
			convertView
					.setBackgroundResource(R.drawable.item_bottom_background);
		} else {
			viewHolder.slip_view.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}

		return convertView;
	}

	/**
	 * Looks up each child view once, when the row is inflated.
	 */
	private class ViewHolder {
		private ImageView face_iv;
		private TextView nickname_tv;
		private TextView title_tv;
		private TextView time_tv;
		private TextView zan_num_tv;
		private ImageView zan_iv;
		private ImageView delete_iv;
		private View slip_view; // 分割线
		private ImageView authIv;

		public ViewHolder(View v) {
			face_iv = (ImageView) v.findViewById(R.id.face_iv);
			nickname_tv = (TextView) v.findViewById(R.id.nickname_tv);
			title_tv = (TextView) v.findViewById(R.id.title_tv);
			time_tv = (TextView) v.findViewById(R.id.time_tv);
			zan_num_tv = (TextView) v.findViewById(R.id.zan_num_tv);
			zan_iv = (ImageView) v.findViewById(R.id.zan_iv);
			delete_iv = (ImageView) v.findViewById(R.id.delete_iv);
			slip_view = v.findViewById(R.id.slip_view);
			authIv = (ImageView) v.findViewById(R.id.auth_iv);
		}
	}

}
