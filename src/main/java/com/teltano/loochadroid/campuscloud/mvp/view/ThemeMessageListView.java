package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.mvp.view.IView;

/**
 * The message list of one classify. It has tabs of cursor-backed lists and a header with the
 * classify's title, counts, description and notice.
 */
public interface ThemeMessageListView extends IView {
    boolean canSlide();
    void changeCursor(Cursor cursor, boolean complete, boolean friends);
    AdapterRecommendInfo getCurrentAdapter();
    /** The adapter of the list that refreshes (the shown tab's). */
    CursorAdapter getRefreshLayout();
    boolean isListEmpty();
    void setSubtitle(String subTitle);
    void setTopbarVisibility(int visibility);
    /**
     * The header takes an image url and five separate texts. imageOnly is passed along with them.
     */
    void updateHeader(boolean imageOnly, String headTitle, String topicTitle, String subTitle, String joinTitle, String title, String imageUrl);
    String getPageId();
    void setHeaderInfo(String loveCount, String countInfo, String description, String notice);
    void setClassifyId(String classifyId);
    /** The user's role in the classify, as the last sync returned it (the lists mark the managers' items). */
    void setLoadedCount(int role);
    /** The user is subscribed to the classify. */
    void showSubscribed();
    /** Called before the publish page opens. */
    void beforePublish();
}
