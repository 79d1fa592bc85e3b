/*
 * Response holder for an application list, recommended schools and a single application; absent
 * parts stay null.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StationApplyResponse extends BaseServerResponse {
    public StationApplyListObj stationApplyListObj;
    public RecommendSchools recSchools;
    public StationApplyInfo info;
}
