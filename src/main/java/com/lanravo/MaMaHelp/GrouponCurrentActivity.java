/*
 * Shows a paged list of GrouponBrand items that can be filtered by a tag chosen from a title
 * popup. Each load starts a new thread that runs getGroupon, which builds a request from the page
 * number p and tag myTag. getGroupon parses the JSON reply into tempGrouponBrands and refills the
 * popup's tag names. The handler then copies those items into grouponBrands on the UI thread and
 * either builds a new adapter or refreshes the existing one. Pull-to-refresh, a tag pick and the
 * retry button reset to page 1; the footer button and scrolling to the bottom request the next
 * page.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.GrouponCurrentAdapter;
import com.lanravo.base.domain.GrouponBrand;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.Mall.adapter.SortPwAdapter;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponCurrentActivity extends LmbBaseActivity implements View.OnClickListener {
	private String tag = "GrouponCurrentActivity";
	private LMBPullToRefreshListView lv;
	private List<GrouponBrand> grouponBrands;
	/**
	 * Static, so it is shared by every instance; true while the list is touch-scrolled or flung
	 * and false once it is idle.
	 */
	public static Boolean mBusy = false;
	/**
	 * Set while a bottom-of-list page request is being started, so repeated scroll events do not
	 * start several at once.
	 */
	private Boolean isRefreshing = false;
	/**
	 * Page number sent as the p parameter; it starts at 1 and is reset to 1 by every reload path.
	 */
	private int p = 1;
	private ImageView backIV,myGrouponIV,arrowIV;
	private GrouponCurrentAdapter grouponCurrentAdapter;
	/**
	 * Staging list filled by getGroupon on the worker thread and emptied into grouponBrands by the
	 * handler.
	 */
	private List<GrouponBrand> tempGrouponBrands;
	private View moreView;
	private Button more_btn;
	private ImageButton circleBtn;
	private Animation mAnimation;
	public int screenWidth,screenHeight;
	/**
	 * Target width for the brand picture, set in onCreate to the screen width minus
	 * Tools.dip2px(this, 105).
	 */
	private int temp_wdith;
	/**
	 * When true, the handler creates a new adapter and may add the footer; when false, it only
	 * calls notifyDataSetChanged.
	 */
	private boolean isFirstGetContent;
	private LinearLayout initProgressLL;
	private LinearLayout progress_ll,titleNameLL;
	private TextView newsTV,titleNameTV;
	/**
	 * Tag names for the popup: index 0 is the fixed "all" entry and indexes 1..n come from the
	 * reply's tags object.
	 */
	private String[] titleNameAL;
	private PopupWindow pw;
	private ListView titleNameLV;	
	/**
	 * Sent as the tag parameter; "-1" selects all tags, otherwise it holds the chosen popup
	 * position.
	 */
	private String myTag="-1";
	private Button showBtn;
	private RelativeLayout errorPageRL;
	SharedPreferences sp;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Records this activity's tag in CrashHandler; onResume sets it again when the activity
        // returns to the foreground.
        CrashHandler.current_classname=tag;
		setContentView(R.layout.groupon_current);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth(); 
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		temp_wdith=screenWidth-Tools.dip2px(this, 105);
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
		// Must be true before the first load so that the handler creates the adapter and adds the
		// footer.
		isFirstGetContent=true;
		loadGroupon();
	}
	
	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
        CrashHandler.current_classname=tag;
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
	}

	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
		// Dismisses the tag popup so it is not left showing while the activity is paused.
		if (pw!=null&&pw.isShowing()) {
			pw.dismiss();
		}
	}

	protected void onStop() {
		super.onStop();
        CmccDataStatistics.onStop(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		errorPageRL=(RelativeLayout)findViewById(R.id.error_page_rl);
		showBtn=(Button)findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		// Both lists are created here, before any load runs, because the handler and getGroupon
		// use them without creating them.
		grouponBrands=new ArrayList<GrouponBrand>();
		tempGrouponBrands=new ArrayList<GrouponBrand>();
		progress_ll=(LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// swallow touches while the loading overlay is shown
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// circleBtn is the view that every reload path passes to Tools.startCircleLoading.
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL=(LinearLayout)findViewById(R.id.init_progress_ll);
		// The initial overlay is shown until the first load ends; like progress_ll, it consumes
		// every touch, and hideProgress hides both.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backIV=(ImageView)findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		// Footer row with a button that loads the next page; the handler adds it to lv or removes
		// it.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button)moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new View.OnClickListener() {
			
			// Fetches the next page and keeps the rows already shown; the staging list is cleared
			// first so that only the new page is merged.
			public void onClick(View v) {
				isFirstGetContent=false;
				p=p+1;
				tempGrouponBrands.clear();
				loadGroupon();	
			}
		});
		titleNameTV=(TextView)findViewById(R.id.title_name_tv);
		myGrouponIV=(ImageView)findViewById(R.id.my_groupon_iv);
		myGrouponIV.setOnClickListener(this);
		titleNameLL=(LinearLayout)findViewById(R.id.title_name_ll);
		titleNameLL.setOnClickListener(this);
		// Both titleNameLV and lv are looked up by R.id.lv here; the first time the popup opens,
		// titleNameLV is reassigned to the popup's list.
		titleNameLV=(ListView)findViewById(R.id.lv);
		arrowIV=(ImageView)findViewById(R.id.arrow_iv);
		lv = (LMBPullToRefreshListView)findViewById(R.id.lv);
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {	
				// The argument is ignored; OnReceiveData always reloads from page 1.
				OnReceiveData("");				
			}
		});
		lv.setOnScrollListener(new OnScrollListener());
	}
	/**
	 * Resets to page 1 and clears both lists before loading. onRefreshComplete runs right away,
	 * because loadGroupon only starts a thread and returns.
	 */
	protected void OnReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		p=1;
		isFirstGetContent=false;
		grouponBrands.clear();
		tempGrouponBrands.clear();
		loadGroupon();
		lv.onRefreshComplete();
	}
	
		/**
		 * Created during field initialisation, on the thread that builds the activity, so
		 * handleMessage runs there and may touch views. It receives 380 when getGroupon returned
		 * true and 381 when it returned false.
		 */
		private	 Handler handler = new Handler(){

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 380:
					errorPageRL.setVisibility(View.GONE);
					// Appends the staged page to grouponBrands, the list the adapter was given, so
					// notifyDataSetChanged is enough on later loads.
					if(tempGrouponBrands!=null&&tempGrouponBrands.size()!=0){
						for (int i = 0; i < tempGrouponBrands.size(); i++) {
							grouponBrands.add(tempGrouponBrands.get(i));
						}
						tempGrouponBrands.clear();
					}
					if(isFirstGetContent){
						grouponCurrentAdapter = new GrouponCurrentAdapter(GrouponCurrentActivity.this, GrouponCurrentActivity.this,grouponBrands,screenWidth,screenHeight);
						lv.setAdapter(grouponCurrentAdapter);
					}else {
						if(grouponCurrentAdapter!=null){
							grouponCurrentAdapter.notifyDataSetChanged();
						}
					}
					// Footer handling: if footers exist and an adapter is set, moreView is
					// removed; if there is none and this is the first load, it is added. With
					// fewer than 10 items in total it is always removed, so a first page of 20
					// keeps it but a page of 6 does not.
					if(moreView!=null){
						if(lv.getFooterViewsCount()>0&&lv.getAdapter()!=null){
							lv.removeFooterView(moreView);
						}else if(lv.getFooterViewsCount()==0&&isFirstGetContent){
							lv.addFooterView(moreView);
						}
						if(grouponBrands.size()<10||grouponBrands==null){
							lv.removeFooterView(moreView);
						}
					}
					hideProgress();
					break;
				case 381:
					// Shows the error page, whose show_btn retries the load from page 1.
					errorPageRL.setVisibility(View.VISIBLE);
					hideProgress();
					break;
				default:
					break;
				}
			}
		};
	
	/**
	 * Can be called from the worker thread, so the new Handler is created inside runOnUiThread,
	 * where a Looper exists. The overlays are hidden 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable(){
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

	public void onClick(View v) {
		if(v==backIV){
			finish();
		}else if(v==myGrouponIV){
			// "0" is the default when the preference is missing; in that case
			// GrouponFollowActivity opens instead of the web page.
			String brandShoppingURL=sp.getString("brandShoppingURL", "0");
			if("0".equals(brandShoppingURL)){
				Intent intent=new Intent(this, GrouponFollowActivity.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent(this, GrouponWebActivity.class);
				intent.putExtra("jump_url", brandShoppingURL);
				intent.putExtra("brand_name", "辣妈团");
				startActivity(intent);
			}
		}else if(v==titleNameLL){
			
			arrowIV.setImageResource(R.drawable.up_arrow);
			// The popup is built only on the first tap and reused after that; its list adapter and
			// item listener are set only then.
			if (pw!=null) {
				pw.showAsDropDown(titleNameLL,-Tools.dip2px(this, 29),0);
			}else {
				View view = LayoutInflater.from(this).inflate(R.layout.sort, null);
				// The final true makes the popup focusable.
				pw = new PopupWindow(view,Tools.dip2px(this, 178),ViewGroup.LayoutParams.WRAP_CONTENT,true);
				pw.update();
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAsDropDown(titleNameLL,-Tools.dip2px(this, 29),0);
				// Puts the arrow back to pointing down however the popup is dismissed; the arrow
				// was switched to up before it was shown.
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						arrowIV.setImageResource(R.drawable.down_arrow);
					}
				});
				titleNameLV=(ListView)view.findViewById(R.id.lv);
				final SortPwAdapter ad=new SortPwAdapter(titleNameAL, this);
				titleNameLV.setAdapter(ad);
				titleNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position arg2 indexes titleNameAL directly, because the popup list is
						// built from that array.
						Logcat.v("arg2"+arg2+"titleNameAL"+titleNameAL.length);
						titleNameTV.setText(titleNameAL[arg2]);
						ad.setCurPosition(arg2);
						pw.dismiss();
						arrowIV.setImageResource(R.drawable.down_arrow);
						// the first entry means "all tags"
						if (arg2==0)
							myTag= -1+"";
						else
							myTag= arg2+"";
						
						// Same reset as OnReceiveData, so the chosen tag starts again from page 1.
						progress_ll.setVisibility(View.VISIBLE);
						Tools.startCircleLoading(GrouponCurrentActivity.this, circleBtn, mAnimation);
						p=1;
						isFirstGetContent=false;
						grouponBrands.clear();
						tempGrouponBrands.clear();
						loadGroupon();
						lv.onRefreshComplete();
					}
				});
			}
		}else if(v==showBtn){
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			p=1;
			// A retry from the error page sets this to true so the handler builds a new adapter
			// and may add the footer.
			isFirstGetContent=true;
			grouponBrands.clear();
			tempGrouponBrands.clear();
			loadGroupon();
			lv.onRefreshComplete();
		}else{
			super.onClick(v);
		}
	}
	/**
	 * Returns at once. The result reaches the UI only through the handler message, 380 for success
	 * and 381 for failure.
	 */
	public void loadGroupon() {
		new Thread(){
			public void run() {
				if(getGroupon()){
					Message msg=Message.obtain();
					msg.what=380;
					handler.sendMessage(msg);
				}else{
					Message msg=Message.obtain();
					msg.what=381;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs on a worker thread and reports to the user only through runOnUiThread toasts. It
	 * returns true only when ret is "0", even if parsing the list then fails partway, which keeps
	 * the items parsed before the failure.
	 */
	public boolean getGroupon() {
		if (tempGrouponBrands!=null) {
			tempGrouponBrands.clear();
		}
		
		// With no network, a toast is shown and nothing is requested; the handler then gets 381.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GrouponCurrentActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		Logcat.v("myTag"+myTag);
		// Requests 20 items per page; the timestamp parameter changes on every call.
		String uriAPI = Define.host+"/business/groupon/list"+"?p="+p +"&ps="+20+ "&os=android&client_flag=lmbang" + "&timestamp="+System.currentTimeMillis()+"&client_ver="+Tools.getAppVersionName(this)+"&tag="+myTag;
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			String strResult = HttpRequest.sendGetRequest(this,uriAPI, hashMap);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GrouponCurrentActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			// getString throws if ret, msg or timestamp is missing; the outer catch of Exception
			// handles that.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject tagsObject=jsonObject.getJSONObject("data").getJSONObject("tags");
					// Builds one slot more than the number of tags, because slot 0 holds the fixed
					// "all" entry. Missing keys become empty strings through optString.
					titleNameAL=new String[tagsObject.length()+1];
					titleNameAL[0]="全部";
					// Tag names are read by the string keys "1" to "n", not by the order of the
					// object's keys.
					for(int j=1;j<=tagsObject.length();j++){
						titleNameAL[j]=tagsObject.optString(j+"");
					}
					JSONArray listArray=jsonObject.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < listArray.length(); i++) {
						GrouponBrand grouponBrand=new GrouponBrand();
						JSONObject temp_jsonObject=listArray.getJSONObject(i);
						// optString returns an empty string for a missing field, so each
						// GrouponBrand field is non-null.
						grouponBrand.grouponid=temp_jsonObject.optString("grouponid");
						grouponBrand.begin_time=temp_jsonObject.optString("begin_time");
						grouponBrand.brand_name=temp_jsonObject.optString("brand_name");
						grouponBrand.brand_pic=temp_jsonObject.optString("brand_pic");
						grouponBrand.brandid=temp_jsonObject.optString("brandid");
						grouponBrand.button_text=temp_jsonObject.optString("button_text");
						grouponBrand.end_time=temp_jsonObject.optString("end_time");
						grouponBrand.like_count=temp_jsonObject.optString("like_count");
						grouponBrand.picture=temp_jsonObject.optString("picture");
						grouponBrand.type=temp_jsonObject.optString("type");
						grouponBrand.uid=temp_jsonObject.optString("uid");						
						tempGrouponBrands.add(grouponBrand);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				} 
				return true;
			} else if (ret.equals("100001")) {
				// session expired: send the user back to the login screen
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GrouponCurrentActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				// Finishes this screen and opens Login; the handler then receives 381.
				finish();
				hideProgress();
				startActivity(new Intent(this, Login.class));
				return false;
			} else {
				// Any other ret shows the server's msg and falls through to return false.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GrouponCurrentActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e1) {		
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GrouponCurrentActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		}catch (UnknownHostException e1) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GrouponCurrentActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return false;
		}catch (final Exception e1) {		
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					// Shows the exception message when there is one, otherwise the generic
					// request-failed string.
					if (e1.getMessage()!=null&&e1.getMessage().toString()!=null) {
						Toast.makeText(GrouponCurrentActivity.this, e1.getMessage().toString(),Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(GrouponCurrentActivity.this,R.string.network_request_faild,Toast.LENGTH_LONG).show();
						
					}
				}
			});
		}
		hideProgress();
		return false;
	}

	/**
	 * Tracks scroll state in mBusy and loads row images itself once scrolling settles. It also
	 * requests the next page when the last item comes into view.
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			default:
				break;
			}
			int first = view.getFirstVisiblePosition();  
		      int count = view.getChildCount();  
		      // load images for the visible rows once scrolling settles
		      if ((grouponCurrentAdapter != null )&&(scrollState==SCROLL_STATE_IDLE || (first + count > grouponCurrentAdapter.getCount()) || first == 0))  {  
		          mBusy = false;  
		          int firstVisiblePosition = view.getFirstVisiblePosition();  
		          int lastVisiblePosition = view.getLastVisiblePosition();  
		          for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {  
		        	  Log.v("tag", j+"j");
		              // List position j maps to grouponBrands index j-1, so position 0 is skipped.
		              // The last visible row is skipped when it is moreView.
		              if (j >= 1) {  
		                  if (j != lastVisiblePosition || !view.getChildAt(j - firstVisiblePosition).equals(moreView)) {
		                	  if (j - 1 < grouponBrands.size()) {  
		                		  GrouponBrand grouponBrand=grouponBrands.get(j - 1);
		                		  ImageView brandLogoIV=(ImageView)view.getChildAt(j - firstVisiblePosition).findViewById(R.id.brand_logo_iv);
		                		  ImageView brandPicIV=(ImageView)view.getChildAt(j - firstVisiblePosition).findViewById(R.id.brand_pic_iv);
		                		  ImageView brandIV=(ImageView)view.getChildAt(j - firstVisiblePosition).findViewById(R.id.brand_iv);
		                		  final ImageView iv[]={brandLogoIV,brandPicIV,brandIV};
		                		  String brand_pic=grouponBrand.brand_pic;
		                		  // Loads the logo only when the URL is non-empty and is not just
		                		  // Define.host; otherwise the placeholder colour is shown.
		                		  if (brand_pic != null && !"".equals(brand_pic)&& !brand_pic.equals(Define.host)) {
		                			  brandLogoIV.setTag(brand_pic);
		                			  imageLoader.loadImage(brand_pic, new SimpleImageLoadingListener(){
		               					@Override
		               					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		               						super.onLoadingComplete(imageUri, view,loadedImage);
		               						if (loadedImage != null) {
		               							iv[0].setImageBitmap(loadedImage);
		               						}else {
		               							iv[0].setImageResource(R.color.load_color);
		               						}
		               					}
		               				});
		                		  }else{
		                			  brandLogoIV.setTag(brand_pic);
		                			  brandLogoIV.setImageResource(R.color.load_color);
		                		  }
		                		  String pic=grouponBrand.picture;
		                		  if (pic != null && !"".equals(pic)&& !pic.equals(Define.host)) {
		                			  brandPicIV.setTag(pic);
		                			  imageLoader.loadImage(pic, new SimpleImageLoadingListener(){
		               					@Override
		               					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		               						super.onLoadingComplete(imageUri, view,loadedImage);
		               						if (loadedImage != null) {
		               							// scale the picture to the available width, keeping its aspect ratio
		               							int myWidth=loadedImage.getWidth();
		               							int myHeight=loadedImage.getHeight();
		               							// Scales the picture to temp_wdith and keeps its
		               							// aspect ratio: with temp_wdith 600 and a 300x150
		               							// bitmap, height2 = 600*150/300 = 300.
		               							int height2=temp_wdith*myHeight/myWidth;
		               							RelativeLayout.LayoutParams brandRLParams=(RelativeLayout.LayoutParams) iv[1].getLayoutParams();
		               							RelativeLayout.LayoutParams brandIVParams=(RelativeLayout.LayoutParams) iv[2].getLayoutParams();
		               							// brand_iv is made Tools.dip2px(9) taller than the
		               							// picture.
		               							brandIVParams.height=Tools.dip2px(GrouponCurrentActivity.this, 9)+height2;
		               							brandRLParams.width=temp_wdith;
		               							brandRLParams.height=height2;
		               							iv[1].setBackgroundDrawable(new BitmapDrawable(loadedImage));
		               						}else {
		               							iv[1].setBackgroundColor(getResources().getColor(R.color.load_color));
		               						}
		               					}
		               				});
		                		  }else{
		                			  brandPicIV.setTag(pic);
		                			  brandPicIV.setBackgroundColor(getResources().getColor(R.color.load_color));
		                		  }
		                	  }
		                  }  
		              }
		          } 
		      }
			// reached the bottom: fetch the next page
			if ((grouponCurrentAdapter != null) && (view.getLastVisiblePosition() == view.getCount() - 1 ) && !isRefreshing) {
				isRefreshing = true;	
				new Thread(new Runnable() {
					public void run() {
						isFirstGetContent=false;
						p = p + 1;
						tempGrouponBrands.clear();
						loadGroupon();
						isRefreshing =false;
					}
				}).start();
			}
		}

		public void onScroll(AbsListView arg0, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}
	}
}
