/*
 * The contract that PhotoTagProcessor implements; the fetch and the clear return nothing and
 * declare no exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * The tags of the photo wall ("_photo_tag"): the tags a photo can be marked with, and the marks
 * the user puts on a photo or takes off it.
 */
public interface PhotoTagService {

	/** Fetches the tags of a kind in the background and keeps them. */
	void requestPhotoTags(int type);

	/**
	 * Unlike the fetch, marking and unmarking declare the request exceptions, so callers handle
	 * failures themselves.
	 */
	void selectTag(long photoId, long tagId) throws ConnectException, HttpException, HttpRequestStatusException;

	void unselectTag(long photoId, long tagId) throws ConnectException, HttpException, HttpRequestStatusException;

	/** Forgets the kept tags (another user signed in, the cache was cleared). */
	void onRefresh();
}
