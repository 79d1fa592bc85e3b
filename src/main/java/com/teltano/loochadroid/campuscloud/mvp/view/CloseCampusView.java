/*
 * Callbacks that update the pay state and report a closed campus.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface CloseCampusView extends IView {
    void updatePayState();
    void onCampusClosed();
}
