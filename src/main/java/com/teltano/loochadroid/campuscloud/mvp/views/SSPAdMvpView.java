/*
 * Marker view contract that adds no calls to BaseView.
 */
package com.teltano.loochadroid.campuscloud.mvp.views;

import com.teltano.mvp.view.BaseView;

public interface SSPAdMvpView extends BaseView {
}
