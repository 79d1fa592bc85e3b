/*
 * One page of Student results; sum is a primitive and reads 0 when missing.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Students {

	public List<Student> students;
	public long sum;
}
