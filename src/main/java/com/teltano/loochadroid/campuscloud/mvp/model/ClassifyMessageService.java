/*
 * An entity processor contract that saves one cached speak message and loads pages of speak
 * messages for a classify id with a hot flag; only the load declares the request exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface ClassifyMessageService<E extends ServerEntity> extends EntityProcessor<E> {

	void saveSpeakMessage(CacheSpeakMessage bean);

	void loadSpeakMessages(String startPage, String classifiedId, boolean hot) throws ConnectException, HttpException, HttpRequestStatusException;
}
