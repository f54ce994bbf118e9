/*
 * Builds the course-audio playback notification and wires its buttons to media-button pending
 * intents for previous, play, pause, next and stop. initContext must run first: it stores the
 * context, gets the system NotificationManager, creates the five intents and clears existing
 * notifications. Each getNotification call maps the session metadata to an AudioItem and builds a
 * base notification on a low-importance channel. It then fills a small layout, plus an expanded
 * one on 4.1 and later, with title, duration, cover art and buttons. Both layouts are cached in
 * fields so the shared bitmap listener can later write the loaded cover into them, and onDestroy
 * drops them.
 */
package com.prirerix.home.member.course.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.notification.INotificationManager;
import com.dalravik.player.util.AudioMapperUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.BitmapLoadingListener;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;

import java.util.concurrent.TimeUnit;

/**
 * 课程音频的播放通知,使用 NotificationCompat.Builder 创建通知
 */
public class CourseAudioNotificationManager implements INotificationManager{

    /**
     * Serves both as the notification channel id and as the builder's channel, so the channel that
     * gets created and the one the notification uses always match.
     */
    private static final String COURSE_AUDIO_NOTIFICATION_ID = "468";
    /**
     * Fixed request code for the content intent. With FLAG_CANCEL_CURRENT, only the most recently
     * created intent stays live.
     */
    private static final int REQUEST_CODE = 501;
    private static final String TAG = "CourseAudioNotificationManager";

    /**
     * The title and small icon are picked once at class load from the client flag, so they stay
     * the same for the life of the process.
     */
    private static final String notifyTitle = BaseDefine.isClientFlag("lmbang") ? "示例应用" : "演示应用";
    private static final int iconId = BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.yunqi_icon;

    private Context mContext;
    private NotificationManager mNotificationManager;
    private RemoteViews contentView;
    private RemoteViews smallContentView;
    private BitmapLoadingListener bitmapLoadingListener;
    /**
     * Media-button intents are created once in initContext and reused by every render. They are
     * null until initContext has run.
     */
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    private PendingIntent nextIntent;
    private PendingIntent preIntent;
    private PendingIntent stopIntent;

