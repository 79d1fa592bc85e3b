/*
 * Server reply with a single FirstSightLover and a FirstSightLovers page, either of which may be
 * absent from the JSON.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstSightLoverResponse extends BaseServerResponse {
	public FirstSightLover lover;
	public FirstSightLovers lovers;
}
