/*
 * Holds a list of AuthUserInfo entries, with index and limit kept as the strings received.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthUserInfos {

	public List<AuthUserInfo> infos;
	
	public String index;

	public String limit;
}
