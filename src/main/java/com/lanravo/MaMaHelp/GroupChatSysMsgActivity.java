/*
 * Shows the group chat system notices in a pull-to-refresh list, loaded page by page from the
 * group chat host. A worker thread runs noticeList, which appends parsed items to noticeLists, and
 * then posts message 341 to the main-thread handler; the handler builds the adapter on the first
 * non-empty result and only notifies it afterwards. Paging is keyed by last_id, which the parser
 * advances to the nid of the last item it reads; onResume and pull-to-refresh empty it and clear
 * the list before refetching. The clear button sends a clear request and empties the list locally,
 * and noticeProc sends a decision on one notice. progress_ll is a touch-swallowing overlay shown
 * before loads and hidden 200 ms after hideProgress is called.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.GroupChatSysMsgAdapter;
import com.lanravo.lib_message.domain.NoticeList;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：
 * 群信息类
 */
public class GroupChatSysMsgActivity extends LmbBaseActivity implements View.OnClickListener, LMBPullToRefreshListView.OnMoveListener{
	/**
	 * Stored in CrashHandler.current_classname in both onCreate and onResume.
	 */
	private String tag = "GroupChatSysMsgActivity";
	private App app;
	private LMBPullToRefreshListView lv;
    // 结果集  
    private List<NoticeList> noticeLists;
	private NoticeList noticeList;
	private List<NoticeList> tempNoticeLists;
	/**
	 * Page size, sent as the ps query parameter of each notice list request.
	 */
	private String ps = "25";
	/**
	 * Paging cursor: empty asks for the first page; after a parsed page it holds the nid of the
	 * last entry, so the next request continues after it. It is also posted with the clear
	 * request.
	 */
	private String last_id = "";
	private Button backBtn;
	private Button clearBtn;
	private GroupChatSysMsgAdapter groupChatSysMsgAdapter;
    private View moreView;  
    private LinearLayout progress_ll;
    private Button more_btn;
    /**
     * True until a first non-empty result installs the adapter; the load-more button forces it
     * false so later results only notify the existing adapter.
     */
    private boolean isFirstGetContent = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again in onResume so the crash handler names this screen after the user returns from
        // another one.
        CrashHandler.current_classname = tag;
        setContentView(R.layout.group_chat_system_msg);
        app = (App) getApplication();
        // 初始化控件
        initViews();
        // Only an extra "ref" equal to "push" resets the app-wide unread push count to 0; a
        // missing or different ref leaves it as it was, and any exception while reading the intent
        // is only printed.
        try {
        	if(getIntent().getExtras() != null){
        		if(getIntent().hasExtra("ref")){
        			//说明是从push通知栏跳过来的
        			String ref = getIntent().getStringExtra("ref");
        			Logcat.v("ref"+ref);
        			if("push".equals(ref))
        				app.pushSum = 0;	//将未读数改为0
        		}
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
    /**
     * 得到系统消息
     */
    public void getNoticeList(){
    	// noticeList blocks on network I/O, so it runs on a new thread; its boolean result goes
    	// back to the main thread as message 341 on success or 342 on failure, and the handler
    	// acts only on 341.
    	new Thread() {
			@Override
	    	public void run() {
			if(noticeList()){
				Message msg = Message.obtain();  
		        msg.what = 341;  
		        handler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();  
		        msg.what = 342;  
		        handler.sendMessage(msg);
				}
			}
		}.start();
    }
    /**
     * True while the list is touch-scrolled or flung, false when idle; written only by the scroll
     * listener.
     */
    private Boolean mBusy = false;
    /**
     * Guard so that reaching the end of the list starts only one page load at a time.
     */
    private Boolean isContentRefreshing = false;
    /**
     * Tracks the scroll state and starts loading the next page when the last row comes on screen.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 空闲状态
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			// 滚动状态
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			// 滑翔状态
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			}
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			// Besides the idle state, mBusy is also cleared when the visible range runs past the
			// adapter's count or when the top row is showing.
			if (groupChatSysMsgAdapter!=null&&
					(scrollState == SCROLL_STATE_IDLE || first + count > groupChatSysMsgAdapter
							.getCount() || first == 0)) {
				mBusy = false;
				view.getFirstVisiblePosition();
				view.getLastVisiblePosition();
			} 
			
			// 滑到最后一条时加载下一页
			if (groupChatSysMsgAdapter!=null && view.getLastVisiblePosition() == (view.getCount() - 1)&&!isContentRefreshing) {
				isContentRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// getNoticeList returns as soon as its own worker thread has started, so
						// the two lines after it run while the request is still in flight.
						getNoticeList();
						isContentRefreshing = false;
						hideProgress();
					}
				}).start(); 
			}

		}
	}
    /**
     * Created on the main thread, so handleMessage runs there and may touch views; it consumes the
     * results that getNoticeList posts.
     */
    private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what){
            case 341:          	
            	Logcat.v("noticeLists"+noticeLists.size());
                // The adapter is created only when something arrived, so an empty first page
                // leaves isFirstGetContent true and the next result tries again.
                if (isFirstGetContent) {
                	if (noticeLists.size()>0) {
                		groupChatSysMsgAdapter = new GroupChatSysMsgAdapter(GroupChatSysMsgActivity.this, noticeLists, GroupChatSysMsgActivity.this);
                		lv.setAdapter(groupChatSysMsgAdapter);
                		isFirstGetContent = false;
					}
				} else {
					// Later pages were appended to the same list the adapter already holds, so a
					// notify is enough; if notifying throws, a new adapter over that list is
					// attached instead.
					try {
						if (null != groupChatSysMsgAdapter) {
							groupChatSysMsgAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						if (noticeLists.size()>0) {
	                		groupChatSysMsgAdapter = new GroupChatSysMsgAdapter(GroupChatSysMsgActivity.this, noticeLists, GroupChatSysMsgActivity.this);
	                		lv.setAdapter(groupChatSysMsgAdapter);
						}
					}
				}
    			hideProgress();
    	        // An attached footer is removed once the list has an adapter; with no footer, one
    	        // is added only while the first load is still pending.
    	        if (moreView != null) {
    	        	if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
    	                lv.removeFooterView(moreView);
    				} else if (lv.getFooterViewsCount() == 0 && isFirstGetContent) {
    					lv.addFooterView(moreView); 
    		        }
    	        	if (!(noticeLists.size() >= 10) || noticeLists == null) {
    	        		lv.removeFooterView(lv);
    				}
    	        }
            break;
            }
        }  
    };
    
    /**
     * Pull-to-refresh entry point: it resets the cursor and both lists, then reloads the first
     * page on a background thread.
     */
    protected void OnReceiveData(String value) {
    	progress_ll.setVisibility(View.GONE);
    	runOnUiThread(new Runnable() { //只能在主线程中运行  
            public void run() {  
            	progress_ll.setVisibility(View.VISIBLE);
            }
    	});
    	// noticeList appends rather than replaces, so without this reset the refreshed page would
    	// be listed again after the old rows.
    	last_id = "";
    	noticeLists.clear();
    	tempNoticeLists.clear();
    	new Thread(new Runnable() {
			@Override
			public void run() {
				getNoticeList();
			}
		}).start(); 
	    // Ends the pull indicator at once; the progress overlay stands in for the load that is
	    // still pending.
	    lv.onRefreshComplete();
	}
    @Override
	protected void onStart() {
		super.onStart();
	}
    @Override  
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        CrashHandler.current_classname = tag;
        CmccDataStatistics.onStart(this);
        runOnUiThread(new Runnable() { //只能在主线程中运行  
            public void run() {  
            	progress_ll.setVisibility(View.VISIBLE);
            }
		});
    	last_id = "";
    	noticeLists.clear();
    	// Called directly on the main thread, because getNoticeList does its own threading.
    	getNoticeList();
    }
    @Override
    protected void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
    }
    @Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
    @Override  
    protected void onDestroy() {  
	        // Releases the drawables and child views under the root layout once the activity ends.
	        super.onDestroy();
	        unbindDrawables(findViewById(R.id.rl));
	        System.gc();  
    }  
    /**
     * Works depth first: children are unbound before the group's removeAllViews, because after
     * removal they could no longer be reached from here. Exceptions raised during the walk are
     * swallowed.
     */
    private void unbindDrawables(View view) {  
	        if (view.getBackground() != null) {  
	            view.getBackground().setCallback(null);  
	        }  
	        try{
	        if (view instanceof ViewGroup) {  
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {  
	                unbindDrawables(((ViewGroup) view).getChildAt(i));  
	            }  
	            ((ViewGroup) view).removeAllViews();  
	        }  
	        }catch(Exception ex){}
	        
    }  
	/**
	 * Can be called from worker threads: it moves to the main thread and hides the overlay 200 ms
	 * later through a Handler bound to the main looper.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() { // 只能在主线程中运行
					@Override
					public void run() {
						Handler x = new Handler();
						x.postDelayed(new Runnable() {
							@Override
							public void run() {
								progress_ll.setVisibility(View.GONE);
							}
						}, 200);
					}
				});
	}
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			this.finish();
		} else if (v == clearBtn){
			// No dialog is built once the activity is finishing, because the dialog needs a live
			// window.
			if (!isFinishing()) {
				try 
				{
					//以下代码类似弹出框  
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示").setMessage(("确定清空系统消息？")).setPositiveButton("确定", new DialogInterface.OnClickListener()
					{ 
						public void onClick(DialogInterface dialog, int which) 
						{
							// The clear request runs on a worker thread, and its result only
							// chooses which toast is shown. The list below is emptied and a new
							// adapter attached straight away on the main thread, without waiting
							// for the reply, so even a failed clear shows an empty list until the
							// next reload.
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (clearGroupChatHistoryMsg()) {
										 runOnUiThread(new Runnable() { 
								            	@Override 
								            	public void run() { 
								            		Toast.makeText(GroupChatSysMsgActivity.this, "清除系统消息成功!", Toast.LENGTH_SHORT).show();
								            		hideProgress();
								            	} 
								        });
									}else{
										 runOnUiThread(new Runnable() { 
								            	@Override 
								            	public void run() { 
								            		Toast.makeText(GroupChatSysMsgActivity.this, "清除系统消息失败!", Toast.LENGTH_SHORT).show();
								            		hideProgress();
								            	} 
								        });
									}
								}
							}).start();
							
							noticeLists.clear();
							groupChatSysMsgAdapter = new GroupChatSysMsgAdapter(GroupChatSysMsgActivity.this, noticeLists, GroupChatSysMsgActivity.this);
			                lv.setAdapter(groupChatSysMsgAdapter);
						} 
					}); 
					// Cancel only dismisses the dialog.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
						} 
					}); 
					builder.create().show();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}else {
			super.onClick(v);
		}
	};
	@Override
	protected void initViews() {
		noticeLists = new ArrayList<NoticeList>();
        tempNoticeLists = new ArrayList<NoticeList>();
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch while the overlay is visible, which blocks taps on
        // the list underneath.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        clearBtn = (Button) findViewById(R.id.group_chat_clear_btn);
        clearBtn.setOnClickListener(this);
        
        // Footer holding the load-more button; it is inflated once and then added or removed by
        // the handler.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);  
        more_btn = (Button) moreView.findViewById(R.id.bt_load); 
        more_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forcing this flag false makes the coming result only notify the adapter instead
				// of building a new one.
				isFirstGetContent = false;
				runOnUiThread(new Runnable() { //只能在主线程中运行  
			            public void run() {  
			            	progress_ll.setVisibility(View.VISIBLE);
			            }  
			    });
				getNoticeList();
			}
		});
    	lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
	    // A pull gesture goes through OnReceiveData, which resets paging and reloads from the
	    // start.
	    lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
	        public void onRefresh() {  
	        	
	        	OnReceiveData("");
	        }  
	    });  
	    lv.setDownStr("下拉加载更多群信息");
	    lv.setReleaseStr("松开加载");
	    lv.setOnMoveListener(this);
	    lv.setOnScrollListener(new MyOnScrollListener()); 
	}
	/**
     * 清除所有的群消息
     * @return true|false
     */
    public boolean clearGroupChatHistoryMsg(){
    	if (!Tools.isNetworkAvailable(GroupChatSysMsgActivity.this)) { //网络级
			runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
		            }  
		    });  
		} else {
			String uriAPI = Define.group_chat_host+"/msg/clear";
			
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("last_id", last_id);
				hashMap.put("type", "3");
				//request json
				String strResult = HttpRequest.sendPostRequest(GroupChatSysMsgActivity.this, uriAPI, hashMap);
				
				JSONObject jsonObject;
				try {
					// A reply that is not JSON returns false right away, skipping the hideProgress
					// call further down.
					jsonObject = new JSONObject(strResult);

				} catch (JSONException e) {
					// 非json格式,非法数据格式（一般为二进制或xml流）
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}

				// A missing ret, msg or timestamp key makes getString throw a JSONException, which
				// the general catch below turns into a toast of its message.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				jsonObject.getString("timestamp");

				if (ret.equalsIgnoreCase("0")) { //data is json format （Binding Entity）
					return true;
				} else { //回调msg,异常处理
					runOnUiThread(new Runnable() { //只能在主线程中运行  
			            public void run() {  
			            	Toast.makeText(GroupChatSysMsgActivity.this, msg, Toast.LENGTH_LONG).show();
			            }  
			    	});  
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, "请求超时", Toast.LENGTH_LONG).show();
		            }  
		    	});  
			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
		            }  
		    	});  
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	if(e.getMessage()!=null && e.getMessage().toString()!=null) {
		            		Toast.makeText(GroupChatSysMsgActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
		            	} else {
		            		Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
		            	}
		            }  
		    	});  
			}
			// Reached after a non-zero ret or a caught exception; the success return and the early
			// return on bad JSON skip it.
			hideProgress();
		}
    	return false;
    }
    /**
     * 消息申请加入群的处理:{"ret":0,"msg":"处理成功","timestamp":1376934262,"data":{"":{}}}
     * @return true|false
     */
    public boolean noticeProc(String nid,String is_pass){
    	if (!Tools.isNetworkAvailable(GroupChatSysMsgActivity.this)) { //网络级
			runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
		            }  
		    });  
		} else {
			String uriAPI = Define.group_chat_host+"/notice/proc?nid="+nid+"&is_pass="+is_pass;
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				//request json
				String strResult = HttpRequest.sendGetRequest(GroupChatSysMsgActivity.this, uriAPI, hashMap);
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);

				} catch (JSONException e) {
					// 非json格式,非法数据格式（一般为二进制或xml流）
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				jsonObject.getString("timestamp");

				if (ret.equalsIgnoreCase("0")) { //data is json format （Binding Entity）
					return true;
				}else if(ret.equalsIgnoreCase("3")){//该申请已被处理过了
					return true;
				} else { //回调msg,异常处理
					runOnUiThread(new Runnable() { //只能在主线程中运行  
			            public void run() {  
			            	Toast.makeText(GroupChatSysMsgActivity.this, msg, Toast.LENGTH_LONG).show();
			            }  
			    	});  
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, "请求超时", Toast.LENGTH_LONG).show();
		            }  
		    	});  

			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
		            }  
		    	});  
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	if(e.getMessage()!=null && e.getMessage().toString()!=null) {
		            		Toast.makeText(GroupChatSysMsgActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
		            	} else {
		            		Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
		            	}
		            }  
		    	});  
			}
			// Hides the overlay only on the failure paths that reach this point; the success
			// returns skip it.
			hideProgress();
		}
    	return false;
    }
    /**
     * 群系统消息列表，按last_id分页，结果追加到noticeLists
     * @return true|false
     */
    public boolean noticeList(){
    	if (!Tools.isNetworkAvailable(GroupChatSysMsgActivity.this)) { //网络级
			runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
		            }  
		    });  
			 // Notifying the adapter on failure paths makes the list redraw whatever noticeLists
			 // already holds.
			 runOnUiThread(new Runnable() { //只能在主线程中运行  
		          public void run() {  
		        	 if(groupChatSysMsgAdapter!=null){
		        		 groupChatSysMsgAdapter.notifyDataSetChanged();
		        	 }
		          }  
		   });  
		} else {
			String uriAPI = Define.group_chat_host+"/notice/list?last_id="+last_id+"&ps="+ps;
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				//request json
				String strResult = HttpRequest.sendPostRequest(GroupChatSysMsgActivity.this, uriAPI, hashMap);
				Logcat.v("strResult11");
				Logcat.v(strResult+"strResult");
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);

				} catch (JSONException e) {
					// 非json格式,非法数据格式（一般为二进制或xml流）
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						}
					});
					 runOnUiThread(new Runnable() { //只能在主线程中运行  
				          public void run() {  
				        	 if(groupChatSysMsgAdapter!=null){
				        		 groupChatSysMsgAdapter.notifyDataSetChanged();
				        	 }
				          }  
				   });  
					return false;
				}

				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				jsonObject.getString("timestamp");

				if (ret.equalsIgnoreCase("0")) { //data is json format （Binding Entity）
					try {
						// If a field is missing, the rest of the page is abandoned: entries parsed
						// so far stay in the list, and true is still returned below.
						JSONArray listArray = jsonObject.getJSONObject("data").getJSONArray("notice_list");
						Logcat.v("listArray.length()"+listArray.length());
						
						for (int i = 0; i < listArray.length(); i++) {
							NoticeList noticeList = new NoticeList();
							JSONObject temp_jsonObject = listArray.getJSONObject(i);
							String nid = temp_jsonObject.getString("nid");
							// The cursor moves before the other fields are read, so an entry whose
							// later field is missing still advances last_id past it.
							last_id = nid;
							String type = temp_jsonObject.getString("type");
							String fuid = temp_jsonObject.getString("fuid");
							String icon = temp_jsonObject.getString("icon");
							String state = temp_jsonObject.getString("state");
							String title = temp_jsonObject.getString("title");
							String content = temp_jsonObject.getString("content");
							String dateline = temp_jsonObject.getString("dateline");
							String gid = temp_jsonObject.getString("gid");
							noticeList.content = content;
							noticeList.dateline = dateline;
							noticeList.fuid = fuid;
							noticeList.gid = gid;
							noticeList.icon = icon;
							noticeList.nid = nid;
							noticeList.state = state;
							noticeList.title = title;
							noticeList.type = type;
							noticeLists.add(noticeList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
					// Returned even after a partial parse, so the handler always gets 341 once ret
					// is "0".
					return true;
				} else { //回调msg,异常处理
					// A non-zero ret shows the server's msg, then falls through to hideProgress
					// and false.
					runOnUiThread(new Runnable() { //只能在主线程中运行  
			            public void run() {  
			            	Toast.makeText(GroupChatSysMsgActivity.this, msg, Toast.LENGTH_LONG).show();
			            }  
			    	});  
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, "请求超时", Toast.LENGTH_LONG).show();
		            }  
		    	});  
				 runOnUiThread(new Runnable() { //只能在主线程中运行  
			          public void run() {  
			        	 if(groupChatSysMsgAdapter!=null){
			        		 groupChatSysMsgAdapter.notifyDataSetChanged();
			        	 }
			          }  
			   });  

			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
		            }  
		    	});  
				 runOnUiThread(new Runnable() { //只能在主线程中运行  
			          public void run() {  
			        	 if(groupChatSysMsgAdapter!=null){
			        		 groupChatSysMsgAdapter.notifyDataSetChanged();
			        	 }
			          }  
			   });  
				// Unlike the other catches, this one hides the overlay and returns here instead of
				// reaching the hideProgress call below.
				hideProgress();
				return false;
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() { //只能在主线程中运行  
		            public void run() {  
		            	if(e.getMessage()!=null && e.getMessage().toString()!=null) {
		            		Toast.makeText(GroupChatSysMsgActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
		            	} else {
		            		Toast.makeText(GroupChatSysMsgActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
		            	}
		            }  
		    	});  
				 runOnUiThread(new Runnable() { //只能在主线程中运行  
			          public void run() {  
			        	 if(groupChatSysMsgAdapter!=null){
			        		 groupChatSysMsgAdapter.notifyDataSetChanged();
			        	 }
			          }  
			   });  
			}
			hideProgress();
		}
    	return false;
    }
	/**
	 * Required by the move listener interface; move notifications are ignored here.
	 */
	@Override
	public void onMoveList(Boolean isShow) {
		
	}
}
