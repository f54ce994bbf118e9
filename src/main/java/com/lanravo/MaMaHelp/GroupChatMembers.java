/*
 * Lists the members of one group chat in a pull-to-refresh list, read-only, through a member
 * adapter given only the context and the rows. The group id comes from the "gid" extra, and a
 * worker thread calls getGroupMember both at creation and on each refresh. That method requests
 * the member list, turns each JSON member into a map in the shared list al, and posts the adapter
 * to the UI thread. Each reply path ends by posting hideProgress, which clears both loading
 * overlays after 200 ms.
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

import com.lanravo.adapter.GroupChatMemberAdapter;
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

public class GroupChatMembers extends BaseActivity{
	
	private Animation mAnimation;
	private PullToRefreshListView lv;
	private Button backBtn ;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	private String tag = "GroupChatMembers";
	/**
	 * Written by the worker thread and read by the adapter; each row map carries uid, nickname,
	 * headicon and role as strings.
	 */
	private ArrayList<HashMap<String,Object>> al = new ArrayList<HashMap<String,Object>>();
	private GroupChatMemberAdapter adapter;
	/**
	 * Empty string unless an intent extra replaces it; a present extras bundle without "gid"
	 * leaves null here.
	 */
	private String gid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname=tag;
		setContentView(R.layout.groupchat_members);
		
		// Views are bound before the thread starts because the posted callbacks touch them.
		initViews();
		if(getIntent().getExtras() != null){
			gid = getIntent().getStringExtra("gid");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGroupMember(gid);
			}
		}).start();
	}

	/**
	 * The response parameter is ignored; the refresh overlay and spinner are shown, the fetch
	 * restarts on a new thread, and the list's refresh state is reset immediately rather than
	 * after loading.
	 */
	protected void OnReceiveData(String response) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(GroupChatMembers.this, circleBtn, mAnimation);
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
		// Tears down the view tree under R.id.rl.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Recurses child first, clearing each background callback before removing a group's children;
	 * exceptions inside the walk are dropped silently.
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
		progress_ll.setVisibility(View.GONE);
		// Consumes all touches so the list beneath cannot be used while the overlay shows.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		// Shown from the start and hidden by the first hideProgress, so the empty list is covered
		// during the first load.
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
	private Boolean getGroupMember(String gid) {
		// Called from a worker thread; with no network it posts a message and hideProgress and
		// returns false without a request.
		if (!Tools.isNetworkAvailable(GroupChatMembers.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatMembers.this, R.string.network_no_available,
							0).show();
					hideProgress();
				}
			});
			return false;
		} else {   			
			// The query holds gid, quoted os, client_flag and client_ver values, and the current
			// time in milliseconds, which makes every request URL unique.
			final String uriAPI = Define.group_chat_host + "/group/members" + 
					"?gid="+gid+
					"&os='android'&client_flag='lmbang'&timestamp="+System.currentTimeMillis() +
					"&client_ver='"+Tools.getAppVersionName(GroupChatMembers.this)+"'";
			
			try {
				String result = "";
				// Left empty; the request parameters are all in uriAPI.
				LinkedHashMap<String, String> rawParams = new LinkedHashMap<String, String>();
				result = HttpRequest.sendGetRequest(GroupChatMembers.this, uriAPI, rawParams);
				Logcat.v("groups+"+result);
				JSONObject jsonObject = null;
				// On a non-JSON body, a busy message is shown and the method returns before the
				// common hideProgress post.
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMembers.this,
									"网络繁忙,请稍后再试!", 0).show();
		    				hideProgress();
						}
					});
					return false;
				}				
				// If either key is absent, the JSONException lands in the generic catch, which
				// shows the exception text.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {// 成功
					// Clearing on success means a refresh replaces the old rows.
					al.clear();
					try {
						JSONObject js = jsonObject.getJSONObject("data");
		    			JSONArray memberArr = js.getJSONArray("member");
		    			for(int i = 0; i < memberArr.length(); i++){
		    				// A member lacking any of the four fields throws, so al keeps only the
		    				// earlier rows and the adapter post is skipped.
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
		    					// Each successful load replaces the adapter with a fresh one over
		    					// the same list.
		    					adapter = new GroupChatMemberAdapter(GroupChatMembers.this,al);
		    					lv.setAdapter(adapter);
		    					
		    				}
		    			});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					 
				}else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(GroupChatMembers.this, R.string.network_not_log_or_log_timeout,
									1).show();
	    				}
					});
					finish();
					startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatMembers.this, msg,
									1).show();
							hideProgress();
						}
					});

				}
			    // Runs after every parsed reply, even when a branch already posted hideProgress;
			    // repeating GONE has no further effect.
			    runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
                    }
				});			
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatMembers.this,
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
							Toast.makeText_2(GroupChatMembers.this, e.getMessage().toString(),
									1).show();
						} else {
							Toast.makeText_3(GroupChatMembers.this, R.string.network_request_faild,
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
		 // Posting to the UI thread lets the worker call this; the Handler created there delays
		 // hiding both overlays by 200 ms on the main looper.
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
		// Only the back button finishes; every other click is left to BaseActivity.onClick.
		if (v == backBtn) {// 返回
			finish();
		}
	}

}
