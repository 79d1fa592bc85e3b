/*
 * Declares the small classify store, bound to SmallClassify; each of its four methods declares
 * ConnectException, HttpException and HttpRequestStatusException.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface ClassifyProcessor extends EntityProcessor<SmallClassify> {

	/**
	 * The large classify id is a boxed Long and may be null; this is the only one of the four
	 * methods that returns a value.
	 */
	int fetchSmallClassifies(Long largeClassifyId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes the cached classify object itself, while setSubscribe takes only its id.
	 */
	void updateUserOrder(CacheSmallClassify classify, int order) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * subscribe is an int, not a boolean, so any int value compiles.
	 */
	void setSubscribe(Long classify_id, int subscribe) throws ConnectException, HttpException, HttpRequestStatusException;

	void syncSmallClassifies() throws ConnectException, HttpException, HttpRequestStatusException;
}
