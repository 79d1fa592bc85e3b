/*
 * Declares a presenter that receives list item clicks as a view id plus the item's data.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ActivityJudgeListContract<V> extends BasePresenter<V> {
    void handleItemClick(int viewId, Object data);
}
