/*
 * Shows a red package: a user, the Bonus, whether it was grabbed and an int state. Back presses
 * are forwarded.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.mvp.view.IView;

public interface RedPackageSingleView extends IView {
    void showRedPackage(CacheUser cacheUser, Bonus bonus, boolean isGrabed, int state);
    void onBackPressed();
}
