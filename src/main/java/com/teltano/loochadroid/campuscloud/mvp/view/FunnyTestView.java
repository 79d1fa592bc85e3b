/*
 * View contract that loads a test URL, shows three tests (only the second and third typed as
 * CacheFunnyTest) and refreshes a subscribe state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.mvp.view.IView;

public interface FunnyTestView extends IView {
    void loadTestUrl(Object testUrl);
    void showFirstTest(Object firstTest);
    void showSecondTest(CacheFunnyTest secondTest);
    void showThirdTest(CacheFunnyTest thirdTest);
    void updateSubscribeState();
}
