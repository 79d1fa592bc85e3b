/*
 * UserCredit with an extra count string read from the same JSON.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCreditCount extends UserCredit{
	public String count;
}
