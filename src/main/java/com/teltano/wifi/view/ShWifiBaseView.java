/*
 * Declares what the hotspot pages' presenters push to their view: a cursor for the list with a
 * homePageIsClear flag, one message, a list of bonus items, two ad lists, the QR code bitmap, and
 * a call to refresh the login state.
 */
package com.teltano.wifi.view;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.view.BaseView;

import java.util.List;

/**
 * 热点页面公共部分：推荐列表、头条、广告、热点区域、二维码和登录状态
 */
public interface ShWifiBaseView extends BaseView {

	void onCursorLoaded(Cursor cursor, boolean homePageIsClear);

	void bindMessage(CacheSpeakMessage cacheSpeakMessage);

	void showBonus(List<CacheWaterfall> list);

	void bindAds(List<TelecomPwdAdvertInfo> data, List<TelecomPwdAdvertInfo> headData);

	void showQrCode(Bitmap bitmap);

	void updateLoginState();
}
