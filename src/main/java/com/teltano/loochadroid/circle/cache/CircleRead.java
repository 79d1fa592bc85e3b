/*
 * Holds how far a circle's chat has been read, as six String fields with plain getters and
 * setters. Nothing here checks, converts or links the values, so callers must parse counts and
 * times themselves, and any field stays null until it is set.
 */
package com.teltano.loochadroid.circle.cache;

/**
 * How far the user has read a circle's chat, written back to the circle list when the chat is
 * left.
 */
public class CircleRead {
	/**
	 * Counts and times are all kept as Strings. last_message_id keeps its underscores, so its
	 * accessors are getLast_message_id and setLast_message_id.
	 */
	private String communityId;
	private String count;
	private String lastMessageTime;
	private String last_message_id;
	private String time;
	private String tipsCount;

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLastMessageTime() {
		return lastMessageTime;
	}

	public void setLastMessageTime(String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public String getLast_message_id() {
		return last_message_id;
	}

	public void setLast_message_id(String last_message_id) {
		this.last_message_id = last_message_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTipsCount() {
		return tipsCount;
	}

	public void setTipsCount(String tipsCount) {
		this.tipsCount = tipsCount;
	}
}
