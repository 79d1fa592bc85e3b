/*
 * Group picker that replaces or updates its list of CacheGroup.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface GroupSelectView extends BaseView {
    void updateGroups(List<CacheGroup> groups, boolean update);
}
