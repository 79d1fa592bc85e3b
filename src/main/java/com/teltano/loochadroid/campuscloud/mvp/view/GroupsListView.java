/*
 * Sets a list of groups, with a flag for more.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GroupsListView extends IView {
    void setGroups(List<CacheGroup> groups, boolean more);
}
