/*
 * Detects the soft keyboard opening and closing from the global layout passes of a root view, and
 * tells the registered listeners. Each pass compares the window's visible bottom with the root
 * height and flips isSoftKeyboardOpened when the hidden part crosses a quarter of that height.
 * Listeners are called only when the state changes, not on every layout.
 */
package com.lanravo.base.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens (with its height in pixels) or closes, judged
 * from how much of the activity view's window the keyboard covers.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    /**
     * Starts false; if the keyboard is already up, the first layout pass reports it as opened.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // The helper registers itself here and is not removed from the observer anywhere in this
        // class.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = activityRootView.getRootView().getHeight();
        int heightDiff = screenHeight - r.bottom;
        // Example: a root of 1920 with a visible bottom of 1100 hides 820, which is over 480, so
        // listeners get opened with 820.
        if (!isSoftKeyboardOpened && heightDiff > screenHeight / 4) {
            isSoftKeyboardOpened = true;
            // Loops over a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (SoftKeyboardStateListener listener : new LinkedList<SoftKeyboardStateListener>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < screenHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new LinkedList<SoftKeyboardStateListener>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }
}
