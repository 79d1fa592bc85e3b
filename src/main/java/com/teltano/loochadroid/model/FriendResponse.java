/*
 * Holds a friend id with two status codes that start at -100 (INVALIDATE_STATE), so a code missing
 * from the JSON can be told apart from a real one.
 */
package com.teltano.loochadroid.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FriendResponse implements Serializable{

	public static final long serialVersionUID = 2753779470457053638L;
	
	public static final int INVALIDATE_STATE = -100;
	public FriendResponse(){
		state = INVALIDATE_STATE;
		smsState = INVALIDATE_STATE;
	}
	public String friendId;
	public int state = INVALIDATE_STATE;
	public int smsState = INVALIDATE_STATE;
}
