/*
 * Binds unread comment notices into rows showing the commenter's avatar, nickname and comment
 * text, the board content it belongs to, a thumbnail and a relative time. Text fields pass through
 * EmojiUtils.convertTag and Html.fromHtml with the shared emojiGetter. While
 * MessageBoardNewsActivity.mBusy is true, no image loads start and placeholders are shown. Tapping
 * the avatar opens the commenter's profile, and tapping the row opens the board detail screen for
 * the notice's bid.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MessageBoardDetailActivity;
import com.lanravo.MaMaHelp.MessageBoardNewsActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.CommentUnlist;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.widget.EmojiUtils;

import java.util.List;

public class MessageBoardNewsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so changes appear only
	 * after the adapter is notified.
	 */
	private List<CommentUnlist> commentUnlists;
	private Activity activity;
	private Html.ImageGetter emojiGetter;
	
	public MessageBoardNewsAdapter(Context context, Activity activity, List<CommentUnlist> commentUnlists,
			Html.ImageGetter emojiGetter) {
		super();
		this.context = context;
		this.activity = activity;
		this.commentUnlists = commentUnlists;
		this.emojiGetter = emojiGetter;
	}

	@Override
	public int getCount() {
		return commentUnlists.size();
	}

	@Override
	public Object getItem(int position) {
		return commentUnlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a missing convertView causes inflation and holder creation; recycled rows reuse the
		// holder kept in their tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.message_board_news_lv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textTV = (EmojiTextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_text_tv);
			viewHolder.nicknameTV = (EmojiTextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_nickname_tv);
			viewHolder.themeTV = (EmojiTextView) convertView.findViewById(R.id.message_board_news_theme_tv);
			viewHolder.timeTV = (TextView) convertView.findViewById(com.lanravo.lib_adv.R.id.message_board_time_tv);
			viewHolder.headPortraitIV = (ImageView) convertView.findViewById(com.lanravo.lib_adv.R.id.head_portrait_iv);
			viewHolder.newsPhotoIV = (ImageView) convertView.findViewById(R.id.message_board_news_photo_iv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}   
		try {
			// All binding below sits in one try, so an exception stops the rest of this row's
			// setup.
			final CommentUnlist commentUnlist = (CommentUnlist) getItem(position);
			String contentEjs = EmojiUtils.convertTag(context, commentUnlist.content);
			String nicknameEjs = EmojiUtils.convertTag(context, commentUnlist.nickname);
			String boardContentEjs = EmojiUtils.convertTag(context, commentUnlist.board_content);
			Spanned content = Html.fromHtml(contentEjs, emojiGetter, null); 
			Spanned nickname = Html.fromHtml(nicknameEjs, emojiGetter, null);
			Spanned boardContent = Html.fromHtml(boardContentEjs, emojiGetter, null); 
			viewHolder.textTV.setText(content);
			viewHolder.nicknameTV.setText(nickname);
			viewHolder.themeTV.setText(boardContent);
			String dateline = commentUnlist.dateline;
			if (null != dateline && dateline.length() > 0) {
				// A value of 0 or below hides the time view, though its text is still set. An
				// empty or null string also hides it. A non-number throws and is caught below,
				// skipping image and click binding for the row.
				if (Long.parseLong(dateline) <= 0) {
					viewHolder.timeTV.setVisibility(View.GONE);
				}else {
					viewHolder.timeTV.setVisibility(View.VISIBLE);
				}
				viewHolder.timeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
			}else {
				viewHolder.timeTV.setVisibility(View.GONE);
			}
			String face = commentUnlist.face;
			// Loads only when face is non-empty, not equal to Define.host and the static mBusy
			// flag is false. Otherwise the default head is shown at once, so a row bound while
			// mBusy is true keeps that placeholder until it is bound again.
			if (null != face && !"".equals(face) && !face.equals(Define.host) && !MessageBoardNewsActivity.mBusy) {
				viewHolder.headPortraitIV.setTag(face);
				imageLoader.loadImage(face, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						if (null != arg2) {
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
			// Follows the same rule as the avatar, but the fallback here is a plain ColorDrawable
			// in load_color. A null bitmap from the loader gets that fallback too.
			String thumb = commentUnlist.thumb;
			if (null != thumb && !"".equals(thumb) && !thumb.equals(Define.host) && !MessageBoardNewsActivity.mBusy) {
				viewHolder.newsPhotoIV.setTag(thumb);
				imageLoader.loadImage(thumb, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						if (null != arg2) {
							viewHolder.newsPhotoIV.setImageBitmap(arg2);
						}else {
							viewHolder.newsPhotoIV.setImageDrawable(new ColorDrawable(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color)));
						}
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {}
				});
			}else {
				viewHolder.newsPhotoIV.setTag(thumb);
				viewHolder.newsPhotoIV.setImageDrawable(new ColorDrawable(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color)));
			}
			viewHolder.headPortraitIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击进入个人主页
					Intent intent = new Intent(context, MineActivity.class);
					// Opens the commenter's profile through the "uid" extra.
					intent.putExtra("uid", commentUnlist.uid);
					context.startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Logcat.v("commentUnlist.getBid()" + commentUnlist.bid);
						Intent intent = new Intent(context, MessageBoardDetailActivity.class);
						// The row's bid goes to the detail screen under the "id" extra; any
						// exception while starting it is printed and ignored.
						intent.putExtra("id", commentUnlist.bid);
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
						
		}catch (OutOfMemoryError e) {
			// An OutOfMemoryError only triggers a garbage collection request; the row is returned
			// as far as it was bound.
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Static holder caching the six child views, so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		EmojiTextView textTV;
		EmojiTextView nicknameTV;
		EmojiTextView themeTV;
		TextView timeTV;
		ImageView headPortraitIV;//头像
		ImageView newsPhotoIV;
	}
}
