package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * The users who visited a user's space, page by page ("0" the first), kept under that user.
 */
public interface UserListService {

	/**
	 * Returns a plain Object, so callers must cast it.
	 */
	Object queryUserList(String pageIndex, String userId) throws ConnectException, HttpException, HttpRequestStatusException;
}
