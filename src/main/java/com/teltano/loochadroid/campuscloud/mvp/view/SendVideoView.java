/*
 * View contract for video playback before sending: pause, play and release callbacks, a page id
 * and back handling.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface SendVideoView extends IView {
    void onPlaybackPaused();
    void onPlay();
    void onRelease();
    String getPageId();
    void onBackPressed();
}
