// Stand-in for the PLDroidMediaStreaming SDK (com.qiniu.pili.droid.streaming): streaming settings (StreamingProfile); nothing streams here.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
}
