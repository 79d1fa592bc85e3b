/*
 * Declares a view that shows an upload's status and percentage and can refresh the page.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface LiveView extends BaseView {
    void updateUploadProgress(int status, int percent);

    void refreshPage();
}
