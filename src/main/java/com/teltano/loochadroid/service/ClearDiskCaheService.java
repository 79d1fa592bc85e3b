/*
 * Trims the disk cache in the background when it receives the clear-cache action. If the cache
 * directory holds more than 1500 entries, it asks CacheCleaner to clear all but 1000; for example,
 * 1800 files gives clearFiles(800).
 */
package com.teltano.loochadroid.service;

import android.app.IntentService;
import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.receiver.CacheCleaner;

import java.io.File;

/**
 * 清除磁盘缓存后台任务
 */
public class ClearDiskCaheService extends IntentService {
	public static final String TAG = ClearDiskCaheService.class.getSimpleName();

	public ClearDiskCaheService() {
		super("ClearDiskCaheService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if ("com.teltano.loocharoid.clearDiskCache".equals(intent.getAction())) {
			File dir = new File(LoochaCookie.getCacheDir());
			if (dir.exists()) {
				File[] files = dir.listFiles();
				int limit = 1500;
				if (files != null && files.length > limit) {
					CacheCleaner.clearFiles(files.length - 1000);
				}
			}
		}
	}
}
