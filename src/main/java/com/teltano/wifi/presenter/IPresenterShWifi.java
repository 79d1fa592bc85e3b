package com.teltano.wifi.presenter;

import com.teltano.wifi.view.ShWifiView;

/**
 * 热点登录页面：登录、下线、换账号、扫码、在线设备
 */
public interface IPresenterShWifi<V extends ShWifiView> extends IPresenterShWifiBase<V> {
}
