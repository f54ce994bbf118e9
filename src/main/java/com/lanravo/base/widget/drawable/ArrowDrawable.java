/*
 * Draws a two-segment chevron inside the drawable's bounds, pointing up, left, right or down. The
 * three points of the stroke are recomputed from the current bounds on every draw, so resizing
 * after construction reshapes the arrow. The lines are inset by half the stroke width so the
 * stroke stays inside the bounds. Only the colour, the direction and the initial size are
 * configurable; the stroke is fixed at 1dp.
 */
package com.lanravo.base.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 箭头Drawable
 *
 */
public class ArrowDrawable extends Drawable {
    private Paint paint = new Paint();
    /**
     * Stroke width in pixels for 1dp; it also sets how far each endpoint is inset from the bounds
     * edges.
     */
    private int lineWidth = SizeUtils.dp2px(1);
    /**
     * Holds three x,y pairs: start, tip and end of the two connected lines.
     */
    private float points[] = new float[6];

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface DIRECTION {
    }

    public final static int TOP = 0;
    public final static int LEFT = 1;
    public final static int RIGHT = 2;
    public final static int BOTTOM = 3;

    /**
     * Expected to be one of TOP, LEFT, RIGHT or BOTTOM; any other value matches no switch case, so
     * the points keep their last values, which are all zeros before the first matching draw.
     */
    private int direction;

    public ArrowDrawable(int color) {
        this(color, RIGHT);
    }

    public ArrowDrawable(int color, int width, int height) {
        this(color, RIGHT, width, height);
    }

    public ArrowDrawable(int color, @DIRECTION int direction) {
        this(color, direction,0, 0);
    }

    /**
     * Bounds start at width by height from the origin; the constructors without a size pass 0x0,
     * so the host or caller must set real bounds before anything visible is drawn.
     */
    public ArrowDrawable(int color, @DIRECTION int direction, int width, int height) {
        this.direction = direction;
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        setBounds(0, 0, width, height);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // Recomputing here rather than in the constructor picks up any setBounds call made since
        // the last draw.
        calculatePathPoints();
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        canvas.drawLine(points[2], points[3], points[4], points[5], paint);
    }

    private void calculatePathPoints() {
        Rect bounds = getBounds();
        int left = bounds.left;
        int right = bounds.right;
        int top = bounds.top;
        int bottom = bounds.bottom;
        // Example: at 3px stroke the offset is 1, so for bounds 0,0,20,30 pointing RIGHT the
        // points are (1,1), (19,15), (1,29).
        int offset = lineWidth >> 1;

        switch (direction) {
            case RIGHT:
                points[0] = left + offset;
                points[1] = top + offset;

                points[2] = right - offset;
                // Subtraction binds tighter than shift, so this is top plus half the height, the
                // vertical centre.
                points[3] = top + (bottom - top >> 1);

                points[4] = left + offset;
                points[5] = bottom - offset;
                break;
            case LEFT:
                points[0] = right - offset;
                points[1] = top + offset;

                points[2] = left + offset;
                points[3] = top + (bottom - top >> 1);

                points[4] = right - offset;
                points[5] = bottom - offset;
                break;
            case TOP:
                points[0] = left + offset;
                points[1] = bottom - offset;

                // Horizontal centre, for the tip of the vertical-pointing arrows.
                points[2] = left + (right - left >> 1);
                points[3] = top + offset;

                points[4] = right - offset;
                points[5] = bottom - offset;
                break;
            case BOTTOM:
                points[0] = left + offset;
                points[1] = top + offset;

                points[2] = left + (right - left >> 1);
                points[3] = bottom - offset;

                points[4] = right - offset;
                points[5] = top + offset;
                break;
        }

    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }


    @Override
    public int getOpacity() {
        // Only thin lines are painted and the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
