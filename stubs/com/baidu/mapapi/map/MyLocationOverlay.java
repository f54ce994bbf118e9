// Stand-in for the Baidu map SDK (com.baidu.mapapi): the 2.x overlay of the user's position.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private LocationData data;
    private Drawable marker;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public void enableCompass() {
        compass = true;
    }

    public void disableCompass() {
        compass = false;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
