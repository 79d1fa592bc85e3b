/*
 * Holds a sign string and a userInfo string as received from the server.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampusStudent {

	public CampusStudent() {

	}

	public String sign;
	public String userInfo;
}
