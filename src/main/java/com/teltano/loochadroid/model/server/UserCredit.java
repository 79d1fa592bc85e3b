/*
 * Credit figures kept as strings, plus a map of named int values, parsed from JSON with unknown
 * keys ignored.
 */
package com.teltano.loochadroid.model.server;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCredit {
	public String now_credit;
	public String add_credit_sum;
	public String level;
	public String all_credit;
	public Map<String,Integer> commos;
}
