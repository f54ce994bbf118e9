/*
 * Lets the user pick a nearby place for a group or, when started with a groupDetail extra, only
 * shows that group's stored location on a Baidu map. In pick mode, the device location centers the
 * map; it comes from BaiduMapLocation's cache or from a fresh request. A background task then
 * sends that location to a coordinate-conversion service. The converted point, or the raw
 * coordinates if conversion fails, goes to PlaceHandler as message 0, which starts a nearby POI
 * search. Each result page comes back as message 1; it is appended to infoList, the list behind
 * the adapter, and the handler adds or removes a load-more footer. Confirming returns the chosen
 * POI's name, address and coordinates as string extras through setResult.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanravo.adapter.GroupChatPlaceAdapter;
import com.lanravo.domain.GroupDetail;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.BaiduMapLocation;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.LMLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatPlace extends BaseActivity implements View.OnClickListener {

	private String tag = "GroupChatPlace";
	private ImageView backBtn;
	private TextView mOkBtn;
	private MapView mMapView = null;
	private MKSearch mSearch = null;
	/**
	 * Center of the nearby search: written on the executor thread by getLonOrlat or by the
	 * fallback in locationSuccess, and read on the main thread when message 0 arrives.
	 */
	private GeoPoint mGeoPoint = null;
	private MapController mMapController = null;
	private PlaceHandler handler;
	private ListView lv;
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private GroupChatPlaceAdapter adapter = null;
	/**
	 * POIs from all loaded pages; the adapter is built over this same list, and the OK button
	 * reads the selected entry from it.
	 */
	private ArrayList<MKPoiInfo> infoList = new ArrayList<MKPoiInfo>();
	private LinearLayout progress_ll;
	/**
	 * Load-more footer; it is only inflated in pick mode, so it stays null while a group is being
	 * viewed.
	 */
	private View moreView;
	String keyArr[] = { "广场", "公园", "大厦", "超市" };

	/**
	 * True while PlaceHandler judges that more pages may follow; the scroll listener only loads
	 * the next page when this is set.
	 */
	private boolean isRefreshing = false;
	/**
	 * Current POI page; it starts at 0 and is pre-incremented, so the first goToNextPage asks for
	 * page 1.
	 */
	private int load_Index;

	/**
	 * Raw device coordinates, used to build the search point when conversion fails.
	 */
	private double curLon;
	private double curLat;

	private GroupDetail mGroupDetail;
	
	/**
	 * Group position in microdegrees; it is only set in view mode.
	 */
	private GeoPoint mGroupLocation;


	/**
	 * @param activity
	 * @param requestCode
	 *            组地点 返回码
	 */
	public static void startForSetGroupPlace(BaseActivity activity,
			int requestCode) {
		// Pick mode: with no extras, onCreate takes the search branch, and the caller gets the
		// chosen place back under requestCode.
		Intent claIntent = new Intent();
		claIntent.setClass(activity, GroupChatPlace.class);
		activity.startActivityForResult(claIntent, requestCode);
	}

	/**
	 * @param activity
	 * @param groupDetail
	 */
	public static void startForViewPlace(BaseActivity activity,
			GroupDetail groupDetail) {
		Intent claIntent = new Intent();
		claIntent.setClass(activity, GroupChatPlace.class);
		// This extra switches onCreate to view-only mode; the activity is started without
		// expecting a result.
		claIntent.putExtra("groupDetail", groupDetail);
		activity.startActivity(claIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		
		CrashHandler.current_classname = tag;
		setContentView(R.layout.activity_poisearch);
		// The handler must exist before getPostion runs. With a cached location, locationSuccess
		// runs at once and its background task posts to this handler.
		handler = new PlaceHandler();
		if(!Tools.isOPen(GroupChatPlace.this)){
			Tools.openGPS(GroupChatPlace.this);
		}
		backBtn = (ImageView) findViewById(R.id.back_img);
		backBtn.setOnClickListener(this);
		mOkBtn = (TextView) findViewById(R.id.edit);
		mOkBtn.setOnClickListener(this);
		// 初始化地图

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(16);
		mMapController = mMapView.getController();

		// Both modes add this marker-less overlay. Pick mode later fills this same locData in
		// locationSuccess.
		myLocationOverlay = new locationOverlay(mMapView);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		myLocationOverlay.setMarker(null);

		locData = new LocationData();
		myLocationOverlay.setData(locData);
		mMapView.refresh();

		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			public void onGetPoiDetailSearchResult(int type, int error) {
				Logcat.v("error" + error);
				Logcat.v("type" + type);
				if (error != 0) {
					Toast.makeText_2(GroupChatPlace.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText_2(GroupChatPlace.this, "成功，查看详情页面", Toast.LENGTH_SHORT)
							.show();
				}
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				// 错误号可参考MKEvent中的定义
				Logcat.v("getpoiresult" + error);
				// Error 0 with a result counts as success. POIs are handed to PlaceHandler as
				// message 1, so infoList and the list view are only changed on the handler's
				// thread.
				if (error == 0 && res != null) {
					if (res.getCurrentNumPois() > 0) {
						Logcat.v(res.getAllPoi().size() + "");
						Logcat.v(al.size() + "");
						handler.obtainMessage(1, res.getAllPoi())
								.sendToTarget();
					} else if (res.getCityListNum() > 0) {
						// With no POIs but matching cities, each city is shown followed by a
						// comma; cities A and B give 在A,B,找到结果.
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						Toast.makeText_2(GroupChatPlace.this, strInfo,
								Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText_2(GroupChatPlace.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();

				}
			}

			// This screen only issues POI searches, so the route, address, bus and share callbacks
			// only log or do nothing.
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				Logcat.v("get4");
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				// 错误号可参考MKEvent中的定义
				Logcat.v("get3");
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				Logcat.v("get2");
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				Logcat.v("get1");
			}

			public void onGetBusDetailResult(MKBusLineResult result,
					int iError) {
				Logcat.v("get5");
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int type) {
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				for (MKSuggestionInfo info : res.getAllSuggestions()) {
					String key = info.key;
				}
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}
		});
		Intent intent = getIntent();
		if (intent.hasExtra("groupDetail")) {
			mGroupDetail =  (GroupDetail) intent.getSerializableExtra("groupDetail");
			// View mode: nothing can be chosen, so the OK button is hidden and the map fills its
			// parent. New params are created if the view has none.
			mOkBtn.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams params =  mMapView.getLayoutParams();
			if(params == null){
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mMapView.setLayoutParams(params);
			
			// Converts degrees to the map's integer microdegrees, truncating; for example, lat
			// 31.23 becomes 31230000.
			mGroupLocation  =new GeoPoint((int) (mGroupDetail.lat * 1e6),
					(int) (mGroupDetail.lon * 1e6));
			
	        mMapController.setCenter(mGroupLocation);
	        mMapController.animateTo(mGroupLocation);
			
			Drawable drawable = getResources().getDrawable(R.drawable.track_location);
			// A second overlay with the track_location marker is added on top of the first and
			// placed at the group's own coordinates.
			myLocationOverlay = new locationOverlay(mMapView);
			 mMapView.getOverlays().add(myLocationOverlay);
		     myLocationOverlay.enableCompass();
		     myLocationOverlay.setMarker(drawable);

		     locData = new LocationData();
		     locData.latitude = mGroupDetail.lat ;
		     locData.longitude = mGroupDetail.lon ;
		     myLocationOverlay.setData(locData);
			mMapView.refresh();
			
			mMapView.refresh();
			
		}else {
			
			// Pick mode: starts the location lookup before the list is wired. Handler messages are
			// only processed after onCreate returns, so lv and adapter exist by then.
			getPostion(getApplicationContext());
			moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
			moreView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToNextPage(lv);
				}
			});
			
			lv = (ListView) findViewById(R.id.listview);
			progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
			// Consumes every touch so taps don't reach the views under the progress panel while it
			// is shown.
			progress_ll.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Runs when the scroll state changes while the last row is visible; once the
					// footer is added, that row is the footer. It pages only while isRefreshing is
					// set.
					if (infoList != null
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						if (isRefreshing) {
							goToNextPage(lv);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The selection is kept in the adapter, and the OK button reads it back.
					adapter.setSelectedPosition(position);
				}
			});

			// The adapter wraps infoList itself, so the rows PlaceHandler appends appear after
			// notifyDataSetChanged.
			adapter = new GroupChatPlaceAdapter(infoList, GroupChatPlace.this);
			lv.setAdapter(adapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
		

	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			this.finish();
		} else if (v == mOkBtn) {

			// With no selection, the first POI is used if the list has any.
			int myPostion = adapter.getSelectedPosition();

			if (myPostion < 0) {
				if (adapter.getCount() > 0) {
					myPostion = 0;
				} else {
					Toast.makeText_2(GroupChatPlace.this, "请先选择地址", Toast.LENGTH_SHORT)
							.show();
				}
			}
			try {
				// Coordinates go back as strings of microdegrees divided by 1e6f; for example,
				// 39915000 gives "39.915". Any exception is printed, and the activity stays open.
				if(infoList.size()>myPostion){
					Intent intent = new Intent();
					intent.putExtra("city_name", infoList.get(myPostion).name);
					intent.putExtra("city_address", infoList.get(myPostion).address);
					intent.putExtra("city_long", infoList.get(myPostion).pt
							.getLongitudeE6() / 1e6f + "");
					intent.putExtra("city_lati", infoList.get(myPostion).pt
							.getLatitudeE6() / 1e6f + "");
					
					setResult(RESULT_OK, intent);
					this.finish();
				}else {
					Toast.makeText_2(GroupChatPlace.this, "定位出错,分享失败！", Toast.LENGTH_SHORT)
					.show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// All other clicks go to BaseActivity.
			super.onClick(v);
		}
	}

	/**
	 * Runs on the executor thread, so every toast and every hideProgress call is posted with
	 * runOnUiThread. It returns true only when the reply's error field is "0" and both Base64
	 * fields decode to numbers, after storing mGeoPoint. Every other outcome returns false, and
	 * the caller then falls back to the raw coordinates.
	 */
	private boolean getLonOrlat(String url) {

		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(GroupChatPlace.this, R.string.network_no_available,
							Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			// The parameter map is empty because the query is already part of the url.
			String strResult = HttpRequest.sendGetRequest(this, url, hashMap);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
				String error = jsonObject.getString("error");
				if (error.equals("0")) {
					String x = jsonObject.getString("x");
					String y = jsonObject.getString("y");
					String latStr = new String(Base64.decode(x,
							Base64.DEFAULT));
					String lonStr = new String(Base64.decode(y,
							Base64.DEFAULT));
					Logcat.v(latStr + "lat");
					Logcat.v(lonStr + "lon");
					// The decoded strings are degrees; multiplying by 1e6 and truncating gives
					// microdegrees.
					double lat = Double.parseDouble(latStr) * (1e6);
					double lon = Double.parseDouble(lonStr) * (1e6);
					mGeoPoint = new GeoPoint((int) lon, (int) lat);
					return true;
				}
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(GroupChatPlace.this, "网络繁忙,请稍后再试!",
								Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}

			// Reached when error is not "0": the progress panel is hidden, and the final line
			// returns false.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress();
				}
			});
		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_2(GroupChatPlace.this, "请求超时", Toast.LENGTH_LONG)
							.show();
					hideProgress();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e.getMessage() != null
							&& e.getMessage().toString() != null) {
						Toast.makeText_2(GroupChatPlace.this, e.getMessage()
								.toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText_3(GroupChatPlace.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}

	/**
	 * 请求完毕后隐藏进度框
	 */
	private void hideProgress() {
		// Can be called from any thread: it first moves to the UI thread, then hides the panel 200
		// ms later through a Handler created there.
		runOnUiThread(new Runnable() {
			public void run() {
				Handler postHandler = new Handler();
				postHandler.postDelayed(new Runnable() {
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});

	}

	@Override
	protected void onPause() {
		// The map view gets pause, resume, destroy and state callbacks in step with the activity,
		// and the search is released in onDestroy.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		mSearch.destory();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	public void searchButtonProcess(View v) {

	}

	public void goToNextPage(View v) {
		// 搜索下一组poi
		int flag = mSearch.goToPoiPage(++load_Index);
		if (flag != 0) {
			Toast.makeText_2(GroupChatPlace.this, "先搜索开始，然后再搜索下一组数据",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 当前及地位置信息覆盖物
	 */
	locationOverlay myLocationOverlay = null;
	/**
	 * 定位信息及方向信息
	 */
	LocationData locData = null;
	
	/**
	 * Uses BaiduMapLocation's stored location if there is one; otherwise it requests one and
	 * toasts on failure or on a null result.
	 */
	private void getPostion(Context context) {
		BDLocation location = BaiduMapLocation.getInstance().mLocation;
		if (null != location) {
			locationSuccess(location);
		} else {
			BaiduMapLocation.getInstance().getPostion(context,
					new LMLocationListener() {
						@Override
						public void getLocationSuccess(BDLocation location) {
							if (null != location) {
								locationSuccess(location);
							} else {
								showShortToast("定位失败..");
							}
						}

						@Override
						public void getLocationFail(BDLocation location) {
							showShortToast("定位失败..");
						}
					});
		}
	}

	/**
	 * Needs locData, myLocationOverlay and mMapController from onCreate. It moves the marker and
	 * the map to the fix, then starts conversion in the background.
	 */
	private void locationSuccess(BDLocation location) {
		locData.latitude = location.getLatitude();
		locData.longitude = location.getLongitude();
		locData.accuracy = location.getRadius();
		locData.direction = location.getDerect();
		myLocationOverlay.setData(locData);
		GeoPoint p = new GeoPoint((int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6));
		mMapController.setCenter(p);
		mMapController.animateTo(p);
		mMapView.refresh();
		curLat = location.getLatitude();
		curLon = location.getLongitude();
		Logcat.v(curLat + "curlat");
		Logcat.v(curLon + "curlon");
		final String url = "http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x="
				+ curLon + "&y=" + curLat;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Both branches post message 0. On failure, mGeoPoint is first set from the raw
				// coordinates; for example, lat 22.5 becomes 22500000.
				if (!getLonOrlat(url)) {
					mGeoPoint = new GeoPoint((int) (curLat * 1e6),
							(int) (curLon * 1e6));
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(0).sendToTarget();
				}

			}
		});
	}

	/**
	 * Returning true from dispatchTap marks taps on the location marker as handled, with no other
	 * action.
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	class PlaceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// Searches for 小区 around mGeoPoint with radius 1000. Each page it returns arrives
				// as message 1.
				mSearch.poiSearchNearBy("小区", mGeoPoint, 1000);
			}
				break;
			case 1: {
				// The footer decision uses the count before this page is appended. A count of 0 or
				// a multiple of 10 adds or keeps the footer and allows paging: with 10 already
				// loaded, the footer stays. Any other count, such as 17, removes the footer and
				// stops paging.
				if (infoList.size() % 10 == 0 || infoList.size() <= 0) {
					if (moreView != null && lv.getAdapter() != null
							&& lv.getFooterViewsCount() < 1) {
						lv.addFooterView(moreView);
						isRefreshing = true;
					} else {
						isRefreshing = true;
					}
				} else {
					if (moreView != null && lv.getAdapter() != null
							&& lv.getFooterViewsCount() > 0) {
						lv.removeFooterView(moreView);
						isRefreshing = false;
					}
				}
				// The page is appended after the footer check, and the adapter is then told to
				// redraw from infoList.
				infoList.addAll((ArrayList<MKPoiInfo>) msg.obj);
				adapter.notifyDataSetChanged();
			}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Left empty because onCreate finds and wires the views itself.
	 */
	@Override
	protected void initViews() {
		
	}
	
	/**
	 * One-item overlay: size is fixed at 1, and createItem always returns a point at
	 * mGroupLocation, whatever the index.
	 */
	private class MyOverlayItem extends ItemizedOverlay<OverlayItem> {

		public MyOverlayItem(Drawable drawable, MapView mapView) {
			super(drawable, mapView);
		}

		@Override
		protected OverlayItem createItem(int index) {
			OverlayItem overlayItem = new OverlayItem(mGroupLocation, "point1",
					"point1");
			return overlayItem;
		}

		@Override
		public int size() {
			return 1;
		}

	}
}
