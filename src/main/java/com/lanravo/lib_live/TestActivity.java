/*
 * On creation, posts a fixed launch-live request for room "2" on the shared executor, with a
 * callback whose three methods are empty, so any reply or failure is dropped.
 */
package com.lanravo.lib_live;

import android.app.Activity;
import android.os.Bundle;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TestActivity extends Activity {
    /**
     * Comes from BaseTools, so the work runs on that shared pool and not on the UI thread.
     */
    public ExecutorService executorService = BaseTools.getExecutorService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestCameraInfo();
    }

    private void requestCameraInfo() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mvc", "1");
        map.put("room_id", "2");

        String urlAdd = BaseDefine.host + "/live-index/launchlive";

        // Request type 1 is handed back to the callback's methods, which do nothing with it.
        executorService.execute(new LmbRequestRunabel(this, 1, urlAdd, map, new LiveRequestCallback()));
    }
    private class LiveRequestCallback implements LmbRequestCallBack {
        @Override
        public void onStart(int i) {

        }
        @Override
        public void onSuccess(int requesType, String errCode, Map<String, String> headers, String data) {

        }
        @Override
        public void onFault(int requesType, String errCode, String msg) {

        }
    }
}
