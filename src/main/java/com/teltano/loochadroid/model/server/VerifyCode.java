/*
 * BaseServerEntity with a code and a cityId string read from JSON.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyCode extends BaseServerEntity{
	public String code;
	public String cityId;
}
