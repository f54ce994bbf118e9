/*
 * Runs a one-hour fetal movement counting session as a foreground service. It observes the shared
 * CountDownHandler and keeps the session state (start time, count, last time, running flag) in
 * PreferenceUtil. When the countdown finishes with no time left and a start time still stored, it
 * posts the count to the server through a thread pool. On success it broadcasts a refresh, shows a
 * notification or alerts the screen in front, clears the session and stops itself; on failure it
 * shows an overlay retry dialog. A "baby_state_change" broadcast, which LogOutDialog also sends,
 * wipes the session and stops the countdown.
 */
package com.prirerix.home.FetalMovement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.quickening.FetalMovementInvisibleAct;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.quickening.FetalMovementRemindReceiver;
import com.prirerix.home.quickening.FetalMovementUploadBean;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.NotificationServiceChannel;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolFloatWindowPermission;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalMovementService extends Service implements CountDownHandler.CountDownCallback {

    /**
     * The value sent as the "tag" extra by startInstanceForMain; onStartCommand compares the extra
     * with it to decide whether to offer to continue an unfinished session.
     */
    public static final String TAG = "MainAct";

    /**
     * The shared countdown, set in onCreate; the service is one of its observers and removes
     * itself before every stopSelf and in onDestroy.
     */
    private CountDownHandler handler = null;
    /**
     * Preference store holding the session keys that the service, its dialogs and the broadcast
     * receiver all read and reset.
     */
    private PreferenceUtil pre = null;
    // 上传数据的线程池
    public ExecutorService executorService = Executors
            .newFixedThreadPool(5);

    /**
     * Kept in a field so that the upload's onStart callback can cancel the continue prompt if it
     * is still open when data is sent.
     */
    private AlertDialog mRemindContinueDialog = null;

    /**
     * Adds the tag extra so that this start may show the continue prompt; startForegroundService
     * obliges the service to call startForeground, which onCreate does on Android 8 and later.
     */
    public static void startInstanceForMain(Context context) {
        Intent intent = new Intent();
        intent.putExtra("tag", TAG);
        intent.setClass(context, FetalMovementService.class);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Starts or restarts the countdown without the tag, so no continue prompt is considered.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FetalMovementService.class);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //8.0 以上以前台服务运行,需要通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on Android 8 and later is a channel and a foreground notification needed,
            // because the service is launched with startForegroundService.
            NotificationServiceChannel.createChannel(this,
                    "fetal_movement_notification");
            Notification notification =
                    NotificationServiceChannel.getNotification(this,
                            "fetal_movement_notification");
            startForeground(NotificationServiceChannel.FETAL_MOVEMENT_TOP_ID, notification);
        }
        pre = PreferenceUtil.getInstance(this);//获取pre对象
        // The instance returned by getInstance is chained into addObserver, and the result is
        // stored as the handler used by every later stop, start and removeObserver call.
        handler = CountDownHandler.getInstance(this)
                .addObserver(this);
        //注册宝宝状态改变广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("baby_state_change");
        // The receiver field is initialised at its declaration, before onCreate runs, so it exists
        // here; it is unregistered in onDestroy.
        registerReceiver(babyStateChangeListener, intentFilter);
    }

    //接受宝宝状态改变的广播
    private BroadcastReceiver babyStateChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //停止计时器
            pre.saveLong(FetalMovementUtils.Key_Start_Time, 0);
            pre.saveInt(FetalMovementUtils.Key_Current_num, 0);
            pre.saveLong(FetalMovementUtils.Key_Last_Time, 0);
            handler.stop();
        }
    };


    //这个回调这里不需要处理什么
    @Override
    public void onCountDownStart() {

    }

    /**
     * Rewrites the running flag on every tick; LogOutDialog and
     * FetalMovementUtils.isCounterRunning read this flag.
     */
    @Override
    public void onCountDown(float percent, long time) {
        //在倒计时时开始更新pre中的状态 。
        pre.saveBoolean(FetalMovementUtils.PREG_IS_COUNTER_RUNNING,
                true);
    }

    @Override
    public void onCountDownFinished(long time) {

        //标记该计时器的状态
        pre.saveBoolean(FetalMovementUtils.PREG_IS_COUNTER_RUNNING,
                false);
        // A positive time, or no stored start time, ends the session without uploading. Only when
        // time is 0 or less and a start time is stored is the stored count uploaded. For example,
        // time 0 with start 5000 uploads, and time 5000 stops.
        if (time > 0 ||
                pre.getLong(FetalMovementUtils.Key_Start_Time, 0) <= 0) {
            handler.removeObserver(this);
            stopSelf();
            //特殊处理：记录标识赋值为false  以后允许创建逐档小助手的窗口
            AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);
            return;
        }
        //计时结束进行上传数据
        uploadData(pre.getInt(FetalMovementUtils.Key_Current_num, 0));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent is treated like an untagged start, so no continue prompt is shown.
        String TAGInner = intent != null ? intent.getStringExtra("tag") : "";
        //如果是首页点击开始或者重新开始 则判断上次记录是否未超过1小时  未超过就提示是否继续
        if (TAG.equals(TAGInner)) {
            // Example: a session started 20 minutes ago gives costTime 1,200,000 ms, below
            // TotalTime 3,600,000, so the prompt appears; after 70 minutes it does not.
            long startTime = pre.getLong(FetalMovementUtils.Key_Start_Time,
                    0);
            if (startTime > 0) {
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime < FetalMovementUtils.TotalTime) {
                    showReCountDialog();
                }
            }
        }
        // The countdown is started on every start command, whether or not the prompt was shown.
        handler.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Detaching from the shared handler first stops callbacks from reaching a destroyed
        // service.
        handler.removeObserver(this);
        if (babyStateChangeListener != null) {
            unregisterReceiver(babyStateChangeListener);
        }
        super.onDestroy();
    }

    /**
     * bi统计
     */
    private void collection(final String uploadTime, final int uploadNum) {
        // Formats uploadTime with '|' between date and time and splits it into [date, time, count,
        // status]; the status is "3" for more than 2, "2" for exactly 2 and "1" otherwise. For
        // example, 5 gives "3". Exceptions are swallowed, so statistics never interrupt the upload
        // flow.
        try {
            String uploadDate = DateUtil.timeStampToString("yy-MM-dd|HH:mm:ss",
                    uploadTime);
            String[] strings = uploadDate.split("\\|");

            List<String> times = new ArrayList<>();
            times.add(strings[0]);
            times.add(strings[1]);
            String statue;
            if (uploadNum > 2) {
                statue = "3";
            } else if (uploadNum == 2) {
                statue = "2";
            } else {
                statue = "1";
            }
            times.add(String.valueOf(uploadNum));
            times.add(statue);
            //数据收集
            PregHomeTools.collectSDkStringData(this, "21183",
                    times);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 上传数据
     */
    private void uploadData(final int uploadNum) {
        // With no network, the retry dialog is offered and no request is made.
        if (!PregHomeTools.isNetworkAvailable(this)) {
            showUploadFalseDialog(uploadNum);
            return;
        }
        final long timeStamp = pre.getLong(FetalMovementUtils.Key_Start_Time,
                0);
        // A missing start time returns silently, with no retry dialog.
        if (timeStamp <= 0) {//不正常的数据进入了这个方法，直接过滤掉
            return;
        }
        final String url = BaseDefine.host + "/preg/quickening/add";
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Times are sent in seconds; for example, a start time of 1,500,000 ms becomes "1500".
        params.put("tdtime", timeStamp / 1000 + "");
        params.put("tdcount", uploadNum + "");
        params
                .put("report_time", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            executorService.execute(new LmbRequestRunabel(this, 0,
                    url, params, new LmbRequestCallBack() {

                @Override
                public void onStart(int id) {
                    // When the request begins, any open continue prompt is closed and released.
                    if (mRemindContinueDialog != null) {
                        mRemindContinueDialog.cancel();
                        mRemindContinueDialog = null;
                    }
                }

                @Override
                public void onSuccess(int id, String returnInfo, Map<String, String> headers, String content) {

                    // A body of exactly "99" is treated as a failed upload.
                    if ("99".equals(content)) {
                        showUploadFalseDialog(uploadNum);
                        return;
                    }

                    // ret stays "" if parsing fails, so that case also ends in the retry branch
                    // below.
                    String ret = "";
                    FetalMovementUploadBean bean = new FetalMovementUploadBean();
                    try {
                        JSONObject json = new JSONObject(content);
                        ret = json.optString("ret");
                        JSONObject data = json.optJSONObject("data");
                        bean.parseData(data);
                    } catch (JSONException e) {
                        showUploadFalseDialog(uploadNum);
                        e.printStackTrace();
                    }


                    // Only ret "0" counts as success.
                    if (ret.equals("0")) {

                        Intent intent = new Intent();
                        intent.setAction(FetalMovementUtils
                                .Fetal_Movement_Action_Refresh);
                        //添加奖励信息
                        if (!ToolString.isEmpty(bean.preg_desc)) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            intent.putExtras(bundle);
                        }
                        // A global broadcast tells listeners to refresh their data.
                        sendBroadcast(intent);

                        // With no activity in front, the user is told through a notification.
                        // Otherwise the same intent is given a new action and sent only inside the
                        // process through LocalBroadcastManager.
                        if (AppManagerWrapper.getInstance().getmApplication()
                                .inFrontActivityCount <= 0) {
                            //没有界面在前台,提示通知栏
                            showNotify(uploadNum);
                        } else {
                            //有界面在前台.提醒当前界面
                            intent.setAction(FetalMovementUtils.Fetal_Movement_Action);
                            LocalBroadcastManager.getInstance(FetalMovementService
                                    .this).sendBroadcast(intent);
                        }
                        //清除计时器
                        pre.saveLong(FetalMovementUtils.Key_Start_Time, 0);
                        pre.saveInt(FetalMovementUtils.Key_Current_num, 0);
                        pre.saveLong(FetalMovementUtils.Key_Last_Time, 0);
                        handler.removeObserver(FetalMovementService.this);
                        //统计
                        collection(headers.get("tdtime"), Integer.valueOf(headers.get("tdcount")));
                        // The service stops itself after a successful upload.
                        stopSelf();
                        //特殊处理：记录标识赋值为false  以后允许创建逐档小助手的窗口
                        AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);

                    } else {
                        showUploadFalseDialog(uploadNum);
                    }

                }

                @Override
                public void onFault(int id, String returnInfo, String content) {
                    // A transport fault offers the same retry dialog.
                    showUploadFalseDialog(uploadNum);
                }

            }));
        } catch (Exception e) {
            // If submitting the task throws, the user is offered a retry instead of losing the
            // count.
            showUploadFalseDialog(uploadNum);
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 重试弹框
     */
    private void showUploadFalseDialog(final int uploadNum) {
        // The service has no activity window, so the dialog needs overlay permission; without it,
        // nothing is shown.
        if (!ToolFloatWindowPermission.isGranted()) return;
        // The dialog appears only while a session is still stored, so it is skipped after a
        // successful upload or after the user abandons the session.
        if (pre.getLong(FetalMovementUtils.Key_Start_Time, 0) > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("胎动记录同步失败");
            builder.setMessage("此次一小时内共" + uploadNum + "次胎动，请检查网络后点击重试。");
            builder.setPositiveButton("重试", new DialogInterface
                    .OnClickListener() {
                // Retry reruns uploadData with the same count; the start time is still stored, so
                // it passes the start-time check again.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //提交数据至服务器
                    uploadData(uploadNum);
                }
            });
            // 放弃记录
            builder.setNegativeButton("放弃记录", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Abandoning clears all session keys and stops the countdown, so the count is
                    // discarded.
                    pre.saveLong(FetalMovementUtils.Key_Start_Time, 0);
                    pre.saveInt(FetalMovementUtils.Key_Current_num, 0);
                    pre.saveLong(FetalMovementUtils.Key_Last_Time, 0);
                    handler.stop();
                    //特殊处理：记录标识赋值为false  以后允许创建逐档小助手的窗口
                    AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);

                }
            });
            AlertDialog mDialog = builder.create();
            // Without a window, no overlay type can be set, so the dialog is not shown.
            if (mDialog.getWindow() == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from
                // Android 8, TYPE_SYSTEM_ALERT before it.
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // The dialog cannot be dismissed by touch, cancel or back key, so the user must choose
            // retry or abandon.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    /**
     * From Android M the overlay permission is checked first; without it, the prompt is silently
     * skipped.
     */
    @SuppressLint("CheckResult")
    private void showReCountDialog() {
        //需要确定权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                return;
            } else {
                showReCountDialogDirect();
            }
        } else {
            showReCountDialogDirect();
        }
    }

    private void showReCountDialogDirect() {
        // The new dialog replaces the field's value, so the upload's onStart callback cancels the
        // newest prompt.
        mRemindContinueDialog = new AlertDialog.Builder(this).create();
        Window window = mRemindContinueDialog.getWindow();
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // show() runs before setContentView because AlertDialog installs its default content on
        // first show; setting the custom layout afterwards keeps that layout.
        mRemindContinueDialog.show();
        mRemindContinueDialog.setCanceledOnTouchOutside(false);
        //透明背景并设置自定义布局
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.task_dialog);
        TextView message = (TextView) window.findViewById(R.id.message);
        message.setText("亲爱的准妈妈您上次的胎动记录还没有完成，还要继续记录吗？");
        Button button = (Button) window.findViewById(R.id.exit_btn);
        button.setText("放弃");
        Button button1 = (Button) window.findViewById(R.id.continue_btn);
        button1.setText("继续");
        // Abandon clears the session and stops the countdown that onStartCommand has just started.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pre.saveLong(FetalMovementUtils.Key_Start_Time, 0);
                pre.saveInt(FetalMovementUtils.Key_Current_num, 0);
                pre.saveLong(FetalMovementUtils.Key_Last_Time, 0);
                //停止计时器
                handler.stop();
                if (mRemindContinueDialog != null) {
                    mRemindContinueDialog.cancel();
                }
            }
        });
        // Continue keeps the stored session and the running countdown and only opens the counting
        // screen; FLAG_ACTIVITY_NEW_TASK is needed because a service context starts it.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemindContinueDialog != null) mRemindContinueDialog.cancel();
                Intent intent = new Intent(FetalMovementService.this,
                        FetalMovementMainAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                //友盟统计
                int week = PregHomeTools.calculateCurWeek(PreferenceUtil
                        .getInstance(FetalMovementService.this).getString("loginUser_bbbirthday", "0"));
                HashMap<String, String> umMap = new HashMap<>();
                umMap.put("week", "" + week);
                umMap.put("toTDJS", "3");//来自弹框
                MobclickAgent.onEvent(FetalMovementService.this, "YQ10039", umMap);

            }
        });
        // The back key is swallowed so the prompt stays until a button is pressed.
        mRemindContinueDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Implemented by the caller of LogOutDialog; it is invoked when the user confirms.
     */
    public interface LogoutCallBack {
        /**
         * 胎动数据正在记录  同意后退出 则记录失效
         */
        void fetalMovenmentIsRunningAndLogout();
    }

    /**
     * 退出登陆的处理
     */
    public static void LogOutDialog(Context context,
                                    final LogoutCallBack callBack) {
        // The message depends on the running flag; when the counter runs, confirming sends
        // "baby_state_change" so the service wipes the session, and the callback runs in either
        // case. Cancel does nothing.
        final boolean isCounterRunning = PreferenceUtil.getInstance(context)
                .getBoolean(FetalMovementUtils.PREG_IS_COUNTER_RUNNING, false);
        String titile = isCounterRunning ? "胎动计数器正在运行中，退出登录会导致本次记录失效，是否继续切换" : "是否确定退出孕期伴侣？";
        PregHomeTools.showConfirmDialog(context, "提示", titile, "确定", "取消", new
                DialogInterface
                .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isCounterRunning) {
                            //发送广播通知服务停止计时
                            Intent intent = new Intent("baby_state_change");
                            context.sendBroadcast(intent);
                        }
                        callBack.fetalMovenmentIsRunningAndLogout();
                    }
                }, new DialogInterface
                .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Picks the notification text by count: 1 or less uses the first body, 2 the second, and more
     * than 2 the third. For example, 0 uses the first and 7 the third.
     */
    private void showNotify(int uploadNum) {
        String[] bodys = new String[]{
                "胎动" + uploadNum + "次，状态异常，建议宝妈实时关注，必要时去医院检查",
                "胎动" + uploadNum + "次，次数偏低，请多留意宝宝的胎动情况",
                "胎动" + uploadNum + "次，状态正常，点击查看我的胎动",
        };
        String body;

        if (uploadNum <= 1) {
            body = bodys[0];
        } else if (uploadNum == 2) {
            body = bodys[1];
        } else {
            body = bodys[2];
        }

        // The notification opens FetalMovementInvisibleAct in a new task, since a service context
        // starts it.
        Intent detailIntent = new Intent(this, FetalMovementInvisibleAct.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FetalMovementRemindReceiver.popupNotification(FetalMovementService
                .this, body, detailIntent, true);
        //统计
        ToolCollecteData.collectStringData(this, "21504");
    }
}
