/*
 * One vote record holding the voter's user id, a time and a record id, all as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UserVoteInfo {
    public String user_id;
    public String time;
    public String id;
}
