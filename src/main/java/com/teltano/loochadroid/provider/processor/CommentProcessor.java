/*
 * Pages through the comments of a message from the server and keeps them in a shared messages
 * table under the replied message id and the type. It also deletes single comments, on the server
 * and locally. The position to resume from is kept for each message and type in this instance's
 * PairCache, so a later page depends on an earlier load made on the same instance. After each
 * load, the comments URI is notified, and so is the message's own processor when one is given.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a message (a space message, type 0, or a news item, type 1), kept in
 * "_space_messages" under the message they reply to. Page "0" loads the newest comments and
 * replaces those kept; a later page goes on from where the last one ended.
 */
public class CommentProcessor {

	private static final String TABLE = "_space_messages";

	/**
	 * The number of comments asked for in each page.
	 */
	private static final int LIMIT = 20;

	/**
	 * Holds the resume index of each comment list; the key is built in loadComments.
	 */
	private final PairCache cache = new PairCache();

	/**
	 * Loads one page of the comments of a message; returns how many came, or -1 when there is
	 * no page after the last one. The processor class names the processor whose lists show the
	 * message, told when the comments changed.
	 */
	public int loadComments(String pageIndex, String messageId, String ownerId, int type,
			Class<? extends SpaceMessageProcessor> processorClass) throws ConnectException, HttpException, HttpRequestStatusException {
		// Example: type 1 and message "42" give the key "_comments_1_42".
		String key = "_comments_" + type + "_" + messageId;
		// An empty or "0" page index starts over at index 0. Any other value uses the index saved
		// by the last load; if none was saved, or the last page was the final one, -1 is returned
		// without a request.
		boolean first = TextUtils.isEmpty(pageIndex) || "0".equals(pageIndex);
		String index = "0";
		if (!first) {
			index = cache.getPair(key).first;
			if (TextUtils.isEmpty(index)) {
				return -1;
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("message_id", messageId);
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		list.add(param("index", index));
		list.add(param("limit", String.valueOf(LIMIT)));
		list.add(param("type", String.valueOf(type)));
		// owner_id is sent only when it is given.
		if (!TextUtils.isEmpty(ownerId)) {
			list.add(param("owner_id", ownerId));
		}
		ServerResponseSpace response = NewBaseProcessor.queryFromCloud(params, ApiUrls.SPACE_COMMENTS, list, ServerResponseSpace.class);
		// A null answer returns 0 without touching the kept comments or the saved index.
		if (response == null || response.myspace == null) {
			return 0;
		}
		List<SpaceMessage> comments = response.myspace.getList();
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			if (first) {
				// Only the first page clears the message's old comments of this type. Later pages
				// add to them, and db.replace overwrites a row that conflicts on a unique key.
				db.delete(TABLE, "_replied_msg_id=? AND _type=?", new String[]{messageId, String.valueOf(type)});
			}
			for (SpaceMessage comment : comments) {
				// Each comment's columns come from CacheSpaceMessage; the reply link and the type
				// are then set on top.
				ContentValues values = new CacheSpaceMessage().fillContentValues(new ContentValues(), comment);
				values.put("_replied_msg_id", messageId);
				values.put("_type", type);
				db.replace(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// More pages remain only when this page had comments and the server did not mark it as
		// all. Otherwise null is saved as the index, so the next call for a later page returns -1.
		boolean more = !comments.isEmpty() && !"true".equals(response.myspace.getAll());
		cache.putPair(key, more ? response.myspace.getIndex() : null, null);
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPACE_COMMENTS, null);
		// processorClass may be null, in which case only the comments URI is notified.
		if (processorClass != null) {
			((EntityProcessor) ProcessorFactory.getProcessor(processorClass)).notifyDataChanged();
		}
		return comments.size();
	}

	/**
	 * Deletes a comment: on the server when it was sent (status 0), then here: a topic's comment
	 * is marked deleted in its list, another one leaves "_space_messages".
	 */
	public void deleteComment(CacheComment<?, ?> comment) throws ConnectException, HttpException, HttpRequestStatusException {
		// A comment with no id is ignored.
		if (TextUtils.isEmpty(comment.comment_id)) {
			return;
		}
		// Only status 0 comments go to the server; others are only removed locally. If the post
		// throws, the local delete does not happen.
		if (comment.getStatus() == 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			params.put("other_user_id", comment.publisher.publisher_id);
			params.put("comment_id", comment.comment_id);
			List<ParamEntity> list = new ArrayList<ParamEntity>();
			if (!TextUtils.isEmpty(comment.replied_msg_id)) {
				list.add(param("message_id", comment.replied_msg_id));
			}
			NewBaseProcessor.postToCloud(params, ApiUrls.getDeleteCommentUrl(), null, list, BaseServerResponse.class);
		}
		// Topic comments are handed to ThemeCommentCursorSource. Other comments are deleted by _id
		// here, and the comments URI is notified.
		if (comment instanceof CacheThemeComment) {
			ProcessorFactory.getProcessor(ThemeCommentCursorSource.class).deleteComment(comment);
		} else {
			DatabaseManager.getInstance().getWritableDatabase().delete(TABLE, "_id=?", new String[]{comment.comment_id});
			AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPACE_COMMENTS, null);
		}
	}

	private static ParamEntity param(String name, String value) {
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName(name);
		param.setContenBody(value);
		return param;
	}
}
