/*
 * Shows a group chat's message history as list rows, reading groupChatMsgs from the end so that
 * position 0 holds the list's last element. getView reuses a ViewHolder, hides every widget, then
 * picks the right-hand half for the logged-in user's messages and the left-hand half for others.
 * It fills in the parts each message type needs, directly or through bindPicture, bindAudio and
 * bindShareView. Voice rows share one playback state across the whole adapter (myposition,
 * playBln, rightBln, mAnimationDrawable and the single Recorder), so one clip plays and animates
 * at a time. Shared cards of one kind pass a colon-separated target to handleJump, which opens a
 * screen chosen by its leading number; avatar taps come back to this adapter's own onClick.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.App;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatMsgHistoryActivity;
import com.lanravo.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.MaMaHelp.GrouponWebActivity;
import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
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
 * 群聊历史记录内页的adapter
 */
public class GroupChatMsgHistoryAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Used to inflate rows, resolve dp sizes and system services, and start every activity opened
	 * from a row.
	 */
	private Context context;
	/**
	 * Kept by reference, so changes the caller makes to this list show up on the next getView;
	 * positions map to index size - 1 - position.
	 */
	private List<GroupChatMsg> groupChatMsgs;
	private Html.ImageGetter emojiGetter;
	/**
	 * One recorder shared by all voice rows; the click handler stops it before switching clips and
	 * starts playback from a background thread.
	 */
	private Recorder mRecorder;
	/**
	 * Supplies emoji text rendering and message reporting, and starts the location screen.
	 */
	private GroupChatMsgHistoryActivity groupChatActivity;
	/**
	 * Animation of the voice icon on the row that is playing, kept so a later tap on any row can
	 * stop it.
	 */
	public AnimationDrawable mAnimationDrawable;
	/**
	 * True when the next tap on a voice bubble should start playback; set false while a clip is
	 * playing.
	 */
	public boolean playBln = true;
	/**
	 * Records which side the playing clip's icon sits on, so a reset restores the send icon
	 * (right) or the receive icon (left).
	 */
	public boolean rightBln = true;
	/**
	 * List position of the clip now playing, or -1 when nothing plays; compared with the tapped
	 * position to detect a switch between rows.
	 */
	private int myposition = -1;
	/**
	 * Group id used to look up client info, to report a message and to open the image viewer.
	 */
	private String myGid;
	/**
	 * Used on a background thread to persist a voice message's read flag.
	 */
	private GroupChatMsgDao groupChatMsgDao; 
	/**
	 * Filled from the socket controller's client info in the constructor and left empty when no
	 * info exists; authIcon is the badge shown on the user's own messages.
	 */
	public String authType = "";
	public String authIcon = "";
	static public String bucketName = "lmbang.u";
	static public String domain = bucketName + ".qiniudn.com";
	/**
	 * Default head image for empty URIs, while loading and on failure; cached in memory and on
	 * disk, decoded as RGB_565 to use two bytes per pixel.
	 */
	public DisplayImageOptions optionsUserHead = new DisplayImageOptions.Builder() 
	    .showImageForEmptyUri(R.drawable.default_user_head)
		.showImageOnLoading(R.drawable.default_user_head).showImageOnFail(R.drawable.default_user_head)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build(); // 构建完成
	
	public GroupChatMsgHistoryAdapter(Context context, List<GroupChatMsg> groupChatMsgs,
			Html.ImageGetter emojiGetter, Recorder mRecorder,
			GroupChatMsgHistoryActivity groupChatActivity,App app, String myGid,
			GroupChatMsgDao groupChatMsgDao) {
		super();
		this.context = context;
		this.groupChatMsgs = groupChatMsgs;
		this.emojiGetter = emojiGetter;
		this.mRecorder = mRecorder;
		this.groupChatActivity = groupChatActivity;
		this.myGid = myGid;
		this.groupChatMsgDao = groupChatMsgDao;
		// When the controller has no info for this group, authType and authIcon keep their empty
		// defaults and no badge is drawn for own messages.
		GroupChatClientInfo clientInfo= GroupChatSocketController.getInstance().getClientInfo(myGid);
		if (clientInfo != null) {
			this.authType = clientInfo.authType;
			this.authIcon = clientInfo.authIcon;
		}
	}

	@Override
	public int getCount() {
		return groupChatMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		// Reverses the order: with 10 messages, position 0 returns index 9 and position 9 returns
		// index 0.
		return groupChatMsgs.get(groupChatMsgs.size() - 1 -position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a message id, so it shifts whenever messages are added.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// Inflate and look up views only for new rows; recycled rows reuse the holder stored under
		// the groupchat_listitem tag key.
		if (convertView == null) {
			view = View.inflate(context, R.layout.group_chat_msg_detail_item, null);
			holder = new ViewHolder(view);
			view.setTag(R.id.groupchat_listitem, holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag(R.id.groupchat_listitem);
		}
		// A recycled row still shows whatever its previous message needed, so everything is hidden
		// before the new message turns on its own parts.
		holder.setAllGone();
		try {
			// Same reverse mapping as getItem: with size 10, position 3 reads index 6.
			final GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 -position);
			GroupChatMsg preGroupChatMsg;
			// The previous message is the one in the row above (index + 1); for position 0 it is
			// the message itself, so the time gap is 0 and the date is shown.
			if(position == 0) {
				preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 -position);
			} else {
				preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 -position + 1);
			}

			final String uid = groupChatMsg.uid;
			final String audiourl = groupChatMsg.audioUrl;
			String messageType = groupChatMsg.messageType;
			// A null uid throws here; the outer catch then returns the row with everything still
			// hidden.
			boolean isSelf = uid.equals(Login.getUid(context));
			if(isSelf) {
				holder.right_no_send_image.setTag(groupChatMsg);
				// The side-specific views are reassigned into shared holder fields, so the rest of
				// getView and the bind helpers work on one set of references whichever side is
				// used.
				holder.content_tv = (TextView) view.findViewById(R.id.right_content_tv);
				holder.content_rl = (RelativeLayout) view.findViewById(R.id.right_content_rl);
				holder.content_rl.setBackgroundResource(R.drawable.right_bubble_drawable);
				holder.member_touXiang = (ImageView) view.findViewById(R.id.right_member_touXiang);
				holder.member_identity = (ImageView) view.findViewById(R.id.right_member_identity);
				holder.gifView = (GifView) view.findViewById(R.id.right_gif_view);
			} else {
				holder.content_tv = (TextView) view.findViewById(R.id.left_content_tv);
				holder.content_rl = (RelativeLayout) view.findViewById(R.id.left_content_rl);
				holder.content_rl.setBackgroundResource(R.drawable.left_bubble_drawable);
				holder.member_touXiang = (ImageView) view.findViewById(R.id.left_member_touXiang);
				holder.member_identity = (ImageView) view.findViewById(R.id.left_member_identity);
				holder.gifView = (GifView) view.findViewById(R.id.left_gif_view);
			}
			// setAllGone does not cover these side-chosen views, so they are hidden here before
			// the message type decides.
			holder.gifView.setVisibility(View.GONE);
			holder.content_tv.setVisibility(View.GONE);
			holder.content_rl.setVisibility(View.GONE);
			holder.member_identity.setVisibility(View.GONE);
			// The sender uid travels on the avatar's tag and is read back by onClick to open that
			// user's page.
			holder.member_touXiang.setTag(uid);
			holder.member_touXiang.setOnClickListener(this);
			// Clears the extra padding a previous short text message may have added to this
			// recycled view.
			holder.content_tv.setPadding(0, 0, 0, 0);
			// Nicknames appear only above other members' messages.
			if(!isSelf && !TextUtils.isEmpty(groupChatMsg.nickname)) {
				holder.nickname_tv.setVisibility(View.VISIBLE);
				groupChatActivity.setEmojiTextView(holder.nickname_tv, groupChatMsg.nickname);
			}
			if(isSelf) {
				holder.right_ll.setVisibility(View.VISIBLE);
			} else {//收到
				holder.left_ll.setVisibility(View.VISIBLE);
			}
			
			if("100".equals(messageType)) {//文字消息
				holder.content_rl.setVisibility(View.VISIBLE);
				holder.content_tv.setVisibility(View.VISIBLE);
				groupChatActivity.setEmojiTextView(holder.content_tv, groupChatMsg.text);
				// Text shorter than 4 characters, such as "ok", gets 15dp of padding on the side
				// away from the avatar.
				if(!TextUtils.isEmpty(groupChatMsg.text) && groupChatMsg.text.length()<4) {
					if(isSelf) 
						holder.content_tv.setPadding(Tools.dip2px(context, 15), 0, 0, 0);
					else
						holder.content_tv.setPadding(0, 0, Tools.dip2px(context, 15), 0);
				}
				holder.content_rl.setOnClickListener(new BigTextDoubleClickListener(context, groupChatMsg.text));//增加双击变大文字的功能
			} else if("101".equals(messageType)) {//图片
				bindPicture(holder, groupChatMsg, isSelf);
			} else if("102".equals(messageType)) {//语音
				bindAudio(holder, groupChatMsg, isSelf);
			} else if ("103".equals(messageType) || "104".equals(messageType)) {
				bindShareView(holder, groupChatMsg, isSelf);
			} else if("106".equals(messageType)) {//GIF表情
				// For this type the text field carries the GIF resource URL.
				String gif = groupChatMsg.text;
				if(TextUtils.isEmpty(gif)) {
					holder.gifView.setVisibility(View.GONE);
				} else {
					holder.gifView.setVisibility(View.VISIBLE);
					holder.gifView.setMovieResourceUrl(gif);
				}
			} else if ("200".equals(messageType)) {
				holder.right_ll.setVisibility(View.GONE);
				holder.left_ll.setVisibility(View.GONE);
				holder.shadow_tv.setVisibility(View.VISIBLE);
				holder.shadow_tv.setText(groupChatMsg.text);
			}
			
			// Both datelines must parse as longs; a non-numeric value throws, and the outer catch
			// skips the date, avatar, voice click and long-press setup for this row.
			long dateline = Long.parseLong(groupChatMsg.dateline);
			long preDateline = Long.parseLong(preGroupChatMsg.dateline);
			if(isSelf) {
				// The gap is in milliseconds: 400000 exceeds 300000 and shows the date, 60000
				// hides it, and 0 (including the first row) shows it.
				if(dateline - preDateline == 0 || dateline - preDateline > 5 * 60 * 1000) {//与上一条时间相同或超过5分钟
					holder.right_date_tv.setVisibility(View.VISIBLE);
					holder.right_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
				} else {
					holder.right_date_tv.setVisibility(View.GONE);
				}
			} else {
				if(dateline - preDateline == 0 || dateline - preDateline > 5 * 60 * 1000) {//与上一条时间相同或超过5分钟
					holder.left_date_tv.setVisibility(View.VISIBLE);
					holder.left_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
				} else {
					holder.left_date_tv.setVisibility(View.GONE);
				}
			}
			String face = groupChatMsg.userIcon;//face可能是null，所以先判断null
			holder.member_touXiang.setVisibility(View.VISIBLE);
			// A face equal to Define.host alone is treated like an empty value and gets the
			// default round head.
			if (face != null && face.length() > 0 && !face.equals(Define.host)) {
				imageLoader.displayImage(face, holder.member_touXiang, roundedOptions);
			} else {
				holder.member_touXiang.setImageResource(R.drawable.default_user_head_round);// icon
			}
			// Own messages use the adapter-wide authIcon; other messages, and own ones when
			// authIcon is empty, use the per-message auth_icon.
			if (isSelf && !TextUtils.isEmpty(authIcon)) {
				holder.member_identity.setVisibility(View.VISIBLE);
				imageLoader.displayImage(authIcon,holder. member_identity, options565);
			}else {
				String identifyIcon = groupChatMsg.auth_icon;
				if (TextUtils.isEmpty(identifyIcon)) {
					holder.member_identity.setVisibility(View.GONE);
				} else {
					holder.member_identity.setVisibility(View.VISIBLE);
					imageLoader.displayImage(identifyIcon, holder.member_identity, options565);
				}
			}
			
			// The play handler replaces the bubble click listener only for voice messages that
			// have an audio URL.
			if (audiourl != null && audiourl.length() > 0 && "102".equals(messageType)) {
				
				final ViewHolder audioHolder = holder;
				holder.content_rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Marks a received voice message as read: hides the dot, updates the
						// in-memory list so rebinding keeps it hidden, then writes the flag to the
						// database off the UI thread.
						if(!uid.equals(Login.getUid(context))) {
							if("0".equals(groupChatMsg.unread)) {
								if(audioHolder.left_unread_image != null) {
									audioHolder.left_unread_image.setVisibility(View.GONE);
									Logcat.v("groupChatMsg.getDatabaseId()"+groupChatMsg.databaseId);
									groupChatMsgs.get(groupChatMsgs.size() - 1 -position).unread = "1";
								    new Thread() {
								    	public void run() {
								    		boolean b = groupChatMsgDao.updateUnread(groupChatMsg.databaseId);
								    		Logcat.v("b"+b);
								    	}
								   }.start();
								}
							}
						}
						// A tap on a different row while one is playing first restores the old
						// row's icon, stops its animation and the recorder, and sets playBln so
						// the new clip starts below.
						if (myposition>-1 && myposition!=position) {
							
							if (rightBln ) {
								try {
									// The old row may be scrolled off screen, so getChildAt can
									// return null; the resulting exception is caught and only the
									// icon reset is skipped.
									audioHolder.old_image = (ImageView)parent.getChildAt(myposition + 1).findViewById(R.id.right_image);
									audioHolder.old_image.setImageResource(R.drawable.group_chat_voice_send);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								playBln = true;
								if (mAnimationDrawable!=null 
										&& mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							}else {
								try {
									audioHolder.old_image = (ImageView)parent.getChildAt(myposition + 1).findViewById(R.id.left_image);
									audioHolder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
								} catch (Exception e) {
									e.printStackTrace();
								}
								playBln = true;
								if (mAnimationDrawable!=null 
										&& mAnimationDrawable.isRunning()) {
									mAnimationDrawable.stop();
								}
							}
							
							//重置
							myposition = -1;
							
							// Stopping can throw when nothing is loaded; the error is logged and
							// the switch goes on.
							try {
								mRecorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						// With playBln true the tap starts this clip; otherwise the same row was
						// tapped again and playback is stopped.
						if (playBln) {
							//播放
							myposition = position;
							playBln = false;
							// Download and playback run on a new thread, while the icon animation
							// below starts at once on the UI thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try{	
										
										String audioUrl;
										if("lm".equals(groupChatMsg.t))
											audioUrl = audiourl;
										else
											audioUrl = "http://"+domain+"/"+audiourl;
									
										
										File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/voice/" + audiourl);
										File voiceDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/voice/");
										// The cache path is resolved with isInsideFolder; a name
										// that leaves the voice folder, such as one with "../",
										// ends the thread without downloading or playing.
										if (!isInsideFolder(voiceDir, file)) {
											return;
										}
										// The clip is downloaded only when no cached copy exists
										// under the voice folder.
										if (!file.exists()) {
											if (audiourl != null && !"".equals(audiourl)) {
												try {
													URL url = null;
													try {
														url = new URL(audioUrl);
														HttpURLConnection conn = (HttpURLConnection) url.openConnection();
														conn.connect();

														conn.getContentLength();
														InputStream is = conn.getInputStream();
														String mpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/voice/";
														File mfile = new File(mpath);
														// Creates the voice folder if absent before the
														// cached file is written.
														if (!mfile.exists()) {
															mfile.mkdir();
														}
														String myurl = Environment.getExternalStorageDirectory().getAbsolutePath()
																+ "/lmbang/voice/" + audiourl;
														File myFile = new File(myurl);

														FileOutputStream fos = new FileOutputStream(myFile);
														
														int count = 0;
														byte buf[] = new byte[1024];
														// Copies in 1 KB chunks until read returns 0 or -1
														// at end of stream.
														do {
															int numread = is.read(buf);
															count += numread;	
															if (numread <= 0) {
																break;
															}
															fos.write(buf, 0, numread);
														} while (true);
														fos.close();
														is.close();
													} catch (MalformedURLException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}
										Logcat.v("--myaudiourl" + audiourl);
										// Because any dot matches, a name with an extension is
										// played as given, and only a name without one gets ".amr"
										// appended, e.g. "abc" becomes "abc.amr".
										if (audiourl.contains(".mp3") || audiourl.contains(".aac")
												|| audiourl.contains(".amr")||audiourl.contains(".")) {
											Logcat.v("audiourl.contains");
											mRecorder.startPlayback2(mRecorder.playProgress(), audiourl);
										}else {
											mRecorder.startPlayback2(mRecorder.playProgress(), audiourl + ".amr");
										}
									}catch(Exception e){
										e.printStackTrace();
									}

								}
							}).start();
							

							// Starts the icon animation on the sender's side and records that side
							// in rightBln for the later reset.
							if (uid.equals(Login.getUid(context))) {
								rightBln = true;
								audioHolder.right_image.setImageResource(R.anim.bubble_right_anim);
								mAnimationDrawable = (AnimationDrawable) audioHolder.right_image.getDrawable();  
								mAnimationDrawable.start();
							}else {
								rightBln = false;
								audioHolder.left_image.setImageResource(R.anim.bubble_left_anim);
								mAnimationDrawable = (AnimationDrawable) audioHolder.left_image.getDrawable();  
								mAnimationDrawable.start();
							}
							
						}else {
							//重置
							myposition = -1;
							// Lets the next tap start playback again after this stop.
							playBln = true;
							if (mAnimationDrawable!=null 
									&& mAnimationDrawable.isRunning()) {
								mAnimationDrawable.stop();
							}
							
							if (uid.equals(Login.getUid(context))) {
								audioHolder.right_image.setImageResource(R.drawable.group_chat_voice_send);
							}else {
								audioHolder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
							}
							
							try {
								mRecorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			//标准气泡长按菜单
			holder.content_rl.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Builds a fresh popup on every long press with copy and report actions,
					// placed below the bubble or above it when space runs out.
					final PopupWindow popupWindow = new PopupWindow(context);
					// A touch outside the popup dismisses it and consumes the event.
					popupWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
								return true;
							}
							return false;
						}
					});

					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					// Screen height decides whether the popup fits below the bubble.
					int height = wm.getDefaultDisplay().getHeight();
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					Rect anchorRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1]
							+ v.getHeight());
					// 获取浮动层布局的视图
					LayoutInflater inflater12 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View qaBarRoot_DESC = inflater12.inflate(R.layout.sms_pup_1, null);
					View qaBarRoot_ASC = inflater12.inflate(R.layout.sms_pup_2, null);
					int popWidth = Tools.dip2px(context, 134);// 浮动层的宽度
					int popHeight = Tools.dip2px(context, 55);// 浮动层的高度
					View qaBarRoot;
					boolean bArrowTop;

					// Centres the popup on the bubble: a 400 px bubble at x = 100 with a 268 px
					// popup gives xPos = 66 + 100 = 166.
					int xPos = (v.getWidth() - popWidth) / 2 + location[0];
					// 将anchorRect作为浮动层显示的参照，显示浮动层
					int yPos = anchorRect.bottom;
					int diff = 0;
					bArrowTop = true;
					// Flips above when the bottom would overflow: with height 1920, anchor bottom
					// 1850 and popHeight 110, 1960 > 1920 so yPos becomes anchor top - 110; diff
					// stays 0.
					if (anchorRect.bottom + diff + popHeight > height) {// 下方没有足够的空间显示浮动层时显示在上方
						bArrowTop = false;
						yPos = anchorRect.top - popHeight;
						diff = -diff;
					}
					// sms_pup_1 is used when the popup sits below the bubble and sms_pup_2 when it
					// sits above.
					qaBarRoot = bArrowTop ? qaBarRoot_DESC : qaBarRoot_ASC;
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setWidth(Tools.dip2px(context, 134));
					popupWindow.setHeight(Tools.dip2px(context, 55));
					popupWindow.setTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setContentView(qaBarRoot);
					Button copy_btn = (Button) qaBarRoot.findViewById(R.id.copy_btn);
					Button report_btn = (Button) qaBarRoot.findViewById(R.id.report_btn);
					Button delete_btn = (Button) qaBarRoot.findViewById(R.id.delete_btn);
					Button forward_btn = (Button) qaBarRoot.findViewById(R.id.forward_btn);
					copy_btn.setOnClickListener(new OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View arg0) {
							// 得到剪贴板管理器
							ClipboardManager cbm = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the message's text field as it is.
							cbm.setText(groupChatMsg.text);
							popupWindow.dismiss();
							Toast.makeText_2(context, "已经拷贝到剪切版", 0).show();
						}
					});
					report_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							popupWindow.dismiss();
							// Reports by message id and group id through the activity, then
							// dismisses the popup and shows a confirmation toast.
							groupChatActivity.report(groupChatMsg.id, myGid);
							Toast.makeText_2(context, "举报成功", 0).show();

						}
					});

					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos + diff);

					return true;
				}
			});

			// Applies the current skin colour to both date views on every bind.
			Tools.changSkinTextColor(context, new TextView[] { holder.right_date_tv, holder.left_date_tv },
					new String[] { "group_date_tv", "group_date_tv" });
			
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the row is returned as far as it got bound after asking for
			// garbage collection.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Compares canonical paths, which resolve ".." and links, and appends a separator so
	 * "/x/voice2/a" is not taken as inside "/x/voice"; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private Bitmap mBitmap;
	private void bindPicture(ViewHolder mHolder, GroupChatMsg groupChatMsg, boolean isSelf) {
		String picture = groupChatMsg.imageUrl;
		String t = groupChatMsg.t;
		ImageView image = null;

		if(isSelf) {
			image = mHolder.right_image;
			mHolder.content_rl.setBackgroundResource(R.drawable.liaotian_qp_lfenx_lmb); 
		} else {
			image = mHolder.left_image;
		}
		mHolder.content_rl.setVisibility(View.VISIBLE);
		mHolder.content_tv.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(picture)) {
			final File file = new File(picture);
			if (file.exists()) {
				picture = "file://" + file.getAbsolutePath();
				imageLoader.displayImage(picture, image, options565);
			} else {
				if ("lm".equals(t)) {
					if (picture.contains("http")) {
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(picture, image, options565);
					}
				} else {
					if (!picture.contains("/")) {
						image.setVisibility(View.VISIBLE);
						String url = "http://lmbang.u.qiniudn.com/" + picture
								+ "?imageMogr/v2/thumbnail/100x100^";
						imageLoader.displayImage(url, image, options565);
					} else {
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(picture, image, options565);
					}
				}
			}
			// The message rides on the tag, and a tap opens the image viewer with its databaseId
			// and the group id.
			image.setTag(groupChatMsg);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GroupChatMsg msg = (GroupChatMsg) v.getTag();
					Intent intent = new Intent(context,GroupChatMsgImgActivity.class);
					intent.putExtra("flag", "GroupChatActivity");
					intent.putExtra("databaseId", msg.databaseId);
					intent.putExtra("myGid", myGid);
					context.startActivity(intent);
				}
			});
			
		} else {
			image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the voice icon and duration on the sender's side; received clips also show an unread
	 * dot while unread is "0".
	 */
	private void bindAudio(ViewHolder mHolder, GroupChatMsg groupChatMsg, boolean isSelf) {
		final TextView video_time_tv;
		final ImageView image;
		ImageView unread_image = null;
		mHolder.content_rl.setVisibility(View.VISIBLE);
		mHolder.content_tv.setVisibility(View.GONE);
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
			if(unread_image != null)
			unread_image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			video_time_tv.setVisibility(View.VISIBLE);
			if(isSelf) {
				// On own messages the duration shows only when sendOr is "1".
				if("1".equals(groupChatMsg.sendOr))
				video_time_tv.setVisibility(View.VISIBLE);
				else
				video_time_tv.setVisibility(View.GONE);	
				image.setImageResource(R.drawable.group_chat_voice_send);
			} else {
				if("0".equals(groupChatMsg.unread)) {
					unread_image.setVisibility(View.VISIBLE);
				} else {
					unread_image.setVisibility(View.GONE);
				}
				image.setImageResource(R.drawable.group_chat_voice_receive);
			}
			// Shows whole seconds: "3.7" gives 3'' and an empty or null value gives 0''; a
			// non-numeric value throws into getView's catch.
			float audioTime = 0f;
			if(groupChatMsg.audioTime != null && !"".equals(groupChatMsg.audioTime))
					 audioTime = Float.parseFloat(groupChatMsg.audioTime);
			video_time_tv.setText(((int)audioTime)+"''");
		}
	}
	
	//绑定发送状态的视图,只处理自己发送的消息
	private void bindUnreadView(ViewHolder holder, GroupChatMsg groupChatMsg, boolean isSelf) {
		// Only acts for own messages; any sendOr other than "0", "1" or "2" leaves the views as
		// they were.
		String sendOr = groupChatMsg.sendOr;
		if(isSelf) {
			View no_send_image = holder.right_no_send_image;
			View progress = holder.right_progress; 
			View image_progress = holder.right_image_progress;
			if ("0".equals(sendOr)) {//未发送，显示错误图标
				no_send_image.setVisibility(View.VISIBLE);
				holder.right_progress.setVisibility(View.GONE);
				holder.right_image_progress.setVisibility(View.GONE);
			} else if("1".equals(sendOr)) {//已发送，错误图标和Progress都隐藏
				no_send_image.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				image_progress.setVisibility(View.GONE);
			} else if("2".equals(sendOr)) {//正在发送,显示Progress
				no_send_image.setVisibility(View.GONE);
				// Image messages ("101") use the image progress bar; other types use the plain
				// one.
				if ("101".equals(groupChatMsg.messageType)) {
					image_progress.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Hides all card parts on the chosen side, then shows a location box for type 104 or, for 103,
	 * a shared card when the type field is all digits and an error line carrying the message text
	 * otherwise.
	 */
	private void bindShareView(ViewHolder mHolder, final GroupChatMsg groupChatMsg, boolean isSelf) {
		FrameLayout location_iv;
		TextView location_tv;
		TextView share_bang_title_tv;
		RelativeLayout share_mcontent_rl;
		RelativeLayout share_content_rl;
		EmojiTextView share_content_tv; 
		ImageView share_image;
		ProgressBar share_image_progress;
		EmojiTextView share_title_tv;
		TextView error_tv;

		if(isSelf) {
			location_iv = mHolder.right_share_location_rl;
			location_tv = mHolder.right_share_location_tv;
			share_bang_title_tv = mHolder.right_share_bang_title_tv;
			share_mcontent_rl = mHolder.right_share_mcontent_rl;
			share_content_rl = mHolder.right_share_content_rl;
			share_content_tv = mHolder.right_share_content_tv;
			share_image = mHolder.right_share_image;
			share_image_progress = mHolder.right_share_image_progress;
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
		if("104".equals(groupChatMsg.messageType)) {//位置信息
			share_content_rl.setVisibility(View.GONE);
			location_iv.setVisibility(View.VISIBLE);
			// Opens the place screen with the message's longitude, latitude and address.
			location_iv.setOnClickListener(new OnClickListener() {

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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			location_tv.setText(groupChatMsg.address);
		}else if ("103".equals(groupChatMsg.messageType)){//分享话题、帖子
			if (TextUtils.isDigitsOnly(groupChatMsg.type)) {
				share_bang_title_tv.setVisibility(View.VISIBLE);
				share_mcontent_rl.setVisibility(View.VISIBLE);
				share_content_rl.setVisibility(View.VISIBLE);
				share_image.setVisibility(View.VISIBLE);
				share_content_tv.setVisibility(View.VISIBLE); 
				share_title_tv.setVisibility(View.VISIBLE);
				share_content_rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							// Dispatches on the card's type: 10 opens a topic, 14 splits tid into
							// a jump target, 11 and 12 open web pages, 41 and 42 open knowledge
							// screens, and 13 does nothing.
							if ("10".equals(groupChatMsg.type)) {
								// 点中帖子进入帖子详情
								TopicDetailActivity.startTopicDetailAct(context, groupChatMsg.tid, groupChatMsg.floor, "13");
							} else if ("14".equals(groupChatMsg.type)) {
								try {
									String path = groupChatMsg.tid;
									if (path != null && !"".equals(path)) {
										// tid holds a target such as "4:123", split into a type
										// and an id for handleJump.
										String[] array_url = path.split(":");
										handleJump(array_url);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("11".equals(groupChatMsg.type)) {
								try {
									Intent intent = new Intent(context, GrouponWebActivity.class);
									intent.putExtra("jump_url", groupChatMsg.tid);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("12".equals(groupChatMsg.type)) {
								try {
									@SuppressWarnings("unchecked")
									HashMap<String, Object> hashMap12 = new HashMap<String, Object>();
									hashMap12.put("url", groupChatMsg.tid);
									hashMap12.put("title", groupChatMsg.title);
									BaseWebView.startBy(context, hashMap12);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if ("13".equals(groupChatMsg.type)) {
							} else if ("41".equals(groupChatMsg.type)) {
								String _msg_tid = groupChatMsg.tid;
								PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(context,
									_msg_tid, "");
							} else if ("42".equals(groupChatMsg.type)) {
								String id = groupChatMsg.tid;
								String title = groupChatMsg.title;
								KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(
										context, id, title, "9", null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// The context must be a BaseActivity; any other context makes the cast throw, and
				// getView's catch ends binding for this row.
				Tools.setTextView(share_bang_title_tv, groupChatMsg.from);
				((BaseActivity) context).setEmojiTextView(share_title_tv, groupChatMsg.title);
				((BaseActivity) context).setEmojiTextView(share_content_tv, groupChatMsg.desc);
				
				String pic = groupChatMsg.pic;
				// Without a usable picture, type 42 shows the tag placeholder and every other type
				// the normal one.
				if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
					imageLoader.displayImage(pic, share_image, options565);
				} else {
				    if ("42".equals(groupChatMsg.type)) {
					    share_image.setImageResource(R.drawable.default_normal_tag);// icon(使用显示标签专用图)
				    } else {
					    share_image.setImageResource(R.drawable.default_normal_pic);// icon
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
	
	@Override
	public void onClick(View v) {
		// Only the two avatar views use this listener; the uid comes from the tag set in getView.
		switch (v.getId()) {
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
	 * Caches view lookups for one row; content_rl, content_tv, member_touXiang, member_identity
	 * and gifView are not found here but pointed at one side's views on each bind.
	 */
	class ViewHolder {
		RelativeLayout left_ll;//普通消息栏左边布局
		RelativeLayout right_ll;//普通消息栏右边布局
		RelativeLayout left_touXiang_fl;//左边头像布局
		RelativeLayout right_touXiang_fl;//自己头像布局
		RelativeLayout content_rl;//消息框 相对布局
		ImageView left_image;//消息数据【主体图像】
		ImageView right_image;//消息数据【主体图像】
		ImageView left_unread_image;//左边未读小点图
		ImageView right_unread_image;
		TextView shadow_tv; //公告
		TextView content_tv;//消息文字 
		ImageView member_touXiang;//成员头像
		ImageView member_identity;//成员认证信息icon
		TextView left_video_time_tv;//分享语音的时长
		TextView right_video_time_tv;//分享语音的时长
		TextView left_date_tv;//相对时间
		TextView right_date_tv;//相对时间
		
		TextView left_share_bang_title_tv; // 分享信息的标签
		TextView right_share_bang_title_tv; // 分享信息的标签
		RelativeLayout left_share_mcontent_rl; //分享信息整体框
		RelativeLayout right_share_mcontent_rl; //分享信息整体框
		RelativeLayout left_share_content_rl; //分享有图信息时的内容部分 
		RelativeLayout right_share_content_rl; //分享有图信息时的内容部分
		EmojiTextView left_share_content_tv; //信息内容
		EmojiTextView right_share_content_tv; //信息内容
		ImageView left_share_image;
		ImageView right_share_image;
		ProgressBar right_share_image_progress;
		EmojiTextView left_share_title_tv; //分享标题
		EmojiTextView right_share_title_tv; //分享标题
		TextView left_error_tv;
		TextView right_error_tv; //提示当前版本不支持此类型信息
		
		FrameLayout left_share_location_rl;//分享位置整体框
		FrameLayout right_share_location_rl;//分享位置整体框
		EmojiTextView nickname_tv;//群聊昵称显示

		GifView gifView;
		ImageView right_no_send_image; //发送失败图标
		ProgressBar right_progress;
		ProgressBar right_image_progress; //图片发送进度条
		ImageView old_image;//左右两个点击的，只能点击一个的对象标识
		
		TextView left_share_location_tv;
		TextView right_share_location_tv;
		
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
		 * Hides the views that belong to one side or one message type; the side-chosen views are
		 * hidden separately in getView after the side is picked.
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

	/**
	 * Reads a type number and an optional id from the split target: ["4", "123"] opens goods
	 * detail 123, ["7"] opens the cart with an empty id, and a non-numeric type stays -1 so no
	 * screen opens.
	 */
	private void handleJump(String[] array_url) {
		String typeStr = ""; String idStr = "";
		String jumpArray[] = array_url;
		if(jumpArray != null && jumpArray.length > 0){
			if(jumpArray.length > 0)
				typeStr = jumpArray[0];
			if(jumpArray.length > 1)
			   idStr = jumpArray[1];
		}
		int type = -1;
		if(typeStr != null){
			try {
				type = Integer.parseInt(typeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Tools.collectStringData(context, "10001", "12");
		Intent intent = new Intent();
		switch (type) {
		case 1:{
			intent.setClass(context, MallMainActivity.class);
			intent.putExtra("JumpMallRefer", "SecretMsgAdapter");
			context.startActivity(intent);
		}break;
		case 2:{//专题馆
			intent.setClass(context, MallSpecialStore.class);
			intent.putExtra("special_id", idStr);
			context.startActivity(intent);
		}break;
		case 3:{//品牌馆
			intent.setClass(context, GoodsListActivity.class);
			Action action = new Action();
			action.put("id", idStr);
			intent.putExtra("android.intent.extra.TITLE_NAME",context.getResources().getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", action);
			context.startActivity(intent);
		}break;
		case 4:{//商品详情
			intent.setClass(context, GoodsDetailActivity.class);
			intent.putExtra("mallrefer", "shareMsg");
			intent.putExtra("goodsId",idStr);
			context.startActivity(intent);
		}break;
		case 5:{
			intent.setClass(context, SpecialListActivity.class);
			intent.putExtra("id",idStr);
			context.startActivity(intent);
		}break;
		case 6:{//限时抢购
			intent.setClass(context, SecKillListActivity.class);
			intent.putExtra("JumpMallRefer", "SecretMsgAdapter");
			intent.putExtra("id",idStr);
			context.startActivity(intent);
		}break;
		case 7:{//购物车
			// These cases build a new Intent with the target class instead of setting it on the
			// shared one.
			intent = new Intent(context, ShoppingCarActivity.class);
			context.startActivity(intent);
		}break;
		case 11:{//订单详情
			intent = new Intent(context,MallOrderDetailActivity.class);
			intent.putExtra("order_sn", idStr);
			context.startActivity(intent);
		}break;
		case 12:{//订单列表
			intent.setClass(context, MallOrderList.class);
			context.startActivity(intent);
		}break;
		case 13:{//订单评论列表
			intent.setClass(context, MallOrderCommentList.class);
			intent.putExtra("order_sn", idStr);
			context.startActivity(intent);
		}break;
		case 20:{
			intent = new Intent(context, MallOrderDetailActivity.class);
			intent.putExtra("order_sn", idStr);
			intent.putExtra("showNoPayCarefully", true);
			context.startActivity(intent);
		} break;
		case 21:{
			intent = new Intent(context, MallCouponActivity.class);
			context.startActivity(intent);
		} break;
		case 22:{
			intent = new Intent(context, TryOutGoodsDetailActivity.class);
			intent.putExtra("tryId", idStr);
			context.startActivity(intent);
		} break;
		case 23:{
			intent = new Intent(context, TryoutIndexActivity.class);
			context.startActivity(intent);
		} break;
		// Opens the same order comment list as type 13, passing the id as the order number.
		case 31: {//订单评论列表
			intent.setClass(context, MallOrderCommentList.class);
			intent.putExtra("order_sn", idStr);
			context.startActivity(intent);
		}
		}
	}

}
