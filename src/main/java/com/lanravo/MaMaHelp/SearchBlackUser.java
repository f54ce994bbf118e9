/*
 * Shows the users returned by a "/find/" search for the text passed in the "search_content" intent
 * extra, and lets each listed user be added to or removed from a blacklist. Network calls run on
 * plain background threads: search fetches 25 rows per page into the shared list al, and do_black
 * posts the toggle for one row, and both post their view updates through runOnUiThread. The first
 * load and pull-to-refresh restart from page 1, while the footer button and scrolling to the
 * bottom append the next page until al holds row_count rows. The adapter reads each row map to
 * pick which blacklist button to show, and do_black flips that map's beblacklist value after a
 * successful call.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBlackUser extends LmbBaseActivity implements OnClickListener {
	/**
	 * One map per user with the keys nickname, uid, face, bbtype, bbbirthday and beblacklist; the
	 * adapter is built over this same list, so appending to it and calling notifyDataSetChanged
	 * shows new pages.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String,Object>>();
	private LMBPullToRefreshListView lv;
	private Local_black_list_Adapter adapter;
	private ClickScreenToReload mClickScreenToReload;
	
	//加载更多数据
	private View moreView;
	//搜索内容
	private String search_content;
	//保存数据总行数
	private static int row_count;
	
	// 是否正在刷新数据
	private Boolean isRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, so this comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.search_topic);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("搜索结果");

	    search_content = this.getIntent().getStringExtra("search_content");
	    lv = (LMBPullToRefreshListView) this.findViewById(R.id.lv);
		// Pull-to-refresh reloads from page 1 through OnReceiveData.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData();
			}
		});

		lv.setOnScrollListener(new MyOnScrollListener());
	    
	    mClickScreenToReload=getClickToReload();

		// Inflated against lv only to get list layout params, not attached; search adds it as a
		// footer when the first page holds fewer rows than row_count.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, lv, false);
		Button bt = (Button) moreView.findViewById(R.id.bt_load);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {loadMoreDate();}
		});

	    // The loading overlay stays up until search calls hideProgress on one of its result or
	    // error paths.
	    mClickScreenToReload.setLoading();
		mClickScreenToReload.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {public void run() {search(true);}}).start();
		
		Login.drawable_repeat(this, R.drawable.repeat_background, lv);
	}
	
    protected void OnReceiveData() {

		mClickScreenToReload.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {public void run() {search(true);}}).start();
		// The pull header is reset right away, before the background search finishes; the overlay
		// shown above is what marks the pending load.
		lv.onRefreshComplete();
	}
	
    /**
     * Runs when the footer button is tapped; search(false) works out the next page from how many
     * rows al already holds.
     */
    private void loadMoreDate(){
		new Thread(new Runnable() {public void run() {search(false);}}).start();
	}

	private void hideProgress() {
		mClickScreenToReload.setVisibility(View.GONE);
	}

	/**
	 * 通过网络获取数据
	 * @param isFirstGet	首次获取/下拉刷新
	 * @return 始终为 false
	 */
	private Boolean search(Boolean isFirstGet) {
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		String http_url;
		Integer page = 1;
		// On a follow-up fetch the page comes from rows already loaded: with 50 rows, 50 / 25 + 1
		// gives page 3, and with 30 rows integer division gives 30 / 25 + 1 = 2.
		if(al != null && al.size() != 0 && !isFirstGet) {
			page = al.size() / 25 + 1;
		}
		http_url = BaseDefine.host + "/find/";
		try{
			LinkedHashMap<String, String> lparams = new LinkedHashMap<String, String>();
			lparams.put("s",search_content);
			lparams.put("t",""+3);
			if(isFirstGet){
				lparams.put("p","1");
			} else {
				lparams.put("p",""+page);
			}
			// The page size sent here matches the divisor 25 used to compute page above.
			lparams.put("ps","25");
			String result = HttpRequest.sendPostRequestWithMd5(this,http_url, lparams);
			
			JSONObject baseObject;
			try {
				baseObject = new JSONObject(result);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			// getString throws if ret or msg is absent, which lands in the outer catch and shows
			// that exception's message.
			String ret = baseObject.getString("ret");
			final String msg = baseObject.getString("msg");
			if(ret.equalsIgnoreCase("0")){
				
				// data_count is read before the rows are parsed and drives both the footer rules
				// below and the scroll listener's stop condition.
				row_count = baseObject.getJSONObject("data").getInt("data_count");
				
				// Clearing only on a first load or refresh is what makes later pages append to the
				// rows already shown.
				if(isFirstGet) {
					al.clear();
				}
				JSONArray ja;
				try {
					ja = baseObject.getJSONObject("data").getJSONArray("data_list");
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, msg, Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
					return false;
				}


				// A row that is not a JSON object ends the loop with the server's msg; rows added
				// before it stay in al but the adapter is not notified.
				for (int i = 0; i < ja.length(); i++) {
					
					try {

						JSONObject jo = ja.getJSONObject(i);
						String nickName = jo.optString("nickname");
						String uid = jo.optString("uid");
						String face = jo.optString("face");
						String bbtype = jo.optString("bbtype");
						int beblacklist = jo.optInt("beblacklist");
						Long bbbirthday = jo.optLong("bbbirthday");
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("beblacklist", beblacklist);
						hm.put("nickname", nickName);
						hm.put("uid", uid);
						hm.put("face", face);
						hm.put("bbtype", bbtype);
						hm.put("bbbirthday", bbbirthday);
						al.add(hm);
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
						return false;
					}
				}
				
				// A first load builds a new adapter over al and sets it on the list; later pages
				// only notify the existing adapter, which shares the same list.
				runOnUiThread(new Runnable() {
					public void run() {
						if (isFirstGet) {
							adapter = new Local_black_list_Adapter(com.lanravo.MaMaHelp.SearchBlackUser.this, al, lv, R.layout.search_black_list_item, new String[]{"title"}, new int[]{R.id.title_tv});
							lv.setAdapter(adapter);
							hideProgress();
						} else {
							adapter.notifyDataSetChanged();
							hideProgress();
						}
					}
				});
				// Once al holds at least row_count rows the load-more footer is removed; on a
				// first load it is added only while rows remain, e.g. 25 loaded of 60, and later
				// pages leave an existing footer in place until the total is reached.
				runOnUiThread(new Runnable() {
					public void run() {
						if (moreView != null) {
							if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count) {
								lv.removeFooterView(moreView);
							} else if (lv.getFooterViewsCount() == 0 && isFirstGet) {
								if (al.size() < row_count) {
									lv.addFooterView(moreView);
								}
							}
						}
					}
				});
			} else if (ret.equals("100001")){
				// When ret is "100001" a toast is shown, this activity finishes and the Login
				// screen is started.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				return false;
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		}catch(final Exception e){
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if(e.getMessage()!= null && e.getMessage().toString() != null){
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}


	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the view tree under R.id.rl before the activity goes away; see unbindDrawables.
		unbindDrawables(findViewById(R.id.rl));
		
		System.gc();
	}
	/**
	 * Walks the tree depth first, detaching each background drawable's callback so it no longer
	 * references its view, then empties every ViewGroup after its children; an exception stops the
	 * walk of that group and is ignored.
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
	/**
	 * 加入/移除 黑名单操作.
	 * block: 0:添加黑名单; 1:移除黑名单
	 * */
	private void do_black(final String fuid, final  int position, final int block){
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return ;
		}
		String http_url;
		http_url = BaseDefine.host + "/user/member/black";
		try{
			LinkedHashMap<String, String> lparams = new LinkedHashMap<String, String>();
			lparams.put("fuid",fuid);
			// act carries block unchanged, 0 or 1 as documented above.
			lparams.put("act",""+block);
			
			String result = HttpRequest.sendPostRequestWithMd5(this,http_url, lparams);
			
			JSONObject baseObject;
			try {
				baseObject = new JSONObject(result);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return;
			}
			String ret = baseObject.getString("ret");
			final String msg = baseObject.getString("msg");
			if(ret.equalsIgnoreCase("0")){
				runOnUiThread(new Runnable() {
					public void run() {
						// position is the index captured when the row was drawn; the map is
						// changed in place, so the activity's al sees the new value too.
						HashMap<String,Object> hashMap = (HashMap<String,Object>)adapter.getItem(position);
						
						if (block == 0) { // 添加黑名单
							hashMap.put("beblacklist", 1);
						} else { // 移除黑名单
							hashMap.put("beblacklist", 0);
						}
						adapter.notifyDataSetChanged();
						hideProgress();
					}
				});
			}else if (ret.equals("100001")){
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				return;
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		}catch(final Exception e){
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if(e.getMessage()!= null && e.getMessage().toString() != null){
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(com.lanravo.MaMaHelp.SearchBlackUser.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return;
	}
	@Override
	protected void initViews() {
	}
	@Override
	public void onClick(View arg0) {
	}
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Fires on a scroll state change when the last list position is visible and fewer rows
			// are loaded than row_count; getCount includes footer views, so a visible load-more
			// footer counts as the bottom.
			if (al != null && view.getLastVisiblePosition() == view.getCount() - 1  && al.size() < row_count) { // 当拉到底的时候
				if (!isRefreshing) { // 当前未处于刷新状态
					isRefreshing = true;
					mClickScreenToReload.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							search(false); // 获取数据
							// Cleared after search returns, whichever path it took, so scrolling
							// to the bottom again can retry a failed page.
							isRefreshing = false; // 获取数据结束
							hideProgress();
						}
					}).start();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
	
	
	/**
	 * SimpleAdapter inflates each row, and getView then fills the name, status line, avatar and
	 * blacklist buttons from the map at position.
	 */
	private class Local_black_list_Adapter extends SimpleAdapter {
		/**
		 * Shadows the activity's al; the constructor sets it to the list passed in, which is the
		 * one search fills.
		 */
		private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
		private Context mContext;
		private LMBPullToRefreshListView lv;
		
		private Local_black_list_Adapter(Context context, List<? extends Map<String, ?>> data, LMBPullToRefreshListView lv, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			al = data;
			mContext = context;
			this.lv = lv;
			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = super.getView(position, convertView, parent);
			final String nickName = (String) al.get(position).get("nickname");
			final String uid = (String) al.get(position).get("uid");
			final String face = (String) al.get(position).get("face");
			final String bbtype = (String) al.get(position).get("bbtype");
			final Long bbbirthday = (Long) al.get(position).get("bbbirthday");
			// Unboxed directly, so each row map must hold an Integer under this key, as search
			// puts one for every row.
			final int beblacklist = (Integer) al.get(position).get("beblacklist");

			TextView title = (TextView) row.findViewById(R.id.title_tv);

			TextView baobaoBirthday = (TextView)row.findViewById(R.id.baobaoBirthday_tv);
			final ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.ProgressBar);

			final Button join_black_list_button = (Button) row.findViewById(R.id.join_black_list_btn);//加入黑名单
			final Button cancel_black_list_button = (Button) row.findViewById(R.id.cancel_black_list_btn);//取消黑名单
			final ImageView black_icon_iv = (ImageView) row.findViewById(R.id.black_icon_iv);//黑名单图标
			// Visibility and listeners are set on every getView call, so a recycled row gets
			// buttons bound to this position and uid rather than those of the row it last showed.
			if (beblacklist == 0) {//如果不是黑名单, 则为加入黑名单
				black_icon_iv.setVisibility(View.GONE);
				join_black_list_button.setVisibility(View.VISIBLE);
				cancel_black_list_button.setVisibility(View.GONE);
				join_black_list_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickScreenToReload.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							public void run() {
								do_black(uid, position, 0);
							}
						}).start();
					}
				});
			} else {//如果是黑名单, 则为取消黑名单
				join_black_list_button.setVisibility(View.GONE);
				cancel_black_list_button.setVisibility(View.VISIBLE);
				black_icon_iv.setVisibility(View.VISIBLE);
				cancel_black_list_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickScreenToReload.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							public void run() {
								do_black(uid, position, 1);
							}
						}).start();
					}
				});
			}
			
			
			if(!StringUtils.isEmpty(nickName)) {
				title.setText(nickName);
			}

			// bbtype comes from optString, so a missing value is an empty string and falls to the
			// final branch, which clears the text.
			if(bbtype.equals("3")){  //宝宝
				final int secondColor = mContext.getResources().getColor(R.color.fense);

				// A birthday of 0, which optLong returns for a missing key, leaves the line blank.
				if(bbbirthday != null && bbbirthday > 0)
				{
					baobaoBirthday.setTextColor( secondColor );
					baobaoBirthday.setText("宝宝"+Tools.formatBaoBaoStampString(mContext,bbbirthday,false));
				}
				else
				{
					baobaoBirthday.setText("");
				}
			}
			else if(bbtype.equals("2")){  //孕妈
				final int mainColor = mContext.getResources().getColor(R.color.lanse);
				if(bbbirthday != null && bbbirthday > 0)
				{
					baobaoBirthday.setTextColor(mainColor);
					baobaoBirthday.setText("怀孕"+Tools.formatYuChangStampString(mContext,bbbirthday,false));
				}
				else
				{
					baobaoBirthday.setText("");
				}
			}
			else if(bbtype.equals("1")) //备孕中
			{
				baobaoBirthday.setTextColor(mContext.getResources().getColor(R.color.luse));
				baobaoBirthday.setText("备孕中");
			}
			else if(bbtype.equals("4")) //未婚
			{
				final  int mDepthBlue = mContext.getResources().getColor(R.color.depthBlack);
				baobaoBirthday.setTextColor(mDepthBlue);
				baobaoBirthday.setText("未婚");
			}
			else if(bbtype.equals("0")) //其他
			{
				final  int mDepthBlue = mContext.getResources().getColor(R.color.depthBlack);
				baobaoBirthday.setTextColor(mDepthBlue);
				baobaoBirthday.setText("其他");
			}
			else
			{
				baobaoBirthday.setText("");
			}
			final ImageView touXiang=(ImageView) row.
					findViewById(R.id.member_touXiang);
			// A face equal to BaseDefine.host is handled like an empty one and shows the default
			// head.
			if(face != null && face.length() > 0 && !face.equals(BaseDefine.host)) {

				// The uid tag lets the load callback find whichever view in lv currently carries
				// this user's tag, even if this row was recycled meanwhile.
				touXiang.setTag(uid);
				progressBar.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(face)) {
					touXiang.setImageResource(R.drawable.default_user_head);
					progressBar.setVisibility(View.GONE);
				} else {
					imageLoader.loadImage(face, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ImageView imageView = (ImageView) lv.findViewWithTag(uid);
							if (imageView != null) {
								if (loadedImage != null) {
									imageView.setImageBitmap(loadedImage);
								} else {
									imageView.setImageResource(R.drawable.default_user_head);
								}
							}
							// touXiang, the view captured when getView ran, is set as well as the
							// tagged view found above.
							if (loadedImage == null) {
								touXiang.setImageResource(R.drawable.default_user_head);
							} else {
								touXiang.setImageBitmap(loadedImage);
							}
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			} else {
				touXiang.setTag(uid);
				touXiang.setImageResource(R.drawable.default_user_head);
				progressBar.setVisibility(View.GONE);
			}
			
			// Tapping anywhere on the row opens that user's page through MineActivity, passing -1
			// as the last argument.
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MineActivity.startInstance(mContext,uid,-1);
				}
			});

			return row;
		}
	}
}
