/*
 * Draws a recorded session that scrolls under a fixed cursor. setDatas supplies the points. The
 * position comes from the MediaPlayer while it is playing, otherwise from setTime. Each redraw
 * draws the grid, then joins each visible point to the one before it, wide pixels apart, so the
 * point at the current position sits on the cursor line.
 */
package com.prirerix.home.fetal.heart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import com.prirerix.home.R;

/**
 * 回放胎心记录的曲线：上半部分为胎心率（50-210），下半部分为宫缩（0-100），每个数据点半秒；
 * 当前播放的位置画一条竖线，曲线随播放向左移动。
 */
public class RecordTocoEcgView extends View {

    private static final int FHR_MIN = 50, FHR_MAX = 210, TOCO_MAX = 100;
    private static final int BREAK_VALUE = 30; // 相邻两点相差超过它就不连线
    private static final int HALF_SECOND_MS = 500;

    private Listener.TimeData[] datas;
    private MediaPlayer mediaPlayer;
    private int currentMs;
    /**
     * Horizontal pixels per data point: 2 dp, for example 6 px at density 3.
     */
    private final float wide;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fhrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tocoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecordTocoEcgView(Context context) {
        this(context, null);
    }

    public RecordTocoEcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float lineWidth = getResources().getDimension(R.dimen.line_width);
        wide = 2 * getResources().getDisplayMetrics().density;
        gridPaint.setColor(getResources().getColor(R.color.pink_line));
        fhrPaint.setColor(0xff50d0c6);
        fhrPaint.setStrokeWidth(lineWidth);
        tocoPaint.setColor(getResources().getColor(R.color.toco_line));
        tocoPaint.setStrokeWidth(lineWidth);
        cursorPaint.setColor(0xffff6f84);
        cursorPaint.setStrokeWidth(lineWidth);
    }

    public void setDatas(Listener.TimeData[] datas) {
        this.datas = datas;
        invalidate();
    }

    public void setMediaPlay(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** @param currentMs 播放位置（毫秒） */
    public void setTime(int currentMs) {
        this.currentMs = currentMs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Heart rate takes the top 60% of the height and contractions the bottom 35%, leaving a 5%
        // gap between them.
        float fhrBottom = h * 0.6f, tocoTop = h * 0.65f;
        // Grid lines every 20 units: 50, 70 and so on up to 210, which makes nine heart rate
        // lines.
        for (int v = FHR_MIN; v <= FHR_MAX; v += 20) {
            float y = fhrY(v, fhrBottom);
            canvas.drawLine(0, y, w, y, gridPaint);
        }
        for (int v = 0; v <= TOCO_MAX; v += 20) {
            float y = tocoY(v, tocoTop, h);
            canvas.drawLine(0, y, w, y, gridPaint);
        }
        if (datas == null || datas.length == 0) {
            return;
        }
        // Converts milliseconds to a point index; for example, 61,250 ms / 500 gives point 122.
        int position = (mediaPlayer != null && mediaPlayer.isPlaying() ? mediaPlayer.getCurrentPosition() : currentMs) / HALF_SECOND_MS;
        // 当前位置画在左边三分之一处
        float cursorX = w / 3f;
        // Only points that fit on screen are drawn, and starting at 1 keeps datas[i - 1] valid.
        // For example, with width 900 and 6 px per point, the cursor is at 300, so drawing starts
        // 50 points before position and ends 101 points after it, capped at the last point.
        int first = Math.max(1, position - (int) (cursorX / wide));
        int last = Math.min(datas.length - 1, position + (int) ((w - cursorX) / wide) + 1);
        for (int i = first; i <= last; i++) {
            Listener.TimeData a = datas[i - 1], b = datas[i];
            if (a == null || b == null) {
                continue;
            }
            // Each x is the offset from position times wide, so the point at index position lands
            // exactly on cursorX.
            float x0 = cursorX + (i - 1 - position) * wide, x1 = cursorX + (i - position) * wide;
            // Heart rates outside 50–210 leave a gap in the line. A jump of more than 30 between
            // neighbours draws only the new point, which breaks the line there.
            if (a.heartRate >= FHR_MIN && a.heartRate <= FHR_MAX && b.heartRate >= FHR_MIN && b.heartRate <= FHR_MAX) {
                if (Math.abs(a.heartRate - b.heartRate) <= BREAK_VALUE) {
                    canvas.drawLine(x0, fhrY(a.heartRate, fhrBottom), x1, fhrY(b.heartRate, fhrBottom), fhrPaint);
                } else {
                    canvas.drawPoint(x1, fhrY(b.heartRate, fhrBottom), fhrPaint);
                }
            }
            // The contraction line is always drawn between both points, with no range check.
            canvas.drawLine(x0, tocoY(a.tocoWave, tocoTop, h), x1, tocoY(b.tocoWave, tocoTop, h), tocoPaint);
            if (b.beatZd == 1) {
                // Movement marks are drawn at the later point of each pair, as a circle of radius
                // 2 × wide whose top touches the top of the heart rate area.
                canvas.drawCircle(x1, fhrY(FHR_MAX, fhrBottom) + wide * 2, wide * 2, cursorPaint);
            }
        }
        canvas.drawLine(cursorX, 0, cursorX, h, cursorPaint);
    }

    private float fhrY(int value, float bottom) {
        // Maps 210 to 0 and 50 to bottom. For example, 130 with bottom 600 gives 600 × 80 / 160 =
        // 300.
        return bottom * (FHR_MAX - value) / (float) (FHR_MAX - FHR_MIN);
    }

    private float tocoY(int value, float top, int height) {
        // Maps 100 to top and 0 to the view's bottom. For example, 50 with top 650 and height 1000
        // gives 650 + 350 × 0.5 = 825.
        return top + (height - top) * (TOCO_MAX - value) / (float) TOCO_MAX;
    }
}
