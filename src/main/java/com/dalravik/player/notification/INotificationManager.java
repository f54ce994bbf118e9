/*
 * Contract for turning media session metadata, a non-null playback state and a session token into
 * a Notification, and for exposing the system NotificationManager; a Context arrives only through
 * initContext, and onDestroy ends the instance's use.
 */
package com.dalravik.player.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public interface INotificationManager {

    void initContext(Context context);


    Notification getNotification(MediaMetadataCompat metadata, @NonNull PlaybackStateCompat state, MediaSessionCompat.Token token);


    NotificationManager getNotificationManager();

    void onDestroy();


}
