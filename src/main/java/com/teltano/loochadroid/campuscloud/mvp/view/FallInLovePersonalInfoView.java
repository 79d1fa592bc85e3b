/*
 * Declares a personal info view that shows a FirstSightLover, maps a photo widget and an index to
 * an int, and handles back presses.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.ui.widget.CacheFileWidget;
import com.teltano.mvp.view.IView;

public interface FallInLovePersonalInfoView extends IView {
    int indexOfPhoto(CacheFileWidget photo, int index);
    void showLoverInfo(FirstSightLover info);
    void onBackPressed();
}
