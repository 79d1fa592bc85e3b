package com.teltano.loochadroid.utils;

import com.teltano.loochadroid.cachebean.StatisticsFlow;
import com.teltano.loochadroid.cachebean.StatisticsList;
import com.teltano.loochadroid.model.FlowControlEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds up the app's network traffic by kind (FlowControlEntity.TYPE_*), over Wi-Fi and mobile.
 */
public class FlowControlManager {
	private static FlowControlManager instance;
	private final Map<Integer, FlowControlEntity> totals = new HashMap<Integer, FlowControlEntity>();

	public static synchronized FlowControlManager getInstance() {
		if (instance == null) {
			instance = new FlowControlManager();
		}
		return instance;
	}

	public synchronized void addEntity(FlowControlEntity entity) {
		FlowControlEntity total = totals.get(entity.type);
		if (total == null) {
			// The first entity of a kind is kept as the total itself, so later sums are added into
			// the caller's object.
			totals.put(entity.type, entity);
			return;
		}
		total.addSendSizeWifi(entity.sendSizeWifi);
		total.addReceiveSizeWifi(entity.receiveSizeWifi);
		total.addSendSizeMobile(entity.sendSizeMobile);
		total.addReceiveSizeMobile(entity.receiveSizeMobile);
	}

	/**
	 * Same as addEntity.
	 */
	public void record(FlowControlEntity entity) {
		addEntity(entity);
	}

	/**
	 * The traffic added up so far as the flow chart shows it, in MB: one entry (now) with the bytes
	 * received (download) and sent (upload) of every kind, and the totals of Wi-Fi and mobile.
	 */
	public synchronized StatisticsList getStatistics() {
		StatisticsFlow flow = new StatisticsFlow();
		flow.date = System.currentTimeMillis();
		for (FlowControlEntity total : totals.values()) {
			// Bytes to MB: 5,242,880 bytes gives 5.0.
			flow.addDownload_wifi(total.receiveSizeWifi / (1024f * 1024f));
			flow.addUpload_wifi(total.sendSizeWifi / (1024f * 1024f));
			flow.addDownload_mobile(total.receiveSizeMobile / (1024f * 1024f));
			flow.addUpload_mobile(total.sendSizeMobile / (1024f * 1024f));
		}
		StatisticsList statistics = new StatisticsList();
		statistics.unit = "MB";
		statistics.statistics_list = new ArrayList<StatisticsFlow>();
		statistics.statistics_list.add(flow);
		// Read after the loop, so the totals cover every kind.
		statistics.wifi_total = flow.download_wifi + flow.upload_wifi;
		statistics.mobile_total = flow.download_mobile + flow.upload_mobile;
		return statistics;
	}
}
