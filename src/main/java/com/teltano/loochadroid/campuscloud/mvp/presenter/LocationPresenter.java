/*
 * Joins ILocationPickPresenter with the Baidu map's click, status change and snapshot callbacks
 * and a LocationHelper listener, so one object can be handed to each of them.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.utils.location.LocationHelper;
import com.baidu.mapapi.map.BaiduMap;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface LocationPresenter<V> extends ILocationPickPresenter<V>, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.SnapshotReadyCallback, LocationHelper.LocationListener {
}
