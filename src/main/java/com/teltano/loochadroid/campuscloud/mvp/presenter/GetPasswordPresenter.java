package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface GetPasswordPresenter<V> extends IPresenter<FragmentActivity, V> {
    void checkBindWifi(boolean check);
    void fetchPassword(boolean forceFetch, boolean showSmsDialog);
    void goOffline();
    boolean isBindMode();
    boolean isSupported();
    boolean isSyncEnabled();
    void onActionClick();
    void onCountdown(int seconds, int total);
    void onOfflineFinished(Loader loader, EntityWrapper wrapper, Object o);
    void onOfflineLoaded(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> wrapper, Object data);
    void onPasswordResult(boolean success, boolean connected, boolean cancelled);
    void openWebPage(String urlAddress);
    void postStatus(int status, String pwd);
    void queryPassword();
    void setQrcodeMode(boolean mode);
    void setTelecomMode(boolean mode);
    boolean canRequest();
    void disconnect();
    void getPassword();
    void goNext();
    boolean isFromQRCodeScanner();
    boolean isSyncedWithServer();
    void kickOffDevice();
    void openHelpPage(String helpPagePath);
    void requestBind(boolean arg0, boolean arg1);
    void setIsJumpFromOneKeyOnline(Object b);
}
