/*
 * Jackson-bound record of one red-packet history entry: amount, time, the user involved, the
 * linked bonus id and its type, a count, and any reward type and name. TYPE_SEND and TYPE_RECIEVE
 * tell whether the entry was sent or received; getId and getDisabled give the ServerEntity view.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BonusHistory implements ServerEntity<String>{

	private static final long serialVersionUID = -7402769407019451994L;

	/**发出红包*/
	public static final int TYPE_SEND = 0;
	/**收到红包*/
	public static final int TYPE_RECIEVE = 1;
	
	public UserEntity user;
	public long money;
	public long time;
	public long userId;
	/**
	 * Compared with TYPE_SEND and TYPE_RECIEVE; an omitted type stays 0 and so reads as sent.
	 */
	public int type;
	public long id;
	public long bonusId;
	public int count;
	public int bonusType;
	public long otherUser;
	public int rewardTypeId;
	public String rewardName;


	@Override
	public String getId() {
		// id is primitive, so an entry without one yields the string "0".
		return String.valueOf(id);
	}

	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.ServerEntity#getDisabled()
	 */
	@Override
	public String getDisabled() {
		// Fixed to "false"; history entries are never reported as disabled.
		return String.valueOf(false);
	}
}
