/*
 * Lets the user pick a group-chat category. A background thread fetches the tag list over HTTP and
 * parses it into GroupChatTagParent entries with their child tags, and the handler then binds them
 * to the list on the main thread. Tapping an entry opens a follow-up screen chosen by its
 * catgtype, each under its own request code. onActivityResult copies that screen's pick into
 * classify_name and classify_id and returns it to this screen's caller. Two touch-swallowing
 * overlays cover the list until a load ends, and pull-to-refresh repeats the fetch.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SelectCity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GroupChatTagChild;
import com.lanravo.base.domain.GroupChatTagParent;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.FirstClassifyAdpater;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatClassifyActivity extends LmbBaseActivity{
	
	private ImageView backBtn;
	private LMBPullToRefreshListView lv;
	private ClassifyHandler classifyHandler;
	/**
	 * Filled on the worker thread by getClassify and read on the main thread by the handler and
	 * the click listener; it is cleared only when a reply reports success.
	 */
	private ArrayList<GroupChatTagParent> al = new ArrayList<GroupChatTagParent>();
	private LinearLayout progress_ll;
	/**
	 * 旋转按钮，实现旋转动画效果
	 */
	private ImageButton circleBtn;
	private LinearLayout initProgressLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("群分类");
		// The handler must exist before the fetch thread starts, because getClassify posts to it;
		// creating it here on the main thread makes handleMessage run there.
		classifyHandler = new ClassifyHandler();
		initViews();
		// The request is blocking network I/O, so it runs off the main thread; onCreate returns at
		// once while initProgressLL stays visible.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getClassify();
			}
		}).start();
	}
	
	/**
	 * Pull-to-refresh entry point: shows the refresh overlay and spinner, then starts another
	 * fetch; onRefreshComplete is called right after the thread starts, not when its data arrives.
	 */
	protected void OnReceiveData(){
		progress_ll.setVisibility(View.VISIBLE);
		BaseTools.startCircleLoading(GroupChatClassifyActivity.this, circleBtn);
		new Thread(new Runnable() {

			@Override
			public void run() {
				getClassify();
			}
		}).start();
		lv.onRefreshComplete();
	}
	
	@Override
	protected void initViews(){
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				OnReceiveData();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is one more than the index into al, so row 1 maps to
				// al.get(0). catgtype picks the next screen and request code: 0 sends the stored
				// child tags (370), 1 and 3 let the second screen build its own list (369, 366),
				// and 2 opens city selection (364); any other value does nothing.
				if(al.get(position-1).catgtype==0){
					Intent intent = new Intent();
					intent.putExtra("childList", al.get(position-1).taglist.toArray());
					Logcat.v(""+al.get(position-1).taglist.size());
					intent.putExtra("title", al.get(position-1).catgname);
					intent.putExtra("type", 0);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 370);
				}else if(al.get(position-1).catgtype==1){
					Intent intent = new Intent();
					intent.putExtra("title", al.get(position-1).catgname);
					intent.putExtra("type", 1);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 369);
				}else if(al.get(position-1).catgtype==2){
					Intent intent = new Intent();
					intent.setClass(GroupChatClassifyActivity.this, SelectCity.class);
					startActivityForResult(intent, 364);
				}else if(al.get(position-1).catgtype==3){
					Intent intent = new Intent();
					intent.putExtra("title", al.get(position-1).catgname);
					intent.putExtra("type", 3);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 366);
				}
			}
		});
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so while this overlay is visible the list beneath
		// it cannot be scrolled or tapped.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		// Same touch blocking for the first-load overlay, which starts visible and is hidden by
		// hideProgress.
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backBtn = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		backBtn.setOnClickListener(this);
	}
	
	 /**
	  * Message 1 means al holds fresh data, so a new adapter is built over it and replaces any
	  * previous one.
	  */
	 private class ClassifyHandler extends Handler {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if (msg.what == 1) {
	            	FirstClassifyAdpater fa = new FirstClassifyAdpater(GroupChatClassifyActivity.this,al);
	            	lv.setAdapter(fa);
	            }
	        }
	    }
	
	/**
	 * Runs on a worker thread, and all UI work goes through runOnUiThread or the handler; every
	 * path returns false, and callers ignore the value.
	 */
	private boolean getClassify() {
		// 检测网络
		if (!BaseTools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(GroupChatClassifyActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}

		String version = BaseTools.getAppVersionName(GroupChatClassifyActivity.this);
		// The millisecond timestamp differs on each call, and the query also carries the client
		// flag and the app version name.
		String url = BaseDefine.group_chat_host + "/tag/list?os=android&timestamp=" + System.currentTimeMillis()+"&client_flag="+BaseDefine.CLIENT_FLAG+"&client_ver=" + version;

		try {
			// Passed empty, so no extra request properties are supplied.
			Map<String, String> properties = new LinkedHashMap<String, String>();
			String result = HttpRequest.sendGetRequest(GroupChatClassifyActivity.this, url, properties);
			JSONObject object = null;
			// A reply that does not parse as a JSON object is shown as a busy-network toast and
			// ends the load.
			try {
				object = new JSONObject(result);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LmbToast.makeText(GroupChatClassifyActivity.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			String res = object.getString("ret");
			final String msg = object.getString("msg");
			// ret "0" means success: al is rebuilt from the data array, with each category
			// carrying catgid, catgname, type and its taglist children.
			if (res.equalsIgnoreCase("0")) {
				al.clear();
				try {
					JSONArray array = object.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						JSONObject jsonObject = array.getJSONObject(i);
						
						int catgid = jsonObject.getInt("catgid");
						String catgname = jsonObject.getString("catgname");
						int type = jsonObject.getInt("type");
						
						JSONArray childArray = jsonObject.getJSONArray("taglist");
						ArrayList<GroupChatTagChild> childlist = new ArrayList<GroupChatTagChild>();
						for(int j=0;j<childArray.length();j++){
							JSONObject childObject = childArray.getJSONObject(j);
							String tagid = childObject.getString("tagid");
							String tagname = childObject.getString("tagname");
							GroupChatTagChild mychild = new GroupChatTagChild(tagid,tagname);
							childlist.add(mychild);
						}
						GroupChatTagParent tag = new GroupChatTagParent(catgid, catgname, type, childlist);
						al.add(tag);
					}
					// An empty data array sends no message, so the list is not rebound.
					if(al.size()>0){
						classifyHandler.obtainMessage(1).sendToTarget();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			// token过期
			} else if (res.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LmbToast.makeText(GroupChatClassifyActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				// Closes this screen and hands off to the login flow.
				finish();
				AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LmbToast.makeText(GroupChatClassifyActivity.this,msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
			// Reached after each ret branch, so the overlays are hidden on success too; the error
			// branches already hid them, and a second hide changes nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress();
				}
			});
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(GroupChatClassifyActivity.this, "请求超时", Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shows the exception's own message when it has one, otherwise the generic
					// request-failed string.
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatClassifyActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						LmbToast.makeText(GroupChatClassifyActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}
	
	/**
	 * Posts to the main thread itself, so it can be called from the worker thread or from UI code.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * 释放view占用的资源
	 */
	private void unbindDrawables(View view) {
		// Recurses depth-first, clearing each child before the group's children are removed. Any
		// exception, such as the one AdapterView throws from removeAllViews, is swallowed, so the
		// parent's loop continues.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns without setting a result, so this screen stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Each handled code relays the pick upward under classify_name and classify_id and then
		// closes this screen; 364 copies the city extras select_city_name and city_id into those
		// keys.
		switch (requestCode) {
		case 364:
			Intent intent = new Intent();
			intent.putExtra("classify_name", data.getStringExtra("select_city_name"));
			intent.putExtra("classify_id", data.getStringExtra("city_id"));
			setResult(RESULT_OK, intent);
			finish();
			break;
		case 369:
			Intent intent1 = new Intent();
			intent1.putExtra("classify_name", data.getStringExtra("classify_name"));
			intent1.putExtra("classify_id", data.getStringExtra("classify_id"));
			setResult(RESULT_OK, intent1);
			finish();
			break;
		case 370:
			Intent intent2 = new Intent();
			intent2.putExtra("classify_name", data.getStringExtra("classify_name"));
			intent2.putExtra("classify_id", data.getStringExtra("classify_id"));
			setResult(RESULT_OK, intent2);
			finish();
			break;
		case 366:
			Intent intent3 = new Intent();
			intent3.putExtra("classify_name", data.getStringExtra("classify_name"));
			intent3.putExtra("classify_id", data.getStringExtra("classify_id"));
			setResult(RESULT_OK, intent3);
			finish();
			break;
		default:
			break;
		}
	}
}
