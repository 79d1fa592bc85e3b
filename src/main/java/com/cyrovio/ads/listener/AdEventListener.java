package com.cyrovio.ads.listener;

/**
 * 广告组件内部事件监听器：容器、对话框、素材控件、分页控件把各自的事件交给渲染器处理
 */
public interface AdEventListener {

	/** 广告被点击（容器和对话框上为关闭按钮被点击） */
	void onAdClick();

	/** 广告已展示 */
	void onAdShown();

	/** 广告控件已从窗口移除 */
	void onAdDetached();

	/** 网页素材加载完成 */
	void onAdLoaded();

	/** 网页素材加载失败 */
	void onAdError(int errorCode, String description);

	/** 轮播广告切换了页面 */
	void onPageChanged(boolean byUser, int fromPage, int toPage);
}
