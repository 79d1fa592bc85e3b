/*
 * One page of invite records with a total and an after cursor, all read from JSON.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InviteRecords {
	public List<InviteRecord> records;
	public String total;
	public String after;
	
}
