package com.lanravo.lib_live.redpacket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Random;

/**
 * 中包: a red packet that falls over and over (循环下落) through the steady part of the rain: after
 * its delay it falls once, then repeatTimes more times, each time at a new random x.
 */
public class RedPacketMiddleBean extends RedPacketBean {
    private final Random random = new Random();
    private int repeatTimes = 0;
    private long currentRound = -1;

    public RedPacketMiddleBean(Context context, Paint paint, int sustainTime, int viewW, int viewH, int packetW, int packetH) {
        super(context, paint, sustainTime, viewW, viewH, packetW, packetH);
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    @Override
    public void draw(Canvas canvas, Bitmap bitmap) {
        if (!running || bitmap == null || bitmap.isRecycled() || sustainTime <= 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime - delayTime;
        if (elapsed < 0) {
            return;
        }
        long round = elapsed / sustainTime;
        if (round > repeatTimes) {
            return;
        }
        if (round != currentRound) {
            currentRound = round;
            x = random.nextInt(Math.max(1, viewW - packetW));
        }
        float y = -packetH + (viewH + packetH) * (elapsed % sustainTime) / (float) sustainTime;
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
