/*
 * Binds group notification rows into a list, each showing an icon, title and content plus an
 * action button whose label, color and click handler depend on the notice's type, state and
 * is_join values. Button taps and the approve/reject sheet forward to NewsNoticeGroupController
 * through dealNewsNoticeGroup and joinGroup. A long press offers deletion through
 * deleteGroupNotice. A row tap goes through itmeTurn to a user page, the group chat or the group
 * member page. The adapter reads the caller's list itself rather than a copy.
 */
package com.lanravo.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.controller.NewsNoticeGroupController;
import com.lanravo.MaMaHelp.ui.BottomSelectedDialog;
import com.lanravo.domain.NoticeList;

import java.util.ArrayList;

public class NewsNoticeGroupAdapter extends BaseAdapter{

	private BaseActivity mActivity =  null;
	private ArrayList<NoticeList> mData = new ArrayList<NoticeList>();
	/**
	 * Two round-image settings with the same caching; they differ only in the placeholder drawable
	 * used while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions mRoundedOptionsGroup,mRoundedOptionsUser;
	/**
	 * Button and dialog handlers check this for null and skip their call when it is null.
	 */
	private NewsNoticeGroupController mGroupController;
	
	public NewsNoticeGroupAdapter(BaseActivity acitivty,ArrayList<NoticeList> data,NewsNoticeGroupController controller){
		mActivity = acitivty;
		// A null list keeps the empty list from the field initializer, so getCount returns 0.
		if(data != null){
			mData = data;
		}
		mGroupController = controller;
		
		// RoundedBitmapDisplayer takes a corner radius in pixels, so 360 turns any icon up to 720
		// pixels across into a circle.
		mRoundedOptionsGroup = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.group_head)
		.showImageOnLoading(R.drawable.group_head)
		.showImageOnFail(R.drawable.group_head)		
		.displayer(new RoundedBitmapDisplayer(360))
		.build();
		
