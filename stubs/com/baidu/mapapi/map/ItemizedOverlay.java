// Stand-in for the Baidu map SDK (com.baidu.mapapi): a 2.x overlay of items that a subclass creates.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final MapView mapView;

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
        this.mapView = mapView;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    public Item getItem(int index) {
        return createItem(index);
    }

    protected boolean onTap(int index) {
        return false;
    }
}
