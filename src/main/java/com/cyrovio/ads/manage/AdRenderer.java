/*
 * Shows a ready ad material view inside a ContentLayout or an AdDialog, turns the events of those
 * views into listener callbacks, fires tracking URLs and runs click actions. Subclasses request
 * the ad and fill materialView plus either creative (a single creative) or publish (a carousel).
 * currentCreative picks the carousel page whenever publish is set, and showAd and show render
 * nothing until both the view and its media item exist. Each view gets its own ViewEvents tagged
 * with a source, so the same callback means different things per source. A click runs at once, or
 * waits in pendingItem for confirmEvent when AdManager says the app handles ad events.
 */
package com.cyrovio.ads.manage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.cyrovio.ads.data.AdCreative;
import com.cyrovio.ads.data.AdCreative.AdTracking;
import com.cyrovio.ads.data.AdItem;
import com.cyrovio.ads.data.AdPublish;
import com.cyrovio.ads.listener.AdEventListener;
import com.cyrovio.ads.listener.AdControlEventListener;
import com.cyrovio.ads.listener.AdViewEventListener;
import com.cyrovio.ads.loader.HttpUtil;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.view.AdDialog;
import com.cyrovio.ads.view.ContentLayout;

import java.util.List;

/**
 * 广告渲染器：把请求到的广告素材放进广告容器或对话框中展示，处理展示、点击、关闭事件，
 * 上报事件监测并执行点击动作。请求部分由子类实现。
 */
public abstract class AdRenderer {

	/** 点击动作：打开网页 */
	public static final int EVENT_OPEN_URL = 1;
	/** 点击动作：下载文件 */
	public static final int EVENT_DOWNLOAD = 2;
	/** 点击动作：拨打电话 */
	public static final int EVENT_CALL = 3;

	/**
	 * Source tags for ViewEvents. A container's click comes from its close button, a dialog
	 * reports closing when it is detached, and only material events count as ad clicks.
	 */
	private static final int SOURCE_CONTAINER = 0;
	private static final int SOURCE_DIALOG = 1;
	private static final int SOURCE_MATERIAL = 2;

	protected Context context;
	protected String adSpaceId;
	/** 广告样式：6横幅，7插屏，8全屏，9开屏 */
	protected int adType;
	protected int adWidth = 0;
	protected int adHeight = 0;

	protected AdViewEventListener eventListener = null;
	protected AdControlEventListener adListener = null;

	/**
	 * When false, material clicks are ignored entirely: no tracking, no callbacks and no action.
	 */
	private boolean clickable = true;
	protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

	/** 已就绪的广告素材控件 */
	protected View materialView = null;
	/** 当前展示的创意（单个创意） */
	protected AdCreative creative = null;
	/** 当前展示的投放（轮播多个创意） */
	protected AdPublish publish = null;
	/** 轮播广告当前页 */
	protected int currentPage = 0;
	/** 等待接入方确认的点击素材 */
	private AdItem pendingItem = null;

	public AdRenderer(Context context, String adSpaceId, int adType) {
		this.context = context;
		this.adSpaceId = adSpaceId;
		this.adType = adType;
	}

	public abstract AdRenderer requestAd(String customData);

	public abstract AdRenderer prepareRequest(String adSpace);

	public abstract AdRenderer setCustomData(String customData);

	public abstract void setOnlyFromServer(boolean onlyFromServer);

	/** 广告组件开始请求 */
	public abstract void start();

	/** 广告控制器开始请求 */
	public abstract void execute();

	/** 发出广告请求 */
	public abstract void request();

	public void setAdSize(int width, int height) {
		this.adWidth = width;
		this.adHeight = height;
	}

	public void setEventListener(AdViewEventListener listener) {
		this.eventListener = listener;
	}

