package com.teltano.loochadroid.circle.view;

import com.teltano.mvp.view.BaseView;

/**
 * The screen that adds a banner to a school's circles.
 */
public interface AddBannerView extends BaseView {
}
