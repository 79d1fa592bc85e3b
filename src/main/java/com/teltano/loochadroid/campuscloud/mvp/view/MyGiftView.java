/*
 * View contract with one call that shows gift info.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface MyGiftView extends IView {
    void showGiftInfo(Object info);
}
