/*
 * An entity processor contract that loads recommend infos between max and min bounds, given both
 * as Long and as php strings, with a headline index, returns a current headline and can clear its
 * cache.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface WifiRecommendService<E extends ServerEntity> extends EntityProcessor<E> {

	Integer loadRecommendInfos(String type, Long max, Long min, String phpMax, String phpMin, Long headLineIndex) throws ConnectException, HttpException, HttpRequestStatusException;

	SpeakMessage getCurrentHeadline();

	void clearCache();
}
