// Stand-in for AndroidAsync's socket.io ErrorCallback.
package com.koushikdutta.async.http.socketio;

public interface ErrorCallback {
    void onError(String error);
}
