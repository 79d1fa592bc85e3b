/*
 * Presenter contract for a theme view that handles item clicks on a View and refreshes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.mvp.presenter.BasePresenter;

public interface ThemeMvpPresenter<V> extends BasePresenter<V> {
    void onItemClick(View view);
    void onRefresh();
}