		mRoundedOptionsUser = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_user_head_round)
		.showImageOnLoading(R.drawable.default_user_head_round)
		.showImageOnFail(R.drawable.default_user_head_round)		
		.displayer(new RoundedBitmapDisplayer(360))
		.build();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated once and its views are cached in a ViewHolder tag. Recycled rows
		// reuse that holder, so everything set below is rebound for every position.
		if (convertView == null) {
			convertView = View.inflate(mActivity,R.layout.news_notice_group_item, null);
			
			holder = new ViewHolder();
			holder.group_notice_user_iv = (ImageView) convertView.findViewById(R.id.group_notice_user_iv);
			holder.group_notice_title = (TextView) convertView.findViewById(R.id.group_notice_title);
			holder.group_notice_content = (TextView) convertView.findViewById(R.id.group_notice_content);
			holder.group_notice_oper = (TextView) convertView.findViewById(R.id.group_notice_oper);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final NoticeList noticeList = mData.get(position);
		if(noticeList != null){
			// 显示信息
			String _msg_type = noticeList.type;
			// Types 2, 5 and 7 are about a user, so their icon uses the round user placeholder.
			// Every other type uses the group placeholder.
			if("2".equals(_msg_type) || "5".equals(_msg_type) || "7".equals(_msg_type)){
				imageLoader.displayImage(noticeList.icon, holder.group_notice_user_iv, mRoundedOptionsUser);		
			}else{
				imageLoader.displayImage(noticeList.icon, holder.group_notice_user_iv, mRoundedOptionsGroup);	
			}
			
			holder.group_notice_title.setText(noticeList.title);
			holder.group_notice_content.setText(noticeList.content);
			
			// 处理按钮
			String _msg_state = noticeList.state;
			// The button is hidden first so a recycled row does not keep the previous notice's
			// button. The branches below show it again only where an action or result applies.
			hideBtn(holder.group_notice_oper);
			
			if("1".equals(_msg_type)){ // 1为加入群
				
				if(!"1".equals(noticeList.is_join)){ // 已加入的不显示
					
					// Only an unhandled notice (state "0") gets the red button. Tapping it sends
					// state "1" to the controller for this nid.
					if("0".equals(_msg_state)){ // 处理状态
						showRedBtn(holder.group_notice_oper);
						holder.group_notice_oper.setText("同意加入");
						holder.group_notice_oper.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mGroupController != null){
									mGroupController.dealNewsNoticeGroup(noticeList.nid,"1");
								}
							}
						});						
					}			
				}
				
			}else if("2".equals(_msg_type)){ // 2为管理员审核加入				
				
				if(!"1".equals(noticeList.is_join)){ // 已加入的不显示
					
					if("0".equals(_msg_state)){ // 处理状态 0为无状态或处理中 1为已同意 2为已拒绝				
						// An unhandled request opens the pass/reject sheet. States "1" and "2"
						// instead show a gray label with the outcome.
						showRedBtn(holder.group_notice_oper);
						holder.group_notice_oper.setText("处理申请");
						holder.group_notice_oper.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showOperDialog(noticeList.nid);
							}
						});						
					}else if("1".equals(_msg_state)){							
						showGrayBtn(holder.group_notice_oper);
						holder.group_notice_oper.setText("已通过");					
					}else if("2".equals(_msg_state)){							
						showGrayBtn(holder.group_notice_oper);
						holder.group_notice_oper.setText("已拒绝");											
					}						
				}					
			
			}else if("6".equals(_msg_type)){ // 6为邀请你加入　
				
				if(!"1".equals(noticeList.is_join)){ // 已加入的不显示
					
					if("0".equals(_msg_state)){ // 处理状态 0为无状态
						showRedBtn(holder.group_notice_oper);
						holder.group_notice_oper.setText("申请加入");
						holder.group_notice_oper.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mGroupController != null){
									// gid is parsed with -1 given as the default. A result of 0 or
									// more calls joinGroup, and anything below 0 shows a toast.
									int _gid = (Integer) Tools.parseSimpleObject(noticeList.gid, -1);
									if(_gid > -1){
										mGroupController.joinGroup(_gid);
									}else{
										mActivity.showShortToast("群ID错误");
									}									
								}
							}
						});	
					}
					
				}
				
			}				
					
			// The row tap and long press are attached for every non-null notice, whatever its
			// type.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itmeTurn(noticeList);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					showDelDialog(noticeList.nid);
					return true;
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Routes a tapped notice. A dissolved group (is_del "1") only shows a toast. Types 2, 5 and 7
	 * open the sender's user page, and types 1, 4, 6, 8, 9 and 10 go through turnGroup. Type 3 and
	 * any unlisted type do nothing.
	 */
	private void itmeTurn(NoticeList noticeList) {
		
		if(noticeList != null){
			
			if("1".equals(noticeList.is_del)){ // 是否删除 1已删除 0否
				mActivity.showShortToast("抱歉，此群已被解散");
				return;
			}
			
			String _msg_type = noticeList.type;
			
			if("1".equals(_msg_type)){ // 1为加入群
				turnGroup(noticeList);
			
			}else if("2".equals(_msg_type)){ // 2为管理员审核加入			
				
				// 跳转到用户
				startUserPage(noticeList);
				
			}else if("3".equals(_msg_type)){ // 3为建群成功	

			
			}else if("4".equals(_msg_type)){ // 4为群被管理员解散				
								
				turnGroup(noticeList);
			
			}else if("5".equals(_msg_type)){ // 5为加好友请求回复 状态　1为通过　2为拒绝
				
				// 跳转到用户
				startUserPage(noticeList);
				
				
			}else if("6".equals(_msg_type)){ // 6为邀请你加入　

				turnGroup(noticeList);

			}else if("7".equals(_msg_type)){ // 7为加好友请求　状态　1为通过　2为拒绝
				
				// 跳转到用户
				startUserPage(noticeList);
				
			}else if("8".equals(_msg_type)){ // 8为解散群通知			
								
				turnGroup(noticeList);
				
			}else if("9".equals(_msg_type)){ // 9为踢出群通知
				
				turnGroup(noticeList);		
				
			}else if("10".equals(_msg_type)){ // 10为热门话题邀请
				
				turnGroup(noticeList);
	
			}		
		}
	}

	/**
	 * Needs both the notice and the activity. Joined groups open the chat. Otherwise visible "1"
	 * opens the member page, "2" shows a private-group toast, and any other value does nothing.
	 */
	private void turnGroup(NoticeList noticeList) {
		if(noticeList != null && mActivity != null){					
			if("1".equals(noticeList.is_join)){ // 是否已加入该群 1为已加入 0为未加入
				startGroupChat(noticeList); // 跳转到聊天页面
			}else{
				if("1".equals(noticeList.visible)){ // 是否显示群 1为显示 2为不显示
					startGroupDetailMember(noticeList); // 跳转到群成员页面
				}else if("2".equals(noticeList.visible)){
					mActivity.showShortToast("此群为私密群，需成员邀请加入");				
				}
			}
		}	
	}
	
	/**
	 * The notice's fuid, the other user, is passed as the "uid" extra.
	 */
	private void startUserPage(NoticeList noticeList) {
		Intent intent = new Intent(mActivity,MineActivity.class);	
		intent.putExtra("uid",noticeList.fuid);
		mActivity.startActivity(intent);
	}

	private void startGroupChat(NoticeList noticeList) {
		GroupChatActivity.startInstance(mActivity, noticeList.gid, "", "4");
	}

	private void startGroupDetailMember(
			NoticeList noticeList) {
		GroupChatDetailMemberNew.startInstanceFroResult(mActivity, noticeList.gid, -1);
	}
	
	/**
	 * Bottom sheet for an admin review. Item 0 sends state "1" and item 1 sends state "2" to
	 * dealNewsNoticeGroup for notify_id. Item 2 only closes the sheet.
	 */
	private void showOperDialog(final String notify_id){
		final BottomSelectedDialog dialog = new BottomSelectedDialog(mActivity);
		final String [] items = {"通过","拒绝","取消"};
		dialog.setItems(items);
		dialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
			@Override
			public void onDialogSelected(Dialog dialog, int position, String txt) {
				// The sheet is closed first, so it goes away whichever item was picked.
				dialog.dismiss();
				// Acts only when the position is inside the array and the reported text matches
				// that item, so a mismatched callback changes nothing.
				if(items != null && items.length > position){
					if(items[position].equals(txt)){						
						if(position == 0){							
							if(mGroupController != null){
								mGroupController.dealNewsNoticeGroup(notify_id,"1");
							}
						}else if(position == 1){						
							if(mGroupController != null){
								mGroupController.dealNewsNoticeGroup(notify_id,"2");
							}
						}else if(position == 2){
							dialog.dismiss();
						}									
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Long-press sheet: only item 0 deletes the notice through the controller, and "取消" just
	 * closes the sheet.
	 */
	private void showDelDialog(final String notify_id){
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
							mGroupController.deleteGroupNotice(notify_id);
						}								
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Makes the button visible with red text and a red background. A null view is ignored, and
	 * showGrayBtn does the same with gray.
	 */
	private void showRedBtn(TextView text) {
		if(text != null){
			text.setVisibility(View.VISIBLE);
			text.setTextColor(mActivity.getResources().getColor(R.color.red_1));		
			text.setBackgroundResource(R.drawable.grid_red_1);
		}
	}

	private void showGrayBtn(TextView text) {
		if(text != null){
			text.setVisibility(View.VISIBLE);
			text.setTextColor(mActivity.getResources().getColor(R.color.gray_9));	
			text.setBackgroundResource(R.drawable.grid_gray_9);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a row without an action keeps no space for the button.
	 */
	private void hideBtn(TextView text) {
		if(text != null){
			text.setVisibility(View.GONE);		
		}
	}	

	/**
	 * Holds the four row views looked up at inflate time, stored as the row view's tag.
	 */
	static class ViewHolder {
		
		TextView group_notice_content;
		TextView group_notice_oper;
		TextView group_notice_title;
		ImageView group_notice_user_iv;		
	}
}
