/*
 * Declares the online-device view's two updates: a whole list with its isLoadMore flag, or the
 * removal of one entry.
 */
package com.teltano.wifi.view;

import com.teltano.mvp.view.BaseView;
import com.teltano.wifi.model.ShWifiOnlineInfo;

import java.util.List;

/**
 * 账号在线设备列表
 */
public interface ShWifiOnlineView extends BaseView {

	void removeItem(ShWifiOnlineInfo item);

	void setOnlineList(List<ShWifiOnlineInfo> list, boolean isLoadMore);
}
