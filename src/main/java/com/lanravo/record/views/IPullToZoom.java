/*
 * Contract for a pull-to-zoom view: it wraps a root view of type T and exposes its header and zoom
 * views, its state flags and its styled-attribute setup.
 */
package com.lanravo.record.views;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    boolean isPullToZoomEnabled();

    boolean isParallax();

    boolean isHideHeader();

    boolean isZooming();

    View getHeaderView();

    View getZoomView();

    T getPullRootView();

    void handleStyledAttributes(TypedArray typedArray);

}
