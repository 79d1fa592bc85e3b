/*
 * Callbacks for the interstitial ad: received or failed, clicked with or without a destination,
 * shown, and closed.
 */
package com.cyrovio.ads.listener;

/**
 * 插屏广告的事件监听器，由接入方实现
 */
public interface AdInterspaceListener {

	void onReceiveInterspaceAd();

	void onReceiveFailed();

	void onClickInterspaceAd(int eventType, String destination);

	void onClickInterspaceAd();

	void onDisplayInterspaceAd();

	void onCloseInterspaceAd();
}
