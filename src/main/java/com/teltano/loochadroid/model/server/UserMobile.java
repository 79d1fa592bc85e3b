/*
 * Mobile number and name pair parsed from JSON.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMobile{

	public String mobile;
	public String name;
}
