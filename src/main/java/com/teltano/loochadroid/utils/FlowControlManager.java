package com.teltano.loochadroid.utils;

import com.teltano.loochadroid.model.FlowControlEntity;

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
			totals.put(entity.type, entity);
			return;
		}
		total.addSendSizeWifi(entity.sendSizeWifi);
		total.addReceiveSizeWifi(entity.receiveSizeWifi);
		total.addSendSizeMobile(entity.sendSizeMobile);
		total.addReceiveSizeMobile(entity.receiveSizeMobile);
	}

	public void record(FlowControlEntity entity) {
		addEntity(entity);
	}
}
