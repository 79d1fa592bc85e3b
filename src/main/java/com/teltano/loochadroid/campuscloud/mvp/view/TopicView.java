package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.mvp.view.IView;

public interface TopicView extends IView {
    void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);
    void showCursor(Cursor cursor, boolean init);
    void showThemeTag(ThemeTag themeTag);
}
