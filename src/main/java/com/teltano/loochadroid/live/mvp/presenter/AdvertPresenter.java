/*
 * Adds nothing to BasePresenter; it only binds the presenter to a BaseView type.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.view.BaseView;

public interface AdvertPresenter<V extends BaseView> extends BasePresenter<V> {
}
