/*
 * Jackson-mapped school entry with a name and a boxed Integer count that stays null when absent.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecommendSchool extends BaseServerEntity{

	public String name;
	public Integer count;
}
