/*
 * Lets the user pick a group's location from points of interest near their current position, or
 * shows an existing group's location as a fixed marker. The launch helpers pick the mode: a
 * "groupDetail" extra means view mode, and without it the activity runs in pick mode. In pick
 * mode, a location fix sets latLng and runs a refreshing search. Each result callback fills the
 * adapter and stops the refresh or load-more spinner. The confirm button reads the adapter
 * selection and returns the place as string extras. One lifecycle observer drives the MapView and
 * releases the search and the map on destroy.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatPlaceAdapter;
import com.lanravo.lib_message.domain.GroupDetail;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 选择群的位置（周边POI列表），或展示已有群的位置
 */
public class GroupChatPlace extends LmbBaseActivity {

    /**
     * Set in onCreate and cleared in the ON_DESTROY handler, so nothing may touch it after
     * destroy.
     */
    private MapView mMapView = null;
    // 百度地图对象
    private BaiduMap mBaiduMap;
    // POI搜索对象
    private PoiSearch mPoiSearch;

    /**
     * Holds the search results and the user's selection; actionSelectPosition reads both.
     */
    private GroupChatPlaceAdapter adapter = null;
    /**
     * Stays null until the first location fix, so load-more requests before then do nothing in
     * searchPoi.
     */
    private LatLng latLng;
    /**
     * Page index for the next nearby search; searchPoi resets it on refresh and increments it
     * after each request.
     */
    private int poiPage = 0;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Pick mode: no "groupDetail" extra is set, and the caller gets city_name, city_address,
     * city_long and city_lati back in onActivityResult.
     */
    public static void startForSetGroupPlace(LmbBaseActivity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, GroupChatPlace.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * View mode: passes the group as a Serializable extra, which onCreate later uses to switch off
     * searching and the confirm button.
     */
    public static void startForViewPlace(LmbBaseActivity context, GroupDetail groupDetail) {
        Intent intent = new Intent();
        intent.setClass(context, GroupChatPlace.class);
        intent.putExtra("groupDetail", groupDetail);
        context.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        // The map engine is initialised before setContentView inflates the MapView.
        AppManagerWrapper.getInstance().getmApplication().initEngineManager();
        setContentView(R.layout.activity_poisearch);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passes refresh=false, so the current poiPage is kept and the next page is
                // requested.
                searchPoi(latLng, false);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new GroupChatPlaceAdapter();
        recyclerView.setAdapter(adapter);

        //阻止将触摸事件向下传递
        LinearLayout progress_ll = findViewById(R.id.progress_ll);
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views under the progress overlay get no
                // input while it is shown.
                return true;
            }
        });

        //titlebar
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("位置");
        TextView btnSubmit = getTitleHeaderBar().showRightText("确定");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSelectPosition();
            }
        });
        SkinUtil.setTextColor(btnSubmit, "bar_title_color");

        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    mMapView.onResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    mMapView.onPause();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // In view mode no search object is created, so this guard is what stops a
                    // crash on destroy.
                    if (mPoiSearch != null) {
                        mPoiSearch.destroy();
                    }
                    mBaiduMap.setMyLocationEnabled(false);
                    mMapView.onDestroy();
                    mMapView = null;
                }
            }
        });
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.setClickable(true);

        // 获取地图控制器
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // In pick mode both zoom limits are 16, which locks the zoom level.
        mBaiduMap.setMaxAndMinZoomLevel(16, 16);

        Intent intent = getIntent();
        if (intent.hasExtra("groupDetail")) {
            //展示群的位置
            mBaiduMap.setMaxAndMinZoomLevel(4, 16);
            GroupDetail groupDetail = (GroupDetail) intent.getSerializableExtra("groupDetail");

            btnSubmit.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = mMapView.getLayoutParams();
            // The MapView may have no layout params yet, so a fresh set is made before it is
            // stretched to full screen.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            mMapView.setLayoutParams(lp);

            LatLng address = new LatLng(groupDetail.lat, groupDetail.lon);

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.track_location);

            MarkerOptions otherMarkerOptions = new MarkerOptions()
                    .perspective(true)
                    .position(address)
                    .icon(bitmap);
            mBaiduMap.addOverlay(otherMarkerOptions);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(address);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        } else {
            //选择群的位置
            // 初始化搜索模块，注册搜索事件监听
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(new MyOnGetPoiSearchResultListener());
            // Searching starts only after a fix arrives; if location fails, the user gets a toast
            // and the list stays empty.
            BaiduMapLocation.getInstance().getPosition(this, new LMLocationListener() {
                @Override
                public void getLocationSuccess(@NonNull BDLocation location) {
                    locationSuccess(location);
                }

                @Override
                public void getLocationFail(@Nullable BDLocation location) {
                    ToastUtils.showShort("定位失败");
                }
            });
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the saved state to the MapView, as the map SDK's lifecycle requires.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 返回选中的地点，未选中时取第一项
     */
    private void actionSelectPosition() {
        // A negative value means nothing is selected. The code then uses the first result, or, if
        // the list is empty, shows a toast and stops.
        int position = adapter.getSelectedPosition();
        if (position < 0) {
            if (adapter.getItemCount() > 0) {
                position = 0;
            } else {
                LmbToast.makeText(this, "请先选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Any exception here, such as a POI with no location, gives the same failure toast instead
        // of a result.
        try {
            PoiInfo poiInfo = adapter.getItem(position);
            if (null != poiInfo) {
                Intent intent = new Intent();
                intent.putExtra("city_name", poiInfo.name);
                intent.putExtra("city_address", poiInfo.address);
                // Coordinates go out as strings. For example, longitude 121.5 becomes "121.5", so
                // callers must parse them back.
                intent.putExtra("city_long", "" + poiInfo.location.longitude);
                intent.putExtra("city_lati", "" + poiInfo.location.latitude);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                LmbToast.makeText(this, "定位出错,分享失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LmbToast.makeText(this, "定位出错,分享失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 搜索周边的POI
     */
    private void searchPoi(LatLng latLng, boolean refresh) {
        // A null latLng means no fix yet, and a null mPoiSearch means view mode; both return
        // without searching.
        if (latLng == null || mPoiSearch == null)
            return;
        if (refresh) {
            poiPage = 0;
        }
        // The radius is 100 metres around the fix. pageNum sends the current poiPage and then
        // increments it, so a refresh sends page 0 and leaves poiPage at 1.
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption().keyword("小区").
                keyword("大厦")
                .location(latLng).radius(100).pageNum(poiPage++);
        mPoiSearch.searchNearby(poiNearbySearchOption);
    }

    private void locationSuccess(BDLocation location) {
        // The SDK's radius is used as accuracy, which sets the size of the my-location circle on
        // the map.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        mBaiduMap.setMyLocationData(locData);
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        // The adapter gets the coordinates as degrees times one million. For example, 31.2 becomes
        // 31200000.
        adapter.setLatLon(latLng.latitudeE6, latLng.longitudeE6);

        // refresh=true resets paging, so the first page of results for this position is requested.
        searchPoi(latLng, true);
    }

    /**
     * Receives nearby-search results; only the plain POI callback does any work.
     */
    private class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (null != poiResult) {
                List<PoiInfo> data = poiResult.getAllPoi();
                // Only an error-free, non-empty page changes the map or the list; anything else
                // just shows a toast.
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR && null != data && !data.isEmpty()) {
                    // 移动到某个地点
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(data.get(0).location);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                    // When poiPage is not zero the page is appended; otherwise it replaces the
                    // list.
                    if (poiPage != 0)
                        adapter.addData(data);
                    else
                        adapter.setNewData(data);
                } else {
                    ToastUtils.showShort("抱歉，未找到结果");
                }
            } else {
                ToastUtils.showShort("抱歉，未找到结果");
            }
            // This runs on every path, including errors, so the refresh or load-more spinner
            // always stops.
            if (poiPage != 0) {
                smartRefreshLayout.finishLoadMore();
            } else {
                smartRefreshLayout.finishRefresh();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

        }
    }
}
