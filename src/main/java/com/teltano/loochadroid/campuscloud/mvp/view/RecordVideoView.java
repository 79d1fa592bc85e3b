/*
 * View contract for video recording: cover and tip visibility, a page id and back handling.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface RecordVideoView extends IView {
    void setCoverVisibility(int visibility);
    void setTipVisibility(int visibility);
    String getPageId();
    void onBackPressed();
}
