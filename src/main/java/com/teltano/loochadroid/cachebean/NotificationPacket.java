/*
 * Serializable bean for one notification entry, with type constants for packetType and public
 * fields that callers fill directly. Only the four-argument constructor sets fields; the Friend
 * and PersonalMessage constructors leave every field at its default. getAvatar returns "" in place
 * of a null packetAvatar.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.PersonalMessage;

import java.io.Serializable;

public class NotificationPacket implements Serializable {
	public static final int PACKET_TYPE_FRIEND = 1;
	public static final int PACKET_TYPE_PERSONAL_MESSAGE = 2;
	public static final int PACKET_TYPE_SPACE_MESSAGE = 3;
	public static final int PACKET_TYPE_COMMENT = 4;
	public static final int PACKET_TYPE_MISSED_PHONECALL = 5;
	public static final int PACKET_TYPE_MEETING = 6;

	public NotificationPacket() {
	}

	public NotificationPacket(Friend friend) {

	}

	public NotificationPacket(PersonalMessage personalMessage) {

	}

	public NotificationPacket(String packetName, long packetTime, String packetText, String packetAvatar) {
		// The count starts at one because this constructor describes a single notification; the
		// other constructors leave packetCount at zero.
		this.packetCount = 1;
		this.packetName = packetName;
		this.packetTime = packetTime;
		this.packetText = packetText;
		this.packetAvatar = packetAvatar;
	}

	/**
	 * Expected to hold one of the PACKET_TYPE_* constants, though nothing in this class sets it.
	 */
	public int packetType;
	public String packetText;
	public long packetTime;
	public int packetCount;
	public String packetName;
	public String packetAvatar;
	public String sponsorId;
	public String sponsorName;
	public String sponsorAvatar;
	public String time;
	public String type;
	public String enterpriseId;
	public String relatingId;

	public String unread;
	public String extend;
	public String result;
	public String displayText;
	public String packetRelateId;
	public CacheFriend cachFriend;

	public String getAvatar() {
		return packetAvatar == null ? "" : packetAvatar;
	}
}
