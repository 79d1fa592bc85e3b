/*
 * Credit unlock flow: two pages of raw relation lists, a result text and an unlock-success notice.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface CreditUnlockView extends BaseView {
    void onUnlockSuccess();
    void showPageOne(List relations);
    void showPageTwo(List relations);
    void showResult(String resultText);
}
