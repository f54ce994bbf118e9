/*
 * Tracks a live session. startT is fixed when the instance is created. Each addBeat refreshes the
 * elapsed seconds from the wall clock and counts a fetal movement when the point is marked.
 * formatTime turns seconds into mm:ss.
 */
package com.prirerix.home.fetal.heart.view;

/**
 * 监听胎心数据：每个点为半秒的数据，记下监测时长（秒）和胎动次数。
 */
public class Listener {

    /** 开始监测的时间（毫秒） */
    public long startT = System.currentTimeMillis();
    /** 已监测的秒数 */
    public int secTime;
    /** 胎动次数 */
    public int beatTimes;

    public void addBeat(TimeData data) {
        // Elapsed time comes from the clock, not from the number of points, so gaps in the data do
        // not shorten it. For example, 125,400 ms gives 125 s.
        secTime = (int) ((System.currentTimeMillis() - startT) / 1000);
        // A point counts as one movement if beatZd is 1 or if the automatic flag bit 0x08 is set
        // in status1.
        if (data.beatZd == 1 || (data.status1 & 0x08) != 0) {
            beatTimes++;
        }
    }

    /** 秒 → mm:ss */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 125 s gives 02:05. Minutes are not capped, so 6000 s gives 100:00.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 一个数据点。status1：0x03 信号质量，0x04 胎动，0x08 自动胎动标记，0x10 宫缩复位；
     * status2：0x07 电量，高 4 位为各通道是否存在。
     */
    public static class TimeData {
        public int heartRate;
        public int tocoWave;
        public int afmWave;
        public int status1;
        public int status2;
        public int beatZd; // 1：胎动（自动打点或手动记录）
        public int beatBd;

        public TimeData() {
        }

        public TimeData(int heartRate, int tocoWave) {
            this.heartRate = heartRate;
            this.tocoWave = tocoWave;
        }

        public TimeData(int heartRate, int tocoWave, int afmWave, int status1, int status2, int beatZd) {
            this.heartRate = heartRate;
            this.tocoWave = tocoWave;
            this.afmWave = afmWave;
            this.status1 = status1;
            this.status2 = status2;
            this.beatZd = beatZd;
        }
    }
}
