package com.lanravo.lib_live.redpacket.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包分布: when and where the packets of a rain fall. A full rain has three parts: a ramp-up of
 * sustainTime * magnifyTimes / 2 ms in which packets come faster and faster, a steady part carried
 * by the looping middle packets (mNormalNum per sustainTime), and a ramp-down as long as the
 * ramp-up in which they thin out. Times are in ms from the start of the fall.
 */
public class RedPacketDistribution {
    /** ms a packet takes to fall through the view */
    public static int sustainTime = 2000;
    /** the two ramps together last sustainTime * magnifyTimes */
    public static int magnifyTimes = 2;
    /** middle packets falling in each sustainTime of the steady part */
    public static int mNormalNum = 10;
    /** fast (half-time) packets per 10 s of rain */
    public static int mFastNum = 1;

    private static RedPacketDistribution instance;
    private final Random random = new Random();

    public static synchronized RedPacketDistribution getInstance() {
        if (instance == null) {
            instance = new RedPacketDistribution();
        }
        return instance;
    }

    private int rampCount() {
        return Math.max(2, mNormalNum * magnifyTimes / 4);
    }

    /**
     * A whole rain whose steady part lasts runTime: the ramp-up times, then the ramp-down times.
     * The list is even in length; its middle two entries are the end of the ramp-up and the start
     * of the ramp-down, runTime apart.
     */
    public List<Float> totalTimeDistribution(int sustainTime, long runTime) {
        List<Float> times = new ArrayList<>();
        int n = rampCount();
        float ramp = sustainTime * magnifyTimes / 2f;
        for (int k = 0; k < n; k++) {
            times.add((float) (ramp * Math.sqrt((k + 1) / (double) n)));
        }
        addRampDown(times, ramp + runTime, ramp, n);
        return times;
    }

    /**
     * A rain joined after its ramp-up: the first entry is runTime, the steady time left (0 or less
     * when none is left), and the ramp-down follows from there.
     */
    public List<Float> totalTimeDistributionInRunning(int sustainTime, long runTime) {
        List<Float> times = new ArrayList<>();
        addRampDown(times, runTime, sustainTime * magnifyTimes / 2f, rampCount());
        return times;
    }

    private void addRampDown(List<Float> times, float start, float ramp, int n) {
        for (int k = 0; k < n; k++) {
            times.add((float) (start + ramp * (1 - Math.sqrt(1 - k / (double) (n - 1)))));
        }
    }

    /** Gives each packet the start time of the same index. */
    public void computeDelayTime(List<Float> times, List<RedPacketBean> packets) {
        for (int i = 0; i < times.size() && i < packets.size(); i++) {
            packets.get(i).setDelayTime(times.get(i).longValue());
        }
    }

    /**
     * Places the packets across the view at random, each at least one packet width away from the
     * one before it where the view is wide enough; relativeTime is how long the rain has already
     * run and moves every start that much earlier.
     */
    public void computeXAndY(List<RedPacketBean> packets, int relativeTime, int viewW) {
        float lastX = -viewW;
        for (RedPacketBean packet : packets) {
            int range = Math.max(1, viewW - packet.packetW);
            float x = random.nextInt(range);
            for (int tries = 0; tries < 5 && Math.abs(x - lastX) < packet.packetW && range > 2 * packet.packetW; tries++) {
                x = random.nextInt(range);
            }
            packet.x = x;
            packet.setDelayTime(packet.getDelayTime() - relativeTime);
            lastX = x;
        }
    }
}
