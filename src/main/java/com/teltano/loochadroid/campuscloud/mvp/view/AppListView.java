/*
 * App list screen callbacks: a count, a raw list of apps, an empty-state tip and a title resource.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;
import java.util.List;

public interface AppListView extends IView {
    void showCount(int size);
    void showApps(List apps);
    void showEmpty(String tips);
    void showTitle(int resId);
}
