// Stand-in for the Baidu map SDK (com.baidu.mapapi): a move of the map: a centre and, when given, a zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    /** Float.NaN when the zoom is left as it is. */
    public float getZoom() {
        return zoom;
    }
}
