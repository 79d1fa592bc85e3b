/*
 * A presenter contract over a FragmentActivity whose one added method routes an option click by
 * view id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface JudgeDetailContract<V> extends IPresenter<FragmentActivity, V> {
    void onOptionClick(int viewId);
}
