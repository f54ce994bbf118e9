/*
 * Do-nothing INotificationManager: it ignores the context and destroy calls and returns null for
 * both the notification and the system NotificationManager, so any caller using it must tolerate
 * null from either getter.
 */
package com.dalravik.player.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public class NotificationManagerDefaultImpl implements INotificationManager {


    @Override
    public void initContext(Context context) {

    }

    @Override
    public Notification getNotification(MediaMetadataCompat metadata, @NonNull PlaybackStateCompat state, MediaSessionCompat.Token token) {
        return null;
    }

    @Override
    public NotificationManager getNotificationManager() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

}
