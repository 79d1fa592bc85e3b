/*
 * Declares what the screen that sets up a live must accept: resetting the recording, enabling the
 * submit button, and showing the chosen cover or the recording's cover.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.view.BaseView;

public interface StartLiveView extends BaseView {
    void resetRecordState();

    void setSubmitEnabled(boolean enabled);

    void showCoverImage(CacheFile cover);

    void showRecordCover(CacheFile video);
}
