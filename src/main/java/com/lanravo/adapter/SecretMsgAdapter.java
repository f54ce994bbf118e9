/*
 * Binds a list of GroupChatMsg objects into chat rows in reverse list order. Each row goes on the
 * right when the sender uid matches the logged-in uid and on the left otherwise, and a per-type
 * binder fills it as text, picture, audio, share card, location, GIF or notice. One ViewHolder per
 * recycled row caches its views: getView hides everything, points the side-specific holder fields
 * at the right or left views, then shows only what the message needs. Audio playback state
 * (myposition, playBln, rightBln, mAnimationDrawable and the one Recorder) is shared by all rows,
 * so tapping a voice row first stops whichever other row is playing. Taps and long presses open
 * other activities, a copy/report/delete/forward popup, or a resend dialog that goes through the
 * socket controller or the host screen's upload methods.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.App;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.DressUpActivity;
import com.lanravo.MaMaHelp.GoldMyActivity;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MicroDiaryDetailsActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.MyFavoritesActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SendSecretSmsNew;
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
import com.lanravo.db.dao.SecretChatMsgDao;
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

public class SecretMsgAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Log tag, used when bindPicture logs the picture value it is about to resolve.
     */
    private static final String TAG="SecretMsgAdapter";
	/**
	 * The adapter keeps the caller's list reference rather than a copy, so changes the owner makes
	 * appear at the next getView; getItem and getView both read it from the end.
	 */
	private List<GroupChatMsg> groupChatMsgs;
	/**
	 * One player shared by every voice row. Starting a clip in one row and stopping it from
	 * another act on the same Recorder, which is why a tap first stops the previous clip.
	 */
	private Recorder mRecorder;
	
	/**
	 * Runs after each bubble picture finishes loading and asks the host screen to scroll the list
	 * to its bottom, so the scroll follows every image that arrives late.
	 */
	private SimpleImageLoadingListener mImageLoadListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			sendSecretSmsNew.scrollListViewBottom(false);
		};
	};
	/**
	 * Animation of the row whose clip is playing. It is kept at adapter level so a tap on a
	 * different row, or a second tap on the same row, can stop it.
	 */
	public AnimationDrawable mAnimationDrawable ;
	/**
	 * True while no clip is playing. The audio listener starts playback only when it is true and
	 * sets it to false, and stopping sets it back to true.
	 */
	public boolean playBln = true;
	/**
	 * Records whether the playing clip is on the right (own) side, so the reset code picks
	 * right_image with the send icon or left_image with the receive icon.
	 */
	public boolean rightBln  = true;
	/**
	 * List position of the row whose clip is playing, or -1 when none; a tap at a different
	 * position uses it to find and reset that row first.
	 */
	private int myposition = -1;
	/**
	 * Host activity, the same object as sendSecretSmsNew; used for inflating, starting activities,
	 * emoji text and system services.
	 */
	private BaseActivity context = null;
	private SendSecretSmsNew sendSecretSmsNew;
	/**
	 * Marks voice messages as read and looks up a message's database id from its cid.
	 */
	private SecretChatMsgDao secretChatMsgDao;
	/**
	 * Conversation id handed to the DAO, the socket controller and every screen this adapter
	 * opens.
	 */
	private String myGid;
	private Bitmap mBitmap;
    /**
     * Badge values read from the client info of myGid. authIcon is shown on own rows and
     * otherAuthIcon on the other side's rows; an empty string hides the badge.
     */
    public String authType = "";
    public String authIcon = "";
    public String otherAuthType = "";
    public String otherAuthIcon = "";
	
    public static String bucketName = "app.bucket";
    public static String domain ="s09.app.example";
	
	/**
	 * Stores the collaborators and copies the badge fields from the socket controller's client
	 * info for myGid. When that lookup returns null, the fields keep their empty defaults and no
	 * badges are shown.
	 */
	public SecretMsgAdapter(List<GroupChatMsg> groupChatMsgs,Recorder mRecorder,SendSecretSmsNew sendSecretSmsNew,App app,String myGid,SecretChatMsgDao secretChatMsgDao) {
		this.context = sendSecretSmsNew;
		this.groupChatMsgs = groupChatMsgs;
		this.mRecorder = mRecorder;
		this.sendSecretSmsNew = sendSecretSmsNew;
		this.myGid = myGid;
		this.secretChatMsgDao = secretChatMsgDao;
		GroupChatClientInfo myclient = GroupChatSocketController.getInstance().getClientInfo(myGid);
		if(myclient!=null){
			this.authType = myclient.authType;
			this.authIcon = myclient.authIcon;
			this.otherAuthType = myclient.otherAuthIcon;
			this.otherAuthIcon = myclient.otherAuthIcon;
		}
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the list view asks for no rows and getView
		// is never reached with a null list.
		return groupChatMsgs!=null&&groupChatMsgs.size()>0?groupChatMsgs.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Reverse mapping: with 5 messages, position 0 returns index 4 and position 4 returns
		// index 0; getView uses the same formula.
		return groupChatMsgs.get(groupChatMsgs.size()-1-position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not message ids, so an id does not follow its message when the
		// list changes.
		return position;
	}

	/**
	 * Re-reads the badge fields with the same null rule as the constructor; rows show the new
	 * values the next time they are bound.
	 */
	public void updateUserIdentity() {
		GroupChatClientInfo myclient = GroupChatSocketController.getInstance().getClientInfo(myGid);
		if(myclient!=null){
			this.authType = myclient.authType;
			this.authIcon = myclient.authIcon;
			this.otherAuthType = myclient.otherAuthIcon;
			this.otherAuthIcon = myclient.otherAuthIcon;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		View view;
		// A new row is inflated once and its holder is stored under the key
		// R.id.groupchat_listitem; recycled rows read the holder back with the same key.
		if(convertView == null){
			view = View.inflate(context, R.layout.group_chat_msg_detail_item, null);
			mHolder = new ViewHolder(view);
			view.setTag(R.id.groupchat_listitem,mHolder);
		}else{
			view = convertView;
			mHolder = (ViewHolder) view.getTag(R.id.groupchat_listitem);
		}
		try{
			// Recycled rows keep the visibility left by their previous message, so everything is
			// hidden before this message is bound.
			mHolder.setAllGone();
			// Positions past the list end return the row in its all-hidden state, for example when
			// the list shrank between getCount and getView.
			if(position < groupChatMsgs.size()){
				final GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position);
				GroupChatMsg preGroupChatMsg;
				// The previous message is the one shown one position above, at index
				// size-position. At position 0 the message is compared with itself, so the gap is
				// 0 and the first row always shows its date.
				if(position!=0){
					preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position+1);
				}else{
					preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size()-1-position);
				}
				final String uid = groupChatMsg.uid;
				final String audiourl = groupChatMsg.audioUrl;
				String messageType = groupChatMsg.messageType;
				// A message with a null uid throws here, and the outer catch returns the row still
				// hidden.
				boolean isSelf = uid.equals(Login.getUid(context));
				if(isSelf){
					// The resend icon carries its message in its tag, so onClick and reSendMsg
					// know which message to send again.
					mHolder.right_no_send_image.setTag(groupChatMsg);
					mHolder.right_no_send_image.setOnClickListener(this);
					// Five holder fields are pointed at this side's views on every bind; every
					// later step that touches content_tv, content_rl, the avatar, the badge or the
					// GIF view works on this side only.
					mHolder.content_tv = (TextView) view.findViewById(R.id.right_content_tv);
					mHolder.content_rl = (RelativeLayout) view.findViewById(R.id.right_content_rl);
					mHolder.content_rl.setBackgroundResource(R.drawable.right_bubble_drawable);
					mHolder.member_touXiang = (ImageView) view.findViewById(R.id.right_member_touXiang);
					mHolder.member_identity = (ImageView) view.findViewById(R.id.right_member_identity);
					mHolder.gifView = (GifView) view.findViewById(R.id.right_gif_view);
				}else{
					mHolder.content_tv = (TextView) view.findViewById(R.id.left_content_tv);
					mHolder.content_rl = (RelativeLayout) view.findViewById(R.id.left_content_rl);
					mHolder.content_rl.setBackgroundResource(R.drawable.left_msg_bubble_select_drawable);
					mHolder.member_touXiang = (ImageView) view.findViewById(R.id.left_member_touXiang);
					mHolder.member_identity = (ImageView) view.findViewById(R.id.left_member_identity);
					mHolder.gifView = (GifView) view.findViewById(R.id.left_gif_view);
				}
				// These side views are outside setAllGone, so they are hidden here before the type
				// branch shows the ones it needs.
				mHolder.gifView.setVisibility(View.GONE);
				mHolder.content_tv.setVisibility(View.GONE);
				mHolder.content_rl.setVisibility(View.GONE);
				mHolder.member_identity.setVisibility(View.GONE);
				
				mHolder.member_touXiang.setTag(uid);
				mHolder.member_touXiang.setOnClickListener(this);
				// Clears any 15dp padding a short text message left on this recycled row.
				mHolder.content_tv.setPadding(0, 0, 0, 0);
				bindUnreadView(mHolder,groupChatMsg,isSelf);
				
				// Both images start out not clickable; bindPicture makes one clickable again by
				// setting its listener.
				mHolder.right_image.setClickable(false);
				mHolder.left_image.setClickable(false);
				// The nickname appears only on the other side's rows, and only when it is not
				// empty.
				if (!isSelf && !TextUtils.isEmpty(groupChatMsg.nickname)) {
					mHolder.nickname_tv.setVisibility(View.VISIBLE);
					context.setEmojiTextView(mHolder.nickname_tv,groupChatMsg.nickname);
				}
				if(isSelf){
					mHolder.right_ll.setVisibility(View.VISIBLE);
				}else{
					mHolder.left_ll.setVisibility(View.VISIBLE);
				}
				// Dispatch by messageType: "100" is bound as text here, "101" goes to bindPicture,
				// "102" to bindAudio, "103" and "104" to bindShareView, "106" shows a GIF from the
				// text value, and "200" hides both sides and shows the text in shadow_tv. Any
				// other type leaves only the side container and avatar visible.
				if("100".equals(messageType)){
					mHolder.content_rl.setVisibility(View.VISIBLE);
					mHolder.content_tv.setVisibility(View.VISIBLE);
					context.setEmojiTextView(mHolder.content_tv, groupChatMsg.text);
					// Texts shorter than 4 characters, such as "ok", get 15dp of padding: on the
					// left for own rows and on the right for the other side.
					if(!TextUtils.isEmpty(groupChatMsg.text)&&groupChatMsg.text.length()<4){
						if(isSelf){
							mHolder.content_tv.setPadding(Tools.dip2px(context, 15), 0, 0, 0);
						}else{
							mHolder.content_tv.setPadding(0, 0, Tools.dip2px(context, 15), 0);
						}
					}
					// Tapping a text bubble hands its text to BigTextDoubleClickListener.
					mHolder.content_rl.setOnClickListener(new BigTextDoubleClickListener(context,groupChatMsg.text));
				}else if("101".equals(messageType)){
					bindPicture(mHolder, groupChatMsg, isSelf);
				}else if("102".equals(messageType)){
					bindAudio(mHolder, groupChatMsg, isSelf);
				}else if("103".equals(messageType)||"104".equals(messageType)){
					bindShareView(mHolder, groupChatMsg, isSelf);
				}else if("106".equals(messageType)){
					String gif = groupChatMsg.text;
					if(TextUtils.isEmpty(gif)){
						mHolder.gifView.setVisibility(View.GONE);
					}else{
						mHolder.gifView.setVisibility(View.VISIBLE);
						mHolder.gifView.setMovieResourceUrl(gif);
					}
				}else if("200".equals(messageType)){
					mHolder.right_ll.setVisibility(View.GONE);
					mHolder.left_ll.setVisibility(View.GONE);
					mHolder.shadow_tv.setVisibility(View.VISIBLE);
					mHolder.shadow_tv.setText(groupChatMsg.text);
				}
				//当前这条时间戳
				long dateline = Long.parseLong(groupChatMsg.dateline);
				//上一条时间戳
				long preDateline = Long.parseLong(preGroupChatMsg.dateline);
				
				// The date is shown when the gap to the row above is 0 (the first row, or equal
				// datelines) or greater than 5*60*1000 ms. Example: 1,000,000 after 600,000 gives
				// a 400,000 ms gap, so the date shows; a 120,000 ms gap or a negative gap hides
				// it. A non-numeric dateline throws in parseLong above, and the outer catch ends
				// the bind.
				if(isSelf){
					if((dateline - preDateline==0)||(dateline - preDateline > 5*60*1000)){
						mHolder.right_date_tv.setVisibility(View.VISIBLE);
						mHolder.right_date_tv.setText(Tools.formatTimeStampString2(context, dateline,false));
					}else{
						mHolder.right_date_tv.setVisibility(View.GONE);
					}
				}else{
					if((dateline - preDateline==0)||(dateline - preDateline > 5*60*1000)){
						mHolder.left_date_tv.setVisibility(View.VISIBLE);
						mHolder.left_date_tv.setText(Tools.formatTimeStampString2(context, dateline,false));
					}else{
						mHolder.left_date_tv.setVisibility(View.GONE);
					}
				}
				String face = groupChatMsg.userIcon;
				mHolder.member_touXiang.setVisibility(View.VISIBLE);
				// A null or empty icon, or one equal to Define.host, shows the default round head
				// instead of loading.
				if(face!=null&&face.length()>0&&!face.equals(Define.host)){
					imageLoader.displayImage(face, mHolder.member_touXiang, roundedOptions);
				}else{
					mHolder.member_touXiang.setImageResource(R.drawable.default_user_head_round);
				}
				String sIdentity = "";
				if(isSelf){
					sIdentity = authIcon;
				}else{
					sIdentity = otherAuthIcon;
				}
				// The badge source depends on the side: authIcon for own rows and otherAuthIcon
				// for the others, loaded with options565.
				if(!TextUtils.isEmpty(sIdentity)){
					mHolder.member_identity.setVisibility(View.VISIBLE);
					imageLoader.displayImage(sIdentity, mHolder.member_identity, options565);
				}else{
					mHolder.member_identity.setVisibility(View.GONE);
				}
				
				// Only voice messages with a non-empty audioUrl get this play listener on
				// content_rl, which replaces the listener an earlier bind of this recycled row may
				// have left there.
				if(audiourl!=null&&audiourl.length()>0&&"102".equals(messageType)){
					// Captures the holder for the listener; it keeps pointing at this row's views
					// as they were when the listener was set.
					ViewHolder mholder = mHolder;
					mHolder.content_rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Logcat.v("myposition"+myposition);
							Logcat.v("mposition"+position);
							Logcat.v("rightBln"+rightBln);
							// Playing another user's unread clip hides the dot, sets unread to "1"
							// on the list entry and writes the change by databaseId on a new
							// thread, so the next bind sees it read before the database write
							// finishes.
							if(!uid.equals(Login.getUid(context))){
								if("0".equals(groupChatMsg.unread)){
									if(mholder.left_unread_image!=null){
										mholder.left_unread_image.setVisibility(View.GONE);
										Logcat.v("groupChatMsg.getDatabaseId()"+groupChatMsg.databaseId);
										groupChatMsgs.get(groupChatMsgs.size() - 1 - position).unread ="1";
										new Thread(){
											@Override
											public void run() {
												boolean b = secretChatMsgDao.updateUnread(groupChatMsg.databaseId);
												Logcat.v("b"+b);
											}
										}.start();
									}
								}
							}
							// When another row is playing, its icon is reset through
							// parent.getChildAt(myposition+1), and any failure in that lookup is
							// printed and ignored. The animation and recorder are then stopped and
							// myposition cleared, while playBln is set to true so the tapped row
							// starts playing below.
							if((myposition>-1)&&(myposition!=position)){
								if(rightBln){
									try{
										mholder.old_image = (ImageView) ((View)parent.getChildAt(myposition+1)).findViewById(R.id.right_image);
										mholder.old_image.setImageResource(R.drawable.group_chat_voice_send);
									}catch(Exception e){
										e.printStackTrace();
									}
									playBln = true;
									if (mAnimationDrawable != null && mAnimationDrawable.isRunning()){
										mAnimationDrawable.stop();
									}
								}else{
									try{
										mholder.old_image = (ImageView) ((View)parent.getChildAt(myposition+1)).findViewById(R.id.left_image);
										mholder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
									}catch(Exception e){
										e.printStackTrace();
									}
									playBln = true;
									if (mAnimationDrawable != null && mAnimationDrawable.isRunning()){
									 mAnimationDrawable.stop();
									}
								}
								myposition=-1;
								try {
								  mRecorder.stop();
								} catch (Exception e) {
								   e.printStackTrace();
								}
							 }
							 // Start path: remember this position, build the source URL, download
							 // the clip if it is not cached, then hand it to the recorder.
							 if(playBln){
							   myposition = position;
							   playBln = false;
							   try {
								   String str_url =audiourl;
								   // With t equal to "lm", audiourl is used as the full URL;
								   // otherwise the domain field is prefixed as shown on that
								   // field.
								   if("lm".equals(groupChatMsg.t)){
									   str_url = audiourl;
								   }else{
									   str_url="http://"+domain+"/"+audiourl;
								   }
								   // The cache file is named by audiourl under the voice folder on
								   // external storage. An existing file skips the download, and a
								   // non-empty audiourl is required before one starts.
								   File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/" +audiourl);
								   if(!file.exists()&&audiourl!=null&&!"".equals(audiourl)){
								    try {
								    	URL url = new URL(str_url);
								    	//打开连接
								    	HttpURLConnection conn=(HttpURLConnection) url.openConnection();
								     	//获得数据
								    	conn.connect();
								    	InputStream is=conn.getInputStream();
								    	// mkdir creates only the last folder level, so the parent
								    	// folder has to exist already for this to succeed.
								    	File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/");
								    	if(!mfile.exists()){
								    		mfile.mkdir();
								    	}
								    	String myurl = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/voice/"+audiourl;
								    	File myFile = new File(myurl);
								    	// Rejects names whose canonical path leaves the voice
								    	// folder, such as "../x.amr". The IOException falls to the
								    	// catches below, which print it, and the playback step
								    	// after them still runs.
								    	if(!myFile.getCanonicalPath().startsWith(mfile.getCanonicalPath()+File.separator)){
								    		is.close();
								    		throw new IOException("audio path outside voice folder: "+audiourl);
								    	}
								    	//创建文件
								    	FileOutputStream fos=new FileOutputStream(myFile);
								    	// Copies the stream in 1024-byte chunks until read returns
								    	// -1 or 0.
								    	byte[] buf=new byte[1024];
								    	int numread=0;
								    	//读取文件写入sd卡
								    	while((numread=is.read(buf))>0){
								    		fos.write(buf, 0, numread);
								    	}
								    	fos.close();
								    	is.close();
								    } catch (MalformedURLException e) {
								    	e.printStackTrace();
								    } catch (IOException e) {
								    	e.printStackTrace();
								    }
								    catch (Exception e){
								    	e.printStackTrace();
								    }
								   }
								   Logcat.v("--myaudiourl"+audiourl);
								   
								   // Because contains(".") already covers the three listed
								   // extensions, any name with a dot is passed on unchanged; a
								   // name with no dot, such as "v123", becomes "v123.amr".
								   if(audiourl.contains(".mp3")||audiourl.contains(".aac")||audiourl.contains(".amr")||audiourl.contains(".")){
									   Logcat.v("audiourl.contains");
									   mRecorder.startPlayback2(mRecorder.playProgress(), audiourl);
								   }else{
									   mRecorder.startPlayback2(mRecorder.playProgress(), audiourl+".amr");
								   }
							   }catch(Exception e){
								   e.printStackTrace();
							   }
							   // rightBln records the side of the clip now playing, and the
							   // matching bubble animation replaces the static icon and starts.
							   if(uid.equals(Login.getUid(context))){
								   rightBln = true;
								   mholder.right_image.setImageResource(R.anim.bubble_right_anim);
								   mAnimationDrawable = (AnimationDrawable)mholder.right_image.getDrawable();
								   mAnimationDrawable.start();
							   }else{
								   rightBln = false;
								   mholder.left_image.setImageResource(R.anim.bubble_left_anim);
								   mAnimationDrawable = (AnimationDrawable)mholder.left_image.getDrawable();
								   mAnimationDrawable.start();
							   }
							 }else{
					           // Tapping while playBln is false, in practice the row that is
					           // already playing, stops playback: state is cleared, this row's
					           // icon goes back to the static one, and the recorder is stopped.
					           myposition=-1;
							   playBln = true;
								if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
								 mAnimationDrawable.stop();
								 }
								if(uid.equals(Login.getUid(context))){
									mholder.right_image.setImageResource(R.drawable.group_chat_voice_send);
								}else{
									mholder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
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
				// Every long-press target stores its message under the key
				// R.id.left_share_content_rl, which mLongClickListener reads back.
				mHolder.content_rl.setTag(R.id.left_share_content_rl, groupChatMsg);
				mHolder.content_rl.setOnLongClickListener(mLongClickListener);
				// Both date views take their color from the skin attribute "secret_date_tv".
				TextView[] textViews=new TextView[]{mHolder.right_date_tv,mHolder.left_date_tv };
				String[] attrNames=new String[]{"secret_date_tv","secret_date_tv"};
				Tools.changSkinTextColor(context, textViews, attrNames);
			}
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the adapter requests garbage collection and returns the row as
			// far as it got, instead of letting the error escape.
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Opens a mall or tryout screen from the parts of a "type:id" string split on ':'. Example:
	 * "4:12345" gives type 4 and idStr "12345", which opens the goods detail with goodsId "12345".
	 * A missing id stays "", and a non-numeric type stays -1 and reaches the empty default. The
	 * data-collection call runs on every call, including unknown types.
	 */
	private void handleJump(String[] array_url) {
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
		Tools.collectStringData(context, "10001", "12");// 收集数据
		Intent it = new Intent();
		switch (type) {
		// Cases 2, 3, 4, 5, 6, 11, 13, 20, 22 and 31 pass idStr under their own extra key; cases
		// 13 and 31 open the same comment list, and case 20 is case 11 plus showNoPayCarefully set
		// to true.
		case 1: { // 进入商城首页
			Intent intent = new Intent();
			intent.setClass(context, MallMainActivity.class);
			intent.putExtra("JumpMallRefer", "SecretMsgAdapter");
			context.startActivity(intent);
		}
			break;
		case 2: { // 商城特卖汇小店
			Intent intent = new Intent();
			intent.setClass(context, MallSpecialStore.class);
			intent.putExtra("special_id", idStr);
			context.startActivity(intent);
		}
			break;
		case 3: { // 商城商品分类
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			Action a = new Action();
			// The category id travels inside an Action extra together with a title taken from a
			// string resource.
			a.put("id", idStr);
			intent.putExtra("android.intent.extra.TITLE_NAME", context
					.getResources().getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", a);
			context.startActivity(intent);
		}
			break;
		case 4: { // 商城商品详情
			Intent intent = new Intent();
			intent.setClass(context, GoodsDetailActivity.class);
			intent.putExtra("mallrefer", "shareMsg");
			intent.putExtra("goodsId", idStr);
			context.startActivity(intent);
		}
			break;
		case 5: { // 商城专题列表
			Intent intent = new Intent();
			intent.setClass(context, SpecialListActivity.class);
			intent.putExtra("id", idStr);
			context.startActivity(intent);
		}
			break;
		case 6: { // 商城秒杀列表
			Intent intent = new Intent();
			intent.setClass(context, SecKillListActivity.class);
			intent.putExtra("JumpMallRefer", "SecretMsgAdapter");
			intent.putExtra("id", idStr);
			context.startActivity(intent);
		}
			break;
		case 7: { // 商城进购物车
			Intent intent = new Intent(context, ShoppingCarActivity.class);
			context.startActivity(intent);
		}
			break;
		case 11: { // 商城订单详情
			Intent intent = new Intent(context, MallOrderDetailActivity.class);
			intent.putExtra("order_sn", idStr);
			context.startActivity(intent);
		}
			break;
		case 12: { // 商城我的订单列表
			Intent intent = new Intent();
			intent.setClass(context, MallOrderList.class);
			context.startActivity(intent);
		}
			break;
		case 13: { // 商城晒图评论
			Intent intent = new Intent();
			intent.setClass(context, MallOrderCommentList.class);
			intent.putExtra("order_sn", idStr);
			context.startActivity(intent);
		}
			break;
		case 20: { // 订单详情-中间页(待付款订单)
			Intent intent = new Intent(context, MallOrderDetailActivity.class);
			intent.putExtra("order_sn", idStr);
			intent.putExtra("showNoPayCarefully", true);
			context.startActivity(intent);
		}
			break;
		case 21: { // 我的优惠券列表
			Intent intent = new Intent(context,
					MallCouponActivity.class);
			context.startActivity(intent);
		}
			break;
		case 22: { // 试用详情
			Intent intent = new Intent(context, TryOutGoodsDetailActivity.class);
			intent.putExtra("tryId", idStr);
			context.startActivity(intent);
		}
			break;
		case 23: { // 试用首页
			Intent intent = new Intent(context, TryoutIndexActivity.class);
			context.startActivity(intent);
		}
			break;
		case 31: { // 商城晒图评论
			Intent intent = new Intent();
			intent.setClass(context, MallOrderCommentList.class);
			intent.putExtra("order_sn", idStr);
			context.startActivity(intent);
		}
			break;
		default: {

		}
			break;
		}
	}
	
	/**
	 * Dispatches on the share type: "15" and "24" open a profile by tid, "25" a group page with
	 * tid and from, "26" a diary, "27" the gold screen with the message id rather than tid, "28" a
	 * dress-up item, "29" a detail page by bid, "30" the gold screen with no extra, and "31"
	 * favorites for the logged-in user. Other types open nothing, and exceptions are printed.
	 */
	private void shareJump(ViewHolder mHolder, GroupChatMsg groupChatMsg) {
		if (groupChatMsg != null) {
			String _msg_type = groupChatMsg.type;
			String _msg_tid = groupChatMsg.tid;
			try {
				if ("15".equals(_msg_type) ||"24".equals(_msg_type)) {// 我的帮帮
					Intent intent = new Intent(context, MineActivity.class);
					intent.putExtra("uid", _msg_tid);
					context.startActivity(intent);
				} else if ("25".equals(_msg_type)) {// 圈子主页
					String _from = groupChatMsg.from;
					Intent intent = new Intent(context,
							GroupChatDetailMemberNew.class);
					intent.putExtra("gid", _msg_tid);
					intent.putExtra("from", _from);
					context.startActivity(intent);
				} else if ("26".equals(_msg_type)) {// 随手拍详情
					Intent intent = new Intent(context, MicroDiaryDetailsActivity.class);
					intent.putExtra("diary_id", _msg_tid);
					context.startActivity(intent);
				} else if("27".equals(_msg_type)){//金币任务
					Intent intent = new Intent(context,GoldMyActivity.class);
					intent.putExtra("taskid", groupChatMsg.id);
					context.startActivity(intent);
				} else if("28".equals(_msg_type)){//装扮商品
					Intent intent = new Intent(context,DressUpActivity.class);
					intent.putExtra("dressUpBeanid",_msg_tid);
					intent.putExtra("from", "secretmsg");
					context.startActivity(intent);
				} else if("29".equals(_msg_type)){//帮帮问答
					Intent intent = new Intent(context,BangDetailActivity.class);
					intent.putExtra("bid", _msg_tid);
					context.startActivity(intent);
				} else if("30".equals(_msg_type)){//金币商城积分之王
					Intent intent = new Intent(context,GoldMyActivity.class);
					context.startActivity(intent);
				}else if("31".equals(_msg_type)){//我的收藏
					MyFavoritesActivity.startMyFavoritesActivity(context,Login.getUid(context),"share");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定图片
	 * @param mHolder
	 * @param groupChatMsg
	 * @param isSelf
	 */
	private void bindPicture(final ViewHolder mHolder,final GroupChatMsg groupChatMsg,boolean isSelf) {
		String picture=groupChatMsg.imageUrl;
		String t=groupChatMsg.t;
		ImageView image=null;
		if(isSelf){
			image = mHolder.right_image;
			// Own picture rows use a different bubble background from text rows.
			mHolder.content_rl.setBackgroundResource(R.drawable.liaotian_qp_lfenx_lmb);
		}else{
			image = mHolder.left_image;
		}
		
		mHolder.content_rl.setVisibility(View.VISIBLE);
		mHolder.content_tv.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		Log.e(TAG, "picture---->"+picture);
		if(!TextUtils.isEmpty(picture)){
			File file = new File(picture);
			if(file.exists()){
				picture = "file://"+file.getAbsolutePath();
				imageLoader.displayImage(picture, image,optionsRound,mImageLoadListener);
			}else{
				// With t equal to "lm" and no "http" in the value, no new load is started for this
				// image.
				if("lm".equals(t)){
					if(picture.contains("http")){
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(picture, image, optionsRound, mImageLoadListener);
					}
				}else{
					if(!picture.contains("/")){
						image.setVisibility(View.VISIBLE);
						// A bucket key becomes a URL on the bucket host with a thumbnail query
						// sized 200x200, so the list loads a small copy rather than the full
						// image.
						String url = "http://app.bucket.example/"+picture+"?imageMogr/v2/thumbnail/"+"200x"+"200"+"^";
						imageLoader.displayImage(url, image, optionsRound, mImageLoadListener);
					}else{
						image.setVisibility(View.VISIBLE);
						imageLoader.displayImage(picture, image, optionsRound, mImageLoadListener);
					}
				}
			}
			// Tapping opens the image viewer for this conversation. A missing databaseId is looked
			// up by cid and stored back on the message, so later taps skip the lookup; a null tag
			// turns the click off.
			image.setTag(groupChatMsg);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupChatMsg msg = (GroupChatMsg) v.getTag();
					if(msg==null){
						v.setClickable(false);
						return;
					}
					Intent intent = new Intent(context, GroupChatMsgImgActivity.class);
					intent.putExtra("flag", "SendSecretSmsNew");
					if(TextUtils.isEmpty(msg.databaseId)){
						msg.databaseId = secretChatMsgDao.findDbIdByCid(msg.cid,myGid);
					}
					intent.putExtra("databaseId", msg.databaseId);
					intent.putExtra("myGid", myGid);
					context.startActivity(intent);
				}
			});
			// Long-pressing the picture opens the same popup as the bubble, which for pictures
			// uses the narrower layouts.
			image.setTag(R.id.left_share_content_rl, groupChatMsg);
			image.setOnLongClickListener(mLongClickListener);
		}else{
			// An empty picture value hides the image and sets no listeners.
			image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定语音
	 * @param mHolder
	 * @param groupChatMsg
	 * @param isSelf
	 */
	private void bindAudio(ViewHolder mHolder, GroupChatMsg groupChatMsg,boolean isSelf) {
		// Shows the voice icon, duration and unread dot for one side. The tag and click on the
		// image are cleared because the play listener lives on content_rl and is set in getView.
		TextView video_time_tv = null;
		ImageView image = null;
		ImageView unread_image = null;
		mHolder.content_rl.setVisibility(View.VISIBLE);
		mHolder.content_tv.setVisibility(View.GONE);
		
		if(isSelf){
			video_time_tv = mHolder.right_video_time_tv;
			image = mHolder.right_image;
		}else{
			video_time_tv = mHolder.left_video_time_tv;
			image = mHolder.left_image;
			unread_image = mHolder.left_unread_image;
		}
		
		image.setClickable(false);
		image.setTag(null);
		String audiourl = groupChatMsg.audioUrl;
		// An empty audioUrl hides the icon, the duration and, on the other side's rows, the unread
		// dot.
		if(TextUtils.isEmpty(audiourl)){
			image.setVisibility(View.GONE);
			video_time_tv.setVisibility(View.GONE);
			if(unread_image!=null)
				unread_image.setVisibility(View.GONE);
		}else{
			image.setVisibility(View.VISIBLE);
			video_time_tv.setVisibility(View.VISIBLE);
			if(isSelf){
				// On own rows the duration shows only when sendOr is "1"; on the other side's rows
				// the unread dot shows only while unread is "0".
				if("1".equals(groupChatMsg.sendOr)){
					video_time_tv.setVisibility(View.VISIBLE);
				}else{
					video_time_tv.setVisibility(View.GONE);
				}
				image.setImageResource(R.drawable.group_chat_voice_send);
			}else{
				if("0".equals(groupChatMsg.unread)){
					unread_image.setVisibility(View.VISIBLE);
				}else{
					unread_image.setVisibility(View.GONE);
				}
				image.setImageResource(R.drawable.group_chat_voice_receive);
			}
			// The duration is truncated: "12.7" becomes 12 and is shown as "12''", and a null or
			// empty value shows "0''". A non-numeric value throws, and getView's catch ends the
			// bind.
			float audioTime = 0;
			if(groupChatMsg.audioTime!=null&&!"".equals(groupChatMsg.audioTime)){
				audioTime = Float.parseFloat(groupChatMsg.audioTime);
			}
			video_time_tv.setText(""+((int)audioTime) + "''");
		}
	}
	
	/**
	 * Acts only on own rows. sendOr "0" shows the resend icon, "1" hides all indicators, and "2",
	 * the value reSendMsg sets while a resend is under way, shows a spinner: right_image_progress
	 * for type "101" and right_progress otherwise. Other values keep the state left by setAllGone.
	 */
	private void bindUnreadView(ViewHolder mHolder, GroupChatMsg groupChatMsg,boolean isSelf) {
		String sendOr = groupChatMsg.sendOr;
		
		if(isSelf){
			View no_send_image = mHolder.right_no_send_image;
			View progress = mHolder.right_progress;
			View image_progress = mHolder.right_image_progress;
			if("0".equals(sendOr)){
				no_send_image.setVisibility(View.VISIBLE);
				mHolder.right_progress.setVisibility(View.GONE);
				mHolder.right_image_progress.setVisibility(View.GONE);
			}else if("1".equals(sendOr)){
				no_send_image.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				image_progress.setVisibility(View.GONE);
			}else if("2".equals(sendOr)){
				no_send_image.setVisibility(View.GONE);
				if("101".equals(groupChatMsg.messageType)){
					image_progress.setVisibility(View.VISIBLE);
				}else{
					progress.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Binds a location or share card on one side. The views are picked per side first, and only
	 * the right side has an image progress bar.
	 */
	private void bindShareView(final ViewHolder mHolder, final GroupChatMsg groupChatMsg,boolean isSelf) {
		View location_iv = null;
		TextView location_tv = null;
		TextView share_bang_title_tv = null;
		View share_mcontent_rl =null;
		View share_content_rl =null;
		TextView share_content_tv =null;
		TextView share_title_tv =null;
		ImageView share_image =null;
		TextView error_tv =null;
		ProgressBar image_progress=null;
		if(isSelf){
			location_iv = mHolder.right_share_location_rl;
			location_tv = mHolder.right_share_location_tv;
			share_bang_title_tv = mHolder.right_share_bang_title_tv;
			share_mcontent_rl = mHolder.right_share_mcontent_rl;
			share_content_rl = mHolder.right_share_content_rl;
			share_content_tv = mHolder.right_share_content_tv;
			share_image = mHolder.right_share_image;
			image_progress = mHolder.right_share_image_progress;
			share_title_tv = mHolder.right_share_title_tv;
			error_tv = mHolder.right_error_tv;
		}else{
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
		
		// Every card part is hidden first, so a recycled row shows only what this type turns back
		// on.
		location_iv.setVisibility(View.GONE);
		share_bang_title_tv.setVisibility(View.GONE);
		share_mcontent_rl.setVisibility(View.GONE);
		share_content_rl.setVisibility(View.GONE);
		share_image.setVisibility(View.GONE);
		share_content_tv.setVisibility(View.GONE);
		
		String messageType = groupChatMsg.messageType;
		// A "104" location card opens GroupChatPlaceShow with the message's lo, la and address,
		// and shows the address as its label.
		if("104".equals(messageType)){
			share_content_rl.setVisibility(View.GONE);
			location_iv.setVisibility(View.VISIBLE);
			location_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						intent.putExtra("from", "GroupChatActivity");
						intent.putExtra("lon", groupChatMsg.lo);
						intent.putExtra("lat", groupChatMsg.la);
						intent.putExtra("groupName", groupChatMsg.address);
						intent.setClass(context,GroupChatPlaceShow.class);
						sendSecretSmsNew.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			location_tv.setText(groupChatMsg.address);
		}else if("103".equals(messageType)){
			// A "103" message with an all-digit type gets a full card; any other type shows the
			// message text in error_tv instead.
			if(TextUtils.isDigitsOnly(groupChatMsg.type)){
				share_bang_title_tv.setVisibility(View.VISIBLE);
				share_mcontent_rl.setVisibility(View.VISIBLE);
				share_content_rl.setVisibility(View.VISIBLE);
				share_image.setVisibility(View.VISIBLE);
				share_content_tv.setVisibility(View.VISIBLE);
				share_title_tv.setVisibility(View.VISIBLE);
				// Card tap dispatch: "10" opens a topic with tid and floor; "14" splits tid on ':'
				// for handleJump; "15" to "31" go to shareJump; "11" opens WebActivity with tid as
				// url; "12" opens BaseWebView with url and title; "13" does nothing; "41" and "42"
				// open knowledge screens by tid. Unlisted types do nothing.
				share_content_rl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							if ("10".equals(groupChatMsg.type)) {
								TopicDetailActivity.startTopicDetailAct(context,groupChatMsg.tid, groupChatMsg.floor, "13");
							}else if("14".equals(groupChatMsg.type)){//商城跳转
								try {
									String path = groupChatMsg.tid;
									if (path != null && !"".equals(path)) {
										String[] array_url = path.split(":");
										handleJump(array_url);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if ("15".equals(groupChatMsg.type)||"24".equals(groupChatMsg.type)) {// 我的帮帮
								shareJump(mHolder,groupChatMsg);
							} else if ("25".equals(groupChatMsg.type)) {// 圈子主页
								shareJump(mHolder,groupChatMsg);
							} else if ("26".equals(groupChatMsg.type)) {// 随手拍详情
								shareJump(mHolder,groupChatMsg);
							}else if("27".equals(groupChatMsg.type)){//金币任务
								shareJump(mHolder,groupChatMsg);
							}else if("28".equals(groupChatMsg.type)){//装扮商品
								shareJump(mHolder,groupChatMsg);
							} else if("29".equals(groupChatMsg.type)){//帮帮问答
								shareJump(mHolder,groupChatMsg);
							}else if("30".equals(groupChatMsg.type)){//金币商城积分之王
								shareJump(mHolder,groupChatMsg);
							}else if("31".equals(groupChatMsg.type)){//我的收藏
								shareJump(mHolder,groupChatMsg);
							}else if("11".equals(groupChatMsg.type)){//Web链接H5展示
							    try {
							        Intent intent = new Intent(context,WebActivity.class);
							        intent.putExtra("url", groupChatMsg.tid);
							        context.startActivity(intent);
							    } catch (Exception e) {
							        e.printStackTrace();
							    }
							}else if("12".equals(groupChatMsg.type)){//Web链接H5展示
							    try {
							        HashMap<String, Object> hashMap = new HashMap<String, Object>();
							        hashMap.put("url", groupChatMsg.tid);
							        hashMap.put("title", groupChatMsg.title);
							        BaseWebView.startBy(context, hashMap);
							    } catch (Exception e) {
							        e.printStackTrace();
							    }
							}else if("13".equals(groupChatMsg.type)){
								// 不跳转
							}else if("41".equals(groupChatMsg.type)){
								String _msg_tid = groupChatMsg.tid;
								PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(context,_msg_tid, "");
							}else if("42".equals(groupChatMsg.type)){
								String id = groupChatMsg.tid;
								String title = groupChatMsg.title;
								KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(context,id, title,"9",null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				Tools.setTextView(share_bang_title_tv, groupChatMsg.from);
				// An empty title shows a fixed placeholder text, and an empty description stays
				// hidden.
				if (TextUtils.isEmpty(groupChatMsg.title)) {
					share_title_tv.setText("无标题");
				} else {
					context.setEmojiTextView(share_title_tv, groupChatMsg.title);
				}
				if (TextUtils.isEmpty(groupChatMsg.desc)) {
					share_content_tv.setVisibility(View.GONE);
				} else {
					context.setEmojiTextView(share_content_tv, groupChatMsg.desc,15);
				}
				String pic = groupChatMsg.pic;
				share_image.setVisibility(View.VISIBLE);
				// A null or empty pic, or one equal to Define.host, uses a default image, and type
				// "42" gets its own default.
				if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
					imageLoader.displayImage(pic, share_image,options565);
				} else {
					if("42".equals(groupChatMsg.type)){
						share_image.setImageResource(R.drawable.default_normal_tag);
					}else{
						share_image.setImageResource(R.drawable.default_normal_pic);
					}
				}
			}else{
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
	 * Opens a copy/report-or-delete/forward popup for the long-pressed view. The view must carry
	 * its message under R.id.left_share_content_rl; a view without that tag throws a
	 * NullPointerException at the messageType check.
	 */
	private OnLongClickListener mLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			final GroupChatMsg groupChatMsg = (GroupChatMsg) view.getTag(R.id.left_share_content_rl);
			boolean isPicture = false;
			// Pictures use a narrower centering width and the picture-specific layouts.
			if("101".equals(groupChatMsg.messageType)){
				isPicture = true;
			}
			final PopupWindow popupWindow = new PopupWindow(context);
			// A touch outside the popup dismisses it and consumes that event.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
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
			int width_screen = wm.getDefaultDisplay().getWidth();//获取屏幕的宽度
			int height_screen = wm.getDefaultDisplay().getHeight();//获取屏幕的高度
			
			int[] l = new int[2];
			view.getLocationOnScreen(l);
			Rect anchorRect = new Rect(l[0], l[1],l[0] + view.getWidth(), l[1] + view.getHeight());

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			int width_bg = Tools.dip2px(context, 210);
			View qaBarRoot = null;
			View qaBarRoot2 = null;
			if(isPicture){
				width_bg = Tools.dip2px(context, 134);
				qaBarRoot = inflater.inflate(R.layout.sms_pup_3, null);
				qaBarRoot2 = inflater.inflate(R.layout.sms_pup_4, null);
			}else{
				qaBarRoot = inflater.inflate(R.layout.sms_pup_1, null);
				qaBarRoot2 = inflater.inflate(R.layout.sms_pup_2, null);
			}
			int height_bg = Tools.dip2px(context, 55);
			// The popup is centered on the anchor: with an anchor 600 px wide at l[0]=100 and
			// width_bg 630 px (210dp at 3x), x is -15 and xoff is 85.
			int x = (view.getWidth() - width_bg)/2;
			int xoff = x + l[0];
			int yoff = anchorRect.bottom;
			boolean isShowTop = true;
			
			// 下方放不下时显示在上方
			if (yoff + height_bg > height_screen) {
				// When the popup would pass the screen bottom it moves above the anchor. Example:
				// anchor bottom 1800 px, height_bg 165 px (55dp at 3x) and screen height 1920 px
				// give 1965 > 1920, so yoff becomes the anchor top minus 165.
				isShowTop = false;
				yoff = anchorRect.top - height_bg;
			}
			
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The window is 210dp wide and 55dp high in both branches; the picture width only
			// shifts the horizontal center.
			popupWindow.setWidth(Tools.dip2px(context, 210));
			if(isPicture){
				int h = Tools.dip2px(context, 134);
				popupWindow.setHeight(Tools.dip2px(context, 55));
			}else{
				popupWindow.setHeight(Tools.dip2px(context, 55));
			}
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// isShowTop stays true when the popup fits below the anchor, which uses the first
			// layout. Reassigning qaBarRoot makes the button lookups below search the layout that
			// is actually shown.
			if(isShowTop){
				popupWindow.setContentView(qaBarRoot);
			}else{
				qaBarRoot = qaBarRoot2;
				popupWindow.setContentView(qaBarRoot2);
			}
			
			Button copy_btn = (Button)qaBarRoot.findViewById(R.id.copy_btn);
			Button report_btn = (Button)qaBarRoot.findViewById(R.id.report_btn);
			Button forward_btn = (Button) qaBarRoot.findViewById(R.id.forward_btn);
			// For a message whose sendOr is "0", the second button deletes it; for every other
			// message it reports it.
			if("0".equals(groupChatMsg.sendOr)){
				report_btn.setText("删除");
			}else{
				report_btn.setText("举报");
			}
			copy_btn.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					// Copies the message's text field through the older text ClipboardManager.
					ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText(groupChatMsg.text);
					popupWindow.dismiss();
					Toast.makeText_2(context, "已经拷贝到剪切版", 0).show();
				}
			});
			report_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					if("0".equals(groupChatMsg.sendOr)){
						try{
							// Deletion goes through the host screen with the message, its
							// databaseId, the argument "1", its id and the conversation id;
							// failures are printed.
							sendSecretSmsNew.deleteMessage(groupChatMsg, groupChatMsg.databaseId,"1",groupChatMsg.id,myGid);
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						try{
							sendSecretSmsNew.report(groupChatMsg.id,myGid);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			});
			forward_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					try{
						Intent intent = new Intent(context,GroupChatForwardActivity.class);
						Bundle bundle = new Bundle();
						// Forwarding passes the whole message as a Serializable in a bundle, along
						// with myType "2" and the conversation id.
						bundle.putSerializable("groupChatMsg", groupChatMsg);
						intent.putExtra("bundle", bundle);
						intent.putExtra("myType", "2");
						intent.putExtra("myGid", myGid);
						context.startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			// Gravity 0 with absolute screen offsets places the window at xoff, yoff; returning
			// true consumes the long press so no click follows it.
			popupWindow.showAtLocation(view, 0, xoff, yoff);
			return true;
		}
	};

	/**
	 * Shared by the resend icons and both avatar views, told apart by view id. Avatar tags hold
	 * the sender uid, which opens that user's profile.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_no_send_image:
			GroupChatMsg groupChatMsg = (GroupChatMsg) v.getTag();
			reSendMsg(groupChatMsg, v);
			break;
		case R.id.left_member_touXiang://进入个人中心
		case R.id.right_member_touXiang:
			String uid = (String) v.getTag();
			Intent intent = new Intent(context, MineActivity.class);
			intent.putExtra("uid", uid);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新发信
	 * @param groupChatMsg
	 * @param view
	 */
	private void reSendMsg(final GroupChatMsg groupChatMsg,final View view){
		// The dialog is built on the parent activity when the host screen is embedded in one, and
		// on the host itself otherwise.
		AlertDialog.Builder builder = new AlertDialog.Builder(sendSecretSmsNew.getParent()==null?context:sendSecretSmsNew.getParent());
		builder.setTitle("提示");
		builder.setMessage("确定重发该消息？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isConnect = true;
				if(!Tools.isNetworkAvailable(context)){
					isConnect = false;
					Toast.makeText_3(context, R.string.network_no_available, 0).show();
				}
				// right_progress is found through the resend icon's parent, so both views must
				// share that parent in the row layout.
				View progress = (View) view.getParent();
				final View right_progress = progress.findViewById(R.id.right_progress);
				if(isConnect){
					// sendOr is changed on the shared message object, so the next bind shows the
					// same indicator through bindUnreadView. The message is handed to the sender
					// in both branches; only sendOr and the visible indicator differ.
					groupChatMsg.sendOr="2";
					view.setVisibility(View.GONE);
					right_progress.setVisibility(View.VISIBLE);
				}else{
					groupChatMsg.sendOr="0";
					view.setVisibility(View.VISIBLE);
					right_progress.setVisibility(View.GONE);
				}
				String messageType = groupChatMsg.messageType;
				// Resend by type: "100" resends the text and "106" the magic emoji through the
				// socket controller with the original cid; "101" re-decodes the local image and
				// uploads it only when decoding returns a bitmap; "102" uploads the file at
				// audioUrl with its duration. Other types send nothing.
				if("100".equals(groupChatMsg.messageType)){
					GroupChatSocketController.getInstance().sendStringMsg(myGid, "100", groupChatMsg.text, groupChatMsg.cid);
				}else if("106".equals(groupChatMsg.messageType)){
					GroupChatSocketController.getInstance().sendMagicEmoji(myGid, groupChatMsg.text, groupChatMsg.cid, true);
				}else if("101".equals(messageType)){
					Bitmap bitMap = Tools.saveBitmapAndGetPath2(context, groupChatMsg.imageUrl);
					File file = new File(groupChatMsg.imageUrl);
					if(null != bitMap){
						sendSecretSmsNew.doUploadFile(file, groupChatMsg.imageUrl, bitMap, groupChatMsg.cid);
					}
				}else if("102".equals(messageType)){
					Logcat.v("groupChatMsg.getAudioUrl())"+groupChatMsg.audioUrl);
					File file = new File(groupChatMsg.audioUrl);
					sendSecretSmsNew.doUploadAudio(file, groupChatMsg.audioUrl, groupChatMsg.cid, groupChatMsg.audioTime);
				}
			}
		}).show();
	}
	
	/**
	 * Caches a row's views. Most fields are fixed left or right views; member_touXiang,
	 * content_tv, content_rl, member_identity and gifView are set by getView for the current side
	 * on every bind.
	 */
	private class ViewHolder{
		ImageView left_image;
		TextView shadow_tv;
		TextView left_date_tv;
		ImageView right_image;
		TextView right_date_tv;
		EmojiTextView nickname_tv;
		ImageView member_touXiang;
		TextView content_tv;
		RelativeLayout content_rl;
		RelativeLayout left_ll;
		RelativeLayout right_ll;
		TextView left_share_bang_title_tv;

		RelativeLayout right_share_mcontent_rl;
		RelativeLayout left_share_mcontent_rl;
		EmojiTextView left_share_title_tv;
		EmojiTextView right_share_title_tv;
		RelativeLayout left_share_content_rl;
		RelativeLayout right_share_content_rl;
		EmojiTextView left_share_content_tv;
		EmojiTextView right_share_content_tv;
		ImageView left_share_image;
		ImageView right_share_image;
		ProgressBar right_share_image_progress;
		/**
		 * Scratch reference the audio listener uses to reach and reset the icon of the previously
		 * playing row.
		 */
		ImageView old_image;
		ImageView right_unread_image;
		TextView left_error_tv;
		TextView right_error_tv;
		ProgressBar right_image_progress;
		ProgressBar right_progress;
		ImageView left_unread_image;
		ImageView right_no_send_image;
		TextView left_video_time_tv;
		TextView right_video_time_tv;
		ImageView member_identity;

		TextView right_share_bang_title_tv;
		RelativeLayout left_touXiang_fl;
		RelativeLayout right_touXiang_fl;
		FrameLayout right_share_location_rl;

		TextView right_share_location_tv;
		FrameLayout left_share_location_rl;

		TextView left_share_location_tv;
		GifView gifView;
		
		/**
		 * Looks up the fixed side-specific views once per inflated row, so binding avoids repeated
		 * lookups for them.
		 */
		public ViewHolder(View view){
			left_ll = (RelativeLayout) view.findViewById(R.id.left_ll);
			right_ll = (RelativeLayout) view.findViewById(R.id.right_ll);
			left_image = (ImageView)view.findViewById(R.id.left_image);
			right_image = (ImageView)view.findViewById(R.id.right_image);
			shadow_tv = (TextView)view.findViewById(R.id.shadow_tv);
			left_date_tv = (TextView)view.findViewById(R.id.left_date_tv);
			right_date_tv = (TextView)view.findViewById(R.id.right_date_tv);
			left_share_bang_title_tv = (TextView)view.findViewById(R.id.left_share_bang_title_tv);
			right_share_bang_title_tv = (TextView)view.findViewById(R.id.right_share_bang_title_tv);
			nickname_tv = (EmojiTextView)view.findViewById(R.id.nickname_tv);
			left_share_title_tv = (EmojiTextView)view.findViewById(R.id.left_share_title_tv);
			right_share_title_tv = (EmojiTextView)view.findViewById(R.id.right_share_title_tv);
			left_share_content_rl = (RelativeLayout)view.findViewById(R.id.left_share_content_rl);
			right_share_content_rl = (RelativeLayout)view.findViewById(R.id.right_share_content_rl);
			left_share_content_tv = (EmojiTextView)view.findViewById(R.id.left_share_content_tv);
			right_share_content_tv = (EmojiTextView)view.findViewById(R.id.right_share_content_tv);
			left_share_image = (ImageView)view.findViewById(R.id.left_share_image);
			right_share_image = (ImageView)view.findViewById(R.id.right_share_image);
			right_share_image_progress = (ProgressBar) view.findViewById(R.id.right_share_image_progress);
			left_error_tv = (TextView)view.findViewById(R.id.left_error_tv);
			left_share_mcontent_rl = (RelativeLayout)view.findViewById(R.id.left_share_mcontent_rl);
			right_share_mcontent_rl = (RelativeLayout)view.findViewById(R.id.right_share_mcontent_rl);
			right_error_tv = (TextView)view.findViewById(R.id.right_error_tv);
			right_image_progress = (ProgressBar)view.findViewById(R.id.right_image_progress);
			right_progress = (ProgressBar)view.findViewById(R.id.right_progress);
			right_video_time_tv = (TextView) view.findViewById(R.id.right_video_time_tv);
			left_video_time_tv = (TextView) view.findViewById(R.id.left_video_time_tv);
			right_no_send_image=(ImageView) view.findViewById(R.id.right_no_send_image);
			left_unread_image=(ImageView)view.findViewById(R.id.left_unread_image);
			left_touXiang_fl=(RelativeLayout) view.findViewById(R.id.left_touXiang_fl);
			right_touXiang_fl=(RelativeLayout) view.findViewById(R.id.right_touXiang_fl);
			
			right_share_location_rl=(FrameLayout) view.findViewById(R.id.right_share_location_rl);
			right_share_location_tv=(TextView) view.findViewById(R.id.right_share_location_tv);
			left_share_location_rl=(FrameLayout) view.findViewById(R.id.left_share_location_rl);
			left_share_location_tv=(TextView) view.findViewById(R.id.left_share_location_tv);
		}
		
		/**
		 * Hides every fixed container, indicator and share part, so each bind starts from a blank
		 * row; the side-chosen fields are hidden separately in getView.
		 */
		public void setAllGone(){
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
     * Used for bubble pictures: shows a placeholder while loading or when the uri is empty, shows
     * a separate image on failure, caches in memory and on disk, and decodes as RGB_565 at half
     * the memory of ARGB_8888.
     */
    public DisplayImageOptions optionsRound = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.default_pic) // 显示在空uri没有图片时
    .showImageOnLoading(R.drawable.default_pic) // 显示在加载时
    .showImageOnFail(R.drawable.expired_pic_bg) // 加载失败时显示
    .cacheInMemory(true) // 是否缓存到内存
    .cacheOnDisk(true) // 是否缓存到sd卡上
    .bitmapConfig(Bitmap.Config.RGB_565) // 65536
    .imageScaleType(ImageScaleType.EXACTLY)
    .build();
    
    /**
     * Used for identity badges and share thumbnails: the same default image for the empty, loading
     * and failed states, with EXIF orientation applied when decoding.
     */
    public DisplayImageOptions options565 = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.EXACTLY)// 设置缩放类型为 完全填充view
    .showImageForEmptyUri(R.drawable.default_pic) // 显示在空uri没有图片时
    .showImageOnLoading(R.drawable.default_pic) // 显示在加载时
    .showImageOnFail(R.drawable.default_pic) // 加载失败时显示
    .cacheInMemory(true) // 是否缓存到内存
    .cacheOnDisk(true) // 是否缓存到sd卡上
    .bitmapConfig(Bitmap.Config.RGB_565)
    .considerExifParams(true)
    .build();
    /**
     * Same settings as options565, but with the default user head in all three placeholder states.
     */
    public DisplayImageOptions optionsUserHead = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)// 设置缩放类型为 完全填充view
    		.showImageForEmptyUri(R.drawable.default_user_head) // 显示在空uri没有图片时
            .showImageOnLoading(R.drawable.default_user_head) // 显示在加载时
            .showImageOnFail(R.drawable.default_user_head) // 加载失败时显示
            .cacheInMemory(true) // 是否缓存到内存
            .cacheOnDisk(true) // 是否缓存到sd卡上
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();
}
