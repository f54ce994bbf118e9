/*
 * Singleton around Baidu location clients. clientMap keeps one LocationClient per LifecycleOwner
 * context and drops it when that owner is destroyed. getPosition2 reports failure at once with a
 * null argument, and getPosition does nothing. initLocationClient configures a one-shot client,
 * and stopLocation unregisters a listener and stops a client.
 */
package com.lanravo.base.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Map;

public final class BaiduMapLocation
{
    //单例实例
    private static volatile BaiduMapLocation instance;
    /**
     * Keyed by the lifecycle owner that uses the client; entries are removed on ON_DESTROY, so the
     * map never keeps a destroyed owner.
     */
    private Map<LifecycleOwner, LocationClient> clientMap = new HashMap<>();
    public BDLocation mLocation;

    private BaiduMapLocation()
    {

    }

    public static BaiduMapLocation getInstance()
    {
        if (instance == null)
        {
            synchronized (BaiduMapLocation.class)
            {
                if (instance == null)
                {
                    instance = new BaiduMapLocation();
                }
            }
        }
        return instance;
    }

    public void getPosition2(final Context context, final LMLocationListener listener)
    {
        if (listener != null)
        {
            // The listener is told at once that location failed, with null; no client is started.
            listener.getLocationFail(null);
        }
    }

    public void getPosition(final Context context, final LMLocationListener listener)
    {
    }

    private LocationClient initLocationClient(Context context)
    {
        LocationClient client = null;
        // Only lifecycle-aware contexts are cached; any other context gets a new client that is
        // not kept, on each call.
        if (context instanceof LifecycleOwner)
        {
            client = clientMap.get(context);
            if (client == null)
            {
                client = new LocationClient(context);
                final LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
                clientMap.put(lifecycleOwner, client);
                lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
                {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
                    {
                        // On destroy, the owner's client is stopped and its entry removed, so a
                        // later call for that context creates a fresh client.
                        if (event == Lifecycle.Event.ON_DESTROY)
                        {
                            LocationClient client = clientMap.get(lifecycleOwner);
                            if (client != null)
                            {
                                client.stop();
                            }
                            clientMap.remove(lifecycleOwner);
                        }
                    }
                });
            }
        }
        if (client == null)
        {
            client = new LocationClient(context);
        }
        // Options are set again on every call, cached client or not: GPS on, bd09ll coordinates, a
        // 5*60*1000 = 300000 ms Wi-Fi cache timeout, no POI list and scan span 0.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setIsNeedLocationPoiList(false);
        option.setScanSpan(0);
        client.setLocOption(option);
        return client;
    }

    private void stopLocation(LocationClient client, BDAbstractLocationListener listener)
    {
        if (client != null)
        {
            // The listener is unregistered only when one is given; the client is then stopped, and
            // a null client is ignored.
            if (listener != null)
            {
                client.unRegisterLocationListener(listener);
            }
            client.stop();
        }
    }
}
