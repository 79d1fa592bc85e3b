/*
 * Serializable reward summary holding a count and a list of avatar strings.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RewardCount implements Serializable{
	
	/**
	 * Starts as an empty Vector, so it is never null unless the JSON sets it to null.
	 */
	public List<String> avatars = new Vector<String>();
	
	public int count;

}
