package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.model.server.campus.TelecomPromotion;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface CampusHomeView extends BaseView {
    boolean shouldReloadState();
    void showMessages(Cursor data, boolean arg1);
    void showPromotions(List<TelecomPwdAdvertInfo> promotions, List<TelecomPromotion> mobilePromotions, List<TelecomPwdAdvertInfo> orderPromotions, String title, List<TelecomPwdAdvertInfo> newProductPromotions);
    void showTopMessage(CacheSpeakMessage message);
    void showWaterfalls(List<CacheWaterfall> data);
    void showWifiEntry(boolean arg0);
    void showWifiPage(int arg0, Object arg1);
    void showWifiPage(int arg0, Object arg1, Object forceRefresh);
}
