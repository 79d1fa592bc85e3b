package com.teltano.loochadroid.campuscloud.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One attendance record of the campus card query: when and what.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendRecord {
	/**
	 * Unknown fields in the server's JSON are skipped, thanks to the annotation on the class.
	 */
	public String time;
	public String category;
}
