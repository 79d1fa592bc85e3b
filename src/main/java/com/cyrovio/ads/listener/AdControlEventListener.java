/*
 * AdRenderer reports to a single listener of this type until release clears it; each material
 * click calls onAdClick, then onAdClicked with the item's event and value.
 */
package com.cyrovio.ads.listener;

/**
 * 渲染器向广告控制组件（开屏、全屏、插屏）报告的广告事件
 */
public interface AdControlEventListener {

	/** 广告请求结果，1为成功；大于9000的状态码表示来自缓存（减去10000为结果） */
	void onAdReceived(int status, String msg);

	/** 广告点击，带广告事件类型和目标 */
	void onAdClicked(int eventType, String destination);

	void onAdDisplayed();

	void onAdClosed();

	void onAdClick();
}
