/*
 * Custom view drawn entirely in onDraw. It draws a full background ring, then a progress arc from
 * the top, sweeping 360 times progress degrees, then a filled icon whose shape depends on play.
 * setPlay and setProgress store state and call invalidate, so the next frame shows the change.
 */
package com.prirerix.home.member.course.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频悬浮窗的播放/暂停按钮：圆环显示播放进度（0-1），中间为播放三角或暂停两竖。
 */
public class PlayPauseButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    /**
     * true draws the two pause bars, and false draws the play triangle.
     */
    private boolean play;
    private float progress;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1; for example, 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sized from the shorter side, so the ring stays round in a view that is not square.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = size / 16f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by one stroke width. For example, size 160 gives a stroke of 10 and an oval
        // spanning cx-70 to cx+70.
        oval.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF6F84"));
        // Starting at -90 degrees puts the start of the progress arc at the top, and the arc
        // sweeps clockwise.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // The icon is 2r tall, so a size of 160 gives r 32 and an icon 64 px tall.
        float r = size / 5f;
        if (play) {
            canvas.drawRect(cx - r * 0.8f, cy - r, cx - r * 0.25f, cy + r, paint);
            canvas.drawRect(cx + r * 0.25f, cy - r, cx + r * 0.8f, cy + r, paint);
        } else {
            path.reset();
            path.moveTo(cx - r * 0.6f, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r * 0.6f, cy + r);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
