package com.lanravo.lib_message.getui.services;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lanravo.lib_message.getui.GeXinSdkMessageReceive;

/**
 * Receives what the push SDK hands on (registered with PushManager.registerPushIntentService): a
 * new client id is stored and reported to the server, a pass-through message becomes a
 * notification.
 */
public class GeXinIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        GeXinSdkMessageReceive.getInstance().refreshClientId(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg == null ? null : msg.getPayload();
        if (payload != null) {
            GeXinSdkMessageReceive.getInstance().showNotification(context, new String(payload));
        }
    }
}
