/*
 * Loads the group-chat category list from the server on a worker thread, shows it in a
 * pull-to-refresh list, and passes the tag the user picks on a later screen back to this
 * activity's own caller. getClassify fetches the JSON and parses it into groupTagParents, then
 * posts message 1 to ClassifyHandler, which builds the adapter on the UI thread, so both threads
 * touch that same list. A tapped row opens GroupChatClassifySecond or SelectCity according to its
 * catgtype. onActivityResult copies the chosen name and id into this activity's own result and
 * finishes. The blocking overlays are shown while loading and cleared through hideProgress on each
 * outcome of a fetch.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanravo.adapter.FirstClassifyAdpater;
import com.lanravo.domain.GroupChatTagChild;
import com.lanravo.domain.GroupChatTagParent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatClassifyActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private FirstClassifyAdpater adapter;
	private Button backBtn;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	private Animation mAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		// The no-argument Handler binds to the thread that creates it, so creating it here on the
		// UI thread makes messages from the fetch thread run on the UI thread. It must exist
		// before the fetch thread starts, because getClassify posts to it.
		classifyHandler=new ClassifyHandler();
		initViews();
		new Thread(new Runnable() {
			public void run() {
				getClassify();
			}
		}).start();
	}
	/**
	 * Entry point for the pull gesture. It shows the overlay and spinner and starts a new fetch
	 * thread. It then ends the pull-to-refresh state at once instead of waiting for the fetch. The
	 * string argument is not read.
	 */
	protected void OnReceiveData(String string) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(GroupChatClassifyActivity.this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			public void run() {
				getClassify();
			}
		}).start();
		lv.onRefreshComplete();
	}
	/**
	 * Parsed categories, one per element of the response's data array, in response order.
	 * getClassify fills it on the worker thread, and the adapter and the item click listener read
	 * it on the UI thread.
	 */
	private ArrayList<GroupChatTagParent> groupTagParents=new ArrayList<GroupChatTagParent>();
	protected void initViews() {
		lv=(PullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Rows are looked up at position-1, so list position p maps to element p-1.
				// catgtype 0 passes the row's own taglist as an array, while 1 and 3 pass only
				// title and type and let the next screen build its entries. Type 2 opens city
				// selection. Each branch uses its own request code, which onActivityResult
				// matches, and a catgtype outside 0 to 3 opens nothing.
				if(groupTagParents.get(position-1).catgtype==0){
					Intent intent=new Intent();
					intent.putExtra("childList", groupTagParents.get(position-1).taglist.toArray());
					Logcat.v(groupTagParents.get(position-1).taglist.size()+"");
					intent.putExtra("title", groupTagParents.get(position-1).catgname);
					intent.putExtra("type", groupTagParents.get(position-1).catgtype);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 370);
				}else if(groupTagParents.get(position-1).catgtype==1){
					Intent intent=new Intent();
					intent.putExtra("title", groupTagParents.get(position-1).catgname);
					intent.putExtra("type", groupTagParents.get(position-1).catgtype);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 369);
				}else if(groupTagParents.get(position-1).catgtype==2){
					Intent intent=new Intent();
					intent.setClass(GroupChatClassifyActivity.this, SelectCity.class);
					startActivityForResult(intent, 364);
				}else if(groupTagParents.get(position-1).catgtype==3){
					Intent intent=new Intent();
					intent.putExtra("title", groupTagParents.get(position-1).catgname);
					intent.putExtra("type", groupTagParents.get(position-1).catgtype);
					intent.setClass(GroupChatClassifyActivity.this, GroupChatClassifySecond.class);
					startActivityForResult(intent, 366);
				}
				
			}
		});
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes each touch on the overlay, so while it is visible the list
		// behind it receives no taps or pulls.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		// The initial overlay starts visible and goes away only when hideProgress runs at the end
		// of a fetch.
		initProgressLL=(LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backBtn=(Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Runs on a worker thread. It checks connectivity, sends a GET to the tag-list endpoint and
	 * branches on the ret field of the JSON reply. Toasts and other UI work are wrapped in
	 * runOnUiThread. The return value is false on every path.
	 */
	private boolean getClassify() {
		if(!Tools.isNetworkAvailable(GroupChatClassifyActivity.this)){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatClassifyActivity.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
		}else {
			String versions = Tools.getAppVersionName(this);
			String uriAPI = Define.group_chat_host + "/tag/list" +
			"?os=android" +
			"&timestamp=" + System.currentTimeMillis()+
			"&client_flag=lmbang"+
			"&client_ver="+versions;
			try {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// The query parameters are already in the URL, so the params map passed here is
				// empty.
				String strResult=HttpRequest.sendGetRequest(this, uriAPI, params);
				Logcat.v("------++++++strResult"+strResult);
				final String ret;
				final String msg;
				JSONObject jsonParser = null;
				// A body that is not valid JSON shows a busy-network toast and returns here, so
				// ret and msg are never read.
				try {
					jsonParser = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatClassifyActivity.this, "网络繁忙,请稍后再试!", 0).show();
							hideProgress();
						}
					});
					return false;
				}
				ret=jsonParser.getString("ret");				
				msg=jsonParser.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					// The old list is cleared only after the reply reports ret "0", so a failed
					// request leaves the previous categories in place. If a category or tag lacks
					// a field, the JSONException is caught after some entries have already been
					// added, and message 1 is not sent.
					groupTagParents.clear();
					try {
						JSONArray ar=jsonParser.getJSONArray("data");
						for (int i = 0; i < ar.length(); i++) {
							JSONObject tag = ar.getJSONObject(i);
							int catgid=tag.getInt("catgid");
							String catgname=tag.getString("catgname");
							int type=tag.getInt("type");
							JSONArray scTag=tag.getJSONArray("taglist");
							ArrayList<GroupChatTagChild> chiList=new ArrayList<GroupChatTagChild>();
							for (int j = 0; j < scTag.length(); j++) {
								JSONObject	tagjs	=scTag.getJSONObject(j);
								String tagid=tagjs.getString("tagid");
								String tagname=tagjs.getString("tagname");
								GroupChatTagChild chil=new GroupChatTagChild(tagid, tagname);
								chiList.add(chil);
							}
							GroupChatTagParent par=new GroupChatTagParent(catgid, catgname, type, chiList);
							groupTagParents.add(par);
						}
						// An empty data array posts no message, so no new adapter is set.
						if(groupTagParents.size()>0){
							classifyHandler.obtainMessage(1).sendToTarget();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(GroupChatClassifyActivity.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});
					finish();
					Intent intent4 = new Intent(this,Login.class);
					startActivity(intent4);
				}else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatClassifyActivity.this, msg, 1).show();
							hideProgress();
						}
					});
				}
				
				// Reached after each ret branch, including success, so the overlays are hidden
				// once the reply has been handled.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatClassifyActivity.this, "请求超时", 1).show();
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						// Uses the exception message as the toast text when there is one, and the
						// generic request-failed string otherwise.
						if(e.getMessage()!=null && e.getMessage().toString()!=null){
							Toast.makeText_2(GroupChatClassifyActivity.this, e.getMessage().toString(), 1).show();
						}else{
							Toast.makeText_3(GroupChatClassifyActivity.this, R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}


	/**
	 * Posts its work through runOnUiThread, so the fetch thread can call it. From code already on
	 * the UI thread, runOnUiThread runs the work immediately.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}

	
	public void onClick(View v) {
		super.onClick(v);
		if(v==backBtn){
			finish();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Drawables are detached from the rl layout tree before the collection request, so they no
		// longer hold callbacks into this activity's views.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Walks the view tree depth-first. It clears each view's background callback, recurses into
	 * the children, then empties each ViewGroup. An AdapterView throws
	 * UnsupportedOperationException from removeAllViews, and the empty catch absorbs it. Each
	 * child call has its own try, so the throw skips only that one removal.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) view.getBackground().setCallback(null);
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
	
	/**
	 * Only RESULT_OK results are passed on, so a cancelled child leaves this screen open. Codes
	 * 370, 369 and 366 copy classify_name and classify_id through unchanged. Code 364 from
	 * SelectCity maps select_city_name and city_id onto those same keys, so the caller reads one
	 * pair of keys whichever path was taken.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 370:
				Intent intentpt=new Intent();
				intentpt.putExtra("classify_name", data.getStringExtra("classify_name"));
				intentpt.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(Activity.RESULT_OK, intentpt);
				finish();
				break;
			case 369:
				Intent intentpreg=new Intent();
				intentpreg.putExtra("classify_name", data.getStringExtra("classify_name"));
				intentpreg.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(Activity.RESULT_OK, intentpreg);
				finish();
				break;
			case 366:
				Intent intent=new Intent();
				intent.putExtra("classify_name", data.getStringExtra("classify_name"));
				intent.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case 364:
				Intent intentcity=new Intent();
				intentcity.putExtra("classify_name", data.getStringExtra("select_city_name"));
				intentcity.putExtra("classify_id", data.getStringExtra("city_id"));
				setResult(Activity.RESULT_OK, intentcity);
				finish();
			default:
				break;
			}
		}
	}
	
	private ClassifyHandler classifyHandler;
	/**
	 * Message 1 arrives after a successful parse and replaces the adapter with a new one built
	 * over groupTagParents. Any other what value is ignored.
	 */
	private class ClassifyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter=new FirstClassifyAdpater(GroupChatClassifyActivity.this, groupTagParents);
				lv.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	}
	
}