    @Override
    public void initContext(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        preIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        pauseIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_PAUSE);
        playIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_PLAY);
        nextIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_STOP);

        // cancelAll removes every notification this app has posted, not only the audio one. A
        // failure is ignored so initialization still completes.
        try {
            //先清空通知栏
            mNotificationManager.cancelAll();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the layouts makes the next getNotification inflate fresh ones, and makes a late
        // bitmap callback skip its update.
        bitmapLoadingListener = null;
        contentView = null;
        smallContentView = null;
    }

    @Override
    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    @Override
    public Notification getNotification(MediaMetadataCompat metadata, @NonNull PlaybackStateCompat state, MediaSessionCompat.Token token) {
        // The metadata must be non-null, because its bundle is read before anything is built.
        AudioItem audioItem = AudioMapperUtil.mapFromBundle(metadata.getBundle());
        NotificationCompat.Builder builder = buildNotification(audioItem);
        Notification notification = builder.build();
        // The listener must exist before renderRemoteView hands it to the image loader. It is
        // created once and then reused.
        createImageLoadingListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //安卓4.1 以上版本的大布局
            RemoteViews contentView = createContentView();
            renderRemoteView(contentView,state,audioItem);
            notification.bigContentView =contentView;
        }

        //小布局
        RemoteViews smallContentView = createSmallContentView();
        renderRemoteView(smallContentView,state,audioItem);
        notification.contentView = smallContentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The ongoing and no-clear flags keep the notification from being removed by the user's
        // clear-all action.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    private NotificationCompat.Builder buildNotification(AudioItem audioItem) {
        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, COURSE_AUDIO_NOTIFICATION_ID);
        builder.setContentTitle(notifyTitle);
        builder.setContentText(audioItem.getTitle());
        builder.setSmallIcon(iconId);
        //设置点击通知的 contentIntent
        builder.setContentIntent(createContentIntent(audioItem));
        return builder;
    }

    private void createChannel() {
        // Runs before every build, but creates the channel only on O and later and only when no
        // channel with this id exists. Older versions have no channels and skip this.
        if(isAndroidOOrHigher() && mNotificationManager.getNotificationChannel(COURSE_AUDIO_NOTIFICATION_ID) == null){
            //创建 channel 之后无法更改属性
            NotificationChannel notificationChannel = new NotificationChannel(COURSE_AUDIO_NOTIFICATION_ID, "课程",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("课程音频");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            // A single zero entry together with disabled vibration keeps the channel from
            // vibrating.
            notificationChannel.setVibrationPattern(new long[]{0L});
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private boolean isAndroidOOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private RemoteViews createContentView() {
        // The layout is inflated once and then reused, so repeated notifications update the same
        // object the bitmap callback holds.
        if(contentView == null){
            contentView = new RemoteViews(mContext.getPackageName(), R.layout.preg_music_notify);
        }
        return contentView;
    }

    private RemoteViews createSmallContentView() {
        if(smallContentView == null){
            smallContentView = new RemoteViews(mContext.getPackageName(), R.layout.preg_music_notify_small);
        }
        return smallContentView;
    }

    private void createImageLoadingListener() {
        if(bitmapLoadingListener == null)
        bitmapLoadingListener = new BitmapLoadingListener() {
            @Override
            public void onStart(Object object) {
            }

            @Override
            public void onSuccess(Object object, Bitmap bitmap) {
                // Image loading finishes asynchronously, possibly after onDestroy has nulled the
                // layouts, so each layout is checked before it is written.
                if(contentView != null){
                    contentView.setImageViewBitmap(R.id.music_icon, bitmap);
                }

                if(smallContentView != null){
                    smallContentView.setImageViewBitmap(R.id.music_icon,bitmap);
                }
            }

            @Override
            public void onCancel(Object object) {

            }

            @Override
            public void onError(Object object) {

            }
        };
    }


    /**
     * 通知的点击意图，跳转到课程音频播放页面
     *
     * @param audioItem 当前播放的音频数据
     * @return 对应音频的pendingIntent
     */
    private PendingIntent createContentIntent(AudioItem audioItem) {
        // Opens the course player screen for this item with autoplay off. The course id comes from
        // the item's extra JSON, and the media id is passed as the single-course id.
        final Intent openUi = new Intent(mContext, CourseMusicMemberActivity.class);
        openUi.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        openUi.putExtra("course_id",audioItem.getExtraJsonObj().optString("course_id"));
        openUi.putExtra("single_course_id",audioItem.getMediaId());
        openUi.putExtra("isAutoPlay",false);
        openUi.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT with the fixed request code replaces any earlier intent, so tapping
        // opens the most recently shown course.
        return PendingIntent.getActivity(
                mContext, REQUEST_CODE, openUi, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * 渲染通知栏布局
     * @param remoteViews 通知栏布局的viewRemote
     */
    private void renderRemoteView(RemoteViews remoteViews, PlaybackStateCompat playbackStateCompat, AudioItem audioItem){
        remoteViews.setTextViewText(R.id.music_title, audioItem.getTitle());
        // The cover is requested as a 200dp square converted to pixels. The result arrives through
        // bitmapLoadingListener and is written into the cached layouts.
        int notificationLargeIconSize = SizeUtils.dp2px(200);
        ImageLoaderNew.loadBitmap(mContext,audioItem.getAlbumArtUrl(),notificationLargeIconSize,notificationLargeIconSize, bitmapLoadingListener);

        long duration = audioItem.getDuration();
        // When the playback state carries extras, their duration replaces the item's own. If the
        // key is absent, getLong returns 0 and the time shows 00:00.
        if(playbackStateCompat.getExtras() != null){
            duration = playbackStateCompat.getExtras().getLong("KEY_EXTRA_AUDIO_DURATION");
        }

        String minute;
        // Holds the total in seconds, from which minutes and seconds are split and zero-padded.
        // For example, 125000 ms gives 125, so 125/60 = 2 and 125%60 = 5, shown as 02:05. 3725000
        // ms shows 62:05, since hours are not split out.
        long minutes = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
        if(minutes / 60 < 10){
            minute ="0"+ (minutes / 60);
        }else {
            minute =""+ (minutes / 60);
        }

        String second;
        if(minutes % 60 < 10){
            second ="0"+(minutes % 60);
        }else {
            second =""+(minutes % 60);
        }
        String time = minute + ":" + second;
        remoteViews.setTextViewText(R.id.music_time, time);

        remoteViews.setOnClickPendingIntent(R.id.music_pre,preIntent);
        remoteViews.setOnClickPendingIntent(R.id.music_next,nextIntent);
        remoteViews.setOnClickPendingIntent(R.id.music_cancel,stopIntent);

        // Any state other than STATE_PLAYING, such as paused or buffering, shows the play icon and
        // binds the play intent. Playing shows the pause icon and binds pause.
        boolean isPlaying = playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING;
        if(isPlaying){
            remoteViews.setImageViewResource(R.id.music_start, R.drawable.music_pause_gray);
            remoteViews.setOnClickPendingIntent(R.id.music_start,pauseIntent);
        }else {
            remoteViews.setImageViewResource(R.id.music_start, R.drawable.music_paly_gray);
            remoteViews.setOnClickPendingIntent(R.id.music_start,playIntent);
        }
    }
}
