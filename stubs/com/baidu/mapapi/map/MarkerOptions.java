// Stand-in for the Baidu maps SDK's marker options (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null)
            throw new IllegalArgumentException("when you add marker, you must set the position");
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        // zIndex is kept, but MapView draws and hit-tests in the order overlays were added.
        marker.zIndex = zIndex;
        return marker;
    }
}
