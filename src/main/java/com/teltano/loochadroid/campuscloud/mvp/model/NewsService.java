/*
 * Declares the news store, bound to NewsContents. Three calls declare the three checked
 * exceptions, and the update and count methods declare none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.NewsContents;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface NewsService extends EntityProcessor<NewsContents> {

	int fetchNewsContent(String newsId) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * cid is an int, while the message id is a String.
	 */
	CacheDigMessage postCredit(String massageID, int cid) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes the base ServerEntity, not NewsContents, so any subtype compiles.
	 */
	void updateEntity(ServerEntity serverEntity);

	void praiseNews(String messageID) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Returns a primitive boolean and takes the same String id as decrementCommentCount.
	 */
	boolean incrementCommentCount(String id);

	boolean decrementCommentCount(String id);
}
