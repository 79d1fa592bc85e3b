package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GuidePages;
import com.teltano.loochadroid.model.server.UserActive;
import java.net.ConnectException;

/**
 * Server calls for guide pages, shares, mobile registration and the user's activity.
 */
public interface CloudApi {

	GuidePages getGuidePages() throws HttpRequestStatusException, HttpException, ConnectException;

	String buildShareResult(String shareType, String key) throws HttpRequestStatusException, ConnectException, HttpException;

	/** Reports a share or a count on an object (obj_id) to the share report: share_type (e.g. 3 an activity's vote/share count), share_value. */
	void reportShare(long objId, int shareType, int shareValue) throws HttpRequestStatusException, HttpException, ConnectException;

	void registerMobile(String password, String mobileCode, String realMobileCode) throws HttpRequestStatusException, ConnectException, HttpException;

	UserActive getUserActive() throws HttpRequestStatusException, HttpException, ConnectException;
}
