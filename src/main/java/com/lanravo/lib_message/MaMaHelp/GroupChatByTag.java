/*
 * Shows the chat groups for one tag, fetched from the group chat host's hot-tag endpoint. Each
 * fetch runs getGroups on a new worker thread, which parses the JSON reply into GroupChatMyParent
 * objects and posts them to GroupsHandler. The handler either replaces the shown list or inserts a
 * further batch at its head. Fetches start on creation, on pull-to-refresh, and when the list is
 * scrolled to its last row after a full batch of 25.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.HotGroupAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatByTag extends LmbBaseActivity {

	private LMBPullToRefreshListView lv;
	private GroupsHandler handler;
	/**
	 * Tag id from the launching intent, sent as the id query value on every fetch.
	 */
	private String tagid = "";
	/**
	 * Page counter: a first fetch sets it to 1 and each later fetch raises it by one.
	 */
	private int p = 0;
	/**
	 * Rows currently shown; GroupsHandler replaces this reference on a first page and grows it for
	 * later pages.
	 */
	private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();
	private HotGroupAdapter adapter;
	private ImageView backBtn;
	private TextView title_tv;
	/**
	 * Replaced by the intent's title extra in onCreate and shown in bang_name; the header bar
	 * keeps its own fixed text.
	 */
	private String title = "热门群";
	private boolean isRefreshing = false;// 当前是否正在刷新
	/**
	 * Size of the latest non-empty batch; the scroll listener only loads more while it equals 25.
	 */
	private int row_count = 0;// 一页多少列
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	private Animation mAnimation;
	private Button moreBtn;
	private View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_by_tag);
		tagid = getIntent().getStringExtra("tagid");
		Logcat.v("groupchatbytag" + tagid);
		title = getIntent().getStringExtra("title");
		initViews();
		// Built on the main thread so its messages are handled there; it must exist before the
		// fetch thread below posts to it.
		handler = new GroupsHandler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroups(tagid, true);
			}
		}).start();
	}

	@Override
	protected void initViews() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("热门群");
		backBtn = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		backBtn.setOnClickListener(this);

		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		lv.setOnScrollListener(new MyOnScrollListener());
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		title_tv = (TextView) findViewById(R.id.bang_name);
		title_tv.setText(title);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Both overlays consume every touch, so the list beneath can't be used while a load is
		// showing.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// Starts visible as the first-load indicator; hideProgress hides it once the first fetch
		// ends.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		moreBtn = (Button) moreView.findViewById(R.id.bt_load);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadMoreDate();
			}
		});

	}

	protected void OnReceiveData(String keyword) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getGroups(tagid, true);
			}
		}).start();
		// Called right away, so the pull header closes before the fetch thread has returned.
		lv.onRefreshComplete();
	}
	
	private void loadMoreDate(){
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		new Thread(new Runnable () {
			@Override
			public void run() {
				getGroups(tagid, false);
			}
		}).start();
	}

	/**
	 * Returns false on every path; results reach the UI only through the handler and
	 * runOnUiThread.
	 */
	private boolean getGroups(String id, Boolean isFirstGet) {
		// Without a network no request is sent and the page counter is left unchanged.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(GroupChatByTag.this,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
					hideProgress();
				}
			});
		} else {
			// Example: a first fetch sets p to 1, and two later fetches leave it at 3.
			if (isFirstGet) {
				p = 1;
			}else{
				p++;
			}
			// The os, client_flag and client_ver values are wrapped in single quotes; the
			// timestamp makes each URL distinct.
			String uriAPI = LibMessageDefine.group_chat_host
					+ "/tag/hot?id=" + id
					+ "&os='android'&client_flag='lmbang'" 
					+ "&timestamp=" + System.currentTimeMillis()
					+ "&client_ver='" + Tools.getAppVersionName(this) + "'";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(this,
						uriAPI, hashMap);
				Logcat.v("groups+" + strResult);
				JSONObject jsonObject;
				try {
					// A body that is not JSON shows a busy message and ends the fetch early.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatByTag.this,
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
							.show();
							hideProgress();
						}
					});
					return false;
				}
				// A missing ret or msg key throws a JSONException that falls to the generic catch
				// below.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// ret 0 means success; 100001 means not logged in or the login timed out; any
				// other code shows the server's msg.
				if (ret.equalsIgnoreCase("0")) {
					try {
						// Every group field is required; one missing key aborts the whole batch
						// through the inner catch, so nothing is posted.
						JSONArray ar = jsonObject.getJSONObject("data").getJSONArray("groups");
						ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
						for (int i = 0; i < ar.length(); i++) {
							JSONObject js = ar.getJSONObject(i);
							String gid = js.getString("gid");
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							String uid = js.getString("uid");
							GroupChatMyParent groupchat = new GroupChatMyParent(gid,
									title, members, icon, "", introduction,
									"", level, "", uid);
							group_al.add(groupchat);
							Logcat.v("for" + group_al.size());
						}
						// An empty batch posts nothing, leaving the shown rows and row_count
						// unchanged.
						if (group_al.size() > 0) {
							Logcat.v("handler" + group_al.size());
							row_count = group_al.size();
							// what 0 makes the handler replace the list, what 1 makes it add to
							// it.
							handler.obtainMessage(isFirstGet ? 0 : 1, group_al).sendToTarget();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatByTag.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					// Closes this screen and opens login, called from the worker thread.
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatByTag.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after every reply that parsed, including the login case, so the overlays
				// are hidden even where the branch did not do it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LmbToast.makeText(GroupChatByTag.this, "请求超时",
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e1) {
				// Shows the exception's message, or a generic failure text when it has none.
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e1.getMessage() != null
								&& e1.getMessage().toString() != null) {
							LmbToast.makeText(GroupChatByTag.this,
									e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							LmbToast.makeText(GroupChatByTag.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	/**
	 * Posts to the UI thread itself, so callers on any thread can use it.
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
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the root layout, detaching background drawable callbacks and emptying each
		// ViewGroup; exceptions during removal are swallowed.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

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

	/**
	 * Case 1 needs adapter to have been set by an earlier case 0, and inserts the batch at index
	 * 0.
	 */
	private class GroupsHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Empties the previous list object, then takes the posted list as the backing list
				// of a fresh adapter.
				al.clear();
				al = (ArrayList<GroupChatMyParent>) msg.obj;
				Logcat.v(al.size() + "al.size + 0");
				adapter = new HotGroupAdapter(GroupChatByTag.this, al);
				lv.setAdapter(adapter);
				break;
			case 1:
				ArrayList<GroupChatMyParent> curList = (ArrayList<GroupChatMyParent>)msg.obj;
				al.addAll(0,curList);
				Logcat.v(al.size() + "al.size + 1");
				adapter.notifyDataSetChanged();
				break;
				
			}
		}
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: after a full 25-row batch, reaching the last row loads the next one; a
			// 12-row reply sets row_count to 12 and stops further loads.
			if (al != null && view.getLastVisiblePosition() == view.getCount() - 1) {
				if(row_count == 25 && !isRefreshing){
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(GroupChatByTag.this, circleBtn, mAnimation);
					new Thread(new Runnable () {
						@Override
						public void run() {
							getGroups(tagid, false);
							// Cleared once the fetch returns, whatever its outcome, so the next
							// bottom-of-list load can start.
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}
			}
		}

	}

}
