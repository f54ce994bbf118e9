/*
 * Shows a three-column waterfall of pictures for the board id passed as the intent extra "bid",
 * fetching pages of 25 from the server on a background executor and placing each picture in
 * whichever column is currently shortest. getItemList parses each page, scales every item to its
 * column width, updates running column heights and hands view work to AddImage on the UI thread.
 * The stored offsets later let onScrollChanged load bitmaps only for items overlapping the visible
 * area and clear the others. Pull-to-refresh and the load-more button rerun the fetch, and
 * touch-swallowing overlays block input while a request is in flight.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bang_pic_water_fall extends LmbBaseActivity implements View.OnClickListener,ElasticScrollView.ScrollViewListener{
	/**
	 * One map per loaded item in fetch order, holding the server fields plus computed real_height,
	 * absoult_height (the column's pixel height before the item) and, once AddImage's UI-thread
	 * work runs, image_view.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	/**
	 * InitLayout pads only indices 0 to 2 and getItemList tracks exactly three heights, so
	 * changing this count needs matching changes there.
	 */
	private int column_count = 3;
	private LinearLayout waterfall_container;
	/**
	 * Screen width divided by the column count with integer division, e.g. 1080 px / 3 = 360 px
	 * per column.
	 */
	private long itemWidth;
	private Display display;
	private ArrayList<LinearLayout> waterfall_items;
	private ElasticScrollView waterfall_scroll;
	private String bid;
	/**
	 * Running pixel heights of columns 0, 1 and 2; each grows by an item's scaled height plus the
	 * 8dp bottom margin AddImage gives it, and InitLayout resets them to zero.
	 */
	private long line_height_1 = 0;
	private long line_height_2 = 0;
	private long line_height_3 = 0;
	private Animation mAnimation;
	private Button load_more;
	private Button showBtn;
	private RelativeLayout errorPageRL;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	private ImageView back;
	private String tag = "Bang_pic_water_fall";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Tells the crash handler which screen is active; onResume sets it again when the user
		// returns here.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.bang_pic_water_fall);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("帮美图");
		back = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		back.setOnClickListener(this);
		bid = getIntent().getStringExtra("bid");
		load_more = (Button)findViewById(R.id.load_more);
		load_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		showBtn = (Button)findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// swallow touches while the progress overlay is shown
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		display = getWindowManager().getDefaultDisplay();
		itemWidth = display.getWidth()/column_count;
		waterfall_scroll = (ElasticScrollView) findViewById(R.id.waterfall_scroll);
		waterfall_scroll.setScrollViewListener(this);
		// Refresh empties the container and rebuilds the columns before refetching page 1, so
		// views from the old list never sit in the new column layouts.
		waterfall_scroll.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(Bang_pic_water_fall.this,circleBtn, mAnimation);
				load_more.setVisibility(View.GONE);
				waterfall_container.removeAllViews();
				InitLayout();
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						getItemList(bid,true);
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waterfall_scroll.onRefreshComplete();
					}
				});
				hideProgress();
			}
		});
		// The first page is fetched off the UI thread; hideProgress runs after getItemList
		// returns, hiding both overlays whatever the result.
		InitLayout();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getItemList(bid,true);
				hideProgress();
			}
		});
	}
	/**
	 * Rebuilds the column layouts, each itemWidth wide, with 8dp padding on the screen-edge side
	 * and 4dp on inner sides, and zeroes the column heights so getLine starts from an empty grid.
	 */
	private void InitLayout(){
		line_height_1 = 0;
		line_height_2 = 0;
		line_height_3 = 0;
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams((int) itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(i==0){
				itemLayout.setPadding(Tools.dip2px(getApplicationContext(), 8), Tools.dip2px(getApplicationContext(), 8), Tools.dip2px(getApplicationContext(), 4), Tools.dip2px(getApplicationContext(), 8));
			}else if(i==1){
				itemLayout.setPadding(Tools.dip2px(getApplicationContext(), 4), Tools.dip2px(getApplicationContext(), 8), Tools.dip2px(getApplicationContext(), 4), Tools.dip2px(getApplicationContext(), 8));
			}else if(i==2){
				itemLayout.setPadding(Tools.dip2px(getApplicationContext(), 4), Tools.dip2px(getApplicationContext(), 8), Tools.dip2px(getApplicationContext(), 8), Tools.dip2px(getApplicationContext(), 8));
			}
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
	}
	/**
	 * getItemList gets false here, so it derives the next page number from how many items al
	 * already holds.
	 */
	private void loadMoreDate(){
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(Bang_pic_water_fall.this,circleBtn, mAnimation);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getItemList(bid,false);
				hideProgress();
			}
		});
	}
	/**
	 * The Handler is created inside runOnUiThread because new Handler() binds to the calling
	 * thread's looper, which executor threads lack; both overlays are then hidden 200 ms later.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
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
	 * Called from the executor thread, so all view work is posted to the UI thread; the item is
	 * sized to the pixel width and height computed by getItemList and gets an 8dp bottom margin,
	 * matching the 8dp added to that column's height.
	 */
	private void AddImage(final String fileUrl,final int columnIndex,final long width,final long height,
			final String pid,final int floor,final HashMap<String, Object> map){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout rl = (RelativeLayout) LayoutInflater.from(Bang_pic_water_fall.this).inflate(R.layout.bang_pic_waterfallitem, null);
				final ImageView item = (ImageView) rl.findViewById(R.id.waterfall_image);
				ImageView pic_frame_iv = (ImageView) rl.findViewById(R.id.pic_frame_iv);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)width,(int) height);
				param.setMargins(0, 0, 0, Tools.dip2px(getApplicationContext(), 8));
				rl.setLayoutParams(param);
				RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				item.setLayoutParams(param1);
				pic_frame_iv.setLayoutParams(param1);
				waterfall_items.get(columnIndex).addView(rl);
				rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						TopicDetailActivity.startTopicDetailAct(Bang_pic_water_fall.this, pid, floor, 21);
					}
				});
				// Keeps the ImageView in the item's map so onScrollChanged can later set or clear
				// its bitmap.
				map.put("image_view", item);
				// The bitmap is loaded without binding to a view and applied in the callback to
				// the captured ImageView.
				imageLoader.loadImage(fileUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						item.setImageBitmap(loadedImage);
					}
				});
			}
		});
	}
	// picks the shortest column, preferring the leftmost on ties
	private int getLine(Long height){
		// Starts at column 0 and moves only when column 0 is strictly taller than another: heights
		// 100, 80, 80 give 1 because column 1 is tested before column 2, while 80, 80, 90 give 0.
		int i = 0;
		if(line_height_1 > line_height_2 || line_height_1 > line_height_3){
			if(line_height_2 <= line_height_1 && line_height_2 <= line_height_3){
				i = 1;
			}else if(line_height_3 <= line_height_1 && line_height_3 <= line_height_2){
				i = 2;
			}
		}
		return i;
	}
	/**
	 * Runs on an executor thread and touches views only through runOnUiThread, apart from finish
	 * and startActivity on the login-expired path. The page number is count/25 + 1, with count
	 * forced to 0 on a first get: 50 items already loaded gives p = 3.
	 */
	private Boolean getItemList(String bid,Boolean isFirstGet){
		try {
			if(!Tools.isNetworkAvailable(this)){
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Bang_pic_water_fall.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int count = 0;
		if(al!=null){
			count = al.size();
		}
		if(isFirstGet)count = 0;
		String uriAPI = Define.host+"/like/falls";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("bid", bid);
			hashMap.put("p", (count/25 + 1)+"");
			hashMap.put("ps", "25");
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Bang_pic_water_fall.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// ret "0" means success, "100001" means not logged in or the session timed out, and
			// any other code shows the server's msg.
			if (ret.equalsIgnoreCase("0")) {
				try {
					// A first get replaces the list, so indices in al restart at 0 along with the
					// freshly rebuilt columns.
					if (isFirstGet) {
						al.clear();
					}
					JSONArray array = jsonObject.getJSONArray("data");
					final int arrayCount = array.length();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject1 = array.getJSONObject(i);
						String title = jsonObject1.getString("title");
						String tbwall = jsonObject1.getString("tbwall");
						long tbwidth = jsonObject1.getLong("tbwallwidth");
						long tbheight = jsonObject1.getLong("tbwallheight");
						String pid = jsonObject1.getString("pid");
						int floor = jsonObject1.getInt("floor");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("pid", pid);
						map.put("title", title);
						map.put("tbwall", tbwall);
						map.put("tbwidth", tbwidth);
						map.put("tbheight", tbheight);
						map.put("floor", floor);
						long real_width=0,real_height=0;
						int line = getLine(tbheight);
						switch (line) {
						case 0:
							// Outer columns take 6dp and the middle column 4dp off itemWidth; the
							// height keeps the picture's aspect with integer division, e.g.
							// 200x300 scaled to width 340 gives 300*340/200 = 510.
							real_width = itemWidth-Tools.dip2px(getApplicationContext(),6);
							real_height = tbheight*real_width/tbwidth;
							map.put("real_height", real_height);
							// Records the column height before this item is added, which is the
							// item's top offset within its column.
							map.put("absoult_height", line_height_1);
							line_height_1 = line_height_1 + real_height + Tools.dip2px(getApplicationContext(),8);
							break;
						case 1:
							real_width = itemWidth-Tools.dip2px(getApplicationContext(),4);
							real_height = tbheight*real_width/tbwidth;
							map.put("real_height", real_height);
							map.put("absoult_height", line_height_2);
							line_height_2 = line_height_2 + real_height + Tools.dip2px(getApplicationContext(),8);
							break;
						case 2:
							real_width = itemWidth-Tools.dip2px(getApplicationContext(),6);
							real_height = tbheight*real_width/tbwidth;
							map.put("real_height", real_height);
							map.put("absoult_height", line_height_3);
							line_height_3 = line_height_3 + real_height + Tools.dip2px(getApplicationContext(),8);
							break;
						default:
							break;
						}
						al.add(map);
						// AddImage gets the same column index, so the view lands in the column
						// whose height was just updated.
						AddImage(tbwall, line, real_width, real_height, pid,floor,map);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A full page of 25 means more may exist, so load more is shown; a
							// shorter page hides it.
							if(arrayCount == 25){
								load_more.setVisibility(View.VISIBLE);
							}else {
								load_more.setVisibility(View.GONE);
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(ret.equals("100001")){
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Bang_pic_water_fall.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				// Closes this screen and opens Login so the user can sign in again.
				finish();
				this.startActivity(new Intent(this,Login.class));
			} else {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Bang_pic_water_fall.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (final Exception e) {
			// Only exceptions with a null message produce a toast; the rest are just printed.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(e.getMessage()==null)Toast.makeText(Bang_pic_water_fall.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v==back){
			finish();
		}
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the view tree from the root layout after super.onDestroy so background drawables
		// stop referencing their views.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	private void unbindDrawables(View view) {
		// Clearing the callback detaches the drawable from this view; children are handled
		// depth-first before removeAllViews empties the group.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// Exceptions are swallowed because some ViewGroup subclasses, such as AdapterView, throw
		// on removeAllViews.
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
	// loads images intersecting the visible area and clears the rest
	@Override
	public void onScrollChanged(ElasticScrollView scrollView, int y) {
		// Each item's column offset is compared with the scroll view's visible rectangle; the
		// branches cover an item cut by the top edge, fully inside, cut by the bottom edge, or
		// spanning the whole view. For example, with top 1000 and bottom 1800, an item at 900 with
		// height 300 ends at 1200 and takes the first branch.
		Rect r = new Rect();
		waterfall_scroll.getLocalVisibleRect(r);
		int top = r.top;
		int bottom = r.bottom;
		for (int i = 0; i < al.size(); i++) {
			if(!al.get(i).containsKey("absoult_height"))continue;
			final long absoult_height = (Long) al.get(i).get("absoult_height");
			final ImageView image = (ImageView) al.get(i).get("image_view");
			final String fileUrl = (String) al.get(i).get("tbwall");
			final long real_height = (Long) al.get(i).get("real_height");
			if((absoult_height < top && ((absoult_height + real_height) <= bottom && (absoult_height + real_height) > top))){
				imageLoader.loadImage(fileUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						image.setImageBitmap(loadedImage);
					}
				});
			}else if (absoult_height >= top && (absoult_height + real_height) <= bottom) {
				imageLoader.loadImage(fileUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						image.setImageBitmap(loadedImage);
					}
				});
			}else if (absoult_height >= top && absoult_height < bottom && (absoult_height + real_height) >= bottom) {
				imageLoader.loadImage(fileUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						image.setImageBitmap(loadedImage);
					}
				});
			}else if (absoult_height <= top && (absoult_height + real_height) >= bottom) {
				imageLoader.loadImage(fileUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						image.setImageBitmap(loadedImage);
					}
				});
			}else{
				// Items wholly outside the visible range drop the ImageView's reference to their
				// bitmap.
				image.setImageDrawable(null);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
		// MobclickAgent onResume here pairs with onPause below, and the CmccDataStatistics onStart
		// call pairs with onStop in onStop.
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
