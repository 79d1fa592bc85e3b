/*
 * UserCredit with a string type. TYPE_CREDIT (0) and TYPE_GIFT (1) are the codes declared beside
 * it.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChestCredit extends UserCredit {
	public static final int TYPE_CREDIT = 0;
	public static final int TYPE_GIFT = 1;
	public String type;
}
