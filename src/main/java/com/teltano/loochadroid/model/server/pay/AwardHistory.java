/*
 * Jackson-bound record of one award entry: an amount, a time, and a name and avatar shown with it.
 * The boxed id and time are passed through ConvertUtil.returnLong before use. getUser packs the id
 * string, name and avatar into a CacheUser.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that have no matching member instead of
 * failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AwardHistory implements ServerEntity<String> {

	private static final long serialVersionUID = -4952518639928035499L;

	private Long id;
	private Long time;
	public long money;
	public String name;
	public String avatar;
	
	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.ServerEntity#getId()
	 */
	@Override
	public String getId() {
		// The boxed id goes through ConvertUtil.returnLong, and the resulting long is turned into
		// text.
		return String.valueOf(ConvertUtil.returnLong(id));
	}

	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.ServerEntity#getDisabled()
	 */
	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	public long getTime(){
		return ConvertUtil.returnLong(time);
	}
	
	public CacheUser getUser(){
		// The CacheUser's id comes from getId(), so it carries this record's own id, since there
		// is no separate user id field here.
		return new CacheUser(getId(), name, avatar);
	}
}
