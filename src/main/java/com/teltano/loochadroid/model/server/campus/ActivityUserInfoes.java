/*
 * Collection of activity participants exposed through the UserEntity base type.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityUserInfoes extends CollectionBase<UserEntity> {

	public String activity_id;
	public List<ActivityUserEntity> users = new Vector<ActivityUserEntity>();
	
	/**
	 * Copies the users Vector into a new ArrayList typed as UserEntity, returning an empty list
	 * when users is null or empty.
	 */
	@Override
	public ArrayList<UserEntity> getList() {
		ArrayList<UserEntity> list = new ArrayList<UserEntity>();
		if (users != null && !users.isEmpty()) {
			list.addAll(users);
		}
		return list;
	}
}
