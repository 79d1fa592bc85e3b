package com.teltano.mvp.view;

/**
 * The view of a list or page presenter: a data-loading view.
 */
public interface BaseView extends IViewDataLoading {
}
