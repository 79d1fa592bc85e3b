/*
 * Cover info screen: sets the cover info and gift count and updates the group info. It shows a
 * gift dialog or a send-gift view, each with two commodities and a user, and takes click events
 * directly through onClick.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.View;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.mvp.view.BaseView;

public interface CoverInfoView extends BaseView {
    void setGiftCount(long count);
    void setCoverInfo(CoverInfo cover);
    void showGiftDialog(CacheCommodity tempDefaultGift,CacheCommodity tempOtherGift, CacheUser user);
    void updateGroupInfo(CoverInfo cover);
    void showSendGift(CacheCommodity coinCommodity, CacheCommodity bubbleCommodity, CacheUser cacheUser);
    void onClick(View v);
}
