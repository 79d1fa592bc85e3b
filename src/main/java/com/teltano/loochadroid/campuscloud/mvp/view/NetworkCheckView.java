package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface NetworkCheckView extends IView {
    void setCheckEnabled(boolean arg0);
    void showCheckState(int arg0, int arg1, String arg2);
}
