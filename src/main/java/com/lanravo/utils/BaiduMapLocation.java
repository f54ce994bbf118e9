/*
 * Wraps the Baidu LocationClient as a lazily created singleton that delivers one location fix per
 * getPostion() call. Each call stores the caller's listener, builds and configures a client if
 * none exists, and starts it. The first callback saves the fix, copies its longitude and latitude
 * as strings into DeviceInfo, and notifies the listener. It then tears the client down, so the
 * next call builds a fresh one.
 */
package com.lanravo.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 
 * 定位帮助类
 */
public final class BaiduMapLocation {

	private LocationClient mLocClient = null;
	private LocationListener locationListener;
	
	/**
	 * volatile makes the double-checked locking in getInstance() publish a fully constructed
	 * instance.
	 */
	private volatile static BaiduMapLocation instance = null;

    /**
     * 获取单例管理对象
     *
     * @return
     */
    public static BaiduMapLocation getInstance() {
        if (instance == null) {
            synchronized (BaiduMapLocation.class) {
                if (instance == null) {
                    instance = new BaiduMapLocation();
                }
            }
        }
        return instance;
    }

	private BaiduMapLocation() {
	}

	private LMLocationListener listener;
	public BDLocation mLocation;

	public void getPostion(Context ctx, LMLocationListener listener) {
		// Replaces any earlier listener, so when calls overlap only the most recent caller is
		// notified.
		this.listener = listener;
		if (mLocClient == null) {
			// The client is given the application context rather than the caller's context.
			mLocClient = new LocationClient(ctx.getApplicationContext());
			locationListener = new LocationListener();
			mLocClient.registerLocationListener(locationListener);
			initLocation();
		}
		mLocClient.start();
	}

	/**
	 * 停止定位 注销监听
	 */
	private void StopLocation() {
		if(locationListener!=null && mLocClient!=null)
			mLocClient.unRegisterLocationListener(locationListener);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Nulling the client makes the next getPostion() create, register and configure a new one.
		mLocClient = null;
		locationListener = null;
	}

	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location != null){
				mLocation = location;
				DeviceInfo.lng = location.getLongitude() + "";
				DeviceInfo.lat = location.getLatitude() + "";
				listener.getLocationSuccess(location);
			}else{
				// location is null here, so the fail callback always receives null.
				listener.getLocationFail(location);
			}
			// 停止
			StopLocation();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setCoorType("gcj02");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setServiceName("com.baidu.location.service_v2.9");
		
		option.disableCache(true);//可选，默认false,禁止启用缓存定位
		option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setPriority(1);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
	}
}
