/*
 * View contract that is handed one cached student to show.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.mvp.view.IView;

public interface StudentView extends IView {
    void showStudent(CacheStudent student);
}
