/*
 * SpaceMessage for a PK contest. It adds the other users and a vote map with string keys and
 * values. The status constants run 1 for create, 2 for start and 3 for end.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CompeteInfo extends SpaceMessage implements Serializable{
	public static final long serialVersionUID = 5524281040932640739L;
	public static final int COMPETE_PK_CREATE_STATUS=1;
	public static final int COMPETE_PK_START_STATUS=2;
	public static final int COMPETE_PK_END_STATUS=3;
	public List<UserInfo> otherUsers;
	public Map<String,String> userVoteInfo;


}
