// Stand-in for AndroidAsync's socket.io ConnectCallback: hears how a connect ended.
package com.koushikdutta.async.http.socketio;

public interface ConnectCallback {
    void onConnectCompleted(Exception ex, SocketIOClient client);
}
