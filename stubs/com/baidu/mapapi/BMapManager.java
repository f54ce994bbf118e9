// Stand-in for the Baidu map SDK (com.baidu.mapapi.BMapManager, 2.x): the engine that MKSearch is started with; there is none here.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(String key, Object listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
