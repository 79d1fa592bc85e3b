package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.mvp.view.IView;

public interface RedPackageSingleView extends IView {
    void showBonus(CacheUser cacheUser, Bonus bonus, boolean isNewRecord, int state);
    void showRedPackage(CacheUser cacheUser, Bonus bonus, Object isGrabed, Object type);
    void onBackPressed();
}
