/*
 * Envelope for community requests, where each field is an optional section. Jackson sets only the
 * sections in the reply, so the others stay null. The community and group fields share the
 * Community type.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 圈子数据返回对象
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityResponse extends BaseServerResponse {
    public Community community;
    public Community group;
    public Communities communities;
    public Groups groups;
    public Communitys communitys;
    public CommunityTask communityTask;
    public CommunityNotices cnotices;
    public RecommendSchools recommendSchools;

    public TaskListObj taskList;
    public TaskReceiveListObj taskReceiveListObj;
}
