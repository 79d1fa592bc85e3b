/*
 * Keeps usage per function under a long id and uploads it. StatisticManager passes the
 * non-negative hash it makes from a model name, and StatisticUploadTaskReceiver calls upload on a
 * worker thread. Only upload declares the network exceptions.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ClientFuncNewInfo;
import java.net.ConnectException;

public interface StatProcessor extends EntityProcessor<ClientFuncNewInfo> {

	void recordVisit(long id);

	void addTime(long id, long time);

	void upload() throws HttpRequestStatusException, HttpException, ConnectException;

	void clear();

	void recordPending(long id, int count);
}
