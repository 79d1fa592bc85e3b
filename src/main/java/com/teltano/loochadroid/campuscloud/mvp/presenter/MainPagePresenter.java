package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.mvp.presenter.IPresenter;

public interface MainPagePresenter<V> extends IPresenter<FragmentActivity, V> {
    void exitApp();
    void goInvisible();
    void handleGpMemberResult(Loader<EntityWrapper<GpMember>> loader, EntityWrapper<GpMember> result);
    void handleWifiCheckResult(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> result, Object tag);
    void onViewClick(int viewID);
    void openRegisterAndLogin();
    void resendSpaceMessage();
    void startLive();
}
