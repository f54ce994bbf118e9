// Stand-in for the PLDroidMediaStreaming SDK (com.qiniu.pili.droid.streaming): streaming settings (WatermarkSetting); nothing streams here.
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
