/*
 * Binds the comment rows of a detail screen and wires each row into the reply EditText and emoji
 * panel that the activity passes in. Each row shows the commenter's name, relative time and
 * avatar, plus a reply header when the comment answers another user. Tapping a row's reply icon
 * focuses the EditText, hides the emoji panel and stores that row author's uid in the public myUid
 * field. It also sets the input hint to address that author. Taps on the avatar, the reply header
 * or the content open a user page through MineActivity.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.MessageBoardDetailComment;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class FreshCommentAdapter extends BaseAdapter {
	private LmbBaseActivity activity;
	private List<MessageBoardDetailComment> commentDataSourceList;

	private LinearLayout emoji_ll;
	private EditText mComment;

	/**
	 * Starts as the uid given to the constructor and is replaced by a row author's uid each time
	 * that row's reply icon is tapped.
	 */
	public String myUid;
	
	public FreshCommentAdapter(LmbBaseActivity activity, List<MessageBoardDetailComment> commentdates, LinearLayout emoji_ll, EditText mComment, String uid) {
		this.activity = activity;
		this.emoji_ll = emoji_ll;
		this.mComment = mComment;
		this.myUid = uid;
		setCommentList(commentdates);
	}

	/**
	 * Keeps the caller's list by reference, so items the caller adds show after a refresh. A null
	 * list is replaced with an empty one, so getCount and getItem never see null.
	 */
	private void setCommentList(List<MessageBoardDetailComment> commentDataSourceList) {
		if (commentDataSourceList != null) {
			this.commentDataSourceList = commentDataSourceList;
		} else {
			this.commentDataSourceList = new ArrayList<MessageBoardDetailComment>();
		}
	}

	@Override
	public int getCount() {
		return commentDataSourceList.size();
	}

	@Override
	public MessageBoardDetailComment getItem(int position) {
		return commentDataSourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Views are looked up and skinned only for a new row; a recycled row reuses the holder
		// stored in its tag. Some ids come from the com.prirerix.home R class rather than this
		// module's R.
		if (convertView == null) {
			view = View.inflate(activity, R.layout.fresh_detail_comment_items, null);
			holder = new ViewHolder();
			holder.tvCommentContent = (TextView) view.findViewById(com.prirerix.home.R.id.tv_comment_content);
			holder.repley_textTitle = (TextView) view.findViewById(R.id.repley_textTitle);
			holder.tvName = (TextView) view.findViewById(R.id.tv_comment_nickname);
			holder.tvTime = (TextView) view.findViewById(com.prirerix.home.R.id.tv_comment_time);
			holder.ivHeadPic = (ImageView) view.findViewById(R.id.iv_head_picture);
			holder.comment_iv = (ImageView) view.findViewById(R.id.comment_iv);
			holder.rlCommentParent = (RelativeLayout) view.findViewById(R.id.rl_comment_top_parent);
			SkinUtil.setTextColor(view.findViewById(R.id.tv_comment_nickname), "gray_2");
			SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.tv_comment_time), "gray_9");
			SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.tv_comment_content), "gray_5");


			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		try {
			final MessageBoardDetailComment freshDetailCommentVo = commentDataSourceList.get(position);
			String cuid = "";
			String cnickname = "";
			cnickname = freshDetailCommentVo.cnickname;
			cuid = freshDetailCommentVo.cuid;

			// A non-empty cnickname means the comment replies to someone. The header reads 回复
			// followed by that name in a colored font, and both the header and the content carry
			// the replied user's uid as their tag for the click listeners.
			if (!TextUtils.isEmpty(cnickname)) {
				holder.tvCommentContent.setTag(cuid);
				holder.repley_textTitle.setTag(cuid);
				Spanned span = Html.fromHtml("回复  <font color=\"#3EB6D2\">" + cnickname + "</font> : ");
				holder.repley_textTitle.setText(span);

				activity.setEmojiTextView(holder.tvCommentContent,freshDetailCommentVo.content);
				holder.tvCommentContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String comuid = (String) v.getTag();
						if (!TextUtils.isEmpty(comuid)) {
							MineActivity.startInstance(activity, comuid, -1);
						}
					}
				});
				holder.repley_textTitle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String uid = (String) v.getTag();
						if (!TextUtils.isEmpty(uid)) {
							MineActivity.startInstance(activity, uid, -1);
						}
					}
				});
			} else {
				// Clearing the tags matters for recycled rows: listeners set on an earlier bind
				// stay attached, but they check the tag and do nothing when it is empty.
				holder.repley_textTitle.setText("");
				activity.setEmojiTextView(holder.tvCommentContent,freshDetailCommentVo.content);
				holder.tvCommentContent.setTag(null);
				holder.repley_textTitle.setTag(null);
			}
            activity.setEmojiTextView(holder.tvName,freshDetailCommentVo.nickname);

			String datelineStr = freshDetailCommentVo.dateline;
			// The timestamp is parsed as a long. A value of 0 or less hides the time view, though
			// its text is still set. A non-numeric value throws NumberFormatException, which is
			// caught below and leaves this row's avatar and reply icon unbound.
			if (datelineStr != null && datelineStr.length() > 0) {
				long datelineLong = Long.parseLong(datelineStr);
				if (datelineLong > 0) {
					holder.tvTime.setVisibility(View.VISIBLE);
				} else {
					holder.tvTime.setVisibility(View.GONE);
				}
				holder.tvTime.setText(Tools.getDiffByTimeStampString((Long.parseLong(datelineStr))));
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
			String headPic = freshDetailCommentVo.face;

			if (!Tools.isEmpty(headPic)) {
				ImageLoaderNew.loadUri(holder.ivHeadPic, Uri.parse(headPic), null, null);
			}
			holder.ivHeadPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Before opening the user page, the keyboard and emoji panel are hidden;
						// afterwards two analytics events are recorded.
						Tools.hideInputBoard(activity);
						if (emoji_ll.getVisibility() == View.VISIBLE) {
							emoji_ll.setVisibility(View.GONE);
						}
						MineActivity.startInstance(activity, freshDetailCommentVo.uid, -1);
						AnalyticsEvent.collectNewThingsDetail(activity, "9");
						AnalyticsEvent.collectGeRenZiLiaoData(activity, "10");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The uid goes in the default tag and the nickname in a keyed tag that uses
			// R.id.tv_comment_nickname as its key, so one view carries both values.
			holder.comment_iv.setTag(freshDetailCommentVo.uid);
			holder.comment_iv.setTag(R.id.tv_comment_nickname, freshDetailCommentVo.nickname);
			holder.comment_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mComment, 2);
					((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
					mComment.requestFocus();
					String uid = (String) v.getTag();
					String nickname = (String) v.getTag(R.id.tv_comment_nickname);
					if (emoji_ll.getVisibility() == View.VISIBLE) {
						emoji_ll.setVisibility(View.GONE);
					}
					// This changes adapter-wide state: myUid now names the author of the last row
					// whose reply icon was tapped. The hint changes only when that author is not
					// the logged-in user.
					myUid = uid;

					if (!myUid.equals(Login.getUid(activity))) {
						mComment.setHint("回复" + nickname + ":");
					}
				}
			});
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a garbage collection is requested, and the partly bound row is
			// still returned.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SkinUtil.injectSkin(view);
		
		return view;
	}

	static class ViewHolder {
		TextView tvCommentContent;
		TextView tvName;
		TextView tvTime;
		ImageView ivHeadPic;
		ImageView comment_iv;
		TextView repley_textTitle;
		RelativeLayout rlCommentParent;
	}
}
