// Stand-in for the Baidu maps SDK's overlay base class (com.baidu.mapapi.map.Overlay).
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null)
            map.removeOverlay(this);
        map = null;
    }
}
