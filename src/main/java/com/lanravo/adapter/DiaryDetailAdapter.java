/*
 * Binds a list of comments into rows showing the commenter's avatar, nickname, text and a relative
 * time, reusing rows through a ViewHolder in the view tag. Tapping the avatar opens MineActivity
 * for that comment's uid, with -1 as the last argument.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Comment;
import com.lanravo.lib_adv.utils.OptionsManager;

import java.util.List;

public class DiaryDetailAdapter extends BaseAdapter {
	static class ViewHolder {
		public ImageView headimageIV;
		public TextView nicknameTV;
		public TextView contentTV;
		public TextView timeTV;
	}

	private LayoutInflater mInflater;
	private List<Comment> commentlist;
	private Context context;

	public DiaryDetailAdapter(Context context, List<Comment> commentlist) {
		this.context = context;
		this.commentlist = commentlist;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return commentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return  commentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final Comment comment = commentlist.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.micro_diary_comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.headimageIV = (ImageView) convertView.findViewById(R.id.micro_diary_comment_account_headimage_iv);			
			holder.nicknameTV = (TextView) convertView.findViewById(R.id.micro_diary_comment_nickname_tv);
			holder.contentTV = (TextView) convertView.findViewById(R.id.micro_diary_comment_content_tv);
			holder.timeTV = (TextView) convertView.findViewById(R.id.micro_diary_comment_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Bound on every call so a recycled row opens the profile of the comment it shows
		holder.headimageIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MineActivity.startInstance(context,comment.uid,-1);
			}
		});
	
		holder.nicknameTV.setText(comment.nickname);
		holder.contentTV.setText(comment.content);
		
		// dateline is parsed as a long and turned into a relative time string by
		// Tools.getDiffByTimeStampString; a non-numeric value throws.
		holder.timeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(comment.dateline)));	
		String face = comment.face;
		
		// An avatar is loaded only when face is non-null, non-empty and not equal to
		// BaseDefine.host. The uid goes into the tag in both branches.
		if(face!=null&&!"".equals(face)&&!face.equals(BaseDefine.host)){
			
			holder.headimageIV.setTag(comment.uid);		
			// displayImage binds the result straight to the view with the shared
			// OptionsManager.options, rather than through a loading listener as the diary adapters
			// do.
			imageLoader.displayImage(face, holder.headimageIV,OptionsManager.options);
			
			}else{
				holder.headimageIV.setTag(comment.uid);
				
				
			}
		return convertView;
	}


}
