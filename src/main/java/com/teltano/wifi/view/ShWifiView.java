/*
 * Hotspot login view that adds a jump by id to ShWifiBaseView.
 */
package com.teltano.wifi.view;

/**
 * 热点登录页面
 */
public interface ShWifiView extends ShWifiBaseView {

	void jump(int id);
}
