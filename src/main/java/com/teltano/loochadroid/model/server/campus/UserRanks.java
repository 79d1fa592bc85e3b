/*
 * One ranking page with its type, total sum, the caller's own rank, a time and the ranked users.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRanks {
	/**
	 * 赠送{1} 收到{2} 爱心{3}
	 */
	public String type;
	public long sum;

	public String self_rank;

	public String time;
	public List<UserRank> users;

	public List<UserRank> getUsers() {
		// Creates and stores an empty list when none was set, so getUsers never returns null.
		if (users == null) {
			users = new ArrayList<UserRank>();
		}
		return users;
	}
}
