/*
 * Jackson-mapped holder of int fields, one per JSON key; unknown keys are ignored and missing keys
 * leave 0.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserActive implements Serializable{

	public int notice ;
	public int pm ;
	public int friend ;
	public int tempGroup ;
	public int groupMessage ;
	public int groupSelf ;
	public int gpChat ;
	public int tmpGroupMessage ;

	public int communityNotice;
	public int communityMessage;
}
