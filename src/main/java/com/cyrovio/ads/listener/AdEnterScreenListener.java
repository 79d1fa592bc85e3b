/*
 * Callbacks for the splash ad: received or failed, clicked with or without an event type and
 * destination, shown, and closed.
 */
package com.cyrovio.ads.listener;

/**
 * 开屏广告的事件监听器，由接入方实现
 */
public interface AdEnterScreenListener {

	void onReceiveEnterScreenAd();

	void onReceiveFailed();

	void onClickEnterScreenAd(int eventType, String destination);

	void onClickEnterScreenAd();

	void onDisplayEnterScreenAd();

	void onCloseEnterScreenAd();
}
