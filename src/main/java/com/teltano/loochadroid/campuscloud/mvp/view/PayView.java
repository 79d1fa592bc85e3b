/*
 * A pay page; its presenter enables or disables paying and reads the page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface PayView extends IView {
    void setPayEnabled(boolean enabled);
    String getPageId();
}
