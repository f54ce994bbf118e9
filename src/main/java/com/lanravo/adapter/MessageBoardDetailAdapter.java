/*
 * Binds message board replies into a list where each row shows the author's avatar, nickname,
 * emoji content, an optional replied-to nickname and a relative time. Emoji tags are turned into
 * HTML by EmojiUtils.convertTag, then into Spanned text by Html.fromHtml with the shared
 * emojiGetter. Tapping the avatar or a nickname hides the keyboard and emoji panel and opens that
 * user's profile. Tapping the top frame points the shared reply box at the comment's author and
 * shows the keyboard, while tapping elsewhere in the row only hides them. The emoji panel and edit
 * text belong to the hosting activity; the adapter only toggles them.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.MessageBoardDetailComment;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.widget.EmojiUtils;

import java.util.List;

public class MessageBoardDetailAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBoardDetailComment> msgBoardDetailComments;
	private Activity activity;
	private int screenHeight,screenWidth;
	private Html.ImageGetter emojiGetter;
	private LinearLayout emoji_ll;
	private EditText contentEditText;
	/**
	 * Public and overwritten on each top-frame tap with the uid of the tapped comment's author, so
	 * it holds the last tapped author rather than the value passed to the constructor.
	 */
	public String myUid;
	
	public MessageBoardDetailAdapter(Context context, Activity activity, List<MessageBoardDetailComment> msgBoardDetailComments,
												int screenWidth, int screenHeight, Html.ImageGetter emojiGetter,
												LinearLayout emoji_ll, EditText contentEditText, String myUid) {
		super();
		this.context = context;
		this.activity = activity;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.msgBoardDetailComments = msgBoardDetailComments;
		this.emojiGetter = emojiGetter;
		this.emoji_ll = emoji_ll;
		this.contentEditText = contentEditText;
		this.myUid = myUid;
	}

	@Override
	public int getCount() {
		return msgBoardDetailComments.size();
	}

	@Override
	public Object getItem(int position) {
		return msgBoardDetailComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates the row and caches its seven child views only when there is no recycled row;
		// reused rows keep their holder in the tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.message_board_details_lv_items, null);
			viewHolder = new ViewHolder();
			viewHolder.textTV = (EmojiTextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_text_tv);
			viewHolder.nicknameTV = (EmojiTextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_nickname_tv);
			viewHolder.cNicknameTV = (EmojiTextView) convertView.findViewById(R.id.message_board_cnickname_tv);
			viewHolder.replyTV = (TextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_reply_tv);
			viewHolder.timeTV = (TextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_time_tv);
			viewHolder.headPortraitIV = (ImageView) convertView.findViewById(com.lanravo.lib_adv.R.id.head_portrait_iv);
			viewHolder.frameTopRL = (RelativeLayout) convertView.findViewById(R.id.message_board_frame_top_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 没有数据时不会走到此方法，所以直接getItem(postion)
		try {
			// The whole bind runs inside one try, so an exception after this point leaves the rest
			// of the row as the recycled view last showed it.
			final MessageBoardDetailComment msgBoardDetailComment =	(MessageBoardDetailComment) getItem(position);
			String contentEjs = EmojiUtils.convertTag(context, msgBoardDetailComment.content);
			String nicknameEjs = EmojiUtils.convertTag(context, msgBoardDetailComment.nickname);
			String cnickname = msgBoardDetailComment.cnickname;
			Spanned content = Html.fromHtml(contentEjs, emojiGetter, null); 
			Spanned nickname = Html.fromHtml(nicknameEjs, emojiGetter, null);
			viewHolder.textTV.setText(content);
			viewHolder.nicknameTV.setText(nickname);
			
			// A non-empty cnickname means the comment answers someone, so both the reply label and
			// that nickname are shown. Otherwise both are hidden so a recycled row does not keep a
			// previous target.
			if (null != cnickname && !("").equals(cnickname)) {
				viewHolder.cNicknameTV.setVisibility(View.VISIBLE);
				viewHolder.replyTV.setVisibility(View.VISIBLE);
				String cnicknameEjs = EmojiUtils.convertTag(context, msgBoardDetailComment.cnickname);
				Spanned cnickname1 = Html.fromHtml(cnicknameEjs, emojiGetter, null);
				viewHolder.cNicknameTV.setText(cnickname1);
			}else {
				viewHolder.cNicknameTV.setVisibility(View.GONE);
				viewHolder.replyTV.setVisibility(View.GONE);
			}
			
			String dateline = msgBoardDetailComment.dateline;
			if (null != dateline && dateline.length() > 0) {
				// dateline is a numeric timestamp string: zero or below hides the time view,
				// though its text is still set. A non-numeric value throws NumberFormatException,
				// which the catch below swallows, so avatar and click binding for this row are
				// skipped.
				if (Long.parseLong(dateline) <= 0) {
					viewHolder.timeTV.setVisibility(View.GONE);
				}else {
					viewHolder.timeTV.setVisibility(View.VISIBLE);
				}
				viewHolder.timeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
			}else {
				viewHolder.timeTV.setVisibility(View.GONE);
			}
			
			String face = msgBoardDetailComment.face;
			// Only a face URL that is non-empty and different from Define.host is loaded; null, ""
			// or exactly Define.host shows the default head at once.
			if (null != face && !"".equals(face) && !face.equals(Define.host)) {
				viewHolder.headPortraitIV.setTag(face);
				// imageLoader is inherited from the base adapter. The callback writes into this
				// holder's image view, and a null bitmap falls back to the default head.
				imageLoader.loadImage(face, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						if (null !=  arg2) {
							viewHolder.headPortraitIV.setImageBitmap(arg2);
						}else {
							viewHolder.headPortraitIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
						}
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {}
				});
			}else {
				viewHolder.headPortraitIV.setTag(face);
				viewHolder.headPortraitIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
			}
			viewHolder.headPortraitIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The window-token call and Tools.hideInputBoard both run before leaving, so
					// the keyboard is down before the profile opens.
					imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
					Tools.hideInputBoard(activity);
					//隐藏表情列表
					if (emoji_ll.getVisibility() == View.VISIBLE) {
						emoji_ll.setVisibility(View.GONE);
					}
					// 点击进入个人主页
					Intent intent = new Intent(context, MineActivity.class);
					// The avatar opens the comment author's profile through the "uid" extra.
					intent.putExtra("uid", msgBoardDetailComment.uid);
					context.startActivity(intent);
				}
			});
			viewHolder.frameTopRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (emoji_ll.getVisibility() == View.VISIBLE) {
						emoji_ll.setVisibility(View.GONE);
					}
					//点击的时候获取最新回复的uid
					//如果记录的最新回复的uid跟自己uid不匹配
					myUid = msgBoardDetailComment.uid;
					if (!myUid.equals(Login.getUid(context))) {
						contentEditText.setHint("回复" + msgBoardDetailComment.nickname + ":");
					}
					InputMethodManager IMM = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Flag 2 is InputMethodManager.SHOW_FORCED. It is followed by
					// toggleSoftInput(SHOW_FORCED, HIDE_IMPLICIT) to force the keyboard up.
					IMM.showSoftInput(contentEditText, 2);//显示软键盘
					IMM.toggleSoftInput(2, 1);
				}
			});
			viewHolder.nicknameTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
					Tools.hideInputBoard(activity);
					//隐藏表情列表
					if (emoji_ll.getVisibility() == View.VISIBLE) {
						emoji_ll.setVisibility(View.GONE);
					}
					// 点击进入个人主页
					Intent intent = new Intent(context, MineActivity.class);
					intent.putExtra("uid", msgBoardDetailComment.uid);
					context.startActivity(intent);
				}
			});
			viewHolder.cNicknameTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
					Tools.hideInputBoard(activity);
					//隐藏表情列表
					if (emoji_ll.getVisibility() == View.VISIBLE) {
						emoji_ll.setVisibility(View.GONE);
					}
					// 点击进入个人主页
					Intent intent = new Intent(context, MineActivity.class);
					// Unlike the avatar and author nickname, this opens the profile of the user
					// being replied to, from cuid.
					intent.putExtra("uid", msgBoardDetailComment.cuid);
					context.startActivity(intent);
				}
			});
			// Taps elsewhere on the row only dismiss the keyboard and emoji panel; any exception
			// there is printed and ignored.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Tools.hideInputBoard(activity);
						//隐藏表情列表
						if (emoji_ll.getVisibility() == View.VISIBLE) {
							emoji_ll.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch (OutOfMemoryError e) {
			// On OutOfMemoryError, garbage collection is requested and the row is returned as far
			// as it was bound, instead of the list crashing.
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		EmojiTextView textTV;
		EmojiTextView nicknameTV;
		EmojiTextView cNicknameTV;
		TextView replyTV;
		TextView timeTV;
		ImageView headPortraitIV;//头像
		RelativeLayout frameTopRL;//边框
	}
}
