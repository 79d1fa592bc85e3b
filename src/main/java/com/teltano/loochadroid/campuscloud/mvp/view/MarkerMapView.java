package com.teltano.loochadroid.campuscloud.mvp.view;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.teltano.mvp.view.IView;

public interface MarkerMapView extends IView {
    void addOverlay(MarkerOptions ooA);
    void clearOverlays();
    void getMapView();
    Projection getProjection();
    void moveTo(Object latitude, Object longitude, float arg2);
    void setMyLocationData(MyLocationData locData);
}
