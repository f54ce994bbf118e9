/*
 * Shows the popular group chats for one bid taken from the intent. getBangHotGroupchat runs on
 * worker threads and requests Define.group_chat_host + "/tag/bang". It turns each entry of
 * data.groups into a map and posts the batch to BangHotHandler, which runs on the main looper and
 * either replaces the list (what 0) or prepends to it (what 1). The initial load and
 * pull-to-refresh both fetch as a first page, and hideProgress hides the overlay and the loading
 * dialog on every path through the fetch.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanravo.adapter.BangHotGroupChatAdapter;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//帮热门圈子
public class GroupChatBangHot extends BaseActivity  {

	private PullToRefreshListView lv;
	private LinearLayout initProgressLL;
	private BangHotHandler handler;
	private BangHotGroupChatAdapter adapter;
	/**
	 * Page counter: a first fetch sets it to 1 and each later fetch adds 1, giving 1, 2, 3.
	 */
	private int p = 0;
	private String bid="";
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_bang_hot);
		
		initViews();
		setContentTitle("帮热门群");
		handler = new BangHotHandler();
		bid = getIntent().getStringExtra("bid");
		new Thread(new Runnable() {
			public void run() {
				getBangHotGroupchat(bid,true);
			}
		}).start();
	}

	protected void initViews() {
		lv = (PullToRefreshListView) this.findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		initProgressLL=(LinearLayout)this.findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;// 当moreLoading界面出现时将触屏事件消费掉
			}
		});
	}

	
	/**
	 * isFirstGet chooses both how the page counter changes and which message is sent. True resets
	 * p and replaces the list; false advances p and prepends the batch.
	 */
	private Boolean getBangHotGroupchat(String bid,boolean isFirstGet) {
		Boolean b = false;
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() { 
				public void run() {
					Toast.makeText_3(GroupChatBangHot.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return b;
		}
		if (isFirstGet) {
			p = 1;
		} else {
			p = p + 1;
		}
		
		String uriAPI = Define.group_chat_host
				+ "/tag/bang"
				+ "?bid="
				+ bid
				+ "&os='android'&client_flag='lmbang'" + "&timestamp="
				+ System.currentTimeMillis() + "&client_ver='"
				+ Tools.getAppVersionName(GroupChatBangHot.this) + "'";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

			// Unlike the admin screen, this uses the signed request; the parameters still travel
			// in the URL, so the map is empty.
			String strResult = HttpRequest.sendGetRequestWithMd5( this, uriAPI, hashMap);
			Logcat.v("groups+" + strResult);
			JSONObject jsonObject;
			try {
				// A reply that is not JSON ends the call with a "busy" toast.
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				 runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatBangHot.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				 return false;
			}
			// A missing ret or msg field throws JSONException, which the outer catch shows as a
			// toast of the exception message.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray ar = data.getJSONArray("groups");
					// Entries are collected in a fresh list and handed over whole, so the worker
					// thread never touches al.
					ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < ar.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject groupJsobj = ar.getJSONObject(i);
						String gid = groupJsobj.getString("gid");
						String uid = groupJsobj.getString("uid");
						String level = groupJsobj.getString("level");
						String title = groupJsobj.getString("title");
						String icon = groupJsobj.getString("icon");
						String members = groupJsobj.getString("members");
						// Read from the JSON key isJoin and stored under the same key.
						String is_join = groupJsobj.getString("isJoin");
						String introduction = groupJsobj.getString("introduction");

						map.put("gid", gid);
						map.put("uid", uid);
						map.put("level", level);
						map.put("title", title);
						map.put("icon", icon);
						map.put("members", members);
						map.put("introduction", introduction);
						map.put("isJoin", is_join);
						al_temp.add(map);
					}
					// An empty batch sends no message, so the list on screen stays as it was.
					if (al_temp.size() > 0) {
						handler.obtainMessage(isFirstGet?0:1, al_temp).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				 runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_3(GroupChatBangHot.this, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				// A ret of 100001 finishes this screen and opens Login; hideProgress below still
				// runs.
				this.finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			} else {
				 runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatBangHot.this, msg, 1).show();
						hideProgress();
					}
				});
			}
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if(e.getMessage() != null && e.getMessage().toString() != null){
						Toast.makeText_2(GroupChatBangHot.this, e.getMessage().toString(), 1).show();
					}else{
						Toast.makeText_3(GroupChatBangHot.this, R.string.network_request_faild, 1).show();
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
				initProgressLL.setVisibility(View.GONE);
				dismissLoading(GroupChatBangHot.this);
			}
		});
	}

	class BangHotHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 首次加载数据
			case 0:
				// The old list is emptied, al is replaced by the new batch, and a new adapter is
				// bound.
				al.clear();
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				adapter = new BangHotGroupChatAdapter(GroupChatBangHot.this, al);
				lv.setAdapter(adapter);
				break;
			case 1:
				// Inserting at index 0 puts the new batch first: al [A, B] plus [C] becomes [C, A,
				// B].
				al.addAll(0, (ArrayList<HashMap<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Starts a first-page fetch. The refresh header is reset right after the thread starts, not
	 * when data arrives, and the loading dialog covers the wait until hideProgress dismisses it.
	 */
	protected void OnReceiveData(String str) {
		showLoadingDialog(this);
		new Thread(new Runnable() {
			public void run() {
				getBangHotGroupchat(bid, true);
			}
		}).start();
		lv.onRefreshComplete();
	}

	/**
	 * Same as a refresh, but fetches with isFirstGet false, so the results are prepended.
	 */
	private void loadMoreDate() {
		showLoadingDialog(this);
		new Thread(new Runnable() {
			public void run() {
				getBangHotGroupchat(bid, false);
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
	 * Clears each background's callback depth-first and empties each group. The empty catch
	 * absorbs the UnsupportedOperationException that removeAllViews throws for ListView and other
	 * AdapterView subclasses.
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
