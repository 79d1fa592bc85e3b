/*
 * Callbacks for the full-screen ad: received or failed, clicked with or without a destination,
 * shown, and closed.
 */
package com.cyrovio.ads.listener;

/**
 * 全屏广告的事件监听器，由接入方实现
 */
public interface AdFullScreenListener {

	void onReceiveFullScreenAd();

	void onReceiveFailed();

	void onClickFullScreenAd(int eventType, String destination);

	void onClickFullScreenAd();

	void onDisplayFullScreenAd();

	void onCloseFullScreenAd();
}
