/*
 * Lists the administrators of one group chat, using the group id from the intent's gid extra.
 * getGroupAdmin runs on a plain worker thread and fetches the group's members. It keeps the
 * members with role "1" in the shared list al, and then, on the UI thread, AddAdminHandler binds
 * al to a GroupChatKickAdminAdapter. Each failure path shows a toast and hides the loading
 * overlay. The add button opens GroupChatSettingAdmin for the same gid, and onResume fetches again
 * so the list reloads whenever the screen comes back to the foreground.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanravo.adapter.GroupChatKickAdminAdapter;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//圈子管理员
public class GroupChatAdmin extends BaseActivity implements View.OnClickListener {
	private Button backBtn;
	private GroupChatKickAdminAdapter adapter;
	private LinearLayout addBtn;
	private AddAdminHandler handler;
	/**
	 * Shared between the worker thread, which clears and refills it, and the adapter on the UI
	 * thread.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private ListView lv;
	private Animation mAnimation;
	private ImageButton circleBtn;
	private LinearLayout progress_ll;
	private String gid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.groupchat_admin);
		
		initViews();

		// Created on the main thread, so the handler belongs to the main looper.
		handler = new AddAdminHandler();

		gid = getIntent().getStringExtra("gid");
		new Thread(new Runnable() {
			public void run() {
				getGroupAdmin(gid);
			}
		}).start();
	}

	protected void initViews() { 
		backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
		addBtn = (LinearLayout) this.findViewById(R.id.add_admin_btn);
		addBtn.setOnClickListener(this);
		lv = (ListView) this.findViewById(R.id.lv);
		progress_ll = (LinearLayout) this.findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		circleBtn = (ImageButton) this.findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		// Returning true consumes every touch on the overlay, so the list beneath cannot be used
		// while loading.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn){
			finish();
		}
		else if (v == addBtn) {
			Intent intent = new Intent();
			intent.setClass(GroupChatAdmin.this, GroupChatSettingAdmin.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
		}
	}

	private Boolean getGroupAdmin(String gid) {
		Boolean b = false;
		// With no network the request is not attempted. The toast and the hiding run through
		// runOnUiThread because this method runs on a worker thread.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatAdmin.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return b;
		}
		// The query is built by hand: the os, client_flag and client_ver values include literal
		// single quotes, and the timestamp is the current time in milliseconds. The parameter map
		// sent below is empty because every value is already in the URL.
		String uriAPI = Define.group_chat_host
				+ "/group/members"
				+ "?gid=" + gid + "&os='android'&client_flag='lmbang'"
				+ "&timestamp=" + System.currentTimeMillis() + "&client_ver='"
				+ Tools.getAppVersionName(GroupChatAdmin.this) + "'";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			// 设置提交到服务器的数据
			String strResult = HttpRequest.sendGetRequest( this,
					uriAPI, hashMap);
			Logcat.v("groups+" + strResult);
			JSONObject jsonObject;
			// A reply that is not JSON shows a "busy" toast and ends the call.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatAdmin.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return b;
			}
			// A missing ret or msg throws JSONException, and the outer catch turns it into a toast
			// of its message.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				al.clear();
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray memberArr = data.getJSONArray("member");
					for (int i = 0; i < memberArr.length(); i++) {
						JSONObject js = memberArr.getJSONObject(i);
						String uid = js.getString("uid");
						String nickname = js.getString("nickname");
						String headicon = js.getString("headicon");
						String role = js.getString("role");

						// Only role "1" members are listed: members with roles 0, 1 and 1 give two
						// rows.
						if (role.equals("1")) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("uid", uid);
							map.put("nickname", nickname);
							map.put("headicon", headicon);
							map.put("role", role);
							al.add(map);
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// handleMessage is called directly instead of being queued, so the
							// adapter is built at once on the UI thread.
							Message msg = handler.obtainMessage(0);
							handler.handleMessage(msg);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_3(GroupChatAdmin.this, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				this.finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatAdmin.this, msg, 1).show();
						hideProgress();
					}
				});
			}
			// Runs after every branch that did not return, so the overlay is hidden on success
			// too.
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
		} catch (ConnectTimeoutException e) {
			// A connection timeout gets its own toast text. Any other exception shows its message,
			// or a string resource when it has none.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_2(GroupChatAdmin.this, "请求超时", 1).show();
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if(e.getMessage() != null && e.getMessage().toString() != null){
						Toast.makeText_2(GroupChatAdmin.this, e.getMessage().toString(), 1).show();
					}else{
						Toast.makeText_3(GroupChatAdmin.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		}
		return b;
	}

	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	class AddAdminHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter = new GroupChatKickAdminAdapter(
						getApplicationContext(), al, GroupChatAdmin.this, gid);
				lv.setAdapter(adapter);
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the overlay and the spinner again before each reload.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getGroupAdmin(gid);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback so drawables stop referring
	 * to their views, then empties each group. removeAllViews throws UnsupportedOperationException
	 * for AdapterView subclasses such as ListView, and the empty catch absorbs it inside that call
	 * only, so the parent's walk goes on.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}
}
