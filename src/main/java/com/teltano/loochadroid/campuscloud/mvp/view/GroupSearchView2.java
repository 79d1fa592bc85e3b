/*
 * View contract for group search fed either by a cursor or by a CacheGroup list, each replacing or
 * appending, plus a list of tags and a page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GroupSearchView2 extends IView {
    void onCursorChanged(Cursor cursor, boolean append);
    void showGroups(List<CacheGroup> result, boolean append);
    void showTags(List<String> tagList);
    String getPageId();
}
