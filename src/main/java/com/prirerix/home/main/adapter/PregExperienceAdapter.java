/*
 * Binds a list of experience posts, each showing author avatar, nickname, content, date, like
 * count and verification badge, and forwards user actions to the owning PregExperienceListAct. A
 * tap on the avatar opens the author's user page through IPregManager. The like icon calls the
 * activity's like or cancel-like method, and the delete icon calls its delete method. Each call
 * receives the post id and the row position, so the activity can update exp_list and redraw.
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
import com.prirerix.home.main.common.genericTemplate.PregExperienceListAct;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;

public class PregExperienceAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	
	private ArrayList<PregExperience> exp_list;
	
	public PregExperienceAdapter(ArrayList<PregExperience> exp_list, Context mContext, PregExperienceListAct mActivity) {
		super(mContext);
		this.exp_list = exp_list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mActivity = mActivity;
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
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.preg_experience_list_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.time_tv.setText(exp_list.get(position).getDateline());
		holder.title_tv.setText(exp_list.get(position).getContent());
		holder.nickname_tv.setText(exp_list.get(position).getNickname());
		// The like count is set as text, so getLike_num supplies a String rather than a resource
		// id.
		holder.zan_num_tv.setText(exp_list.get(position).getLike_num());
		
		imageLoader.displayImage(exp_list.get(position).getFace(), holder.face_iv, PregImageOption.roundedBlueOptions);
		
		// Captured per bind, because a recycled row must open the author of its current post, not
		// of the post it showed before.
		final String uid = exp_list.get(position).getUid();
		
		holder.face_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IPregManager.launcher().startUserAct(mContext, uid);
			}
		});
		PregHomeTools.setAuthBackground(holder.authIv,exp_list.get(position).getLocalauth());
		// is_like is captured when the row is bound. A tap therefore decides like or cancel-like
		// from that value until the activity changes the data and the list is redrawn.
		final String is_like = exp_list.get(position).getIs_like();
		if("1".equals(is_like)){
			holder.zan_iv.setBackgroundResource(R.drawable.zan_ok);
			holder.zan_num_tv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
		}else{
			holder.zan_iv.setBackgroundResource(R.drawable.zan_no);
			holder.zan_num_tv.setTextColor(mContext.getResources().getColor(R.color.text_color_mid));
		}
		
		final String eid = exp_list.get(position).getExperience_id(); //经验ID
		holder.zan_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(is_like)){
					mActivity.pregExperiencecancleLike(eid,position);
				}else{
					mActivity.pregExperienceLike(eid,position);
				}
			}
		});
		
		// The delete icon is visible only on the viewer's own posts. Its listener is still
		// attached on every row, but a GONE view receives no clicks.
		if("1".equals(exp_list.get(position).getIs_myself())){
			holder.delete_iv.setVisibility(View.VISIBLE);
		}else {
			holder.delete_iv.setVisibility(View.GONE);
		}
		
		holder.delete_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.pregExperienceDelect(eid,position);
			}
		});
		
		// The last row hides the separator with INVISIBLE (4), which keeps its space, and uses the
		// bottom background. Other rows restore VISIBLE (0) and white, which a recycled former
		// last row needs.
		if(position==exp_list.size()-1){
			holder.slip_view.setVisibility(4);
			v.setBackgroundResource(R.drawable.item_bottom_background);
		}else{
			holder.slip_view.setVisibility(0);
			v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		
		return v;
	}
	
	
	private class ViewHolder {
		private TextView nickname_tv; //昵称 
		private ImageView face_iv; //头像
		private TextView title_tv; //标题
		private TextView time_tv; //时间
		private TextView zan_num_tv; //赞个数
		private ImageView zan_iv;//赞图标
		private ImageView delete_iv; //删除图标
		private View slip_view;
		private ImageView authIv;//认证
		
		public ViewHolder(View v) {
			face_iv = (ImageView)v.findViewById(R.id.face_iv);
			nickname_tv = (TextView)v.findViewById(R.id.nickname_tv);
			title_tv = (TextView)v.findViewById(R.id.title_tv);
			time_tv = (TextView)v.findViewById(R.id.time_tv);
			zan_num_tv = (TextView)v.findViewById(R.id.zan_num_tv);
			zan_iv = (ImageView)v.findViewById(R.id.zan_iv);
			delete_iv = (ImageView)v.findViewById(R.id.delete_iv);
			slip_view = (View)v.findViewById(R.id.slip_view);
			authIv = (ImageView) v.findViewById(R.id.auth_iv);
		}
	}
	
	/**
	 * This is the activity that handles like, cancel-like and delete requests. It is set once by
	 * the constructor.
	 */
	private PregExperienceListAct mActivity;
	
}
