package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface CleanView extends IView {
    List<CacheNotice> getNotices();
    void updateCursor(Cursor cursor, boolean isClear);
    void bindCursor(Cursor data, boolean arg1);
    List getNoticeList();
}
