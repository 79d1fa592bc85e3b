/*
 * Server response extending BaseServerResponse with optional payload slots, each set only when its
 * key appears in the JSON, while unknown keys are ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ServerResponseTopTen extends BaseServerResponse{
	/**
	 * Fixed serial id, so serialized responses stay readable across class changes.
	 */
	public static final long serialVersionUID = 9095595567073285853L;	
	public FollowUsers followUsers;
	public TelecomUsers telecomUsers;
	public EnrollInfo enrollInfo;
	public TelecomZones telecomZones;
	public FollowUser followUser;
	public TelecomUser telecomUser;
	public ShareInfo shareInfo;
	public TelecomZone telecomZone;

}
