// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map's state (later API): overlays, status, my-location data, info window.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MapStatusUpdate mapStatus;
    private InfoWindow infoWindow;
    private float minZoom = 4;
    private float maxZoom = 21;

    public Overlay addOverlay(OverlayOptions options) {
        overlays.add(options);
        return new Overlay();
    }

    public List<OverlayOptions> getOverlayOptions() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /**
     * This stub keeps the update at once, like setMapStatus, and moves nothing; the Baidu SDK
     * animates the map to it instead.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public MapStatusUpdate getMapStatusUpdate() {
        return mapStatus;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
