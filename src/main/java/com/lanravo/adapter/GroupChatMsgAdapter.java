/*
 * Binds a list of group chat messages to list rows in reversed order, so row 0 shows the last
 * element of the backing list, and routes taps on those rows to voice playback, image viewing,
 * share targets, resend and profile screens. getView picks the left or right side of one shared
 * row layout by comparing the message uid with the logged-in uid. It hides every part through
 * ViewHolder.setAllGone, then hands the message to bindUnreadView and to one of bindPicture,
 * bindAudio or bindShareView according to messageType. Voice playback state is shared across rows
 * in myposition, playBln, rightBln and mAnimationDrawable, so tapping one row stops the row
 * already playing before starting itself. Long presses on bubbles open a copy, report-or-delete
 * and forward popup through mLongClickListener, while long presses on avatars are handled by
 * onLongClick.
 */
package com.lanravo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.App;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.WebActivity;
import com.lanravo.MaMaHelp.controller.GroupChatSocketController;
import com.lanravo.MaMaHelp.manager.entity.GroupChatClientInfo;
import com.lanravo.MaMaHelp.tryout.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.MaMaHelp.ui.view.GifView;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallOrderCommentList;
import com.lanravo.MaMaMall.MallOrderDetailActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SecKillListActivity;
import com.lanravo.MaMaMall.ShoppingCarActivity;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.db.dao.GroupChatMsgDao;
import com.lanravo.domain.GroupChatMsg;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 帮群聊天适配器
 */
