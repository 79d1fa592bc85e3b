/*
 * Collection wrapper whose users list is filled from JSON and handed out as a fresh copy.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UsersNearBy extends CollectionBase<UserNearBy> {
	private static final long serialVersionUID = 2519501678846873149L;
	public List<UserNearBy> users;

	@Override
	public ArrayList<UserNearBy> getList() {
		// Each call returns a new ArrayList, so changes to it leave users untouched. users must be
		// non-null, because addAll throws NullPointerException on null.
		ArrayList<UserNearBy> result = new ArrayList<>();
		result.addAll(users) ;
		return result ;
	}

}
