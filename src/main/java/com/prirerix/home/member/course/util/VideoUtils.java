/*
 * Each call to getVideoWidthAndHeightAndVideoTimes starts a new thread. That thread opens the path
 * with MediaMetadataRetriever, reads the width, height and duration, and swaps width and height
 * for a 90 or 270 degree rotation. It then hands the result to the listener. A failure is printed
 * and produces no callback.
 */
package com.prirerix.home.member.course.util;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * 在后台线程读出视频的宽、高和时长（毫秒），读完回调 VideoInformations（在那个后台线程上）。
 */
public class VideoUtils {

    public interface VideoInformations {
        void dealWithVideoInformation(float width, float height, float videoTime);
    }

    private final VideoInformations mInformations;

    public VideoUtils(VideoInformations informations) {
        mInformations = informations;
    }

    public void getVideoWidthAndHeightAndVideoTimes(final String videoPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // A path starting with http uses the overload that takes a header map, which
                    // lets the retriever read a network source; any other path goes to the plain
                    // setDataSource overload.
                    if (videoPath.startsWith("http")) {
                        retriever.setDataSource(videoPath, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(videoPath);
                    }
                    // Missing or non-numeric metadata becomes 0 through parse, so a callback can
                    // report 0 by 0 with duration 0.
                    float width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    float height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    float time = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // 竖拍的视频宽高互换
                    if ("90".equals(rotation) || "270".equals(rotation)) {
                        float t = width;
                        width = height;
                        height = t;
                    }
                    if (mInformations != null) {
                        mInformations.dealWithVideoInformation(width, height, time);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // release has its own try, so a failure while freeing the retriever does not
                    // escape the thread.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private static float parse(String value) {
        try {
            // For example, "1920" gives 1920f, while null or "abc" gives 0.
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
