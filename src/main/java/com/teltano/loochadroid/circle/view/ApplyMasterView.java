package com.teltano.loochadroid.circle.view;

import com.teltano.mvp.view.BaseView;

/**
 * The screen of an application to be a school's station manager.
 */
public interface ApplyMasterView extends BaseView {
}
