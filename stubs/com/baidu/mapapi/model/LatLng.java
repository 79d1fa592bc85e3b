// Stand-in for the Baidu maps SDK's coordinate value (com.baidu.mapapi.model.LatLng).
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
