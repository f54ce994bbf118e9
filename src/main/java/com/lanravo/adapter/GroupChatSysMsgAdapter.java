/*
 * Builds one row per group-chat system notice, showing its title, content, relative time and an
 * icon, plus either an action button or a status label chosen from the notice's type and state
 * codes. Tapping the button runs the owning GroupChatSysMsgActivity's noticeProc with the notice's
 * nid and "1" on that activity's executorService. When noticeProc returns true, the button is
 * swapped for a status label on the UI thread. Tapping the row opens a settings screen, a group
 * page or a user page, chosen from the same codes. The list is kept by reference, so getCount and
 * getView always read its current contents.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatSysMsgActivity;
import com.lanravo.MaMaHelp.GroupChatSysMsgSetActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.domain.NoticeList;

import java.util.List;

public class GroupChatSysMsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NoticeList> noticeLists;
	private Context context;
	/**
	 * Owning screen; it supplies the executorService and noticeProc used by the button, and
	 * runOnUiThread for posting the result back.
	 */
	private GroupChatSysMsgActivity groupChatSysMsgActivity;

	/**
	 * Stores the caller's list reference as is, so items the caller adds or removes show up on the
	 * next getCount and getView.
	 */
	public GroupChatSysMsgAdapter(Context context, List<NoticeList> noticeLists,GroupChatSysMsgActivity groupChatSysMsgActivity) {
		this.context = context;
		this.noticeLists = noticeLists;
		this.groupChatSysMsgActivity =groupChatSysMsgActivity;
	}

	public int getCount() {
		return noticeLists.size();
	}

	public Object getItem(int position) {
		return noticeLists.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			// A new row is inflated on every call and convertView is not reused, so each row gets
			// its own holder and listeners bound to that row's notice.
			view = View.inflate(context, R.layout.groupchat_system_news, null);
			ViewHolder holder;
				holder = new ViewHolder();
				// A position at or past the end of the list skips all binding and returns the bare
				// inflated row instead of throwing.
				if(position<noticeLists.size()){
					// The notice and its codes are held in final or effectively final locals so
					// the click and image-load callbacks can still read them after getView
					// returns.
					final NoticeList noticeList=noticeLists.get(position);
					String state=noticeList.state;
					final String type=noticeList.type;
					final String fuid=noticeList.fuid;
					final String gid=noticeList.gid;
					String pic_url=noticeList.icon;
					String nid=noticeList.nid;
				
				holder.groupchatIconIV = (ImageView) view.findViewById(R.id.groupchat_icon_iv);
				holder.groupchatNameTV = (TextView) view.findViewById(R.id.groupchat_name_tv);
				holder.groupchatContentTV = (TextView) view.findViewById(R.id.groupchat_content_tv);
				holder.okTV = (TextView) view.findViewById(R.id.ok_tv);
				holder.msgTimeTV = (TextView) view.findViewById(R.id.system_msg_time_tv);
					
				view.setTag(holder);
				
				// dateline must be a numeric timestamp string; a null or non-numeric value throws
				// here, the outer catch logs it, and the row is returned with no text, button or
				// icon bound.
				holder.msgTimeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(noticeList.dateline)));
				holder.groupchatNameTV.setText(noticeList.title);
				holder.groupchatContentTV.setText(noticeList.content);
				
				holder.okBtn = (Button) view.findViewById(com.lanravo.lib_adv.R.id.ok_btn);
				// The tap does the network-side work off the UI thread and changes only this row's
				// views, not the notice's stored state.
				holder.okBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						((GroupChatSysMsgActivity)groupChatSysMsgActivity).executorService.execute(new Runnable() {
							
							@Override
							public void run() {
								// noticeProc runs on the executor thread; only a true result
								// changes the views, and false leaves the button as it was.
								if(groupChatSysMsgActivity.noticeProc(nid, "1")){
									// View changes must happen on the UI thread, so the result is
									// posted back through the activity.
									groupChatSysMsgActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// These branches produce the same button and label as
											// the state "1" case of the binding below, so a row
											// updated here matches how a notice with state "1" is
											// drawn.
											if("1".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.VISIBLE);
												holder.okTV.setText("已加入");
											}else if("2".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.VISIBLE);
												holder.okTV.setText("已通过");
											}else if("3".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.GONE);
											}else if("4".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.GONE);
											}else if("5".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.GONE);
											}else if("6".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.VISIBLE);
												holder.okTV.setText("已申请");
											}else if("7".equals(type)){
												holder.okBtn.setVisibility(View.GONE);
												holder.okTV.setVisibility(View.GONE);
											}
										}
									});
								}
							}
						});
					}
				});

				// A remote load starts only for a non-empty URL that is not just the bare
				// Define.host; otherwise the type-based default icon is set immediately.
				if(pic_url!=null&&!"".equals(pic_url)&&!pic_url.equals(Define.host)){
					holder.groupchatIconIV.setTag(pic_url);
					imageLoader.loadImage(pic_url, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null){
							holder.groupchatIconIV.setImageBitmap(loadedImage);
						}else{
							//原来是默认图片
							if("1".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
							}else if("2".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
							}else if("3".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
							}else if("4".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
							}else if("5".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
							}else if("6".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
							}else if("7".equals(type)){
								holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
							}
						}
					}
				});	
				}else{
					holder.groupchatIconIV.setTag(pic_url);
					if("1".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
					}else if("2".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
					}else if("3".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
					}else if("4".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
					}else if("5".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
					}else if("6".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.group_head);
					}else if("7".equals(type)){
						holder.groupchatIconIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
					}
				}
				
				//设置点击状态的按钮
				if("0".equals(state)){//未操作
					if("1".equals(type)){
						holder.okBtn.setVisibility(View.VISIBLE);
						holder.okTV.setVisibility(View.GONE);
						holder.okBtn.setText("加入该群");
					}else if("2".equals(type)){
						holder.okBtn.setVisibility(View.VISIBLE);
						holder.okTV.setVisibility(View.GONE);
						holder.okBtn.setText("通过申请");
					}else if("3".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("4".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("5".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("6".equals(type)){
						holder.okBtn.setVisibility(View.VISIBLE);
						holder.okTV.setVisibility(View.GONE);
						holder.okBtn.setText("申请加入");
					}else if("7".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}
				}else if("1".equals(state)){//同意
					if("1".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已加入");
					}else if("2".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已通过");
					}else if("3".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("4".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("5".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("6".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已申请");
					}else if("7".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}
				}else if("2".equals(state)){//拒绝
					if("1".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已拒绝");
					}else if("2".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已拒绝");
					}else if("3".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("4".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("5".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("6".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已拒绝");
					}else if("7".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}
				}else if("3".equals(state)){//忽略
					if("1".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已忽略");
					}else if("2".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已忽略");
					}else if("3".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("4".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("5".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}else if("6".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.VISIBLE);
						holder.okTV.setText("已忽略");
					}else if("7".equals(type)){
						holder.okBtn.setVisibility(View.GONE);
						holder.okTV.setVisibility(View.GONE);
					}
				}
			
				// Taps route by type, and for types 1, 2 and 6 also by state. State "0" opens
				// GroupChatSysMsgSetActivity with the whole notice. Any other state opens the
				// group page with gid, or MineActivity with fuid for type 2. Type 4 always opens
				// the group page, types 5 and 7 always open the user page, and type 3 does
				// nothing.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							if("1".equals(type)){
								if("0".equals(state)){
									//设置申请
									Intent intent=new Intent(context, GroupChatSysMsgSetActivity.class);
									// The notice is passed whole as an extra, so NoticeList has to
									// be a type that Intent.putExtra accepts.
									intent.putExtra("noticeList", noticeList);
									context.startActivity(intent);
								}else{
									//进入群聊页
									Intent intent = new Intent(context, GroupChatDetailMemberNew.class);
									intent.putExtra("gid",gid);
									// The flag extra carries the list screen's class name as a
									// plain string for GroupChatDetailMemberNew to read.
									intent.putExtra("flag","GroupChatSysMsgActivity");
									context.startActivity(intent);
								}
							}else if("2".equals(type)){
								if("0".equals(state)){
									//设置申请
									Intent intent=new Intent(context, GroupChatSysMsgSetActivity.class);
									intent.putExtra("noticeList", noticeList);
									context.startActivity(intent);
								}else{
									//进入个人页
									Intent intent=new Intent(context,MineActivity.class);
									intent.putExtra("uid", fuid);
									context.startActivity(intent);
								}
							}else if("3".equals(type)){
								
							}else if("4".equals(type)){
								//进入群聊页
								Intent intent = new Intent(context, GroupChatDetailMemberNew.class);
								intent.putExtra("gid",gid);
								intent.putExtra("flag","GroupChatSysMsgActivity");
								context.startActivity(intent);
							}else if("5".equals(type)){
								//进入个人页
								Intent intent=new Intent(context,MineActivity.class);
								intent.putExtra("uid", fuid);
								context.startActivity(intent);
							}else if("6".equals(type)){
								if("0".equals(state)){
									//设置申请
									Intent intent=new Intent(context, GroupChatSysMsgSetActivity.class);
									intent.putExtra("noticeList", noticeList);
									context.startActivity(intent);
								}else{
									//进入群聊页
									Intent intent = new Intent(context, GroupChatDetailMemberNew.class);
									intent.putExtra("gid",gid);
									intent.putExtra("flag","GroupChatSysMsgActivity");
									context.startActivity(intent);
								}
							}else if("7".equals(type)){
								//进入个人页
								Intent intent=new Intent(context,MineActivity.class);
								intent.putExtra("uid", fuid);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							// A failure while building or starting an intent is only logged; the
							// tap then has no effect.
							e.printStackTrace();
						}
					}
				});
				}
			} catch (Exception e) {
			// Any binding exception is only logged, and whatever view exists is returned: partly
			// bound, or null if inflation itself failed.
			e.printStackTrace();
		}
		return view;
	}

	
	/**
	 * Per-row holder; it is created fresh on each getView call, stored as the row's tag, and
	 * captured by the click and image callbacks.
	 */
	static class ViewHolder {
		ImageView groupchatIconIV;
		TextView groupchatNameTV;
		TextView groupchatContentTV;
		Button okBtn;
		TextView okTV;
		TextView msgTimeTV;
	}
	
}
