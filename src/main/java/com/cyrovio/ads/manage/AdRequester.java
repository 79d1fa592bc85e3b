/*
 * Fetches an ad in two steps on background threads: AdRequestTask fetches the ad, then
 * AdMaterialTask downloads its pictures. Each task posts a Bundle with status, description, data,
 * index or bitmap to a Handler on the main looper. onRequestResult keeps either an AdPublish,
 * shown as a carousel in an AdPagerView, or an AdCreative, and skips the download for web
 * material. onMaterialResult then builds the view, and onMaterialReady reports success. Settings
 * must be made before start, execute or request, because each request reads the fields when it
 * starts.
 */
package com.cyrovio.ads.manage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrovio.ads.data.AdCreative;
import com.cyrovio.ads.data.AdItem;
import com.cyrovio.ads.data.AdPublish;
import com.cyrovio.ads.loader.AdMaterialTask;
import com.cyrovio.ads.loader.AdRequestTask;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.view.AdImageView;
import com.cyrovio.ads.view.AdPagerView;
import com.cyrovio.ads.view.AdWebView;

import java.io.Serializable;

/**
 * 广告请求器：向广告平台请求广告（AdRequestTask），下载素材（AdMaterialTask），
 * 素材就绪后生成素材控件并报告结果
 */
public class AdRequester extends AdRenderer {

	/** AdRequestTask的消息类型 */
	private static final int MSG_REQUEST = 1;
	/** AdMaterialTask的消息类型 */
	private static final int MSG_MATERIAL = 6;

	private String customData = null;
	private boolean onlyFromServer = false;
	/** 轮播广告的分页控件 */
	private AdPagerView pagerView = null;

	/**
	 * Bound to the main looper so results touch views and listeners on the UI thread, whatever
	 * thread posted them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (msg.what == MSG_REQUEST) {
				onRequestResult(data);
			} else if (msg.what == MSG_MATERIAL) {
				onMaterialResult(data);
			}
		}
	};

	public AdRequester(Context context, String adSpaceId, int adType) {
		super(context, adSpaceId, adType);
	}

	@Override
	public AdRenderer requestAd(String customData) {
		this.customData = customData;
		return this;
	}

	@Override
	public AdRenderer prepareRequest(String adSpace) {
		// A null argument keeps the current ad space id.
		if (adSpace != null) {
			this.adSpaceId = adSpace;
		}
		return this;
	}

	@Override
	public AdRenderer setCustomData(String customData) {
		this.customData = customData;
		return this;
	}

	@Override
	public void setOnlyFromServer(boolean onlyFromServer) {
		this.onlyFromServer = onlyFromServer;
	}

	@Override
	public void start() {
		request();
	}

	@Override
	public void execute() {
		request();
	}

	@Override
	public void request() {
		// Each call starts a new task on its own thread, and the results of an earlier task are
		// still handled when they arrive.
		AdRequestTask task = new AdRequestTask(context, handler);
		task.setPosition(adSpaceId, adType);
		task.setAdSize(adWidth, adHeight);
		task.setCustomData(customData);
		task.setPlatformOnly(onlyFromServer);
		new Thread(task).start();
	}

	@Override
	public void release() {
		super.release();
		// Drops task results that are already queued, so none of them is handled after release.
		handler.removeCallbacksAndMessages(null);
		pagerView = null;
	}

	private void onRequestResult(Bundle data) {
		int status = data.getInt("status");
		// Any status other than 1 is forwarded with its description as the request result.
		if (status != 1) {
			notifyReceived(status, data.getString("description"));
			return;
		}
		Serializable ad = data.getSerializable("data");
		// Clears the previous ad's view and page before the new ad arrives, so onMaterialResult
		// treats the next success as the first.
		materialView = null;
		pagerView = null;
		currentPage = 0;
		AdMaterialTask task = new AdMaterialTask(context, handler);
		if (ad instanceof AdPublish) {
			publish = (AdPublish) ad;
			creative = null;
			int count = publish.getCreatives().size();
			// The pager has one page per creative, and pages fill in as their pictures arrive.
			pagerView = new AdPagerView(context, 6, count);
			pagerView.setScaleType(scaleType);
			pagerView.setPageListener(materialEvents());
			pagerView.setAutoScrollInterval(publish.getDuration());
			task.setPublish(adType, publish);
		} else if (ad instanceof AdCreative) {
			creative = (AdCreative) ad;
			publish = null;
			AdItem item = creative.getMediaFile();
			// Web material is loaded from the item's text and reported ready at once, with no
			// material task.
			if (item != null && item.isDownloadSkipped()) {
				AdWebView webView = new AdWebView(context);
				webView.setListener(materialEvents());
				webView.loadMaterial(item.getText());
				materialView = webView;
				onMaterialReady();
				return;
			}
			task.setCreative(adType, creative);
		} else {
			notifyReceived(-1, "广告数据为空");
			return;
		}
		new Thread(task).start();
	}

	private void onMaterialResult(Bundle data) {
		int status = data.getInt("status");
		int index = data.getInt("index");
		if (status != 1) {
			LogUtil.log("素材加载失败：" + data.getString("description"));
			// A failure after a view exists, such as one carousel page failing, is only logged;
			// before that, it is reported as the request result.
			if (materialView == null) {
				notifyReceived(status, data.getString("description"));
			}
			return;
		}
		String path = data.getString("bitmap");
		// Each downloaded page fills its own index. The first success shows the pager and reports
		// ready once, and later pages only update it.
		if (pagerView != null) {
			pagerView.setPageUrl(index, path);
			if (materialView == null) {
				materialView = pagerView;
				onMaterialReady();
			}
		} else if (creative != null) {
			AdItem item = creative.getMediaFile();
			// For a single creative, each successful download builds a fresh image view with the
			// item's regions and click regions.
			AdImageView imageView = new AdImageView(context, 6);
			imageView.setScaleType(scaleType);
			imageView.setListener(materialEvents());
			imageView.setMaterial(path, item.getRegions(), item.getClickRegions());
			materialView = imageView;
			onMaterialReady();
		}
	}

	/**
	 * 素材就绪：报告成功，开屏广告的缓存广告状态码加10000
	 */
	private void onMaterialReady() {
		AdCreative c = currentCreative();
		int status = 1;
		// A splash ad (type 9) that is not from the web reports 10001 instead of 1, which the
		// listener's rule (over 9000, minus 10000) reads back as 1.
		if (adType == 9 && c != null && !c.isFromWeb()) {
			status += 10000;
		}
		AdItem item = c == null ? null : c.getMediaFile();
		// The media item's back data goes out as the message, and it is null when there is no
		// item.
		notifyReceived(status, item == null ? null : item.getBackData());
	}
}
