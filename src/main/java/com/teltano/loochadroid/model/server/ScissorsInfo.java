/*
 * Jackson-mapped info record with a sum, two image strings and a description.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ScissorsInfo {
	public String sum;
	public String img;
	public String bgImg;
	public String desc;
}
