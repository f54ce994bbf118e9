// Stand-in for the Baidu map SDK (com.baidu.mapapi): a 2.x popup shown at a point; it keeps the view and the point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final PopupClickListener listener;
    private View view;
    private GeoPoint point;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.listener = listener;
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
        this.view = view;
        this.point = point;
        if (view != null && listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickedPopup(0);
                }
            });
        }
    }

    public void hidePop() {
        view = null;
        point = null;
    }
}
