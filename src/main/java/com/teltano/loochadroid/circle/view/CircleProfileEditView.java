package com.teltano.loochadroid.circle.view;

import com.teltano.mvp.view.BaseView;

/**
 * The editor of a circle's introduction.
 */
public interface CircleProfileEditView extends BaseView {
}
