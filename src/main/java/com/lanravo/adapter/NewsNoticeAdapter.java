/*
 * Binds a mixed notification list to two row layouts: summary rows (NoticeNewInfo.NoticeNewItem)
 * show an icon, a title and an unread count, and reply rows (NoticeNewInfo.NoticeNewReplyItem)
 * show the replying user, the replied content and report, like and reply buttons. getItemViewType
 * picks the layout from each element's class. getView reuses the recycled row's ViewHolder, fills
 * it, and attaches new click and long-click listeners on every bind. Taps go to
 * NewsNoticeController (report, like, unlike, delete, mark read), to the owning
 * NewsNoticationFragment for the like animation, or open other screens. The constructor stores the
 * caller's list itself rather than a copy, so changes made to it elsewhere appear after
 * notifyDataSetChanged.
 */
package com.lanravo.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.NewsNoticationFragment;
import com.lanravo.MaMaHelp.NewsNoticeFansActivity;
import com.lanravo.MaMaHelp.NewsNoticeGroupActivity;
import com.lanravo.MaMaHelp.NewsNoticePraiseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ReplyTopicActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.controller.NewsNoticeController;
import com.lanravo.MaMaHelp.model.NoticeNewInfo;
import com.lanravo.MaMaHelp.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.model.TopicItem;
import com.lanravo.MaMaHelp.ui.BottomSelectedDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

/**
 * Adapter over a list whose elements are NoticeNewItem or NoticeNewReplyItem objects, mixed in any
 * order.
 */
public class NewsNoticeAdapter extends BaseAdapter {
	private BaseActivity mActivity = null;
	/**
	 * Starts as an empty list, so getCount returns 0 when the constructor receives null data;
	 * otherwise it is replaced by the caller's list.
	 */
	private ArrayList<Object> mData = new ArrayList<Object>();
	private NewsNoticeController mController;
	private NewsNoticationFragment mFragment;
	
	public NewsNoticeAdapter(NewsNoticationFragment fragment,
			ArrayList<Object> data, NewsNoticeController controller) {
		this.mFragment = fragment;
		// The fragment must already be attached, because its activity is cast to BaseActivity and
		// then used for inflation, emoji text and starting activities.
		this.mActivity = (BaseActivity) fragment.getActivity();
		if (data != null) {
			mData = data;
		}

		this.mController = controller;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The two layouts are 0 for summary rows and 1 for reply rows, so the ListView keeps
		// separate recycle pools and a convertView matches the row's type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// For example, a NoticeNewItem at position 0 gives 0, and a NoticeNewReplyItem at position
		// 1 gives 1.
		return mData.get(position) instanceof NoticeNewInfo.NoticeNewItem ? 0
				: mData.get(position) instanceof NoticeNewInfo.NoticeNewReplyItem ? 1 : super
						.getItemViewType(position);

	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		int viewType = getItemViewType(position);
		if (viewType == 0) {// 类型0是NoticeNewItem
			final NoticeNewInfo.NoticeNewItem noticeNewItem = (NoticeNewInfo.NoticeNewItem) mData
					.get(position);
			final ViewHolder holder;
			// Only a new row is inflated and has its child views looked up; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				view = View.inflate(mActivity, R.layout.news_notice_item, null);

				holder = new ViewHolder();
				holder.notice_item_iv = (ImageView) view
						.findViewById(R.id.notice_item_iv);
				holder.notice_item_title = (TextView) view
						.findViewById(R.id.notice_item_title);
				holder.notice_item_num = (TextView) view
						.findViewById(R.id.notice_item_num);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();

			}
			if (noticeNewItem != null) {

				// The icon is loaded without a target view, and the completion callback applies
				// the bitmap through the captured holder.
				imageLoader.loadImage(noticeNewItem.icon,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								holder.notice_item_iv
										.setImageBitmap(loadedImage);
							}
						});
				holder.notice_item_title.setText(noticeNewItem.title);
				// new_num is parsed with 0 as the default, so a missing or non-numeric value
				// clears the text; for example, "3" shows "3条未读" (3 unread).
				if (Tools.parseSimpleObject(noticeNewItem.new_num, 0) > 0) {
					holder.notice_item_num.setText(noticeNewItem.new_num
							+ "条未读");
				} else {
					holder.notice_item_num.setText("");
				}

