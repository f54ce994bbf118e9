/*
 * Shows two views of group chats: an expandable list of tag categories, and a pull-to-refresh list
 * of hot groups whose avatars are loaded when scrolling stops. Both loaders make a blocking HTTP
 * GET on the calling thread and parse the JSON reply. They return UI work through runOnUiThread
 * or, for hot groups, through a main-thread Handler that owns the swap of groupList. Every load
 * shows touch-blocking progress overlays, and hideProgress clears them after a short delay. A
 * reply code of 100001 closes the screen and opens login.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SelectCity;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.base.domain.GroupChatTagChild;
import com.lanravo.base.domain.GroupChatTagParent;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatTagListAdapter;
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

/**
 * Activity that switches between the tag and hot views using a pair of toggle images, one of which
 * is visible at a time.
 */
@SuppressLint("HandlerLeak")
public class GroupChatHot extends LmbBaseActivity implements View.OnClickListener{
	/**
	 * Image loader bound to this activity, used for the group avatars in the scroll listener.
	 */
	private FinalBitmap fb = FinalBitmap.create(this);
	private String tag="GroupChatHot";

	private ImageButton circleBtn;
	private Animation mAnimation;

	private ImageView  tagBtn,hotBtn;
	private ExpandableListView ex_lv;
	private GroupChatTagListAdapter tagAdapter;
	private Button backBtn;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	
	private RelativeLayout error_page_rl;
	private Button show_btn;
	
	/**
	 * Hot-group list; its row positions are offset by one from groupList indexes (see the scroll
	 * listener).
	 */
	private LMBPullToRefreshListView lv;
	private HotGroupAdapter adapter;
	private int pageIndex=0;
	/**
	 * Replaced wholesale by GroupsHandler on a what=0 message, so any reference held elsewhere can
	 * go stale.
	 */
	private ArrayList<GroupChatMyParent> groupList=new ArrayList<GroupChatMyParent>();
	/**
	 * Filled on the loading thread by getClassify and read by the expandable list's click
	 * listeners by group and child position.
	 */
	private ArrayList<GroupChatTagParent> tagList=new ArrayList<GroupChatTagParent>();
	private GroupsHandler groupHandler;
	/**
	 * Request code for the city picker, matched again in onActivityResult.
	 */
	public static final int SELECT_CITY_RESULT = 10009;
	public static final int DATE_DIALOG_ID = 10008;

