/*
 * Carries a message's view, commend, send, like and test counters; each is a boxed Long, so a
 * counter the server leaves out is null rather than 0.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisCount implements Serializable {
	public Long viewCount;
	public Long commendCount;
	public Long sendCount;
	public Long likeCount;
	public Long testCount;
}
