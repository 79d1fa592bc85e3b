/*
 * Declares a presenter that adds nothing to BasePresenter, so it serves only as a named type.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface AwardRecordPresenter<V> extends BasePresenter<V> {
}
