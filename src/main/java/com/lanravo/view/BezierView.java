/*
 * Builds one smoothed path from a list of points and reveals it bit by bit. setPointList builds
 * the path, and startAnimation moves progress from 0 to 1 over 1.5 seconds. onDraw strokes only
 * that fraction of the path's length. The listener hears each frame and the end, after the view
 * has stored the new progress.
 */
package com.lanravo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a smooth trail through the given points, growing from the first point to the last while
 * startAnimation runs (the robot's flight path); the listener hears each step and the end.
 */
public class BezierView extends View {

    /** Steps of the trail's growth (animated value 0..1) and its end. */
    public abstract static class AnimLinstener {
        public abstract void onAnimationUpdate(ValueAnimator animation);

        public abstract void onAnimationEnd(Animator animation);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path shown = new Path();
    /**
     * Kept as given, not copied, so changing the list later does not rebuild the path until
     * setPointList is called again.
     */
    private List<Point> pointList = new ArrayList<Point>();
    private AnimLinstener animLinstener;
    private boolean right;
    /**
     * The fraction of the path that is drawn, 0 to 1; it stays at 1 after the animation ends, so
     * the whole trail stays on screen.
     */
    private float progress;

    public BezierView(Context context) {
        this(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 3dp in pixels, with round caps so the growing end of the trail looks smooth.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xb3ffffff);
    }

    /** Whether the robot sits on the right (the points then run to the right side). */
    public void isRight(boolean right) {
        this.right = right;
    }

    public void setPointList(List<Point> points) {
        pointList = points == null ? new ArrayList<Point>() : points;
        path.reset();
        for (int i = 0; i < pointList.size(); i++) {
            Point p = pointList.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                Point prev = pointList.get(i - 1);
                // Each previous point is the control point and each curve ends halfway to the
                // current point, which rounds the corners. For (0,0),(10,0),(10,10) this gives
                // moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,10,5), and then the line below reaches
                // (10,10).
                path.quadTo(prev.x, prev.y, (prev.x + p.x) / 2f, (prev.y + p.y) / 2f);
            }
        }
        // Without this the path would stop at the last midpoint and never reach the last point.
        if (!pointList.isEmpty()) {
            Point last = pointList.get(pointList.size() - 1);
            path.lineTo(last.x, last.y);
        }
        invalidate();
    }

    public void setAnimLinstener(AnimLinstener listener) {
        animLinstener = listener;
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stored before invalidate so the next onDraw uses the new fraction; the listener
                // is called afterwards.
                progress = (float) animation.getAnimatedValue();
                invalidate();
                if (animLinstener != null) {
                    animLinstener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animLinstener != null) {
                    animLinstener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before any point is set or before the animation has started.
        if (pointList.isEmpty() || progress <= 0) {
            return;
        }
        // Measured on every frame because setPointList may have replaced the path; getSegment
        // copies the first length×progress of it into shown as a new contour.
        PathMeasure measure = new PathMeasure(path, false);
        shown.reset();
        measure.getSegment(0, measure.getLength() * progress, shown, true);
        canvas.drawPath(shown, paint);
    }
}
