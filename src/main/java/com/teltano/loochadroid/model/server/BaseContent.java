/*
 * Base for content objects that copy themselves through JSON: clone serializes this object with
 * toObjectData and passes the text to the subclass's parseObjectData.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseContent implements Serializable{
	public BaseContent clone(){
		String strData = toObjectData();
		return parseObjectData(strData);
	}
	public abstract BaseContent parseObjectData(String content);
	/**
	 * Returns null when JsonUtil throws, and clone then passes that null on to parseObjectData.
	 */
	public String toObjectData() {
		String content = null;
		try {
			content = JsonUtil.getJsonString(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

}
