/*
 * Jackson-bound page of BonusHistory entries together with summary fields: sum, money, send and
 * receive counts, and the user they belong to. getList returns the private list.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BonusHistorys extends CollectionBase<BonusHistory>{

	private static final long serialVersionUID = -8287602636118365595L;

	/**
	 * Summary values come straight from the server and are not recomputed from the list entries.
	 */
	public int sum;
	public long money;
	public int sendCount;
	public int recieveCount;
	public long userId;
	public UserEntity user;
	/**
	 * Starts as an empty Vector, and getList returns this very instance, so callers see and change
	 * the same list.
	 */
	private List<BonusHistory> list = new Vector<BonusHistory>();
	
	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.CollectionBase#getList()
	 */
	@Override
	public List<BonusHistory> getList() {
		return list;
	}
}
