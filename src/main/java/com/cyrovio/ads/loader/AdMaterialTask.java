/*
 * Fetches ad material files into a local cache and reports each file's path to the handler under
 * message type 6. One of setCreative, setPublish or setBitmapUrl picks the source and clears the
 * other two, so only the latest call counts; run then processes a whole publish, one creative or a
 * bare URL. Each file is named from a hash of its URL, downloaded to a .tmp file and renamed, and
 * reused when already present. Results carry an "index": status 1 with a "bitmap" path, -1 for
 * missing data or failure, -2 for no network.
 */
package com.cyrovio.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.data.AdCreative;
import com.cyrovio.ads.data.AdItem;
import com.cyrovio.ads.data.AdPublish;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.CryptoUtil;
import com.cyrovio.ads.util.DensityUtil;

import java.io.File;
import java.util.List;

/**
 * 拉取素材
 */
public class AdMaterialTask extends AdBaseTask {
	
	private int styleType = 6;
	private AdCreative creative;
	private AdPublish publish;
	private String bitmapUrl;
	
	public AdMaterialTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * The index tells the receiver which creative a result belongs to, since one run can post
	 * several messages.
	 */
	private void sendItemResult(int index, int status, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("status", status);
		bundle.putString("description", msg);
		sendMessage(bundle);
	}
	
	private void handleCreative(int index, AdCreative creative ){
		AdItem item = creative.getMediaFile();
		if (item == null) {
			sendItemResult(index, -1, "广告数据为空");
			return;
		} else {
			// A creative flagged to skip download posts no message at all.
			if (!item.isDownloadSkipped()) {
				loadMaterial(index, item.getMaterialUrl());
			}
		}
	}
	
	private void sendBitmap(int index, String bitmap) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		bundle.putInt("index", index);
		bundle.putString("bitmap", bitmap);
		sendMessage(bundle);
	}
	
	private void loadMaterial( int index, String materialUrl ){
		if (!TextUtils.isEmpty(materialUrl)) {
			LogUtil.log("素材地址：" + materialUrl);
		} else {
			sendItemResult(index, -1, "请求素材地址为空");
			return;
		}
		// 素材是否已经存在？
		String cacheKey = materialUrl;
		// The same URL always maps to the same file, e.g. a URL ending ".gif" becomes hash + ".gs"
		// and any other hash + ".ots".
		if (cacheKey.endsWith(".gif")) {
			cacheKey = CryptoUtil.hashString(cacheKey) + ".gs";
		} else {
			cacheKey = CryptoUtil.hashString(cacheKey) + ".ots";
		}
		File file = DensityUtil.getCacheDir(context,
				"21CN_ADS");
		if (file == null) {
			sendItemResult(index, -1, "素材保存路径获取失败");
			return;
		}
		File cacheFile = new File(file, cacheKey);
		// A cached file is reported without checking the network, so it works offline.
		if (cacheFile.exists()) {
			sendBitmap(index, cacheFile.getAbsolutePath());
		} else {
			if (!DensityUtil.isNetworkAvailable(context)) {
				sendItemResult(index, -2, "网络异常");
				return;
			}			
			// 先下载到临时文件，保存到本地
			File downloadFile = new File(file, cacheKey + ".tmp");
			boolean success = HttpUtil.download(materialUrl, downloadFile);
			if (success) {
				// 重命名文件为原始文件
				downloadFile.renameTo(cacheFile);
				if (materialUrl.endsWith(".gif")) {
					LogUtil.log("传输的图为gif格式");
				}
				// 发送素材信息
				sendBitmap(index, cacheFile.getAbsolutePath());
			} else {
				sendItemResult(index, -1, "加载广告图片失败");
				return;
			}
		}

	}
	
	@Override
	protected int getMessageType() {
		return 6;
	}

	/**
	 * Returns this so the source can be set and the task handed to an executor in one expression.
	 */
	public AdMaterialTask setCreative(int styleType, AdCreative creative ){
		this.styleType = styleType;
		this.creative = creative;
		this.publish = null;
		this.bitmapUrl = null;
		return this;
	}
	
	public AdMaterialTask setPublish(int styleType, AdPublish publish ){
		this.styleType = styleType;
		this.creative = null;
		this.publish = publish;
		this.bitmapUrl = null;
		return this;
	}
	
	public AdMaterialTask setBitmapUrl(int styleType, String bitmapUrl) {
		this.styleType = styleType;
		this.creative = null;
		this.publish = null;
		this.bitmapUrl = bitmapUrl;
		return this;
	}

	@Override
	public void run() {
		// A publish takes priority; its items are indexed by list position 0..n-1, while a lone
		// creative reports its own getIndex and a null list or bare URL reports index 0.
		if (publish != null) {
			List<AdCreative> creatives = publish.getCreatives();
			if (creatives != null) {
				for (int i=0; i<creatives.size(); i+=1){
					handleCreative(i, creatives.get(i));
				}
			} else {
				sendItemResult(0, -1, "广告数据为空");				
			}
		} else if (creative != null) {
			handleCreative(creative.getIndex(), creative);
		} else if(bitmapUrl != null ){
			loadMaterial(0, bitmapUrl);
		} else {
			sendItemResult(0, -1, "广告数据为空");
		}
	}
}
