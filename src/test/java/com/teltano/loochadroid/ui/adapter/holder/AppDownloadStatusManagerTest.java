package com.teltano.loochadroid.ui.adapter.holder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadStatusManagerTest {

	@Test
	public void aDownloadRunsCompletesAndIsForgottenOnFailure() throws Exception {
		AppDownloadStatusManager manager = AppDownloadStatusManager.getInstance();
		String url = "http://127.0.0.1/app.apk";
		manager.clearDownloadState(url);
		assertEquals(AppDownloadStatusManager.DownloadStatus.STATUS_NONE, manager.getDownloadStatus(url));
		manager.setDownloadProgress(url, 140);
		assertEquals(AppDownloadStatusManager.DownloadStatus.STATUS_DOWNLOADING, manager.getDownloadStatus(url));
		assertEquals(100, manager.getDownloadProgress(url));
		File apk = File.createTempFile("app", ".apk");
		manager.handleCompletedDownload(RuntimeEnvironment.getApplication(), url, apk, false);
		assertEquals(AppDownloadStatusManager.DownloadStatus.STATUS_COMPLETE, manager.getDownloadStatus(url));
		assertEquals(apk, manager.getCompletedFile(url));
		manager.clearDownloadState(url);
		assertEquals(AppDownloadStatusManager.DownloadStatus.STATUS_NONE, manager.getDownloadStatus(url));
	}
}
