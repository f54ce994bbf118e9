// Stand-in for the PLDroidMediaStreaming SDK (com.qiniu.pili.droid.streaming): streaming settings (CameraStreamingSetting); nothing streams here.
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY
    }
}
