/*
 * Declares the classify store, bound to ClassifyInfo; only loadClassifies declares the three
 * checked exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import android.util.Pair;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.List;

public interface ClassifyContract extends EntityProcessor<ClassifyInfo> {

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor queryJoined();

	/**
	 * Returns an android.util.Pair of the list and a boxed Boolean; unboxing a null second throws
	 * NullPointerException.
	 */
	Pair<List<ClassifyInfo>, Boolean> loadClassifies(String index) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The count is a boxed Long, so null can be passed, as also in updateCount.
	 */
	boolean hasNewer(String id, Long count);

	void markRead(String id);

	void updateCount(String id, Long count);
}
