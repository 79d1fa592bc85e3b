/*
 * Jackson-bound record of one entry inside a red packet: sender and receiver ids, send, open and
 * expiry times, amount, message, reward fields and state. A Bonus holds such entries as openItem
 * and in its list.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BonusItem implements ServerEntity<String>{

	private static final long serialVersionUID = -860015968616968462L;

	/**已抢*/
	public static final int STATE_RECIEVED = 1;
	/**还没抢*/
	public static final int STATE_UNRECIEVED = 4;
	public long bonusId;
	public long sendTime;
	/**发送人*/
	public long sendUser;
	/**接收人*/
	public long recieveUser;
	public long openTime;
	/**
	 * Compared with STATE_RECIEVED (1) and STATE_UNRECIEVED (4); the int default 0 matches
	 * neither, so an item sent without a state counts as neither.
	 */
	public int state;
	public UserEntity user;
	public String message;
	public long id;
	public long money;
	/**不为0就是红包*/
	public int type;
	public long expireTime;
	public int rewardTypeId;
	public String rewardName;


	@Override
	public String getId() {
		// id is primitive, so a missing id becomes "0".
		return String.valueOf(id);
	}

	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.ServerEntity#getDisabled()
	 */
	@Override
	public String getDisabled() {
		// Fixed to "false", as with the other pay entities.
		return String.valueOf(false);
	}
}
