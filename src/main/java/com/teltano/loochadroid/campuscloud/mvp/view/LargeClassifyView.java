/*
 * View contract for a two-level picker: lists of large and small classifies, a selected large
 * classify, an item click listener, a rechoose mode, a data-changed signal, and an action button
 * whose text and editing state the presenter sets.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.cachebean.CacheLargeClassify;
import java.util.List;
import com.teltano.mvp.view.BaseView;

public interface LargeClassifyView extends BaseView {
    void setLargeClassifies(List<CacheLargeClassify> classifies);
    void setSmallClassifies(List<CacheSmallClassify> classifies);
    void notifyDataChanged();
    void setOnItemClickListener(Object listener);
    void setRechooseMode(Object rechooseMode);
    void setSelectedLargeClassify(Object position);
    void updateActionButton(int id_complete, Object text, boolean editing);
}
