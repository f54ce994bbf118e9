/*
 * Runs a keyword search over public group chats and shows the results in a pull-to-refresh list.
 * Each network call runs on its own background thread and builds a GET URL that carries the
 * keyword, page, location and client fields. getSearchGroups parses the JSON reply and posts a
 * coded message to SearchHandler, which updates the shared list al and the views on the UI thread.
 * The fields page, row_count and isRefreshing are shared between those threads and the scroll
 * listener to drive paging. The adapter is created only by handler code 0, so a first-page result
 * must arrive before a later page can be appended with code 1.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.adapter.HotGroupAdapter;
import com.lanravo.db.SharePersistent;
import com.lanravo.domain.GroupChatMyParent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.ClickScreenToReload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the search field, the result list and a nearby-groups fragment, which is hidden as soon as
 * any search reply is handled.
 */
public class GroupChatSearch extends BaseActivity{
	private String tag = "GroupChatSearch";
	
	private PullToRefreshListView lv;
	private ImageButton circleBtn;
	
	private HotGroupAdapter adapter;
	/**
	 * Page number of the most recent request: each refresh sets it to 1, and each load-more adds
	 * 1, so two scroll loads after a search ask for pages 2 and 3.
	 */
	private int page = 0;
	/**
	 * Total match count taken from data.count in the last search reply; the scroll listener keeps
	 * loading pages while al holds fewer items than this.
	 */
	private int row_count = 0;
	/**
	 * Set on the UI thread before a load-more thread starts and cleared by that thread, so only
	 * one page load runs at a time.
	 */
	private boolean isRefreshing = false;
	/**
	 * Backing list of the adapter: handler code 0 replaces it with a new first page and code 1
	 * appends a later page.
	 */
	private ArrayList<GroupChatMyParent> al = new ArrayList<GroupChatMyParent>();
	private ArrayList<GroupChatMyParent> hot_al = new ArrayList<GroupChatMyParent>();
	public EditText context_et;
	/**
	 * Keyword of the last submitted search, reused by pull-to-refresh, by scroll paging and inside
	 * the empty-result message.
	 */
	private String content = "";
	private ImageView mClose;
	private TextView backBtn; 
	private ClickScreenToReload clickScreenToReload;
	private Context context;
	private SearchHandler handler;
	/**
	 * Latest text of the search field, which decides whether the back button closes the screen or
	 * starts a search.
	 */
	private String tempKey;
	
	/**
	 * Intent extra key; a non-empty value is trimmed and placed in the search field when the
	 * screen opens.
	 */
	public static final String NAME_KEYWORD = "name_keyword";
	/**
	 * Read from preferences once in onCreate and appended to every request URL, so a location
	 * change appears only on the next launch of the screen.
	 */
	private String lat,lon;
	private Animation mAnimation;
	private FrameLayout mNearLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setUnAutoShowReload();
		setContentView(R.layout.groupchat_search);
		lat = SharePersistent.getInstance().getPerference(getApplicationContext(), "lat");
		lon = SharePersistent.getInstance().getPerference(getApplicationContext(), "lon");
		initViews();
		// Created on the main thread, so handleMessage runs on the UI thread even though the
		// background threads call sendEmptyMessage and obtainMessage.
		handler = new SearchHandler();

