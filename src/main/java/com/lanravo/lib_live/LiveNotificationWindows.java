/*
 * Turns a push message into a dialog drawn over other apps, from a foreground service.
 * startWindowsService packs id, type, text and time into the intent and starts the service in
 * foreground mode. On API 26 and later, onCreate posts a channel notification and calls
 * startForeground. onStartCommand copies the extras into fields and shows the dialog unless the
 * live screen is on top for the same room or with the "camera" flag. The dialog button opens the
 * topic detail screen for type "400" or the live player for type "401".
 */
package com.lanravo.lib_live;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.lanravo.base.BaseTools;
import com.lanravo.base.NotificationServiceChannel;
import com.lanravo.utils.ToolWidget;

public class LiveNotificationWindows extends Service {
	private String id = null;
	private String type = null;
	private String pushText = "";
	private String pushTime = "";
	public static void startWindowsService(Context content, String id, String type, String pushText, String pushtime){
		Intent intent = new Intent(content, LiveNotificationWindows.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("push_text", pushText);
		intent.putExtra("push_time", pushtime);
		// A service started this way must call startForeground soon after starting, which onCreate
		// does on O and later.
		ContextCompat.startForegroundService(content, intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationServiceChannel.createChannel(this, "live_notification");
			Notification notification = NotificationServiceChannel.getNotification(this, "live_notification");
			startForeground(NotificationServiceChannel.LIVE_NOTIFICATION_ID, notification);
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
		    this.id = intent.getStringExtra("id");
		    this.type = intent.getStringExtra("type");
            this.pushText = intent.getStringExtra("push_text");
			this.pushTime = intent.getStringExtra("push_time");
			// Any exception in this block, such as a missing "id" extra reaching equals, is caught
			// and printed, and no dialog is shown.
			if (!BaseTools.getTopActivityName(getApplicationContext()).equals("com.lanravo.lib_live.LiveMainActivity")){
				showWindows();
			}else{
				// With the live screen on top, the dialog shows only for a different room and when
				// that screen's flag is not "camera". For example, watching room A while a push
				// for room B arrives shows the dialog.
				if (!this.id.equals(LiveMainActivity.roomId) && !LiveMainActivity.flag.equals("camera"))
					showWindows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void showWindows(){
		GlobalWindow globalWindow = new GlobalWindow(LiveNotificationWindows.this, pushText, "马上围观", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// type, id and pushTime are read from the fields at click time, so a later
				// onStartCommand overwrites what an already open dialog will launch.
				if (type.equals("400")) {
					Intent intent = new Intent();
					// Targets the topic screen by class-name string. NEW_TASK is added because the
					// start comes from a service context.
					intent.setComponent(new ComponentName(LiveNotificationWindows.this, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
					intent.putExtra("tid", id);
					intent.putExtra("pushtime", pushTime);
					intent.putExtra("source_from", "12_26");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (type.equals("401")) {
					Intent intent = new Intent(LiveNotificationWindows.this, LiveMainActivity.class);
					// setFlags replaces any earlier flags, so it must come before addFlags or
					// NEW_TASK would be lost.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("roomId", id);
					intent.putExtra("flag", "player");
					intent.putExtra("from", "8");
					intent.putExtra("pushtime", pushTime);
					startActivity(intent);
				}
			}
		}, false, true);
		globalWindow.show();
	}





	/**
	 * Dialog whose window type lets a service show it over other apps. The first constructor uses
	 * TYPE_SYSTEM_ALERT, the second TYPE_TOAST, and both ignore touches outside.
	 */
	class GlobalWindow extends ToolWidget.CustomDialog{
		public GlobalWindow(Context context, String message, String buttonText, DialogInterface.OnClickListener listener, boolean flag1, boolean flag2) {
			super(context, message, buttonText, listener, flag1, flag2);
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			setCanceledOnTouchOutside(false);
		}

		public GlobalWindow(Context context, String message, String firstButtonText, DialogInterface.OnClickListener firstListener, String secondButtonText, DialogInterface.OnClickListener secondListener, boolean flag) {
			super(context, message, firstButtonText, firstListener, secondButtonText, secondListener, flag);
			getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			setCanceledOnTouchOutside(false);
		}

	}

}
