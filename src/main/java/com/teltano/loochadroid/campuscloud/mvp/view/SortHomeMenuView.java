/*
 * Shows a list of CacheHomeMenu entries.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface SortHomeMenuView extends IView {
    void showMenus(List<CacheHomeMenu> menus);
}
