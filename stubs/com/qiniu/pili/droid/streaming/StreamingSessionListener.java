// Stand-in for the PLDroidMediaStreaming SDK (com.qiniu.pili.droid.streaming): a streaming listener (StreamingSessionListener); the stand-in has nothing to report through it.
package com.qiniu.pili.droid.streaming;

public interface StreamingSessionListener {
}
