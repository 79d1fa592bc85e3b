/*
 * Jackson-bound page of WalletHistory entries with a sum field. It keeps its own list and
 * redirects the paging cursors: getAfter returns the base class's index value and getBefore
 * returns its all value.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class WalletHistorys extends CollectionBase<WalletHistory>{

	private static final long serialVersionUID = 4025980548280974877L;

	public int sum;
	/**
	 * Empty Vector at start, and getList returns this same instance rather than a copy.
	 */
	private List<WalletHistory> list = new Vector<WalletHistory>();
	
	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.CollectionBase#getList()
	 */
	@Override
	public List<WalletHistory> getList() {
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.CollectionBase#getAfter()
	 */
	@Override
	public String getAfter() {
		// Overridden so the forward cursor is whatever the base class reports from getIndex, not
		// the base's own after value.
		return super.getIndex();
	}



	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.CollectionBase#getBefore()
	 */
	@Override
	public String getBefore() {
		// Likewise the backward cursor is taken from the base class's getAll value instead of its
		// own before value.
		return super.getAll();
	}



	
}
