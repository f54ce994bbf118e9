/*
 * Acts as a Glide bitmap target that posts a prepared notification once its large icon is settled.
 * When Glide delivers a bitmap or reports failure, the large icon is set, with a bundled app icon
 * picked by the client flag used on failure. update() then registers a channel on Android O and
 * later, builds the notification and applies lights, auto-cancel, sound and vibration from default
 * SharedPreferences. Finally it posts the notification under the given id.
 */
package com.lanravo.lib_message.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationImgTarget extends SimpleTarget<Bitmap> {
	private final NotificationCompat.Builder builder;
	private final int notificationId;
	private final Context context;

	public NotificationImgTarget(Context context,NotificationCompat.Builder builder, int notificationId) {
		// Integer.MIN_VALUE is the value of Glide's Target.SIZE_ORIGINAL, so the bitmap is
		// requested at its original size.
		this(context,Integer.MIN_VALUE,Integer.MIN_VALUE,builder,notificationId);
	}
	public NotificationImgTarget(Context context, int width, int height, NotificationCompat.Builder builder,int notificationId) {
		super(width, height);
		// A null context falls back to the application context and a null builder to a fresh empty
		// one, so update() has both to work with even when callers pass null.
		if(context==null){
			context = AppManagerWrapper.getInstance().getmApplication().getApplicationContext();
		}
		if (builder == null) {
			builder = new NotificationCompat.Builder(context);
		}
		this.context = context;
		this.builder = builder;
		this.notificationId = notificationId;
	}

	private void update() {
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android O and later a notification needs an existing channel, so the channel is
		// registered and set on the builder before build(). Creating a channel whose id already
		// exists keeps that channel instead of adding another.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel("lmb_notification", "推送通知", importance);
			if (mgr != null) {
				mgr.createNotificationChannel(mChannel);
			}
			this.builder.setChannelId("lmb_notification");
		}
		// Flags, sound and vibration are written onto the built Notification, so they must be
		// applied after build() and before notify(). Posting again with the same notificationId
		// replaces the earlier notification.
		Notification notification = this.builder.build();
		setPushSoundAndVibrate(context, notification);
		if (mgr != null) {
			mgr.notify(notificationId, notification);
		}
	}

	@Override
	public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
		// Both this method and onLoadFailed end in update(), so the notification is posted whether
		// or not the image arrives; only the large icon differs.
		Logcat.dLog("==="+(resource!=null));
		if (resource != null) {
			builder.setLargeIcon(resource);
		} else {
			int drawableInt;
			if(BaseDefine.isClientFlag("lmbang")) {
				drawableInt = R.drawable.icon;
			}else{
				drawableInt = R.drawable.preg_icon;
			}
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawableInt));
		}
		update();
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		Logcat.dLog("===onLoadFailed");
		int drawableInt;
		if(BaseDefine.isClientFlag("lmbang")) {
			drawableInt = R.drawable.icon;
		}else{
			drawableInt = R.drawable.preg_icon;
		}
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawableInt));
		update();
	}

	/**
	 * 是否用声音或震动或两者提醒
	 * @param context
	 * @param mBuilder
	 */
	private void setPushSoundAndVibrate(Context context, Notification mBuilder) {

		// These flags are ORed in, so flags the builder already set are kept; FLAG_AUTO_CANCEL
		// dismisses the notification when tapped.
		mBuilder.flags |= Notification.FLAG_SHOW_LIGHTS;
		mBuilder.flags |= Notification.FLAG_AUTO_CANCEL;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean PushNightMode, group_voice, off_sound, off_vibrate;
		PushNightMode = preferences.getBoolean("push_night_mode", false);
		off_sound = preferences.getBoolean("off_sound", true);//默认开启关闭了
		off_vibrate = preferences.getBoolean("off_vibrate", true);
		group_voice = preferences.getBoolean("group_voice", true);

		// These reads replace the earlier ones: with the client flag set, a missing key counts as
		// switched off (true), otherwise as switched on (false).
		if (BaseDefine.isClientFlag("lmbang")) {
			off_sound = preferences.getBoolean("off_sound", true);
			off_vibrate = preferences.getBoolean("off_vibrate", true);
		}else{
			off_sound = preferences.getBoolean("off_sound", false);
			off_vibrate = preferences.getBoolean("off_vibrate", false);
		}

		// In night mode, sound and vibration are applied only while the local hour is 10 through
		// 22. At 23:15, for example, the hour "23" fails the check, so neither is applied.
		if (PushNightMode) {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
			String hour = dateFormat.format(date);
			int timeInt = Integer.parseInt(hour);
			if (timeInt >= 10 && timeInt < 23) {
				if (BaseDefine.isClientFlag("lmbang")) {
					if (!off_sound || group_voice) {
						mBuilder.defaults = Notification.DEFAULT_SOUND;
					}
				} else {
					if (!off_sound) {
						mBuilder.defaults = Notification.DEFAULT_SOUND;
					}
				}
				if (!off_vibrate) {
					mBuilder.vibrate = new long[]{0, 100, 200, 300};
				}

			}
		} else {
			if (BaseDefine.isClientFlag("lmbang")) {
				// This rule tests !group_voice where the night-mode branch tests group_voice. So
				// with off_sound and group_voice both true, no sound default is set here.
				if (!off_sound || !group_voice) {
					mBuilder.defaults = Notification.DEFAULT_SOUND;
				}
			} else {
				if (!off_sound) {
					mBuilder.defaults = Notification.DEFAULT_SOUND;
				}
			}

			if (!off_vibrate) {
				// Alternating off/on durations in milliseconds: start at once, vibrate 100, pause
				// 200, vibrate 300.
				mBuilder.vibrate = new long[]{0, 100, 200, 300};
			}
		}
	}
}
