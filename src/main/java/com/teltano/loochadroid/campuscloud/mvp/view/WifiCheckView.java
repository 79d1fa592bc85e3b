package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface WifiCheckView extends IView {
    void onCheckStart();
    void setAllPassed(Object allPassed);
    void setCheckFinished(boolean arg0);
    void setStepPassed(Object stepPassed);
    void showStepMessage(Object step, int arg1, String text);
    void showStepState(Object step, int arg1);
}
