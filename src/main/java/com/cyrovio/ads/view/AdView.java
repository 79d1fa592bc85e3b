/*
 * Concrete ad view that builds its ContentLayout and an AdRequester renderer from XML attributes
 * or from constructor arguments, then starts hidden. Renderer results come back through
 * AdViewEventHandler. It clears the base class's requesting flag, forwards each event to the
 * optional AdViewListener, and on success calls show when autoShow is set. Failure or close hides
 * the view. setAdTargetSize parses a new size later and passes it to both the container and the
 * renderer.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrovio.ads.listener.AdViewEventListener;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdRequester;

/**
 * 广告窗口视图是一个广告控制组件。<br/>
 * 该组针实现了广告的请求和展现等一系列的逻辑和控制操作。
 */
public class AdView extends AdBaseView {
	/** 广告事件监听器 */
	private AdViewListener adViewListener = null;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	public AdView(Context context, String adSpaceId) {
		this(context, adSpaceId, true, AdSize.FIT_SCREEN);
	}

	/**
	 * The fields are set before initAttributes runs; it gets null attributes, so it keeps these
	 * values instead of parsing XML.
	 */
	public AdView(Context context, String adSpaceId, boolean showDirectly, AdSize adSize) {
		super(context);

		this.adSpaceId = adSpaceId;
		this.autoShow = showDirectly;
		if (adSize == null) {
			adSize = AdSize.FIT_SCREEN;
		}
		this.adSize = adSize;
		
		initAttributes(context, null);
	}

	/**
	 * 从属性集合中初始化各个组件参数
	 * 
	 * @param context
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// 各个属性的默认值
		int adWidth = AdSize.MATCH_PARENT;
		// These defaults are used only on the XML path; without attributes, the adSize field
		// chosen by a constructor is used.
		int adHeight = AdSize.MATCH_PARENT;
		boolean canClose = true;
		boolean tagVisible = false;

		// 如果有属性集合，就从属性集合中加载对应的值
		if (attrs != null) {
			// Attributes are read without a namespace; a missing string attribute gives null.
			adSpaceId = attrs.getAttributeValue(null, "adSpaceId");
			customData = attrs.getAttributeValue(null, "adCustomData");
			autoShow= attrs.getAttributeBooleanValue(null, "autoShow", false);
			String adTargetWidth = attrs.getAttributeValue(null, "adTargetWidth");
			String adTargetHeight = attrs.getAttributeValue(null, "adTargetHeight");
			// 宽度解析
			if ("match_parent".equals(adTargetWidth)) {
				adWidth = AdSize.MATCH_PARENT;
			} else {
				if ("wrap_content".equals(adTargetWidth)) {
					adWidth = AdSize.WRAP_CONTENT;
				} else {
					try {
						// A missing attribute reaches parseInt as null, which throws
						// NumberFormatException, so the MATCH_PARENT default is kept and the error
						// is logged.
						adWidth = Integer.parseInt(adTargetWidth);
					} catch (NumberFormatException e) {
						LogUtil.log("横幅xml资源期望宽度格式错误：" + e.getMessage());
					}
				}
			}
			// 高度解析
			if ("match_parent".equals(adTargetHeight)) {
				adHeight = AdSize.MATCH_PARENT;
			} else {
				if ("wrap_content".equals(adTargetHeight)) {
					adHeight = AdSize.WRAP_CONTENT;
				} else {
					try {
						// The same fallback applies to height: a missing or non-numeric value
						// keeps MATCH_PARENT.
						adHeight = Integer.parseInt(adTargetHeight);
					} catch (NumberFormatException e) {
						LogUtil.log("横幅xml资源期望高度格式错误：" + e.getMessage());
					}
				}
			}
			
			// On the XML path this replaces any adSize set earlier.
			adSize = new AdSize(adWidth, adHeight);
			// 是否有关闭按钮属性值
			canClose = attrs.getAttributeBooleanValue(null, "adCloseable", true);
			// 获取是否显示“广告”字样的标识
			tagVisible = attrs.getAttributeBooleanValue(null, "adTagVisible", false);
		}

		container = new ContentLayout(context, this, adSize, 6);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(CENTER_IN_PARENT);
		// The container must exist before the two calls below, because setCloseable and
		// setTagViewVisible do nothing while it is null.
		addView(container, layoutParam);
		// 广告关闭按钮
		setCloseable(canClose);
		// 设置是否显示广告标识
		setTagViewVisible(tagVisible);

		// 初始化一个广告控制器
		renderer = new AdRequester(context, adSpaceId, 6);
		
		// 设置接口事件监听器
		renderer.setAdSize(adSize.getAdWidth(), adSize.getAdHeight());
		// The renderer gets the raw requested values, which may be the -1 or -2 markers, not
		// pixels. Its events come back through this handler.
		renderer.setEventListener(new AdViewEventHandler());
		
		// 先隐藏广告组件
		applyVisibility(false);
	}

	/**
	 * 设置广告的对齐方式
	 * 
	 * @param adWidth 表示广告的对齐宽度
	 * @param adHeight 表示广告的对齐高度
	 */
	public void setAdTargetSize(String adWidth, String adHeight) {
		// Parses the same way as initAttributes: "wrap_content" and "50" give WRAP_CONTENT by 50
		// dp, and a null or unparseable string keeps MATCH_PARENT.
		int width = AdSize.MATCH_PARENT;
		int height = AdSize.MATCH_PARENT;
		if ("match_parent".equals(adWidth)) {
			width = AdSize.MATCH_PARENT;
		} else {
			if ("wrap_content".equals(adWidth)) {
				width = AdSize.WRAP_CONTENT;
			} else {
				try {
					width = Integer.parseInt(adWidth);
				} catch (NumberFormatException e) {
					LogUtil.log("横幅xml资源期望宽度格式错误：" + e.getMessage());
				}
			}
		}
		if ("match_parent".equals(adHeight)) {
			height = AdSize.MATCH_PARENT;
		} else {
			if ("wrap_content".equals(adHeight)) {
				height = AdSize.WRAP_CONTENT;
			} else {
				try {
					height = Integer.parseInt(adHeight);
				} catch (NumberFormatException e) {
					LogUtil.log("横幅xml资源期望高度格式错误：" + e.getMessage());
				}
			}
		}

		// No new request is started here; the current ad is not reloaded by this method.
		adSize = new AdSize(width, height);
		// Both the container and the renderer receive the new size.
		container.setAdSize(adSize);
		renderer.setAdSize(adSize.getAdWidth(), adSize.getAdHeight());
	
	}

