package com.teltano.wifi.view;

/**
 * 热点二维码页面
 */
public interface ShWifiQrcodeView extends ShWifiBaseView {
}
