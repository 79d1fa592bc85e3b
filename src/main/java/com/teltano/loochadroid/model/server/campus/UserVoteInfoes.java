/*
 * Page of vote records with the remaining vote count and an after value, both kept as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UserVoteInfoes {
    // Starts empty, so a response without infoes still yields an empty list.
    public List<UserVoteInfo> infoes = new Vector<UserVoteInfo>();
    public String rest_vote_count;

    public String after;
}
