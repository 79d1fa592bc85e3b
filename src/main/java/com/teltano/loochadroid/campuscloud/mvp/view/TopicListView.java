/*
 * View contract that shows a list of themes, appending when loading more, or an empty tip.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface TopicListView extends IView {
    void showEmpty(String tips);
    void showThemes(List<CacheTheme> themes, boolean loadMore);
}
