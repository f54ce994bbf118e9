// Stand-in for the LMTP fetal-heart decoder (com.luckcome.lmtpdecorder), the Bluetooth monitor vendor's library: the device's protocol is not known here, so bytes from the monitor decode to no frame and no command is sent; it keeps its working and recording state.
package com.luckcome.lmtpdecorder;

import java.io.File;

public class LMTPDecoder {
    private LMTPDecoderListener listener;
    private boolean prepared;
    private boolean working;
    private boolean recording;
    private File recordFile;
    private long bytesReceived;

    public void setLMTPDecoderListener(LMTPDecoderListener listener) {
        this.listener = listener;
    }

    public boolean prepare() {
        prepared = true;
        return true;
    }

    public void startWork() {
        working = prepared;
    }

    public void stopWork() {
        working = false;
    }

    /** Takes bytes read from the monitor; they are counted and dropped. */
    public void putData(byte[] buffer, int offset, int length) {
        if (working) {
            bytesReceived += length;
        }
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void beginRecordWave(File dir, String name) {
        recordFile = new File(dir, name);
        recording = true;
    }

    public void beginRecordWave(String dir, String name) {
        beginRecordWave(new File(dir), name);
    }

    public void finishRecordWave() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public void sendTocoReset(int value) {
    }

    public void setFM() {
    }

    public void sendFhrVolue(int volume) {
    }

    public void release() {
        stopWork();
        recording = false;
        listener = null;
        prepared = false;
    }
}
