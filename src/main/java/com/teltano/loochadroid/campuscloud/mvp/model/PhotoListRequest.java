/*
 * Declares the photo list store, bound to SpaceMessage; only queryPhotoList declares the three
 * checked exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface PhotoListRequest extends EntityProcessor<SpaceMessage> {

	/**
	 * The index is a String and limit an int, so the compiler catches a swap between them.
	 */
	int queryPhotoList(String index, String otherUserId, int limit) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes the base ServerEntity even though the processor is bound to SpaceMessage.
	 */
	void onEntityReceived(ServerEntity entity);

	/**
	 * Returns a primitive boolean; decreaseCommentCount takes the same String key.
	 */
	boolean increaseCommentCount(String _key);

	boolean decreaseCommentCount(String _key);
}
