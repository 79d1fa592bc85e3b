/*
 * Declares a repository over one server entity type E, built on the shared entity processor. It
 * offers a server load bounded by max and min ids, before and after markers and a lastMax, plus a
 * cached headline, a refresh by gen id and a total count.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface RecommendInfoRepository<E extends ServerEntity> extends EntityProcessor<E> {

	/**
	 * The result is a boxed Integer. The three checked exceptions split connection failures from
	 * HTTP and request-status failures.
	 */
	Integer loadFromServer(String source, Long max, Long min, String before, String after,Long lastMax) throws ConnectException, HttpException, HttpRequestStatusException;

	void onCollectionSaved(QueryCollection<SpeakMessage> queryCollection);

	SpeakMessage getCachedHeadline();

	void refreshByGenId(String genId);

	int getTotalCount();
}