	/**
	 * 设置本地广告组件的事件监听器。
	 * 
	 * @param listener
	 * @return
	 */
	public AdView setAdViewListener(AdViewListener listener) {
		adViewListener = listener;

		return this;
	}

	/**
	 * 把广告控制器的事件转发给广告事件监听器
	 */
	private class AdViewEventHandler implements AdViewEventListener {

		@Override
		public void onAdReceive(int statusCode, String data) {
			// Runs first for every result, success or failure, so start can send a new request
			// afterwards.
			markStopped();
			// Only status code 1 counts as success; any other code takes the failure path, and
			// data is logged as the reason.
			if (statusCode == 1) {
				// 广告获取成功并渲染
				LogUtil.log("AdView onAdReceive success");
				if(adViewListener != null) {
					adViewListener.onReceiveAd(data);
				} else {
					LogUtil.log("no listener or listener recycle");
				}
				
				// show asks the renderer to display into the container; when autoShow is off, the
				// host must call show itself.
				if (autoShow) {
					show();
				}
			} else {
				// 广告获取失败
				LogUtil.log("AdView onAdReceive fail:" + data);
				// A failure hides the view whatever autoShow says.
				applyVisibility(false);
				
				if(adViewListener != null) {
					adViewListener.onReceiveFailed();
				} else {
					LogUtil.log("no listener or listener recycle");
				}
			}
		}

		@Override
		public void onAdClick(int eventType, String destination) {
			LogUtil.log("AdView onAdClick:" + eventType);

			if (adViewListener != null) {
				adViewListener.onClickAd(eventType, destination);
			} else {
				LogUtil.log("no listener or listener recycle");
			}
		}

		@Override
		public void onAdDisplay() {
			LogUtil.log("AdView onAdDisplay");
			if(adViewListener != null) {
				adViewListener.onDisplayAd();
			} else {
				LogUtil.log("no listener or listener recycle");
			}
		}

		@Override
		public void onAdClose() {
			LogUtil.log("AdView onAdClose");
			
			// Hides through applyVisibility because the overridden setVisibility ignores calls.
			applyVisibility(false);
			
			if (adViewListener != null) {
				adViewListener.onCloseAd();
			} else {
				LogUtil.log("no listener or listener recycle");
			}
		}

		@Override
		public void onAdClick() {
			LogUtil.log("AdView onAdClick");
			if(adViewListener != null) {
				adViewListener.onClickAd();
			} else {
				LogUtil.log("no listener or listener recycle");
			}
		}
	}
}
