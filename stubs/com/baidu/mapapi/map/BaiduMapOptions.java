// Stand-in for the Baidu maps SDK's map view options (com.baidu.mapapi.map.BaiduMapOptions).
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    MapStatus mapStatus;
    /**
     * These three flags are never read by this stub, which shows no zoom controls.
     */
    boolean zoomControlsEnabled = true;
    boolean overlookingGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        this.overlookingGesturesEnabled = enabled;
        return this;
    }

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }
}