	private int mYear,  mMonth, mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's name in the crash handler's static field.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_hot);
		
		initViews();
		// Built on the main thread, so its messages are handled on the UI thread even when
		// getGroups posts them from a worker thread.
		groupHandler = new GroupsHandler();
		
		// The category request blocks, so the first load runs off the UI thread; the tag view is
		// the default one.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getClassify();
			}
		}).start(); 
	}
	
	@Override
	protected void initViews()
	{
		error_page_rl = (RelativeLayout)findViewById(R.id.error_page_rl);
		show_btn = (Button)findViewById(R.id.show_btn);
		show_btn.setOnClickListener(this);
		
		tagBtn=(ImageView)findViewById(R.id.tagbtn);
		tagBtn.setOnClickListener(this);
		hotBtn=(ImageView)findViewById(R.id.hotbtn);
		hotBtn.setOnClickListener(this);
		
		backBtn=(Button)findViewById(R.id.back_);
		backBtn.setOnClickListener(this);
		
		lv=(LMBPullToRefreshListView)findViewById(R.id.lv);
	
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Only touch scrolling and fling mark the list busy; mBusy is also reset below
				// whenever avatars get loaded.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					mBusy = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					mBusy = true;
					break;
				case SCROLL_STATE_FLING:
					mBusy = true;
					break;
				}
				// Besides the idle state, loading also happens when the visible range passes the
				// adapter's count or the top row is shown, e.g. first=0 loads even mid-fling.
				int first=view.getFirstVisiblePosition();
				int count=view.getChildCount();
				// once scrolling settles, load the avatars of the visible rows
				if (adapter!=null&&(scrollState==SCROLL_STATE_IDLE||(first+count)>adapter.getCount()||first==0)) {
					mBusy = false;
					int start = view.getFirstVisiblePosition();
					int end = view.getLastVisiblePosition();
					// Position i maps to groupList index i-1, so position 0 is skipped; with
					// start=0 and end=5, groups 0..4 are filled and the child view is found at
					// i-start.
					for (int i=start; i<=end; i++) {
						if(i>=1&&i-1<groupList.size()&&groupList.size()>0){
							String face=groupList.get(i-1).groupicon;
							ImageView touXiang=(ImageView)view.getChildAt(i-start).findViewById(R.id.group_touXiang_iv);
							if(touXiang!=null){
								// An empty icon, or one equal to the bare host, gets the default
								// head image instead of a network fetch.
								if(face!=null&&face.length()>0&&!face.equals(BaseDefine.host)){
									// The URL is stored as the view's tag before display.
									touXiang.setTag(face);
									fb.display(touXiang, face,R.drawable.group_head,R.drawable.group_head);
								}else{
									touXiang.setImageResource(R.drawable.group_head);
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		ex_lv = (ExpandableListView)findViewById(R.id.expandableListView);
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so the list beneath cannot be used while this
		// overlay shows.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn=(ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		// Starts visible and stays until hideProgress runs after the first category load.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		

		
		ex_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Intent intent = new Intent();
				intent.setClass(GroupChatHot.this, GroupChatByTag.class);
	
				// Child rows carry the tag id and name to GroupChatByTag.
				intent.putExtra("tagid", tagList.get(groupPosition).taglist.get(childPosition).tagid);
				intent.putExtra("title", tagList.get(groupPosition).taglist.get(childPosition).tagname);
				startActivity(intent);
				return false;
			}
		});
		
		ex_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Category type 2 opens the city picker; the chosen city comes back through
				// onActivityResult as a tag id.
				if(tagList.get(groupPosition).catgtype==2){
					Intent cityIntent = new Intent(); 
					cityIntent.setClass(GroupChatHot.this,SelectCity.class); 
					startActivityForResult(cityIntent, SELECT_CITY_RESULT); 
				}else if(tagList.get(groupPosition).catgtype==4){
					Intent intent = new Intent(GroupChatHot.this,GroupChatNear.class);
					intent.putExtra("keyword", "产检");
					intent.putExtra("title", tagList.get(groupPosition).catgname);
					startActivity(intent);
				}
				// Returning false keeps the list's default expand and collapse for every group,
				// including the two types above.
				return false;
				
			}
		});
	}

	/**
	 * Scroll-busy flag; HotGroupAdapter receives its value only at the moment the adapter is
	 * built.
	 */
	private boolean mBusy = false;

	@Override
	public void onClick(View v) {
		// The base activity handles the click first, then this class checks its own buttons.
		super.onClick(v);
		if(v==backBtn){
			finish();
		}else if(v==hotBtn){
			// Shows the other toggle, swaps the visible list, and covers it with the progress
			// overlay before loading.
			tagBtn.setVisibility(View.VISIBLE);
			hotBtn.setVisibility(View.GONE);
			ex_lv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(GroupChatHot.this, circleBtn, mAnimation);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Always asks for the first page with id "0", so the handler rebuilds the
					// adapter.
					getGroups("0", true);
				}
			}).start();
			
		}else if(v==tagBtn){
			hotBtn.setVisibility(View.VISIBLE);
			tagBtn.setVisibility(View.GONE);
			ex_lv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(GroupChatHot.this, circleBtn, mAnimation);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Switching back reloads the categories each time instead of reusing tagList.
					getClassify();
				}
			}).start();
		}else if(v == show_btn){
			// Retry button on the error page: shows the overlay and loads the categories again.
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(GroupChatHot.this, circleBtn, mAnimation);
			getClassify();
		}
	}
	/**
	 * Loads hot groups for the given id with a blocking GET, posts the parsed list to
	 * groupHandler, and clears the overlays. Every path returns false, so callers see the outcome
	 * only in the UI. With no network it only shows a toast.
	 */
	private boolean getGroups(String id,Boolean isFirstGet)
	{		
        if (!Tools.isNetworkAvailable(GroupChatHot.this)) {
			
			runOnUiThread(new Runnable() { 								
								
				@Override
				public void run() {  
					LmbToast.makeText(GroupChatHot.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
		}else{
			// pageIndex restarts at 1 for a first load and otherwise moves forward one step; it is
			// not put into the request URL.
			if(isFirstGet){
					pageIndex=1;
			}else{
				pageIndex++;
			}
			// The timestamp makes each URL unique; os, client_flag and client_ver are sent with
			// literal single quotes around their values.
			String uriAPI=LibMessageDefine.group_chat_host+"/tag/hot?id="+id+"&os='android'&client_flag='lmbang'"+"&timestamp="+System.currentTimeMillis()+"&client_ver='"+Tools.getAppVersionName(GroupChatHot.this)+"'";
			try{
				LinkedHashMap<String, String> hashMap=new LinkedHashMap<String, String>();
				// Blocks the current thread, so this method must not be called on the UI thread.
				String strResult=HttpRequest.sendGetRequest(GroupChatHot.this, uriAPI, hashMap);
				Logcat.v("groups+"+strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LmbToast.makeText(GroupChatHot.this, "网络繁忙,请稍后再试!", 0).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				JSONObject json ;
				JSONArray ar ;
				ArrayList<GroupChatMyParent> group_al = new ArrayList<GroupChatMyParent>();
				// Only ret "0" is success; "100001" means not logged in or session expired, and
				// any other code shows the server's msg.
				if (ret.equalsIgnoreCase("0")) {
					
					try {
						ar= jsonObject.getJSONObject("data").getJSONArray("groups");
						for(int i=0;i < ar.length() ;i++){
							json = ar.getJSONObject(i);
							String gid = json.getString("gid");
							String title = json.getString("title");
							String members = json.getString("members");
							String icon = json.getString("icon");
							String introduction = json.getString("introduction");
							String level = json.getString("level");
							// The remaining GroupChatMyParent arguments are passed as empty
							// strings.
							GroupChatMyParent groupchat = new GroupChatMyParent(gid, title, members, icon, "", introduction, "", level, "", "") ;
							group_al.add(groupchat);
							Logcat.v("for"+group_al.size());
						}
						// An empty groups array posts nothing, so the list keeps its old contents;
						// a JSON error inside the loop also discards the partial list.
						if(group_al.size()>0){
							Logcat.v("handler"+group_al.size());
							// what is 0 for a first load (new adapter) and 1 for later pages
							// (update the existing adapter).
							groupHandler.obtainMessage(isFirstGet?0:1, group_al).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatHot.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});	
					// Finishes this screen and starts login directly from the calling thread.
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatHot.this, msg, 1).show();
							hideProgress();
						}
					});	
				}
				// Runs after every parsed reply, including the success case that posted a message.
				runOnUiThread(new Runnable() 
				{            	    
									
					@Override
					public void run() 
					{  
						hideProgress();
					}
				}); 
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						LmbToast.makeText(GroupChatHot.this, "请求超时", 1).show();
						hideProgress();
					}
				});
				return false;
			}catch (final Exception e){
				e.printStackTrace();
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							LmbToast.makeText(GroupChatHot.this, e.getMessage().toString(), 1).show();
						}else{
							LmbToast.makeText(GroupChatHot.this, R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
				return false;
			}
			
		}
		return false;
	}
	
	/**
	 * Posts to the UI thread, then waits 200 ms before hiding both overlays; it can be called from
	 * any thread, including from runnables already on the UI thread.
	 */
	private void hideProgress()
	{
		runOnUiThread(new Runnable() 
		{            	    
							
			@Override
			public void run() 
			{  
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						initProgressLL.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
						initProgressLL.setVisibility(View.GONE);
					}
				}, 200);
				
			}
		});
	}
	
	/**
	 * Loads the tag categories with a blocking GET and rebuilds the expandable list. It follows
	 * the same reply handling as getGroups, but also toggles the error page. Every path returns
	 * false.
	 */
	private boolean getClassify()
	{		
        if (!Tools.isNetworkAvailable(GroupChatHot.this)) {
			runOnUiThread(new Runnable() { 								
								
				@Override
				public void run() {  
					error_page_rl.setVisibility(View.VISIBLE);
					LmbToast.makeText(GroupChatHot.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
		}else{
			String versionName =Tools.getAppVersionName(GroupChatHot.this);
			// Unlike the hot-group URL, these parameters are sent without quotes and include
			// hospital=1.
			String uriAPI=LibMessageDefine.group_chat_host+"/tag/list"+
            		"?os=android"+
            		"&timestamp="+System.currentTimeMillis()+
   				 "&client_flag=lmbang"+
   				 "&client_ver="+versionName+
					 "&hospital=1";
			try{
				LinkedHashMap<String, String> hashMap=new LinkedHashMap<String, String>();
				String strResult=HttpRequest.sendGetRequest(GroupChatHot.this, uriAPI, hashMap);
				Logcat.v("------++++++strResult"+strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							error_page_rl.setVisibility(View.VISIBLE);
							LmbToast.makeText(GroupChatHot.this, "网络繁忙,请稍后再试!", 0).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				JSONObject json ;
				JSONArray ar ;
				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A successful reply hides any error page left from an earlier failed
							// try.
							error_page_rl.setVisibility(View.GONE);
						}
					});
					// tagList is cleared and refilled on the calling thread before the adapter is
					// replaced.
					tagList.clear();
					try {
						ar= jsonObject.getJSONArray("data");
						for(int i=0;i < ar.length() ;i++){
							json = ar.getJSONObject(i);
							// Each data entry becomes one GroupChatTagParent holding its catgid,
							// name, type and a child list built from its taglist array.
							int catgid = json.getInt("catgid");
							String catgname = json.getString("catgname");
							int type = json.getInt("type");
							
							JSONArray scTag = json.getJSONArray("taglist");
							JSONObject tagjs;
							ArrayList<GroupChatTagChild> chiList = new ArrayList<GroupChatTagChild>();
							for(int j = 0;j<scTag.length();j++){
								tagjs = scTag.getJSONObject(j);
								String tagid = tagjs.getString("tagid");
								String tagname = tagjs.getString("tagname");
								
								GroupChatTagChild chil = new GroupChatTagChild(tagid, tagname);
								chiList.add(chil);
								
							}	
							
							GroupChatTagParent par = new GroupChatTagParent(catgid, catgname, type, chiList);
							tagList.add(par);
							
							
						}	
							// With no categories the old adapter is left in place; otherwise a new
							// adapter is built on the UI thread over the same tagList object.
							if(tagList.size()>0){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tagAdapter = new GroupChatTagListAdapter(GroupChatHot.this, tagList);
										ex_lv.setAdapter(tagAdapter);
										tagAdapter.notifyDataSetChanged();
										ex_lv.invalidate();
									}
								});
								
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatHot.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});	
					finish();
					AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LmbToast.makeText(GroupChatHot.this, msg, 1).show();
							hideProgress();
						}
					});	
				}
				runOnUiThread(new Runnable() 
				{            	    
									
					@Override
					public void run() 
					{  
						hideProgress();
					}
				}); 
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						error_page_rl.setVisibility(View.VISIBLE);
						LmbToast.makeText(GroupChatHot.this, "请求超时", 1).show();
						hideProgress();
					}
				});
				return false;
			}catch (final Exception e){
				e.printStackTrace();
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							LmbToast.makeText(GroupChatHot.this, e.getMessage().toString(), 1).show();
						}else{
							// The error page appears only when the exception has no message; a
							// message-bearing exception shows just a toast.
							error_page_rl.setVisibility(View.VISIBLE);
							LmbToast.makeText(GroupChatHot.this, R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
				return false;
			}
			
		}
		return false;
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so data is read only after RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_CITY_RESULT:
				String city_name = data.getStringExtra("select_city_name");
				String cityid = data.getStringExtra("city_id");
				Intent intent = new Intent();
				intent.setClass(GroupChatHot.this, GroupChatByTag.class);
	
				// The city id is used as the tag id for GroupChatByTag, the same target as a
				// child-row click.
				intent.putExtra("tagid", cityid);
				intent.putExtra("title", city_name);
				startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Clears drawables from the root layout down so views release their background callbacks
		// and children.
		unbindDrawables(findViewById(R.id.rl));

		System.gc();
	}

	/**
	 * Recurses depth-first, detaching each background's callback, then removes a group's children
	 * only after every child has been visited. Any exception ends the walk silently.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		try
		{
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}catch (Exception e)
		{
			return;
		}
	}
	
	/**
	 * Main-thread handler that applies hot-group results; message obj is always the ArrayList
	 * built in getGroups.
	 */
	private class GroupsHandler extends Handler
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				// Clears the old list, then points groupList at the new one, so the earlier
				// adapter is dropped and a new one is built with the current mBusy.
				groupList.clear();
				groupList=(ArrayList<GroupChatMyParent>)msg.obj;
				Logcat.v(groupList.size()+"al.size"+" + 0");
				adapter = new HotGroupAdapter(GroupChatHot.this, groupList,mBusy);
				lv.setAdapter(adapter);
				break;
			case 1:
				// Empties groupList and inserts the new page at index 0, so it replaces the old
				// contents rather than appending. This needs the adapter from an earlier what=0
				// message.
				groupList.clear();
				ArrayList<GroupChatMyParent> curList = (ArrayList<GroupChatMyParent>)msg.obj;
				groupList.addAll(0, curList);
				Logcat.v(groupList.size()+"al.size"+" + 1");
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	}
}
