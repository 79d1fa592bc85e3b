/*
 * Level and title data from the server, all kept as strings; unknown JSON keys are ignored.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLevelInfo {
	public String level;
	public String honorary_title;
	public String next_level_credit;
	public String add_credit_sum;
	public String honorary_id;
}
