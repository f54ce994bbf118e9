/*
 * Shows a location shared in a group chat on a Baidu map and offers navigation between it and the
 * device. onCreate reads latitude, longitude and a label from the launching intent, centres the
 * map on that point at zoom 17 and attaches a label popup, shown only when the Android release
 * string starts with a digit below 5. The "more" button slides up a bottom panel. Its navigation
 * button fills curLat/curLon with the device position and passes both points to the Baidu Map app,
 * offering to install that app when it can't navigate.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.utils.BaiduMapLocation;
import com.lanravo.utils.LMLocationListener;

/**
 * 群即时消息地图位置显示详情
 */
public class GroupChatPlaceShow extends BaseActivity implements View.OnClickListener 
{
	private String tag = "GroupChatPlaceShow";

	App app;
	MKSearch mMKSearch;
	private MapView mp;
	private GeoPoint mGeoPoint = null;
	private MapController mMapController = null;
	locationOverlay myLocationOverlay = null;
	LocationData locData = null;
	/**
	 * Stays 0.0 when the "lat" extra is missing or not a number, because onCreate swallows the
	 * parse exception.
	 */
	private double lat;
	private double lon;
	private String groupName;
	private String from;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	/**
	 * Bottom panel holding the navigation and cancel buttons; hidden until the more button is
	 * pressed.
	 */
	public LinearLayout navigation_show_ll;//导航
	private Button navigation_btn;
	private Button cancel_btn;//取消
	private Button backBtn;//返回
	private Button more_btn;//更多
    private TextView title_tv;//标题
    /**
     * Device position used as the navigation end point; 0.0 until getPostion or its listener sets
     * them.
     */
    private double curLat, curLon;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_place_show);
		app = (App) getApplication();
		try
		{
			// lon is parsed before lat, so a bad "lon" extra also leaves lat at 0.0 and groupName
			// null, since the rest of the block is skipped.
			lon = Double.parseDouble(getIntent().getStringExtra("lon"));
			lat = Double.parseDouble((getIntent().getStringExtra("lat")));
			groupName = getIntent().getStringExtra("groupName");
			if(getIntent().hasExtra("from"))
			{
				from = getIntent().getStringExtra("from");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		Logcat.v("lon"+lon);
		Logcat.v("lat"+lat);
		// Must run after "from" is read, because initViews picks the title from it, and before the
		// map calls below, because it assigns mp.
		initViews();
		// These locals shadow the fields of the same names; only the locals are used in this
		// method.
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mp);
		LocationData locData = new LocationData();
		locData.latitude = lat;
		locData.longitude = lon;
		locData.direction = 2.0f;
		mp.getController().enableClick(true);
		mp.getController().setZoom(17);
		mMapController = mp.getController();
		// GeoPoint takes microdegrees as ints: 31.2304 becomes 31230400, with any finer fraction
		// truncated by the cast.
		mGeoPoint = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
		mMapController.setCenter(mGeoPoint);
		mp.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mp.refresh();
		mp.getController().animateTo(new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6)));
		// createPaopao has to come first, since it creates popupText and pop, which the next lines
		// use.
		createPaopao();
		popupText.setText(groupName);
		String sdkVersion = Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(sdkVersion)) 
		{
			// Only the first character of the release string is read, with 0 as the fallback:
			// "4.4.2" gives 4 and shows the popup, while "5.1" gives 5 and shows a toast instead.
			int i = (Integer)Tools.parseSimpleObject(sdkVersion.substring(0, 1), 0);
			if (i < 5) 
				pop.showPopup(viewCache, new GeoPoint((int)(locData.latitude * 1e6), (int)(locData.longitude * 1e6)),0);
			else
				Tools.showShortToast(this, "此版本安卓5.0以上系统不支持百度地图位置分享");
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (v == backBtn) 
		{
			finish();
		} 
		else if(v == more_btn)
		{// 点击了更多按钮
			navigation_show_ll.setVisibility(View.VISIBLE);
			AnimationSet ats = new AnimationSet(true);
			// 定义位移的参数,从哪里位移到哪里
			TranslateAnimation taa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0F);
			taa.setDuration(500);
			ats.addAnimation(taa);
			navigation_show_ll.startAnimation(ats);
		}
		else if(v == navigation_btn){
			// 开始导航
			try
			{
				if(!Tools.isOPen(this))
				{
					//若设备未开启GPS，手动开启
					Tools.openGPS(this);
				}
				// Fills curLat/curLon at once only when a cached fix exists; otherwise the
				// listener sets them later, and startNavi reads whatever the fields hold at that
				// moment.
				getPostion(getApplicationContext());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			startNavi();
			
		}
		else if(v == cancel_btn){
			// 点击了取消按钮
			AnimationSet ats = new AnimationSet(true);
			// 定义位移的参数,从哪里位移到哪里
			TranslateAnimation taa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1);
			taa.setDuration(500);
			ats.addAnimation(taa);
			navigation_show_ll.startAnimation(ats);
			navigation_show_ll.setVisibility(View.GONE);
		}
		else
		{
			// Other clicks, including the title text that also has this listener, go to
			// BaseActivity.
			super.onClick(v);
		}
	}

	/* 
	 * 界面初始化 
	 */
	@Override
	protected void initViews() 
	{
		mp = (MapView) findViewById(R.id.bmapview);
		navigation_show_ll = (LinearLayout)findViewById(R.id.navigation_show_ll);
		// Consuming every touch keeps taps on the panel from reaching the map underneath.
		navigation_show_ll.setOnTouchListener(new View.OnTouchListener() {
				// 阻拦事件执行
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//return true防止事件穿透
				return true;
			}
			});
		navigation_btn = (Button)findViewById(R.id.navigation_btn);
		navigation_btn.setOnClickListener(this);
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		more_btn = (Button)findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setOnClickListener(this);
		if("GroupChatActivity".equals(from)){
			title_tv.setText("位置");
		}
	}

	@Override
	protected void onPause() 
	{
		// The map view is paused and destroyed before the superclass call, while it still belongs
		// to a live activity.
		mp.onPause();
		super.onPause();
		Logcat.v("onPause");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		Logcat.v("onResume");
	}

	@Override
	protected void onDestroy() 
	{
		mp.destroy();
		super.onDestroy();
		Logcat.v("onDestroy");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mp.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		mp.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Returning true from dispatchTap consumes taps on the location marker.
	 */
	public class locationOverlay extends MyLocationOverlay 
	{

		public locationOverlay(MapView mapView) 
		{
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() 
		{
			return true;
		}
	}

	public void createPaopao()
	{
		// Inflated without a parent; the popup overlay draws this view itself, and point_tv
		// carries the label.
		viewCache = getLayoutInflater().inflate(R.layout.group_chat_location_pop, null);
		popupText = (TextView) viewCache.findViewById(R.id.point_tv);
		PopupClickListener popListener = new PopupClickListener() 
		{
			@Override
			public void onClickedPopup(int index) 
			{
				// A click on the popup is only logged.
				Log.v("click", "clickapoapo");
			}
		};
		// Needs mp already set, so this depends on initViews having run.
		pop = new PopupOverlay(mp, popListener);
	}
	   /**
		 * 启动百度地图导航，未安装或版本过低时提示安装百度地图app。
		 */
		public void startNavi() {
		   //设置导航起终点
			int latE6 = (int) (lat * 1E6);
	        // The shared point becomes the start and the device position becomes the end of the
	        // route.
	        int lonE6 = (int) (lon * 1E6);
	        GeoPoint gLocation = new GeoPoint(latE6, lonE6);
	        latE6 = (int) (curLat * 1E6);
	        lonE6 = (int) (curLon* 1E6);
	        GeoPoint mLocation = new GeoPoint(latE6, lonE6);
	        NaviPara para = new NaviPara();
			para.startPoint = gLocation;
			para.startName = "从这里开始";
			para.endPoint =mLocation;
			para.endName = "到这里结束";

			try {
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				try {
					if(!isFinishing()){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("您尚未安装百度地图app或百度地图app版本过低，点击确认安装？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								BaiduMapNavigation.GetLatestBaiduMapApp(GroupChatPlaceShow.this);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		private void getPostion(Context context) {
			// Reuses the last fix held by the shared BaiduMapLocation instance before asking for a
			// new one.
			BDLocation bdLocation = BaiduMapLocation.getInstance().mLocation;
			if(bdLocation != null )
			{
				curLat = bdLocation.getLatitude();
				curLon = bdLocation.getLongitude();
			}
			else
			{
				BaiduMapLocation.getInstance().getPostion(context,new LMLocationListener() {
					
					@Override
					public void getLocationSuccess(BDLocation location) {
						if(location != null)
						{
							curLat = location.getLatitude();
							curLon = location.getLongitude();
						}
						else
						{
							// A null result counts as failure here, while getLocationFail does
							// nothing.
							showShortToast("定位失败..");
						}
					}

					@Override
					public void getLocationFail(BDLocation location) {
					}
				});
			}
		}
}
