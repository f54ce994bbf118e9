/*
 * Creates Android 8.0+ notification channels and bare notifications for them. The constants hold
 * channel ids and notification ids, and each notification id depends on whether the client flag is
 * "lmbang". createChannel only acts on API 26+ and only when the channel does not exist yet.
 * getNotification assumes the caller has already created the channel.
 */
package com.lanravo.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 通知栏渠道管理
 */
public class NotificationServiceChannel {
    //8.0 消息渠道
    public static final String CHANNEL_TAG_BRUSH_AD = "brush_ad_notification";
    public static final String CHANNEL_TAG_LIVE = "live_notification";
    public static final String CHANNEL_TAG_SCANIMG = "scanImg_notification";
    public static final String CHANNEL_TAG_PUBLISH_TOP = "publish_topic_notification";
    public static final String CHANNEL_TAG_FETAL_MOVEMENT = "fetal_movement_notification";

    //8.0 消息渠道id
    public static final int BRUSH_AD_NOTIFICATION_ID = BaseDefine.isClientFlag("lmbang")? 8003 : 8004;//刷广告
    public static final int LIVE_NOTIFICATION_ID = BaseDefine.isClientFlag("lmbang") ? 8005 : 8006;//直播开课
    public static final int SCANIMG_NOTIFICATION_ID = BaseDefine.isClientFlag("lmbang") ? 8001 : 8000;
    public static final int PUBLISH_TOP_ID = BaseDefine.isClientFlag("lmbang") ? 8009 : 8010;//发帖后状态栏
    public static final int FETAL_MOVEMENT_TOP_ID = BaseDefine.isClientFlag("lmbang") ? 8011 : 8012;//胎动记录


    /**
     * 创建渠道
     *
     * @param mContext
     * @param channelId id必须保证唯一性
     */
    public static void createChannel(Context mContext, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left untouched, so changing the settings below has no effect
            // on devices where the channel was already created.
            if (null != notificationManager && notificationManager.getNotificationChannel(channelId) == null) {
                // Every channel gets the same visible name and low importance, with lights off and
                // vibration off.
                NotificationChannel channel = new NotificationChannel(channelId, "通知", NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false); //设置提示灯
                channel.enableVibration(false); //设置振动
                // A single zero-length pattern entry, used together with vibration being disabled.
                channel.setVibrationPattern(new long[]{0}); //设置震动频率
                notificationManager.createNotificationChannel(channel);
            }

        }

    }

    /**
     * 获取notification
     *
     * @param context
     * @param channelId
     * @return
     */
    public static Notification getNotification(Context context, String channelId) {
        // Builds a notification with only the channel set; the caller must still add an icon and
        // content as needed.
        return new NotificationCompat.Builder(context, channelId).build();
    }
}
