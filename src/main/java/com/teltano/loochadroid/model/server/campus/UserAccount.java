/*
 * Serializable Jackson-mapped account record holding a name, a password and an expiry time as a
 * long; unknown JSON keys are ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserAccount implements Serializable {

	public static final long serialVersionUID = -182253571521561788L;
	public String account_name;
	public String password;
	public long expires_time;
	
}
