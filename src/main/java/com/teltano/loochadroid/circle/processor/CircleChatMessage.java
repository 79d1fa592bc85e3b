package com.teltano.loochadroid.circle.processor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.processor.impl.CircleChatConstants;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager2;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.BannerResponse;
import com.teltano.loochadroid.model.server.CommunityMAttach;
import com.teltano.loochadroid.model.server.CommunityMessage;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.List;

/**
 * The chat of the circles: pages of messages read from the circle server, messages pushed or
 * sent, all kept in the chat table (CircleChatContract.CONTENT_URI).
 */
public class CircleChatMessage {

	/**
	 * Reads a page of a circle's chat from the server into the chat table. Page 0 is the newest.
	 */
	public void loadMessages(String pageIndex, String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		BannerResponse response = NewBaseProcessor.queryFromCloud(CommunityProcessor.params("community_id", communityId),
				CircleUrls.COMMUNITY_MESSAGES, CommunityProcessor.query("index", pageIndex, "limit", String.valueOf(CircleChatConstants.PAGE_SIZE)),
				BannerResponse.class);
		if (response == null || response.cmessages == null) {
			return;
		}
		SQLiteDatabase db = DatabaseManager2.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			for (CommunityMessage message : response.cmessages.getList()) {
				if (message.communityId == null) {
					message.communityId = communityId;
				}
				insert(db, new CircleMembersRequest().fillContentValues(null, message));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
	}

	private static long insert(SQLiteDatabase db, ContentValues values) {
		return db.insertWithOnConflict(CircleChatContract.TABLE_CHAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Keeps a message that came from the server (a push or a reply). */
	public void saveMessage(CommunityMessage message) {
		if (message == null) {
			return;
		}
		insert(DatabaseManager2.getInstance().getWritableDatabase(), new CircleMembersRequest().fillContentValues(null, message));
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
	}

	/** Keeps a message made on this device (a notice or one being sent); its row id is set. */
	public void saveCircleMessage(CircleMembersRequest request) {
		ContentValues values = request.fillContentValues(null, null);
		SQLiteDatabase db = DatabaseManager2.getInstance().getWritableDatabase();
		if (request.id > 0) {
			db.update(CircleChatContract.TABLE_CHAT, values, "_id=?", new String[]{String.valueOf(request.id)});
		} else {
			request.id = insert(db, values);
		}
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
	}

	/**
	 * Sends a message of the user into a circle: each content is a text (String) or a picked file
	 * (CacheFile), sent as one attachment. The row shows as sending, then sent or failed.
	 */
	public void sendMessage(CircleMembersRequest request, List<Object> contents) {
		User user = LoochaCookie.getLoginUser();
		request.userId = LoochaCookie.getLoochaUserId();
		if (user != null) {
			request.userName = user.name;
			request.userAvatar = user.avatar;
		}
		for (Object content : contents) {
			CircleMembersRequest row = request;
			if (contents.size() > 1) {
				row = new CircleMembersRequest();
				row.communityId = request.communityId;
				row.userId = request.userId;
				row.userName = request.userName;
				row.userAvatar = request.userAvatar;
				if (request.getMentionedUserIds() != null) {
					row.setMentionedUserIds(request.getMentionedUserIds());
				}
			}
			row.time = System.currentTimeMillis();
			row.state = CircleMembersRequest.STATE_SENDING;
			saveCircleMessage(row);
			try {
				CommunityMessage message = new CommunityMessage();
				message.communityId = row.communityId;
				message.attach = toAttach(content);
				row.circleMessage.fromAttach(message.attach);
				if (row.getMentionedUserIds() != null) {
					message.attach.ids = row.getMentionedUserIds();
				}
				BannerResponse response = NewBaseProcessor.postToCloud(CommunityProcessor.params("community_id", row.communityId),
						CircleUrls.COMMUNITY_MESSAGE_SEND, message, BannerResponse.class);
				if (response != null && response.cmessage != null) {
					row.messageId = response.cmessage.messageId;
					row.time = ConvertUtil.stringToLong(response.cmessage.time, row.time);
				}
				row.state = CircleMembersRequest.STATE_SENT;
			} catch (Exception e) {
				e.printStackTrace();
				row.state = CircleMembersRequest.STATE_FAILED;
			}
			saveCircleMessage(row);
		}
	}

	private static CommunityMAttach toAttach(Object content) throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityMAttach attach = new CommunityMAttach();
		if (content instanceof CacheFile) {
			CacheFile file = (CacheFile) content;
			attach.src = CommunityProcessor.uploadFile(file).getItem();
			attach.name = file.fileName;
			switch (file.getType()) {
				case 4:
					attach.type = MAttach.ATTACH_AUDIO;
					break;
				case 5:
					attach.type = MAttach.ATTACH_VIDEO;
					break;
				case 6:
					attach.type = MAttach.ATTACH_VOICE;
					break;
				default:
					attach.type = MAttach.ATTACH_IMG;
					break;
			}
		} else {
			attach.type = MAttach.ATTACH_MSG;
			attach.m = String.valueOf(content);
		}
		return attach;
	}
}
