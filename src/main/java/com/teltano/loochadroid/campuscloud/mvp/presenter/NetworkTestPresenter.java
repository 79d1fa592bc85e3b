package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of the network test page (ActNetworkTest): the one-key wifi test
 * (WifiCheckPresenter) or the network check (NetworkCheckPresenter).
 */
public interface NetworkTestPresenter<V> extends IPresenter<FragmentActivity, V> {
    /** The error codes of the failed steps, as a message; empty when none failed. */
    String getErrorMessage();

    /**
     * Starts the test. getErrorMessage reports that test's failed steps, and is empty when none
     * failed.
     */
    void startTest();
}
