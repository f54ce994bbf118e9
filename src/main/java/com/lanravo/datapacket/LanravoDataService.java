/*
 * Runs as a foreground service that buffers reported events in a local database and periodically
 * pushes them to a server. Data-log intents are turned into DataCollectBean rows; a row-count
 * check may then fire an update-log intent back at this same service, which triggers a send.
 * Reading remote config over a raw socket sets the send interval, row threshold and on/off switch,
 * and starts a self-reposting timer that also fires update-log intents. All database, config and
 * send work runs on one shared single-thread executor, so these steps run in the order they were
 * queued. The isStop flag lets queued tasks skip once the service is destroyed.
 */
package com.lanravo.datapacket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalravik.player.notification.NotificationFactory;
import com.lanravo.base.BaseDefine;
import com.lanravo.datautil.DataCollectBean;
import com.lanravo.datautil.DataCollectDao;
import com.lanravo.datautil.DataParam;
import com.lanravo.datautil.DataUtils;
import com.lanravo.datautil.DeviceInfoHelper;
import com.lanravo.datautil.PreferenceUtilsConfig;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class LanravoDataService extends Service {

    private Context                     mContext;
    /**
     * Static, so it outlives a single service instance; initThreadPool reuses it unless it has
     * been shut down.
     */
    public  static ExecutorService      executorService;
    /**
     * Drives sendTask; it is shared by every instance because it is static.
     */
    private static Handler              handler            = new Handler();

    /**
     * Multiplied by 1000 in sendTask to get the repost delay in milliseconds.
     */
    private Long                        minInterval;//上报间隔（秒）
    /**
     * Row count that getMaxlinesSendData compares against before it triggers a send (only outside
     * debug builds).
     */
    private int                         maxlines;
    /**
     * Server clock minus local clock in milliseconds, set only when the config reply carries a
     * positive current_time.
     */
    public static long                  server_time_offset=0;//服务器时间与本地时间偏移量
    private int                         querySize          = 0;
    /**
     * Only getDataServerConfig changes this; any value other than "1" makes onStartCommand ignore
     * both incoming data and send requests.
     */
    private String                      mSwitcher          = "1";//默认为1,即开关打开
    private static final String DATA_REPORT_CHANNEL_ID = "data_report";
    public LanravoDataService() {
    }

    /**
     * The order matters: the foreground notification comes first, to satisfy the foreground-start
     * requirement. The executor has to exist before getDataReportConfig queues work on it, and the
     * network error count is reset so that getDataAndSend is allowed to run again.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        addNotify();
        isStop.set(false);
        DeviceInfoHelper.getInstance().setNetErrorCount(0);
        initThreadPool();
        setDefaultConfig();
        getDataReportConfig();
    }

    /**
     * Called from both onCreate and onStartCommand, because every startForegroundService call
     * needs a matching startForeground. Below API 26 it does nothing.
     */
    private void addNotify() {
        if ( Build.VERSION.SDK_INT >= 26) {
            createChannel();
            Notification notification = new NotificationCompat.Builder(this, DATA_REPORT_CHANNEL_ID).build();
            startForeground(NotificationFactory.NOTIFICATION_ID, notification);
        }
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                String channelId = DATA_REPORT_CHANNEL_ID;
                // The channel is created only once; later calls find it and skip creation.
                if (nm.getNotificationChannel(channelId) == null) {
                    String appName = "通知";
                    // Low importance, with lights and vibration off, keeps the required
                    // notification quiet.
                    NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_LOW);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setVibrationPattern(new long[]{0});
                    nm.createNotificationChannel(channel);
                }
            }
        }
    }

    private void initThreadPool() {
        // A fresh executor is made only when there is none or the old one is shut down, so every
        // service instance queues onto one worker thread.
        if (executorService == null || executorService.isShutdown() || executorService.isTerminated()) {
            executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread mThread = new Thread(r);
                    //限制线程的优先级
                    mThread.setPriority(3);
                    return mThread;
                }
            });
        }
    }

    /**
     * Writes baseline values and then reads two of them back. After this call the interval is 1
     * second and the threshold is 100 rows, until the server config replaces them.
     */
    private void setDefaultConfig() {
        PreferenceUtilsConfig.setPrefString(mContext, "data_pick_deadline", "5");
        PreferenceUtilsConfig.setPrefString(mContext, "data_pick_max_lines", "100");
        PreferenceUtilsConfig.setPrefString(mContext, "data_pick_min_interval", "1");
        minInterval = Long.valueOf(PreferenceUtilsConfig.getPrefString(mContext, "data_pick_min_interval", "10"));
        maxlines    = Integer.valueOf(PreferenceUtilsConfig.getPrefString(mContext, "data_pick_max_lines", "100"));
    }

    /**
     * Runs on the executor thread. It connects with a 10 s timeout and reads lines until the
     * server closes the stream. Because of the 5 s read timeout, a silent server ends in a caught
     * IOException: no settings are applied and sendTask is never posted.
     */
    public void getDataServerConfig(final Context context) {
        Socket        socket = null;
        try {
            if (DataParam.isDebug) Log.e(DataParam.TAG, "====上报环境====>>" + DataParam.IP);
            socket = new Socket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(DataParam.IP), DataParam.CONFIG_PORT), 10000);
            socket.setSoTimeout(5000);
            if (socket.isConnected()) {

                InputStream is = socket.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                is.close();

                String result = sb.toString();
                if (DataParam.isDebug) Log.e(DataParam.TAG, "====获取配置文件数据====>>" + result.trim());

                JSONObject jsonObj = new JSONObject(result);
                String status = jsonObj.optString("status");
                long   time   = jsonObj.optLong("current_time");
                if (time >0){
                    // Example: server time 1000500 and local time 1000000 give an offset of 500.
                    server_time_offset=time-System.currentTimeMillis();
                    Log.e(DataParam.TAG, "===服务器时间偏移===="+server_time_offset+"===毫秒");
                }
                JSONObject jsonData = jsonObj.optJSONObject("data");
                // Server settings are copied into preferences only when status is "0" and the data
                // object has an "android" entry. Keys missing from that entry are stored as the
                // empty string that optString returns.
                if ("0".equals(status)) {
                    if (jsonData != null && jsonData.has("android")) {
                        JSONObject jsonobject = jsonData.optJSONObject("android");
                        if (jsonobject != null) {
                            PreferenceUtilsConfig.setPrefString(context, "data_pick_connect_time_out", jsonobject.optString("connect_time_out"));
                            PreferenceUtilsConfig.setPrefString(context, "data_pick_max_lines", jsonobject.optString("max_lines"));
                            PreferenceUtilsConfig.setPrefString(context, "data_pick_min_interval", jsonobject.optString("min_interval"));
                            PreferenceUtilsConfig.setPrefString(context, "data_pick_switch", jsonobject.optString("switch"));
                            PreferenceUtilsConfig.setPrefString(context, "data_pick_deadline", jsonobject.optString("deadline"));
                            PreferenceUtilsConfig.setPrefString(context, "data_pick_packet_lines", jsonobject.optString("packet_lines"));
                        }
                    }

                    // Applies the stored settings. If a value is not a number, the catch below
                    // still restarts sendTask, using the interval it had before.
                    try {
                        //设置定时发包
                        minInterval = Long.valueOf(PreferenceUtilsConfig.getPrefString(mContext, "data_pick_min_interval", "1"));
                        maxlines    = Integer.valueOf(PreferenceUtilsConfig.getPrefString(mContext, "data_pick_max_lines", "100"));
                        mSwitcher   = PreferenceUtilsConfig.getPrefString(mContext, "data_pick_switch", "1");
                        if (DataParam.isDebug) Log.e(DataParam.TAG, minInterval+"===分钟发包间隔====" + minInterval * 1000 + "===秒");
                        if (DataParam.isDebug) Log.e(DataParam.TAG, "====发包日志条数阈值====" + PreferenceUtilsConfig.getPrefString(mContext, "data_pick_max_lines", "100") + "条");

                        // The callbacks are removed before posting so that repeated config loads
                        // never leave two timer loops running.
                        if (handler != null && sendTask != null) {
                            handler.removeCallbacks(sendTask);
                            handler.post(sendTask);
                        }
                    } catch (Exception e) {
                        if (handler != null && sendTask != null) {
                            handler.removeCallbacks(sendTask);
                            handler.post(sendTask);
                        }
                    }

                } else {
                    // For a non-zero status the interval falls back to 1 second, but maxlines and
                    // mSwitcher keep their current values.
                    minInterval = Long.valueOf(1);//如果服务器状态非0，使用默认上报间隔
                    if (handler != null && sendTask != null) {
                        handler.removeCallbacks(sendTask);
                        handler.post(sendTask);
                    }
                }
            }
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * A self-repeating timer. Each run starts this service with the update-log action, which leads
     * to getDataAndSend, and then reposts itself; with minInterval 1 the delay is 1000 ms.
     */
    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            if (DataParam.isDebug) Log.i(DataParam.TAG, "=========定时上报(" + minInterval + " 秒)===========");
            Intent intent = new Intent(DataParam.ACTION_Lanravo_UpdateLog);
            intent.setPackage(getPackageName());
            if ( Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            handler.postDelayed(this, minInterval * 1000);
        }
    };

    /**
     * Set to true in onDestroy and reset in onCreate. Queued executor tasks check it first, so
     * work queued before a stop is dropped.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        addNotify();
        try {
            if("1".equals(mSwitcher)){
                /**
                 * 处理业务数据
                 */
                if (intent != null && DataParam.ACTION_Lanravo_DataLog.equals(intent.getAction())) {
                    // This key must match DataParam.EXTRA_Lanravo_Datalog used by
                    // LanravoDataCaller; a missing bundle ends the request without storing
                    // anything.
                    Bundle bundle = intent.getBundleExtra("lanravo_datapacket");
                    if(bundle == null){
                        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY, startId);
                    }
                    int cmd = bundle.getInt(DataParam._CMD);
                    if (DataParam.isDebug) {
                        if (cmd == 1) {
                            Log.i(DataParam.TAG, "====收到   数值型数据，插入数据库====>>");
                        } else if (cmd == 2) {
                            Log.i(DataParam.TAG, "====收到   字符型数据，插入数据库====>>");
                        }
                    }
                    String billId = bundle.getString(DataParam._BILLID);
                    String billValue = bundle.getString(DataParam._BILLVALUE);
                    String billContent = bundle.getString(DataParam._BILLCONTENT);
                    String clientIp = bundle.getString(DataParam._CLIENTIP);
                    String userId = bundle.getString(DataParam._USERID);
                    String deviceId = bundle.getString(DataParam._DEVICEID);
                    String deviceMode = bundle.getString(DataParam._DEVICEMODE);
                    String appName = bundle.getString(DataParam._APPNAME);
                    String appVersion = bundle.getString(DataParam._APPVERSION);
                    String platformName = bundle.getString(DataParam._PLATFORMNAME);
                    String platformVersion = bundle.getString(DataParam._PLATFORMVERSION);
                    String appStore = bundle.getString(DataParam._APPSTORE);

                    if (DataParam.isDebug) Log.e(DataParam.TAG, cmd + "|" + billId + "|" + billValue + "|" + billContent + "|" + userId
                            + "|" + appName + "|" + appVersion + "|" + platformName + "|" + platformVersion + "|" + appStore);

                    // Empty or missing metadata fields are stored as the literal text "null", so
                    // the stored columns get a value instead of being left blank.
                    if (StringUtils.isEmpty(clientIp)) {
                        clientIp = "null";
                    }
                    if (StringUtils.isEmpty(userId)) {
                        userId = "null";
                    }
                    if (StringUtils.isEmpty(deviceMode)) {
                        deviceMode = "null";
                    }
                    if (StringUtils.isEmpty(deviceId)) {
                        deviceId = "null";
                    }
                    if (StringUtils.isEmpty(appName)) {
                        appName = "null";
                    }
                    if (StringUtils.isEmpty(appVersion)) {
                        appVersion = "null";
                    }
                    if (StringUtils.isEmpty(platformName)) {
                        platformName = "null";
                    }
                    if (StringUtils.isEmpty(platformVersion)) {
                        platformVersion = "null";
                    }
                    if (StringUtils.isEmpty(appStore)) {
                        appStore = "null";
                    }

                    // cmd 1 stores billValue and cmd 2 stores billContent. Any other cmd stores
                    // nothing, but the row-count check below still runs.
                    if (cmd == 1) {
                        final DataCollectBean dataCollectBean = new DataCollectBean();
                        dataCollectBean.param_cmd       = ""+cmd;
                        dataCollectBean.param_ip            = clientIp;
                        dataCollectBean.param_userid        = userId;
                        dataCollectBean.param_devicemode    = deviceMode;
                        dataCollectBean.param_deviceid      = deviceId;
                        dataCollectBean.param_appname       = appName;
                        dataCollectBean.param_appversion    = appVersion;
                        dataCollectBean.param_platformname  = platformName;
                        dataCollectBean.param_platformversion   = platformVersion;
                        dataCollectBean.param_appstore      = appStore;
                        dataCollectBean.param_billid        = billId;
                        dataCollectBean.param_billvalue     = billValue;
                        // New rows start out marked "0" (not yet sent).
                        dataCollectBean.param_issend        = "0";
                        // The bean is built on the calling thread and only the insert is queued,
                        // keeping database work off the main thread.
                        executorService.execute(new Runnable() {
                            @Override public void run() {
                                if (isStop.get()) return;
                                DataCollectDao dao = new DataCollectDao(getApplicationContext());
                                dao.add(dataCollectBean);
                                dao.close();
                            }
                        });
                    } else if (cmd == 2) {
                        final DataCollectBean dataCollectBean = new DataCollectBean();
                        dataCollectBean.param_cmd               = ""+cmd;
                        dataCollectBean.param_ip                = clientIp;
                        dataCollectBean.param_userid            = userId;
                        dataCollectBean.param_devicemode        = deviceMode;
                        dataCollectBean.param_deviceid          = deviceId;
                        dataCollectBean.param_appname           = appName;
                        dataCollectBean.param_appversion        = appVersion;
                        dataCollectBean.param_platformname      = platformName;
                        dataCollectBean.param_platformversion   = platformVersion;
                        dataCollectBean.param_appstore          = appStore;
                        dataCollectBean.param_billid            = billId;
                        dataCollectBean.param_billcontent       = billContent;
                        // Stores the text length as a string; for example "abc" gives "3".
                        dataCollectBean.billcontentlength       =""+billContent.length();
                        dataCollectBean.param_issend            = "0";
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isStop.get()) return;
                                DataCollectDao dao = new DataCollectDao(getApplicationContext());
                                dao.add(dataCollectBean);
                                dao.close();
                            }
                        });
                    }

                    // Queued after the insert on the same single thread, so the count it takes
                    // already includes this row.
                    getMaxlinesSendData();
                }

                /**
                 * 处理上报请求
                 */
                if (intent != null && DataParam.ACTION_Lanravo_UpdateLog.equals(intent.getAction())) {
                    if (DataParam.isDebug) Log.i(DataParam.TAG, "====收到发送广播====>>");
                        getDataAndSend();
                }
            } else {
                return super.onStartCommand(intent, flags, startId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path except the switch-off branch returns through this line; the integer passed in
        // is handed on to super.onStartCommand, which supplies the restart mode.
        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY, startId);
    }

    /**
     * 先进行计算，如果达到规定条数，就进行上报
     */
    private void getMaxlinesSendData() {
        // Example: in a release build with maxlines 100, a count of 99 does nothing and a count of
        // 100 sends an update-log intent, which returns through onStartCommand to getDataAndSend.
        // Debug builds send from the first stored row onward.
        executorService.execute(new Runnable() {
            @Override public void run() {
                if (isStop.get()) return;
                DataCollectDao dao = new DataCollectDao(getApplicationContext());
                querySize = dao.queryDataSize();
                if(querySize >= (BaseDefine.DEBUG ? 1 : maxlines)){//上报的阈值 debug 为1 release 为 配置的maxlines 默认100
                    if (DataParam.isDebug) Log.e(DataParam.TAG,"====数据超过默认配置条数("+maxlines+"条),开始发送====>>");
                    if (getPackageName()!=null) {
                        Intent i = new Intent(DataParam.ACTION_Lanravo_UpdateLog);
                        i.setPackage(getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(i);
                        } else {
                            startService(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取本地日志，上报到线上接口
     */
    private void getDataAndSend() {
        // A send is queued only while the network is up and the error count is below 4 (0 to 3).
        // onCreate resets the count to 0, so restarting the service allows sends again.
        if (DataUtils.networkEnable(this) && DeviceInfoHelper.getInstance().getNetErrorCount() < 4) {
            executorService.execute(new Runnable() {
                @Override public void run() {
                    try {
                        if (isStop.get()) return;
                        DeviceInfoHelper.getInstance().sendRecord(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * With no network at creation, no config is fetched, and since only getDataServerConfig posts
     * sendTask, this service instance runs no timer and sends only on the row threshold.
     */
    private void getDataReportConfig() {
        if (!DataUtils.networkEnable(this)) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override public void run() {
                if (isStop.get()) return;
                getDataServerConfig(getApplicationContext());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is reachable only through startService
        // intents.
        return null;
    }

    /**
     * Setting sendTask to null also stops a config reply that arrives later from restarting the
     * timer, because getDataServerConfig checks sendTask for null before posting.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        isStop.set(true);
        if (handler != null && sendTask != null) {
            handler.removeCallbacks(sendTask);
            sendTask = null;
            if (DataParam.isDebug) Log.i(DataParam.TAG, "=============停止定时上报任务=============");
        }

    }

}
