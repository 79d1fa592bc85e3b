/*
 * Holder for the voteFuncs list, which stays null when the JSON lacks it.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityVoteFuncs {
    public List<ActivityVoteFunc> voteFuncs;
}
