/*
 * Theme message list presenter that can also turn essence mode on or off. Its own V is not used,
 * because the view type is fixed to ThemeMessageListView.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.campuscloud.mvp.view.ThemeMessageListView;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface ThemeListContract<V> extends ThemeMessageListPresenter<ThemeMessageListView> {
    void setEssenceMode(boolean essence);
}
