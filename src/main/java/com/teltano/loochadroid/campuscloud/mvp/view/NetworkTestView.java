package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface NetworkTestView extends IView {
    void hideResults();
    void setButtonEnabled(boolean isEnabled);
    void showAllResult(boolean isSuccess);
    void showLineResult(int type, int index);
    void showLineResult(int type, int index, String errorStr);
    void showOneKeyResult(boolean isSuccess);
    String getPageId();
}
