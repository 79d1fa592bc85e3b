/*
 * Deserialized list of FirstSightLover users with an overall state code and the all field; unknown
 * properties are ignored.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstSightLovers {
	public String all;
	public Integer state;

	public ArrayList<FirstSightLover> users;
}
