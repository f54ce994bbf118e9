/*
 * Lets the user pick where to forward one chat message: a recent contact or one of their groups.
 * The two choices sit in two pull-to-refresh lists, switched by two tab bars. Each list loads on a
 * background thread, getContact for contacts and getGroups for groups page by page, and hands its
 * results to the UI thread through runOnUiThread. Tapping a row asks for confirmation, then
 * sendMsg posts the message on a new thread and reports back to handler with code 337 for success
 * or 338 for failure. progress_ll covers the screen while work runs and is hidden through
 * hideProgress.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatAdapterMy;
import com.lanravo.lib_message.adapter.GuanZhuAdapter;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written from worker threads and read on the UI thread, so list contents and adapters
 * are swapped inside runOnUiThread blocks.
 */
public class GroupChatForwardActivity extends LmbBaseActivity implements View.OnClickListener{
	private GroupChatAdapterMy MyGroupChatadapter;
	private LinearLayout progress_ll,recent_contacts_ll,mygroup_ll;
	private LMBPullToRefreshListView mygroup_lv,recent_contacts_lv;
	/**
	 * type records the active tab: "link" for recent contacts, "guanzhu" for groups; the footer
	 * button only loads more while it is "guanzhu".
	 */
	private String uid="",type="link";
	private ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String, Object>>();
	private View moreView;
	private Button more_btn;
	private ArrayList<GroupChatMyParent> myGroup_al=new ArrayList<GroupChatMyParent>();
	private ArrayList<HashMap<String ,Object>> contact_al=new ArrayList<HashMap<String, Object>>();
	/**
	 * p is the groups page number: reset to 1 on a first load and raised by one on each load-more,
	 * with 20 groups asked for per page.
	 */
	private int p=1;
	/**
	 * isRefreshing is true when the last groups page came back full, and the scroll listener only
	 * fetches another page while it is true.
	 */
	private boolean isRefreshing = false;
	private GuanZhuAdapter contactAdapter;
	/**
	 * flag is passed unchanged to GroupChatAdapterMy; myGid comes from the intent and names the
	 * group whose entry is left out of the groups list.
	 */
	private String flag="",myGid="";
	/**
	 * groupChatMsg is the message being forwarded, read from the "groupChatMsg" entry of the
	 * intent's "bundle" extra.
	 */
	private GroupChatMsg groupChatMsg;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_msg_forward);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("转发到");
		initViews();
		Intent intent=getIntent();
		if(intent.hasExtra("bundle")){
			groupChatMsg=(GroupChatMsg) intent.getBundleExtra("bundle").getSerializable("groupChatMsg");
		}
		myGid=intent.getStringExtra("myGid");
		uid = AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatForwardActivity.this);
		// The screen opens on the contacts tab (type starts as "link"), so the first load is
		// getContact, run off the main thread because it makes a blocking network call.
		new Thread(new Runnable() {
			public void run() {
				getContact();
			}
		}).start();
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onStop() {
		super.onStop();
	}
	protected void initViews() {
		mygroup_lv = (LMBPullToRefreshListView) findViewById(R.id.mygroup_lv);
		recent_contacts_lv = (LMBPullToRefreshListView) findViewById(R.id.recent_contacts_lv);
		recent_contacts_ll = (LinearLayout) findViewById(R.id.recent_contacts_ll);
		mygroup_ll = (LinearLayout) findViewById(R.id.mygroup_ll);
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// Returning true consumes every touch, so while progress_ll is visible the lists
		// underneath cannot be tapped or scrolled.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Pulling down on the groups list reloads it from page 1 (getGroups with isFirstGet true).
		mygroup_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				OnGuanzhuReceiveData("");
			}
		});
		mygroup_lv.setOnScrollListener(new MyOnScrollListener());
		recent_contacts_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				OnContactReceiveData("");
			}
		});
		// moreView is a footer holding a load button; getGroups adds it only after a full page and
		// removes it after a short one.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn =(Button)moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("guanzhu".equals(type)){
					loadMoreGuanzhuDate();
				}
			}
		});
		recent_contacts_ll.setOnClickListener(this);
		mygroup_ll.setOnClickListener(this);
		mygroup_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final  int position,long id) {
				// Row positions are shifted by one against myGroup_al (position 1 is element 0);
				// the contacts list uses the same offset.
				final GroupChatMyParent gcg = myGroup_al.get(position-1);
				// The dialog is only built while the activity is not finishing, because a dialog
				// cannot be shown for a window that is going away.
				if(!isFinishing()){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatForwardActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定转发当前消息到"+gcg.grouptitle+"？");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								public void run() {
									// msgType "1" marks a group target and "2" a contact target;
									// sendMsg sends it both as the "type" form field and, for
									// images and voice, inside the message JSON.
									if (sendMsg(groupChatMsg.messageType, groupChatMsg, gcg.gid, "1")) {
										Message message=Message.obtain();
										message.what=337;
										handler.sendMessage(message);
									}else {
										Message message=Message.obtain();
										message.what=338;
										handler.sendMessage(message);
									}
								}
							}).start();
						}
					});
					builder.setNegativeButton("取消",null);
					builder.create().show();
				}
			}
		});
		recent_contacts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position,
					long id) {
				// position is final so the confirm thread later reads the same contact row the
				// user tapped.
				Logcat.v("contact_al.get(position).get()"+contact_al.get(position-1).get("uid"));
				if(!isFinishing()){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatForwardActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定转发当前消息给"+contact_al.get(position-1).get("nickname")+"？");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								public void run() {
									if (sendMsg(groupChatMsg.messageType, groupChatMsg, (String)contact_al.get(position-1).get("uid"), "2")) {
										Message message=Message.obtain();
										message.what=337;
										handler.sendMessage(message);
									}else {
										Message message=Message.obtain();
										message.what=338;
										handler.sendMessage(message);
									}
								}
							}).start();
						}
					});
					builder.setNegativeButton("取消",null);
					builder.create().show();
				}
			}
		});
	}
	/**
	 * Switching tabs shows one list, hides the other, swaps the bar backgrounds, sets type and
	 * always reloads the chosen tab from scratch on a worker thread.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==recent_contacts_ll){
			progress_ll.setVisibility(View.VISIBLE);
			mygroup_lv.setVisibility(View.GONE);
			recent_contacts_lv.setVisibility(View.VISIBLE);
			recent_contacts_ll.setBackgroundResource(R.drawable.link_select_bar);
			mygroup_ll.setBackgroundResource(R.drawable.my_group_bar);
			
			type="link";
				new Thread(new Runnable() {
					public void run() {
						getContact();
					}
				}).start();
		} else if(v==mygroup_ll){
			mygroup_lv.setVisibility(View.VISIBLE);
			recent_contacts_lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			recent_contacts_ll.setBackgroundResource(R.drawable.link_normal_bar);
			mygroup_ll.setBackgroundResource(R.drawable.my_group_select_bar);
			
			type="guanzhu";
				new Thread(new Runnable() {
					public void run() {
						getGroups(uid, true);
					}
				}).start();
		}
	}
	
	/**
	 * onRefreshComplete runs right after the thread starts, not when data arrives, so the pull
	 * header closes at once while progress_ll stays up until getGroups calls hideProgress.
	 */
	protected void OnGuanzhuReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getGroups(uid, true);
			}
		}).start();
		mygroup_lv.onRefreshComplete();
	}
	protected void OnContactReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getContact();
			}
		}).start();
		recent_contacts_lv.onRefreshComplete();
	}
	/**
	 * Called by the footer button; passing false makes getGroups advance p and append the next
	 * page instead of replacing the list.
	 */
	private void loadMoreGuanzhuDate() {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getGroups(uid, false);
			}
		}).start();
	}
	/**
	 * 隐藏进度条
	 */
	private void hideProgress() {
		// Safe to call from any thread: it hops to the UI thread and hides the overlay after 200
		// ms. The Handler is created inside run so it is bound to the main looper.
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
					
				}, 200);
			}
		});
	}
	/**
	 * Posts an empty form to /user/contact. ret "0" with a non-empty "data" array replaces
	 * contact_al and installs a new adapter. ret "100001" finishes the screen and opens login. Any
	 * other ret shows the server's msg. Every path returns false.
	 */
	private boolean getContact() {

		// 判断当前网络是否可用，如果不可用给出相应的提示，可用的话继续访问网络
		if (!BaseTools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		}
		//最近联系人列表
		final String url = BaseDefine.group_chat_host + "/user/contact";
		try {
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();

			String reslutlt = HttpRequest.sendPostRequest(this,url,postParams);
			Logcat.v(reslutlt);

			JSONObject json = null;
			try {
				json = new JSONObject(reslutlt);
			}catch(JSONException e1)
			{
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
			// getString throws if "ret" or "msg" is absent; that JSONException falls to the
			// generic catch below, which toasts its message.
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");
			
			if (ret.equalsIgnoreCase("0")) {//请求成功
				JSONObject  data =null;
				JSONArray jsonArray;
				// contact_al is only cleared when at least one contact comes back, so an empty or
				// missing "data" array keeps the previous list on screen.
				if(json.has("data")&&json.getJSONArray("data").length()>0){
					jsonArray = json.getJSONArray("data");
					contact_al.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> item=new HashMap<String, Object>();
						data = jsonArray.getJSONObject(i);
						String uid = data.getString("uid");
						String nickname = data.getString("nickname");
						String face = data.getString("face");
						item.put("uid", uid);
						item.put("nickname", nickname);
						item.put("face", face);
						contact_al.add(item);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							contactAdapter = new GuanZhuAdapter(GroupChatForwardActivity.this,
									contact_al,recent_contacts_lv,
									R.layout.member_list_item_simple,
									new String[] {"title"},
									new int[] {R.id.title_tv});
							recent_contacts_lv.setAdapter(contactAdapter);
						}
					});
				}
				
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this,R.string.network_not_log_or_log_timeout,1).show();
						
					}
				});
				this.finish();
				AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this,msg,1).show();
						hideProgress();
					}
				});
			}
			// This hides the overlay on every path that did not throw, including the success path,
			// which has no hide of its own.
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
		} catch(ConnectTimeoutException e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, "请求超时", 1).show();
					hideProgress();
				}
			});
		}catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null){
						LmbToast.makeText(GroupChatForwardActivity.this, e.getMessage().toString(), 1).show();
					}else{
						LmbToast.makeText(GroupChatForwardActivity.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the managed dialog with id 359 is removed before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeDialog(359);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fetches one page of the user's groups with a GET request whose query carries uid, p, ps=20,
	 * os, client_flag, a millisecond timestamp and the app version in single quotes. For example,
	 * an initial load uses p=1, and two later load-more calls use p=2 and then p=3.
	 */
	private boolean getGroups(String uid,Boolean isFirstGet) {

		// 判断当前网络是否可用，如果不可用给出相应的提示，可用的话继续访问网络
		if (!BaseTools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		}
		// p changes before the request is sent, so the value in the URL is already the page being
		// asked for.
		if (isFirstGet) {
			p = 1;
		}else {
			p = p+1;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(BaseDefine.group_chat_host);
		sb.append("/user/groups?uid=");
		sb.append(uid);
		sb.append("&p=");
		sb.append(p);
		sb.append("&ps=");
		sb.append(20);
		sb.append("&os=");sb.append("android");
		sb.append("&client_flag=");
		sb.append(BaseDefine.CLIENT_FLAG); 
		sb.append("&timestamp=");
		sb.append(System.currentTimeMillis());
		sb.append("&client_ver='");
		sb.append(BaseTools.getAppVersionName(this));
		sb.append("'");
		final String url = sb.toString();
		try {
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();

			String reslutlt = HttpRequest.sendGetRequest(this,url,postParams);
			Logcat.v("getGroups+"+reslutlt);

			JSONObject json = null;
			try {
				json = new JSONObject(reslutlt);
			}catch(JSONException e1)
			{
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");
			
			if (ret.equalsIgnoreCase("0")) {//请求成功
				try {
					JSONObject data=null;
					JSONArray jsonArray;
					data = json.getJSONObject("data");
					jsonArray = data.getJSONArray("groups");
					final ArrayList<GroupChatMyParent> group_al=new ArrayList<GroupChatMyParent>();
					for (int i = 0; i < jsonArray.length(); i++) {
						data = jsonArray.getJSONObject(i);
						String gid = data.getString("gid");
						// Only groups whose gid differs from myGid are added, so the conversation
						// the message came from never appears as a target.
						if(!myGid.equals(gid)){
							String title = data.getString("title");
							String members = data.getString("members");
							String icon = data.getString("icon");
							String introduction = data.getString("introduction");
							String level = data.getString("level");
							String visible = data.getString("visible");
							JSONObject groupowner = data.getJSONObject("moderator");
							HashMap<String, Object> groupowner_map = new HashMap<String, Object>();
							String uid_obj = groupowner.getString("uid");
							String face = groupowner.getString("face");
							String nickname = groupowner.getString("nickname");
							groupowner_map.put("face", face);
							groupowner_map.put("nickname", nickname);
							// Of the moderator fields, only the uid goes into GroupChatMyParent;
							// visible is set afterwards because the constructor does not take it.
							GroupChatMyParent gcg = new GroupChatMyParent(gid, title, members, icon, "" , introduction, "", level, "", uid_obj);
							gcg.visible=visible;
							group_al.add(gcg);
						}
						Logcat.v("for"+group_al.size());
					}
					// The merge runs on the UI thread because myGroup_al backs the adapter. A
					// first load replaces the list and builds a new adapter; a later page is
					// appended and the adapter is notified.
					runOnUiThread(new Runnable() {
						public void run() {
							if(isFirstGet){
								myGroup_al.clear();
								myGroup_al.addAll(0, group_al);
								MyGroupChatadapter = new GroupChatAdapterMy(GroupChatForwardActivity.this, myGroup_al,flag,GroupChatForwardActivity.this);
								mygroup_lv.setAdapter(MyGroupChatadapter);
							}else {
								myGroup_al.addAll(group_al);
								MyGroupChatadapter.notifyDataSetChanged();
							}
							// A page of fewer than 20 groups is treated as the last one: for
							// example, 7 groups remove the footer, while 20 keep or add it and
							// leave isRefreshing true for more paging.
							if (group_al.size()<20) {
								if (moreView != null && mygroup_lv.getAdapter() != null) {
									if (mygroup_lv.getFooterViewsCount() > 0) {
										mygroup_lv.removeFooterView(moreView);
										isRefreshing=false;
									}
								}
							} else {
								if (moreView != null && mygroup_lv.getAdapter() != null&& mygroup_lv.getFooterViewsCount() < 1) {
									mygroup_lv.addFooterView(moreView);
									isRefreshing=true;
								}else {
									isRefreshing=true;
								}
							}
						}

					});
				} catch (JSONException e) {
					// A malformed group payload is only logged here; the hideProgress call after
					// the ret checks still clears the overlay.
					e.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this,R.string.network_not_log_or_log_timeout,1).show();
						
					}
				});
				// Login expiry finishes this screen and starts the login flow; the toast is posted
				// first so it still appears.
				this.finish();
				AppManagerWrapper.getInstance().getAppManger().startLogin(this,null);
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this,msg,1).show();
						hideProgress();
					}
				});
			}
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
		} catch(ConnectTimeoutException e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, "请求超时", 1).show();
					hideProgress();
				}
			});
		}catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null){
						LmbToast.makeText(GroupChatForwardActivity.this, e.getMessage().toString(), 1).show();
					}else{
						LmbToast.makeText(GroupChatForwardActivity.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}
	/**
	 * The handler is built on the main thread with the activity, so handleMessage runs on the UI
	 * thread. 337 shows success and closes the screen; 338 shows failure and keeps the screen open
	 * to pick again.
	 */
	private Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 337://发送成功
				LmbToast.makeText(GroupChatForwardActivity.this, "转发成功！", 1).show();
				hideProgress();
				finish();
				break;

			case 338://请求发送失败
				LmbToast.makeText(GroupChatForwardActivity.this, "转发失败！", 1).show();
				hideProgress();
				break;
			}
		};
	};
	/**
	 * Attached to the groups list only; it triggers paging when scrolling changes state.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when the last row is visible and isRefreshing says a full
			// page came before.
			if(items != null && view.getLastVisiblePosition() == view.getCount() - 1 && isRefreshing) {
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							getGroups(uid, false);
						}
					}).start();
			}
		}

		
	}
	/**
	 * Blocks on the network, so it runs on a worker thread. It wraps the message in a "msg" JSON
	 * whose "data" object varies by type: "100" text, "101" image, "102" voice. For any other type
	 * an empty object is posted. It returns true only when the server answers ret "0".
	 */
	public boolean sendMsg(final String type,final GroupChatMsg item,String id,String msgType) {
		// 判断当前网络是否可用，如果不可用给出相应的提示，可用的话继续访问网络
		if (!BaseTools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, R.string.network_no_available, 0).show();
				}
			});

			return false;
		}
	// The overlay is shown only after the network check passes; the handler's hideProgress later
	// clears it.
	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
			}
		});
		
		final String url = BaseDefine.group_chat_host + "/msg/share";
		try {
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
			JSONObject mjSONObject=new JSONObject();
			if ("100".equals(type)) {
				JSONObject str=new JSONObject();
				try {
					str.put("mtype", "100");
					str.put("text", item.text);
					str.put("ctt", "");
					str.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatForwardActivity.this));
					str.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(GroupChatForwardActivity.this));
					str.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(GroupChatForwardActivity.this));
					// cid is the current time in milliseconds, set on the client for each forward.
					str.put("cid",System.currentTimeMillis());
					str.put("gid", id);
					mjSONObject.put("gid", id);
					Log.v("tag", "mjSONObject"+mjSONObject.toString());
					mjSONObject.put("data", str);
					Log.v("tag", "str"+ str.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}else if("101".equals(type)){//图片
				JSONObject str=new JSONObject();
				JSONObject ctt_json=new JSONObject();
				try {
					// For images, ctt is a nested JSON with the file name, width, height and "t"
					// set to "qn", stored in data as a string rather than an object.
					ctt_json.put("fname", item.imageUrl);
					ctt_json.put("w", item.width);
					ctt_json.put("h", item.height);
					ctt_json.put("t", "qn");
					str.put("mtype", "101");
					str.put("text", "");
					str.put("ctt", ctt_json.toString());
					str.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatForwardActivity.this));
					str.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(GroupChatForwardActivity.this));
					str.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(GroupChatForwardActivity.this));
					str.put("cid",System.currentTimeMillis());
					str.put("gid", id);
					Log.v("tag", "mjSONObject"+mjSONObject.toString());
					mjSONObject.put("gid", id);
					mjSONObject.put("type",msgType);
					mjSONObject.put("data", str);
					Log.v("tag", mjSONObject+"jSONObject");
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}else if("102".equals(type)){//语音
				JSONObject str=new JSONObject();
				JSONObject ctt_json=new JSONObject();
				try {
					// For voice, ctt carries the audio file name and its length under "rt", in the
					// same string form as images.
					ctt_json.put("fname",item.audioUrl);
					ctt_json.put("rt", item.audioTime);
					ctt_json.put("t", "qn");
					str.put("mtype", "102");
					str.put("text", "");
					str.put("ctt", ctt_json.toString());
					str.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatForwardActivity.this));
					str.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(GroupChatForwardActivity.this));
					str.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(GroupChatForwardActivity.this));
					str.put("cid",System.currentTimeMillis());
					str.put("gid", id);
					Log.v("tag", "mjSONObject"+mjSONObject.toString());
					mjSONObject.put("gid", id);
					mjSONObject.put("data", str);
					mjSONObject.put("type",msgType);
					Log.v("tag", mjSONObject+"jSONObject");
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			// msgType goes out both as a form field and, for images and voice, inside the JSON, so
			// the server sees the target kind either way.
			postParams.put("msg",mjSONObject.toString());
			postParams.put("type", msgType);
			
			String strResult = HttpRequest.sendPostRequest(this,url,postParams);
			Logcat.v("strResultstrResult"+strResult);
			final JSONObject json;
			try {
				json = new JSONObject(strResult);
			}catch(JSONException e1)
			{
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this, "网络繁忙,请稍后再试!", 0).show();
					}
				});
				return false;
			}
			
			String ret = json.getString("ret");
			final String msg = json.getString("msg");
			if(ret.equalsIgnoreCase("0")) {
				return true;
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatForwardActivity.this,msg, 1).show();
					}
				});
			}
		} catch(ConnectTimeoutException e1)
		{
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, "请求超时", 1).show();
				}
			});
		} catch(UnknownHostException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatForwardActivity.this, "网络繁忙，请稍后再试！", 0).show();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null){
						LmbToast.makeText(GroupChatForwardActivity.this, e.getMessage().toString(), 1).show();
					}else{
						LmbToast.makeText(GroupChatForwardActivity.this, R.string.network_request_faild, 1).show();
					}
				}
			});
		}
		return false;
	}
	@Override
    protected void onDestroy() {
            // When the screen closes, drawable callbacks are cleared and child views detached from
            // the root R.id.rl so the view tree stops holding the activity.
            super.onDestroy();
            unbindDrawables(findViewById(R.id.rl));
            System.gc();
    }

	/**
	 * Walks the tree depth first: each background drawable's callback is cleared, children are
	 * handled before their parent empties itself, and any exception during removal is swallowed so
	 * teardown carries on.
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
