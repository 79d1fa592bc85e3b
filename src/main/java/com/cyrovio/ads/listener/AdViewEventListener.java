/*
 * Lets the renderer report receive, click with or without a target, display and close up to the
 * banner view.
 */
package com.cyrovio.ads.listener;

/**
 * 渲染器向横幅广告组件AdView报告的广告事件
 */
public interface AdViewEventListener {

	/** 广告请求结果，1为成功 */
	void onAdReceive(int status, String data);

	/** 广告点击，带广告事件类型和目标 */
	void onAdClick(int eventType, String destination);

	void onAdDisplay();

	void onAdClose();

	void onAdClick();
}
