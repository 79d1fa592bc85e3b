/*
 * An activity-bound presenter for a password and binding flow. It requests and fetches a password,
 * starts or requests a bind, kicks off a device, disconnects, and receives countdowns, status
 * codes and results. Two setters record whether the screen was reached from a QR code scanner or
 * from one-key online, and matching queries report the state, support and sync.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface GetPasswordPresenter<V> extends IPresenter<FragmentActivity, V> {
    boolean canRequest();
    void disconnect();
    void getPassword();
    void goNext();
    boolean isFromQRCodeScanner();
    boolean isSyncedWithServer();
    void kickOffDevice();
    void openHelpPage(String helpPagePath);
    void requestBind(boolean forceFetch, boolean showSmsDialog);
    void setIsJumpFromOneKeyOnline(boolean jump);
    void setIsJumpFromQRCodeScanner(boolean jump);
    void startBind(boolean check);
    /**
     * Both offline callbacks take a Loader, its EntityWrapper and an extra Object; this one uses
     * raw types, and the next one is typed to Boolean.
     */
    void onOfflineFinished(Loader loader, EntityWrapper wrapper, Object o);
    void onOfflineLoaded(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> wrapper, Object data);
    void onCountdown(int seconds, int total);
    /**
     * Three flags report the outcome: whether it succeeded, whether a connection exists, and
     * whether it was cancelled.
     */
    void onPasswordResult(boolean success, boolean connected, boolean cancelled);
    void postStatus(int status, String pwd);
    boolean isBindMode();
    boolean isSupported();

}
