/*
 * Lets callers report one numeric or text event without touching storage or the network
 * themselves. Each send method packs its fields into a Bundle, tags it with a cmd code (1 for a
 * numeric value, 2 for text) and starts LanravoDataService with the data-log action, limited to
 * the caller's own package. The service reads the same DataParam keys back out of the bundle. A
 * single shared instance is handed out by getInstance.
 */
package com.lanravo.datapacket;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanravo.datautil.DataParam;

/**
 * 轻量级日志上报入口，将数据打包交给 LanravoDataService 存库并上报
 */
public final class LanravoDataCaller implements LanravoDataImpl {

    /**
     * Lazily created by getInstance; there is no other assignment, so one instance serves the
     * whole process.
     */
    static LanravoDataCaller lanravoDataCaller;

    /**
     * Synchronized so that two threads calling at the same moment cannot each see null and build
     * separate instances.
     */
    public static synchronized LanravoDataCaller getInstance(){
        if(lanravoDataCaller==null) {
            lanravoDataCaller = new LanravoDataCaller();
        }
        return lanravoDataCaller;
    }

    private LanravoDataCaller() {

    }

    /**
     * value 为数值型
     */
    @Override
    public synchronized void sendNumberDataToServer(Context context, String billId, String billValue, String clientIp,
                                           String userId, String deviceMark, String deviceId, String appName,
                                           String appVersion, String platformName, String platformVersion,
                                           String appStore) {
        // The keys written here are the ones LanravoDataService.onStartCommand reads back; a key
        // added here is ignored until the service reads it too.
        Bundle bundle = new Bundle();
        bundle.putInt(DataParam._CMD, 1);//cmd 为 1 代表 数值
        bundle.putString(DataParam._BILLID, billId);//如果想添加其他字段 在这里添加即可
        bundle.putString(DataParam._BILLVALUE, billValue);
        bundle.putString(DataParam._CLIENTIP, clientIp);
        bundle.putString(DataParam._USERID, userId);
        bundle.putString(DataParam._DEVICEMODE, deviceMark);
        bundle.putString(DataParam._DEVICEID, deviceId);
        bundle.putString(DataParam._APPNAME, appName);
        bundle.putString(DataParam._APPVERSION, appVersion);
        bundle.putString(DataParam._PLATFORMNAME, platformName);
        bundle.putString(DataParam._PLATFORMVERSION, platformVersion);
        bundle.putString(DataParam._APPSTORE, appStore);
        // With a null context the bundle is built and then dropped, and nothing is reported.
        if (null != context) {
            Intent intent = new Intent(DataParam.ACTION_Lanravo_DataLog);
            intent.putExtra(DataParam.EXTRA_Lanravo_Datalog, bundle);
            // Restricting the intent to this app's package means only this app's own service can
            // receive the data.
            intent.setPackage(context.getPackageName());
            // From Android O the service is started in the foreground, so it has to call
            // startForeground soon after; LanravoDataService does this in addNotify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * value 为字符型
     */
    @Override
    public synchronized void sendStringDataToServer(Context context, String billId, String billContent, String clientIp,
                                           String userId, String deviceMark, String deviceId, String appName,
                                           String appVersion, String platformName, String platformVersion,
                                           String appStore) {
        Bundle bundle = new Bundle();
        bundle.putInt(DataParam._CMD, 2);//cmd 为 2 代表 字符
        bundle.putString(DataParam._BILLID, billId);//如果想添加其他字段 在这里添加即可
        bundle.putString(DataParam._BILLCONTENT, billContent);
        bundle.putString(DataParam._CLIENTIP, clientIp);
        bundle.putString(DataParam._USERID, userId);
        bundle.putString(DataParam._DEVICEMODE, deviceMark);
        bundle.putString(DataParam._DEVICEID, deviceId);
        bundle.putString(DataParam._APPNAME, appName);
        bundle.putString(DataParam._APPVERSION, appVersion);
        bundle.putString(DataParam._PLATFORMNAME, platformName);
        bundle.putString(DataParam._PLATFORMVERSION, platformVersion);
        bundle.putString(DataParam._APPSTORE, appStore);
        // Unlike the numeric variant, this also skips the send when the package name is empty,
        // since setPackage would then have no target.
        if (null != context && !TextUtils.isEmpty(context.getPackageName())) {
            Intent intent = new Intent(DataParam.ACTION_Lanravo_DataLog);
            intent.putExtra(DataParam.EXTRA_Lanravo_Datalog, bundle);
            intent.setPackage(context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Uses an explicit component intent; once stopped, the service's onDestroy sets isStop, so
     * tasks still queued on its executor return without running.
     */
    public void stopDataService(Context mContext) {
        if (mContext != null) {
            Intent i = new Intent(mContext, LanravoDataService.class);
            mContext.stopService(i);
        }
    }

}
