/*
 * Binds a Cursor with a clear flag and returns the list of CacheNotice it holds.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface CleanView extends IView {
    void bindCursor(Cursor cursor, boolean isClear);
    List<CacheNotice> getNoticeList();
}
