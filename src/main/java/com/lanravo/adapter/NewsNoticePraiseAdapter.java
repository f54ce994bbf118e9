/*
 * Binds praise notifications into a list. Each row shows the acting user's avatar, badges,
 * nickname and description, the time, the action text and the praised content, and the first older
 * notice is marked with a history tip. A tap on the user area opens that user's page. A tap on the
 * row opens the topic at its floor when a topic id exists. A long press offers deletion, which is
 * handed to NewsNoticePraiseActivity together with the row position.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.NewsNoticePraiseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.model.NoticeNewPraiseInfo;
import com.lanravo.MaMaHelp.ui.BottomSelectedDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class NewsNoticePraiseAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<NoticeNewPraiseInfo.NoticeNewPraiseItem> mData = new ArrayList<NoticeNewPraiseInfo.NoticeNewPraiseItem>();
	/**
	 * Set once the history tip has been placed during a pass from the top, and cleared whenever
	 * row 0 is bound.
	 */
	private boolean hasHistoryItem = false;

	public NewsNoticePraiseAdapter(Activity activity,ArrayList<NoticeNewPraiseInfo.NoticeNewPraiseItem> data) {
		mActivity = activity;
		if (data != null) {
			mData = data;
		}
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return (mData == null) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.news_notice_reply_item, null);

			holder = new ViewHolder();
			holder.reply_user_iv = (ImageView) convertView.findViewById(R.id.reply_user_iv);
			holder.reply_user_type_iv = (ImageView) convertView.findViewById(R.id.reply_user_type_iv);
			holder.reply_user_lv_iv = (ImageView) convertView.findViewById(R.id.reply_user_lv_iv);
			holder.reply_user_nickname = (TextView) convertView.findViewById(R.id.reply_user_nickname);
			holder.reply_date = (TextView) convertView.findViewById(R.id.reply_date);
			holder.reply_user_state = (TextView) convertView.findViewById(R.id.reply_user_state);
			holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
			holder.myself_reply_content = (TextView) convertView.findViewById(R.id.myself_reply_content);
			holder.history_tip_ll = (LinearLayout) convertView.findViewById(R.id.history_tip_ll);
			holder.user_rl = (RelativeLayout) convertView.findViewById(R.id.user_rl);
			holder.oper_ll = (LinearLayout) convertView.findViewById(R.id.oper_ll);
			// The operation area is hidden once at inflate time; nothing in this adapter shows it
			// again.
			holder.oper_ll.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NoticeNewPraiseInfo.NoticeNewPraiseItem praiseItem = mData.get(position);
		if (praiseItem != null) {
			
			// Binding row 0 starts a new top-down pass, so the flag is cleared and the tip can be
			// placed again.
			if(position == 0){
				hasHistoryItem = false;
			}
			
			// The tip goes on the first row whose is_new is "0". For example, is_new values
			// "1","1","0","0" bound from the top put the tip on row 2 only. Because the flag lives
			// in the adapter, this holds when rows are bound in order from row 0.
			if(!hasHistoryItem && "0".equals(praiseItem.is_new)){
				hasHistoryItem = true;
				holder.history_tip_ll.setVisibility(View.VISIBLE);
			}else{
				holder.history_tip_ll.setVisibility(View.GONE);
			}
			
			// 显示数据
			if (praiseItem.user != null) {
				imageLoader.displayImage(praiseItem.user.face, holder.reply_user_iv, roundedOptions);
				
				// Identity and level badges show only when their URL is non-empty. Otherwise they
				// are hidden, so a recycled row does not keep an old badge.
				if(!StringUtils.isEmpty(praiseItem.user.identity_icon)){
					holder.reply_user_type_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(praiseItem.user.identity_icon, holder.reply_user_type_iv, roundedOptions);
				}else{
					holder.reply_user_type_iv.setVisibility(View.GONE);
				}
				
				if(!StringUtils.isEmpty(praiseItem.user.lvicon)){
					holder.reply_user_lv_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(praiseItem.user.lvicon, holder.reply_user_lv_iv, roundedOptions);
				}else{
					holder.reply_user_lv_iv.setVisibility(View.GONE);
				}
				
				holder.reply_user_nickname.setText(praiseItem.user.nickname);
				holder.reply_user_state.setText(praiseItem.user.user_bbtype_describe);
				
				// The user area opens the profile only when uid is non-empty.
				if(!TextUtils.isEmpty(praiseItem.user.uid)) {

					holder.user_rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MineActivity.startInstance(mActivity, praiseItem.user.uid);
						}
					});
				}
			}

			holder.reply_date.setText(praiseItem.date_time);
			
			// act_text and the praised content are each hidden when empty. The content goes
			// through the activity's emoji rendering, so mActivity must be a BaseActivity.
			if (praiseItem.act_data != null) {
				
				if(!StringUtils.isEmpty(praiseItem.act_text)){
					holder.reply_content.setVisibility(View.VISIBLE);
					holder.reply_content.setText(praiseItem.act_text);
				}else{
					holder.reply_content.setVisibility(View.GONE);
				}
				
				String _content = praiseItem.act_data.content;
				if(!StringUtils.isEmpty(_content)){
					holder.myself_reply_content.setVisibility(View.VISIBLE);
					
					((BaseActivity) mActivity).setEmojiTextView(holder.myself_reply_content, _content);
					
				}else{
					holder.myself_reply_content.setVisibility(View.GONE);
				}								
			}
			
			// A row tap needs a topic id. The floor is parsed with 0 as the default and passed
			// with "21" to the topic page.
			if(praiseItem.act_data != null && !StringUtils.isEmpty(praiseItem.act_data.tid)){
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {										
						int _floor = (Integer) Tools.parseSimpleObject(praiseItem.act_data.floor,0);
						TopicDetailActivity.startTopicDetailAct(mActivity,praiseItem.act_data.tid,_floor,"21");						
					}
				});
			}	
			
			// Passes notify_id, dateline and this row's position to the delete sheet and consumes
			// the long press.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDelDialog(praiseItem.notify_id,praiseItem.dateline,position);
					return true;
				}
			});
		}

		return convertView;
	}

	/**
	 * Deletion is forwarded only when mActivity's class is exactly NewsNoticePraiseActivity.
	 * getClass().equals excludes subclasses, so any other host ignores the choice.
	 */
	private void showDelDialog(final String notify_id,final String dataline,final int xposition){
		final BottomSelectedDialog dialog = new BottomSelectedDialog(mActivity);
		final String [] items = {"删除","取消"};
		dialog.setItems(items);
		dialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
			@Override
			public void onDialogSelected(Dialog dialog, int position, String txt) {
				dialog.dismiss();
				if(items != null && items.length > position){
					if(items[position].equals(txt)){						
						if(position == 0){		
							if(mActivity != null && mActivity.getClass().equals(NewsNoticePraiseActivity.class)){							
								((NewsNoticePraiseActivity) mActivity).deleteNotice(notify_id,dataline,xposition);
							}							
						}															
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Row views looked up once at inflate time and kept as the row view's tag.
	 */
	static class ViewHolder {
		ImageView reply_user_iv;
		ImageView reply_user_type_iv;
		ImageView reply_user_lv_iv;
		TextView reply_user_nickname;
		TextView reply_date;
		TextView reply_user_state;
		TextView reply_content;
		TextView myself_reply_content;
		LinearLayout history_tip_ll;
		RelativeLayout user_rl;
		LinearLayout oper_ll;
	}
}
