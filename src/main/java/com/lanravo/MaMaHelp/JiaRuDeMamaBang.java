/*
 * Activity that lists the groups a user has joined, fetched a page at a time by a blocking POST to
 * Define.host + "/bang/joinlist" with uid, page number p and page size 25. Every load runs
 * getJoinBang on a new background thread. getJoinBang parses the JSON into the shared list al,
 * then posts to the UI thread to build or refresh the adapter and to add or remove the "load more"
 * footer. Pull-to-refresh, the refresh broadcast, onNewIntent and showBtn reload page 1. The
 * footer button and scrolling to the end append the next page. The fields p, al, row_count and
 * isRefreshing carry paging state between these calls.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaRuDeMamaBang extends LmbBaseActivity implements android.view.View.OnClickListener{
	/**
	 * Written into CrashHandler.current_classname in both onCreate and onResume, so the crash
	 * handler sees this screen whenever it is in front.
	 */
	private String tag = "JiaRuDeMamaBang";
	// 屏幕字体大小
	private int fontSize;
	private Button back;
	private LinearLayout linearLayout ;
	private LMBPullToRefreshListView lv;
	private Local_TuiJianAdapter adapter;
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Animation mAnimation;
	private String uid;
	private LinearLayout initProgressLL;
	private RelativeLayout errorPageRL;
	private Button showBtn;
	private TextView showTV;
	private ImageView errorPageIV;
	private updateUnJoinBang mReceiver01 ;
	/**
	 * Intent extra. When null, this screen does the CMCC start/stop statistics, unbinds drawables
	 * on destroy and opens group details with a plain startActivity. When set, row clicks go
	 * through PersonInfoActivity.startGroupActivity and the back key is not handled here.
	 */
	private String fromTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView adds content, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag ;
		// 获取屏幕font大小
		fontSize =  Tools.dip2px(JiaRuDeMamaBang.this, 18.f);
		setContentView(R.layout.jia_ru_de_mama_bang);
		
		lv = (LMBPullToRefreshListView)findViewById(R.id.lv);
		back = (Button)findViewById(R.id.back_);
		uid = getIntent().getStringExtra("uid");
		
		linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
		
		back.setOnClickListener(this);
		fromTab = getIntent().getStringExtra("fromTab");
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// A touch listener that returns true consumes every touch, so while this overlay is
		// visible the list beneath cannot be tapped or scrolled.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		// Shown from the start so the first load is covered. hideProgress hides it once any load
		// path finishes.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		errorPageRL = (RelativeLayout)findViewById(R.id.error_page_rl);
		
		showBtn = (Button)findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		showTV = (TextView)findViewById(R.id.error_show_tv);
		showTV.setOnClickListener(this);
		
		errorPageIV = (ImageView)findViewById(R.id.error_page_iv);
		
		
	    lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() 
	      {
	      @Override
	      public void onRefresh() 
	       {
	        // Pull-to-refresh reloads page 1. The empty string is ignored, because OnReceiveData
	        // uses the uid field instead.
	        OnReceiveData("");
	       }
	 	      
	      });  
	    
	    lv.setOnScrollListener(new MyOnScrollListener());
		moreView = LayoutInflater.from(this).inflate(
				R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar) moreView.findViewById(R.id.pb);
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
	    
		// The footer is attached before any adapter is set. getJoinBang later removes it once
		// every row is loaded, or re-adds it on a first-page load that leaves rows still to fetch.
		lv.addFooterView(moreView);
	    
	    new Thread(new Runnable()
   	    {
			@Override
			public void run() 
			{
				// getJoinBang does blocking network I/O, so it runs off the UI thread and posts
				// its view changes back with runOnUiThread.
				getJoinBang(true);
			}
   	    }).start();
	    
		IntentFilter mFilter01;
		mFilter01 = new IntentFilter("Refresh_my_bang_action");
		mReceiver01 = new updateUnJoinBang();
		// Listens for "Refresh_my_bang_action" and reloads page 1. The matching unregisterReceiver
		// call is in onDestroy.
		registerReceiver(mReceiver01, mFilter01);
		
		Login.drawable_repeat(this, R.drawable.repeat_background, linearLayout);
		
		// Records event "10017" with the payload uid|2|current time, formatted as yyyy-MM-dd
		// HH:mm:ss.
		Tools.collectStringData(getApplicationContext(), "10017", uid+"|2|"+Tools.getDate(new Date().getTime(),"yyyy-MM-dd HH:mm:ss"));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The existing instance is reused for the new intent, so the overlay is shown and page 1
		// is fetched again.
		showProgress();
	    new Thread(new Runnable()
   	    {
			@Override
			public void run() 
			{
				getJoinBang(true);
			}
   	    }).start();
	}
	
	/**
	 * Shows the loading overlay and reloads page 1. The uid parameter is not read.
	 */
	public void OnReceiveData(String uid)
	{
	    progress_ll.setVisibility(View.VISIBLE);
	    Tools.startCircleLoading(this,circleBtn, mAnimation);

	    new Thread(new Runnable()
   	    {
			@Override
			public void run() 
			{
				getJoinBang(true);
			}
   	    }).start();
	    
	    // Runs right after the thread starts, not when the data arrives. The pull header collapses
	    // at once, and the overlay alone shows the load in progress.
	    lv.onRefreshComplete();
	}
	
	 /**
	  * Fetches the next page: getJoinBang(false) increments p and appends to al.
	  */
	 private void loadMoreDate()
	{
	    progress_ll.setVisibility(View.VISIBLE);
	    Tools.startCircleLoading(this,circleBtn, mAnimation);
	    
	    new Thread(new Runnable()
   	    {
			@Override
			public void run() 
			{
					getJoinBang(false);
			}
   	    }).start();
	}
	 
    /***
     * 无更多动态页loading框消失
     */
    private void hideProgress()
    {
    	// Callable from any thread. The Handler is created inside the UI-thread runnable so it
    	// binds to the main looper, and both overlays hide 200 ms later.
    	runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
		        @Override
				public void run() {
		        		
		        	    progress_ll.destroyDrawingCache();
		        	    initProgressLL.destroyDrawingCache();
		        	    progress_ll.setVisibility(View.GONE);
		        	    initProgressLL.setVisibility(View.GONE);
		          }
		        }, 200L);
				
			}
    		
    	});
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired here with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag ;
		if(fromTab == null)
			CmccDataStatistics.onStart(this);
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		if(fromTab == null)
			CmccDataStatistics.onStop(this);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
  
    @Override
    protected void onDestroy()
    {
    		super.onDestroy();
    		// Paired with registerReceiver in onCreate. Without it the destroyed activity would
    		// stay registered.
    		unregisterReceiver(mReceiver01);
    		if(fromTab == null)
    		{
	    		// Only a standalone screen (fromTab null) tears down its view tree here.
	    		unbindDrawables(findViewById(R.id.frame));
	    		System.gc();
    		}
    }
    
    /**
     * Walks the view tree depth-first. Each background drawable's callback is cleared so the
     * drawable no longer references its view, and children are removed. AdapterView subclasses
     * throw UnsupportedOperationException from removeAllViews, and the empty catch absorbs that so
     * the walk does not crash.
     */
    private void unbindDrawables(View view) 
    {
        if (view.getBackground() != null) {
          view.getBackground().setCallback(null);
          }
        try 
        {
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
	 * Auto-loads the next page when scrolling settles. It needs the last position visible, fewer
	 * rows loaded than row_count, and no scroll-triggered load already running.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: row_count is 60 and page 1 filled al with 25 rows. Reaching the bottom
			// (getCount includes the footer view) loads page 2, giving 50, then page 3, giving 60.
			// At 60, al.size() < row_count fails and loading stops.
			if (al != null &&view.getLastVisiblePosition() == view.getCount() - 1
					&& al.size() < row_count && !isRefreshing) {
				// Set before the thread starts so further scroll events cannot launch a second
				// load. It is cleared only after getJoinBang returns.
				isRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(JiaRuDeMamaBang.this, circleBtn,
						mAnimation);
                new Thread(new Runnable(){
					@Override
					public void run() {
						getJoinBang(false);
						isRefreshing = false;
						hideProgress();
					}
                }).start();
			}
		}
	}
	
	/** 我的帮广播接收器 */
	public class updateUnJoinBang extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter registers only this action, so any matching broadcast reloads page 1.
			if (action.equals("Refresh_my_bang_action"))
			{
				  OnReceiveData("");
			}
		}
	}
	
	/**
	 * Current 1-based page number sent as "p". It is reset to 1 for a first get and incremented
	 * for each later page.
	 */
	int p = 0;
	private String unjoin_url = "/bang/unjoin";
	/**
	 * Row data shared with the adapter, which holds this same list. Clearing or appending here
	 * followed by notifyDataSetChanged is what the list shows.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private View moreView;
	private Button more_btn;
	private ProgressBar pb;
	/**
	 * Server-reported total number of joined groups. Compared with al.size() to decide whether
	 * more pages exist. It is static, so it keeps its last value across instances.
	 */
	private static int row_count = 0;
	private Boolean isRefreshing = false;
	
	private boolean getJoinBang(final Boolean isFirstGet)
	{
		boolean status = false;
		// 检查网络是否可用
		if (!Tools.isNetworkAvailable(this)) 
		{
			runOnUiThread(new Runnable() 
			{
				public void run() 
				{
				    Toast.makeText(JiaRuDeMamaBang.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				    hideProgress();
				}
			});
		} 
		else 
		{
			if(isFirstGet)
			{
				p = 1;
			}
			else
			{
				p++;
			}
			String uriAPI = Define.host+"/bang/joinlist";
			try
			{
				/** 客户端POST提交数据 */
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", uid);
				hashMap.put("p", p+"");
				// Page size: each request asks for at most 25 groups.
				hashMap.put("ps", "25");
				
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				JSONObject jsonObject =null;
				try 
				{
					// A response that is not JSON shows a "busy, try later" toast, hides the
					// overlays and returns without touching al.
					jsonObject = new JSONObject(strResult);
				}catch(JSONException e)
				{
					runOnUiThread(new Runnable() {
						public void run()
						{
							Toast.makeText(JiaRuDeMamaBang.this, "网络繁忙,请稍后再试!",Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// ret "0" means success. "100001" means not logged in and goes to Login. Any other
				// ret shows the server's msg.
				if (ret.equalsIgnoreCase("0"))
				{
				   JSONArray mJsonArray = null;
				   // Read before the list is parsed, because both the footer decision below and
				   // the scroll listener compare al.size() against it.
				   row_count = jsonObject.getJSONObject("data").getInt("row_count");
				   try
					{
						mJsonArray = jsonObject.getJSONObject("data").getJSONArray(
								"bang_list");
						   // Only a first-page load clears al, so later pages append after the
						   // rows already shown.
						   if(isFirstGet)   al.clear();
                           String subject = "";
		                   CharSequence subject_spanned = "";
		                   HashMap<String, Object> map = null;
                           
                           JSONObject temp_jsonObject = null;
                           String bid = "";
                           String type = "";
                           String title = "";
                           String bpic = "";
                           String members = "";
                           String btopics = "";
                           String lastpost = "";
                           
						for (int i = 0; i < mJsonArray.length(); i++) 
						{
							temp_jsonObject = mJsonArray.getJSONObject(i);
							bid = temp_jsonObject.getString("bid");
							type = temp_jsonObject.getString("type");
							title = temp_jsonObject.getString("title");
							bpic = temp_jsonObject.getString("bpic");
							members = temp_jsonObject.getString("members");
							btopics = temp_jsonObject.getString("btopics");
							lastpost = temp_jsonObject.getString("lastpost");
							
							subject = "";
							if((lastpost!=null)&&(lastpost.length()>0))
							{
								// lastpost is split on '&'. The fifth field's text after "topic="
								// becomes the row's subject. Example: a field "topic=Hello" gives
								// "Hello". If "topic=" is absent, indexOf returns -1, so the
								// substring starts at 5.
								String[] array_lastpost = lastpost.split("&");
								if((array_lastpost.length > 4)&&(array_lastpost[4] != null))
								{
										String lastTopic = array_lastpost[4].substring(array_lastpost[4].indexOf("topic=")+6, array_lastpost[4].length());
										subject = lastTopic;
								}
							}
							subject = EmojiUtils.convertTag(JiaRuDeMamaBang.this, subject);
							// Emoji tags are converted first, then the text is parsed as HTML,
							// with emojiGetter supplying inline images.
							subject_spanned = Html.fromHtml(subject, emojiGetter,null);
							
							map = new HashMap<String, Object>();
							map.put("title", title);
							map.put("bid", bid);
							map.put("members", members);
							map.put("btopics", btopics);
							map.put("lastpost", lastpost);
							// fromTab is copied into every row so the adapter can choose the click
							// behaviour from the row data alone.
							map.put("fromTab", fromTab);
							map.put("bpic", bpic);
							map.put("subject", subject_spanned);
							al.add(map);
						}
						
						runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								if(isFirstGet)
								{
									// A first get builds a new adapter over al. Later pages only
									// call notifyDataSetChanged, because al is already the
									// adapter's list.
									adapter = new Local_TuiJianAdapter(
											JiaRuDeMamaBang.this,
											al, 
											R.layout.tui_jian_mama_bang_list_item,
											new String[] { "title" },
											new int[] { R.id.title_tv });
									
									lv.setAdapter(adapter);
									hideProgress();
								}
								else
								{
									adapter.notifyDataSetChanged();
									hideProgress();
								}
							}

						});
						
						runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								if(moreView != null)
								{
									// Example: row_count is 25 and al holds 25 rows, so the footer
									// is removed. If a later refresh reports row_count 30 with al
									// at 25, the footer is added back; this happens only on a
									// first get.
									if((lv.getFooterViewsCount() > 0)&&
											(lv.getAdapter() != null)&&
											(al.size() >= row_count))
									{
										lv.removeFooterView(moreView);
									}
									else if((lv.getFooterViewsCount() ==0)&&
											(isFirstGet)&&
											(al.size() < row_count))
									{
										lv.addFooterView(moreView);
									}
								}
							}
						});
						
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}else if (ret.equals("100001"))// 未登录状态
				{
					runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							Toast.makeText(JiaRuDeMamaBang.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});
					// On not-logged-in, the activity finishes itself and opens Login. The overlays
					// are not hidden on this path.
					finish();
					startActivity(new Intent(this, Login.class));
					
				}else
				{
					runOnUiThread(new Runnable() 
					{
					public void run() 
					{
					    Toast.makeText(JiaRuDeMamaBang.this, msg,Toast.LENGTH_LONG).show();
					    hideProgress();
					}
				    });
				}
			}catch (final Exception e) 
			{
				e.printStackTrace();
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						if ((e.getMessage()!= null)
								&& (e.getMessage().toString() != null)) 
						{
							Toast.makeText(JiaRuDeMamaBang.this, e.getMessage().toString(), 1).show();
						} else 
						{
							Toast.makeText(JiaRuDeMamaBang.this, R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
		}
		return status;
	}
  
    @Override
	protected void initViews() {
	
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen. showBtn shows the overlay and reloads page 1.
		if(v == back){
			finish();
		}else if (v == showBtn) {
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
		    new Thread(new Runnable()
	   	    {
				@Override
				public void run() 
				{
					getJoinBang(true);
				}
	   	    }).start();
		}
	}
	

	private void showProgress() {
		// Posts to the UI thread, so it is callable from any thread. It reverses what hideProgress
		// does.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(JiaRuDeMamaBang.this, circleBtn, mAnimation);
			}
		});
	}
	
	
	/**
	 * SimpleAdapter binds only "title" to title_tv. getView fills the remaining fields, the group
	 * icon and the click handling from the same row map.
	 */
	private class Local_TuiJianAdapter extends SimpleAdapter
	{
	  private Context mContext;
	  
	  /**
	   * Holds the data list passed to the constructor, which is the activity's al.
	   */
	  private List<? extends Map<String, ?>> al  = new ArrayList <HashMap<String, String>>();

	  public Local_TuiJianAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,int[] to) 
	  {
	    super(context, data, resource, from, to);
	    al = data;
	    mContext  = context;
	  }
	  
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent)
	  {
	
	    final View view = super.getView(position, convertView, parent);
	    	
	    final String  str_title= (String)al.get(position).get("title");
	    final String  str_member_count= (String)al.get(position).get("members");
	    final String  str_topics_count= (String)al.get(position).get("btopics");
	    final CharSequence  subject= (CharSequence)al.get(position).get("subject");
	    final String  bid= (String)al.get(position).get("bid");
	    final String  fromTab= (String)al.get(position).get("fromTab");
	    final String bpic = (String)al.get(position).get("bpic");
	    final TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
	    final TextView subject_tv = (TextView)view.findViewById(R.id.top_topic_tv);
	    final TextView member_count_tv = (TextView)view.findViewById(R.id.member_count_tv);
	    final TextView view_count = (TextView)view.findViewById(R.id.view_count);
	    final Button  joinButton = (Button)view.findViewById(R.id.join_bang);
	    final ImageView touXiang = ((ImageView) view.findViewById(R.id.touXiang));
		final ProgressBar ProgressBar1 =  ((ProgressBar) view.findViewById(R.id.ProgressBar));
	    
	    // The join button is always hidden in this list.
	    joinButton.setVisibility(View.GONE);
	    title_tv.setText(str_title);
	    member_count_tv.setText(str_member_count);
	    view_count.setText(str_topics_count);
	    subject_tv.setText(subject);
		
		// Shows the default icon when bpic is null, empty or exactly Define.host, and starts no
		// image load.
		if(bpic == null || bpic.length()<=0 || bpic.equals(Define.host))
		{
			touXiang.setTag(bid);
			touXiang.setImageResource(R.drawable.default_bang_icon);
			ProgressBar1.setVisibility(View.GONE);
		}
		else
		{
			// The row's ImageView is tagged with bid so the async callback can find the view
			// showing this group. If the row was recycled for another group, the lookup finds
			// nothing and the loaded bitmap is dropped.
			touXiang.setTag(bid);
			ProgressBar1.setVisibility(View.VISIBLE);

			imageLoader.loadImage(bpic,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) 
						{
							super.onLoadingComplete(imageUri, view, loadedImage);
							
							// Searched across the whole list by tag rather than using the captured
							// touXiang. If no view matches, the spinner is left as it is.
							ImageView tagImageIV = (ImageView)lv.findViewWithTag(bid);
							if(tagImageIV != null)
							{
								if (loadedImage != null)   
									tagImageIV.setImageBitmap(loadedImage);
								else
									tagImageIV.setImageResource(R.drawable.default_bang_icon);
								ProgressBar1.setVisibility(View.GONE);
							}
							}
					});
		}
	    // Both branches open BangDetailActivity with the bid and log Umeng event "10002", removing
	    // AAC and AAD and setting AAJ to the bid. AAK is "2" for the tab launch via
	    // startGroupActivity and "1" for a direct startActivity.
	    view.setOnClickListener(new View.OnClickListener() 
	    {
	      @Override
	      public void onClick(View view)
	      {
	    		  Intent intent = new Intent(mContext,com.lanravo.lib_bang.MaMaHelp.BangDetailActivity.class);
	    		  intent.putExtra("bid", bid);
	    		  if(fromTab != null)
	    		  {
	    			PersonInfoActivity.startGroupActivity(mContext,intent,fromTab);
	    		    HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(JiaRuDeMamaBang.this);
	    		    hashMapForUM.remove("AAC");
	    		    hashMapForUM.remove("AAD");
	    		    hashMapForUM.put("AAJ", String.valueOf(bid));
	    		    hashMapForUM.put("AAK", "2");
	    		    MobclickAgent.onEvent(JiaRuDeMamaBang.this, "10002", hashMapForUM);
	    		  }
	    		  else
	    		  {
	    			Intent intent_copy = new Intent(mContext, com.lanravo.lib_bang.MaMaHelp.BangDetailActivity.class);
	    			intent_copy.putExtra("bid", bid);
		    		startActivity(intent_copy);
		    		HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(JiaRuDeMamaBang.this);
		    		hashMapForUM.remove("AAC");
		    		hashMapForUM.remove("AAD");
		    		hashMapForUM.put("AAJ", String.valueOf(bid));
		    		hashMapForUM.put("AAK", "1");
		    		MobclickAgent.onEvent(JiaRuDeMamaBang.this, "10002", hashMapForUM);
	    		  }
	      }
	    });
	    
	    return view;
	  }
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
		 // Inside a tab (fromTab set), returning false for the back key leaves it unhandled by
		 // this activity. All other keys use the default handling.
		 if(fromTab != null)
		 {
		    if (keyCode == KeyEvent.KEYCODE_BACK) 
		    		return false;
		    else 
		    		return super.onKeyDown(keyCode, event);
		 }
		 else
				return super.onKeyDown(keyCode, event);
	 }
}
