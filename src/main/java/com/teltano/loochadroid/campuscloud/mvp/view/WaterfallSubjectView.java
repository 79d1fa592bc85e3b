/*
 * Marker view contract that adds nothing to the data-loading view.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IViewDataLoading;

public interface WaterfallSubjectView extends IViewDataLoading {
}
