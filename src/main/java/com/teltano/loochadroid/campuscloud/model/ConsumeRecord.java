package com.teltano.loochadroid.campuscloud.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One purchase record of the campus card query: when, what and the price.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsumeRecord {
	public String time;
	public String category;
	/**
	 * The price is kept as the text the server sends.
	 */
	public String price;
}
