/*
 * Binds each message board entry into a freshly inflated list row, filling in its text, author,
 * level, distance, like and reply counts, badge icons and pictures, and wiring taps to the
 * profile, image viewer, web page, topic or detail screens. Images are fetched asynchronously
 * through the shared image loader, and each callback writes into the row's holder. Tapping the
 * praise icon reuses a PopupWindow and list supplied by the caller, places the popup beside the
 * icon, and runs activity.getZanList on a background thread. The context must be an
 * LmbBaseActivity that also implements ViewPager.OnPageChangeListener, because both casts happen
 * during binding or on tap.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MessageBoardActivity;
import com.lanravo.MaMaHelp.MessageBoardDetailActivity;
import com.lanravo.MaMaHelp.MessageBoardImgActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.MessageBoardList;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.mallLib.base.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;

public class MessageBoardAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The same screen that owns the list; it is used to start screens, run the like lookup and
	 * post UI updates from background threads.
	 */
	private MessageBoardActivity activity;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Backing list read by getCount, getItem and getView; rows are built from it by index, so
	 * callers must keep it in step with notifyDataSetChanged.
	 */
	private List<MessageBoardList> messageBoardLists;
	/**
	 * Overwritten each time a multi-picture row is bound, so it only ever refers to the most
	 * recently bound grid.
	 */
	MessageBoardPhotoAdapter messageBoardPhotoAdapter;
	/**
	 * Popup owned by the caller and shared by every row; each praise tap replaces its content view
	 * and size before showing it.
	 */
	private PopupWindow zan_pw;
	/**
	 * Shared with the caller and cleared at the start of every praise tap.
	 */
	ArrayList<HashMap<String, Object>> zan_al ;
	/**
	 * Current coordinates, passed through unchanged to the detail screen when a normal row is
	 * tapped.
	 */
	private double curLon;
	private double curLat;
	/**
	 * Static and reassigned on every praise tap to the ten indicator images of the newest popup,
	 * so other code reading it only ever sees the last opened popup.
	 */
	public static ImageView[] stateImage;

	public MessageBoardAdapter(Context context, MessageBoardActivity activity, List<MessageBoardList> messageBoardLists, int screenWidth, int screenHeight, PopupWindow zan_pw, ArrayList<HashMap<String, Object>> zan_al, double curLon, double curLat) {
		this.context = context;
		this.activity = activity;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.messageBoardLists = messageBoardLists;

		this.zan_pw = zan_pw;
		this.zan_al = zan_al;
		this.curLat = curLat;
		this.curLon = curLon;
		// Created here so it exists before any praise tap clears it and hands it to getZanList.
		zan_views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return messageBoardLists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return messageBoardLists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids change when the list is reordered.
		return position;
	}

	private List<View> zan_views;
	/**
	 * Pager from the latest popup; it is reassigned on each praise tap and passed to getZanList.
	 */
	private ViewPager vp;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and does not use convertView, so every holder belongs to
		// exactly one view.
		View view = View.inflate(context, R.layout.message_board_lv_items, null);
		final ViewHolder holder = new ViewHolder();
		holder.textTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_text_tv);
		holder.nicknameTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_nickname_tv);
		holder.timeTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_time_tv);
		holder.levelTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_level_tv);
		holder.locationTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_location_tv);
		holder.praiseTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_praise_tv);
		holder.replyTV = (TextView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_reply_tv);
		holder.headPortraitIV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.head_portrait_iv);
		holder.levelIV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_level_iv);
		holder.praiseIV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_praise_iv);
		holder.photoGV = (MyGridView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_photo_gv);
		holder.replyIV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_reply_iv);
		holder.messageBoardPhotoIV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.message_board_photo_iv);
		holder.doyen1IV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.doyen1_iv);
		holder.doyen2IV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.doyen2_iv);
		holder.doyen3IV = (ImageView)view.findViewById(com.lanravo.lib_adv.R.id.doyen3_iv);
		holder.topicTV = (TextView)view.findViewById(R.id.message_board_topic_tv);
		holder.fromTV = (TextView)view.findViewById(R.id.message_board_from_tv);
		
		view.setTag(holder);
		try {
			final MessageBoardList messageBoardList = messageBoardLists.get(position);
			final String typeid = messageBoardList.typeid;
			//留言数据
			if (messageBoardList.content!=null && !"".equals(messageBoardList.content.toString().trim())) {
				holder.textTV.setVisibility(View.VISIBLE);
				if(messageBoardList.content!=null)
				((LmbBaseActivity)context).setEmojiTextView(holder.textTV,messageBoardList.content);
			}else {
				holder.textTV.setVisibility(View.GONE);
			}
			holder.nicknameTV.setText(messageBoardList.nickname);
			holder.levelTV.setText("Lv."+messageBoardList.lv);
			// A failure while setting the distance is only logged, so the rest of the row still
			// binds.
			try {
				holder.locationTV.setText(messageBoardList.distance);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// A negative count is shown as 0, so "-3" displays "0" and "12" displays "12";
				// text that is not a number throws, is logged, and leaves the layout's default
				// text.
				if (Integer.parseInt(messageBoardList.likenum)<0) {
					holder.praiseTV.setText("0");
				}else {
					holder.praiseTV.setText(messageBoardList.likenum);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			holder.replyTV.setText(messageBoardList.comments);

			String dateline = messageBoardList.dateline;
			// A null or empty date hides the time view instead of showing a blank line.
			if (dateline != null && dateline.length() > 0) {
				holder.timeTV.setText(dateline);
			} else {
				holder.timeTV.setVisibility(View.GONE);
			}
			//图片
			final String face = messageBoardList.face;
			// A null or empty face, or one equal to the bare Define.host value, skips the download
			// and shows the default head; a failed download also falls back to that default.
			if (face != null && !"".equals(face) &&  (!face.equals(Define.host))) {
				holder.headPortraitIV.setTag(face);
				 imageLoader.loadImage(face, new SimpleImageLoadingListener(){  
					    @Override  
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
					        super.onLoadingComplete(imageUri, view, loadedImage);  
					        if(loadedImage!=null)
								holder.headPortraitIV.setImageBitmap(loadedImage);
							else
								holder.headPortraitIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
					    }  
					});  

			} else {
				holder.headPortraitIV.setTag(face);
				holder.headPortraitIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
			}
			final String lvIcon = messageBoardList.lvicon;
			// A failed level-icon load shows a solid load_color placeholder instead of the default
			// head.
			if (lvIcon != null && !"".equals(lvIcon) &&  (!lvIcon.equals(Define.host))) {
				holder.levelIV.setTag(lvIcon);
				 imageLoader.loadImage(lvIcon, new SimpleImageLoadingListener(){  
					    @Override  
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
					        super.onLoadingComplete(imageUri, view, loadedImage);  
					        if(loadedImage!=null)
								holder.levelIV.setImageBitmap(loadedImage);
							else
								holder.levelIV.setImageDrawable(new ColorDrawable(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color)));
					    }  
					});  
			} else {
				holder.levelIV.setTag(face);
			}
			// Index j of the doyen array maps to these three badge views in order.
			ImageView iv[] = {holder.doyen1IV,holder.doyen2IV,holder.doyen3IV};
			try {
				JSONArray jSONArray = messageBoardList.doyen;
				// Only a null array hides all three badges; otherwise icons are requested for at
				// most the first three entries.
				if (jSONArray != null&&!"".equals(jSONArray)&&!"[]".equals(jSONArray)&&!"{}".equals(jSONArray)) {
					for (int j = 0; j < jSONArray.length(); j++) {
						if (j<3) {
							// The icon address is built from a fixed prefix, the entry's text and
							// ".png".
							final String doyen_icon="http://img.example/static/images/daren/"+jSONArray.optString(j)+".png";
							if (doyen_icon != null && !"".equals(doyen_icon) &&  (!doyen_icon.equals(Define.host))) {
								iv[j].setTag(doyen_icon);
								// The loop index is copied into a final local so the asynchronous
								// callback writes to the badge view that matches its entry.
								final int t = j;
								imageLoader.loadImage(doyen_icon, new SimpleImageLoadingListener(){  
									    @Override  
									    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
									        super.onLoadingComplete(imageUri, view, loadedImage);  
									        if(loadedImage!=null)
											iv[t].setImageBitmap(loadedImage);
									    }  
									});  
							}
						}
					}
				}else {
					holder.doyen1IV.setVisibility(View.GONE);
					holder.doyen2IV.setVisibility(View.GONE);
					holder.doyen3IV.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//图片加载
			List<MessageBoardPicture> pics = messageBoardList.pics;
			// Exactly one picture, or any item whose typeid is "1", uses the single image view;
			// every other count, including zero, uses the grid.
			if (pics.size()==1||"1".equals(typeid)) {
				try {
					holder.messageBoardPhotoIV.setVisibility(View.VISIBLE);
					holder.photoGV.setVisibility(View.GONE);
					// Parsing width and height first means a size that is not a number throws, and
					// the catch below skips loading that photo.
					Integer.parseInt(pics.get(0).width);
					Integer.parseInt(pics.get(0).height);
					String picture = pics.get(0).picture;
					// Only items whose typeid is not "1" get this suffix appended, so a typeid "1"
					// picture is requested by its stored address as is.
					if (!"1".equals(typeid)) {
						picture=picture+"?imageMogr/v2/thumbnail/140x140^";
					}
					if (picture != null && !"".equals(picture)&& (!picture.equals(Define.host))) {
						holder.messageBoardPhotoIV.setTag(picture);
						 imageLoader.loadImage(picture, new SimpleImageLoadingListener(){  
							    @Override  
							    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
							        super.onLoadingComplete(imageUri, view, loadedImage);  
							        // The loaded bitmap goes through Tools.deflate with 120 and
							        // 120 before it is shown.
							        if(loadedImage!=null)
									holder.messageBoardPhotoIV.setImageBitmap(Tools.deflate(loadedImage,120,120));
							    }  
							});  
					} else {
						holder.messageBoardPhotoIV.setTag(picture);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				holder.messageBoardPhotoIV.setVisibility(View.GONE);
				holder.photoGV.setVisibility(View.VISIBLE);
				
				// A new photo adapter is built for each grid row from that item's own picture
				// list.
				messageBoardPhotoAdapter = new MessageBoardPhotoAdapter(context, activity, pics);
				holder.photoGV.setAdapter(messageBoardPhotoAdapter);
			}
			
			//事件
			holder.headPortraitIV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							MineActivity.class);
					// The profile screen receives the author's uid.
					intent.putExtra("uid",messageBoardList.uid );
					context.startActivity(intent);
				}

			});
			// Only an islike value of exactly "1" shows the pressed praise icon.
			if ("1".equals(messageBoardList.islike)){
		
				holder.praiseIV.setImageResource(R.drawable.message_board_praise_press);
			}else {
				holder.praiseIV.setImageResource(R.drawable.message_board_praise);
			}
			holder.praiseIV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					LayoutInflater li=LayoutInflater.from(context); 
			    
					// Both shared lists are emptied before a new lookup, so entries from an
					// earlier popup do not mix with the new one.
					zan_views.clear();
					zan_al.clear();
					View view = li.inflate(R.layout.zan_pop_window, null);  
					WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					int phoneScreenWidth = windowManager.getDefaultDisplay().getWidth();
					int phoneScreenHeight = windowManager.getDefaultDisplay().getHeight();

					int[] location = new int[2];
					
					holder.praiseIV.getLocationOnScreen(location);
					Rect anchorRect = new Rect(location[0], 
							location[1], 
							location[0] + holder.praiseIV.getWidth(), 
							location[1] + holder.praiseIV.getHeight());
            
					view.setLayoutParams(new ViewGroup.LayoutParams(Tools.dip2px(context, 200), Tools.dip2px(context, 189)));
					view.measure(Tools.dip2px(context, 200), Tools.dip2px(context, 189));
		                    
					int rootWidth  = view.getMeasuredWidth();
					int rootHeight = view.getMeasuredHeight();
					// The popup is aligned to the right edge of the screen; with a 720 px screen
					// and a 400 px popup, xPos is 320.
					int xPos        = phoneScreenWidth - rootWidth;
					int yPos        = anchorRect.bottom;
					int dis_y = -10;
					boolean onTop   = true;

					// show above the anchor when there is no room below it
					if (anchorRect.bottom + dis_y + rootHeight > phoneScreenHeight) {
						// With a 1280 px screen, a 378 px popup and an anchor bottom of 1000, 1000
						// - 10 + 378 = 1368 exceeds 1280, so the popup moves above the anchor and
						// the 10 px offset changes sign.
						onTop = false;
						yPos = anchorRect.top - rootHeight;
						dis_y = -dis_y;
					}

					ImageView arrowUp   = (ImageView) view.findViewById(R.id.qa_arrow_up);
					ImageView arrowDown = (ImageView) view.findViewById(R.id.qa_arrow_down);
					// This is the anchor's horizontal centre measured from the popup's left edge;
					// an anchor centred at 600 with xPos 320 gives 280.
					int arrowPos = anchorRect.centerX() - xPos;    
					if (onTop) {
						arrowUp.setVisibility(View.VISIBLE);
						arrowDown.setVisibility(View.INVISIBLE);
						ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)arrowUp.getLayoutParams();
						// Half the arrow's measured width is subtracted to centre it, so a 20 px
						// arrow gets a left margin of 270; this needs the measure call above.
						param.leftMargin = arrowPos - (arrowUp.getMeasuredWidth() >> 1);
					} else {            
						arrowUp.setVisibility(View.INVISIBLE);
						arrowDown.setVisibility(View.VISIBLE);
						ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)arrowDown.getLayoutParams();
						param.leftMargin = arrowPos - (arrowDown.getMeasuredWidth() >> 1);
					}
					// A background drawable is set together with outside touch so that tapping
					// outside can close the popup.
					zan_pw.setBackgroundDrawable(new BitmapDrawable());

					zan_pw.setWidth(Tools.dip2px(context, 200));
					zan_pw.setHeight(Tools.dip2px(context, 189));
					zan_pw.setTouchable(true);
					zan_pw.setFocusable (true); 
					zan_pw.setOutsideTouchable(true);
					zan_pw.setContentView(view);
					// The vertical offset is added here, so the popup overlaps the anchor's bottom
					// by 10 px below it, or its top by 10 px above it.
					zan_pw.showAtLocation(holder.praiseIV, Gravity.NO_GRAVITY,xPos, yPos+dis_y);
					
					// These holder fields point into the popup content, not the row, and are
					// replaced on every tap.
					holder.zan_popup_like_iv = (ImageView) view.findViewById(R.id.zan_popup_like_iv);
					holder.zan_popup_num_tv = (TextView) view.findViewById(R.id.zan_popup_num_tv);
					holder.zan_popup_like_tv = (TextView) view.findViewById(R.id.zan_popup_like_tv);
					holder.zan_progress = (ProgressBar) view.findViewById(R.id.zan_progress);
					holder.zan_progress.setVisibility(View.VISIBLE);
					
					vp = (ViewPager) view.findViewById(com.lanravo.lib_adv.R.id.viewpager);
					// This cast throws ClassCastException inside the click handler if the context
					// does not implement OnPageChangeListener.
					vp.setOnPageChangeListener((ViewPager.OnPageChangeListener) context);
					

					stateImage = new ImageView[]{(ImageView) view.findViewById(R.id.state_1_iv),
							(ImageView) view.findViewById(R.id.state_2_iv),
							(ImageView) view.findViewById(R.id.state_3_iv),
							(ImageView) view.findViewById(R.id.state_4_iv),
							(ImageView) view.findViewById(R.id.state_5_iv),
							(ImageView) view.findViewById(R.id.state_6_iv),
							(ImageView) view.findViewById(R.id.state_7_iv),
							(ImageView) view.findViewById(R.id.state_8_iv),
							(ImageView) view.findViewById(R.id.state_9_iv),
							(ImageView) view.findViewById(R.id.state_10_iv)};
						// getZanList runs off the UI thread and receives the popup views, the
						// shared view list, the row position and the pager.
						new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								activity.getZanList(messageBoardList.id,stateImage,holder.zan_popup_like_iv,holder.zan_popup_like_tv,zan_views,holder.zan_popup_num_tv,position,vp);
							} catch (OutOfMemoryError e) {
								// An OutOfMemoryError only triggers a collection request; the
								// finally block still hides the progress bar.
								System.gc();
							} finally{
								// The progress bar is hidden on the UI thread whether the lookup
								// finished, ran out of memory or threw.
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										holder.zan_progress.setVisibility(View.GONE);
									}
								});
							}
						}
					}).start();
			
				}

			});
			
			
			holder.photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// On success the viewer receives the whole picture list and the tapped grid
					// index; otherwise a short error toast is shown.
					if (position< messageBoardLists.size()) {
						Intent intent = new Intent(context,
								MessageBoardImgActivity.class);
						intent.putExtra("pics", (Serializable) messageBoardList.pics);
						intent.putExtra("position",position );
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "数据异常", 0).show();
					}
				}

			});
			holder.messageBoardPhotoIV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if (position < messageBoardLists.size()) {
						Intent intent = new Intent(context,
								MessageBoardImgActivity.class);
						intent.putExtra("pics", (Serializable) messageBoardList.pics);
						// The single-photo view always opens the viewer at index 0.
						intent.putExtra("position", 0);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "数据异常", 0).show();
					}
				}

			});
		
			holder.doyen1IV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, WebActivity.class); 
						intent.putExtra("type", "我的达人勋章"); 
						// The page address carries the value of the first stored cookie; if there
						// is no cookie the call throws, the catch logs it, and nothing opens.
						intent.putExtra("url","http://beta.example/wap-doyen/?t_skey="+((Cookie)BaseTools.getCookie(context.getApplicationContext()).getCookies().get(0)).getValue());
						intent.putExtra("title", "我的达人勋章"); 
						context.startActivity(intent);
							
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			});
			holder.doyen2IV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, WebActivity.class); 
						intent.putExtra("type", "我的达人勋章"); 
						intent.putExtra("url","http://beta.example/wap-doyen/?t_skey="+((Cookie)BaseTools.getCookie(context.getApplicationContext()).getCookies().get(0)).getValue());
						intent.putExtra("title", "我的达人勋章"); 
						context.startActivity(intent);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			});
			holder.doyen3IV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, WebActivity.class); 
						intent.putExtra("type", "我的达人勋章"); 
						intent.putExtra("url","http://beta.example/wap-doyen/?t_skey="+((Cookie)BaseTools.getCookie(context.getApplicationContext()).getCookies().get(0)).getValue());
						intent.putExtra("title", "我的达人勋章"); 
						context.startActivity(intent);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			});
			String tid;
			String bname;
			String floornum;
			// An item whose typeid is "1" shows its topic text and a "来自" label with the board
			// name, and hides the reply and praise controls; any other item shows the reverse.
			if ("1".equals(typeid)) {
				tid = messageBoardList.tid;
				bname = messageBoardList.bname;
				floornum = messageBoardList.floornum;
				holder.topicTV.setVisibility(View.VISIBLE);
				holder.fromTV.setVisibility(View.VISIBLE);
				holder.replyTV.setVisibility(View.GONE);
				holder.replyIV.setVisibility(View.GONE);
				if(messageBoardList.topicContent!=null)
				((LmbBaseActivity)context).setEmojiTextView(holder.topicTV,messageBoardList.topicContent);
				holder.fromTV.setText("来自"+bname);
				holder.praiseTV.setVisibility(View.GONE);
				holder.praiseIV.setVisibility(View.GONE);
			}else {
				holder.topicTV.setVisibility(View.GONE);
				holder.fromTV.setVisibility(View.GONE);
				holder.replyTV.setVisibility(View.VISIBLE);
				holder.replyIV.setVisibility(View.VISIBLE);
				holder.praiseTV.setVisibility(View.VISIBLE);
				holder.praiseIV.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if ("1".equals(typeid)) {
							// floornum is parsed as an int here, so a value that is not a number
							// throws, is logged, and the tap does nothing.
							TopicDetailActivity.startTopicDetailAct(activity, messageBoardList.tid, Integer.parseInt(messageBoardList.floornum),21);
						}else {
							Intent intent_mbd = new Intent(context, MessageBoardDetailActivity.class);
							intent_mbd.putExtra("curLon", curLon);
							intent_mbd.putExtra("curLat", curLat);
							intent_mbd.putExtra("id", messageBoardList.id);
							intent_mbd.putExtra("face", messageBoardList.face);
							intent_mbd.putExtra("nickname", messageBoardList.nickname);
							intent_mbd.putExtra("lv", messageBoardList.lv);
							intent_mbd.putExtra("lvicon", messageBoardList.lvicon);
							// The detail screen is started for a result, so the list screen
							// receives it through onActivityResult with this request code.
							activity.startActivityForResult(intent_mbd, 386);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (OutOfMemoryError e) {
			// If memory runs out mid-bind, the row is returned with whatever had been set up
			// before the error.
			System.gc(); 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Filled in once for each inflated row and stored as its tag; the listeners close over it and
	 * do not fetch it back from the tag.
	 */
	static class ViewHolder {
		TextView textTV;
		TextView nicknameTV;  
		TextView timeTV;
		TextView levelTV;
		TextView locationTV;
		TextView praiseTV;
		TextView replyTV;
		ImageView headPortraitIV;
		ImageView levelIV;
		ImageView praiseIV;
		MyGridView photoGV;
		ImageView replyIV;
		ImageView messageBoardPhotoIV;
		ImageView doyen3IV;
		ImageView doyen2IV;
		ImageView doyen1IV;
		TextView topicTV;
		TextView fromTV;
		
		 /**
		  * Set only when the praise popup opens, pointing at views inside that popup.
		  */
		 TextView zan_popup_like_tv;
		 TextView zan_popup_num_tv;
		 ImageView zan_popup_like_iv;
		 ProgressBar zan_progress;
	}

}
