/*
 * View contract for group search results: CacheGroup or server Group lists that replace or extend
 * the list, plus an empty view, search tag, load error and page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GroupSearchView extends IView {
    void showGroups(List<CacheGroup> groups, boolean clearMode);
    void updateEmptyView();
    void setGroups(List<Group> groups, boolean append);
    void setSearchTag(String tag);
    void showLoadError();
    String getPageId();
}
