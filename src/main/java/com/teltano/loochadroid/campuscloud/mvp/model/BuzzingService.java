/*
 * Declares visitor calls: three void methods declare the three checked exceptions, and getVisitor
 * declares none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

/**
 * Extends the raw EntityProcessor, so inherited generic members appear with erased types and may
 * need casts.
 */
public interface BuzzingService extends EntityProcessor {

	void addVisitor(String user_id) throws ConnectException, HttpException, HttpRequestStatusException;

	void updateSwitchValue(String follwer_id, int switchValue) throws ConnectException, HttpException, HttpRequestStatusException;

	void removeVisitor(String user_id) throws ConnectException, HttpException, HttpRequestStatusException;

	CacheVisitor getVisitor(String userId);
}
