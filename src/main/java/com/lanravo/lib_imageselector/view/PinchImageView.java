/*
 * Shows a drawable through a matrix made of two parts: a fit-centre matrix that apply() rebuilds
 * from the drawable and view sizes, and mOuter, which gestures change. Touches go to a scale
 * detector for pinches and a gesture detector for drags and double taps. Every change to mOuter is
 * followed by apply(), which combines both parts, shifts the result so the picture stays centred
 * or fills the view edge to edge, stores that shift back in mOuter, and sets the image matrix. A
 * new drawable or a new view size runs apply() again, and a new drawable also clears mOuter.
 */
package com.lanravo.lib_imageselector.view;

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
 * A picture that fits the view and can be zoomed with two fingers (up to 4 times), moved when
 * zoomed, and zoomed to 2 times or back with a double tap. reset() brings it back to fit.
 */
public class PinchImageView extends ImageView {
    /**
     * Upper bound on mOuter's scale; onScale keeps the lower bound at 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Zoom and pan on top of the fit; identity means fitted and centred. It also keeps the edge
     * corrections from apply(), so they carry over between gestures.
     */
    private final Matrix mOuter = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The image matrix set in apply() only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the step so scale*factor lands on the bound: at scale 3 with factor 1.5,
                // 4.5 is over 4, so factor becomes 4/3.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    // Pinching below the fit: at scale 1.2 with factor 0.5, factor becomes 1/1.2,
                    // so the result is exactly 1.
                    factor = 1f / scale;
                }
                // Scaling about the focus keeps the point between the fingers still on screen.
                mOuter.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted size a drag moves nothing.
                if (getScale() > 1f) {
                    // The scroll distances point opposite to the finger's motion, so they are
                    // negated to move the picture with the finger.
                    mOuter.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom goes back to the fit (identity), and at the fit the picture
                // doubles about the tapped point.
                if (getScale() > 1f) {
                    mOuter.reset();
                } else {
                    mOuter.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
    }

    /** Back to the picture fitting the view. */
    public void reset() {
        mOuter.reset();
        apply();
    }

    /**
     * Only mOuter's x scale is read, so 1 means fitted. mOuter is only scaled uniformly and
     * translated, so this value is its zoom.
     */
    private float getScale() {
        float[] values = new float[9];
        mOuter.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The fit of the picture in the view, then the zoom and move, kept within the view. */
    private void apply() {
        Drawable d = getDrawable();
        // Nothing is laid out until a drawable of known size is set and the view is measured.
        // mOuter keeps its value and is applied later by onSizeChanged or setImageDrawable.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        Matrix total = new Matrix(fit);
        // postConcat applies mOuter after the fit, so mOuter works in view coordinates, the same
        // as the gesture focus points.
        total.postConcat(mOuter);
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        total.mapRect(bounds);
        float dx = 0, dy = 0;
        // A picture no wider than the view is centred. A wider one is moved back only when an edge
        // has come inside the view, so no gap shows. Example: view 1000, picture 2000 wide with
        // left at 100 gives dx -100.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        // The correction goes into mOuter so the next gesture starts from it, and into total for
        // this draw.
        mOuter.postTranslate(dx, dy);
        total.postTranslate(dx, dy);
        setImageMatrix(total);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts fitted, with any earlier zoom dropped.
        mOuter.reset();
        apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        // Horizontal room is reported only when zoomed. A negative direction asks whether the left
        // edge is off screen; a positive one asks about the right edge.
        if (d == null || getScale() <= 1f) {
            return false;
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true keeps the rest of the gesture coming to
        // this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
