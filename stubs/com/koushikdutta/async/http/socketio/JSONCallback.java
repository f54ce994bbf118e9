// Stand-in for AndroidAsync's socket.io JSONCallback: hears a JSON message.
package com.koushikdutta.async.http.socketio;

import org.json.JSONObject;

public interface JSONCallback {
    void onJSON(JSONObject json, Acknowledge acknowledge);
}
