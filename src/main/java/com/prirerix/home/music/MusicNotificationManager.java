/*
 * Builds the media-playback notification through the player library's INotificationManager hooks.
 * initContext must run first: it stores the context, gets the system NotificationManager, builds
 * media-button PendingIntents for previous, pause, play, next and stop, and clears old
 * notifications. getNotification maps session metadata to an AudioItem and builds a base
 * notification on a low-importance channel. It then replaces that notification's expanded and
 * collapsed layouts with cached RemoteViews showing title, duration, button intents and play/pause
 * state. Album art loads asynchronously, and a shared listener writes the bitmap into whichever
 * cached views exist.
 */
package com.prirerix.home.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.notification.INotificationManager;
import com.dalravik.player.util.AudioMapperUtil;
import com.bratenix.BitmapLoadingListener;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;

import java.util.concurrent.TimeUnit;

public class MusicNotificationManager implements INotificationManager {

    private static final String TAG = "MusicNotificationManager";

    /**
     * Serves as both the channel id and the builder's channel, so the channel and the
     * notifications it posts stay tied together.
     */
    private static final String COURSE_AUDIO_NOTIFICATION_ID = "469";

    /**
     * Request code for the content PendingIntent; with FLAG_CANCEL_CURRENT, each build replaces
     * the previous intent that has this code.
     */
    private static final int REQUEST_CODE = 501;
    /**
     * Icon and title are picked once, at class load, from the client flag, so they stay fixed for
     * the life of the process.
     */
    private static final int iconId = BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.yunqi_icon;
    private static final String notifyTitle = BaseDefine.isClientFlag("lmbang") ? "辣妈帮" : "孕期伴侣";

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Both layouts are created lazily and reused across getNotification calls, so the bitmap
     * listener can update them in place.
     */
    private RemoteViews contentView;
    private RemoteViews smallContentView;

    private PendingIntent preIntent;
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    private PendingIntent nextIntent;
    private PendingIntent stopIntent;

    /**
     * Created on the first createSmallContentView call and shared by every album-art load.
     */
    private BitmapLoadingListener bitmapLoadingListener;

