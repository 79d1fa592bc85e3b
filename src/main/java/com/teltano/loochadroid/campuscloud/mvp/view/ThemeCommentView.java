/*
 * Generic view contract for comments, typed by entity E and comment F: a presenter shows or hides
 * loading, hands it the entity, comment cursors and floor expansion state, and asks it to scroll,
 * play a praise animation and manage its footer.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import android.widget.ExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.mvp.view.IView;
import java.util.Set;

public interface ThemeCommentView<E, F> extends IView {
    void hideLoading();
    boolean isEditable();
    void onCommentAdded(E entity, F comment);
    void onCommentsChanged(boolean isRefresh);
    void onCursorLoaded(Cursor c, boolean shouldRefresh);
    void onExpandedFloorsLoaded(Set<String> expandArrats);
    void onFloorLoaded(String id, boolean isOpen);
    void onRefresh(PullToRefreshBase<ExpandableListView> listView);
    void onSpaceLoaded(E spaceCache);
    void playPraiseAnimation();
    void scrollToComments(boolean isRefresh);
    void showLoading();
    void enableFooter(boolean enable);
    void ensureFootBar();
}
