/*
 * View contract that binds a cached space base and a small classify, reports its page id, and
 * receives list scroll events with the usual AbsListView arguments.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.widget.AbsListView;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.mvp.view.IView;

public interface ThemeDetailView extends IView {
    void bindBase(CacheSpaceBase data);
    void showClassify(SmallClassify data);
    String getPageId();
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
