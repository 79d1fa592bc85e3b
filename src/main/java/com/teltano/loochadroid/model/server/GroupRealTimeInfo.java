/*
 * Holds a group's live counts, announcement and location read from JSON; counts stay strings and
 * unknown properties are skipped.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupRealTimeInfo {
	public String activity_count;
	public String announcement;
	public String member_count;
	public String message_count;
	public String member_flag;
	public GroupLoc loc;
}
