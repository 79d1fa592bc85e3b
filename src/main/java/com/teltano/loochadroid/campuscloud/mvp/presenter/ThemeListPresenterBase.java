/*
 * Theme list presenter bound to a FragmentActivity: it opens a tapped theme, refreshes the themes
 * with or without forcing, and turns auto-scrolling of the header on or off.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.presenter.IPresenter;

public interface ThemeListPresenterBase<V> extends IPresenter<FragmentActivity, V> {
    void onThemeClick(CacheTheme theme);
    void refreshThemes(boolean forceRefresh);
    void setHeadAutoScroll(boolean headAutoScroll);
}
