package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of the "heart beat distance" map: it follows the map's camera too.
 */
public interface HeartbeatPresenter<V> extends IPresenter<FragmentActivity, V>, BaiduMap.OnMapStatusChangeListener {
    /** The other user's marker (null until the screen's intent was read); the map shows it again on resume. */
    MapOverlay getTarget();
}
