/*
 * Shows a Bonus together with an int state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.mvp.view.IView;

public interface RedPacketDetailView extends IView {
    void showBonusState(int state, Bonus bonus);
}
