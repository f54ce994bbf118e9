/*
 * Supplies rows for a list of recommended users: avatar, nickname, level icon, description, city,
 * section and a follow button. The adapter keeps its own list. Follow-button clicks go to the
 * caller's AttentionBtnClickListener with the row position. The caller then reports the new state
 * through changeState, which redraws the list. Tapping a row opens that user's page through
 * MineActivity.startInstance.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.model.FocusListInfo.FocusInfo;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 我的 推荐达人列表adapter
 ******************************************************************************/
class MineCenterRecommendAdapter extends BaseAdapter {
	private Activity mContext = null;
	/**
	 * The constructor and changeRecommendList add the caller's FocusInfo references into this
	 * list, so the objects are shared with the caller.
	 */
	private List<FocusInfo> mList = new ArrayList<FocusInfo>();
	private AttentionBtnClickListener mListener = null;
	
	/** 关注操作事件 接口 */
	interface AttentionBtnClickListener {
		/**
		 * Passed as the type argument of attentionClick: Type_Sure (0) when following, Type_Cancel
		 * (1) when unfollowing.
		 */
		int Type_Sure = 0;
		int Type_Cancel = 1;
		void attentionClick(int position, int type, String uid);
	}
	
	/**
	 * A null list leaves the adapter empty. A null listener leaves mListener null, and follow
	 * clicks are then ignored.
	 */
	MineCenterRecommendAdapter(Activity context,
			List<FocusInfo> list, AttentionBtnClickListener listener) {
		mContext = context;
		if(list != null)
			mList.addAll(list);
		if(listener != null)
			mListener = listener;
	}

	/**
	 * Replaces all rows and sets is_follow to "0" on every new item, so each row shows the follow
	 * button whatever it held before. Because the objects are shared, the caller's FocusInfo items
	 * change too.
	 */
	void changeRecommendList (List<FocusInfo> list) {
		mList.clear();
		if(list != null) {
			mList.addAll(list);
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).is_follow = "0";
			}
		}
		notifyDataSetChanged();
	}
	
	/** 临时保存改变的关注状态并刷新列表 */
	void changeState(int position, String is_follow){
		// position must be inside the list, or get throws IndexOutOfBoundsException.
		mList.get(position).is_follow = is_follow;	
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(mList == null)
			return 0;
		else
			return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendHolder holder = null;
		// The description visibility and skin text colours are set only when a row is inflated;
		// reused rows keep them from that first pass.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.focus_and_fans_item, parent, false);
			holder = new RecommendHolder(convertView);
			holder.mDesc.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			/*动态换肤设置文字颜色*/
			SkinUtil.setTextColor(convertView.findViewById(R.id.user_nickname_tv), "gray_2");
			SkinUtil.setTextColor(convertView.findViewById(R.id.desc_tv), "gray_9");
			SkinUtil.setTextColor(convertView.findViewById(R.id.user_location_tv), "gray_9");
		}else {
			holder = (RecommendHolder) convertView.getTag();
		}
		
		final FocusInfo focusInfo = (FocusInfo)getItem(position);
		if(focusInfo != null){
			if(!TextUtils.isEmpty(focusInfo.face)){
				imageLoader.displayImage(focusInfo.face,
						holder.mFace,OptionsManager.roundedOptions);
			}
			
			holder.mName.setText(focusInfo.nickname);
			if (focusInfo.lvicon!=null && !TextUtils.isEmpty(focusInfo.lvicon)) {
				imageLoader.displayImage(focusInfo.lvicon,  holder.mLevel, OptionsManager.optionsUserLv);
				holder.mLevel.setVisibility(View.VISIBLE);
			}else {
				holder.mLevel.setVisibility(View.INVISIBLE);
			}
			
			holder.mDesc.setText(focusInfo.doyen_desc);
			holder.mLocation.setText(focusInfo.city);
			holder.mState.setText(focusInfo.section);
			
			// The skin drawable is used when the skin supplies one, otherwise the built-in
			// resource. A follow click also sends page click event "15". For values other than "0"
			// and "1", neither the image nor the listener is set here.
			if ("0".equals(focusInfo.is_follow)) {
				if(SkinUtil.getdrawableByName("following_follower_lmb")!=null)
					holder.mAttentionBtn.setImageDrawable(SkinUtil.getdrawableByName("following_follower_lmb"));
				else
					holder.mAttentionBtn.setImageResource(R.drawable.following_follower_lmb);
				
				holder.mAttentionBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(focusInfo.uid) && mListener != null) {
							mListener.attentionClick(position, AttentionBtnClickListener.Type_Sure, focusInfo.uid);
							AnalyticsEvent.collectOtherPageClick(mContext, "15");
						}
					}
				});
			}else if ("1".equals(focusInfo.is_follow)) {
				if(SkinUtil.getdrawableByName("we_have_been_concerned_lmb") != null)
					holder.mAttentionBtn.setImageDrawable(SkinUtil.getdrawableByName("we_have_been_concerned_lmb"));
				else
					holder.mAttentionBtn.setImageResource(R.drawable.we_have_been_concerned_lmb);
				holder.mAttentionBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(focusInfo.uid) && mListener != null) {
							mListener.attentionClick(position, AttentionBtnClickListener.Type_Cancel, focusInfo.uid);
						}
					}
				});
			}
			
			if (!TextUtils.isEmpty(focusInfo.uid)) {
				// MineBaseActivity.onCreate logs from 30 as the source code, unless the uid is an
				// expert's, in which case ExpertIndexActivity opens instead.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineActivity.startInstance(mContext, focusInfo.uid, 30);
					}
				});
			}
		}
		
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	private class RecommendHolder {
		@ViewInject(R.id.user_head_pic_img)
		ImageView mFace;
		@ViewInject(R.id.user_level_tv)
		ImageView mLevel;
		@ViewInject(R.id.user_nickname_tv)
		TextView mName;
		@ViewInject(R.id.user_location_tv)
		TextView mLocation;
		@ViewInject(R.id.user_state_tv)
		TextView mState;
		@ViewInject(R.id.desc_tv)
		TextView mDesc;
		@ViewInject(R.id.user_focus_img)
		ImageView mAttentionBtn;
		
		/**
		 * Binding of the annotated fields is handed to ViewInjectUtils.inject, with this holder
		 * and the row view.
		 */
		private RecommendHolder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}
}
