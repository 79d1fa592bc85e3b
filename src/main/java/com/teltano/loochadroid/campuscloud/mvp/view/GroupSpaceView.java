/*
 * Group space: shows the CacheGroup and its latest space message.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.IView;

public interface GroupSpaceView extends IView {
    void showGroup(CacheGroup group);
    void showLatestSpace(CacheSpaceMessage cacheSpaceMessage);
}
