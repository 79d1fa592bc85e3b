/*
 * Background job that fetches notices of the given type arguments through the NoticeProcessor
 * singleton; HTTP, status and connection exceptions are printed and swallowed, so run never
 * propagates them.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;

import java.net.ConnectException;

public class PrefetchTask implements Runnable {
	@Override
	public void run() {
		try {
			NoticeProcessor.getInstance().fetchNoticesByType("0","3");
		} catch (HttpRequestStatusException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ConnectException e) {
			e.printStackTrace();
		}
	}
}
