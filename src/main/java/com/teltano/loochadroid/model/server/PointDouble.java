/*
 * Jackson-mapped pair of double coordinates x and y; unknown JSON properties are ignored.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

//   geo point 
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointDouble {

	public double x;
	public double y;

}
