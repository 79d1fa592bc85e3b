// Part of the Baidu maps search stand-in (com.baidu.mapapi.search): no search server can be had, so
// each search answers from what it was asked, on the main thread as the SDK does.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public final class SearchAnswer {

    private static Handler handler;

    public static void post(Runnable answer) {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.post(answer);
    }

    /** The address text of a point that no geocoding server could name: its coordinates. */
    public static String describe(LatLng location) {
        return String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude);
    }

    public static PoiInfo place(String name, LatLng location) {
        PoiInfo info = new PoiInfo();
        info.location = location;
        info.address = describe(location);
        info.name = name != null ? name : info.address;
        return info;
    }
}