		// The hot-groups request runs off the main thread, and it starts only after handler and
		// the views exist.
		new Thread(new Runnable() {
			public void run() {
				getGroups("0", true);
			}
		}).start();
	}


	/**
	 * Pull-to-refresh entry point: the search runs again from page 1 with the stored keyword.
	 * onRefreshComplete is called right away and does not wait for the background thread to
	 * finish.
	 */
	protected void OnReceiveData(String str) {
		new Thread(new Runnable() {
			public void run() {
				getSearchGroups(content, true);
			}
		}).start();
		lv.onRefreshComplete();		
	}
	
	
	@SuppressWarnings("unused")
	private void loadMoreDate(){
		new Thread(new Runnable() {
			public void run() {
				getSearchGroups(content, false);
			}
		}).start();
	}

	
	
	@Override
	protected void initViews(){
		clickScreenToReload = (ClickScreenToReload)findViewById(R.id.clickScreenToReload);
		backBtn = (TextView)findViewById(R.id.cancel);
		backBtn.setOnClickListener(this);
		lv = (PullToRefreshListView)findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);
		context_et = (EditText)findViewById(R.id.keyword);
		context_et.setHint("输入群名称/群号搜索公开群");
		// A Done or Search action on the keyboard submits the text the same way as the search
		// button does.
		context_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event){
				// 6 = IME_ACTION_DONE, 3 = IME_ACTION_SEARCH
				if(actionId == 6 || actionId == 3){
					clickSearchView();
					return true;
				}
				return false;
			}
		});
		// The keyboard opens after 1000 ms; by then context has been assigned further down in this
		// method, so the delayed call does not see a null context.
		context_et.postDelayed(new Runnable(){
			public void run(){
				Tools.showInputBoard(context, context_et);
			}
			
		}, 1000);
		
		context_et.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tempKey = s.toString();
				if (TextUtils.isEmpty(s)) {
					backBtn.setText("取消");
					mClose.setVisibility(View.GONE);
				}else{
					backBtn.setText("搜索");
					mClose.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		context = this;
		Intent itt = getIntent();
		// setText fires the text watcher above, so tempKey, the button label and the clear icon
		// all match a keyword prefilled from the intent.
		if (itt != null) {
			String keyword = itt.getStringExtra(NAME_KEYWORD);
			if (!TextUtils.isEmpty(keyword)) {
				context_et.setText(keyword.trim());
			}
			
		}

		mNearLayout = (FrameLayout)findViewById(R.id.container);
		// Shows the nearby-groups fragment in the container until the first search reply hides the
		// container.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		GroupChatNearFragment fragment = GroupChatNearFragment.newInstance("");
		ft.add(R.id.container, fragment);
		ft.commit();
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if(v==backBtn){
			if (TextUtils.isEmpty(tempKey)) {
				finish();
			}else{
				clickSearchView();
			}
		}else if(mClose == v) {
			context_et.setText("");
		}
	}


	/**
	 * Applies search outcomes on the UI thread. Code 3 is sent before parsing, code 2 means the
	 * reply had no data, code 0 replaces the list with a first page, and code 1 appends a further
	 * page.
	 */
	private class SearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    mNearLayout.setVisibility(View.GONE);
					clickScreenToReload.setVisibility(View.GONE);
					break;
				}

				case 2: {
                    mNearLayout.setVisibility(View.GONE);
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty("没有相关的群");
					break;
				}
                // Appends to the existing list and reuses the adapter built by code 0; a code 1
                // that arrives before any code 0 has no adapter to notify.
                case 1: {
                    mNearLayout.setVisibility(View.GONE);
                    al.addAll((ArrayList<GroupChatMyParent>)(msg.obj));
                    adapter.notifyDataSetChanged();
                    try {
                        int size = al.size();
                        if(size > 0){
                            clickScreenToReload.setVisibility(View.GONE);
                        }else{
                            // Shortens long keywords for the empty message: "abcdefgh" (8
                            // characters) becomes "abcde...", while a keyword of 5 or fewer
                            // characters is shown whole.
                            String searchContent = content;
                            if(searchContent.length() > 5){
                                searchContent = searchContent.substring(0,5) + "...";
                            }
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty("没有找到关于" + searchContent + "的群");
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                case 0: {
                    mNearLayout.setVisibility(View.GONE);
					// The old list is cleared before the reference switches to the new page, and a
					// new adapter is bound to the new list.
					al.clear();
					al = (ArrayList<GroupChatMyParent>)(msg.obj);
					adapter = new HotGroupAdapter(GroupChatSearch.this, al, "search");
					lv.setAdapter(adapter);
					try {
						int size = al.size();
						if(size > 0){
							clickScreenToReload.setVisibility(View.GONE);
						}else{
							String searchContent = content;
							if(searchContent.length() > 5){
								searchContent = searchContent.substring(0,5) + "...";
							}
							clickScreenToReload.setVisibility(View.VISIBLE);
							clickScreenToReload.setloadEmpty("没有找到关于" + searchContent + "的群");
						}
					}catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
				default:
					break;

			}
		}
	}
	/**
	 * Copies the field into content and refuses an empty keyword with a toast; otherwise it shows
	 * the loading dialog and searches from page 1.
	 */
	private void clickSearchView() {
		content = context_et.getText().toString();
		if ("".equals(content) || content.length() <= 0) {
			Toast.makeText_2(this, "请输入关键字", 1).show();
			return;
		}
		lv.setVisibility(View.VISIBLE);

		showLoadingDialog(this);
		new Thread(new Runnable() {
			public void run() {
				getSearchGroups(content, true);
			}
		}).start();
	}
	/**
	 * Checks the network, sets the page, sends the GET request and parses the reply: ret "0" posts
	 * handler codes, ret "100001" sends the user to Login, and any other ret shows msg in a toast.
	 * It always returns false, so callers cannot use the result.
	 */
	private boolean getSearchGroups(String content, boolean is_refresh) {
		if(!Tools.isNetworkAvailable(GroupChatSearch.this)){
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatSearch.this, R.string.network_no_available, 0).show();
					dismissLoading(context);
				}
			});
		}else{
			if(is_refresh){
				page = 1;
			}else{
				page++;
			}
			String uriAPI = null;

			try {
				if(content!=null){
					content=content.trim();
				}
				// Requests 25 results per page (ps=25); the keyword is trimmed and UTF-8
				// URL-encoded, and the page number comes from the branch above.
				uriAPI =Define.group_chat_host+"/search/group"+"?keyword="+URLEncoder.encode(content,"utf-8") +"&p=" + page +"&ps=25&os='android'&client_flag='lmbang'"+"&timestamp=" + System.currentTimeMillis()+"&client_ver='" + Tools.getAppVersionName(this) +"'"+"&lat="+lat+"&lon="+lon;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				LinkedHashMap<String,String> lhm = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(this, uriAPI, lhm);
				Logcat.v("groups+" + strResult);
				
				JSONObject jsonObject;
				try {
					// A reply that is not valid JSON shows a busy-network toast and ends the call
					// before ret is read.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatSearch.this, "网络繁忙,请稍后再试!", 0).show();
							dismissLoading(context);
						}
					});
					return false;
				}

				dismissLoading(context);
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){

					try {
						// A successful ret with no data key shows the no-groups message through
						// code 2 and skips parsing.
						if (!jsonObject.has("data")) {
							handler.sendEmptyMessage(2);
							return false;
						}

						// Hides the nearby container and the reload view before parsing, so a
						// reply whose data array is empty leaves the current list visible without
						// an empty message.
						handler.sendEmptyMessage(3);

						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray array = data.getJSONArray("data");
						// Stores the total match count that the scroll listener compares with
						// al.size().
						row_count  = jsonObject.getJSONObject("data").getInt("count");
						ArrayList<GroupChatMyParent> al_temp = new ArrayList<GroupChatMyParent>();
						for (int i = 0; i<array.length(); i++) {
							JSONObject groupJsobj = array.getJSONObject(i);
							String gid = groupJsobj.getString("gid");
							String uid = groupJsobj.getString("uid");
							String level = groupJsobj.getString("level");
							String title = groupJsobj.getString("title");
							String icon = groupJsobj.getString("icon");
							String members = groupJsobj.getString("members");
							String is_join = groupJsobj.getString("isJoin");
							String introduction = groupJsobj.getString("introduction");
							// The icon value fills both image arguments, and this search path also
							// passes uid.
							GroupChatMyParent gcmp = new GroupChatMyParent(gid, title, members, icon, icon, introduction, "", level, "",uid,is_join);
							al_temp.add(gcmp);
						}

						if (al_temp.size()>0) {
							// Only a non-empty page is posted, as code 0 on refresh or code 1 on
							// load-more.
							handler.obtainMessage(is_refresh ? 0 : 1, al_temp).sendToTarget();
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(ret.equals("100001")){
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(GroupChatSearch.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});
					finish();
					startActivity(new Intent(this,Login.class));
				}else{
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatSearch.this, msg, 1).show();
							dismissLoading(context);
						}
					});
				}
				
				// Dismisses the loading dialog on the UI thread after every outcome of a parsed
				// reply.
				this.runOnUiThread(new Runnable() {
					public void run() {
						dismissLoading(context);
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatSearch.this, "请求超时", 1).show();
						dismissLoading(context);
					};
				});
			} catch (Exception e) {
				// Other failures show the exception message when one exists, and the generic
				// request-failed string otherwise.
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					public void run() {
						if(e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText_2(GroupChatSearch.this, e.getMessage().toString(), 1).show();
						}else{
							Toast.makeText_3(GroupChatSearch.this, R.string.network_request_faild, 1).show();
						}
						dismissLoading(context);
					}
				});
			}
		}
		return false;
	}
	
	/**
	 * Fetches hot groups for the tag id and parses the groups array into GroupChatMyParent items,
	 * logging the counts. Network, login-timeout and error handling follow the same pattern as
	 * getSearchGroups.
	 */
	private boolean getGroups(String id, Boolean is_refresh) {
		
		if(!Tools.isNetworkAvailable(GroupChatSearch.this)){
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(GroupChatSearch.this, R.string.network_no_available, 0).show();
					dismissLoading(context);
				}
			});
		}else{
			if(is_refresh){
				page = 1;
			}else{
				page++;
			}
			// This URL carries the tag id and location but no page or page-size parameters,
			// although page is still updated above.
			String uriAPI = Define.group_chat_host+"/tag/hot" +"?id="+id+ "&os=android&client_flag=lmbang"+"&timestamp=" + System.currentTimeMillis()+"&client_ver='" + Tools.getAppVersionName(this) +"'"+"&lat="+lat+"&lon="+lon;
			try {
				LinkedHashMap<String,String> lhm = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendGetRequest(this, uriAPI, lhm);
				Logcat.v("groups+" + strResult);
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatSearch.this, "网络繁忙,请稍后再试!", 0).show();
							dismissLoading(context);
						}
					});
					return false;
				}
				
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray array = data.getJSONArray("groups");
						ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
						
						for (int i = 0; i<array.length(); i++) {
							JSONObject js = array.getJSONObject(i);
							String gid = js.getString("gid");
							String title = js.getString("title");
							String members = js.getString("members");
							String icon = js.getString("icon");
							String introduction = js.getString("introduction");
							String level = js.getString("level");
							String is_join = js.getString("isJoin");
							GroupChatMyParent groupchat = new GroupChatMyParent(gid, title, members,icon,"",introduction,"",level, "",null,is_join);
							group_al.add(groupchat);
							Logcat.v("for" + group_al.size());
						}

						if(group_al.size()>0){
							Logcat.v("handler" + group_al.size());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(ret.equals("100001")){
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(GroupChatSearch.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});
					finish();
					startActivity(new Intent(this,Login.class));
				}else{
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(GroupChatSearch.this, msg, 1).show();
							dismissLoading(context);
						}
					});
				}
				
				this.runOnUiThread(new Runnable() {
					public void run() {
						dismissLoading(context);
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(GroupChatSearch.this, "请求超时", 1).show();
						dismissLoading(context);
					};
				});
			} catch (Exception e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					public void run() {
						if(e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText_2(GroupChatSearch.this, e.getMessage().toString(), 1).show();
						}else{
							Toast.makeText_3(GroupChatSearch.this, R.string.network_request_faild, 1).show();
						}
						dismissLoading(context);
					}
				});
			}
		}

		return false;

	}
	/**
	 * Drives scroll paging of search results and hides the keyboard on every scroll state change.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Tools.hideInputBoard(GroupChatSearch.this, context_et);
			if(al == null){
				return;
			}
			// Fires only when the last row is visible, for example on position 24 of a 25-row
			// list.
			if(view.getLastVisiblePosition() == view.getCount()-1){
				// With row_count 60 and al holding 25 items, a new page is requested; once al
				// reaches 60, or while a load is running, nothing is sent.
				if(al.size() <row_count && !isRefreshing ){
					isRefreshing = true;
					new Thread(new Runnable() {
						public void run() {
							getSearchGroups(content,false);
							isRefreshing = false;
							dismissLoading(context);
						}
					}).start();
				}
			}
		}

	}
	
	
	/**
	 * Uses the same end-of-list test as MyOnScrollListener, but the thread it starts only clears
	 * isRefreshing and dismisses the loading dialog, with no request.
	 */
	class MyHotOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(al == null){
				return;
			}
			if(view.getLastVisiblePosition() == view.getCount()-1){
				if(al.size() <row_count && !isRefreshing ){
					isRefreshing = true;
					new Thread(new Runnable() {
						public void run() {
							isRefreshing = false;
							dismissLoading(context);
						}
					}).start();
				}
			}
		}

	}

}
