/*
 * The main meme page. The presenter shows adverts, a meme tab, the school name and a Cursor of
 * items, and can reset or refresh the list. The page is also told when a page is selected and when
 * it starts and stops.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.model.server.campus.MemeTab;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface MemeView extends IView {
    void refreshData();
    void resetList();
    void showAdverts(List<CacheAdverInfo> data);
    void showCursor(Cursor cursor);
    void showMemeTab(MemeTab tab);
    void showSchoolName(String schoolName);
    String getPageId();
    void onPageSelected(int position);
    void onStart();
    void onStop();
}
