/*
 * Callbacks an app implements for banner ads: received with data, failed, clicked, shown, and
 * closed.
 */
package com.cyrovio.ads.listener;

/**
 * 横幅广告组件的事件监听器，由接入方实现
 */
public interface AdViewListener {

	void onReceiveAd(String data);

	void onReceiveFailed();

	void onClickAd(int eventType, String destination);

	void onClickAd();

	void onDisplayAd();

	void onCloseAd();
}
