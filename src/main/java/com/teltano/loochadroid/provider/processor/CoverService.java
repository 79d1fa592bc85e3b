/*
 * Declares cover lookups from the server, one by id or a page of them from a string index with a
 * limit, and clearing their cache.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.model.server.CoverInfos;
import java.net.ConnectException;

public interface CoverService {

	CoverInfo getCover(String coverId) throws HttpRequestStatusException, HttpException, ConnectException;

	CoverInfos getCovers(String index, int limit) throws HttpRequestStatusException, HttpException, ConnectException;

	void clearCoverCache();
}
