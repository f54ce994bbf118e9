package com.lanravo.lib_live.redpacket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

/**
 * 小包: one red packet that falls once from above the top of the view to below its bottom,
 * taking sustainTime ms, starting delayTime ms after start(). x is set by
 * RedPacketDistribution.computeXAndY. tag 1 marks the first packet of a rain.
 */
public class RedPacketBean {
    public int tag = 0;
    public float x;

    protected Paint paint;
    protected int sustainTime;
    protected int viewW, viewH, packetW, packetH;
    protected long delayTime;
    protected long startTime;
    protected volatile boolean running;

    public RedPacketBean(Context context, Paint paint, int sustainTime, int viewW, int viewH, int packetW, int packetH) {
        this.paint = paint;
        this.sustainTime = sustainTime;
        this.viewW = viewW;
        this.viewH = viewH;
        this.packetW = packetW;
        this.packetH = packetH;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setSustainTime(int sustainTime) {
        this.sustainTime = sustainTime;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        running = true;
    }

    public void stop() {
        running = false;
    }

    /** Time into the fall, or -1 before it starts or after it ends. */
    protected long fallTime() {
        long elapsed = SystemClock.uptimeMillis() - startTime - delayTime;
        return elapsed < 0 || elapsed > sustainTime ? -1 : elapsed;
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        if (!running || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        long fall = fallTime();
        if (fall < 0) {
            return;
        }
        float y = -packetH + (viewH + packetH) * fall / (float) sustainTime;
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
