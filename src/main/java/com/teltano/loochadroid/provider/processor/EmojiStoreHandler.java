/*
 * A processor of EmojisDetail entities that syncs the store from a string index and fetches one
 * emoji's detail by id; both calls can fail with a connection, HTTP or request status error.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.EmojisDetail;
import java.net.ConnectException;

public interface EmojiStoreHandler extends EntityProcessor<EmojisDetail> {

	int syncEmojiStore(String index) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Gives the cached CacheEmojisDetail, not the EmojisDetail server type that the processor is
	 * typed on.
	 */
	CacheEmojisDetail fetchEmojiDetail(String id) throws HttpRequestStatusException, HttpException, ConnectException;
}
