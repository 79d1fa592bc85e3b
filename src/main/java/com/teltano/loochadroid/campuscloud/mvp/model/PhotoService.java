/*
 * Declares the photo calls, bound to PhotoInfo; each of its four methods declares the three
 * checked exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.PhotoDetail;
import com.teltano.loochadroid.model.server.campus.PhotoInfo;
import com.teltano.loochadroid.model.server.campus.PhotoInfos;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfos;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface PhotoService extends EntityProcessor<PhotoInfo> {

	/**
	 * The photo id is a primitive long, the same as in fetchPhotoInfo, so it cannot be null.
	 */
	PhotoDetail fetchPhotoDetail(long photoId) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes eight positional arguments: type, pGender and distance are ints, and schoolName,
	 * tagId, x, y and index are Strings, so swaps within either group compile; x and y are
	 * Strings, not doubles.
	 */
	PhotoInfos fetchPhotoInfos(int type, int pGender, String schoolName, String tagId, int distance, String x, String y, String index) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes the user id and index as Strings, unlike the long photo ids of the other fetches.
	 */
	PhotoSimpleInfos fetchPhotoSimpleInfos(String userId, String index) throws HttpRequestStatusException, HttpException, ConnectException;

	PhotoInfo fetchPhotoInfo(long photoId) throws HttpRequestStatusException, HttpException, ConnectException;
}
