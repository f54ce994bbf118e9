// Stand-in for AndroidAsync's socket.io Acknowledge: answers a message that asked for an acknowledgement.
package com.koushikdutta.async.http.socketio;

import org.json.JSONArray;

public interface Acknowledge {
    void acknowledge(JSONArray arguments);
}
