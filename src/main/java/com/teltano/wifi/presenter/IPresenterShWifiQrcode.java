package com.teltano.wifi.presenter;

import com.teltano.wifi.view.ShWifiQrcodeView;

/**
 * 热点二维码页面
 */
public interface IPresenterShWifiQrcode<V extends ShWifiQrcodeView> extends IPresenterShWifiBase<V> {
}
