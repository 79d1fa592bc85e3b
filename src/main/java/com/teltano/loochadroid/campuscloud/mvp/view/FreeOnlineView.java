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
    void showMessages(Cursor cursor, boolean arg1);
    void showOnlineTime(Object arg0, boolean arg1);
    void showWaterfalls(List<CacheWaterfall> listDatas);
    void showWifiRes(TelecomWifiRes presetWifiRes);
}
