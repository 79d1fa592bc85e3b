/*
 * Declares chat calls as a standalone interface, not an EntityProcessor. Every member except
 * getAvatar declares HttpRequestStatusException, ConnectException and HttpException. Most members
 * take a boolean visitor flag as their last argument, but the two snapchat methods take it first,
 * and registerVisitor, getAvatar and updateGender take none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GossipResponse;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.campus.GpMember;
import java.net.ConnectException;

public interface ChatMessageProcessor {

	/**
	 * Takes only the visitor flag; the caller must pass the right value, since the flag has no
	 * default.
	 */
	GossipResponse requestGossip(boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * Takes a CacheChatRoom-free CacheGpChat object rather than ids, unlike sendChatOption, which
	 * takes the other id and chat id as Strings.
	 */
	GpChat agreeChat(CacheGpChat chat, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * otherId, chatId and option are three Strings in a row, so a swap compiles; keep this order.
	 */
	GpChat sendChatOption(String otherId, String chatId, String option, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	GpMember queryGpMember(String userId, String serverDid, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	GpMember updateAvatar(String avatarPath, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * Takes the gender as an int and returns a String; it has no visitor flag.
	 */
	String registerVisitor(String serverDid, int gender) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * The only member that declares no checked exception, so it can be called where the three
	 * cannot be handled.
	 */
	String getAvatar(String userId, String avatar);

	/**
	 * Puts the visitor flag first and takes two booleans told apart only by position, so keep the
	 * order isVisitor, chatId, isSnapchat, fromUserMid.
	 */
	String querySnapchatRealImg(boolean isVisitor,String chatId, boolean isSnapchat,String fromUserMid) throws HttpRequestStatusException, ConnectException, HttpException;

	void updateGender(int gender) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * Takes the same values as querySnapchatRealImg but ends with fromUserMid then isSnapchat; the
	 * types differ by position, so an argument list copied between the two does not compile.
	 */
	void deleteSnapchatImg(boolean isVisitor, String chatId, String fromUserMid, boolean isSnapchat) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * otherId and userId are adjacent Strings, so swapping them compiles.
	 */
	GpChat createChat(String otherId, String userId, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	GpChat queryChat(String chatId, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	void cancelGossip(boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * Returns nothing, so callers learn about failure only through the declared exceptions.
	 */
	void sendChat(String toId, String content, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;

	/** Blocks the peer of an anonymous chat ("1") or lifts the block ("0"). */
	void setBlockUser(String otherId, String block, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException;
}
