/*
 * A GL surface for the camera preview that passes its touches to a gesture detector and forwards
 * single taps to the Listener given to setListener.
 */
package com.lanravo.lib_live.pili.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The surface that the anchor's camera preview is drawn on; a single tap on it is handed to the
 * listener (to focus there).
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    /**
     * Gets each single tap; returning true marks the tap as consumed.
     */
    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);
    }

    private Listener mListener;
    private final GestureDetector mGestureDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener the tap is not consumed; otherwise the listener's answer
                // decides.
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector leaves an event unhandled, GLSurfaceView's own handling runs and its
        // result is returned.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
