/*
 * Base ad view that holds a renderer and a content container, both assigned by subclasses, and
 * routes requests and display through them. External setVisibility calls are ignored, so only
 * applyVisibility can change what is shown. A requesting flag makes start skip new requests until
 * a subclass calls markStopped. Attaching with autoShow set starts a request with customData, and
 * detaching stops the renderer.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.manage.AdRenderer;

/**
 * 广告组件的基类
 */
public class AdBaseView extends RelativeLayout {
	/** 绑定一个广告渲染器，控制组件主要通过这个控制器做操作 */
	protected AdRenderer renderer = null;
	/** 备用广告渲染器 */
	protected AdRenderer backupRenderer = null;
	
	/** 最顶层的布局组件 */
	protected ContentLayout container = null;

	/**
	 * 屏蔽外部的可见性设置，组件的显示由内部控制
	 */
	@Override
	public void setVisibility(int visibility) {
	}

	public AdBaseView(Context context) {
		super(context);
	}
	
	public AdBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 统一的显示接口入口，跳过外部设置的限制
	 * 
	 * @param visible
	 */
	void applyVisibility(boolean visible) {
		// Calls the superclass directly because the overridden setVisibility above does nothing;
		// hiding uses GONE, so the view also gives up its layout space.
		if (visible) {
			super.setVisibility(VISIBLE);
		} else {
			super.setVisibility(GONE);
		}
	}

	/** 广告请求数据控制位 */
	private boolean requesting = false;
	/** 是否正在请求广告 */
	protected boolean isRequesting() {
		return requesting;
	}
	
	/** 通知广告组件开始运行 */
	protected void markRunning() {
		LogUtil.log("设置控制器开始运行");
		// Only markStopped clears this flag, so a subclass must call it when a request finishes or
		// every later start will return early.
		requesting = true;
	}
	
	/** 通知广告运行结束 */
	protected void markStopped() {
		LogUtil.log("设置控制器运行结束");
		requesting = false;
	}

	protected boolean autoShow = false;
	/** 显示广告组件 */
	public void show() {
		LogUtil.log("广告base view show");
		// Does nothing until a subclass assigns renderer; visibility is not changed here.
		if (renderer != null) {
			renderer.showAd(container);
		}
	}

	/** 广告数据 */
	protected String customData = null;

	/** 广告组件尺寸设定的属性 */
	protected AdSize adSize = AdSize.FIT_SCREEN;
	/**
	 * 广告组件的广告位id
	 */
	protected String adSpaceId;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		LogUtil.log("广告组件 attach to window");
		
		// Auto-start on attach always uses the stored customData; it can still be skipped if a
		// request is already running.
		if (autoShow) {
			start(customData);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.log("广告组件 detach to window");
		// Stopping the renderer here does not clear the requesting flag.
		if (renderer != null) {
			renderer.stop();
		}
	}

	/**
	 * 设置成广告的event type符合确认时，需要接入方显示调用这个方法，用于通知广告执行顺坛的操作
	 * 
	 * @param eventType 广告事件类型
	 */
	public void setAdEventConfirm(int eventType) {
		if (renderer == null) {
			return;
		}
		
		AdManager manager = AdManager.getInstance();
		// The confirmation is forwarded only when the manager reports that the host app handles ad
		// events; otherwise the call is silently dropped.
		if (manager.isAdEventHandleByAccessParty()) {
			// 触发点击动作，通知具体渲染器的广告事件工作
			renderer.confirmEvent(eventType);
		}
	}

	/**
	 * 设置广告组件的关闭按钮显示与否
	 * 
	 * @param visible 是否可见
	 */
	public void setCloseable(boolean visible) {
		if (container != null) {
			container.setCloseVisible(visible);
		}
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	/**
	 * 设置广告素材控件对素材的缩放方式
	 * 
	 * @param scaleType
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		if (renderer != null) {
			renderer.setScaleType(scaleType);
		}
	}

	public void setTagViewVisible(boolean visible) {
		if (container != null) {
			container.setTagVisible(visible);
		}
	}

	/**
	 * 使用已设置的广告数据开始请求广告
	 */
	public void start() {
		start(customData);
	}
	
	/**
	 * 开始请求一个广告，已经在请求中时不重复请求
	 * 
	 * @param param
	 */
	public void start(String param) {
		// With no renderer the call returns before marking the view as running.
		if (renderer == null) {
			return;
		}

		
		if (isRequesting()) {
			LogUtil.log("已经在请求广告数据中");
			return;
		}

		markRunning();
		// The flag is set before the request starts, so a second start made during the request is
		// skipped.
		renderer.requestAd(param).start();
	}
}
