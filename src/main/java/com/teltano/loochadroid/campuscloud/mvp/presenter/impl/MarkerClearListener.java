package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

/**
 * Told when the map's markers were cleared.
 */
public interface MarkerClearListener {
    /**
     * No argument: listeners learn only that clearing happened.
     */
    void onClear();
}
