package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GuidePages;
import java.net.ConnectException;

public interface CloudApi {

	GuidePages getGuidePages() throws HttpRequestStatusException, HttpException, ConnectException;

	String buildShareResult(String shareType, String key) throws HttpRequestStatusException, ConnectException, HttpException;
}
