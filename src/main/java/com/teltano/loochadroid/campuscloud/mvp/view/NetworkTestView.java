package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

/**
 * The network test page: one line per step; a state is 0 passed, 1 failed, 2 checking, 3 not
 * tested.
 */
public interface NetworkTestView extends IView {
    void hideResults();
    void setCheckEnabled(boolean enabled);
    void showAllResult(boolean isSuccess);
    void showStepState(int step, int state);
    /**
     * Like showStepState, with a text for the line; state uses the same 0 to 3 codes.
     */
    void showCheckState(int step, int state, String text);
    void showOneKeyResult(boolean isSuccess);
}
