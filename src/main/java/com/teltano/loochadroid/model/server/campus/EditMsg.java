package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EditMsg extends BaseServerEntity {
	
	public EditMsg()
	{
		// a conversation keeps one draft: the draft's row among the stored data has this id
		setId("0");
	}
	
	public String message;

}
