/*
 * A processor of friends: it counts and queries them locally, keeps aliases, applies a friend's
 * status, and removes or deletes friends. Only requestDeleteFriend and fetchFriendStatus declare
 * the connection, HTTP and request status exceptions; the other calls, removeFriendAsync and
 * syncStickyMessages among them, declare none.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.FriendStatus;
import com.teltano.loochadroid.model.server.ServerEntity;
import java.net.ConnectException;
import java.util.List;

public interface FriendProcessor<E extends ServerEntity> extends EntityProcessor {

	int updateNameAndAvatar(String userId, String name, String avatar);

	int countFriends(boolean includeFlaged);

	/**
	 * The returned Cursor belongs to the caller, who must close it.
	 */
	Cursor queryFriendsByKeyword(String keys, boolean includeFlaged);

	/**
	 * Also returns a Cursor that the caller has to close; includeFlaged has the same meaning here
	 * as in countFriends and queryFriendsByKeyword.
	 */
	Cursor queryFriendsFiltered(boolean useIncludeLimit,List<String> includeLimit, boolean includeFlaged, List<String> excludeUserids);

	String getAlias(String userId);

	void updateAlias(CacheFriend friend);

	void applyFriendStatus(Friend entity);

	void loadAliasMap();

	CacheFriend findFriend(String friendId);

	void removeFriendAsync(String friendId);

	/**
	 * Gives its answer as a boolean and can throw the network exceptions, whereas
	 * removeFriendAsync takes only an id and throws nothing.
	 */
	boolean requestDeleteFriend(Friend friend) throws ConnectException, HttpException, HttpRequestStatusException;

	boolean isFlagged(String flag);

	void clearAliases();

	void syncStickyMessages();

	boolean hasAlias(String friendId);

	FriendStatus fetchFriendStatus() throws HttpRequestStatusException, HttpException, ConnectException;

	void setTopUp(String userId);
}