    @Override
    public void initContext(Context context) {
        this.mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        preIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        pauseIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_PAUSE);
        playIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_PLAY);
        nextIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_STOP);

        // Any exception from clearing old notifications is ignored; the intents above are already
        // built by this point.
        try {
            mNotificationManager.cancelAll();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    @Override
    public Notification getNotification(MediaMetadataCompat metadata, @NonNull PlaybackStateCompat playbackState, MediaSessionCompat.Token token) {

        // Title, art URL and duration shown in the notification all come from this mapped item.
        Bundle bundle = metadata.getBundle();
        AudioItem item = AudioMapperUtil.mapFromBundle(bundle);

        Notification notification = buildNotification(item).build();

        // bigContentView exists only from Jelly Bean on, so the expanded layout is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews contentView = createContentView();
            renderRemoteView(contentView, playbackState, item);
            notification.bigContentView = contentView;
        }

        // The collapsed layout replaces the one the builder would produce, on every API level.
        RemoteViews smallContentView = createSmallContentView();
        renderRemoteView(smallContentView, playbackState, item);
        notification.contentView = smallContentView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        // Flags are OR-ed in so that any flags the builder already set are kept.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;

    }

    private android.support.v4.app.NotificationCompat.Builder buildNotification(AudioItem item) {
        // On Android O and later, a notification needs its channel to exist before it is posted.
        createChannel();

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(mContext, COURSE_AUDIO_NOTIFICATION_ID);

        builder.setContentTitle(notifyTitle);
        builder.setContentText(item.getTitle());

        builder.setSmallIcon(iconId);

        builder.setContentIntent(createContentIntent(item));

        return builder;
    }

    private void createChannel() {
        if (isAndroidOOrHigher()) {
            // Looking the channel up first means it is created once, not on every build.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(COURSE_AUDIO_NOTIFICATION_ID);

            if (mChannel == null) {
                mChannel = new NotificationChannel(COURSE_AUDIO_NOTIFICATION_ID, "早教时光", NotificationManager.IMPORTANCE_LOW);

                mChannel.setDescription("早教音频");

                mChannel.enableLights(false);

                mChannel.enableVibration(false);
                // A single zero-length pattern, together with enableVibration(false), turns off
                // vibration for this channel.
                mChannel.setVibrationPattern(new long[]{0});

                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    private boolean isAndroidOOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private RemoteViews createContentView() {
        // The RemoteViews is reused, so later renders overwrite the previous text and click
        // intents.
        if (contentView == null) {
            contentView = new RemoteViews(mContext.getPackageName(), R.layout.preg_music_notify);
        }

        return contentView;
    }

    private RemoteViews createSmallContentView() {
        if (smallContentView == null) {
            smallContentView = new RemoteViews(mContext.getPackageName(), R.layout.preg_music_notify_small);
        }

        if (bitmapLoadingListener == null) {
            // The listener ignores start, error and cancel. On success it puts the bitmap into
            // music_icon of each cached view that is non-null.
            bitmapLoadingListener = new BitmapLoadingListener() {
                @Override
                public void onStart(Object o) {

                }

                @Override
                public void onSuccess(Object o, Bitmap bitmap) {
                    if (contentView != null) {
                        contentView.setImageViewBitmap(R.id.music_icon, bitmap);
                    }

                    if (smallContentView != null) {
                        smallContentView.setImageViewBitmap(R.id.music_icon, bitmap);
                    }
                }

                @Override
                public void onError(Object o) {

                }

                @Override
                public void onCancel(Object o) {

                }
            };
        }

        return smallContentView;
    }

    private void renderRemoteView(RemoteViews remoteView, PlaybackStateCompat playbackStateCompat, AudioItem item) {

        remoteView.setTextViewText(R.id.music_title, item.getTitle());

        // The bitmap does not arrive in remoteView directly; it reaches the cached views through
        // the listener.
        ImageLoaderNew.loadBitmap(mContext, item.getAlbumArtUrl(), bitmapLoadingListener);

        // The item's duration is the default, but playback extras take over when present; a
        // missing key reads as 0 by Bundle.getLong.
        long duration = item.getDuration();
        if (playbackStateCompat.getExtras() != null) {
            duration = playbackStateCompat.getExtras().getLong("KEY_EXTRA_AUDIO_DURATION");
        }

        // min holds total seconds, which are then split into zero-padded minutes and seconds;
        // 185000 ms gives 185 s, minutes 3 as "03", seconds 5 as "05", so "03:05".
        long min = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
        String minStr = min / 60 < 10 ? ("0" + (min / 60)) : ("" + (min / 60));
        long sec = min % 60;
        String secStr = sec < 10 ? ("0" + sec) : ("" + sec);

        remoteView.setTextViewText(R.id.music_time, minStr + ":" + secStr);

        remoteView.setOnClickPendingIntent(R.id.music_pre, preIntent);
        remoteView.setOnClickPendingIntent(R.id.music_next, nextIntent);
        remoteView.setOnClickPendingIntent(R.id.music_cancel, stopIntent);

        // Every state other than STATE_PLAYING, including buffering and paused, shows the play
        // icon and wires the play intent.
        boolean isPlaying = playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING;

        if (isPlaying) {
            remoteView.setImageViewResource(R.id.music_start, R.drawable.music_pause_gray);
            remoteView.setOnClickPendingIntent(R.id.music_start, pauseIntent);
        } else {
            remoteView.setImageViewResource(R.id.music_start, R.drawable.music_paly_gray);
            remoteView.setOnClickPendingIntent(R.id.music_start, playIntent);
        }
    }

    private PendingIntent createContentIntent(AudioItem item) {
        Intent openUI = new Intent(mContext, MusicXmlyPlayActivity.class);
        openUI.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code before
        // creating this one.
        return PendingIntent.getActivity(mContext, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
