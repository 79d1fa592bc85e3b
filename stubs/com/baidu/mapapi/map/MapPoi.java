// Stand-in for the Baidu maps SDK's tapped map label (com.baidu.mapapi.map.MapPoi). The stand-in map
// draws no labels, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
}
