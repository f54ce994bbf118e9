/*
 * Lists group members for removal: a horizontal swipe on a row reveals or hides its delete button,
 * and pressing that button removes the member through a server call. getView binds the nickname, a
 * role label and the avatar, then attaches click and touch listeners. These listeners share the
 * adapter-level fields down_x, closeOnclick and isOpen across all rows. Pressing delete runs
 * adminkickMember on a new thread, and only a true result removes the row and refreshes the list
 * on the UI thread. adminkickMember posts each failure back to the activity's UI thread as a
 * toast.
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
import com.lanravo.MaMaHelp.GroupChatKickMember;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickAdapter extends BaseAdapter {
	private Context context;
	private String gid = "";
	GroupChatKickMember mActivity;
	
	/**
	 * Touch state shared by all rows; down_x holds the x of the latest ACTION_DOWN, and moves are
	 * measured against it.
	 */
	private float down_x;
	private float up_x;
	private float move_x;
	/**
	 * closeOnclick becomes true once a gesture has opened or closed a row, so the following
	 * ACTION_UP is consumed. isOpen stays true until that happens, which limits each gesture to
	 * one toggle.
	 */
	private boolean closeOnclick = false;
	private boolean isOpen = true;
	
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater myinflater;
	public GroupChatKickAdapter(Context context,ArrayList<HashMap<String, Object>> al,GroupChatKickMember mActivity,String gid) {
		this.al = al;
		this.context = context;
		this.mActivity = mActivity;
		this.gid = gid;
		this.myinflater=LayoutInflater.from(context);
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView=myinflater.inflate(R.layout.groupchat_member_kick_list_item, null);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.nicknameTv = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);
			holder.animLy = (LinearLayout) convertView.findViewById(R.id.anim_ly);
			holder.deleteLy = (LinearLayout) convertView.findViewById(R.id.delete_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, so the captured position matches the record now shown
		// in a recycled view.
		holder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network call runs off the UI thread, while the list removal and
				// notifyDataSetChanged are posted back with runOnUiThread, because adapter data
				// must change on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (adminkickMember(gid, al.get(position).get("uid").toString())) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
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
		// Role 0 hides the label, role 1 shows 管理员 in font_color6, and role 2 shows 群主 in pink.
		if (role.equals("0")) {
			holder.roleTv.setVisibility(View.GONE);
		} else if (role.equals("1")) {
			holder.roleTv.setTextColor(context.getResources().getColor(
					R.color.font_color6));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("管理员");
		} else if (role.equals("2")) {
			holder.roleTv.setTextColor(context.getResources().getColor(
					R.color.pink));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("群主");
		}
		String face = al.get(position).get("headicon").toString();
		// Only non-empty addresses other than the bare host are loaded. A null loaded bitmap falls
		// back to default_user_head, as the else branch does.
		if (face != null && !"".equals(face) && !face.equals(Define.host)) {
			holder.headIv.setTag(face);
			imageLoader.loadImage(face, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						holder.headIv.setImageBitmap(loadedImage);
					} else {
						holder.headIv.setImageResource(R.drawable.default_user_head);
					}
				};
			});
		} else {
			holder.headIv.setTag(face);
			holder.headIv.setImageResource(R.drawable.default_user_head);
		}
		final ViewHolder finalholder = holder;
		// Tapping a row whose delete layout is showing plays the close animation and hides both
		// layouts when it ends; tapping a closed row does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalholder.deleteLy.getVisibility()==View.VISIBLE) {
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.closeanim);
					finalholder.animLy.setAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						@Override
						public void onAnimationRepeat(Animation animation) { 
							
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							
							
							finalholder.deleteLy.setVisibility(View.INVISIBLE);
							finalholder.animLy.setVisibility(View.INVISIBLE);
						}
					});
					finalholder.animLy.setVisibility(View.VISIBLE);
					closeOnclick = true;
					isOpen=false;
				}
			}
		});
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the row's own click handling proceed. Returning true on
				// ACTION_UP after a toggle swallows the up event, so a swipe is not also taken as
				// a tap on the row.
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each new press resets the gesture so that it may toggle once more.
					down_x = event.getX();
					closeOnclick = false;
					isOpen = true;
					result = closeOnclick;
					break;
				case MotionEvent.ACTION_UP:
					up_x = event.getX();
					result = closeOnclick;
					break;
				case MotionEvent.ACTION_MOVE:
					move_x = event.getX();
					// 横向滑动超过20像素时切换删除按钮的显示
					if (Math.abs(move_x - down_x) > 20 && isOpen) {
						
						// For example, with a press at x=100, a move to x=125 gives 25 > 20 and
						// toggles, while a move to x=115 gives 15 and does nothing. An INVISIBLE
						// delete layout means the row is closed, so it is opened: deleteLy shows
						// at once, and animLy shows only for the open animation.
						if (finalholder.deleteLy.getVisibility() == View.INVISIBLE) {
							final Animation animation = AnimationUtils.loadAnimation(context, R.anim.openanim);
							finalholder.animLy.setAnimation(animation);
							animation.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										@Override
										public void onAnimationEnd(Animation animation) {
											finalholder.animLy.setVisibility(View.INVISIBLE);
										}
									});
							finalholder.animLy.setVisibility(View.VISIBLE);
							finalholder.deleteLy.setVisibility(View.VISIBLE);
							closeOnclick = true;
							isOpen = false;
						} else {
							// To close the row, deleteLy stays visible until the close animation
							// ends, and then both layouts are hidden.
							final Animation animation = AnimationUtils
									.loadAnimation(context, R.anim.closeanim);
							finalholder.animLy.setAnimation(animation);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									finalholder.deleteLy.setVisibility(View.INVISIBLE);
									finalholder.animLy.setVisibility(View.INVISIBLE);
								}
							});
							finalholder.animLy.setVisibility(View.VISIBLE);
							closeOnclick = true;
							isOpen = false;
						}
					}
					break;
				default:
					break;
				}
				return result;
			}
		});
		return convertView;
	}
	
	/**
	 * Returns true only when the server answers ret 0. Every other path shows a toast through the
	 * activity's UI thread and returns false. A missing network is reported before any request is
	 * built.
	 */
	private Boolean adminkickMember(String gid,String uid) {
		// 管理员踢人
		try {
			//检查网络是否连接
			if (!Tools.isNetworkAvailable(context)) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText_3(mActivity, R.string.network_no_available, 0).show();
					}
				});
				return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Posts gid and then uid, in insertion order, to the kick endpoint on the group-chat host.
		String uriAPI = Define.group_chat_host + "/admin/kick";
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("gid", gid);
		hashMap.put("uid", uid);
		/**
		 * 1、网络异常
		 * 2、请求超时(ConnectTimeoutException)
		 * 3、返回100001(没有登录或登录超时)
		 * 4、ret!=0,返回msg信息
		 * 5、正常获取数据
		 */
		try {
			String strResult = HttpRequest.sendPostRequest(context,uriAPI, hashMap);
			JSONObject jsonObject = null;
			try {
				// A response body that is not valid JSON is reported with the busy-network
				// message.
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText_2(mActivity, "网络繁忙,请稍后再试!", 0).show();
					}
				});
				return false;
			}
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				return true;
			} else if (ret.equals("100001")) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText_3(mActivity, R.string.network_not_log_or_log_timeout,
								1).show();
					}
				});
				mActivity.finish();
				mActivity.startActivity(new Intent(mActivity, Login.class));
			} else {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText_2(mActivity, msg, 1).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText_2(mActivity, "请求超时", 1).show();
				}
			});
		} catch (final Exception e) {
			// Shows the exception's message, or the generic request-failed string when there is no
			// message.
			e.printStackTrace();

			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (e.getMessage() == null || e.getMessage().toString() == null) {
						Toast.makeText_3(mActivity, R.string.network_request_faild,
								1).show();
					} else {
						Toast.makeText_2(mActivity, e.getMessage().toString(), 1).show();
					}
				}
			});
			
		}
		// Reached only by the non-success branches of the request.
		return false;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		TextView roleTv;
		// 动画底层布局
		LinearLayout animLy;
		// 底部删除按钮布局
		LinearLayout deleteLy;
		Button deleteBtn;
	}
}
