/*
 * Holds a credit summary from the server as public string fields filled by Jackson, which skips
 * any JSON property not declared here.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditManage {
	/**
	 * Every value, numeric ones included, is kept as text, so callers must parse numbers
	 * themselves.
	 */
	public String add_credit_sum;
	public String all_credit;
	public String chest_sum;
	public String level;
	public String next_level_credit;
	public String relation_sum;
	public String praise_sum;
	public String own_props_sum;
	public String own_gift_sum;
	public String honorary_title;
	public String own_honorary_sum;
	public String best_praise_rank;
}
