/*
 * Page of group members with a member count; add appends to the same Vector that getList returns,
 * so additions appear there directly.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GMembers extends CollectionBase<GMember> {

	public String member_count;

	public List<GMember> members = new Vector<GMember>();
	
	public GMembers() {
	}
	
	public void add(GMember member){
		members.add(member);
	}
	
	@Override
	public List<GMember> getList() {
		return members;
	}
}
