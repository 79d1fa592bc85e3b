// Stand-in for the Baidu maps SDK's screen projection (com.baidu.mapapi.map.Projection): a Web
// Mercator projection around the map's centre at its zoom (256 << zoom pixels round the world).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double x = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) * size + width / 2.0;
        double y = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) * size + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double mx = mercatorX(status.target.longitude) + (point.x - width / 2.0) / size;
        double my = mercatorY(status.target.latitude) + (point.y - height / 2.0) / size;
        double longitude = mx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
