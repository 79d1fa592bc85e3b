package com.teltano.loochadroid.campuscloud.appui.view.photo;

/**
 * Hears an expanding photo view: its image loaded or failed, its animation reached a state (1:
 * fully expanded) or ended. A listener implements the events it follows.
 */
public interface AnimCallback {
    /**
     * A state of 1 means fully expanded.
     */
    default void onAnimStateChanged(int state) {
    }

    default void onAnimDone() {
    }

    default void onLoadResult(boolean success) {
    }
}
