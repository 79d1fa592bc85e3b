/*
 * One callback that shows a broadband number as text.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface BroadbandApplyView extends IView {
    void showBrandNum(String brandNum);
}
