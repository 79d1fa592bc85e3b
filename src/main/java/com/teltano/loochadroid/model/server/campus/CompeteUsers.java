/*
 * Wraps the entrant list, together with sum and announcedTime, for CollectionBase.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 参赛用户列表 <br/>
 * 存放参赛用户列表 <br/>
 * announcedTime:投票结束时间<br/>
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompeteUsers extends CollectionBase<CompeteUser>{
	
	public String sum;
	/**
	 * 结束投票时间
	 * */
	public String announcedTime;
	/**
	 * 用户列表
	 * */
	public List<CompeteUser> users = new Vector<CompeteUser>();
	
	/**
	 * Copies users into a new ArrayList on each call; users must be non-null, because the
	 * ArrayList copy constructor throws on null.
	 */
	@Override
	public List<CompeteUser> getList() {
		return new ArrayList<CompeteUser>(users);
	}

}
