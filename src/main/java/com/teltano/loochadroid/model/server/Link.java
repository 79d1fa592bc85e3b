/*
 * Pairs a link string with its synced file, read from JSON.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Link {
	public String link;
	public SyncFile syncFile;
}
