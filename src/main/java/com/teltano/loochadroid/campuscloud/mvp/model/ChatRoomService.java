/*
 * Declares the chat room store over a raw EntityProcessor. Nine members declare ConnectException,
 * HttpException and HttpRequestStatusException; the rest declare none and return a Cursor,
 * CacheChatRoom, String, boolean, Integer, ChatMemberIds or nothing. Most members name rooms by
 * String ids, but exists, loadMemberIds and scheduleSync take long ids.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.model.server.campus.ChatMemberIds;
import com.teltano.loochadroid.model.server.campus.ChatPush;
import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.List;

public interface ChatRoomService extends EntityProcessor {

	Group createChatRoom(List<String> contactspersons, String name) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The two int arguments, limit and sj, are adjacent, so swapping them compiles without
	 * warning.
	 */
	Groups fetchChatRooms(String timeline, int limit, int sj) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The members are a List of Strings, while loadMemberIds takes boxed Long owner ids.
	 */
	RecordIDList addMembers(String ownerId, List<String> members) throws ConnectException, HttpException, HttpRequestStatusException;

	ChatMemberIds loadMemberIds(List<Long> ownerIds);

	void syncStickedRooms();

	void scheduleSync(List<Long> ownerIds, ChatPush push);

	/**
	 * Takes a primitive long, while hasRoom takes a String id; neither converts between the two
	 * forms.
	 */
	boolean exists(long groupId);

	/**
	 * Returns a boxed Integer rather than a boolean, so callers that unbox it must handle a
	 * possible null.
	 */
	Integer hasVisibleRooms();

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor queryRoomList();

	CacheChatRoom getRoom(String _id);

	void renameGroup(String ownerId, String name) throws ConnectException, HttpException, HttpRequestStatusException;

	void removeMembers(String ownerId, List<String> members) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor queryMembers(String ownerId, String keyword);

	void setTop(String ownerId);

	/**
	 * Returns a Cursor that the caller must close.
	 */
	Cursor queryById(String id);

	void saveGroupTitle(String ownerId, String title);

	/**
	 * Returns an int, while the other qr code call, queryChatRoomInfo, returns a ChatRoomInfo.
	 */
	int joinByQrcode(String groupId, String qrcode) throws ConnectException, HttpException, HttpRequestStatusException;

	ChatRoomInfo queryChatRoomInfo(String qrcode) throws ConnectException, HttpException, HttpRequestStatusException;

	void dismissGroup(String groupId) throws ConnectException, HttpException, HttpRequestStatusException;

	void updateNickname(String groupId, String nickname) throws ConnectException, HttpException, HttpRequestStatusException;

	boolean hasRoom(String id);

	/**
	 * This and the three getters after it each take a String room id and return a String.
	 */
	String getPublisherName(String roomId);

	String getPublisherId(String roomId);

	String getRoomName(String roomId);

	String getDisplayName(String roomId);

	/**
	 * Runs on the SQLiteDatabase handle the caller passes in, so the update uses the caller's
	 * connection.
	 */
	void updateAtFlag(SQLiteDatabase database, String roomId, String atFlag);

	void updateRoom(CacheChatRoom room);

	void updatePublisher(ChatPush push);
}
