package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface LargeClassifyView extends BaseView {
    void setOnItemClickListener(Object arg0);
    void setRechooseMode(Object rechooseMode);
    void setSelectedLargeClassify(Object position);
    void updateActionButton(int id_complete, Object arg1, boolean arg2);
}
