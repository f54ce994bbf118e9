// Stand-in for the PLDroidMediaStreaming SDK (com.qiniu.pili.droid.streaming): streaming settings (StreamingProfile); nothing streams here.
package com.qiniu.pili.droid.streaming;

import org.json.JSONObject;

public class StreamingProfile {
    /** The stream to publish to, as the server describes it; it is only kept. */
    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    private Stream stream;

    public void setStream(Stream stream) {
        this.stream = stream;
    }
}
