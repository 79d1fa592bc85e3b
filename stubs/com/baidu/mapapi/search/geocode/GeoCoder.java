// Stand-in for the Baidu maps SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder). No geocoding
// server can be had: a point is answered with itself as the one place there, named by its coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchAnswer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null)
            return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        result.address = SearchAnswer.describe(option.location);
        result.poiList = new ArrayList<PoiInfo>();
        result.poiList.add(SearchAnswer.place(null, option.location));
        result.error = SearchResult.ERRORNO.NO_ERROR;
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
