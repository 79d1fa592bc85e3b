/*
 * Jackson-mapped theme tag record whose numeric id is exposed through ServerEntity as a string
 * key; unknown JSON keys are ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeTag implements ServerEntity<String>,Serializable{
	private static final long serialVersionUID = -3945594711561244353l;
	public long id;
	public String content;
	public String tag;
	public String img;
	public String title;
	public String icon;
	public String desc;
	
	@Override
	public String getId() {
		// Converts the long id to text, so an unset id yields "0".
		return String.valueOf(id);
	}

	@Override
	public String getDisabled() {
		// Always reports the tag as enabled by returning the text "false".
		return String.valueOf(false);
	}

}