public class GroupChatMsgAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	private static final String TAG = "GroupChatMsgAdapter";
	private BaseActivity context;
	private List<GroupChatMsg> groupChatMsgs;
	/**
	 * Animation of the voice icon in the row now playing; it is replaced each time playback
	 * starts, and stopped when another row takes over or the same row is tapped again.
	 */
	public AnimationDrawable mAnimationDrawable;
	private Recorder mRecorder;
	/**
	 * True while no clip is playing from this adapter; the voice click handler sets it to false
	 * when it starts a clip and back to true when it stops one.
	 */
	public boolean playBln = true;
	private GroupChatActivity groupChatActivity;
	private App app;
	/**
	 * Records whether the playing clip is on the right (own) side, so a later tap on another row
	 * knows whether to reset that row's right_image or left_image.
	 */
	public boolean rightBln = true;
	private String myGid;
	private GroupChatMsgDao groupChatMsgDao;
	/**
	 * Position of the row whose clip is playing, or -1 when none; the voice click handler compares
	 * it with the tapped position to decide whether an old row must be stopped first.
	 */
	private int myposition = -1;
	/**
	 * Written by onLongClick with the uid of the avatar last long-pressed.
	 */
	public String myUid = "";
	public String authType = "";// 身份类型
	public String authIcon = "";// 当前身份图标

	/**
	 * groupChatActivity serves both as the typed chat screen and as the BaseActivity context, so
	 * the caller must pass the hosting chat activity; mRecorder and groupChatMsgDao are kept for
	 * playback and for marking clips read.
	 */
	public GroupChatMsgAdapter(List<GroupChatMsg> groupChatMsgs, Recorder mRecorder, GroupChatActivity groupChatActivity, App app, String myGid, GroupChatMsgDao groupChatMsgDao) {
		this.context = groupChatActivity;
		this.groupChatMsgs = groupChatMsgs;
		this.mRecorder = mRecorder;
		this.groupChatActivity = groupChatActivity;
		this.app = app;
		this.myGid = myGid;
		this.groupChatMsgDao = groupChatMsgDao;
		// Seeds the current user's identity from the socket controller's client info for this
		// group; when none is registered yet both fields stay empty until updateUserIdentity fills
		// them.
		GroupChatClientInfo clientInfo = GroupChatSocketController.getInstance().getClientInfo(myGid);
		if (clientInfo != null) {
			authType = clientInfo.authType;
			authIcon = clientInfo.authIcon;
		}
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return groupChatMsgs != null && groupChatMsgs.size() > 0 ? groupChatMsgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows run opposite to list order: with 5 messages, position 0 returns index 4 and
		// position 4 returns index 0; getView and the voice handler use the same mapping.
		return groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever messages are added or
		// removed.
		return position;
	}
	
	/**
	 * Re-reads authType and authIcon for myGid; a null client info keeps the previous values. Rows
	 * already bound keep the old icon until they are bound again.
	 */
	public void updateUserIdentity() {
		GroupChatClientInfo clientInfo = GroupChatSocketController.getInstance().getClientInfo(myGid);
		if (clientInfo != null) {
			authType = clientInfo.authType;
			authIcon = clientInfo.authIcon;
		}
	}

	/**
	 * Builds one row. It recycles the view and its holder, hides all parts, chooses the side,
	 * fills content by messageType, decides whether to show the time, loads the avatar and
	 * identity icon and, for voice messages, attaches the playback handler. Any exception or
	 * OutOfMemoryError during binding is caught, so a partly filled row is returned instead of the
	 * list failing.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.group_chat_msg_detail_item, null);
			holder = new ViewHolder(view);
			// The holder is stored under a resource-id key; the else branch reads it back under
			// the same key when the view is recycled.
			view.setTag(R.id.groupchat_listitem, holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag(R.id.groupchat_listitem);
		}
		// A recycled row keeps whatever the previous message made visible, so everything is hidden
		// first and each branch below turns on only the views it needs.
		holder.setAllGone();
		try {
			GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
			GroupChatMsg preGroupChatMsg = null;
			// For row 0 the previous message is the message itself, so the time gap below is zero
			// and the first row always shows its time; for later rows it is the element one index
			// higher, which is the message in the row above.
			if (position == 0) {
				preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
			} else {
				preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position + 1);
			}
			final String uid = groupChatMsg.uid;
			final String audiourl = groupChatMsg.audioUrl;
			final String messageType = groupChatMsg.messageType;
			// Own messages use the right-hand views. A null uid throws here, and the catch at the
			// end returns the row still blank from setAllGone.
			final boolean isSelf = uid.equals(Login.getUid(context));
			// The holder fields content_tv, content_rl, member_touXiang, member_identity and
			// gifView are pointed at the left or right copy on every bind, so the helpers below
			// work through them without checking the side again.
			if (isSelf) {
				// The message rides on the not-sent icon so onClick can pass it to reSendMsg.
				holder.right_no_send_image.setTag(groupChatMsg);
				holder.right_no_send_image.setOnClickListener(this);
				holder.content_tv = (TextView) view.findViewById(R.id.right_content_tv);
				holder.content_rl = (RelativeLayout) view.findViewById(R.id.right_content_rl);
				holder.content_rl.setBackgroundResource(R.drawable.right_bubble_drawable);
				holder.member_touXiang = (ImageView) view.findViewById(R.id.right_member_touXiang);
				holder.member_identity = (ImageView) view.findViewById(R.id.right_member_identity);
				holder.gifView = (GifView) view.findViewById(R.id.right_gif_view);
			} else {
				holder.content_tv = (TextView) view.findViewById(R.id.left_content_tv);
				holder.content_rl = (RelativeLayout) view.findViewById(R.id.left_content_rl);
				holder.content_rl.setBackgroundResource(R.drawable.left_msg_bubble_select_drawable);
				holder.member_touXiang = (ImageView) view.findViewById(R.id.left_member_touXiang);
				holder.member_identity = (ImageView) view.findViewById(R.id.left_member_identity);
				holder.gifView = (GifView) view.findViewById(R.id.left_gif_view);
			}
			// setAllGone does not cover these side-dependent views, so the side just chosen is
			// reset here in case an earlier message left its parts showing.
			holder.gifView.setVisibility(View.GONE);
			holder.content_tv.setVisibility(View.GONE);
			holder.content_rl.setVisibility(View.GONE);
			holder.member_identity.setVisibility(View.GONE);
			// Picture rows make these image views clickable; clickability is dropped here until
			// bindPicture sets a new listener.
			holder.right_image.setClickable(false);
			holder.left_image.setClickable(false);
			// The avatar carries the uid as its plain tag: onClick opens the profile with it and
			// onLongClick opens the member panel.
			holder.member_touXiang.setTag(uid);
			holder.member_touXiang.setOnClickListener(this);
			holder.member_touXiang.setOnLongClickListener(this);
			// Clears the extra padding a short text message may have added to this view on an
			// earlier bind.
			holder.content_tv.setPadding(0, 0, 0, 0);
			bindUnreadView(holder, groupChatMsg, isSelf);
			// Nicknames appear only on other members' messages.
			if (!isSelf && !TextUtils.isEmpty(groupChatMsg.nickname)) {
				holder.nickname_tv.setVisibility(View.VISIBLE);
				context.setEmojiTextView(holder.nickname_tv, groupChatMsg.nickname);
			}
			
			if (isSelf) {
				holder.right_ll.setVisibility(View.VISIBLE);
			} else {
				holder.left_ll.setVisibility(View.VISIBLE);
			}
			// Text under four characters gets 15dp of padding on the side away from the avatar:
			// "ok" on an own row is padded on the left, on another member's row on the right.
			if ("100".equals(messageType)) {// 文本消息
				holder.content_rl.setVisibility(View.VISIBLE);
				holder.content_tv.setVisibility(View.VISIBLE);
				context.setEmojiTextView(holder.content_tv, groupChatMsg.text);
				if (!TextUtils.isEmpty(groupChatMsg.text) && groupChatMsg.text.length() < 4) {
					if (isSelf) {
						holder.content_tv.setPadding(Tools.dip2px(context, 15), 0, 0, 0);
					} else {
						holder.content_tv.setPadding(0, 0, Tools.dip2px(context, 15), 0);
					}
				}

				// A tap on the text bubble hands the text to BigTextDoubleClickListener.
				holder.content_rl.setOnClickListener(new BigTextDoubleClickListener(context, groupChatMsg.text));
			} else if ("101".equals(messageType)) {// 图片消息
				bindPicture(holder, groupChatMsg, isSelf);
			} else if ("102".equals(messageType)) {// 语音消息
				bindAudio(holder, groupChatMsg, isSelf);
			} else if ("103".equals(messageType) || "104".equals(messageType)) {// 分享消息与位置消息
				bindShareView(holder, groupChatMsg, isSelf);
			} else if ("106".equals(messageType)) {
				// For this type the text field holds the GIF resource URL; an empty one leaves the
				// GIF view hidden.
				String gif = groupChatMsg.text;
				if(TextUtils.isEmpty(gif)) {
					holder.gifView.setVisibility(View.GONE);
				}else {
					holder.gifView.setVisibility(View.VISIBLE);
					holder.gifView.setMovieResourceUrl(gif);
				}
			} else if ("200".equals(messageType)) {
				holder.right_ll.setVisibility(View.GONE);
				holder.left_ll.setVisibility(View.GONE);
				holder.shadow_tv.setVisibility(View.VISIBLE);
				holder.shadow_tv.setText(groupChatMsg.text);
			}

			// The gap is compared with 5 * 60 * 1000 = 300000: 1000000 after 600000 gives 400000
			// and shows the time, while 1000000 after 900000 gives 100000 and hides it. A
			// non-numeric dateline throws here and skips the avatar and playback steps below.
			long dateline = Long.parseLong(groupChatMsg.dateline);
			long preDateline = Long.parseLong(preGroupChatMsg.dateline);
			if (isSelf) {
				if (dateline - preDateline == 0 || dateline - preDateline > 5 * 60 * 1000) {
					holder.right_date_tv.setVisibility(View.VISIBLE);
					holder.right_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
				} else {
					holder.right_date_tv.setVisibility(View.GONE);
				}
			} else {
				if (dateline - preDateline == 0 || dateline - preDateline > 5 * 60 * 1000) {
					holder.left_date_tv.setVisibility(View.VISIBLE);
					holder.left_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
				} else {
					holder.left_date_tv.setVisibility(View.GONE);
				}
			}

			// 设置头像
			String face = groupChatMsg.userIcon;
			holder.member_touXiang.setVisibility(View.VISIBLE);
			// An empty icon, or one equal to Define.host alone, falls back to the default round
			// avatar.
			if (face != null && face.length() > 0 && !face.equals(Define.host)) {
				imageLoader.displayImage(face, holder.member_touXiang, roundedOptions);
			} else {
				holder.member_touXiang.setImageResource(R.drawable.default_user_head_round);
			}
			// Own rows prefer the current identity icon in authIcon over the one stored with the
			// message, so after an identity change older own messages show the new icon too.
			if (isSelf && !TextUtils.isEmpty(authIcon)) {
				holder.member_identity.setVisibility(View.VISIBLE);
				imageLoader.displayImage(authIcon, holder.member_identity, options565);
			} else {
				String identifyIcon = groupChatMsg.auth_icon;
				if (TextUtils.isEmpty(identifyIcon)) {
					holder.member_identity.setVisibility(View.GONE);
				} else {
					holder.member_identity.setVisibility(View.VISIBLE);
					imageLoader.displayImage(identifyIcon, holder.member_identity, options565);
				}
			}
			
			// Voice playback handler, attached only to voice messages that have an audio URL. It
			// captures position, uid and audiourl from this bind and coordinates with other rows
			// through myposition, playBln, rightBln and mAnimationDrawable.
			if (audiourl != null && audiourl.length() > 0 && "102".equals(messageType)) {
				// holder is assigned in two branches, so it is not effectively final and the
				// anonymous class cannot capture it; this final copy can be captured.
				final ViewHolder boundHolder = holder;
				holder.content_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playing another member's unread clip marks it read: the dot is hidden,
						// the in-memory message is set to "1", and the database row is updated on
						// a background thread so the click does not wait on the DAO.
						if (!uid.equals(Login.getUid(context))) {
							if ("0".equals(groupChatMsg.unread)) {
								if (boundHolder.left_unread_image != null) {
									boundHolder.left_unread_image.setVisibility(View.GONE);

									Logcat.v("groupChatMsg.getDatabaseId()" + groupChatMsg.databaseId);
									// Uses the same reversed index as getItem to reach the message
									// behind this row.
									groupChatMsgs.get(groupChatMsgs.size() - 1 - position).unread = "1";
									new Thread() {
										public void run() {
											boolean b = groupChatMsgDao.updateUnread(groupChatMsg.databaseId);
											Logcat.v("b" + b);
										};
									}.start();
								}
							}
						}

						// Another row is playing: its icon is reset, the shared animation and the
						// recorder are stopped, and then this row starts. The old row is looked up
						// with parent.getChildAt(myposition + 1); if that lookup throws, the error
						// is printed and stopping carries on.
						if (myposition > -1 && myposition != position) { //执行别人停他人
							if (rightBln) {
								try {
									boundHolder.old_image = (ImageView) parent.getChildAt(myposition + 1).findViewById(R.id.right_image);
									boundHolder.old_image.setImageResource(R.drawable.group_chat_voice_send);
								} catch (Exception e) {
									e.printStackTrace();
								}
								playBln = true;
								if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							} else {
								try {
									boundHolder.old_image = (ImageView) parent.getChildAt(myposition + 1).findViewById(R.id.left_image);
									boundHolder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
								} catch (Exception e) {
									e.printStackTrace();
								}
								playBln = true;
								if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							}
							// After myposition is cleared and playBln set to true, the check below
							// goes on to start the tapped row.
							myposition = -1;
							try {
								mRecorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// playBln true means nothing is playing, so this row starts; otherwise
						// this same row was tapped again and its playback stops.
						if (playBln) {//播放
							myposition = position;
							playBln = false;
							// Download and playback run on a background thread; the icon animation
							// below starts on the UI thread at once, without waiting for them.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										String myaudiourl;
										// When t equals "lm" the stored audio URL is used as
										// given; otherwise it is read as a path on the host held
										// in domain.
										if ("lm".equals(groupChatMsg.t)) {
											myaudiourl = audiourl;
										} else {
											myaudiourl = "http://" + domain + "/" + audiourl;
										}

										/*****************在手机SD文件夹里建文件夹，并且把服务器上的录音文件保存到手机上********************/
										File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lmbang" + "/" + "voice" + "/" + audiourl);
										// The cached file must resolve inside this folder: an
										// audiourl such as "../x" resolves outside it, so
										// isInsideDir returns false and nothing is downloaded.
										File voiceDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lmbang" + "/" + "voice");
										// The download runs only when the file is not cached yet;
										// an existing file is reused.
										if (file != null && !file.exists() && audiourl != null && !"".equals(audiourl) && isInsideDir(voiceDir, file)) {// 判断文件是否存在  如果不存在则下载
											InputStream is;
											try {
												try {
													URL url = new URL(myaudiourl);
													HttpURLConnection conn = (HttpURLConnection) url.openConnection();
													conn.connect();
													conn.getContentLength();
													is = conn.getInputStream();
													String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lmbang" + "/" + "voice" + "/";
													File mfile = new File(dirPath);
													// mkdir creates only the last folder, so it succeeds
													// only when the parent folder already exists.
													if (!mfile.exists()) {
														mfile.mkdir();
													}
													String myurl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lmbang" + "/" + "voice" + "/" + audiourl;
													File myFile = new File(myurl);
													FileOutputStream fos = new FileOutputStream(myFile);
													// Copies in 1024-byte chunks until read returns -1
													// or 0.
													int count = 0;
													byte buf[] = new byte[1024];
													do {
														int numread = is.read(buf);
														count += numread;
														if (numread <= 0) {
															break;
														}
														fos.write(buf, 0, numread);

													} while (true);
													// If the download fails, the exception is printed
													// and playback is still attempted below.
													fos.close();
													is.close();
												} catch (MalformedURLException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}
											} catch (Exception e2) {
												e2.printStackTrace();
											}
										}
										Logcat.v("--myaudiourl" + audiourl);
										// Any audiourl containing a dot is played as given, for
										// example "a/b.mp3"; one without a dot gets ".amr"
										// appended, so "a/b" becomes "a/b.amr". startPlayback2
										// receives audiourl, not myaudiourl.
										if (audiourl.contains(".mp3") || audiourl.contains(".aac") || audiourl.contains(".amr") || audiourl.contains(".")) {
											Logcat.v("audiourl.contains");
											// 有扩展名的文件直接播放
											mRecorder.startPlayback2(mRecorder.playProgress(), audiourl);
										} else {
											mRecorder.startPlayback2(mRecorder.playProgress(), audiourl + ".amr");
										}
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
							}).start();

							// Own clips animate right_image and other members' clips animate
							// left_image; rightBln records the side for the next row that
							// interrupts this one.
							if (uid.equals(Login.getUid(context))) {
								rightBln = true;
								boundHolder.right_image.setImageResource(R.anim.bubble_right_anim);
								mAnimationDrawable = (AnimationDrawable) boundHolder.right_image.getDrawable();
								mAnimationDrawable.start();
							} else {
								rightBln = false;
								boundHolder.left_image.setImageResource(R.anim.bubble_left_anim);
								mAnimationDrawable = (AnimationDrawable) boundHolder.left_image.getDrawable();
								mAnimationDrawable.start();
							}
						} else {//停止播放
							// A second tap on the playing row resets the shared state and the
							// icon, then stops the recorder.
							myposition = -1;
							playBln = true;
							if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
								mAnimationDrawable.stop();
							}

							if (uid.equals(Login.getUid(context))) {
								boundHolder.right_image.setImageResource(R.drawable.group_chat_voice_send);
							} else {
								boundHolder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
							}
							try {
								mRecorder.stop();

							} catch (Exception e2) {
								e2.printStackTrace();
							}

						}

					}
				});
			}
			// 长按复制转发
			holder.content_rl.setTag(R.id.left_share_content_rl, groupChatMsg);
			// Every message type stores itself under the R.id.left_share_content_rl key, which
			// mLongClickListener reads back on a long press.
			holder.content_rl.setOnLongClickListener(mLongClickListener);
			// Applies the skin text colour named group_date_tv to both date views.
			Tools.changSkinTextColor(context, new TextView[] { holder.right_date_tv, holder.left_date_tv }, new String[] { "group_date_tv", "group_date_tv" });
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a garbage collection is requested and the partly bound view is
			// still returned.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * True only when the file's canonical path starts with the folder's canonical path plus a
	 * separator; the separator keeps a sibling such as voice2 from matching voice. An IOException
	 * while resolving counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	private void bindPicture(ViewHolder mHolder, GroupChatMsg groupChatMsg, boolean isSelf) {
		String picture = groupChatMsg.imageUrl;
		String t = groupChatMsg.t;
		ImageView image;
		if (isSelf) {
			image = mHolder.right_image;
			// Own picture bubbles get their own background; other members' bubbles keep the one
			// set in getView.
			mHolder.content_rl.setBackgroundResource(R.drawable.liaotian_qp_lfenx_lmb);
		} else {
			image = mHolder.left_image;
		}
		mHolder.content_rl.setVisibility(View.VISIBLE);
		mHolder.content_tv.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		Log.e(TAG, "picture---->" + picture);
		// With no imageUrl the image view is hidden and no click or long-press handlers are set.
		if (!TextUtils.isEmpty(picture)) {
			File file = new File(picture);
			if (file.exists()) {// 本地文件是否存在
				picture = "file://" + file.getAbsolutePath();
				imageLoader.displayImage(picture, image, optionsRound, mImageLoadListener);
			} else {// 不存在
				// When t is "lm", a picture that is neither a local file nor contains "http" is
				// not loaded here.
				if ("lm".equals(t)) {
					if (picture.contains("http")) {
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(picture, image, optionsRound, mImageLoadListener);
					}
				} else {
					if (!picture.contains("/")) {
						image.setVisibility(View.VISIBLE);
						String url = "http://images.example/" + picture + "?imageMogr/v2/thumbnail/200x200^";
						imageLoader.displayImage(url, image, optionsRound, mImageLoadListener);
					} else {
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(picture, image, optionsRound, mImageLoadListener);
					}
				}

			}
			// The plain tag carries the message for the click handler; the resource-keyed tag
			// below carries it for the long-press popup.
			image.setTag(groupChatMsg);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupChatMsg msg = (GroupChatMsg) v.getTag();
					if (msg != null) {
						Intent intent = new Intent(context, GroupChatMsgImgActivity.class);
						intent.putExtra("flag", "GroupChatActivity");
						// A message without databaseId gets it from the DAO by cid and myGid on
						// the click thread and keeps it, and the image screen is then opened with
						// that id.
						if (TextUtils.isEmpty(msg.databaseId)) {
							msg.databaseId = groupChatMsgDao.findDbIdByCid(msg.cid, myGid);
						}
						intent.putExtra("databaseId", msg.databaseId);
						intent.putExtra("myGid", myGid);
						context.startActivity(intent);

					}
				}
			});
			// 长按复制转发
			image.setTag(R.id.left_share_content_rl, groupChatMsg);
			image.setOnLongClickListener(mLongClickListener);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the voice icon and duration. Own rows show the duration only when sendOr is "1"; other
	 * members' rows show the unread dot when unread is "0". audioTime is parsed as a float and
	 * truncated, so "7.8" shows 7''; an unparsable value throws out to getView's catch.
	 */
	private void bindAudio(ViewHolder mHolder, GroupChatMsg groupChatMsg, boolean isSelf) {
		mHolder.content_rl.setVisibility(View.VISIBLE);
		mHolder.content_tv.setVisibility(View.GONE);

		ImageView image;
		TextView video_time_tv;
		ImageView unread_image=null;
		if (isSelf) {
			video_time_tv = mHolder.right_video_time_tv;
			image = mHolder.right_image;
		} else {
			video_time_tv = mHolder.left_video_time_tv;
			image = mHolder.left_image;
			unread_image = mHolder.left_unread_image;
		}

		String audiourl = groupChatMsg.audioUrl;
		if (TextUtils.isEmpty(audiourl)) {
			image.setVisibility(View.GONE);
			video_time_tv.setVisibility(View.GONE);
			if (unread_image != null) {
				unread_image.setVisibility(View.GONE);
			}
		} else {
			image.setVisibility(View.VISIBLE);
			video_time_tv.setVisibility(View.VISIBLE);

			// Removes the click state and tag bindPicture may have left on this shared image view.
			image.setClickable(false);
			image.setTag(null);

			if (isSelf) {
				if ("1".equals(groupChatMsg.sendOr)) {
					video_time_tv.setVisibility(View.VISIBLE);
				} else {
					video_time_tv.setVisibility(View.GONE);
				}
				image.setImageResource(R.drawable.group_chat_voice_send);
			} else {
				if ("0".equals(groupChatMsg.unread)) {
					unread_image.setVisibility(View.VISIBLE);
				} else {
					unread_image.setVisibility(View.GONE);
				}

				image.setImageResource(R.drawable.group_chat_voice_receive);
			}
			float audioTime = 0;
			if (groupChatMsg.audioTime != null && !"".equals(groupChatMsg.audioTime)) {
				audioTime = Float.parseFloat(groupChatMsg.audioTime);
			}
			video_time_tv.setText((int) audioTime + "''");
		}

	}

	/**
	 * Sets send-state indicators on own rows only. sendOr "0" shows the resend icon, "1" hides
	 * everything, and "2" shows image_progress for type "101" and progress for other types; any
	 * other value leaves the hidden state from setAllGone.
	 */
	private void bindUnreadView(ViewHolder holder, GroupChatMsg groupChatMsg, boolean isSelf) {
		String sendOr = groupChatMsg.sendOr;
		if (isSelf) {
			View no_send_image = holder.right_no_send_image;
			View progress = holder.right_progress;
			View image_progress = holder.right_image_progress;
			if ("0".equals(sendOr)) {// 未发送
				no_send_image.setVisibility(View.VISIBLE);
				holder.right_progress.setVisibility(View.GONE);
				holder.right_image_progress.setVisibility(View.GONE);
			} else if ("1".equals(sendOr)) {// 已发送
				no_send_image.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				image_progress.setVisibility(View.GONE);
			} else if ("2".equals(sendOr)) {// 发送中
				no_send_image.setVisibility(View.GONE);
				if ("101".equals(groupChatMsg.messageType)) {// 图片
					image_progress.setVisibility(View.VISIBLE);
				} else {// 其他类型消息
					progress.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Fills the location or share card. Both types start with every card part hidden. Type 104
	 * shows the location frame with the address and opens GroupChatPlaceShow on tap. Type 103
	 * shows the full card when type is all digits, and otherwise only the error text holding the
	 * message text.
	 */
	private void bindShareView(ViewHolder mHolder, GroupChatMsg groupChatMsg, boolean isSelf) {
		View location_iv;
		TextView location_tv;

		TextView share_bang_title_tv;
		View share_mcontent_rl;
		View share_content_rl;
		TextView share_content_tv;
		ImageView share_image;
		TextView share_title_tv;
		TextView error_tv;
		if (isSelf) {
			location_iv = mHolder.right_share_location_rl;
			location_tv = mHolder.right_share_location_tv;

			share_bang_title_tv = mHolder.right_share_bang_title_tv;
			share_mcontent_rl = mHolder.right_share_mcontent_rl;
			share_content_rl = mHolder.right_share_content_rl;
			share_content_tv = mHolder.right_share_content_tv;
			share_image = mHolder.right_share_image;
			@SuppressWarnings("unused")
			ProgressBar right_share_image_progress = mHolder.right_share_image_progress;
			share_title_tv = mHolder.right_share_title_tv;
			error_tv = mHolder.right_error_tv;
		} else {
			location_iv = mHolder.left_share_location_rl;
			location_tv = mHolder.left_share_location_tv;

			share_bang_title_tv = mHolder.left_share_bang_title_tv;
			share_mcontent_rl = mHolder.left_share_mcontent_rl;
			share_content_rl = mHolder.left_share_content_rl;
			share_content_tv = mHolder.left_share_content_tv;
			share_image = mHolder.left_share_image;

			share_title_tv = mHolder.left_share_title_tv;
			error_tv = mHolder.left_error_tv;
		}

		location_iv.setVisibility(View.GONE);

		share_bang_title_tv.setVisibility(View.GONE);
		share_mcontent_rl.setVisibility(View.GONE);
		share_content_rl.setVisibility(View.GONE);
		share_image.setVisibility(View.GONE);
		share_content_tv.setVisibility(View.GONE);

		if ("104".equals(groupChatMsg.messageType)) { // 位置消息
			share_content_rl.setVisibility(View.GONE);
			location_iv.setVisibility(View.VISIBLE);
			// The message's coordinates and address go out as the lon, lat and groupName extras.
			location_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						intent.putExtra("from", "GroupChatActivity");
						intent.putExtra("lon", groupChatMsg.lo);
						intent.putExtra("lat", groupChatMsg.la);
						intent.putExtra("groupName", groupChatMsg.address);
						intent.setClass(context, GroupChatPlaceShow.class);
						groupChatActivity.startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
			location_tv.setText(groupChatMsg.address);

		} else if ("103".equals(groupChatMsg.messageType)) { // 分享消息
			// type（业务类型）分类10帖子11活动12帖子要回复13待定14商城41孕百科专题42标签详情
			if (TextUtils.isDigitsOnly(groupChatMsg.type)) {
				share_bang_title_tv.setVisibility(View.VISIBLE);
				share_mcontent_rl.setVisibility(View.VISIBLE);
				share_content_rl.setVisibility(View.VISIBLE);
				share_image.setVisibility(View.VISIBLE);
				share_content_tv.setVisibility(View.VISIBLE);
				share_title_tv.setVisibility(View.VISIBLE);

				share_content_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// Each type code routes to its screen with tid as the id or URL; code
							// 13 and codes with no branch do nothing on tap.
							if ("10".equals(groupChatMsg.type)) {// 帖子
								TopicDetailActivity.startTopicDetailAct(context, groupChatMsg.tid, groupChatMsg.floor, "13");
							} else if ("14".equals(groupChatMsg.type)) {// 商城
								try {
									String path = groupChatMsg.tid;
									if (path != null && !"".equals(path)) {
										// For code 14, tid is split on ':', so "4:123" reaches
										// handleJump as ["4", "123"].
										String[] array_url = path.split(":");
										handleJump(array_url);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("11".equals(groupChatMsg.type)) {// 活动（WebView）
								try {
									Intent intent = new Intent(context, WebActivity.class);
									intent.putExtra("url", groupChatMsg.tid);
									context.startActivity(intent);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							} else if ("12".equals(groupChatMsg.type)) {// 帖子回复（WebView)
								try {
									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									hashMap.put("url", groupChatMsg.tid);
									hashMap.put("title", groupChatMsg.title);
									BaseWebView.startBy(context, hashMap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("13".equals(groupChatMsg.type)) {

							} else if ("41".equals(groupChatMsg.type)) {// 孕百科
								final String _msg_tid = groupChatMsg.tid;
								PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(context,_msg_tid,"");
							} else if ("42".equals(groupChatMsg.type)) {// 标签
								final String id = groupChatMsg.tid;
								final String title = groupChatMsg.title;
								KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(context,id,title,"9",null);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				Tools.setTextView(share_bang_title_tv, groupChatMsg.from);
				// An empty title shows the fixed text 无标题.
				if (TextUtils.isEmpty(groupChatMsg.title)) {
					share_title_tv.setText("无标题");
				} else {
					context.setEmojiTextView(share_title_tv, groupChatMsg.title);
				}
				if (TextUtils.isEmpty(groupChatMsg.desc)) {
					share_content_tv.setVisibility(View.GONE);
				} else {
					context.setEmojiTextView(share_content_tv, groupChatMsg.desc, 15);
				}
				String pic = groupChatMsg.pic;
				share_image.setVisibility(View.VISIBLE);
				// When pic is empty or is only Define.host, the thumbnail falls back to the tag
				// placeholder for code 42 and to the general placeholder for other codes.
				if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
					imageLoader.displayImage(pic, share_image, options565);
				} else {
					if ("42".equals(groupChatMsg.type)) {
						share_image.setImageResource(R.drawable.default_normal_tag);
					} else {
						share_image.setImageResource(R.drawable.default_normal_pic);
					}
				}

			} else {
				share_title_tv.setVisibility(View.GONE);
				share_content_tv.setVisibility(View.GONE);
				share_bang_title_tv.setVisibility(View.GONE);
				share_image.setVisibility(View.GONE);

				error_tv.setVisibility(View.VISIBLE);
				error_tv.setText(groupChatMsg.text);
			}
		}
	}

	/**
	 * Handles taps from the resend icon, which carries the message in its tag, and from either
	 * avatar, which carries the uid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_no_send_image:
				GroupChatMsg msg = (GroupChatMsg) v.getTag();
				reSendMsg(msg, v);
				break;
			case R.id.left_member_touXiang:
			case R.id.right_member_touXiang:
				String uid = (String) v.getTag();
				Intent intent = new Intent(context, MineActivity.class);
				intent.putExtra("uid", uid);
				context.startActivity(intent);
				break;
		}
	}

	/**
	 * 重新发送消息
	 * @param groupChatMsg
	 * @param view
	 */
	private void reSendMsg(final GroupChatMsg groupChatMsg, final View view) {
		// When the chat screen runs inside a parent activity, the dialog is built on the parent.
		AlertDialog.Builder builder = new AlertDialog.Builder(groupChatActivity.getParent() == null ? context : groupChatActivity.getParent());
		builder.setTitle("提示");
		builder.setMessage("确定重发该消息？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean canSend = true;
				if (!Tools.isNetworkAvailable(context)) {
					canSend = false;
					Toast.makeText(context, R.string.network_no_available, 0).show();
				}

				// The progress bar is looked up in the resend icon's parent, so the layout must
				// keep the two under the same parent.
				View right_progress = ((View) view.getParent()).findViewById(R.id.right_progress);
				
				// With network the message moves to sendOr "2", the icon hides and the spinner
				// shows; without network it is set back to "0" and the icon stays.
				if (canSend) {
					groupChatMsg.sendOr = "2";
					view.setVisibility(View.GONE);
					right_progress.setVisibility(View.VISIBLE);
				} else {
					groupChatMsg.sendOr = "0";
					view.setVisibility(View.VISIBLE);
					right_progress.setVisibility(View.GONE);
				}

				String messageType = groupChatMsg.messageType;
				if ("100".equals(groupChatMsg.messageType)) {
					
					// Text is resent through the socket controller with the original cid.
					GroupChatSocketController.getInstance().sendStringMsg(myGid, "100", groupChatMsg.text, groupChatMsg.cid);
				} else if ("101".equals(messageType)) {// 图片消息
					// Pictures are re-read from the local imageUrl; when no bitmap comes back,
					// nothing is uploaded.
					Bitmap bitMap = Tools.saveBitmapAndGetPath2(context, groupChatMsg.imageUrl);
					File file = new File(groupChatMsg.imageUrl);
					if (bitMap != null) {
						groupChatActivity.doUploadFile(file, groupChatMsg.imageUrl, bitMap, groupChatMsg.cid);
					}
				} else if ("102".equals(messageType)) {// 语音消息
					Logcat.v("groupChatMsg.getAudioUrl())" + groupChatMsg.audioUrl);
					File file = new File(groupChatMsg.audioUrl);
					// Voice is re-uploaded from the local audioUrl together with its cid and
					// audioTime.
					groupChatActivity.doUploadAudio(file, groupChatMsg.audioUrl, groupChatMsg.cid, groupChatMsg.audioTime);
				}

			}
		}).show();
	}

	/**
	 * 根据"类型:id"跳转到对应页面
	 * @param array_url
	 */
	private void handleJump(String[] array_url) {
		// Reads the jump type from array_url[0] and an id from array_url[1]; a missing part leaves
		// an empty string. A non-numeric type stays -1, which matches no case, so only the
		// statistic call runs. For example ["5", "88"] opens SpecialListActivity with id 88, and
		// ["7"] opens the cart with no id.
		String typeStr = "";
		String idStr = "";
		if (array_url != null && array_url.length > 0) {
			if (array_url.length > 0) {
				typeStr = array_url[0];
			}
			if (array_url.length > 1) {
				idStr = array_url[1];
			}
		}
		int type = -1;
		if (typeStr != null) {
			try {
				type = Integer.parseInt(typeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Runs for every jump, including types that no case handles.
		Tools.collectStringData(context, "10001", "12");
		Intent intent1 = new Intent();
		switch (type) {
			case 1:// 商城主页
				intent1.setClass(context, MallMainActivity.class);
				intent1.putExtra("JumpMallRefer", "SecretMsgAdapter");
				context.startActivity(intent1);
				break;
			case 2:// 商家
				intent1.setClass(context, MallSpecialStore.class);
				intent1.putExtra("special_id", idStr);
				context.startActivity(intent1);
				break;
			case 3:// 品类
				intent1.setClass(context, GoodsListActivity.class);
				Action action = new Action();
				action.put("id", idStr);
				intent1.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
				intent1.putExtra("android.intent.extra.ACTION", action);
				context.startActivity(intent1);
				break;
			case 4:// 商品
				intent1.setClass(context, GoodsDetailActivity.class);
				intent1.putExtra("mallrefer", "shareMsg");
				intent1.putExtra("goodsId", idStr);
				context.startActivity(intent1);
				break;
			case 5:// 专题
				intent1.setClass(context, SpecialListActivity.class);
				intent1.putExtra("id", idStr);
				context.startActivity(intent1);
				break;
			case 6:// 秒杀活动
				intent1.setClass(context, SecKillListActivity.class);
				intent1.putExtra("JumpMallRefer", "SecretMsgAdapter");
				intent1.putExtra("id", idStr);
				context.startActivity(intent1);
				break;
			case 7:// 购物车
				intent1 = new Intent(context, ShoppingCarActivity.class);
				context.startActivity(intent1);
				break;
			case 11:
				intent1 = new Intent(context, MallOrderDetailActivity.class);
				intent1.putExtra("order_sn", idStr);
				context.startActivity(intent1);
				break;
			case 12:// 订单列表
				intent1.setClass(context, MallOrderList.class);
				context.startActivity(intent1);
				break;
			case 13://订单评论列表
				intent1.setClass(context, MallOrderCommentList.class);
				intent1.putExtra("order_sn", idStr);
				context.startActivity(intent1);
				break;
			case 20:// 待付款详情
				intent1 = new Intent(context, MallOrderDetailActivity.class);
				intent1.putExtra("order_sn", idStr);
				intent1.putExtra("showNoPayCarefully", true);
				context.startActivity(intent1);
				break;
			case 21:// 优惠券
				intent1 = new Intent(context, MallCouponActivity.class);
				context.startActivity(intent1);
				break;
			case 22:// 个人试用详情
				intent1 = new Intent(context, TryOutGoodsDetailActivity.class);
				intent1.putExtra("tryId", idStr);
				context.startActivity(intent1);
				break;
			case 23:// 试用首页
				intent1 = new Intent(context, TryoutIndexActivity.class);
				context.startActivity(intent1);
				break;
			// Cases 13 and 31 open the same comment list with the same order_sn extra.
			case 31:// 订单评论列表
				intent1.setClass(context, MallOrderCommentList.class);
				intent1.putExtra("order_sn", idStr);
				context.startActivity(intent1);
				break;
		}
	}

	/**
	 * 复制or转发or举报 popWindow	
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		// Builds the popup for a long-pressed bubble or picture, taking the message from the
		// R.id.left_share_content_rl tag. The popup is centred on the view and placed below it, or
		// above it when it would pass the screen bottom. Returns true so no ordinary click follows
		// the long press.
		@Override
		public boolean onLongClick(View arg0) {
			final GroupChatMsg groupChatMsg = (GroupChatMsg) arg0.getTag(R.id.left_share_content_rl);
			// Pictures use the narrower sms_pup_3 and sms_pup_4 layouts and text bubbles use
			// sms_pup_1 and sms_pup_2; the first of each pair is used below the view and the
			// second above it.
			final boolean isPicture = "101".equals(groupChatMsg.messageType) ? true : false;
			final PopupWindow popupWindow = new PopupWindow(context);
			// A touch outside the popup dismisses it and consumes the event.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						//直接取消
						popupWindow.dismiss();
						result = true;
					}

					return result;
				}
			});

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// 屏幕宽度
			int phoneScreenWidth = wm.getDefaultDisplay().getWidth();
			// 屏幕高度
			int phoneScreenHeight = wm.getDefaultDisplay().getHeight();
			int[] location = new int[2];

			// 获取view在整个屏幕中的位置
			arg0.getLocationOnScreen(location);
			Rect mrect = new Rect(location[0], location[1], location[0] + arg0.getWidth(), location[1] + arg0.getHeight());
			LayoutInflater pupLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			View view1 = null;
			View view2 = null;
			int width = Tools.dip2px(context, 210);
			if (isPicture) {
				width = Tools.dip2px(context, 134);
				view1 = pupLayoutInflater.inflate(R.layout.sms_pup_3, null);
				view2 = pupLayoutInflater.inflate(R.layout.sms_pup_4, null);
			} else {
				view1 = pupLayoutInflater.inflate(R.layout.sms_pup_1, null);
				view2 = pupLayoutInflater.inflate(R.layout.sms_pup_2, null);
			}

			int height = Tools.dip2px(context, 55);
			View view = view1;
			boolean istop = true;// true：显示在view下方；false：显示在view上方
			// Centres the popup on the view: for a 600 px bubble at x = 100 and a 210 dp width at
			// density 2 (420 px), xPos = (600 - 420) / 2 + 100 = 190.
			int xPos = (arg0.getWidth() - width) / 2 + location[0];// 相对于屏幕左上角的X轴偏移像素
			int yPos = 0;// 相对于屏幕左上角的Y轴偏移像素
			yPos = mrect.bottom;
			int offY = 0;// 调节位置时偏移的像素

			// offY is 0, so the test is whether bottom plus height passes the screen. On a 1920 px
			// screen, a bubble ending at 1850 with a 110 px popup gives 1960 > 1920, so the popup
			// moves above, to top - 110.
			if ((mrect.bottom + offY + height) > phoneScreenHeight) {
				istop = false;
				view = view2;
				yPos = mrect.top - height;
				offY = -offY;
			}

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(Tools.dip2px(context, 210));
			if (isPicture) {
				Tools.dip2px(context, 134);
			}
			popupWindow.setHeight(Tools.dip2px(context, 55));

			popupWindow.setTouchable(true);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			if (istop) {
				popupWindow.setContentView(view1);
			} else {
				popupWindow.setContentView(view2);
			}

			// Buttons come from view, which follows the same istop choice as the content view set
			// above, so they belong to the layout being shown.
			final Button copy_btn = (Button) view.findViewById(R.id.copy_btn);
			Button report_btn = (Button) view.findViewById(R.id.report_btn);
			Button forward_btn = (Button) view.findViewById(R.id.forward_btn);

			// For an unsent message (sendOr "0") the report button reads 删除 and deletes the
			// message through the activity instead of reporting it.
			if ("0".equals(groupChatMsg.sendOr)) {
				report_btn.setText("删除");
			} else {
				report_btn.setText("举报");
			}
			copy_btn.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {

					// The copied text is the message text field, whatever the message type.
					ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText(groupChatMsg.text);
					popupWindow.dismiss();
					Toast.makeText(context, "已经拷贝到剪切版", 0).show();
				}
			});
			report_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The delete path leaves the popup open; the report path dismisses it before
					// calling report.
					if ("0".equals(groupChatMsg.sendOr)) {
						try {
							groupChatActivity.deleteMessage(groupChatMsg, groupChatMsg.databaseId, "1", groupChatMsg.id, myGid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						popupWindow.dismiss();
						groupChatActivity.report(groupChatMsg.id, myGid);
					}

				}
			});
			forward_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					try {

						Intent intent = new Intent(context, GroupChatForwardActivity.class);
						Bundle bundle = new Bundle();
						// The whole message goes to the forward screen as a Serializable inside a
						// Bundle, along with myType "1" and the group id.
						bundle.putSerializable("groupChatMsg", groupChatMsg);
						intent.putExtra("bundle", bundle);
						intent.putExtra("myType", "1");
						intent.putExtra("myGid", myGid);
						context.startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});

			// With NO_GRAVITY, xPos and yPos are taken as offsets from the screen's top left,
			// matching the getLocationOnScreen values they were built from.
			popupWindow.showAtLocation(arg0, Gravity.NO_GRAVITY, xPos, yPos + offY);
			return true;
		}
	};

	/**
	 * Each finished picture load calls scrollListViewBottom(false) on the chat activity.
	 */
	private SimpleImageLoadingListener mImageLoadListener = new SimpleImageLoadingListener() {
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			groupChatActivity.scrollListViewBottom(false);
		};
	};

	/**
	 * Options for chat pictures: a placeholder while loading or for an empty URI, a separate image
	 * on failure, memory and disk caching, and RGB_565 bitmaps scaled exactly.
	 */
	public DisplayImageOptions optionsRound = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_pic)
			.showImageOnLoading(R.drawable.default_pic)
			.showImageOnFail(R.drawable.expired_pic_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	private Bitmap mBitmap;
	
	/**
	 * Host placed before relative audio paths when a clip is played.
	 */
	public static String domain = "media.example";
	public static String bucketName = "YOUR_BUCKET_NAME";

	/**
	 * Same settings as optionsRound; used for identity icons and share thumbnails.
	 */
	public DisplayImageOptions options565 = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_pic)
			.showImageOnLoading(R.drawable.default_pic)
			.showImageOnFail(R.drawable.expired_pic_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(
					ImageScaleType.EXACTLY)
			.build();
	
	/**
	 * Default head image for loading, empty and failed states, with caching and RGB_565 bitmaps.
	 */
	public DisplayImageOptions optionsUserHead = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_user_head)
			.showImageOnLoading(R.drawable.default_user_head)
			.showImageOnFail(R.drawable.default_user_head)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Long-pressing another member's avatar stores the uid in myUid and slides the activity's
	 * member panel up from one panel height below over 500 ms; long-pressing one's own avatar only
	 * consumes the event. Other views return false.
	 */
	@Override
	public boolean onLongClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.left_member_touXiang:
			case R.id.right_member_touXiang:
				String uid = (String) arg0.getTag();
				myUid = uid;
				if (!uid.equals(Login.getUid(context))) {
					groupChatActivity.menbers_manage_ll.setVisibility(View.VISIBLE);
					//动画
					AnimationSet animationSet = new AnimationSet(true);
					TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
					translateAnimation.setDuration(500);
					animationSet.addAnimation(translateAnimation);
					groupChatActivity.menbers_manage_ll.startAnimation(animationSet);
				}
				return true;
		}

		return false;
	}

	/**
	 * Holds the views of one row layout that contains a left and a right copy of each part. The
	 * fixed left_ and right_ fields are found once in the constructor; content_tv, content_rl,
	 * member_touXiang, member_identity and gifView are reassigned by getView on every bind.
	 */
	private class ViewHolder {
		RelativeLayout left_ll;
		RelativeLayout right_ll;
		ImageView left_image; // 语音或图片
		ImageView right_image; // 语音或图片
		TextView shadow_tv;
		TextView left_date_tv;
		TextView right_date_tv;
		ImageView member_touXiang;
		ImageView member_identity;// 用户身份标识
		TextView left_share_bang_title_tv;
		TextView right_share_bang_title_tv;
		EmojiTextView nickname_tv;
		EmojiTextView right_share_title_tv;
		TextView content_tv;
		RelativeLayout right_share_content_rl;
		EmojiTextView right_share_content_tv;
		ImageView right_share_image;
		ProgressBar right_share_image_progress;
		RelativeLayout content_rl;
		RelativeLayout right_share_mcontent_rl;
		ImageView right_no_send_image;
		ProgressBar right_progress;
		ProgressBar right_image_progress;
		GifView gifView;// gif表情

		EmojiTextView left_share_title_tv;
		RelativeLayout left_share_content_rl;
		EmojiTextView left_share_content_tv;
		ImageView left_share_image;
		TextView left_error_tv;
		RelativeLayout left_share_mcontent_rl;
		TextView right_error_tv;
		/**
		 * Set only by the voice handler, to the icon of the row being stopped.
		 */
		ImageView old_image;
		ImageView right_unread_image;
		TextView right_video_time_tv;
		TextView left_video_time_tv;
		ImageView left_unread_image;
		RelativeLayout left_touXiang_fl;
		RelativeLayout right_touXiang_fl;
		FrameLayout right_share_location_rl;
		TextView right_share_location_tv;
		FrameLayout left_share_location_rl;
		TextView left_share_location_tv;

		public ViewHolder(View view) {
			left_ll = (RelativeLayout) view.findViewById(R.id.left_ll);
			right_ll = (RelativeLayout) view.findViewById(R.id.right_ll);
			left_image = (ImageView) view.findViewById(R.id.left_image);
			right_image = (ImageView) view.findViewById(R.id.right_image);
			shadow_tv = (TextView) view.findViewById(R.id.shadow_tv);
			left_date_tv = (TextView) view.findViewById(R.id.left_date_tv);
			right_date_tv = (TextView) view.findViewById(R.id.right_date_tv);
			left_share_bang_title_tv = (TextView) view.findViewById(R.id.left_share_bang_title_tv);
			right_share_bang_title_tv = (TextView) view.findViewById(R.id.right_share_bang_title_tv);
			nickname_tv = (EmojiTextView) view.findViewById(R.id.nickname_tv);
			right_share_title_tv = (EmojiTextView) view.findViewById(R.id.right_share_title_tv);
			right_share_content_rl = (RelativeLayout) view.findViewById(R.id.right_share_content_rl);
			right_share_content_tv = (EmojiTextView) view.findViewById(R.id.right_share_content_tv);
			right_share_image = (ImageView) view.findViewById(R.id.right_share_image);
			right_share_image_progress = (ProgressBar) view.findViewById(R.id.right_share_image_progress);
			right_share_mcontent_rl = (RelativeLayout) view.findViewById(R.id.right_share_mcontent_rl);
			right_no_send_image = (ImageView) view.findViewById(R.id.right_no_send_image);
			right_progress = (ProgressBar) view.findViewById(R.id.right_progress);
			right_image_progress = (ProgressBar) view.findViewById(R.id.right_image_progress);

			left_share_title_tv = (EmojiTextView) view.findViewById(R.id.left_share_title_tv);
			left_share_content_rl = (RelativeLayout) view.findViewById(R.id.left_share_content_rl);
			left_share_content_tv = (EmojiTextView) view.findViewById(R.id.left_share_content_tv);
			left_share_image = (ImageView) view.findViewById(R.id.left_share_image);
			left_error_tv = (TextView) view.findViewById(R.id.left_error_tv);
			left_share_mcontent_rl = (RelativeLayout) view.findViewById(R.id.left_share_mcontent_rl);
			right_error_tv = (TextView) view.findViewById(R.id.right_error_tv);

			right_video_time_tv = (TextView) view.findViewById(R.id.right_video_time_tv);
			left_video_time_tv = (TextView) view.findViewById(R.id.left_video_time_tv);
			left_unread_image = (ImageView) view.findViewById(R.id.left_unread_image);

			left_touXiang_fl = (RelativeLayout) view.findViewById(R.id.left_touXiang_fl);
			right_touXiang_fl = (RelativeLayout) view.findViewById(R.id.right_touXiang_fl);
			right_share_location_rl = (FrameLayout) view.findViewById(R.id.right_share_location_rl);
			right_share_location_tv = (TextView) view.findViewById(R.id.right_share_location_tv);
			left_share_location_rl = (FrameLayout) view.findViewById(R.id.left_share_location_rl);
			left_share_location_tv = (TextView) view.findViewById(R.id.left_share_location_tv);
		}

		/**
		 * Hides every fixed part so a recycled row starts blank; the per-bind fields are reset
		 * separately in getView.
		 */
		public void setAllGone() {
			left_ll.setVisibility(View.GONE);
			right_ll.setVisibility(View.GONE);
			left_image.setVisibility(View.GONE);
			right_image.setVisibility(View.GONE);
			shadow_tv.setVisibility(View.GONE);
			left_date_tv.setVisibility(View.GONE);
			right_date_tv.setVisibility(View.GONE);
			left_share_bang_title_tv.setVisibility(View.GONE);
			right_share_bang_title_tv.setVisibility(View.GONE);
			nickname_tv.setVisibility(View.GONE);
			right_share_title_tv.setVisibility(View.GONE);
			right_share_content_rl.setVisibility(View.GONE);
			right_share_content_tv.setVisibility(View.GONE);
			right_share_image.setVisibility(View.GONE);
			right_share_image_progress.setVisibility(View.GONE);
			right_share_mcontent_rl.setVisibility(View.GONE);
			right_no_send_image.setVisibility(View.GONE);
			right_progress.setVisibility(View.GONE);
			right_image_progress.setVisibility(View.GONE);

			left_share_title_tv.setVisibility(View.GONE);
			left_share_content_rl.setVisibility(View.GONE);
			left_share_content_tv.setVisibility(View.GONE);
			left_share_image.setVisibility(View.GONE);
			left_error_tv.setVisibility(View.GONE);
			left_share_mcontent_rl.setVisibility(View.GONE);
			right_error_tv.setVisibility(View.GONE);
			right_video_time_tv.setVisibility(View.GONE);
			left_video_time_tv.setVisibility(View.GONE);
			left_unread_image.setVisibility(View.GONE);

			right_share_location_rl.setVisibility(View.GONE);
			left_share_location_rl.setVisibility(View.GONE);
		}
	}
}
