/*
 * Page of Friend entries backed by a Vector, with no before cursor.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Friends extends CollectionBase<Friend> {
	public List<Friend> friends = new Vector<Friend>();

	
	public Friends() {
	}
	public String getBefore() {
		return null;
	}
	/**
	 * Returns a new ArrayList copy, so callers can change it freely; a null or empty friends list
	 * yields an empty list.
	 */
	public ArrayList<Friend> getList(){
		ArrayList<Friend> list=new ArrayList<Friend>();
		if (null!=friends&&!friends.isEmpty()) {
			list.addAll(friends);
		}
		return list;
	}
}
