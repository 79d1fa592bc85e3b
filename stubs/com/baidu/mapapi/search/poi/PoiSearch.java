// Stand-in for the Baidu maps SDK's place search (com.baidu.mapapi.search.poi.PoiSearch). No search
// server can be had: a nearby search for a keyword is answered with one place of that name at the
// asked point; an empty keyword finds nothing.
package com.baidu.mapapi.search.poi;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchAnswer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null)
            return false;
        final PoiResult result = new PoiResult();
        if (TextUtils.isEmpty(option.keyword)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<PoiInfo>();
            result.pois.add(SearchAnswer.place(option.keyword, option.location));
        }
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
