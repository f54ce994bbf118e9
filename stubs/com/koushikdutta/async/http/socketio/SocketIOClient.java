// Stand-in for AndroidAsync's socket.io SocketIOClient (the project's fork, which takes a cookie store). The
// chat server can't be had, so this stand-in opens no connection: every connect reports failure through its
// callback, and a client therefore never exists to emit or listen.
package com.koushikdutta.async.http.socketio;

import android.os.Handler;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;

import java.io.IOException;

public class SocketIOClient {
    private SocketIOClient() {
    }

    /** Reports on handler that no connection can be made to uri. */
    public static void connect(final String uri, CookieStore cookies, final ConnectCallback callback, Handler handler) {
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                callback.onConnectCompleted(new IOException("no socket.io server in this build: " + uri), null);
            }
        };
        if (handler != null) {
            handler.post(fail);
        } else {
            fail.run();
        }
    }

    public void of(String endpoint, ConnectCallback callback) {
        callback.onConnectCompleted(new IOException("not connected"), null);
    }

    public void emit(String name, JSONArray args) {
    }

    public void on(String event, EventCallback callback) {
    }

    public void addListener(String event, EventCallback callback) {
    }

    public void setDisconnectCallback(DisconnectCallback callback) {
    }

    public void setErrorCallback(ErrorCallback callback) {
    }

    public void setJSONCallback(JSONCallback callback) {
    }

    public void setStringCallback(StringCallback callback) {
    }

    public void disconnect() {
    }
}
