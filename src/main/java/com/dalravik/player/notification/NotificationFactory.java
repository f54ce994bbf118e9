/*
 * Process-wide registry that maps a strategy name to an INotificationManager class and creates a
 * new instance per createInstance call, alongside shared channel and notification ID constants.
 */
package com.dalravik.player.notification;

import android.support.annotation.NonNull;

import com.lanravo.base.BaseDefine;

import java.util.HashMap;
import java.util.Map;

public class NotificationFactory {

    private static final NotificationFactory ourInstance = new NotificationFactory();

    public static NotificationFactory getInstance() {
        return ourInstance;
    }

    private Map<String, Class> managerMap = new HashMap<>();

    public static final String NOTIFICATION_DEFAULT_CHANNEL_ID = "lmb_notification";
    /**
     * Fixed once at class load from a BaseDefine client-flag check: 8001 when it holds, otherwise
     * 8000; either value differs from AUDIO_NOTIFICATION_ID (7999).
     */
    public static final int NOTIFICATION_ID = BaseDefine.isClientFlag("lmbang") ? 8001 : 8000;
    public static final int AUDIO_NOTIFICATION_ID = 7999;

    private NotificationFactory() {
    }


    public <T extends INotificationManager> void register(@NonNull String strategy, @NonNull Class<T> clz) {
        managerMap.put(strategy, clz);
    }


    public INotificationManager createInstance(@NonNull String strategy) {
        INotificationManager instance = null;
        try {
            // Callers must handle a null return; unlike FloatingFactory, no default implementation
            // is substituted here.
            instance = (INotificationManager) managerMap.get(strategy).newInstance();
        } catch (Exception e) {
            // unregistered or not instantiable: no notification manager
        }
        return instance;
    }


}
