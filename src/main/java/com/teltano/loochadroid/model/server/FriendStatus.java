/*
 * Serializable holder for a list of user IDs read from JSON, with any other properties ignored.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendStatus implements Serializable {
    public List<String> userIds;
}
