package com.teltano.loochadroid.campuscloud.appui.view.photo;

/**
 * Hears an expanding photo view: its image loaded or failed, its animation changed state or ended.
 */
public interface AnimCallback {
    void onAnimStateChanged(int state);

    void onAnimDone();

    void onLoadResult(boolean success);
}
