/*
 * A Baidu POI picker. The presenter shows loading, the POI list, zoom, a pin animation and
 * location errors, and reads the selected POI.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface PoiPickView extends IView {
    void dismissProgress();
    PoiInfo getSelectedPoi();
    void onLocationError(int errCode);
    void setHasResult(boolean hasResult);
    void setMapZoom(float zoom);
    void showLoading();
    void showPoiList(List<PoiInfo> infos);
    void startPinAnimation();
}