	public void setAdListener(AdControlEventListener listener) {
		this.adListener = listener;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * 在广告容器中展示已就绪的广告，没有广告时容器隐藏
	 */
	public void showAd(ContentLayout container) {
		// The listener is set even when there is no ad, so a close tap or a detach still reaches
		// this renderer.
		container.setListener(new ViewEvents(SOURCE_CONTAINER));
		AdItem item = currentItem();
		if (materialView == null || item == null) {
			container.setContent(null, 0, 0);
			return;
		}
		container.setContent(materialView, item.getWidth(), item.getHeight());
	}

	/**
	 * 在对话框中展示已就绪的广告
	 */
	public void show(AdDialog dialog) {
		AdItem item = currentItem();
		// Without material the dialog is never shown, and no listener is attached to it.
		if (materialView == null || item == null) {
			LogUtil.log("广告素材未就绪，不展示对话框");
			return;
		}
		dialog.setListener(new ViewEvents(SOURCE_DIALOG));
		dialog.setContent(materialView, item.getWidth(), item.getHeight());
		dialog.show();
	}

	/** 停止展示相关的处理 */
	public void stop() {
		// Only drops a click that is waiting for confirmation, so a later confirmEvent does
		// nothing.
		pendingItem = null;
	}

	/** 释放渲染器，之后不再报告事件 */
	public void release() {
		// After this, view events find no creative and reach no listener, and showAd empties the
		// container.
		stop();
		eventListener = null;
		adListener = null;
		materialView = null;
		creative = null;
		publish = null;
	}

	/**
	 * 接入方确认了一个广告事件：执行等待中的同类点击动作
	 */
	public void confirmEvent(int eventType) {
		// The pending item is taken and cleared before the type check, so a confirmation is used
		// only once and a mismatched type discards the waiting click. For example, with EVENT_CALL
		// pending, confirmEvent(EVENT_OPEN_URL) runs nothing, and a later confirmEvent(EVENT_CALL)
		// then finds null.
		AdItem item = pendingItem;
		pendingItem = null;
		if (item != null && item.getEvent() == eventType) {
			perform(item);
		}
	}

	public void setAdEventConfirm(int eventType) {
		confirmEvent(eventType);
	}

	/** 当前展示的创意 */
	protected AdCreative currentCreative() {
		// A set publish takes precedence: a null list or an out-of-range page yields null rather
		// than falling back to creative. For example, with 3 creatives and currentPage 3 the
		// result is null.
		if (publish != null) {
			List<AdCreative> creatives = publish.getCreatives();
			if (creatives != null && currentPage >= 0 && currentPage < creatives.size()) {
				return creatives.get(currentPage);
			}
			return null;
		}
		return creative;
	}

	private AdItem currentItem() {
		AdCreative c = currentCreative();
		return c == null ? null : c.getMediaFile();
	}

	/** 报告请求结果 */
	protected void notifyReceived(int status, String data) {
		// Both listeners receive every result, and either one may be absent.
		if (eventListener != null) {
			eventListener.onAdReceive(status, data);
		}
		if (adListener != null) {
			adListener.onAdReceived(status, data);
		}
	}

	private void notifyDisplayed() {
		// Show tracking fires before the callbacks, on every display of the view.
		track(currentCreative(), AdCreative.EVENT_SHOW);
		if (eventListener != null) {
			eventListener.onAdDisplay();
		}
		if (adListener != null) {
			adListener.onAdDisplayed();
		}
	}

	private void notifyClosed() {
		if (eventListener != null) {
			eventListener.onAdClose();
		}
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}

	private void onMaterialClick() {
		if (!clickable) {
			return;
		}
		AdCreative c = currentCreative();
		AdItem item = currentItem();
		if (item == null) {
			return;
		}
		// The order is tracking, then both listeners' callbacks, then the click action or the wait
		// for confirmation.
		track(c, AdCreative.EVENT_CLICK);
		if (eventListener != null) {
			eventListener.onAdClick();
			eventListener.onAdClick(item.getEvent(), item.getValue());
		}
		if (adListener != null) {
			adListener.onAdClick();
			adListener.onAdClicked(item.getEvent(), item.getValue());
		}
		// A new click replaces any older item that is still waiting for confirmation.
		if (AdManager.getInstance().isAdEventHandleByAccessParty()) {
			pendingItem = item;
		} else {
			perform(item);
		}
	}

	/**
	 * 执行点击动作
	 */
	protected void perform(AdItem item) {
		String value = item.getValue();
		// An empty or missing target ends the click silently, without any log.
		if (value == null || value.length() == 0) {
			return;
		}
		Intent intent;
		switch (item.getEvent()) {
		// Opening a URL and downloading both just view the URI, which leaves the download to
		// whichever app takes it.
		case EVENT_OPEN_URL:
		case EVENT_DOWNLOAD:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
			break;
		case EVENT_CALL:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
			break;
		default:
			LogUtil.log("不支持的广告事件：" + item.getEvent());
			return;
		}
		// Required because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.log("执行广告事件失败：" + e.getMessage());
		}
	}

	/**
	 * 在后台访问创意的某类事件监测地址
	 */
	private void track(AdCreative c, int eventType) {
		// Starts one thread per matching URL, and the responses are never read.
		if (c == null || c.getTrackings() == null) {
			return;
		}
		for (AdTracking tracking : c.getTrackings()) {
			if (tracking.getEventType() != eventType || tracking.getUrls() == null) {
				continue;
			}
			for (final String url : tracking.getUrls()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.request(url, null, null);
					}
				}).start();
			}
		}
	}

	/**
	 * 广告容器、对话框、素材控件报来的事件
	 */
	private class ViewEvents implements AdEventListener {

		/**
		 * Fixed at creation, so every view keeps the meaning of its own events.
		 */
		private final int source;

		ViewEvents(int source) {
			this.source = source;
		}

		@Override
		public void onAdClick() {
			// 容器上的点击来自关闭按钮；对话框的关闭按钮会先关闭对话框，关闭在移除时报告
			if (source == SOURCE_MATERIAL) {
				onMaterialClick();
			} else if (source == SOURCE_CONTAINER) {
				notifyClosed();
			}
		}

		@Override
		public void onAdShown() {
			notifyDisplayed();
		}

		@Override
		public void onAdDetached() {
			// A dialog's detach counts as closing it, a container's detach only drops a waiting
			// click, and a material view's detach is ignored.
			if (source == SOURCE_DIALOG) {
				notifyClosed();
			} else if (source == SOURCE_CONTAINER) {
				stop();
			}
		}

		@Override
		public void onAdLoaded() {
			LogUtil.log("网页素材加载完成");
		}

		@Override
		public void onAdError(int errorCode, String description) {
			LogUtil.log("网页素材加载失败：" + errorCode + " " + description);
		}

		@Override
		public void onPageChanged(boolean byUser, int fromPage, int toPage) {
			// Page changes, whether from the user or from auto-scroll, move later clicks and
			// tracking to the new creative and fire its show tracking, but they do not call
			// onAdDisplayed.
			currentPage = toPage;
			track(currentCreative(), AdCreative.EVENT_SHOW);
		}
	}

	/** 素材控件使用的事件监听器 */
	protected AdEventListener materialEvents() {
		// Returns a new listener on each call, one for each material view.
		return new ViewEvents(SOURCE_MATERIAL);
	}
}
