/*
 * Shows one space and its comments from a Cursor; refresh flags a refreshed load.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.mvp.view.IView;

public interface SpaceMessageView5 extends IView {
    void showSpace(CacheSpaceBase cacheSpace);
    void showComments(Cursor cursor, boolean refresh);
}
