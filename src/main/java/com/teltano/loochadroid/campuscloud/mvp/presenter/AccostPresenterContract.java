/*
 * Declares an accost presenter bound to a FragmentActivity, with credit and compose checks, a
 * nearby refresh and sending. It also holds the Serializable class that carries the chosen text to
 * send.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import java.io.Serializable;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.campuscloud.mvp.view.AccostView;
import com.teltano.mvp.presenter.IPresenter;

public interface AccostPresenterContract<V> extends IPresenter<FragmentActivity, V> {
    boolean canSend();
    boolean hasEnoughCredit(int credit);
    boolean isComposeAllowed();
    boolean confirmCompose();
    void onNoCreditConfirmed();
    void refreshNearbyUsers();
    void requestSend();
    void send(AccostView.PickupAmount pickupAmount, AccostPresenterContract.PickupMessage accost);

    /**
     * The accost text picked or typed by the user.
     */
    class PickupMessage implements Serializable {
        /**
         * Public and also written by setContent, so callers may read or set it directly.
         */
        public String message;

        public void setContent(String content) {
            this.message = content;
        }
    }
}
