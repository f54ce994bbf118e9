/*
 * Shows fetal-movement counting reminders as notifications and schedules the next one with the
 * alarm manager. startAlarmManager picks the current time slot (morning, midday or evening),
 * checks that slot's switch in FetalMovementRemindConfig and sets a one-shot wakeup alarm for that
 * slot's configured time. When the alarm fires, onReceive checks pregnancy state and week, then
 * calls popupNotification with the slot's text. Tapping the notification opens
 * FetalMovementInvisibleAct.
 */
package com.prirerix.home.quickening;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.Calendar;

public class FetalMovementRemindReceiver extends BroadcastReceiver {
    private static final String FETAL_MOVEMENT_REMIND_NOTIFICATION_ID = "471";
    /**
     * Reminder texts indexed by slot: 0 for the morning, 1 for midday, 2 for the evening, matching
     * the indexes used into the config's time list.
     */
    private static String[] mRemindNotifyStr = {"早晨记得数宝宝胎动，做关心宝宝健康的妈妈哦",
                                                "中午也要记得数胎动哦",
                                                "该数胎动啦-每天坚持数胎动，最认真的妈妈就是你哦"};
    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 非在孕期	不触发
         * 28周以前	不触发
         */
        if (!PregHomeTools.isStateOfPregnancy(context)) {
            return;
        }
        // The stored birthday timestamp defaults to "0" when no value is saved, and the week count
        // is derived from it.
        String timestamp = PreferenceUtil.getInstance(context).getString("loginUser_bbbirthday", "0");
        if(PregHomeTools.calculateCurWeek(timestamp) < 28) {
            return;
        }

        String content = intent.getStringExtra("content");
        Intent intentNew = new Intent(context, FetalMovementInvisibleAct.class);
        // A receiver context has no activity task, so the activity must be started in a new task.
        intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentNew.putExtra("from", "21507");
        FetalMovementRemindReceiver.popupNotification(context, content, intentNew, false);
        ToolCollecteData.collectStringData(context, "21505");
    }

    /**
     * 显示notification
     * 
     * @param context
     * @param text
     */
    public static void popupNotification(Context context, String text, Intent intent, boolean isBigStyle) {
        long when = System.currentTimeMillis();
        // Seconds since the epoch, used both as the notification id and as the PendingIntent
        // request code, so each reminder gets its own entry and its own tap intent. For example,
        // 1,700,000,000,123 ms gives 1,700,000,000, which fits in an int.
        int notify_id = (int) (when / 1000);

        int icon = R.drawable.icon;
        String notify = "胎动计数提醒";
        // On API 21 and above a separate notify icon is used for the status bar; older versions
        // use the app or pregnancy icon, each chosen by the client flag.
        if (Build.VERSION.SDK_INT >= 21) {
            icon = BaseDefine.isClientFlag("lmbang") ? R.drawable.lmb_notify_icon : R.drawable.pp_notify_icon;
        } else {
            icon = BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.preg_icon;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notify_id, intent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, FETAL_MOVEMENT_REMIND_NOTIFICATION_ID)
                .setContentTitle(notify)
                .setContentText(text)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setWhen(when)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        // 大文本样式
        if(isBigStyle){
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(notify));
        }

        Notification notification = mBuilder.build();
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and above the notification is only shown if the channel named in the
        // builder exists, so it is created here when missing.
        createChannel(mNM);
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.vibrate = new long[] { 0, 100, 200, 300 };
        mNM.notify(notify_id, notification);
    }

    private static void createChannel(NotificationManager mNM) {
        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            mChannel = mNM.getNotificationChannel(FETAL_MOVEMENT_REMIND_NOTIFICATION_ID);
            // The channel is created only once; later calls reuse the existing one and leave its
            // settings unchanged.
            if (mChannel == null) {
                mChannel = new NotificationChannel(FETAL_MOVEMENT_REMIND_NOTIFICATION_ID, "胎动计数提醒", NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription("胎动计数提醒");
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0, 100, 200, 300});
                mNM.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * 胎动数数提醒
     * @param context
     * 1. 每次 AlarmManager 启动，需要检查：
     * a. 是否在孕期		不触发 => 在调用该类的地方控制
     * b. 是否到达28周	不触发 => 在调用该类的地方控制
     * c. 是否在胎动计数时段内	不触发
     *
     * 2. 获取当前时间段，触发相应通知
     */
    public static void startAlarmManager(Context context) {
    	// A positive start time means a counting session was begun; no reminder is scheduled while
    	// less than FetalMovementUtils.TotalTime has passed since then.
    	long startTime = com.prirerix.home.utils.PreferenceUtil.getInstance(context).getLong("Key_Start_Time", 0);
        if (startTime > 0 ) {
		    if(System.currentTimeMillis() - startTime < FetalMovementUtils.TotalTime) {
                return ;
            }
		}
		long m_06 = MILLISECOND("06:00");
		long m_11 = MILLISECOND("11:00");
		long m_17 = MILLISECOND("17:00");
		long m_24 = MILLISECOND("24:00");
		long current = System.currentTimeMillis();
		// Slot bounds are exclusive at the start and inclusive at the end. At 14:30 the midday
		// slot matches and its time from index 1 of the list is used. Times at or before 06:00
		// fall in no slot, so nothing is scheduled.
		if (current > m_06 && current <= m_11) {
		    if (FetalMovementRemindConfig.getInstance(context).getAmState()) {
                setAlarmManager(context, FetalMovementRemindConfig.getInstance(context).getTimeList().get(0), mRemindNotifyStr[0]);
            }
		}
		else if (current > m_11 && current <= m_17) {
            if (FetalMovementRemindConfig.getInstance(context).getPmState()) {
                setAlarmManager(context, FetalMovementRemindConfig.getInstance(context).getTimeList().get(1), mRemindNotifyStr[1]);
            }
		}
		else if (current > m_17 && current < m_24) {
            if (FetalMovementRemindConfig.getInstance(context).getNightState()) {
                setAlarmManager(context, FetalMovementRemindConfig.getInstance(context).getTimeList().get(2), mRemindNotifyStr[2]);
            }
		}
    }
    
    private static void setAlarmManager(Context context, String time, String contentText) {
    	Intent intent = new Intent(context, FetalMovementRemindReceiver.class);
    	intent.setAction("com.prirerix.fetal.movement.remind.notify");
    	intent.putExtra("content", contentText);
    	// Component, action and request code are the same on every call, so a newly set alarm
    	// replaces one that is still pending instead of adding a second.
    	PendingIntent sender = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_ONE_SHOT);
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	// Schedule the alarm
    	long triggerTime = MILLISECOND(time);
    	// A slot time that has already passed today schedules nothing; there is no rollover to the
    	// next day.
    	if (System.currentTimeMillis() > triggerTime) {
			return ;
		}
    	am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
    }
    
    private static long MILLISECOND(String time) {
    	long millisecond = getCalendarByModDayInterval(time).getTime().getTime();
    	return millisecond;
    }
    
    /**
     * Builds today's date at the given "hh:mm". Only year through minute are set, so the seconds
     * and milliseconds of the current time are kept. Input that does not split into two parts
     * gives today's midnight. Because Calendar is lenient by default, "24:00" rolls over to
     * midnight at the start of the next day.
     */
    private static Calendar getCalendarByModDayInterval(String time) {
    	Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	int hour = 0;
    	int minute = 0;
    	String[] times = time.split(":");
    	if (times.length == 2) {
    		hour = Integer.valueOf(times[0].trim());
    		minute = Integer.valueOf(times[1].trim());
    	}
    	calendar.set(year, month, day, hour, minute);
    	return calendar;
    }

}
