// Stand-in for the Baidu maps SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after this change, for a map of the given size in pixels. */
    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds != null) {
            float fit = current.zoom;
            if (width > 0 && height > 0) {
                double dx = Projection.mercatorX(bounds.northeast.longitude) - Projection.mercatorX(bounds.southwest.longitude);
                double dy = Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude);
                double scale = Math.max(dx / width, dy / height);
                fit = scale <= 0 ? 19 : (float) Math.floor(Math.log(1 / (256 * scale)) / Math.log(2));
            }
            return new MapStatus(bounds.getCenter(), fit);
        }
        return new MapStatus(target != null ? target : current.target, zoom > 0 ? zoom : current.zoom);
    }
}
