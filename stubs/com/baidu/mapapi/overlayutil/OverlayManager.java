// Stand-in for the Baidu maps SDK's overlay group helper (com.baidu.mapapi.overlayutil.OverlayManager):
// adds a set of overlays to a map, removes them, and fits the camera to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {

    protected BaiduMap mBaiduMap;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        if (mBaiduMap == null)
            return;
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null)
            return;
        for (OverlayOptions option : options)
            overlays.add(mBaiduMap.addOverlay(option));
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays)
            overlay.remove();
        overlays.clear();
    }

    public void zoomToSpan() {
        if (mBaiduMap == null || overlays.isEmpty())
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker)
                builder.include(((Marker) overlay).getPosition());
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null)
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }
}
