/*
 * An entity processor contract for theme comments: a local Cursor of referenced comments; network
 * loads, votes and fetches that declare the three request exceptions; local save, update and
 * delete of cached comments; and a lookup of replied comment ids.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.Set;

public interface ThemeCommentCursorSource<E extends ServerEntity> extends EntityProcessor<E> {

	/**
	 * The caller owns the returned Cursor and closes it.
	 */
	Cursor queryRefComments(CacheThemeComment groupTheme, boolean includeCurrentComment);

	SmallClassify loadThemeComments(String msgId, String pageIndex, int version) throws HttpRequestStatusException, HttpException, ConnectException;

	int voteComment(String commentId, String voteKey) throws HttpRequestStatusException, HttpException, ConnectException;

	int fetchNewComments(String topicId,String messageId,String comment_id) throws HttpRequestStatusException, HttpException, ConnectException;

	void deleteComment(CacheComment cacheComment);

	void saveComment(CacheElement obj);

	void updateComment(CacheElement obj, String oldCommentId);

	/**
	 * Returns a Set, so each id appears at most once.
	 */
	Set<String> getRepliedCommentIds(String replied_msg_id);
}
