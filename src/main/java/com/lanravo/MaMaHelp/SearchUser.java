/*
 * Runs a paged user search against the server's /find/ endpoint and shows the results in a
 * pull-to-refresh list. onCreate reads the search text and origin tab from the Intent, wires the
 * views, then calls search(true) on a background thread. Pull-to-refresh, the footer load button
 * and scrolling to the bottom also start worker threads that call search: true fetches page one
 * afresh, false appends the next page. search does the request off the UI thread, fills the shared
 * list al with one map per user, and posts adapter, empty-page and footer updates back to the UI
 * thread. row_count keeps the server's total so that paging stops once al holds that many rows.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUser extends LmbBaseActivity implements OnClickListener
{
	private LMBPullToRefreshListView lv;
	private TextView showTV;
	private Button showBtn;
	private String tag = "SearchUser";
	/**
	 * Shared by the worker threads and the UI thread: one map per user, keyed by field name, read
	 * by MemberAdapterSimple; its size also picks the next page to request.
	 */
	ArrayList<HashMap<String,Object>> al = new ArrayList<HashMap<String,Object>>();
	private LinearLayout progress_ll;
	private int fontSize;
	private String search_content;
	private ImageView back;
	private RelativeLayout errorPageRL;
	private ImageView errorPageIV;
	private MemberAdapterSimple adapter;
	/**
	 * Total number of matches reported by the server as data_count; being static, it is shared by
	 * every instance of this activity.
	 */
	private static int row_count = 0;
	private Button more_btn;
	/**
	 * Set by the scroll listener so that only one scroll-triggered load runs at a time; the
	 * refresh and footer-button paths do not check it.
	 */
	private Boolean isRefreshing = Boolean.valueOf(false);
	private View moreView;
	private String fromTab;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		fontSize = Tools.dip2px(this, 18);
		
		setContentView(R.layout.search_topic);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		back = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		back.setOnClickListener(this);
		//获取值
		search_content = getIntent().getStringExtra("search_content");
		fromTab = getIntent().getStringExtra("fromTab");
		
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				OnReceiveData("");//刷新动作
				
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// Returning true consumes every touch while the progress overlay is showing, so the list
		// underneath stays inert until hideProgress hides it.
		progress_ll.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		//标题栏
		Button btnHeadBack = (Button) findViewById(R.id.head_back);
		btnHeadBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		TextView tvHeadTitle = (TextView) findViewById(R.id.head_title);
		tvHeadTitle.setText("搜索结果");
		
		//显示按钮
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		//显示文字
		showTV = (TextView) findViewById(R.id.error_show_tv);
		showTV.setOnClickListener(this);
		//错误页面设置背景
		errorPageIV = (ImageView) findViewById(R.id.error_page_iv);
		
		//设置加载更多视图
		moreView = LayoutInflater.from(this).inflate( R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				loadMoreDate();
			
			}
		
		});
		//数据加载
		new Thread(new Runnable()
		{
		      @Override
		      public void run()
		      {
		    	  search(true);
		      }
	    }).start();
		
		///List设置背景图
		Login.drawable_repeat(this, R.drawable.repeat_background, lv);
	}
	
	/**
	 * The string argument is ignored. onRefreshComplete runs right after the thread starts, not
	 * when data arrives, so the refresh header collapses before the list updates.
	 */
	protected void OnReceiveData(String string)
	{
			new Thread(new Runnable()
			{
			      @Override
			      public void run()
			      {
			    	  search(true);
			      }
		    }).start();
			lv.onRefreshComplete();
		
	}
	
	// 加载更多数据
	private void loadMoreDate()
	{
		// false makes search request the page after the rows already in al and append to them.
		new Thread(new Runnable()
				{
			      @Override
			      public void run()
			      {
			    	  search(false);
			      }
		    }).start();
	}
	/**
	 * Safe to call from worker threads, because the change is posted to the UI thread.
	 */
	private void hideProgress()
	{
		runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
								
					}
				});
	}
	
	
	
	/**
	 * Blocking call for worker threads only; every path returns false, and the result reaches the
	 * screen through the posted Runnables.
	 */
	private boolean search(Boolean isFirstGet)
	{
			// When offline, no request is sent and al and the adapter stay as they were.
			if (!Tools.isNetworkAvailable(SearchUser.this))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(SearchUser.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
			}
			else
			{
				
				final Exception e1;
				int alsize = 0;
				if(al != null)
				{
					alsize = al.size();
				}
				// Pages hold 25 rows and p is derived from rows already loaded: with 50 rows in
				// al, 50/25+1 gives page 3, while a first get forces alsize to 0 and so page 1.
				if(isFirstGet)
				{
					alsize = 0;
				}
				String uriAPI = Define.host+"/find/";
				try
				{
					LinkedHashMap<String, String> strParams = new LinkedHashMap<String, String>();
					strParams.put("s", search_content);
					strParams.put("t","3");
					strParams.put("p", (alsize/25+1)+"");
					strParams.put("ps", "25");
				
			
					String strResult = HttpRequest.sendPostRequest(this,uriAPI, strParams);
					Logcat.v(strResult);
					
					JSONObject jobj = null;
					try
					{
						// An unparseable response shows a busy message and returns without
						// touching the list.
						jobj = new JSONObject(strResult);
					}
					catch(JSONException e)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(SearchUser.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						});
						return false;
					}
				
					// getString throws if ret or msg is missing; that lands in the outer catch,
					// which shows the exception message.
					String ret = jobj.getString("ret");
					final String msg = jobj.getString("msg");
					if(ret.equalsIgnoreCase("0"))
					{
						row_count = jobj.getJSONObject("data").getInt("data_count");
						try
						{
							if(isFirstGet)
							{
								// Old rows are cleared only after a successful response, so a
								// failed refresh leaves the previous results in place.
								al.clear();
							}
							
							JSONArray datalist = jobj.getJSONObject("data").getJSONArray("data_list");
							for (int i = 0; i < datalist.length(); i++)
							{
								JSONObject jobj2 = datalist.getJSONObject(i);
								String nickname = jobj2.getString("nickname");
								String uid =  jobj2.getString("uid");
								String bangs =  jobj2.getString("bangs");
								String favorites =  jobj2.getString("favorites");
								String idolnum =  jobj2.getString("idolnum");
								String fansnum =  jobj2.getString("fansnum");
								String signature =  jobj2.getString("signature");
								// The signature goes through EmojiUtils.convertTag and then
								// Html.fromHtml with emojiGetter as image getter, so the map
								// stores a Spanned that the adapter can display directly.
								signature = EmojiUtils.convertTag(this,signature);
								final Spanned signature_spanned = Html.fromHtml(signature, emojiGetter, null);
								String face = jobj2.getString("face");
								String bbtype = jobj2.getString("bbtype");
								String bbbirthday = jobj2.getString("bbbirthday");

								// optString yields an empty string for a missing key, so these
								// three fields are optional; a missing required field above throws
								// and the inner catch shows msg, keeping rows added before it.
								String usertype = jobj2.optString("usertype");
								String userlv = jobj2.optString("lv");
								String lvicon = jobj2.optString("lvicon");
								HashMap<String,Object> map = new HashMap<String, Object>();
								map.put("usertype", usertype);
								map.put("nickname", nickname);
								map.put("uid", uid);
								map.put("bangs", bangs);
								map.put("favorites", favorites);
								map.put("idolnum", idolnum);
								map.put("fansnum", fansnum);
								map.put("face", face);
								map.put("bbtype", bbtype);
								map.put("bbbirthday", bbbirthday);
								map.put("signature", signature_spanned);
								map.put("fromTab", fromTab);
								map.put("lv", userlv);
                                map.put("lvicon", lvicon);
								
								al.add(map);
							}
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The first load builds a new adapter over al; later loads
									// share the same list object, so notifying is enough.
									if(isFirstGet)
									{
										adapter = new MemberAdapterSimple(SearchUser.this,al,lv, R.layout.member_list_item_simple, new String[]
												{ "title" }, new int[]
												{ R.id.title_tv });
										lv.setAdapter(adapter);
										hideProgress();
									}
									else
									{
										adapter.notifyDataSetChanged();
										hideProgress();
									}
									try
									{
										// An empty result shows the error page with the query cut
										// to 5 characters plus "...", e.g. an 8-character query
										// shows its first 5; the retry button is hidden.
										if(al.size() <= 0)
										{
											String search_show = search_content;
											if(search_show.length() > 5)
											{
												search_show = search_show.substring(0, 5) + "..."; 
											}
											errorPageRL.setVisibility(View.VISIBLE);
											errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_search_null_bg"));
											showBtn.setVisibility(View.GONE);
											showTV.setText(search_show+"还没有来到辣妈帮");
										}
										else
										{
											errorPageRL.setVisibility(View.GONE);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

								}
							});

							//判断是否显示加载更多
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The footer is removed once al reaches row_count and added
									// only on a first load that is short of it. Example: with
									// row_count 60, page one gives 25 rows and adds the footer;
									// after page three al holds 60 and it is removed.
									if (moreView != null)
									{
										if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count )
										{
											lv.removeFooterView(moreView);
										}
										else if(lv.getFooterViewsCount() == 0 &&  isFirstGet && al.size() <  row_count)
										{
											lv.addFooterView(moreView);
										}
									}
								}
							});
							
						}
						catch (JSONException e)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(SearchUser.this, msg, Toast.LENGTH_LONG).show();
									hideProgress();
								}
							});
						}
	
	
					}
					else if (ret.equals("100001"))  //未登录
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(SearchUser.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						startActivity(new Intent(SearchUser.this,Login.class));
					}
					else
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(SearchUser.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}
				}
				catch (Exception e)
				{
					// Copied into the final e1 so the Runnable can capture it; its message is
					// shown when present, otherwise a generic failure string.
					e1 = e;
					e1.printStackTrace();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(e1.getMessage() != null && e1.getMessage().toString() != null)
							{
								Toast.makeText(SearchUser.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(SearchUser.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
							}
							hideProgress();
						}
					});
				} 
			}
		return false;
	}
	/**
	 * On any scroll-state change while the last row is visible and the server has more rows, loads
	 * the next page on a worker thread.
	 */
	class MyOnScrollListener implements OnScrollListener
			{
			
				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
				{
				}
			
				@Override
				public void onScrollStateChanged(AbsListView view, int arg1)
				{
					// 判断滚动到底部
					if (adapter != null
							&& view.getLastVisiblePosition() == (view.getCount() - 1)
							&& al.size() < row_count 
							&& !isRefreshing)
					{
						isRefreshing = true;
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								search(false);

								// Reset only after search returns, which is safe because search
								// runs synchronously within this thread.
								isRefreshing = Boolean.valueOf(false);
								hideProgress();
							}
						}).start();
					}
				}
			
			}
	@Override
	protected void initViews()
	{
		
	}
	@Override
	public void onClick(View v)
	{
		// Every branch finishes the activity; clicks on showBtn and showTV reach this method but
		// do nothing.
		if(v == back)
		{
			if(fromTab != null)
			{
				if(fromTab.equals("关注"))
				{
					finish();
				}
				else if(fromTab.equals("我的帮"))
				{
					finish();
				}
				else if(fromTab.equals("我的"))
				{
					finish();
				}
				else if(fromTab.equals("广场"))
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
		
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When opened from a tab, back returns false without calling super, so this activity's
		// default back handling is skipped and the back image is the way out.
		if(fromTab != null)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				return false;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		// CMCC statistics are tracked only when the screen was not opened from a tab; onStop
		// mirrors this check.
		if(fromTab == null)
		{
			CmccDataStatistics.onStart(this);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if(fromTab == null)
		{
			CmccDataStatistics.onStop(this);
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaches drawables and child views from the root layout on teardown so they do not keep
		// references to this activity.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			// Clearing the callback unhooks the background drawable from its view.
			view.getBackground().setCallback(null);;
		}
		// The empty catch lets teardown continue, for instance when an AdapterView rejects
		// removeAllViews with UnsupportedOperationException.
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
		}
		catch (Exception e) {}
	}

}
