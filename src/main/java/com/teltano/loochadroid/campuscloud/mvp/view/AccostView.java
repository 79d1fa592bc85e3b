package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface AccostView extends BaseView {
    void initHintCountdown();
    void setHintByGender(int gender);
    void showAlert(int content);
    void submitComment();
    void onAccostSendSuccess();
    void onNearbyUsersReady();
    void setGender(Object gender);
    void showWarning(int accost_send_delay_not_finish);

    /**
     * How many nearby users one accost goes to.
     */
    enum PickupAmount {
        TWENTY, FIFTY
    }
}
