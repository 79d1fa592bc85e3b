/*
 * Serializable verification record with name, school, birthday and two file ids.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyData implements Serializable{
	public String name;
	public String school;
	public String birthday;
	public long fileId;
	public long fileId1;

	/**
	 * The empty constructor lets Jackson create the object before it fills the fields.
	 */
	public VerifyData(){

	}

	public VerifyData(String name, String school, String birthday, long fileId, long wristId) {
		this.name = name;
		this.school = school;
		this.birthday = birthday;
		this.fileId = fileId;
		// The wristId argument is stored in fileId1.
		this.fileId1 = wristId;
	}
}
