/*
 * Holds an ad space name, a renderer and a dialog, and passes start, show and display settings on
 * to them. Each call does nothing while its target is null. A running flag refuses a second start
 * until markStopped clears it. destroy dismisses the dialog and releases the renderer, so later
 * calls are no-ops until the protected fields are assigned again.
 */
package com.cyrovio.ads.view;

import android.widget.ImageView;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.manage.AdRenderer;

/**
 * 展示控制器
 * @ClassName: AdController 
 * 声明几类主要属性：广告空间，广告控件handler句柄
 */
public class AdController {
	/**
	 * 广告空间
	 */
	protected String adSpace = null;
	/**
	 * 广告控件处理器
	 */
	protected AdRenderer adHandler = null;
	/**
	 * 广告对话框：广告图层
	 */
	protected AdDialog dialog = null;

	/**
	 * Set only by markStarted and cleared only by markStopped, which this class never calls
	 * itself; until it is reset, every start call is refused.
	 */
	private boolean running = false;

	public AdController(String adSpace) {
		this.adSpace = adSpace;
	}

	protected boolean isRunning() {
		return running;
	}

	protected void markStarted() {
		LogUtil.log("设置控制器开始运行");
		running = true;
	}

	protected void markStopped() {
		LogUtil.log("设置控制器运行结束");
		running = false;
	}
	
	/**
	 * 销毁广告图层，释放广告控件
	 */
	public void destroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		if (adHandler != null) {
			adHandler.release();
			adHandler = null;
		}
	}

	/**
	 * 设置广告事件确认处理的方式：接入方处理 或者 后台
	 * @param mode
	 */
	public void setAdEventConfirm(int mode) {
		if (adHandler == null) {
			return;
		}
		// The mode is passed on only when AdManager reports that ad events are handled by the
		// integrating app; otherwise the call is ignored.
		if (AdManager.getInstance().isAdEventHandleByAccessParty()) {
			adHandler.setAdEventConfirm(mode);
		}
	}
	
	/**
	 * 设置图层放大规模（相对于图片而言）
	 * @param scaleType
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		if (adHandler != null) {
			adHandler.setScaleType(scaleType);
		}
	}

	/**
	 * 设置广告标签图是否可见
	 * @param visible
	 */
	public void setTagViewVisible(boolean visible) {
		if (dialog != null) {
			dialog.setTagVisible(visible);
		}
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			if (adHandler != null) {
				adHandler.show(dialog);
			}
		}
	}

	/**
	 * 启动广告请求
	 */
	public void start() {
		this.start(this.adSpace);
	}

	public void start(String adSpace) {
		if (adHandler == null) {
			return;
		}
		
		if (isRunning()) {
			LogUtil.log("已经在请求广告数据中");
			return;
		}

		// The flag is set before execute, so a start call made while the request runs is refused.
		this.markStarted();
		adHandler.prepareRequest(adSpace).execute();
	}
}
