/*
 * Shows group members as rows with a nickname, a role label and an avatar, and lets a horizontal
 * swipe on a row open or close a panel holding a delete button. The touch listener records where a
 * gesture starts and, once the finger has moved more than 20 units sideways, toggles deleteLy with
 * an open or close animation on animLy; a tap on an open row closes it. The delete button starts a
 * worker thread that calls updateadminRole, a blocking GET to group_chat_host + "/admin/role" with
 * gid and the row's uid. When the server answers ret "0", the UI thread removes that row from al
 * and refreshes the list. The swipe fields down_x, move_x, closeOnclick and isOpen belong to the
 * adapter, so every row shares them.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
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
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_message.MaMaHelp.GroupChatAdmin;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickAdminAdapter extends BaseAdapter {

	
	/**
	 * Set on ACTION_DOWN and compared with move_x during ACTION_MOVE to measure how far the finger
	 * has travelled sideways.
	 */
	private float down_x;
	private float up_x;
	private float move_x;
	/**
	 * Returned from onTouch on ACTION_DOWN and ACTION_UP. It becomes true once a gesture has
	 * toggled a panel, so the UP event is consumed and the row's click listener does not also run.
	 */
	private boolean closeOnclick=false;
	/**
	 * Reset to true on every ACTION_DOWN and cleared once a move toggles the panel, so one gesture
	 * toggles it at most once.
	 */
	private boolean isOpen=true;	
	private Context context;
	private LayoutInflater myinflater;
	/**
	 * Each map needs non-null "uid", "nickname", "role" and "headicon" values, because getView
	 * calls toString on each of them.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private String gid = "";
	/**
	 * Used to post work to the UI thread, to show toasts, and to finish and redirect to login when
	 * the session has expired.
	 */
	GroupChatAdmin mActivity;
	public GroupChatKickAdminAdapter(Context context,
									 ArrayList<HashMap<String, Object>> al,
									 GroupChatAdmin mActivity, String gid) {
		this.al = al;
		this.context = context;
		this.mActivity = mActivity;
		this.gid = gid;
		myinflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows al directly, so removing an entry and calling notifyDataSetChanged
		// shrinks the list.
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(null == convertView){
			convertView = myinflater.inflate(R.layout.groupchat_member_kick_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
			viewHolder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);
			viewHolder.animLy = (LinearLayout) convertView.findViewById(R.id.anim_ly);
			viewHolder.deleteLy = (LinearLayout) convertView.findViewById(R.id.delete_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Looked up on every bind, on new and recycled views alike, before a fresh click listener
		// is attached.
		viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);

		viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateadminRole does blocking network I/O, so it runs off the main thread and
				// only the list change is posted back.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// position is the one captured when this view was last bound, and the uid
						// is read from that entry.
						if(updateadminRole(gid, al.get(position).get("uid").toString())){
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The removal and refresh happen on the UI thread, which is
									// where the list view reads al.
									al.remove(position);
									GroupChatKickAdminAdapter.this.notifyDataSetChanged();
								}
							});
						}
					}
				}).start();
			}
		});

		viewHolder.nicknameTv.setText(al.get(position).get("nickname").toString());
		String role = al.get(position).get("role").toString();
		// Role "0" hides the label, "1" shows 管理员 in font_color6 and "2" shows 群主 in pink. Any
		// other value leaves the label as the recycled view last set it.
		if(role.equals("0")){
			viewHolder.roleTv.setVisibility(View.GONE);
		}else if(role.equals("1")){
			viewHolder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
			viewHolder.roleTv.setVisibility(View.VISIBLE);
			viewHolder.roleTv.setText("管理员");
		}else if(role.equals("2")){
			viewHolder.roleTv.setTextColor(context.getResources().getColor(R.color.pink));
			viewHolder.roleTv.setVisibility(View.VISIBLE);
			viewHolder.roleTv.setText("群主");
		}
		final String touxiang = al.get(position).get("headicon").toString();
		// An empty headicon, or one equal to BaseDefine.host, gets the default head drawable
		// without any network load.
		if (null == touxiang || "".equals(touxiang) || touxiang.equals(BaseDefine.host)) {
			viewHolder.headIv.setTag(touxiang);
			viewHolder.headIv.setImageResource(R.drawable.default_user_head);
		} else {
			viewHolder.headIv.setTag(touxiang);
			// imageLoader comes from BaseAdapter. It loads asynchronously, and the callback writes
			// into this row's holder.
			imageLoader.loadImage(touxiang,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							// A load that ends with no bitmap falls back to the default head
							// drawable.
							if (null != loadedImage) {
								viewHolder.headIv.setImageBitmap(loadedImage);
							} else {
								viewHolder.headIv.setImageResource(R.drawable.default_user_head);
							}
						}
					});
		}
		// A tap acts only while the delete panel is visible. It plays closeanim and hides both
		// deleteLy and animLy when the animation ends.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(viewHolder.deleteLy.getVisibility() == View.VISIBLE){
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.closeanim);
					viewHolder.animLy.setAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation a) {
						}
						@Override
						public void onAnimationRepeat(Animation a) {
						}
						@Override
						public void onAnimationEnd(Animation a) {
							viewHolder.deleteLy.setVisibility(View.INVISIBLE);
							viewHolder.animLy.setVisibility(View.INVISIBLE);
						}
					});
					viewHolder.animLy.setVisibility(View.VISIBLE);
					// Marks the gesture as handled, so later move events in the same gesture
					// cannot reopen the panel.
					closeOnclick=true;
					isOpen=false;
				}
			}
		});
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Example: DOWN at x=100, then MOVE to x=125 gives |25| > 20 while isOpen is true,
				// so the panel toggles and isOpen becomes false; UP then returns true and no click
				// fires. A MOVE only to x=115 (15) toggles nothing, UP returns false and the click
				// runs.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						down_x = event.getX();
						closeOnclick=false;
						isOpen=true;
						// Returns false on DOWN, so the view's own touch handling still gets the
						// gesture and a plain tap can become a click.
						return closeOnclick;
					case MotionEvent.ACTION_MOVE:
						move_x = event.getX();
						// The threshold applies in either direction, using the event's
						// view-relative x coordinates.
						if(Math.abs(move_x - down_x) > 20 && isOpen == true){
							// An INVISIBLE panel is opened: deleteLy is shown at once and animLy
							// is hidden after openanim ends.
							if(viewHolder.deleteLy.getVisibility() == View.INVISIBLE){
								Animation anim = AnimationUtils.loadAnimation(context, R.anim.openanim);
								viewHolder.animLy.setAnimation(anim);
								anim.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation a) {
									}
									@Override
									public void onAnimationRepeat(Animation a) {
									}
									@Override
									public void onAnimationEnd(Animation a) {
										viewHolder.animLy.setVisibility(View.INVISIBLE);
									}
								});
								viewHolder.animLy.setVisibility(View.VISIBLE);
								viewHolder.deleteLy.setVisibility(View.VISIBLE);
								closeOnclick=true;
								isOpen=false;
							}else{
								Animation anim = AnimationUtils.loadAnimation(context, R.anim.closeanim);
								viewHolder.animLy.setAnimation(anim);
								anim.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation a) {
									}
									@Override
									public void onAnimationRepeat(Animation a) {
									}
									@Override
									public void onAnimationEnd(Animation a) {
										viewHolder.deleteLy.setVisibility(View.INVISIBLE);
										viewHolder.animLy.setVisibility(View.INVISIBLE);
									}
								});
								viewHolder.animLy.setVisibility(View.VISIBLE);
								closeOnclick=true;
								isOpen=false;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						up_x = event.getX();
						return closeOnclick;
					default:
						break;
				}
				// MOVE and other actions are never consumed, so scrolling in the parent list keeps
				// working.
				return false;
			}
		});
		return convertView;
	}


	/**
	 * 取消管理员
	 *
	 * @param gid
	 * @param uid
	 */
	private Boolean updateadminRole(String gid, String uid) {
		// Without a network connection, the request is skipped and a no-network toast is shown.
		boolean b = BaseTools.isNetworkAvailable(context);
		if (!b) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(mActivity, R.string.network_no_available, 0).show();
				}
			});
			return false;
		}

		String url = BaseDefine.group_chat_host + "/admin/role";
		// A LinkedHashMap keeps gid before uid, and the request helper receives them in that
		// insertion order.
		LinkedHashMap<String, String> keyValueMap = new LinkedHashMap<String, String>();
		keyValueMap.put("gid", gid);
		keyValueMap.put("uid", uid);
		try {
			String result = HttpRequest.sendGetRequestWithMd5(context, url, keyValueMap);
			Logcat.v(result + "ffffffffffff");
			JSONObject jo;
			try {
				// A body that is not JSON shows a "busy, try later" toast and reports failure.
				jo = new JSONObject(result);
			} catch (JSONException e) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LmbToast.makeText(mActivity, "网络繁忙,请稍后再试!", 0).show();
					}
				});
				return false;
			}
			// A missing "ret" or "msg" key throws JSONException, which the outer catch turns into
			// a toast of the exception's message.
			String ret = jo.getString("ret");
			final String msg = jo.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				// 操作成功
				return true;
			} else if (ret.equals("100001")) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LmbToast.makeText(mActivity, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				mActivity.finish();
				AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
			}else{
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LmbToast.makeText(mActivity, msg, 1).show();
					}
				});
			}
		}catch (final Exception e) {
			e.printStackTrace();
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(mActivity, e.getMessage().toString(), 1).show();
					} else {
						LmbToast.makeText(mActivity, R.string.network_request_faild, 1).show();
					}
				}
			});
			return false;
		}
		return false;
	}

	/**
	 * Created once per inflated row and stored as the view's tag, so recycled rows skip the
	 * findViewById lookups for these fields.
	 */
	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		TextView roleTv;
		Button deleteBtn;
		LinearLayout animLy;
		LinearLayout deleteLy;
	}
}
