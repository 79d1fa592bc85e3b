/*
 * Adds two avatar image strings, avatar and savatar, to UserCredit and ignores unknown JSON keys.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.UserCredit;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCreditAvatar extends UserCredit{
	public String avatar;
	public String savatar;
}
