/*
 * Declares the game rank store, bound to GameRank: a sync that declares the three checked
 * exceptions and a Cursor query that declares none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.GameRank;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface GameRankSyncTarget extends EntityProcessor<GameRank> {

	int syncGameRank(String type, String direction) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor queryByType(String type);
}
