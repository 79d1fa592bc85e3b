/*
 * A processor of EmojisDetail entities with two calls that can fail with a connection, HTTP or
 * request status error: a sync that starts from a string and returns an int, and a report of one
 * emoji's use.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.EmojisDetail;
import java.net.ConnectException;

public interface EmojiHistoryHandler extends EntityProcessor<EmojisDetail> {

	int syncHistory(String start) throws HttpRequestStatusException, HttpException, ConnectException;

	void reportUse(String emojiId) throws HttpRequestStatusException, HttpException, ConnectException;
}
