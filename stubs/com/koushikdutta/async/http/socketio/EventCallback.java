// Stand-in for AndroidAsync's socket.io EventCallback (the project's fork, which passes the event name).
package com.koushikdutta.async.http.socketio;

import org.json.JSONArray;

public interface EventCallback {
    void onEvent(String event, JSONArray arguments, Acknowledge acknowledge);
}
