/*
 * Serializable record linking a server value to a relative value, with a status text, an alias and
 * a time.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecordPair implements Serializable{
	/**
	 * The status field is a String, so compare it with String.valueOf of these codes.
	 */
	public static int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_NOT_HAS_TASK = 2;
	public static final int STATUS_IGNORE = 3;
	
	public String server;
	public String relative;
	public String time;
	public String status;
	public String alias;
	
	/**
	 * Jackson needs this no-argument constructor because the class also declares constructors that
	 * take arguments.
	 */
	public RecordPair(){
		
	}
	
	public RecordPair( String server, String relative, String status ){
		this.server = server;
		this.relative = relative;
		this.status = status;
	}
	
	/**
	 * Delegates to the three-argument constructor and then sets alias; time stays null in both.
	 */
	public RecordPair( String server, String relative, String status, String alias ){
		this( server, relative, status );
		this.alias = alias;
	}
}
