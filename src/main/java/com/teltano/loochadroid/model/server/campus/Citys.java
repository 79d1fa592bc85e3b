/*
 * Wraps the cities array of a response; cities starts as an empty Vector.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Citys {

	public Citys() {
	}

	public List<City> cities = new Vector<City>();
}
