/*
 * Declares a screen that takes top and footer advert lists, the latest CacheSpeakMessage, a
 * message cursor with an append flag, online time with a finished flag, waterfall entries, and a
 * TelecomWifiRes.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface FreeOnlineView extends IView {
    void showAdverts(List<TelecomPwdAdvertInfo> topAdvs, List<TelecomPwdAdvertInfo> footTopAdvs);
    void showLatestMessage(CacheSpeakMessage result);
    void showMessages(Cursor cursor, boolean append);
    void showOnlineTime(Object time, boolean finished);
    void showWaterfalls(List<CacheWaterfall> listDatas);
    void showWifiRes(TelecomWifiRes presetWifiRes);
}
