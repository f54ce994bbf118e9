// Stand-in for AndroidAsync's socket.io StringCallback: hears a text message.
package com.koushikdutta.async.http.socketio;

public interface StringCallback {
    void onString(String string, Acknowledge acknowledge);
}
