package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.mvp.view.IView;

public interface SpaceStudentControlRef extends IView {
    void bindStudent(CacheStudent student);
}
