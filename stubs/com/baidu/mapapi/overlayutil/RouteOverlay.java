// Stand-in for the shared part of the Baidu maps SDK's route overlays (com.baidu.mapapi.overlayutil):
// a marker at each end of the route line.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {

    private RouteLine line;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    void setLine(RouteLine line) {
        this.line = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // Only the two end markers are made. The SDK's route overlays also draw the route line and
        // its step nodes.
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (line == null)
            return options;
        if (line.getStarting() != null && line.getStarting().getLocation() != null)
            options.add(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker()).zIndex(10));
        if (line.getTerminal() != null && line.getTerminal().getLocation() != null)
            options.add(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker()).zIndex(10));
        return options;
    }
}
