/*
 * An entity processor contract for themes: syncs of tags and tops with a force flag, paged list
 * and related-theme loads, and a comment-count fetch, all declaring the request exceptions, beside
 * local updates and count increases that declare none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.util.Pair;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.CampusNewComment;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.List;

public interface ThemeDetailService<E extends ServerEntity> extends EntityProcessor<E> {

	int syncThemeTags(String index, boolean forceLoad) throws HttpRequestStatusException, HttpException, ConnectException;

	int syncThemeTop(boolean force) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Returns a Pair of an Integer and a Boolean; which values they carry is set by the
	 * implementation.
	 */
	Pair<Integer, Boolean> loadThemeList(String index, long tagId, int type) throws HttpRequestStatusException, HttpException, ConnectException;

	List<CacheTheme> loadRelativeThemes(String messageId, List<String> tagIds, String index, int limit) throws HttpRequestStatusException, HttpException, ConnectException;

	void updateTheme(CacheTheme theme);

	void increaseShareCount(String messageId);

	void increaseCommentCount(String topicId);

	/**
	 * Unlike the increase calls beside it, this one declares the request exceptions.
	 */
	void fetchCommendCount(String topicId) throws HttpRequestStatusException, HttpException, ConnectException;

	void increaseClickCount(String topicId);

	void applyComment(CampusNewComment comment);
}
