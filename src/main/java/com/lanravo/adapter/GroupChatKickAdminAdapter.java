/*
 * Binds group member rows with nickname, role label and avatar, and lets each row be swiped
 * sideways to reveal a delete button. Pressing that button runs updateadminRole on a new thread
 * with the adapter's gid and the row's uid. On a true result, the row is removed from the shared
 * list on the UI thread and the list is redrawn. The swipe state lives in adapter-wide fields
 * (down_x, closeOnclick, isOpen). The touch and click listeners of whichever row is being touched
 * read and reset these fields, so only one gesture is tracked at a time.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatAdmin;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickAdminAdapter extends BaseAdapter {

	/**
	 * Row maps read by the keys uid, nickname, role and headicon. The constructor replaces this
	 * with the caller's list, so removals here also change the caller's list.
	 */
	private ArrayList<HashMap<String,Object>> al = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater myinflater;
	private Context context;
	GroupChatAdmin mActivity;
	/**
	 * Group id sent with every role request made from a delete button.
	 */
	private String gid ="";
	/**
	 * Touch x positions in view pixels; only down_x and move_x are compared to detect a swipe.
	 */
	private float down_x;
	private float move_x;
	private float up_x;
	/**
	 * Set true once the delete area has been toggled in the current gesture. ACTION_UP returns it
	 * so that a swipe is not also handled as a tap.
	 */
	private boolean closeOnclick = false;	
	/**
	 * Allows at most one toggle per gesture: ACTION_DOWN sets it true and each toggle sets it
	 * false, so further movement past the threshold does nothing.
	 */
	private boolean isOpen = true;
	
	public GroupChatKickAdminAdapter(Context context,ArrayList<HashMap<String,Object>> al,GroupChatAdmin mActivity,String gid){
		this.al = al;
		this.context = context;
		this.mActivity = mActivity;
		this.gid = gid;
		myinflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = myinflater.inflate(
					R.layout.groupchat_member_kick_list_item, null);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
			holder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);
			holder.animLy = (LinearLayout) convertView.findViewById(R.id.anim_ly);
			holder.deleteLy = (LinearLayout) convertView.findViewById(R.id.delete_ly);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The delete button is looked up on every bind and gets a fresh listener, so a recycled
		// view acts on the position it now shows.
		holder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The request blocks on network I/O, so it runs off the main thread; UI work goes
				// back through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(updateadminRole(gid, al.get(position).get("uid").toString())){
							mActivity.runOnUiThread(new Runnable() {	
								@Override
								public void run() {
									// Runs on the UI thread so the list change and
									// notifyDataSetChanged happen where the ListView reads the
									// data.
									al.remove(position);
									notifyDataSetChanged();
								}
							});
						}
					}
				}).start();
			}
		});
		
		holder.nicknameTv.setText(al.get(position).get("nickname").toString());
		String role = al.get(position).get("role").toString();
		// Role "0" hides the label, "1" shows the administrator label in font_color6 and "2" the
		// group-owner label in pink. Any other value leaves the label as the recycled view last
		// had it.
		if(role.equals("0")){
			holder.roleTv.setVisibility(View.GONE);
		}else if(role.equals("1")){
			holder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("管理员");
		}else if(role.equals("2")){
			holder.roleTv.setTextColor(context.getResources().getColor(R.color.pink));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("群主");
		}
		/*
		 * 头像设定*/
		String face = al.get(position).get("headicon").toString();
		// Only a non-empty address that is not just Define.host is loaded; otherwise the default
		// head is shown at once.
		if(face != null && !"".equals(face) && !face.equals(Define.host)){
			holder.headIv.setTag(face);
			imageLoader.loadImage(face, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// A null bitmap from the loader also falls back to the default head.
					if(loadedImage != null){
						holder.headIv.setImageBitmap(loadedImage);
					}else{
						holder.headIv.setImageResource(R.drawable.default_user_head);
					}
				}
			});
		}else{
			holder.headIv.setTag(face);
			holder.headIv.setImageResource(R.drawable.default_user_head);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap acts only when the delete area is open. It plays the close animation, and
				// both layouts are hidden when the animation ends.
				if(holder.deleteLy.getVisibility() == View.VISIBLE){
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.closeanim);
					holder.animLy.setAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							holder.deleteLy.setVisibility(View.INVISIBLE);
							holder.animLy.setVisibility(View.INVISIBLE);
						}
					});
					holder.animLy.setVisibility(View.VISIBLE);
					closeOnclick = true;
					isOpen = false;
				}
			}
		});
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When a touch listener returns true, the view's own touch handling is skipped, so
				// the click listener above does not fire for that event.
				boolean ret = false;
				switch(event.getAction()){
				// ACTION_DOWN always returns false so the view still sees the press and can later
				// report a tap.
				case	MotionEvent.ACTION_DOWN:
					down_x = event.getX();
					closeOnclick= false;
					isOpen = true;
					ret = closeOnclick;
					break;
				case	MotionEvent.ACTION_MOVE:
					move_x = event.getX();
					// Example: a press at x=100 and a move to x=125 gives 25 > 20, so the delete
					// area toggles; a move to x=110 gives 10 and nothing happens. Direction is
					// ignored, so a swipe either way opens a hidden area or closes a shown one.
					if(Math.abs(move_x - down_x)>20 && isOpen){
						// Opening shows deleteLy right away and plays the open animation on
						// animLy, which is hidden again when the animation ends.
						if(holder.deleteLy.getVisibility() == View.INVISIBLE){
							Animation anim = AnimationUtils.loadAnimation(context, R.anim.openanim);
							holder.animLy.setAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									holder.animLy.setVisibility(View.INVISIBLE);
								}
							});
							holder.animLy.setVisibility(View.VISIBLE);
							holder.deleteLy.setVisibility(View.VISIBLE);
							closeOnclick = true;
							isOpen = false;
						}else{
							// Closing keeps deleteLy visible during the close animation and hides
							// it only in onAnimationEnd.
							Animation anim = AnimationUtils.loadAnimation(context, R.anim.closeanim);
							holder.animLy.setAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									holder.deleteLy.setVisibility(View.INVISIBLE);
									holder.animLy.setVisibility(View.INVISIBLE);
								}
							});
							holder.animLy.setVisibility(View.VISIBLE);
							closeOnclick = true;
							isOpen = false;
						}
					}
					break;
				case	MotionEvent.ACTION_UP:
					up_x = event.getX();
					// After a toggle in this gesture this is true, which consumes the release so
					// the swipe is not also taken as a tap. When false, a plain tap reaches the
					// click listener.
					ret = closeOnclick;
					break;
				}
				return ret;
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		TextView roleTv;
		LinearLayout animLy;
		Button deleteBtn;
		LinearLayout deleteLy;
	}
	
	// Sends the admin role request for the member; true only when the server answers ret "0"
		private Boolean updateadminRole(final String gid,final String uid) {
			// Blocks on the HTTP call, so callers must run it off the main thread; every toast it
			// shows is posted through runOnUiThread. Without a network it shows a toast and
			// returns false before building any request.
			if (!Tools.isNetworkAvailable(this.context)) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_3(mActivity, R.string.network_no_available, 0)
								.show();
					}
				});
				return false;
			}
			Boolean updateResult = false;
			// The request goes to the /admin/role path with gid then uid; the LinkedHashMap keeps
			// that insertion order for sendGetRequestWithMd5.
			String uriAPI = Define.group_chat_host + "/admin/role";
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("gid", gid);
			hashMap.put("uid", uid);

				try {
					String strResult = HttpRequest.sendGetRequestWithMd5(context,
							uriAPI, hashMap);
					Logcat.v(strResult + "ffffffffffff");
					JSONObject jsonObject;
					// A reply that is not JSON gives a busy-network toast and returns false
					// without reaching the outer catch.
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText_2(mActivity,
										"网络繁忙,请稍后再试!", 0).show();
							}
						});
						return false;
					}
					// getString throws if ret or msg is absent, and the outer catch turns that
					// into a toast with the exception message.
					String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");

					if (ret.equalsIgnoreCase("0")) {
						updateResult = true;
						
					} else if (ret.equals("100001")) {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText_3(mActivity,
										R.string.network_not_log_or_log_timeout,
										1).show();
							}
						});
						
						mActivity.finish();
						mActivity.startActivity(new Intent(mActivity, Login.class));
						
					} else {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText_2(mActivity, msg,
										1).show();
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Falls back to the generic request-failed string when the exception
							// has no message.
							if (e.getMessage() != null
									&& e.getMessage().toString() != null) {
								Toast.makeText_2(mActivity,
										e.getMessage().toString(),
										1).show();
							} else {
								Toast.makeText_3(mActivity,
										R.string.network_request_faild, 1)
										.show();
							}
						}
					});
				}

			return updateResult;
		}

}
