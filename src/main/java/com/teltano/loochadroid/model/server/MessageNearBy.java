/*
 * One nearby result: an x/y coordinate pair, a distance as a whole number, and the SpaceMessage
 * found there.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageNearBy implements Serializable {

	public double x;
	public double y;
	public long distance;
	public SpaceMessage message;

}
