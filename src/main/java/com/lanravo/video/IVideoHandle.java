/*
 * Playback controls a video view exposes: path, start, stop, pause, replay, volume, release.
 */
package com.lanravo.video;

public interface IVideoHandle {
    void setVideoPath(String path);
    void start();
    void stop();
    void pause();
    void rePlay();
    void setVolume(float left, float rigth);
    void release();
}
