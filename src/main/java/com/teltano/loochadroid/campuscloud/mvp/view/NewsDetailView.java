/*
 * A news detail page that shows loading, the news content, a Cursor of rows with a flag, or not
 * found.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.mvp.view.BaseView;

public interface NewsDetailView extends BaseView {
    void showContent(CacheNewsContents content, boolean arg1);
    void showCursor(Cursor data, boolean arg1);
    void showLoading();
    void showNotFound();
}
