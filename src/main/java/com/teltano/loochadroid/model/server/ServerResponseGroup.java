/*
 * Group response envelope in which group and tempGroup share the Group type but are filled from
 * separate JSON keys, so one response can carry both.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseGroup extends BaseServerResponse{

	public static final long serialVersionUID = 8456710814406227881L;
	
	public Group group;
	public ChatRooms chatRooms;
    public Group tempGroup;
    public GroupRealTimeInfo groupRealTimeInfo;
    public Groups groups;

    public Communities communities;
	
}
