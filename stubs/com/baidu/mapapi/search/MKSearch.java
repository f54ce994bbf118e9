// Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x search): no search server here: a search answers onGetPoiResult(null, type, ERROR_NETWORK_CONNECT).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
    public static final int TYPE_POI_LIST = 11;
    public static final int ERROR_NETWORK_CONNECT = 2;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        return answerFailure();
    }

    public int goToPoiPage(int index) {
        return answerFailure();
    }

    private int answerFailure() {
        final MKSearchListener target = listener;
        if (target == null) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(null, TYPE_POI_LIST, ERROR_NETWORK_CONNECT);
            }
        });
        return 0;
    }

    public void destory() {
        listener = null;
    }
}
