/*
 * Extends the base server response with optional slots for a banner list, community messages,
 * complaint data and a task list; any slot missing from the JSON stays null.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerResponse extends BaseServerResponse {
	public BannerListObj bannerList;
	public CommunityMessage cmessage;
	public CommunityMessages cmessages;
	public ComplaintInfo complaintInfo; // 举报
	public ComplaintInfoObj objs;
	public TaskReceiveListObj taskList;
}
