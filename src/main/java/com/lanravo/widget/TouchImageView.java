/*
 * Shows a drawable through a matrix built from two parts: baseMatrix fits and centres the picture
 * in the view, and userMatrix adds the user's pinch zoom, drag and double-tap zoom on top. Touch
 * events go to a scale detector and a gesture detector. Their callbacks change userMatrix and
 * scale, then call apply. apply combines the two matrices, shifts the picture so no gap shows at
 * an edge while it is larger than the view, and installs the result. fit rebuilds baseMatrix
 * whenever the view size or the drawable changes.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view for big pictures: pinch to zoom (1x to 4x), drag a zoomed picture, double tap to
 * zoom in or back. Taps and long presses still reach the view's click listeners.
 */
public class TouchImageView extends ImageView {
    /**
     * Upper bound of scale; the lower bound 1 is the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan in view coordinates, applied after baseMatrix; apply also writes its edge
     * correction here, so the correction lasts into the next gesture.
     */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Zoom relative to the fitted picture; pinches keep it within 1 to MAX_SCALE, and every check
     * uses scale > 1 to mean zoomed.
     */
    private float scale = 1f;
    /** Size of the picture when the drawable has none of its own (e.g. a placeholder). */
    protected int knownWidth;
    protected int knownHeight;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the new total zoom, then turns it back into a relative factor. Example:
                // scale 3.5 and pinch factor 1.5 give 5.25, clamped to 4, so factor becomes 4 /
                // 3.5 ≈ 1.14; at scale 1 a pinch-in factor of 0.8 gives factor 1, so nothing
                // changes.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Scroll distances are the previous position minus the current one, hence the
                    // negation.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggle: any zoom resets to the fitted view; otherwise zoom to 2x around the tap
                // point.
                if (scale > 1f) {
                    userMatrix.reset();
                    scale = 1f;
                } else {
                    scale = 2f;
                    userMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps arrive only after the double-tap timeout, so a double tap never
                // also clicks.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f) {
            // While zoomed, the parent is told not to intercept, so a drag pans the picture
            // instead of scrolling the parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size; userMatrix is kept, and apply re-clamps it against the
        // new size.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        userMatrix.reset();
        scale = 1f;
        fit();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    /** Fits the picture into the view, centred, as the starting point of the zoom. */
    private void fit() {
        Drawable d = getDrawable();
        // Before layout the size is 0, so fitting waits for onSizeChanged.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Intrinsic size is -1 for drawables without one, so the known size is used; if that is
        // unset too, nothing is fitted.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : knownWidth;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : knownHeight;
        if (w <= 0 || h <= 0) {
            return;
        }
        // The smaller ratio fits the whole picture. Example: view 1080x1920 and picture 2000x1000
        // give min(0.54, 1.92) = 0.54, which draws the picture at 1080x540, moved down by (1920 -
        // 540) / 2 = 690.
        float fit = Math.min((float) getWidth() / w, (float) getHeight() / h);
        baseMatrix.reset();
        baseMatrix.postScale(fit, fit);
        baseMatrix.postTranslate((getWidth() - w * fit) / 2, (getHeight() - h * fit) / 2);
        apply();
    }

    /** Keeps a zoomed picture over the view's edges and shows the combined matrix. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        rect.set(0, 0, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : knownWidth,
                d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : knownHeight);
        drawMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Per axis, a picture no wider than the view is centred, and a wider one is pushed so its
        // edges cover the view. Example: view 1080 wide, rect left 100 and width 2160 give dx =
        // -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        userMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        // setImageMatrix only takes effect in MATRIX scale type; calling super skips this class's
        // override.
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(drawMatrix);
    }
}
