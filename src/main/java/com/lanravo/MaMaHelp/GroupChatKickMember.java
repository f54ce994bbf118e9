/*
 * Shows the members of one group chat in a pull-to-refresh list, using a kick adapter that also
 * receives the activity and the group id. onCreate reads the "gid" extra and starts a worker
 * thread that calls getGroupMember, and each pull-to-refresh repeats that fetch through
 * OnReceiveData. getGroupMember builds a GET URL and parses the JSON reply into one map per member
 * in the shared list al. It then posts adapter creation to the UI thread. Every reply path posts
 * hideProgress, which hides both loading overlays 200 ms later.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanravo.adapter.GroupChatKickAdapter;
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

public class GroupChatKickMember extends BaseActivity{
	
	private Animation mAnimation;
	private PullToRefreshListView lv;
	private Button backBtn ;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	private String tag = "GroupChatKickMember";
	/**
	 * Filled on the worker thread by getGroupMember; each map holds the string keys uid, nickname,
	 * headicon and role, and this same list instance is handed to every adapter built.
	 */
	private ArrayList<HashMap<String,Object>> al = new ArrayList<HashMap<String,Object>>();
	private GroupChatKickAdapter adapter;
	/**
	 * Stays empty when the intent has no extras; if extras exist without "gid", getStringExtra
	 * gives null and the query then carries "gid=null".
	 */
	private String gid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname=tag;
		setContentView(R.layout.groupchat_members);
		
		// Must run before the fetch thread starts, because the UI callbacks posted by
		// getGroupMember use lv, progress_ll and initProgressLL.
		initViews();
		if(getIntent().getExtras() != null){
			gid = getIntent().getStringExtra("gid");
		}
		// The request blocks, so it runs off the main thread; results reach the views only through
		// runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroupMember(gid);
			}
		}).start();
	}

	/**
	 * Called by the refresh listener with an empty string, which is never read; it shows the
	 * refresh overlay and spinner, then refetches on a new thread, and onRefreshComplete runs as
	 * soon as that thread starts rather than when data arrives.
	 */
	protected void OnReceiveData(String response) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(GroupChatKickMember.this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroupMember(gid);
			}
		}).start();
		lv.onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the view tree under R.id.rl so drawables drop their callbacks and child views are
		// detached.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Depth first: clears this view's background callback, recurses into each child, then removes
	 * the children; a null view throws before the try, while exceptions during the child walk are
	 * swallowed and end the teardown there.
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
	    }catch(Exception e){}
	}
	
	@Override
	protected void initViews() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		
		backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		// Starts hidden; only a pull-to-refresh shows it.
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so while visible the overlay blocks taps on the
		// list below.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		// Visible from creation until the first hideProgress completes, covering the list during
		// the first load.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
	}

	/**
	 * 获取群成员列表信息
	 */
	private boolean getGroupMember(String gid) {
		// Runs on the worker thread and returns false on every path; without a network it only
		// posts a toast and hideProgress, and sends nothing.
		if (!Tools.isNetworkAvailable(GroupChatKickMember.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatKickMember.this, R.string.network_no_available,
							0).show();
					hideProgress();
				}
			});
		} else {   			
			// The timestamp changes every call, so each URL is distinct; os, client_flag and
			// client_ver are sent wrapped in literal single quotes, e.g. gid "123" gives
			// "/group/members?gid=123&os='android'...".
			final String uriAPI = Define.group_chat_host + "/group/members" + 
					"?gid="+gid+
					"&os='android'&client_flag='lmbang'&timestamp="+System.currentTimeMillis() +
					"&client_ver='"+Tools.getAppVersionName(GroupChatKickMember.this)+"'";
			
			try {
				String result = "";
				// Passed empty; every value travels in the query string.
				LinkedHashMap<String, String> rawParams = new LinkedHashMap<String, String>();
				result = HttpRequest.sendGetRequest(GroupChatKickMember.this, uriAPI, rawParams);
				Logcat.v("groups+"+result);
				JSONObject jsonObject = null;
				// An unparseable body shows a busy message and returns early, skipping the shared
				// hideProgress post further down.
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatKickMember.this,
									"网络繁忙,请稍后再试!", 0).show();
		    				hideProgress();
						}
					});
					return false;
				}				
				// A missing ret or msg throws JSONException here, which is caught by the generic
				// catch below and toasted as the exception message.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {// 成功
					// ret "0" is success; clearing first makes a refresh replace the rows instead
					// of appending.
					al.clear();
					try {
						JSONObject js = jsonObject.getJSONObject("data");
		    			JSONArray memberArr = js.getJSONArray("member");
		    			for(int i = 0; i < memberArr.length(); i++){
		    				// js is reused for each member; a member missing any of the four keys
		    				// throws, leaving al holding only the rows read so far and posting no
		    				// adapter.
		    				js = memberArr.getJSONObject(i);
		    				String uid = js.getString("uid");
		    				String nickname = js.getString("nickname");
		    				String headicon = js.getString("headicon");
		    				String role = js.getString("role");
		    				
		    				HashMap<String, Object> map = new HashMap<String, Object>();
		    				map.put("uid", uid);
		    				map.put("nickname", nickname);
		    				map.put("headicon", headicon);
		    				map.put("role", role);
		    				
		    				al.add(map);
		    			}
		    			
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					// A new adapter is built on each successful load, taking the
		    					// activity both as context and as a separate argument, plus gid.
		    					adapter = new GroupChatKickAdapter(GroupChatKickMember.this,al,GroupChatKickMember.this,gid);
		    					lv.setAdapter(adapter);
		    					
		    				}
		    			});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					 
				}else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(GroupChatKickMember.this, R.string.network_not_log_or_log_timeout,
									1).show();
	    				}
					});
					finish();
					// Inside this method, this is the activity, so it serves as the Intent's
					// context.
					startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatKickMember.this, msg,
									1).show();
							hideProgress();
						}
					});
				}
			    // Posted after every parsed reply, so branches that already called hideProgress
			    // hide twice; setting GONE a second time changes nothing.
			    runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
                    }
				});			
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatKickMember.this,
								"请求超时", 1)
								.show();
						hideProgress();
                    }
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null&&e.getMessage().toString()!=null) {
							Toast.makeText_2(GroupChatKickMember.this, e.getMessage().toString(),
									1).show();
						} else {
							Toast.makeText_3(GroupChatKickMember.this, R.string.network_request_faild,
									1).show();
						}
						hideProgress();
                    }
				});
			}
		}
		return false;
	}
	
	/**
	 * 隐藏进度显示
	 */
	private void hideProgress() {
		 // Safe to call from the worker because it posts to the UI thread; the Handler is created
		 // there, so the 200 ms delayed hide also runs on the main thread.
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 // 实例化Handler 
				 Handler handler = new Handler();
				 handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 progress_ll.destroyDrawingCache();
	                     initProgressLL.destroyDrawingCache();

	                     progress_ll.setVisibility(View.GONE);
	                     initProgressLL.setVisibility(View.GONE);
					}
				},200);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only backBtn finishes here; other clicks, circleBtn included, are handled solely by
		// BaseActivity.onClick.
		if (v == backBtn) {// 返回
			finish();
		}
	}

}
