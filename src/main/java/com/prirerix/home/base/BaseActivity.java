/*
 * Base screen that other activities extend. onCreate applies the default theme, records the
 * running class name on the crash handler, prepares the image loader, preferences and a loading
 * dialog, and registers a receiver that finishes the screen on a "close_all_activity" broadcast.
 * Requests go through requestData onto the shared executor, and the request and click callbacks
 * are empty for subclasses to override. getMyPostion starts a one-shot location lookup whose
 * result is written to shared preferences. onDestroy unregisters the receiver and tears down the
 * location client.
 */
package com.prirerix.home.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.SharePersistent;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class BaseActivity extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack {

    /**
     * Null until getMyPostion creates it, and set back to null in onDestroy.
     */
    public LocationClient mLocClient = null;
    private MyLocationListenner myListener;
    /**
     * Latest fix written by the listener, which may store null; cleared in onDestroy.
     */
    protected BDLocation location;
    private closeCurActivity mReceiver;
    private String tag = "";

    protected LoadingDialog loadingDialog = null;
    /**
     * Shared pool used both for requestData and for the preference writes after a location fix.
     */
    public ExecutorService executorService = BaseTools.getExecutorService();
    protected ImageLoader imageLoader;
    protected PreferenceUtil preferenceUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        preferenceUtil = PreferenceUtil.getInstance(this);
        setTheme(R.style.MyThemeDefault);
        // onResume recomputes the same name, so after returning from another screen the crash
        // handler again names this one.
        tag = this.getClass().getSimpleName();
        CrashHandler.current_classname = tag;
        imageLoader = ImageLoader.getInstance();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("close_all_activity");
        mReceiver = new closeCurActivity();
        // Registered here and unregistered in onDestroy; the pair must stay matched or Android
        // reports a leaked receiver.
        this.registerReceiver(mReceiver, mFilter);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    /**
     * Returns at once; rr runs later on a pool thread.
     */
    protected void requestData(LmbRequestRunabel rr) {
        executorService.execute(rr);
    }


    /**
     * 自定义显示载入框
     */
    public void showLoadingDialog() {
        // Creates the dialog lazily if it is null and shows it only when it is not already
        // showing, so repeated calls do not stack dialogs; errors such as showing after the window
        // is gone are printed, not thrown.
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消载入框
     */
    public void dismissLoadingDialog() {
        // Dismisses only a showing dialog, and any error from dismiss is silently ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void initViews() {
    }

    /**
     * 表示请求错误
     *
     * @param status 状态码
     */
    public void onFault(int requestCode, String status, String errorMessage) {

    }

    public void onSuccess(int requestCode, String status, Map<String, String> head, String info) {

    }

    public void onStart(int requestCode) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showShortToast(String text) {
        // Null or empty text shows nothing.
        try {
            if (!TextUtils.isEmpty(text)) {

                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity when the close-all broadcast arrives, so one broadcast closes every
     * open screen built on this base.
     */
    private class closeCurActivity extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("close_all_activity")) {
                finish();
            }

        }
    }

    protected void onResume() {
        super.onResume();
        tag = this.getClass().getSimpleName();
        CrashHandler.current_classname = tag;
        // Each onResume here is paired with the analytics onPause below so sessions are timed per
        // screen.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        try {
            // Only true after getMyPostion ran; the listener is unregistered before stop so no
            // late callback writes location after it is cleared.
            if (mLocClient != null && myListener != null) {
                mLocClient.unRegisterLocationListener(myListener);
                location = null;
                mLocClient.stop();
                mLocClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // super.onDestroy runs last, so the teardown above happens while the activity is still
        // valid.
        super.onDestroy();
    }

    /***
     * 获取自己的地理位置
     *
     * @param context
     */
    public void getMyPostion(Context context) {
        // Each call builds a fresh client and listener; the client must be assigned before
        // setLocationOption, which configures it.
        mLocClient = new LocationClient(context);
        myListener = new MyLocationListenner(context);
        mLocClient.registerLocationListener(myListener);
        setLocationOption();
        mLocClient.start();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setScanSpan(300);// 设置发起定位请求的时间间隔为300ms
        option.disableCache(true); // 禁止启用缓存定位
        mLocClient.setLocOption(option);
    }

    private class MyLocationListenner implements BDLocationListener {

        private Context context;

        public MyLocationListenner(Context ctx) {
            this.context = ctx;
        }

        public void onReceiveLocation(final BDLocation location) {
            // The field is overwritten even with a null fix, in which case nothing is saved.
            BaseActivity.this.location = location;
            if (BaseActivity.this.location != null) {

                final String lon = String.valueOf(BaseActivity.this.location.getLongitude()); // 获取经度信息
                final String lat = String.valueOf(BaseActivity.this.location.getLatitude()); // 获取纬度信息
                // String.valueOf turns a null city into the text "null", which is then stored as
                // is.
                final String city = String.valueOf(BaseActivity.this.location.getCity());

                // The three preference writes run on the pool thread, off the location callback.
                executorService.execute(new Runnable() {
                    public void run() {
                        SharePersistent.getInstance().savePerference(context, "lon", lon);
                        SharePersistent.getInstance().savePerference(context, "lat", lat);
                        SharePersistent.getInstance().savePerference(context, "city", city);
                    }
                });
            }

            // Stopping after the first callback makes the lookup one-shot despite the repeating
            // scan span.
            if (mLocClient != null) {
                mLocClient.stop();
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


}
