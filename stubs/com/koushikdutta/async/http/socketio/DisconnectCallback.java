// Stand-in for AndroidAsync's socket.io DisconnectCallback.
package com.koushikdutta.async.http.socketio;

public interface DisconnectCallback {
    void onDisconnect(Exception e);
}
