/*
 * View contract for picking a place on a Baidu map: it lists PoiInfo places, reports the selected
 * one, follows map moves, zoom and progress, and enables sending.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface LocationPickView extends IView {
    void dismissProgress();
    PoiInfo getSelectedPoi();
    void onMapMoveFinish();
    void onMapMoveStart();
    void setProgress(Object value);
    void setSendEnabled(boolean enabled);
    void setZoom(float zoom);
    void showPoiList(List<PoiInfo> places);
}
