/*
 * Presenter of the online-devices page; kill takes one ShWifiOnlineInfo entry, whose userip and
 * nasip identify the device.
 */
package com.teltano.wifi.presenter;

import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.wifi.model.ShWifiOnlineInfo;
import com.teltano.wifi.view.ShWifiOnlineView;

/**
 * 账号在线设备：查询列表，下线指定设备
 */
public interface IPresenterShWifiOnline<V extends ShWifiOnlineView> extends BasePresenter<V> {

	void kill(ShWifiOnlineInfo shWifiOnlineInfo);
}
