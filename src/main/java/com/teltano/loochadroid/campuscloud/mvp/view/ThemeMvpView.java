/*
 * View contract for a theme list: it reports whether it has loaded, loads on request, hears when
 * loading starts and stops, and is handed theme tags, a cursor, empty text and refresh state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface ThemeMvpView extends BaseView {
    boolean isLoaded();
    void loadData();
    void onLoadingStart();
    void onLoadingStop();
    void setHeadAutoScroll(boolean headAutoScroll);
    void setThemeTags(List<ThemeTag> tags);
    void updateCursor(Cursor cr, boolean forceRefresh);
    void showEmptyView(String arg0);
    void showRefreshing(boolean arg0);
}
