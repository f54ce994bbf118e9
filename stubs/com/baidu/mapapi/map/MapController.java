// Stand-in for the Baidu map SDK (com.baidu.mapapi): the 2.x map controller: keeps the centre and the zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private GeoPoint center;
    private float zoom = 12;
    private boolean clickable;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public float setZoom(float level) {
        zoom = level;
        return zoom;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void enableClick(boolean enable) {
        clickable = enable;
    }
}