				// item_type 0, 1 and 2 open the fans, praise and group notice screens and log a
				// statistic; any other value does nothing.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (noticeNewItem.item_type == 0) {
							NewsNoticeFansActivity
									.startInstance(mActivity);
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "2", " | | |2| ");
						} else if (noticeNewItem.item_type == 1) {
							NewsNoticePraiseActivity
									.startInstance(mActivity);
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "1", " | | |1| ");
						} else if (noticeNewItem.item_type == 2) {
							NewsNoticeGroupActivity
									.startInstance(mActivity);
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "3", " | | |3| ");
						}
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Maps item_type to the key sent to the controller (0 → new_fans, 1 →
						// my_praise, 2 → group_msg_notify); an unknown type leaves the key empty,
						// and no dialog is shown.
						String mark_type = "";
						if (noticeNewItem.item_type == 0) {
							mark_type = "new_fans";
						} else if (noticeNewItem.item_type == 1) {
							mark_type = "my_praise";
						} else if (noticeNewItem.item_type == 2) {
						
							mark_type = "group_msg_notify";
						}
						if(!StringUtils.isEmpty(mark_type)){
							showMarkDialog(mark_type);
						}
						
						// Returning true consumes the long press, so the ordinary click does not
						// fire as well.
						return true;
						
					}
				
				});
				
			}
		} else if (viewType == 1) {// 类型1是NoticeNewReplyItem
			final NoticeNewInfo.NoticeNewReplyItem replyItem = (NoticeNewInfo.NoticeNewReplyItem) mData
					.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				view = View.inflate(mActivity, R.layout.news_notice_reply_item,
						null);

				holder = new ViewHolder();
				holder.reply_user_iv = (ImageView) view
						.findViewById(R.id.reply_user_iv);

				holder.reply_user_type_iv = (ImageView) view
						.findViewById(R.id.reply_user_type_iv);

				holder.reply_user_lv_iv = (ImageView) view
						.findViewById(R.id.reply_user_lv_iv);

				holder.report_iv = (ImageView) view
						.findViewById(R.id.report_iv);
				holder.praise_iv = (ImageView) view
						.findViewById(R.id.praise_iv);
				holder.reply_iv = (ImageView) view.findViewById(R.id.reply_iv);

				holder.reply_user_nickname = (TextView) view
						.findViewById(R.id.reply_user_nickname);
				holder.reply_date = (TextView) view
						.findViewById(R.id.reply_date);
				holder.reply_user_state = (TextView) view
						.findViewById(R.id.reply_user_state);
				holder.reply_content = (TextView) view
						.findViewById(R.id.reply_content);
				holder.myself_reply_content = (TextView) view
						.findViewById(R.id.myself_reply_content);

				holder.history_tip_ll = (LinearLayout) view
						.findViewById(R.id.history_tip_ll);
				holder.user_rl = (RelativeLayout) view.findViewById(R.id.user_rl);
				holder.oper_ll = (LinearLayout) view.findViewById(R.id.oper_ll);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();

			}
			if (replyItem != null) {
				// The history divider marks the first already-read reply (is_new "0") in a run: a
				// reply at position 0, a reply after a summary row, or a reply after a reply with
				// is_new "1". For example, [summary, reply new=1, reply new=0, reply new=0] shows
				// the divider only at position 2.
				Boolean isShowHistoryItem = false;
				// 历史图标显示
				if ("0".equals(replyItem.is_new)) {
					if (position == 0) {
						isShowHistoryItem = true;
					} else if (getItemViewType(position - 1) == 0) {
						isShowHistoryItem = true;
					} else {
						// This branch is reached only when the previous row's type is not 0, and
						// the previous element is cast to a reply to read its is_new.
						if (((NoticeNewInfo.NoticeNewReplyItem) mData.get(position - 1)).is_new
								.equals("1")) {
							isShowHistoryItem = true;
						}
					}
				}
				holder.history_tip_ll
						.setVisibility(isShowHistoryItem ? View.VISIBLE
								: View.GONE);
				// header bar部分
				if (replyItem.user != null) {
					// The avatar and badges use the inherited imageLoader and roundedOptions; an
					// empty badge URL hides that badge, so a recycled row does not keep an earlier
					// user's badge.
					imageLoader.displayImage(replyItem.user.face,
							holder.reply_user_iv, roundedOptions);
					if (!StringUtils.isEmpty(replyItem.user.identity_icon)) {
						holder.reply_user_type_iv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(replyItem.user.identity_icon,
								holder.reply_user_type_iv,roundedOptions);
					} else {
						holder.reply_user_type_iv.setVisibility(View.GONE);
					}
					if (!StringUtils.isEmpty(replyItem.user.lvicon)) {
						holder.reply_user_lv_iv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(replyItem.user.lvicon,
								holder.reply_user_lv_iv,roundedOptions);
					} else {
						holder.reply_user_lv_iv.setVisibility(View.GONE);
					}
					holder.reply_user_nickname
							.setText(replyItem.user.nickname);
					holder.reply_user_state
							.setText(replyItem.user.user_bbtype_describe);

					// Opens the replying user's profile by uid.
					holder.user_rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MineActivity.startInstance(mActivity,
									replyItem.user.uid);
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "5", " | | |5| ");
						}
					});

				}
				// 中间部分
				holder.reply_date.setText(replyItem.date_time);
				// is_like "1" shows the highlighted praise icon; any other value shows the plain
				// one.
				if ("1".equals(replyItem.is_like)) {
					holder.praise_iv
							.setImageResource(R.drawable.tzxq_praise_high_lmb);
				} else {
					holder.praise_iv.setImageResource(R.drawable.tzxq_praise_lmb);
				}
				if (replyItem.act_data != null
						&& replyItem.act_data instanceof NoticeNewInfo.NoticeActDataTopicOrReply) {
					final NoticeNewInfo.NoticeActDataTopicOrReply tor = (NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data;
					if (!StringUtils.isEmpty(tor.original_content)) {
						holder.reply_content.setVisibility(View.VISIBLE);
						mActivity.setEmojiTextView(holder.reply_content,
								tor.original_content);
					} else {
						holder.reply_content.setVisibility(View.GONE);
					}
					// content_pic is drawn in gray_9 and placed before the text that reply_content
					// currently holds.
					if (!StringUtils.isEmpty(tor.content_pic)) {
						ForegroundColorSpan fcs = new ForegroundColorSpan(
								mActivity.getResources().getColor(
										R.color.gray_9));

						final SpannableString ss = new SpannableString(
								tor.content_pic);
						ss.setSpan(fcs, 0, tor.content_pic.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						SpannableStringBuilder ssb = new SpannableStringBuilder();

						ssb.append(ss);
						ssb.append(holder.reply_content.getText());
						holder.reply_content.setText(ssb);
					}

					// bid and tid are parsed with -1 as the fallback for the like and report
					// calls, while tor.tid is passed unparsed when a topic is opened.
					final int _bid = Tools.parseSimpleObject(tor.bid, -1);
					final int _tid = Tools.parseSimpleObject(tor.tid, -1);
					String _content = tor.content;
					if (!StringUtils.isEmpty(_content)) {
						// A positive parent_floor puts "我：" (me:) in front of the content.
						if (Tools.parseSimpleObject(tor.parent_floor, -1) > 0) {
							_content = "我：" + _content;
						}
						holder.myself_reply_content.setVisibility(View.VISIBLE);
						mActivity.setEmojiTextView(holder.myself_reply_content,
								_content);
					} else {
						holder.myself_reply_content.setVisibility(View.GONE);
					}
					holder.myself_reply_content
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A parent_floor of 0 or more opens the topic at that floor
									// with source "13"; otherwise the topic opens without a floor,
									// with source "21".
									int _floor = Tools.parseSimpleObject(
											tor.parent_floor, -1);
									if (_floor > -1) {
										TopicDetailActivity
												.startTopicDetailAct(mActivity,
														tor.tid, _floor, "13");
									} else {
										TopicDetailActivity.startTopicDetailAct(
												mActivity, tor.tid, "21");
									}

								}
							});
					// 底部操作部分
					holder.report_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mController.doTopicReport(_tid, tor.cid, tor.floor);
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "7", " | | |7| ");
						}
					});
					holder.praise_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The like state is flipped locally and the list is rebound straight
							// away, without waiting for the controller, so the icon changes at
							// once; the animation receives true for a like and false for an
							// unlike.
							if ("1".equals(replyItem.is_like)) {// 取消赞
								mController.doUnlike(_bid, _tid, tor.cid,
										tor.floor);
								mFragment.showLikeAnim(false, null);
								replyItem.is_like = "0";
								notifyDataSetChanged();
							} else {
								mFragment.showLikeAnim(true, null);
								mController.doAddLike(_bid, _tid, tor.cid,
										tor.floor);
								replyItem.is_like = "1";
								notifyDataSetChanged();
							}
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "8", " | | |8| ");
						}
					});
					holder.reply_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Builds a minimal topic (only its id) and comment (cid, plus the
							// nickname when a user is present) for the reply screen, which starts
							// with request code 12.
							TopicItem topicItem = new TopicItem();
							topicItem.id = tor.tid;
							TopicDetailCommentsItem commentsItem = new TopicDetailCommentsItem();
							commentsItem.cid = tor.cid;
							if (replyItem.user != null) {
								commentsItem.nickname = replyItem.user.nickname;
							}
							ReplyTopicActivity.startActForResult(mActivity,
									topicItem, commentsItem, topicItem.bid, 0,
									12);
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "6", " | | |6| ");
						}
					});
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A row tap opens the topic at tor.floor when it parses to 0 or more,
							// and otherwise without a floor; both cases use source "21".
							int _floor = Tools
									.parseSimpleObject(tor.floor, -1);
							if (_floor > -1) {
								TopicDetailActivity.startTopicDetailAct(
										mActivity, tor.tid, _floor, "21");
							} else {
								TopicDetailActivity.startTopicDetailAct(
										mActivity, tor.tid, "21");
							}
							Tools.dataStatV7(mActivity, "10083", "Notice_to", "4", " | | |4| ");
						}
					});
				}
				// Long-pressing any reply row, including one without topic data, offers to delete
				// the notice identified by notify_id and dateline.
				view.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						showDelDialog(replyItem.notify_id, replyItem.dateline);
					
						return true;
					}
				});
			}
		}
		return view;
	}
	
	/**
	 * 显示删除某一项的dialog
	 * @param notify_id
	 * @param dateline
	 */
	private void showDelDialog(final String notify_id,final String dateline){
		BottomSelectedDialog dialog = new BottomSelectedDialog(mActivity);
		final String[] items = { "删除", "取消" };
		dialog.setItems(items);
		dialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {

			@Override
			public void onDialogSelected(Dialog dialog, int position, String txt) {
				dialog.dismiss();
				// The callback acts only when the index lies within items and its text matches;
				// only index 0 (删除, delete) calls the controller, and 取消 (cancel) just dismisses.
				if (items != null && items.length > position
						&& items[position].equals(txt)) {
					if (position == 0) {
						mController.deleteNotice(notify_id, dateline);
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Uses the same two-option dialog as showDelDialog, but the first option sends mark_type to
	 * doNoticeMarkRead instead of deleting a single notice.
	 */
	private void showMarkDialog(final String mark_type) {
		
		BottomSelectedDialog dialog = new BottomSelectedDialog(mActivity);
		final String[] items = { "删除", "取消" };
		dialog.setItems(items);
		dialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {

			@Override
			public void onDialogSelected(Dialog dialog, int position, String txt) {
				dialog.dismiss();
				if (items != null && items.length > position
						&& items[position].equals(txt)) {
					if (position == 0) {
						mController.doNoticeMarkRead(mark_type) ; 
					}
				}
			}
		});
		dialog.show();
	
	}

	/**
	 * One holder class serves both layouts; only the fields of the row's own layout are filled,
	 * and the rest stay null.
	 */
	private static class ViewHolder {
		// NoticeNewItem部分变量
		ImageView notice_item_iv;
		TextView notice_item_title;
		TextView notice_item_num;

		// NoticeNewReplyItem部分变量
		TextView myself_reply_content;
		ImageView report_iv;
		TextView reply_content;
		ImageView praise_iv;
		ImageView reply_iv;
		ImageView reply_user_iv;
		TextView reply_user_nickname;
		TextView reply_user_state;
		TextView reply_date;
		LinearLayout history_tip_ll;
		ImageView reply_user_type_iv;
		ImageView reply_user_lv_iv;
		RelativeLayout user_rl;
		LinearLayout oper_ll;
	}

}
