/*
 * A FragmentActivity presenter contract that receives Loader results for a disable request, QR
 * code generation and a wifi check, and drives going offline, disconnecting, kicking off a device,
 * wifi state and advert dismissal.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface MvpPresenter<V> extends IPresenter<FragmentActivity, V> {
    /**
     * Uses raw Loader and EntityWrapper types, so the result's type is unchecked at compile time.
     */
    void onDisableResult(Loader loader, EntityWrapper data, Object list);
    void onGenerateQRCodeFinish(Loader<Bitmap> loader, Bitmap data);
    void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> data, Object args);
    void requestOffline(boolean online);
    void disconnect(boolean online);
    void kickoffDevice();
    void setWifiConnected(boolean connected);
    void onAdvertDismissed();
}
